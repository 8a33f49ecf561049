package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

// Listener to record the document line associated with a right-click
final class RightClickListener extends MouseAdapter {

	private TextViewer view;

	RightClickListener(TextViewer view) {
		super();
		this.view = view;
	}

	@Override
	public final void mouseDown(MouseEvent e) {
		// Button 3 is the right mouse button; other buttons leave the stored line unchanged.
		if (e.button == 3) {
			int lineIdx;
			// A click below the last line can give an index past the end, so it is pulled back by
			// one.
			if ((lineIdx = view.getLineIndex(e.y)) >= view.getLineCount()) --lineIdx;
			view.rightClickLine = view.getDocLine(lineIdx);
		}
	}
}
