package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class LibraryCloseAdapter extends SelectionAdapter {
    /**
     * Despite the class name, this calls moveFiles.
     */
    @Override
    public final void widgetSelected(SelectionEvent se) {
        FileActions.getInstance().moveFiles();
    }
}
