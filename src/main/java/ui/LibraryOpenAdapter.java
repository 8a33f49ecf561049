package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class LibraryOpenAdapter extends SelectionAdapter {
    /**
     * Despite the class name, this calls copyFiles.
     */
    @Override
    public final void widgetSelected(SelectionEvent se) {
        FileActions.getInstance().copyFiles();
    }
}
