/*
 * Applies the ascending type sort to the MainUI passed at construction, not to MainUI.instance,
 * each time the widget is selected.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 将排序菜单事件委托给 {@link MainUI#applySortKey} 的 SelectionAdapter。
 */
final class SortTypeAscSelectionAdapter extends SelectionAdapter {
    private MainUI ui;

    SortTypeAscSelectionAdapter(MainUI ui) {
        this.ui = ui;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        MainUI.applySortKey(ui, MainUI.SORT_TYPE_ASC_KEY);
    }
}
