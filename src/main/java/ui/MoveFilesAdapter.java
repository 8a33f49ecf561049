package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class MoveFilesAdapter extends SelectionAdapter {
    /**
     * Calls moveFiles.
     */
    @Override
    public final void widgetSelected(SelectionEvent se) {
        // Ignores the event; the shared FileActions instance does the move.
        FileActions.getInstance().moveFiles();
    }
}
