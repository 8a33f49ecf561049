package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Spinner;

/**
 * The results area of the main window: the "found" label and the row height spinner, the results
 * table with its view, and below it the pager, a refresh button and the progress bar (indexing).
 */
public final class ResultPane extends Composite {

	private final Label searchLabel;
	/** The row height of the table (MainUI.rowHeightSpinner). */
	final Spinner heightSpinner;
	private final FileTable fileTable;
	private final ResultTableViewer tableView;
	private final ResultPager pager;
	/** Runs the search of the list again (RefreshAdapter). */
	final Button refreshButton;
	private final ProgressBar progressBar;

	public ResultPane(Composite parent, int style) {
		super(parent, style);
		// Three columns: label (span 2) and spinner; table (span 3); then pager, refresh button
		// and progress bar.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		searchLabel = new Label(this, SWT.NONE);
		searchLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		heightSpinner = new Spinner(this, SWT.BORDER);
		heightSpinner.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		// Starts at AppUtil.rowHeight; range 16 to 64, no decimals, step 1, page step 4.
		heightSpinner.setValues(AppUtil.rowHeight, 16, 64, 0, 1, 4);
		heightSpinner.setToolTipText(MainUI.translate("RowHeight"));
		// Creation order fixes the grid cells, so the table must come before the pager, button and
		// bar row.
		fileTable = new FileTable(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		fileTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tableView = new ResultTableViewer(fileTable);
		// Built after tableView because the pager fills that view.
		pager = new ResultPager(this, tableView);
		pager.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		refreshButton = new Button(this, SWT.PUSH);
		refreshButton.setText(MainUI.translate("Refresh"));
		progressBar = new ProgressBar(this, SWT.HORIZONTAL);
		// Grabbing the spare width with END alignment pushes the bar to the right edge.
		progressBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		// Hidden, it still keeps its grid cell, so showing it does not shift the row.
		progressBar.setVisible(false);
	}

	public ResultTableViewer getTableView() {
		return tableView;
	}

	public FileTable getFileTable() {
		return fileTable;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public ResultPager getPager() {
		return pager;
	}

	/** The "found" label above the table (not the search icon of the search bar). */
	public Label getSearchLabel() {
		return searchLabel;
	}
}
