/*
 * Registered as a dispose listener, it frees the Color passed to its constructor when the watched
 * widget goes away.
 */
package ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

/**
 * 在控件销毁时释放 Color 对象的辅助类
 */
final class ColorDisposeHandler implements DisposeListener {
    private Color color;

    ColorDisposeHandler(Color color) {
        this.color = color;
    }

    @Override
    public final void widgetDisposed(DisposeEvent e) {
        // A null color or one already disposed elsewhere is skipped, so in those cases the handler
        // does nothing.
        if (color != null && !color.isDisposed()) {
            color.dispose();
        }
    }
}
