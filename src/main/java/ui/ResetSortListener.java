/*
 * Any event resets sorting by passing the shared MainUI.instance to MainUI.resetSort.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 将菜单事件委托给 {@link MainUI#resetSort} 的监听器。
 */
final class ResetSortListener implements Listener {
    @Override
    public final void handleEvent(Event event) {
        MainUI.resetSort(MainUI.instance);
    }
}
