package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class LibraryRefreshAdapter extends SelectionAdapter {
    /**
     * Despite the class name, this calls deleteFiles.
     */
    @Override
    public final void widgetSelected(SelectionEvent se) {
        FileActions.getInstance().deleteFiles();
    }
}
