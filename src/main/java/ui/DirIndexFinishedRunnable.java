/*
 * Closes a directory-index run on the UI side. It raises MainUI's stop signal, re-enables search,
 * then branches on the result code: 1 means cancelled and any other value means a completed run.
 * Both branches then write the indexing flag, stop file and last result to config.xml and save it.
 * Afterwards, if the application is not active and dynamic indexing is "1", it starts the tray
 * monitor.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

import biz.Config;

final class DirIndexFinishedRunnable implements Runnable {
	
	DirIndexFinishedRunnable(	MainUI mainUI, final int result	) {
		
		this.mainUI		=	mainUI;
		
		this.result		=	result;
	}
	
	public final void run() {
		
		if (AppUtil.debug) System.out.println("OnCreateDirIndexFinished run syncExec");
		
		MainUI.instance.setStopSignal( true);
		
		MainUI.setSearchEnabled(true);
		
		// cancelled
		if (this.result == 1) {
			
			if (AppUtil.debug) System.out.println("OnCreateDirIndexFinished run syncExec progress 0");
			

			// A cancelled run sets the stored progress back to "0"; stoppedAt is left as it was,
			// so setStopFile below keeps the point where indexing stopped.
			Config.getInstance("config.xml").setProgress("0");
			
			if (MainUI.mainShell != null && !MainUI.mainShell.isDisposed()) {
			
				final MessageBox msgBox = new MessageBox(	MainUI.mainShell, SWT.ICON_INFORMATION | SWT.OK);
				msgBox.setText( MainUI.translate("Info"));
				msgBox.setMessage( MainUI.translate("MdmTool_FileCancelled")	)	;
			}
			
		} else {
			
			if (AppUtil.debug) System.out.println("OnCreateDirIndexFinished run syncExec progress 100");
			
			// Clearing stoppedAt makes the setStopFile call below store an empty stop file for a
			// completed run.
			this.mainUI.stoppedAt	=	"";
			
			Config.getInstance("config.xml").setProgress(	"100"	);
			
			Config.getInstance("config.xml").setLastIndexedCount(0	);
			
			if ( !MainUI.statusLabel.isDisposed()) {
				
				MainUI.statusLabel.setText(		MainUI.translate("DirIndexCreated")	);
			}
			
			// The progress bar is filled to 100 directly, and updateProgress reports the same 100
			// with the completion text.
			if (! MainUI.resultPane.getProgressBar().isDisposed()) {
				
				MainUI.resultPane.getProgressBar().setSelection(100	);
			}
			
			MainUI.updateProgress(		MainUI.translate("DirIndexCreated"), 100	 );
			
			TrayManager.showTip(MainUI.translate("DirIndexCreated"), true);
			TrayManager.showTip(	MainUI.translate("DirIndexCreated"), false	);
			
			// in service mode, launch the configured viewer
			if (Config.getInstance("config.xml").getScheduleMode() ==	IndexScheduleMode.SERVICE.ordinal()) {
				
				// A failure to launch the viewer is only printed; the config writes below still
				// run.
				try {
					Runtime.getRuntime().exec(	"cmd /c start " + AppUtil.serviceViewer	);
				} catch (final Exception e) {

					e.printStackTrace();
				}
			}
		}
		
		// These writes run for both outcomes, and nothing is persisted until save() is called.
		Config.getInstance("config.xml").setIndexingFlag(0);
		Config.getInstance("config.xml").setStopFile(this.mainUI.stoppedAt);
		Config.getInstance("config.xml").setLastResult(this.result);
		Config.getInstance("config.xml").save();
		
		// The monitor is started only when both conditions hold: the application is not active and
		// the dynamic-index setting is exactly "1".
		if ( !MainUI.isAppActive()) {
			
			if ("1".equals(Config.getInstance("config.xml").getDynamicIndex())) {
					
				TrayManager.startMonitor();
			}
		}			
		
	}
	
	private int			result 			= 1;
	private MainUI	mainUI		=	null;
}
