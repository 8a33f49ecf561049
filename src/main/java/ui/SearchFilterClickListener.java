/*
 * Opens a new file filter dialog for the main window each time the mouse button is released over
 * the filter label this listener is attached to.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class SearchFilterClickListener extends MouseAdapter {

	private SearchTextComposite searchText;

	SearchFilterClickListener(SearchTextComposite searchText) {
		this.searchText = searchText;
	}

	@Override
	public final void mouseUp(MouseEvent event) {
		FileFilterDialog filterDlg = new FileFilterDialog();
		filterDlg.open(searchText.mainUI);
	}

}
