/*
 * Draws a 2-pixel vertical line down the middle of the control on each paint, taking its color
 * from the control's data.
 */
package ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * 在控件中央绘制 Sash 分隔线的 PaintListener，颜色取自控件数据 "sashLineColor"。
 */
final class SashLinePainter implements PaintListener {
    private Control control;

    SashLinePainter(Control ctrl) {
        this.control = ctrl;
    }

    @Override
    public final void paintControl(PaintEvent e) {
        if (control.isDisposed()) {
            return;
        }
        // Data that is missing, is not a Color, or is a disposed Color skips painting, so a freed
        // color never reaches the GC.
        Object data = control.getData("sashLineColor");
        if (!(data instanceof Color)) {
            return;
        }
        Color c = (Color) data;
        if (c.isDisposed()) {
            return;
        }
        // Only the width and height of the bounds are used, so the line is drawn in the control's
        // own coordinates; a 6-pixel-wide control gives midX 3 and a line from y 0 to its full
        // height.
        Rectangle bounds = control.getBounds();
        int midX = bounds.width / 2;

        e.gc.setForeground(c);
        e.gc.setLineWidth(2);
        e.gc.drawLine(midX, 0, midX, bounds.height);
    }
}
