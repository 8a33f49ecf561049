/*
 * When run, passes the form and color from its constructor to MainUI.applySashColor, but only
 * while the form is not disposed.
 */
package ui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;

/**
 * 执行 Sash 颜色调整的 Runnable
 */
final class SashColorTask implements Runnable {
    private SashForm sashForm;
    private Color lineColor;

    SashColorTask(SashForm sf, Color c) {
        this.sashForm = sf;
        this.lineColor = c;
    }

    @Override
    public final void run() {
        if (!sashForm.isDisposed()) {
            MainUI.applySashColor(sashForm, lineColor);
        }
    }
}
