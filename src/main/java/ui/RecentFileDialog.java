/*
 * Shows recent searches from a RecentFileList in a modal table and returns the row the user picks
 * as a FileInfo, or null. show builds the shell, table and buttons and attaches listeners that
 * share the shell, table, history and result fields. It then fills one row per history entry and
 * runs the event loop until the shell is disposed. Search, Enter and double-click set result from
 * the selected row and close the dialog. OK resets result to null and closes, while Clear History
 * resets it and empties both the table and the saved history.
 */
package ui;

import java.util.List;

import biz.FileInfo;
import biz.RecentFileList;
import i18n.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class RecentFileDialog extends Dialog {

	Shell shell;
	Table table;
	private TableColumn deliveryTimeColumn;
	private TableColumn fileNameColumn;
	private TableColumn noColumn;
	private TableColumn searchKeyColumn;
	private TableColumn indexNameColumn;
	private TableColumn searchTypeColumn;
	RecentFileList history;
	private Button searchButton;
	/**
	 * Stays null unless a row is picked; show() returns it after the event loop ends.
	 */
	FileInfo result = null;
	private Button clearButton;

	public RecentFileDialog(Shell parentShell, RecentFileList history) {
		super(parentShell, SWT.NONE);
		this.history = history;
	}

	public final FileInfo show() {
		String title = Translator.getInstance().translate("RecentFile");

		Shell parent = this.getParent();
		shell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);

		shell.setText(title);

		// The size is set before centering because the position uses the shell size: half the
		// parent's size minus half the shell's, added to the parent's location.
		shell.setSize(AppUtil.scale(900), AppUtil.scale(447));
		Point pp = parent.getSize(); // parent size
		Point pLoc = parent.getLocation(); // screen offset of parent
		Point s = shell.getSize(); // window size
		shell.setLocation(pLoc.x + (pp.x / 2) - (s.x / 2), pLoc.y + (pp.y / 2)
				- (s.y / 2));

		Button btnOK;
		btnOK = new Button(shell, SWT.NONE);
		btnOK.setBounds(AppUtil.scale(525), AppUtil.scale(382), AppUtil.scale(86),
				AppUtil.scale(25));

		btnOK.addSelectionListener(new CloseSelectionListener(this));

		btnOK.setText("OK");

		// Full-row selection; Enter and double-click both read the first selected row.
		table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION);
		table.addKeyListener(new EnterKeyListener(this));
		table.addMouseListener(new DoubleClickListener(this));

		table.setBounds(AppUtil.scale(10), AppUtil.scale(10), AppUtil.scale(874),
				AppUtil.scale(359));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		final int RECENT_NO_COLUMN_WIDTH = 35, RECENT_SEARCH_COLUMN_WIDTH = 115;
		noColumn = new TableColumn(table, SWT.NONE);
		noColumn.setWidth(AppUtil.scale(RECENT_NO_COLUMN_WIDTH));
		noColumn.setText("No.");

		fileNameColumn = new TableColumn(table, SWT.NONE);
		fileNameColumn.setWidth(AppUtil.scale(382));
		fileNameColumn.setText(Translator.getInstance().translate("FileName"));

		deliveryTimeColumn = new TableColumn(table, SWT.NONE);
		deliveryTimeColumn.setWidth(AppUtil.scale(130));
		deliveryTimeColumn.setText(Translator.getInstance()
				.translate("DeliveryTime"));

		searchKeyColumn = new TableColumn(table, SWT.NONE);
		searchKeyColumn.setWidth(AppUtil.scale(RECENT_SEARCH_COLUMN_WIDTH));
		searchKeyColumn.setText(Translator.getInstance().translate(
				"SearchKey2"));

		indexNameColumn = new TableColumn(table, SWT.NONE);
		indexNameColumn.setWidth(AppUtil.scale(RECENT_SEARCH_COLUMN_WIDTH));
		indexNameColumn.setText(Translator.getInstance().translate(
				"IndexName2"));

		searchTypeColumn = new TableColumn(table, SWT.NONE);
		searchTypeColumn.setWidth(AppUtil.scale(RECENT_SEARCH_COLUMN_WIDTH));
		searchTypeColumn.setText(Translator.getInstance().translate(
				"SearchType2"));

		searchButton = new Button(shell, SWT.NONE);
		searchButton.addSelectionListener(new SearchSelectionListener(this));

		searchButton.setText(Translator.getInstance().translate("Search"));
		searchButton.setBounds(AppUtil.scale(317), AppUtil.scale(382), AppUtil.scale(79),
				AppUtil.scale(25));

		clearButton = new Button(shell, SWT.NONE);
		clearButton.addSelectionListener(new ClearHistoryListener(this));

		clearButton.setText(Translator.getInstance()
				.translate("ClearHistory"));
		clearButton.setBounds(AppUtil.scale(417), AppUtil.scale(382), AppUtil.scale(86),
				AppUtil.scale(25));

		shell.open();

		// show the historical search records from history list
		List files = history.getPaths();
		List dates = history.getLabels();
		List searchKeys = history.getTypes();
		List indexNames = history.getSizes();
		// "1" in this list selects the content-search label and anything else the file-name
		// label.
		List searchTypes = history.getDates();

		String contentType = Translator.getInstance().translate(
				"RdoSearchContent"), fnameType = Translator.getInstance()
				.translate("RdoSearchFilename");
		String type;
		// Column order matters: the listeners read title from column 1, size from 3, name from 4
		// and extension from 5. Column 0 holds the 1-based row number, so a row's first-column
		// text is never blank.
		for (int i = 0; i < files.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			type = fnameType;
			if ("1".equals(searchTypes.get(i)))
				type = contentType;

			// The third column parses the getLabels entry as a long before formatting it; a
			// non-numeric entry throws NumberFormatException out of show.
			item.setText(new String[] {
					String.valueOf(i + 1),
					(String) files.get(i),
					AppUtil.formatTime(Long
							.valueOf((String) dates.get(i))
							.longValue()),
					(String) searchKeys.get(i), (String) indexNames.get(i), type });
			// The listeners read this data back as the result's path.
			item.setData(dates.get(i));
		}

		Display display = parent.getDisplay();
		// Blocks until the shell is disposed, then returns whatever result holds.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return result;
	}

}
