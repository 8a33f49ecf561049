/*
 * Any event refreshes the results by passing the shared MainUI.instance to MainUI.refreshResults.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 将菜单点击事件委托给 {@link MainUI#refreshResults} 的监听器。
 */
final class RefreshResultsListener implements Listener {
    @Override
    public final void handleEvent(Event event) {
        MainUI.refreshResults(MainUI.instance);
    }
}
