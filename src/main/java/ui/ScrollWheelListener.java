/*
 * Scrolls the viewer three lines per wheel notch, clamped to existing lines. On paged content, a
 * downward scroll at the last visible line appends the next page, and an upward scroll at the top
 * prepends the previous one, instead of scrolling.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

// Listener for mouse scroll wheel events and boundary detection
final class ScrollWheelListener implements MouseWheelListener {

	/**
	 * Package-visible because HideTextScrollBarsTask reads it.
	 */
	final TextViewer view;

	ScrollWheelListener(TextViewer view) {
		super();
		this.view = view;
	}

	public final void mouseScrolled(MouseEvent e) {
		if (view.getLineCount() <= 0) return;
		
		int top = view.getTopIndex();
		// Negative for positive counts, so one notch with count 1 moves the top up three lines.
		int delta = -3 * e.count;
		int newTop = top + delta;
			
		if (view.viewModel.isPaged()) {
			Rectangle clientRect = view.getClientArea();
			int visibleLastLineIdx = view.getLineIndex(clientRect.height);
			
			boolean atBottom = visibleLastLineIdx >= view.getLineCount() - 1;
			boolean scrollDown = delta > 0;
			boolean atTop = top <= 0;
			boolean scrollUp = delta < 0;
			
			// Appending replaces the scroll for this event, so the top index is not moved.
			if (atBottom && scrollDown && view.viewModel.hasNextPage()) {
				view.appendNextPage();
				return;
			}
			
			if (atTop && scrollUp && view.viewModel.hasPreviousPage()) {
				view.prependPreviousPage();
				return;
			}
		}
		
		// For top 2 and count 1, newTop is -1 and is clamped to 0.
		int clampedTop = Math.max(0, Math.min(newTop, view.getLineCount() - 1));
		if (clampedTop != top) {
			view.setTopIndex(clampedTop);
			Display.getDefault().asyncExec(new HideTextScrollBarsTask(this));
		}
	}
}
