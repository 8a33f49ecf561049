/*
 * Shows finished search results on the display thread. It re-enables search, enables sorting only
 * for more than one result, stores the timestamp on the status label, then hands the files, filter
 * and column to showSearchResults.
 */
package ui;

import java.util.List;

final class SearchResultRunnable implements Runnable {
	
	SearchResultRunnable(	MainUI	mainUI	,	String ts	,	List files,	String filter	,	String column	) {
		
		this.mainUI	=	mainUI;
		
		this.time			=	ts;
		this.files		=	files;
		this.filter		=	filter;
		this.column		=	column;
		
	}
		
	public final void run() {
		
		MainUI.setSearchEnabled(true);
		
		// Sorting is enabled only when more than one result exists; a count of 0 or 1 disables the
		// sort items.
		if (MainUI.resultCount > 1) {
			
			MainUI.setSortItemsEnabled(true);
			
		} else {
			
			MainUI.setSortItemsEnabled(false);	
		}
		
		if (!MainUI.statusLabel.isDisposed()) {
			
			// The time is attached as widget data under the key "time", not shown as text, and is
			// skipped once the label is disposed.
			MainUI.statusLabel.setData(	"time", this.time	);
		}
		
		this.mainUI.showSearchResults(		this.files, this.filter, this.column	);
		
		
	}
	

	private MainUI	mainUI		=	null;
	private String time			=	null;
	private List	files		=	null;
	private	String	filter		=	null;
	private String	column		=	null;
}
