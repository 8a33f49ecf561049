package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;

/**
 * Puts the shared hand cursor on the delete icon label when the pointer enters it. No exit handler
 * is needed, since a control's cursor applies only while the pointer is over it.
 */
final class DeleteIconCursorListener extends MouseTrackAdapter {

	private SearchTextComposite searchText;
	private Cursor cursor;

	DeleteIconCursorListener(SearchTextComposite searchText, Cursor cursor) {
		this.searchText = searchText;
		this.cursor = cursor;
	}

	public final void mouseEnter(MouseEvent e) {
		searchText.deleteLabel.setCursor(cursor);
	}

}
