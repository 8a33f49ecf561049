package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import biz.SynonymFinder;

/**
 * The text field of the search bar. Enter starts the search; showSynonyms lists the synonyms of
 * the typed word (biz.SynonymFinder) in a popup below the field, and picking one puts it into
 * the field. The DelegatingSelection* adapters hand the pick to handle / handleSelection.
 */
public final class SynonymSource extends Text {

	private SearchTextComposite owner;
	private Shell popup;
	private List synonymList;

	public SynonymSource(SearchTextComposite owner, Composite parent, int style) {
		super(parent, style);
		this.owner = owner;
	}

	/**
	 * SWT's Text rejects subclasses in checkSubclass; this empty override lets the class extend
	 * it.
	 */
	@Override
	protected void checkSubclass() {
	}

	/** Builds the hidden synonym popup over the shell and starts the search on Enter. */
	public void init(Display display, Shell shell) {
		popup = new Shell(shell, SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		synonymList = new List(popup, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		// The list carries its field so the static handleSelection can reach it through e.widget.
		synonymList.setData(this);
		synonymList.addSelectionListener(new DelegatingSelectionListener(this));
		addListener(SWT.DefaultSelection, e -> owner.mainUI.doSearch());
		// Any edit hides the popup, so listed synonyms never stay beside changed text.
		addListener(SWT.Modify, e -> popup.setVisible(false));
	}

	/** Asks the synonym service for the field's word and lists the answer under the field. */
	public void showSynonyms() {
		synonymList.removeAll();
		java.util.List words = SynonymFinder.getSynonyms(getText().trim());
		if (words != null) {
			for (Object word : words) {
				// Blank entries are dropped; if none remain the popup is hidden rather than shown
				// empty.
				if (!word.toString().isEmpty()) {
					synonymList.add(word.toString());
				}
			}
		}
		if (synonymList.getItemCount() == 0) {
			popup.setVisible(false);
			return;
		}
		// Bottom-left corner of the field in display coordinates, since the popup is its own
		// shell.
		Point at = toDisplay(0, getSize().y);
		// At most 8 rows: 20 synonyms with 18-pixel items give 8*18 plus scaled 8 in height.
		int rows = Math.min(synonymList.getItemCount(), 8);
		popup.setBounds(at.x, at.y, Math.max(getSize().x, AppUtil.scale(160)),
				synonymList.getItemHeight() * rows + AppUtil.scale(8));
		popup.setVisible(true);
	}

	/** Puts the picked synonym into the field and closes the popup. */
	void handle(SelectionEvent e) {
		String[] picked = synonymList.getSelection();
		popup.setVisible(false);
		if (picked.length > 0) {
			setText(picked[0]);
			setSelection(picked[0].length());
		}
		setFocus();
	}

	/** The same, for adapters that hold no field: the list carries its SynonymSource. */
	static void handleSelection(SelectionEvent e) {
		((SynonymSource) e.widget.getData()).handle(e);
	}
}
