/*
 * Stand-in for the Nebula pagination widget's page result, which no registry serves: only the
 * members this program calls. One page of items and the total number of items.
 */
package org.eclipse.nebula.widgets.pagination.collections;

import java.util.List;

public class PageResult<T> {

	private final List<T> content;
	private final long totalElements;

	public PageResult(List<T> content, long totalElements) {
		this.content = content;
		this.totalElements = totalElements;
	}

	public List<T> getContent() {
		return content;
	}

	public long getTotalElements() {
		return totalElements;
	}
}
