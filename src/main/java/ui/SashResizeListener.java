/*
 * After each resize, passes the form and color it was built with to MainUI.applySashColor; moves
 * do nothing.
 */
package ui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;

/**
 * 控件尺寸变化时重新设置 Sash 颜色的监听器
 */
final class SashResizeListener implements ControlListener {
    private SashForm sashForm;
    private Color lineColor;

    /**
     * The listener keeps both references for its lifetime and never frees the color itself.
     */
    SashResizeListener(SashForm form, Color color) {
        this.sashForm = form;
        this.lineColor = color;
    }

    @Override
    public final void controlMoved(ControlEvent e) {
        // no-op
    }

    @Override
    public final void controlResized(ControlEvent e) {
        // Once the form is disposed, resize events are ignored.
        if (!sashForm.isDisposed()) {
            MainUI.applySashColor(sashForm, lineColor);
        }
    }
}
