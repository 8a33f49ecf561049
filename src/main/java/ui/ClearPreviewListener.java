/*
 * Forwards every event to MainUI.clearPreview without reading the event, so it can be registered
 * for any event type.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 将事件委托给 {@link MainUI#clearPreview} 的监听器。
 */
final class ClearPreviewListener implements Listener {
	@Override
	public final void handleEvent(Event event) {
		MainUI.clearPreview();
	}
}
