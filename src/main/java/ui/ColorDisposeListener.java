/*
 * Frees the Color given at construction as soon as the widget it listens on is disposed.
 */
package ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

/**
 * 将 Color 对象泄漏清理机制托管到控件销毁监听器中
 */
final class ColorDisposeListener implements DisposeListener {
    private Color color;

    ColorDisposeListener(Color c) {
        this.color = c;
    }

    @Override
    public final void widgetDisposed(DisposeEvent e) {
        // The null and isDisposed checks make this a no-op when there is no color or it was
        // already freed.
        if (color != null && !color.isDisposed()) {
            color.dispose();
        }
    }
}
