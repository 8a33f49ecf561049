/*
 * Hides the result pane's progress bar, skipping the call once the bar is disposed; it must run on
 * the display thread.
 */
package ui;

final class HideProgressBarRunnable implements Runnable {
	

	
	public final void run() {
		
		if ( !MainUI.resultPane.getProgressBar().isDisposed()) {
			
			MainUI.resultPane.getProgressBar().setVisible(false);
			
		}
		
	}
	
	HideProgressBarRunnable(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	private MainUI mainUI = null;
}
