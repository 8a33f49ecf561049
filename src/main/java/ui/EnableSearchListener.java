/*
 * Every event re-enables search by passing the shared MainUI.instance and true to
 * setSearchEnabled.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 调用 {@link MainUI#setSearchEnabled} 传入 true 的监听器。
 */
final class EnableSearchListener implements Listener {
    @Override
    public final void handleEvent(Event event) {
        MainUI.setSearchEnabled(MainUI.instance, true);
    }
}
