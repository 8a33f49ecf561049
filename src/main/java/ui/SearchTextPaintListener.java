/*
 * Draws a one-pixel outline in the composite's backgroundColor along the inside edge of the
 * container on every paint. The paint is skipped once the container is disposed, or when that
 * color is unset or freed.
 */
package ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

final class SearchTextPaintListener implements PaintListener {

    private SearchTextComposite searchText;

    SearchTextPaintListener(SearchTextComposite searchText) {
        this.searchText = searchText;
    }

    public final void paintControl(PaintEvent e) {
        if (searchText.container.isDisposed()) { return; }
        if (searchText.backgroundColor == null || searchText.backgroundColor.isDisposed()) {
            return;
        }

        Rectangle r = searchText.container.getBounds();
        e.gc.setForeground(searchText.backgroundColor);
        e.gc.setLineWidth(1);
        // drawRectangle covers width + 1 by height + 1 pixels, so for 200x24 bounds it draws
        // 199x23, keeping the right and bottom edges inside the container.
        e.gc.drawRectangle(0, 0, r.width - 1, r.height - 1);
    }
}
