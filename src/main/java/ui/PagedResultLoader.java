/*
 * Supplies pages of search results to a Nebula pagination controller. Each page is a slice of the
 * results list given to the constructor, not of the list passed to the superclass, and the page
 * size comes from AppUtil.pageSize.
 */
package ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.pagination.PageableController;
import org.eclipse.nebula.widgets.pagination.collections.PageResult;
import org.eclipse.nebula.widgets.pagination.collections.PageResultLoaderList;

final class PagedResultLoader extends PageResultLoaderList {
	
	PagedResultLoader(													MainUI mainUI,
			
																		final	List list,
	
																		final List results
	
			) {
		
		super(	list	);
		
		this.mainUI		=	mainUI;
		
		this.results	=	results;
	
	}
	
	@SuppressWarnings({ "rawtypes","unchecked" })
	public final PageResult loadPage(final PageableController pageableController) {
		
		if (AppUtil.debug) System.out.println("set pageloader...");
		
		final int currentPageIdx =	pageableController.getCurrentPage();
		
		final int pageSize =	AppUtil.pageSize;
		
		// The page size is always forced to the AppUtil value, overriding whatever the controller
		// held.
		pageableController.setPageSize(	pageSize	);
		
		if (AppUtil.debug) System.out.println("current page:"	+	currentPageIdx	);
		
		final List pageItems = new ArrayList();
		
		
		// The slice runs from page*size up to the smaller of (page+1)*size and the result count.
		// With size 50 and 120 results, page 2 yields indices 100 to 119, and page 3 yields an
		// empty list.
		for (int i = (currentPageIdx * pageSize	); i < Math.min(	(currentPageIdx * pageSize + pageSize	), this.results.size()	); i++ ) {
			
			pageItems.add(	(	this.results.get(	i	)	)	);
		
		}
		
		// The total is the full result count, so the controller can work out the number of pages
		// however short this page is.
		final PageResult result = new PageResult(	pageItems, this.results.size()	);
		return result;
	}
	

	
	private MainUI mainUI = null;
	private List results = null;
}
