package ui;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

/**
 * The results view: a JFace TableViewer over a FileTable whose rows are the TextTriple hits of a
 * page. Column 0 is the path (what every reader of a row takes), then the file name and the
 * title (summary).
 */
public final class ResultTableViewer extends TableViewer {

	public ResultTableViewer(FileTable table) {
		super(table);
		// ArrayContentProvider takes a List as input, as setInput and clearItems pass.
		setContentProvider(ArrayContentProvider.getInstance());
		// Path must stay column 0; widths pass through AppUtil.scale.
		addColumn("FilePath", 380, new PathLabelProvider());
		addColumn("FileName", 180, new NameLabelProvider());
		addColumn("FileTitle", 300, new TitleLabelProvider());
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}

	private void addColumn(String key, int width, ColumnLabelProvider provider) {
		TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
		column.getColumn().setText(MainUI.translate(key));
		column.getColumn().setWidth(AppUtil.scale(width));
		column.setLabelProvider(provider);
	}

	public FileTable getFileTable() {
		// The cast holds because the only constructor takes a FileTable.
		return (FileTable) getTable();
	}

	public TableItem[] getSelectedItems() {
		return getTable().getSelection();
	}

	/** Empties the table. */
	public void clearItems() {
		// An empty list drops every row and keeps the input a List.
		setInput(new ArrayList<TextTriple>());
	}
}
