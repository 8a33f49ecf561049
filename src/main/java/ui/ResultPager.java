package ui;

import java.util.List;

import org.eclipse.nebula.widgets.pagination.PageableController;
import org.eclipse.nebula.widgets.pagination.collections.PageResult;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The results pager: a PageableController and the PagedResultLoader of the current results fill
 * the view one page at a time; previous/next buttons and a "page / pages" label move and show it.
 */
public final class ResultPager extends Composite {

	private final ResultTableViewer view;
	private final PageableController controller = new PageableController(AppUtil.pageSize);
	private PagedResultLoader loader;
	private final Button previousButton;
	private final Button nextButton;
	private final Label pageLabel;

	ResultPager(Composite parent, ResultTableViewer view) {
		super(parent, SWT.NONE);
		this.view = view;
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		setLayout(layout);
		previousButton = new Button(this, SWT.PUSH);
		previousButton.setText("<");
		previousButton.addListener(SWT.Selection, e -> setPage(controller.getCurrentPage() - 1));
		pageLabel = new Label(this, SWT.CENTER);
		GridData data = new GridData();
		data.widthHint = AppUtil.scale(80);
		pageLabel.setLayoutData(data);
		nextButton = new Button(this, SWT.PUSH);
		nextButton.setText(">");
		nextButton.addListener(SWT.Selection, e -> setPage(controller.getCurrentPage() + 1));
		// Starts with an empty list so loader is never null and the label reads 1 / 1 before any
		// search.
		setResults(new java.util.ArrayList<TextTriple>());
	}

	/** Takes these results (TextTriple) and shows their first page. */
	void setResults(List results) {
		loader = new PagedResultLoader(MainUI.instance, results, results);
		setPage(0);
	}

	/** Shows the page (0-based) of the current results. */
	public void setPage(int page) {
		// The page is not clamped here; the buttons below are disabled at both ends to keep it in
		// range.
		controller.setCurrentPage(page);
		PageResult result = loader.loadPage(controller);
		view.setInput(result.getContent());
		// Ceiling division with a floor of 1: 45 hits at page size 20 give 3 pages, and no hits
		// still give 1.
		int pages = (int) Math.max(1, (result.getTotalElements() + controller.getPageSize() - 1) / controller.getPageSize());
		pageLabel.setText((page + 1) + " / " + pages);
		previousButton.setEnabled(page > 0);
		// Enabled only while a later page exists, so next never moves past the last one.
		nextButton.setEnabled(page + 1 < pages);
	}
}
