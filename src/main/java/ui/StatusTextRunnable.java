/*
 * Builds the status text as the given text, then the translated colon, the translated key and the
 * translated ing suffix, skipping the update once the label is disposed.
 */
package ui;

/**
 * 用 {@link MainUI#translate} 拼接文本并更新状态栏的 Runnable。
 */
final class StatusTextRunnable implements Runnable {
	private String text;
	private String key;
	private MainUI ui;

	StatusTextRunnable(MainUI ui, String text, String key) {
		this.ui = ui;
		this.text = text;
		this.key = key;
	}

	@Override
	public final void run() {
		if (!MainUI.statusLabel.isDisposed()) {
			MainUI.statusLabel.setText(text + MainUI.translate("colon") + MainUI.translate(key) + MainUI.translate("ing"));
		}
	}
}
