/*
 * Applies the stored line color to the SashForm through MainUI.applySashColor when run, doing
 * nothing once the form has been disposed.
 */
package ui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;

/**
 * Sash 颜色设置任务
 */
final class SashColorRunnable implements Runnable {
    private SashForm sashForm;
    private Color lineColor;

    SashColorRunnable(SashForm form, Color c) {
        this.sashForm = form;
        this.lineColor = c;
    }

    @Override
    public final void run() {
        if (!sashForm.isDisposed()) {
            MainUI.applySashColor(sashForm, lineColor);
        }
    }
}
