/*
 * Shows the second field of a TextTriple row as is, without any formatting.
 */
package ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

final class PathLabelProvider extends ColumnLabelProvider {
	@Override
	public final String getText(Object element) {
		TextTriple t = (TextTriple) element;
		return t.second;
	}
}
