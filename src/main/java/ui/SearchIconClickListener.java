/*
 * Asks the text field to show its synonyms whenever the mouse button is released over the search
 * icon label.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class SearchIconClickListener extends MouseAdapter {

    private SearchTextComposite searchText;

    SearchIconClickListener(SearchTextComposite searchText) {
        this.searchText = searchText;
    }

    @Override
    public final void mouseUp(MouseEvent event) {
        searchText.textField.showSynonyms();
    }

}
