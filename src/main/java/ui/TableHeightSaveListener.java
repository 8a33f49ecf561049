/*
 * Copies the row-height spinner value into AppUtil.rowHeight and then applies it to the result
 * table through ReflectionUtil.applyItemHeight.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 监听表格行高 Spinner 的选择变化，实时更新结果表行高和内存变量。
 */
final class TableHeightSaveListener extends SelectionAdapter {
    @Override
    public final void widgetSelected(SelectionEvent e) {
        // In debug mode the spinner value is printed before it is stored.
        if (AppUtil.debug) {
            System.out.println(new StringBuilder("tableHeight = ").append(MainUI.rowHeightSpinner.getSelection()).toString());
        }
        // 更新内存变量（保持与 Spinner 显示一致）
        AppUtil.rowHeight = MainUI.rowHeightSpinner.getSelection();
        // 实时应用到结果列表表格
        if (MainUI.resultPane != null) {
            // When resultPane is null, only AppUtil.rowHeight changes and no table is touched.
            ReflectionUtil.applyItemHeight(MainUI.resultPane.getTableView().getFileTable(), AppUtil.rowHeight);
        }
    }
}
