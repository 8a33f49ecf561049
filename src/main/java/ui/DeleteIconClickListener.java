/*
 * Resets the main window's search whenever the mouse button is released over the delete icon label
 * this listener is attached to.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class DeleteIconClickListener extends MouseAdapter {

    private SearchTextComposite searchText;

    DeleteIconClickListener(SearchTextComposite searchText) {
        this.searchText = searchText;
    }

    @Override
    public final void mouseUp(MouseEvent event) {
        searchText.mainUI.resetSearch();
    }

}
