/*
 * Reports the end of a file-counting pass in the status label and as a tray tip. When built with
 * paused set, it shows the pending-pause text instead. It must run on the SWT display thread.
 */
package ui;

final class EndCountingRunnable implements Runnable {
	
	EndCountingRunnable( final MainUI mainUI	,	boolean paused	) {
		
		this.mainUI		=	mainUI;
		this.paused		=	paused;
	}

	public final void run() {
		
		// The two branches are exclusive, so a paused run never shows the "EndCountingFile" text.
		if (this.paused) {
			
			if (!MainUI.statusLabel.isDisposed()) {
				
				MainUI.statusLabel.setText(MainUI.translate("WillPause"));
			}
			
			TrayManager.showTip(MainUI.translate("WillPause"), false);
			
		} else {
			
			if (!MainUI.statusLabel.isDisposed()) {
				
				MainUI.statusLabel.setText(MainUI.translate("EndCountingFile"));
			}
			
			TrayManager.showTip(MainUI.translate("EndCountingFile"), false);
			
		}
	}
	
	private MainUI 	mainUI	=	null;
	private boolean			paused	=	false;
}
