/*
 * Reads the first selected row of the result table and either shows a warning dialog or compares
 * that row's path with the preview source.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

/**
 * 按钮点击后置动作：检测是否选中文件，未选中则弹窗提醒并复位按钮状态；
 * 选中文件正是当前预览的文件时清除预览。
 */
final class OpenFileCheckAdapter extends SelectionAdapter {
    @Override
    public final void widgetSelected(SelectionEvent e) {
        TableItem[] items = MainUI.resultPane.getTableView().getSelectedItems();
        // A null array, an empty array, a null first item, or a first item whose column 0 text is
        // empty all count as no file selected.
        boolean noSelection;
        if (items == null) {
            noSelection = true;
        } else if (items.length == 0) {
            noSelection = true;
        } else if (items[0] == null) {
            noSelection = true;
        } else if (items[0].getText().isEmpty()) {
            noSelection = true;
        } else {
            noSelection = false;
        }

        if (noSelection) {
            MessageBox mb = new MessageBox(MainUI.mainShell, SWT.ICON_INFORMATION | SWT.OK);
            mb.setText(MainUI.translate("ErrorInfo"));
            mb.setMessage(MainUI.translate("MustSelectFile"));
            // The dialog is modal, so the rollback of showLineNoButton that follows runs only
            // after the user dismisses it.
            mb.open();
            // 点击瞬间按钮状态已被 SWT 自动切换，恢复到点击前的状态
            MainUI.showLineNoButton.setSelection(!MainUI.showLineNoButton.getSelection());
        } else {
            // Any exception while comparing or clearing is caught and only its message logged, so
            // none reaches SWT from here.
            try {
                String path = items[0].getText();
                // Only a selected path equal to the preview's current source clears the preview; a
                // different path leaves the preview unchanged.
                if (path.equals(MainUI.textPreview.getViewModel().getSource())) {
                    MainUI.clearPreview();
                }
            } catch (Exception ex) {
                AppUtil.log(ex.getMessage());
            }
        }
    }
}
