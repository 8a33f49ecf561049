/*
 * Reports indexing progress from integer current and total counts. The same text goes to the tray
 * tip, the status label and updateProgress, and the matching percentage goes to the progress bar,
 * all worded as "IndexCreating". When built with paused set, it instead posts the pause notice,
 * stops the other index threads and reports progress -1.
 */
package ui;

import java.text.MessageFormat;

final class ProgressUpdateRunnable implements Runnable {
	
	ProgressUpdateRunnable(	MainUI mainUI, boolean paused, int total, int current	) { 
		
		this.paused			=	paused;
		
		this.total	=	total;
		
		this.current 	=	current;
		
		this.mainUI	=	mainUI;
		
		
	}
	
	public final void run() {
		
		if (this.paused) {
			
			if (!MainUI.statusLabel.isDisposed()) {
				
				MainUI.statusLabel.setText(MainUI.translate("WillPause"));
			}
			
			TrayManager.showTip(MainUI.translate("WillPause"), false	);
			
			MainUI.instance.stopOtherIndexThreads();
			
			MainUI.updateProgress(MainUI.translate("WillPause"), -1);
			
			return;
		}
		
		// A zero total counts as complete (1.0); otherwise the ratio is capped at 1.0, so 7 of 5
		// shows 100%.
		double dbRatio	=	0;
		
		if (this.total == 0) {
			
			dbRatio	=	1.0;
			
		} else {
			
			// The cast makes this floating-point division; with plain ints, 3/4 would give 0
			// instead of 0.75.
			dbRatio	= (double)(this.current	) / this.total;
		}
		
		if (dbRatio	>	1.0000) {
			
			dbRatio	=	1.0000;
			
		}
		
		// The percent pattern scales by 100, so 0.75 formats as 75% in an English locale.
		final String progress	=	MessageFormat.format(	"{0,number,percent}"	, 	dbRatio	);
		
		if (AppUtil.debug) System.out.println("iCur="+this.current+" iTotal="+this.total+"ratio="+progress);
		
		final String fileProgress = progress	+	MainUI.translate(	"IconProgress"	);
		
		if (!MainUI.statusLabel.isDisposed()) {
			
			MainUI.statusLabel.setText(	fileProgress	+	" "	+mainUI.indexingPath	+	MainUI.translate(	"IndexCreating"	)	);
		}
		
		
		if (!MainUI.resultPane.getProgressBar().isDisposed() ) {
			
			// The cast truncates, so 2 of 3 (0.666…) sets the bar to 66.
			MainUI.resultPane.getProgressBar().setSelection(	(int)(dbRatio * 100)	);
		}
		

		MainUI.updateProgress(	fileProgress + " " + mainUI.indexingPath + MainUI.translate("IndexCreating"), (int)(dbRatio * 100)	);
		
	}
	
	private boolean	paused	=	false;
	
	private int		total	=	0;	
	private int		current	=	0;	
	
	private MainUI	mainUI	=	null;
}
