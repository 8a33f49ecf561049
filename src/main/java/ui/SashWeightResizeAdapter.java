/*
 * On every resize of mainSplit, the sash weights are recomputed from its client area height.
 */
package ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * mainSplit(SashForm) 的控件尺寸变化适配器。
 * 每次窗口缩放后，根据内部容器的高度计算 sash 权重，
 * 保持上下面板的比例接近 sashMinHeight / (height - sashMinHeight)。
 */
final class SashWeightResizeAdapter extends ControlAdapter {
    @Override
    public final void controlResized(ControlEvent e) {
        int height = MainUI.mainSplit.getClientArea().height;
        // Heights at or below sashMinHeight leave the weights unchanged; for a height of 600 and a
        // sashMinHeight of 100, the weights become {100, 500}, so the upper pane gets about one
        // sixth.
        if (height > AppUtil.sashMinHeight) {
            int upper = AppUtil.sashMinHeight;
            int lower = height - AppUtil.sashMinHeight;
            MainUI.mainSplit.setWeights(new int[] { upper, lower });
        }
    }
}
