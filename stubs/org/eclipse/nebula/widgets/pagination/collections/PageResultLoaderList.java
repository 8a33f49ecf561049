/*
 * Stand-in for the Nebula pagination widget's list page loader, which no registry serves: only
 * the members this program calls. It serves the controller's current page of a list.
 */
package org.eclipse.nebula.widgets.pagination.collections;

import java.util.List;

import org.eclipse.nebula.widgets.pagination.PageableController;

public class PageResultLoaderList<T> {

	private final List<T> items;

	public PageResultLoaderList(List<T> items) {
		this.items = items;
	}

	public PageResult<T> loadPage(PageableController controller) {
		int size = controller.getPageSize();
		int from = Math.min(controller.getCurrentPage() * size, items.size());
		return new PageResult<T>(items.subList(from, Math.min(from + size, items.size())), items.size());
	}
}
