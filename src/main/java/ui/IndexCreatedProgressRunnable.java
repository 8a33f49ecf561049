/*
 * Reports index-creation progress from a current/total pair of doubles. The same text goes to the
 * tray tip, the status label and updateProgress, and the matching percentage goes to the progress
 * bar. When built with paused set, it instead posts the pause notice, stops the other index
 * threads and reports progress -1.
 */
package ui;

import java.text.MessageFormat;

final class IndexCreatedProgressRunnable implements Runnable {
	
	IndexCreatedProgressRunnable(	MainUI mainUI, boolean paused, double total, double current	) {
		
		this.paused			=	paused;
		
		this.total	=	total;
		
		this.current 	=	current;
		
		this.mainUI	=	mainUI;
	}
	
	public final void run() {
		
		if ( this.paused) {
			
			
			if (!MainUI.statusLabel.isDisposed()) {
				
				MainUI.statusLabel.setText(	MainUI.translate("WillPause")	);
			}
			
			TrayManager.showTip(	MainUI.translate("WillPause"), false	);
			
			// In the paused path, the other index threads are stopped before -1 is reported, and
			// the ratio work below is skipped.
			MainUI.instance.stopOtherIndexThreads();
			
			MainUI.updateProgress(MainUI.translate("WillPause"), -1);
			
			return;
		}
		
		// A zero total counts as complete (1.0). Otherwise the ratio is current/total, capped at
		// 1.0: 3 of 4 gives 0.75, and 5 of 4 is clamped to 1.0.
		double dbRatio	=	0;
		
		if (this.total == 0) {
			
			dbRatio	=	1.0;
			
		} else {
			
			dbRatio	= this.current / this.total;
		}
		
		if (dbRatio	>	1.0000) {
			
			dbRatio	=	1.0000;
			
		}
		
		// The percent pattern scales by 100, so 0.75 formats as 75% in an English locale.
		final String progress	=	MessageFormat.format(	"{0,number,percent}"	, 	dbRatio	);
		
		final String fileProgress = progress	+	MainUI.translate(	"IconProgress"	);
		
		TrayManager.showTip(	fileProgress, false	);
		
		if (!MainUI.statusLabel.isDisposed()) {
			
			MainUI.statusLabel.setText(fileProgress + " " + mainUI.indexingPath	+	MainUI.translate("IndexCreated"));
		}
		
		
		if (!MainUI.resultPane.getProgressBar().isDisposed()) {
			
			// The cast truncates, so a ratio of 0.999 sets the bar to 99, not 100.
			MainUI.resultPane.getProgressBar().setSelection( (int)(dbRatio*100) );
		}
		
		MainUI.updateProgress(	fileProgress + " " + mainUI.indexingPath + MainUI.translate("IndexCreated"), (int)(dbRatio * 100)	);
		
	}
	

	private boolean	paused	=	false;
	
	private double		total	=	0;	
	private double		current	=	0;	
	
	private MainUI	mainUI	=	null;
}
