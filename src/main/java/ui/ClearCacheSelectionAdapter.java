/*
 * Forwards a widget selection to MainUI.clearCache with the argument false and ignores the event
 * itself.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ClearCacheSelectionAdapter extends SelectionAdapter {
    @Override
    public final void widgetSelected(SelectionEvent e) {
    	MainUI.clearCache(false);
    }
}
