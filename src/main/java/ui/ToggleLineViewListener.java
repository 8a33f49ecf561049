/*
 * Switches the preview to the line view only during content search; otherwise it unchecks
 * lineViewItem so the menu matches the unchanged view.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ToggleLineViewListener implements Listener{
	@Override
	public final void handleEvent(Event event) {
        if (MainUI.contentSearch) {
            MainUI.showLineView();
        } else {
            // 非内容搜索时禁止切换，回滚为未选中
            MainUI.lineViewItem.setSelection(false);
        }
	}
}
