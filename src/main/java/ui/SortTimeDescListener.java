/*
 * Any event applies the descending time sort key to the shared MainUI.instance through
 * MainUI.applySortKey.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 将排序菜单事件委托给 {@link MainUI#applySortKey} 的监听器。
 */
final class SortTimeDescListener implements Listener {
    @Override
    public final void handleEvent(Event event) {
        MainUI.applySortKey(MainUI.instance, MainUI.SORT_TIME_DESC_KEY);
    }
}
