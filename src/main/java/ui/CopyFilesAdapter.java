/*
 * Hands every widget selection to the copyFiles method of the shared FileActions instance; the
 * event is not read.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyFilesAdapter extends SelectionAdapter {
    /**
     * Calls copyFiles.
     */
    @Override
    public final void widgetSelected(SelectionEvent se) {
        FileActions.getInstance().copyFiles();
    }
}
