/*
 * Switches the preview to the abstract view only during content search; otherwise it unchecks
 * abstractViewItem so the menu stays consistent with the unchanged view.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ToggleAbstractViewListener implements Listener {
	@Override
	public final void handleEvent(Event event) {
        if (MainUI.contentSearch) {
        	MainUI.showAbstractView();
        } else {
            // 非内容搜索时禁止切换，回滚为未选中
            MainUI.abstractViewItem.setSelection(false);
        }
	}
}
