package ui;

/**
 * 显示暂停提示，或将结果分页切换到第 2 页的 Runnable。
 */
final class PauseStatusRunnable implements Runnable {
	private boolean paused;

	PauseStatusRunnable(MainUI ui, boolean paused) {
		this.ui = ui;
		this.paused = paused;
	}

	private MainUI ui;

	/**
	 * When paused, the pause is only announced; otherwise the pager moves to page 2 if the table
	 * still exists.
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

		if (!MainUI.resultPane.getFileTable().isDisposed()) {
			MainUI.resultPane.getPager().setPage(2);
		}
	}
}
