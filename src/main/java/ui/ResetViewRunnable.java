/*
 * Returns the results area to its empty state: hides the side panel, clears the table and preview,
 * shows the line-number button disabled, and hides the font controls.
 */
package ui;

/**
 * 清空结果列表与预览区并重置相关控件状态的 Runnable。
 */
final class ResetViewRunnable implements Runnable {
	@Override
	public final void run() {
		MainUI.setSidePanelVisible(false);
		MainUI.resultPane.getTableView().clearItems();
        MainUI.textPreview.clearText();
        MainUI.showLineNoButton.setVisible(true);
        MainUI.showLineNoButton.setEnabled(false);
        MainUI.fontSizeSpinner.setVisible(false);
        MainUI.fontCombo.setVisible(false);	
	}
}
