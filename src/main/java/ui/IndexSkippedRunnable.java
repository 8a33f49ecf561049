package ui;

/**
 * Reports that indexing of the current path (indexingPath) was skipped.
 */
final class IndexSkippedRunnable implements Runnable {
	
	IndexSkippedRunnable(	MainUI mainUI	) { this.mainUI = mainUI; }
	
	public final void run() {
		
		if (!MainUI.statusLabel.isDisposed()) {
			
			MainUI.statusLabel.setText(	mainUI.indexingPath	+	MainUI.translate(	"IndexSkipped"	)	);
		}
		
		
	}
	
	private MainUI mainUI = null;
}
