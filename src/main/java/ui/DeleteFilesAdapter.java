/*
 * Hands every widget selection to the deleteFiles method of the shared FileActions instance; the
 * event is not read.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeleteFilesAdapter extends SelectionAdapter {
    /**
     * Calls deleteFiles.
     */
    @Override
    public final void widgetSelected(SelectionEvent se) {
        FileActions.getInstance().deleteFiles();
    }
}
