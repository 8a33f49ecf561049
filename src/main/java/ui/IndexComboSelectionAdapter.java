/*
 * Any selection on the index combo triggers MainUI.onIndexComboChanged; the event details are not
 * passed on.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 索引下拉选择变更监听器，委托 {@link MainUI#onIndexComboChanged} 处理。
 */
final class IndexComboSelectionAdapter extends SelectionAdapter {
    @Override
    public final void widgetSelected(SelectionEvent se) {
        MainUI.onIndexComboChanged();
    }
}
