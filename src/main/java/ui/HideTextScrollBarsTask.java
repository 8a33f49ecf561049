/*
 * Hides the viewer's vertical and horizontal scroll bars; ScrollWheelListener queues it with
 * asyncExec after each wheel scroll that moves the top line.
 */
package ui;

// Runnable task to hide scrollbars when needed
final class HideTextScrollBarsTask implements Runnable {

	private ScrollWheelListener listener;

	HideTextScrollBarsTask(ScrollWheelListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The task runs later than it was queued, so the widget may already be gone.
		if (listener.view.isDisposed()) return;
		if (listener.view.getVerticalBar() != null && listener.view.getVerticalBar().getVisible()) {
			listener.view.getVerticalBar().setVisible(false);
		}
		if (listener.view.getHorizontalBar() != null && listener.view.getHorizontalBar().getVisible()) {
			listener.view.getHorizontalBar().setVisible(false);
		}
	}
}
