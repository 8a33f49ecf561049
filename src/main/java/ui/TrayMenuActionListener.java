/*
 * Runs one tray menu command when its menu item is selected, by comparing the stored command with
 * the TrayManager keys. A command that matches no key does nothing. All branches rely on
 * TrayManager's shell and main window being set by createTrayIcon.
 */
package ui;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TrayMenuActionListener implements Listener {
	private String command;

	TrayMenuActionListener(String command) {
		this.command = command;
	}
	
	@Override
	public final void handleEvent(Event event) {
		if (TrayManager.menuExit.equals(this.command)) {
			TrayManager.mainWindow.shutdown();
		} else if (TrayManager.menuSearch.equals(this.command)) {
			// Shows, restores and then activates the main window, in that order, so a minimized or
			// hidden window comes to the front.
			TrayManager.shell.setVisible(true);
			TrayManager.shell.setMinimized(false);
			TrayManager.shell.setActive();
		} else if (TrayManager.menuRecreateIndex.equals(this.command)) {
			TrayManager.mainWindow.startIndexing(true, true);
		} else if (TrayManager.menuStatus.equals(this.command)) {
			TrayManager.refresh();
			
		} else if (TrayManager.menuFilterStatus.equals(this.command)) {
			try {	
				// Opened with the desktop's launcher.
				Program.launch(AppUtil.startTarget);
			} catch (Exception e) {
				// A launch failure is only logged; the menu stays usable.
				AppUtil.log(e.getMessage());
			}
		} else if (TrayManager.menuStop.equals(this.command)) {
			TrayManager.mainWindow.setStopSignal(true);
		} else if (TrayManager.menuRegister.equals(this.command)) {
			TrayManager.mainWindow.toggleLicense();
		} else if (TrayManager.menuHelp.equals(this.command)) {
			TrayManager.mainWindow.showAboutDialog();
		}
	   }
}
