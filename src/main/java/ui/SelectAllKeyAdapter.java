package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * 全选快捷键适配器：仅当修饰位恰为 Ctrl 且按下小写 a 时
 * 对 textPreview 执行 selectAll()；其他键位透传。
 */
final class SelectAllKeyAdapter extends KeyAdapter {
	/**
	 * Only the exact Ctrl mask with 'a' triggers, so Ctrl+Shift+A passes through.
	 */
	@Override
	public final void keyPressed(KeyEvent e) {
		// Ctrl+A
		if (e.stateMask == SWT.CTRL && e.keyCode == 'a') {
			MainUI.textPreview.selectAll();
		}
	}
}
