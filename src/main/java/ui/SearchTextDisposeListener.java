/*
 * Frees the two theme colors the composite holds when its container is disposed. Each color is
 * first checked for null and for prior disposal, so a color that was never set or is already freed
 * is skipped.
 */
package ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class SearchTextDisposeListener implements DisposeListener {

    private SearchTextComposite searchText;

    SearchTextDisposeListener(SearchTextComposite searchText) {
        this.searchText = searchText;
    }

    public final void widgetDisposed(DisposeEvent e) {
        if (searchText.backgroundColor != null && !searchText.backgroundColor.isDisposed()) {
            searchText.backgroundColor.dispose();
        }
        if (searchText.borderColor != null && !searchText.borderColor.isDisposed()) {
            searchText.borderColor.dispose();
        }
    }
}
