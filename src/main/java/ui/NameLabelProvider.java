package ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

final class NameLabelProvider extends ColumnLabelProvider {
	/**
	 * Assumes every element is a TextTriple, so any other type throws.
	 */
	@Override
	public final String getText(Object element) {
		TextTriple t = (TextTriple) element;
		// second is the path; the name is its last part
		return new java.io.File(t.second).getName();
	}
}
