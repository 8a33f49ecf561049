/*
 * Hides both scroll bars of the result file table. MainUI.hideScrollBars is applied first, then
 * each bar the table reports is also set invisible directly.
 */
package ui;

final class HideTableScrollBarsRunnable implements Runnable {
	
	HideTableScrollBarsRunnable(	MainUI mainUI	) {
		
		this.mainUI	=	mainUI;
		
	}
	
	public final void run() {
		
		// Nothing is done once the result pane is missing or disposed.
		if (MainUI.resultPane == null || MainUI.resultPane.isDisposed()) {
			
			return;
		}
		
		// Any exception is logged with a prefix and not rethrown, so a failure stops here instead
		// of reaching the code that runs this task.
		try {
			
			final FileTable control = MainUI.resultPane.getTableView().getFileTable();
			
			if (control != null && !control.isDisposed()) {
				
				MainUI.hideScrollBars(	control	);
				
				if (control instanceof FileTable) {
						
					
					if (control.getVerticalBar() != null ) {
						
						control.getVerticalBar().setVisible(false);	
					}
					
					if (control.getHorizontalBar() != null) {
						
						control.getHorizontalBar().setVisible(false);	
					}
					
				}
			}
			
		} catch (final Exception e) {
						
			AppUtil.logError(	"Hide scrollbars after search error: "	+	e.getMessage()	);
		}
		
	}
	
	private MainUI	mainUI	= null;
}
