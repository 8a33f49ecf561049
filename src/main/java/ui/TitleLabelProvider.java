package ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

final class TitleLabelProvider extends ColumnLabelProvider {
	/**
	 * Assumes every element is a TextTriple, so any other type throws.
	 */
	@Override
	public final String getText(Object element) {
		TextTriple t = (TextTriple) element;
		// first is the summary (none for a folder); FileIndexer marks one with page data by a prefix
		return t.first == null ? "" : t.first.replaceFirst("^PageInfoExtracted", "");
	}
}
