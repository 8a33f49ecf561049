/*
 * Only the first selected row is opened, even when several rows are selected; the table is checked
 * for disposal before any item is read.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * 表格列表选中项变化时分发打开动作的 SelectionAdapter。
 *
 * <p>根据当前预览模式把选中行传给 MainUI 对应的 open 方法，
 * 并把状态栏更新为选中数。</p>
 */
final class ItemSelectionAdapter extends SelectionAdapter {
    @Override
    public final void widgetSelected(SelectionEvent e) {
        if (MainUI.resultPane.getTableView().getFileTable().isDisposed()) {
            return;
        }

        TableItem[] items = MainUI.resultPane.getTableView().getSelectedItems();
        // getText() with no column returns column 0, so a first row whose column 0 is empty counts
        // as no selection.
        if (items == null || items.length == 0 || items[0] == null || items[0].getText().isEmpty()) {
            return;
        }

        // In content search the preview mode chooses the opener: LineView uses openLineText,
        // FullTextView uses openFileText, PreviewView uses showFilePreview with column 0 only, and
        // any other mode uses openAbstractText.
        if (MainUI.contentSearch) {
        	AppUtil.log("mouse selected");
            ResultViewMode currentMode = MainUI.textPreview.getViewModel().getViewMode();
            if (currentMode == ResultViewMode.LineView) { // 行
                MainUI.instance.openLineText(items[0].getText(0), items[0].getText(2));
            } else if (MainUI.textPreview.getViewModel().getViewMode() == ResultViewMode.FullTextView) { // 全文
                MainUI.instance.openFileText(items[0].getText(0), items[0].getText(2));
            } else if (MainUI.textPreview.getViewModel().getViewMode() == ResultViewMode.PreviewView) { // 预览
                MainUI.instance.showFilePreview(items[0].getText(0));
            } else {
                MainUI.instance.openAbstractText(items[0].getText(0), items[0].getText(2));
            }
        } else {
            // Outside content search every selection opens the full file text, whatever the view
            // mode is.
            MainUI.instance.openFileText(items[0].getText(0), items[0].getText(2));
        }

        // 状态栏显示选中项数
        int selectedCount = MainUI.resultPane.getTableView().getSelectedItems().length;
        // The count is read again after opening and covers all selected rows, so three selected
        // rows show 3 followed by the translated fileselected text.
        if (!MainUI.statusLabel.isDisposed()) {
            MainUI.statusLabel.setText(String.valueOf(selectedCount) + MainUI.translate("fileselected"));
        }
    }
}
