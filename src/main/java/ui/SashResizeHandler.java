/*
 * Reapplies the same line color to the SashForm through MainUI.applySashColor after each resize;
 * move events are ignored.
 */
package ui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;

/**
 * ControlListener 辅助事件处理器,用于窗口尺寸变化时重新设置分隔条颜色。
 */
final class SashResizeHandler implements ControlListener {
    private SashForm sashForm;
    private Color lineColor;

    /**
     * The form and color are fixed at construction, and this listener never disposes the color,
     * leaving that to whoever created it.
     */
    SashResizeHandler(SashForm form, Color c) {
        this.sashForm = form;
        this.lineColor = c;
    }

    @Override
    public final void controlMoved(ControlEvent e) {
        // no-op
    }

    @Override
    public final void controlResized(ControlEvent e) {
        // Resize events that arrive after the form is disposed do nothing.
        if (!sashForm.isDisposed()) {
            MainUI.applySashColor(sashForm, lineColor);
        }
    }
}
