package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * The results table: one page of hits, so its scroll bars are kept hidden. Its rows are
 * AppUtil.rowHeight high (the row height spinner), GTK having no setItemHeight.
 */
public final class FileTable extends Table {

	public FileTable(Composite parent, int style) {
		super(parent, style);
		// MeasureItem only raises a row to rowHeight and never shrinks a taller one. The spinner
		// value is read at each measure.
		addListener(SWT.MeasureItem, e -> e.height = Math.max(e.height, AppUtil.rowHeight));
	}

	/**
	 * Empty on purpose: SWT's default check refuses subclasses of Table.
	 */
	@Override
	protected void checkSubclass() {
	}

	/** Hides both scroll bars. */
	public void hideScrollBars() {
		if (getVerticalBar() != null) {
			getVerticalBar().setVisible(false);
		}
		if (getHorizontalBar() != null) {
			getHorizontalBar().setVisible(false);
		}
	}
}
