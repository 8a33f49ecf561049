/*
 * Holds one Color from its constructor and releases it when the widget it is attached to is
 * disposed.
 */
package ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

/**
 * 控件销毁时释放外部传入的 Color。
 */
final class ColorReleaseListener implements DisposeListener {
    private Color color;

    ColorReleaseListener(Color color) {
        this.color = color;
    }

    /**
     * The listener owns the color only through this callback, and it skips a null or already
     * disposed one.
     */
    @Override
    public final void widgetDisposed(DisposeEvent e) {
        // 控件销毁时释放 Color，防止 GC 资源泄漏
        if (color != null && !color.isDisposed()) {
            color.dispose();
        }
    }
}
