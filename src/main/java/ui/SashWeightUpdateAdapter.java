/*
 * Recomputes mainSplit's weights from its client height on every resize.
 */
package ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * 监听 mainSplit 尺寸变化，按最小高度优先的策略重新设定上面面板的权重。
 */
final class SashWeightUpdateAdapter extends ControlAdapter {
    @Override
    public final void controlResized(ControlEvent e) {
        int height = MainUI.mainSplit.getClientArea().height;
        // With a height of 500 and a sashMinHeight of 100, the weights become {100, 400}; smaller
        // heights keep the old weights.
        if (height > AppUtil.sashMinHeight) {
            int upper = AppUtil.sashMinHeight;
            int lower = height - AppUtil.sashMinHeight;
            MainUI.mainSplit.setWeights(new int[] { upper, lower });
        }
    }
}
