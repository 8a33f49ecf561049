/*
 * Sets the status label to a translated completion message, choosing the key by the command string
 * given at construction.
 */
package ui;

/**
 * 文件操作完成后更新状态栏文本的 Runnable。
 */
final class CopyStatusRunnable implements Runnable {
    private String command;
    private MainUI ui;

    CopyStatusRunnable(MainUI mainUI, String command) {
        this.ui = mainUI;
        this.command = command;
    }

    @Override
    public final void run() {
        // Once the label is disposed nothing is written, so setText is never called on a dead
        // widget.
        if (MainUI.statusLabel.isDisposed()) {
            return;
        }

        // Only the exact string copyCmd selects completedAndRefresh; any other command gets the
        // plain completed text.
        if (this.command.equals("copyCmd")) {
            MainUI.statusLabel.setText(MainUI.translate("completedAndRefresh"));
        } else {
            MainUI.statusLabel.setText(MainUI.translate("completed"));
        }
    }
}
