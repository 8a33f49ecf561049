package ui;

import biz.Config;
import i18n.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds a new popup menu each time it is opened, so the config and license state are read fresh
 * every time; the hidden shell of the menu before is disposed then, and the menu with it.
 */
final class TrayMenuBuilder implements Listener {
	
	private Shell shell = null;
	
	@Override
	public final void handleEvent(Event event) {
		if (shell != null) { shell.dispose(); }
		shell = new Shell(event.display);			
		Menu menu = new Menu(shell, SWT.POP_UP);
		String[] menuLabels = new String[]{
				TrayManager.menuSearch,
				TrayManager.menuStatus,
				TrayManager.menuFilterStatus,
				TrayManager.menuStop,
				TrayManager.menuRecreateIndex,
				TrayManager.menuRegister,
				TrayManager.menuHelp,
				TrayManager.menuExit
		};

		MenuItem itemStop = null;
		MenuItem itemRecreated = null;
		
		for (int i = 0; i < menuLabels.length; i++) {
			boolean shouldCreateItem = true;
			// Cases 2 and 4 hide an item when the start mode is "0" (client); cases 1, 5, 6 and 7 place a
			// separator above it.
			switch (i) {
				case 2: // Filter status
					Config.load("config.xml");
					String strMode = Config.getStartMode();
					if ("0".equals(strMode)) { 
						shouldCreateItem = false;
					}
					break;
				case 4: // re-created index
					Config.load("config.xml");
					String startMode = Config.getStartMode();
					if ("0".equals(startMode)) {
						shouldCreateItem = false;
					}
					break;
				case 1: // separator before the item
				case 5:
				case 6:
				case 7:
					new MenuItem(menu, SWT.SEPARATOR);
					break;
			}
			
			if (!shouldCreateItem) { continue; }
			
			MenuItem mi = new MenuItem(menu, SWT.PUSH);
			String itemStr = menuLabels[i];
			// The register item's label follows the license state, but its action still uses
			// menuRegister.
			if (TrayManager.menuRegister.equals(itemStr)) {
				LicenseState ls = TrayManager.mainWindow.getLicenseState();
				if (ls == LicenseState.REGISTERED) {
					itemStr = TrayManager.menuDeRegister;
				} else {
					itemStr = TrayManager.menuValidate;
				}
			}
			mi.setText(Translator.getInstance().translate(itemStr));
			mi.addListener(SWT.Selection, new TrayMenuActionListener(menuLabels[i]));	
			
			// Stop is never hidden, so itemStop is never null below; itemRecreated is null when
			// the start mode is "0".
			if (i == 3) { itemStop = mi; }
			
			if (i == 4) { itemRecreated = mi; }
		}
		
		menu.setVisible(true);
		
		// Recreate is enabled only while indexing is stopped, and Stop only while it runs.
		if (TrayManager.mainWindow.isStopped()) {
			if (itemRecreated != null) {
				itemRecreated.setEnabled(true);
			}
			itemStop.setEnabled(false);
		} else {
			if (itemRecreated != null) {
				itemRecreated.setEnabled(false);
			}
			itemStop.setEnabled(true);
		}
	}
}
