package ui;

/**
 * 用 {@link MainUI#translate} 拼接文本并更新状态栏的 Runnable。
 */
final class StatusTextRunnable implements Runnable {
	private String text;
	private String key;
	private MainUI ui;

	StatusTextRunnable(MainUI aui, String text1, String key1) {
		this.ui = aui;
		this.text = text1;
		this.key = key1;
	}

	/**
	 * Builds text, colon, the translated key and the "ing" suffix; skipped if the label is
	 * disposed.
	 */
	@Override
	public final void run() {
		if (!MainUI.statusLabel.isDisposed()) {
			MainUI.statusLabel.setText(text + MainUI.translate("colon") + MainUI.translate(key) + MainUI.translate("ing"));
		}
	}
}
