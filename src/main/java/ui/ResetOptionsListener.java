/*
 * Every event resets the options through MainUI.resetOptions; the event is not read.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 将事件委托给 {@link MainUI#resetOptions} 的监听器。
 */
final class ResetOptionsListener implements Listener {
	@Override
	public final void handleEvent(Event event) {
		MainUI.resetOptions();
	}
}
