/*
 * Posts the final status of an indexing run and may then start a shutdown countdown. The status
 * step runs only when finished is set, and the countdown step runs whether or not it is.
 */
package ui;

import biz.Config;

final class ShutdownCountdownRunnable	implements Runnable {
	
	ShutdownCountdownRunnable(	MainUI m	,	boolean finished	,	boolean paused	,	IndexScheduleMode	shutdownMode	) {
		
		this.mainUI		=	m;
		this.finished	=	finished;
		this.paused		=	paused;
		
		 this.shutdownMode	=	shutdownMode;
		 
	}
	
	public final void run() {
		
		// A finished run shows either the pause notice with progress -1 or "UpdateComplete" with
		// progress 100, depending on paused.
		if (this.finished) {
			
			if (this.paused) {
				
				if (!MainUI.statusLabel.isDisposed()) {
					
					MainUI.statusLabel.setText(	MainUI.translate("WillPause")	);
				}
				
				TrayManager.showTip(MainUI.translate("WillPause"), false	);
				
				MainUI.updateProgress(MainUI.translate("WillPause"), -1);	
				
			} else {
				
				if (!MainUI.statusLabel.isDisposed()) {
					
					MainUI.statusLabel.setText(	MainUI.translate("UpdateComplete")	);
				}
				
				TrayManager.showTip(MainUI.translate("UpdateComplete"), false	);
				
				MainUI.updateProgress(MainUI.translate("UpdateComplete"), 100);
			}
		}
		
		// The countdown needs both the shutdown-on-complete setting and SPECIFIED_TIME mode; any
		// other mode, including null, skips it.
		if (Config.getInstance("config.xml").isShutdownOnComplete() 
				&&
			this.shutdownMode == IndexScheduleMode.SPECIFIED_TIME
		) {
			
			if (AppUtil.debug) System.out.println("counting down to shutdown the computer................");
			
			// The config is saved before the dialog opens, so its state is already written if the
			// computer is then shut down.
			Config.getInstance("config.xml").save();
			
			final CountdownDialog f = new CountdownDialog(	MainUI.mainShell			);
			
			f.showDialog();
			
			// The computer is shut down only when the countdown ran out before the dialog closed.
			if ( f.isTimeUp()) {
				
				AppUtil.shutdownComputer();
				
				if (AppUtil.debug) System.out.println("counting down now................");
			}
		}
	}
	
	private MainUI	mainUI					=	null;
	private boolean			finished		=	false;
	private boolean			paused			=	false;
	private IndexScheduleMode	shutdownMode	=	null;
}
