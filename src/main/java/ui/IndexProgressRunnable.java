package ui;

/**
 * 将索引进度更新委托给 {@link MainUI} 状态标签、托盘提示与进度条的 Runnable。
 */
final class IndexProgressRunnable implements Runnable {
	private boolean paused;
	private String name;

	IndexProgressRunnable(MainUI ui, boolean paused, String name) {
		this.ui = ui;
		this.paused = paused;
		this.name = name;
	}

	private MainUI ui;

	/**
	 * When paused, the pause message is shown with an indeterminate progress value of -1; otherwise
	 * an index creating message is shown, starting from 0.
	 */
	@Override
	public final void run() {
		if (this.paused) {
			if (!MainUI.statusLabel.isDisposed()) {
				MainUI.statusLabel.setText(MainUI.translate("WillPause") + this.name);
			}

			// The tray tip is shown even when the status label is already disposed.
			TrayManager.showTip(MainUI.translate("WillPause") + this.name, false);
			MainUI.updateProgress(MainUI.translate("WillPause") + this.name, -1);
			return;
		}

		if (!MainUI.statusLabel.isDisposed()) {
			MainUI.statusLabel.setText(this.name + MainUI.translate("IndexCreating"));
		}

		// The tip is sent twice, once with true and once with false.
		TrayManager.showTip(name + MainUI.translate("IndexCreating"), true);
		TrayManager.showTip(name + MainUI.translate("IndexCreating"), false);
		MainUI.updateProgress(name + MainUI.translate("IndexCreating"), 0);
	}
}
