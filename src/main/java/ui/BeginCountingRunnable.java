/*
 * Shows a start-of-file-counting message in the status label and as a tray tip. When built with
 * paused set, it shows the pending-pause text instead. It touches SWT widgets, so it must run on
 * the display thread.
 */
package ui;

final class BeginCountingRunnable implements Runnable {

	BeginCountingRunnable(	MainUI mainUI, boolean paused	) {
		
		this.paused		=	paused;
		
		this.mainUI		=	mainUI;
		

	}
	
	public final void run() {
		
		// The paused case replaces the counting message and returns, so only one of the two texts
		// is ever posted.
		if (this.paused) {
			
			
			if (!MainUI.statusLabel.isDisposed()) {
				
				MainUI.statusLabel.setText(	MainUI.translate(	"WillPause"	)	);
			}
			
			TrayManager.showTip(	MainUI.translate("WillPause"), false	);
			
			return;
		}
		
		if (!MainUI.statusLabel.isDisposed()) {
			
			MainUI.statusLabel.setText(	MainUI.translate(	"BeginCountingFile"	)	);
		}
		
		TrayManager.showTip(	MainUI.translate("BeginCountingFile"), false	);
	}
	

	private MainUI	mainUI	=	null;
	private boolean			paused	=	false;
}
