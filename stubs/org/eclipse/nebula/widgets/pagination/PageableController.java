/*
 * Stand-in for the Nebula pagination widget's controller, which no registry serves: only the
 * members this program calls. It holds the current page (0-based) and the page size.
 */
package org.eclipse.nebula.widgets.pagination;

public class PageableController {

	private int currentPage;
	private int pageSize;

	public PageableController(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
