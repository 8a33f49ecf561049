/*
 * Copies the preview widget's current text selection on each widget selection, whatever the event
 * contains.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopySelectionAdapter extends SelectionAdapter {
    @Override
    public final void widgetSelected(SelectionEvent e) {
        MainUI.textPreview.copySelection();
    }
}
