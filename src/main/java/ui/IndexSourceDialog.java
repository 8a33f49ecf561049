/*
 * Edits a list of named index sources in a modal dialog. showDialog copies the given IndexConfig
 * into a working copy, builds the widgets and runs its own event loop until the shell is disposed.
 * Selecting a table row loads that source into the three text fields. Add and Update check the
 * fields with isValid before changing the working copy, and Remove deletes the selected row; each
 * then redraws the table with refresh. Only OK copies the working copy back into the caller's
 * IndexConfig and makes showDialog return true.
 */
package ui;

import biz.IndexConfig;

import i18n.Translator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that adds, edits, enables and removes the named index sources, each a name, its
 * ";"-separated folders and the ";"-separated folders left out of them. The changes are made on a
 * copy and written into the given IndexConfig only when OK closes the dialog.
 */
final public class IndexSourceDialog extends Dialog {
	private IndexConfig indexSource;
	/**
	 * Holds every edit made while the dialog is open; Cancel or the title-bar close simply
	 * discards it.
	 */
	private IndexConfig working = new IndexConfig();
	private boolean result = false;

	Shell shell;
	Table sourceTable;
	Text nameText;
	Text foldersText;
	Text excludesText;

	public IndexSourceDialog(Shell parent, int style, IndexConfig indexSource) {
		super(parent, style);
		this.indexSource = indexSource;
	}

	/**
	 * Blocks in its own event loop until the shell is disposed.
	 * 
	 * @return true only if OK closed the dialog
	 */
	final public boolean showDialog() {
		// Any edits left from an earlier showDialog on this object are dropped, so every opening
		// starts from the caller's current sources.
		copy(indexSource, working);
		shell = new Shell(getParent(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(Translator.getInstance().translate("SearchFolder"));
		shell.setLayout(new GridLayout(3, false));

		// One row a source: checked when enabled, its name and its folders.
		sourceTable = new Table(shell, SWT.CHECK | SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		tableData.heightHint = AppUtil.scale(160);
		tableData.widthHint = AppUtil.scale(520);
		sourceTable.setLayoutData(tableData);
		new TableColumn(sourceTable, SWT.NONE).setWidth(AppUtil.scale(140));
		new TableColumn(sourceTable, SWT.NONE).setWidth(AppUtil.scale(360));
		// A click on a row's checkbox also fires Selection, with detail SWT.CHECK; only that case
		// changes the enabled state. Both kinds of event load the row into the fields. The text
		// fields are assigned further down, but events only arrive once the event loop runs.
		sourceTable.addListener(SWT.Selection, event -> {
			int i = sourceTable.indexOf((TableItem) event.item);
			if (event.detail == SWT.CHECK) {
				working.setEnabled(i, ((TableItem) event.item).getChecked());
			}
			nameText.setText(working.getName(i));
			foldersText.setText(working.getFolders(i));
			excludesText.setText(working.getExcludes(i));
		});

		new Label(shell, SWT.NONE).setText(Translator.getInstance().translate("SourceName"));
		nameText = new Text(shell, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		new Label(shell, SWT.NONE).setText(Translator.getInstance().translate("SourceFolders"));
		foldersText = new Text(shell, SWT.BORDER);
		foldersText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browseButton = new Button(shell, SWT.PUSH);
		browseButton.setText(Translator.getInstance().translate("Folder"));
		// A chosen folder is appended to the list.
		browseButton.addListener(SWT.Selection, event -> {
			String folder = new DirectoryDialog(shell).open();
			if (folder != null) {
				String list = foldersText.getText().trim();
				foldersText.setText(list.isEmpty() ? folder : list + ";" + folder);
			}
		});

		new Label(shell, SWT.NONE).setText(Translator.getInstance().translate("SourceExcludes"));
		excludesText = new Text(shell, SWT.BORDER);
		excludesText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Composite buttonPanel = new Composite(shell, SWT.NONE);
		buttonPanel.setLayout(new RowLayout(SWT.HORIZONTAL));
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		Button addButton = new Button(buttonPanel, SWT.PUSH);
		addButton.setText(Translator.getInstance().translate("AddSource"));
		addButton.addListener(SWT.Selection, event -> {
			// Passing -1 makes the name check compare against every existing source.
			if (isValid(-1)) {
				working.add(nameText.getText().trim(), foldersText.getText().trim(), excludesText.getText().trim(), true);
				// A new source is marked with change flag 1 and selected as the last row.
				working.setChangeFlag(working.size() - 1, 1);
				refresh(working.size() - 1);
			}
		});
		Button updateButton = new Button(buttonPanel, SWT.PUSH);
		updateButton.setText(Translator.getInstance().translate("UpdateSource"));
		updateButton.addListener(SWT.Selection, event -> {
			int i = sourceTable.getSelectionIndex();
			if (i >= 0 && isValid(i)) {
				String folders = foldersText.getText().trim(), excludes = excludesText.getText().trim();
				// The flag is set only when the folders or excludes differ from the stored ones,
				// compared after trimming. A change of name alone leaves the flag as it was.
				if (!folders.equals(working.getFolders(i)) || !excludes.equals(working.getExcludes(i))) {
					working.setChangeFlag(i, 1);
				}
				working.set(i, nameText.getText().trim(), folders, excludes);
				refresh(i);
			}
		});
		Button removeButton = new Button(buttonPanel, SWT.PUSH);
		removeButton.setText(Translator.getInstance().translate("Remove"));
		removeButton.addListener(SWT.Selection, event -> {
			int i = sourceTable.getSelectionIndex();
			if (i >= 0) {
				working.remove(i);
				// Nothing stays selected after a removal, but the text fields still show the
				// removed source until another row is selected.
				refresh(-1);
			}
		});

		Composite okPanel = new Composite(shell, SWT.NONE);
		okPanel.setLayout(new RowLayout(SWT.HORIZONTAL));
		okPanel.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, true, false, 3, 1));
		Button okButton = new Button(okPanel, SWT.PUSH);
		okButton.setText("OK");
		okButton.addListener(SWT.Selection, event -> {
			copy(working, indexSource);
			result = true;
			shell.close();
		});
		Button cancelButton = new Button(okPanel, SWT.PUSH);
		cancelButton.setText(Translator.getInstance().translate("Cancel"));
		// result stays false and indexSource is left untouched.
		cancelButton.addListener(SWT.Selection, event -> shell.close());

		refresh(-1);
		shell.pack();
		// centred on the parent
		org.eclipse.swt.graphics.Rectangle p = getParent().getBounds(), r = shell.getBounds();
		// For example, a parent at x=100 that is 1000 wide and a dialog 600 wide gives x = 100 +
		// (1000 - 600) / 2 = 300.
		shell.setLocation(p.x + (p.width - r.width) / 2, p.y + (p.height - r.height) / 2);
		shell.open();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * A source needs a name that no other source (other than the one at self) has, since the
	 * name is also its index folder, and at least one folder.
	 */
	private boolean isValid(int self) {
		String name = nameText.getText().trim();
		// A name containing ":" is rejected as well as an empty one.
		boolean nameOk = !name.isEmpty() && !name.contains(":");
		for (int i = 0; i < working.size(); i++) {
			// When self is a row index, that row may keep its own name, so Update can save a
			// source without renaming it.
			if (i != self && working.getName(i).equals(name)) {
				nameOk = false;
			}
		}
		String message = null;
		if (!nameOk) {
			message = "NeedSourceName";
		} else if (foldersText.getText().replace(";", "").trim().isEmpty()) {
			message = "NeedSearchDataFolder";
		}
		if (message != null) {
			MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
			box.setText(Translator.getInstance().translate("Info"));
			box.setMessage(Translator.getInstance().translate(message));
			box.open();
		}
		// When a check fails, the message box has already told the user why, and the caller makes
		// no change.
		return message == null;
	}

	/** Refills the table from the working copy and selects row select (none when -1). */
	private void refresh(int select) {
		// Every row is rebuilt from the working copy, so the table, including its checkboxes,
		// always mirrors it.
		sourceTable.removeAll();
		for (int i = 0; i < working.size(); i++) {
			TableItem item = new TableItem(sourceTable, SWT.NONE);
			item.setText(new String[] { working.getName(i), working.getFolders(i) });
			item.setChecked(working.isEnabled(i));
		}
		if (select >= 0) {
			sourceTable.setSelection(select);
		}
	}

	private static void copy(IndexConfig from, IndexConfig to) {
		// The current index is set again after the rows are added, so it applies to the rows now
		// in to.
		int current = from.getCurrent();
		to.clear();
		for (int i = 0; i < from.size(); i++) {
			to.add(from.getName(i), from.getFolders(i), from.getExcludes(i), from.isEnabled(i));
			// The mode and the change flag go with each row, so edits in the dialog keep the flags
			// that were already set.
			to.setMode(i, from.getMode(i));
			to.setChangeFlag(i, from.getChangeFlag(i));
		}
		to.setCurrent(current);
	}
}
