package ui;

/**
 * 将删除索引时状态提示委托给 {@link MainUI} 状态标签与托盘提示的 Runnable。
 */
final class IndexDeletedRunnable implements Runnable {
	private boolean paused;
	private String name;
	private MainUI ui;

	IndexDeletedRunnable(MainUI ui, boolean paused, String name) {
		this.ui = ui;
		this.paused = paused;
		this.name = name;
	}

	/**
	 * When paused, the pause message is shown; otherwise the label names the index while the tray
	 * tip omits the name.
	 */
	@Override
	public final void run() {
		if (this.paused) {
			if (!MainUI.statusLabel.isDisposed()) {
				MainUI.statusLabel.setText(MainUI.translate("WillPause"));
			}

			TrayManager.showTip(MainUI.translate("WillPause"), false);
			return;
		}

		if (!MainUI.statusLabel.isDisposed()) {
			MainUI.statusLabel.setText(this.name + MainUI.translate("IndexDeleted"));
		}

		TrayManager.showTip(MainUI.translate("IndexDeleted"), false);
	}
}
