package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

// Listener to update menu item states when the menu is shown
final class MenuStateListener implements Listener {

	private TextViewer view;
	private Menu menu;

	MenuStateListener(TextViewer view, Menu menu) {
		super();
		this.view = view;
		this.menu = menu;
	}

	@Override
	public final void handleEvent(Event event) {
		// Enable all menu items only when the model has a source
		for (int i = 0; i < menu.getItemCount(); ++i) {
			// Every item starts enabled only when the model has a source; the checks below then
			// narrow that set, so they must run after this loop.
			menu.getItem(i).setEnabled(view.viewModel.getSource() != null);
		}
		// Item 4 needs text in the view
		if (view.getText().isEmpty()) {
			// Runs regardless of the source check above, so it can re-enable this item even with
			// no source.
			menu.getItem(4).setEnabled(false);
		} else {
			menu.getItem(4).setEnabled(true);
		}
		// Items 5, 8 and 9 need a selection
		if (view.getSelectionCount() == 0) {
			// Items 5, 8 and 9 follow the selection count and can override the source check in
			// either direction.
			menu.getItem(5).setEnabled(false);
			menu.getItem(8).setEnabled(false);
			menu.getItem(9).setEnabled(false);
		} else {
			menu.getItem(5).setEnabled(true);
			menu.getItem(8).setEnabled(true);
			menu.getItem(9).setEnabled(true);
		}
		// Item 7 needs a view mode and preview data
		boolean hasPreview = false;
		if (view.viewModel.getViewMode() != ResultViewMode.NoView && view.mainUI.hasPreviewData()) {
			hasPreview = true;
		}
		// This is set directly from the flag, so preview availability wins over the loop above.
		menu.getItem(7).setEnabled(hasPreview);
		
		System.out.println("ViewType.mode = " + view.viewModel.getViewMode().toString());
		
		// Disable the item of the current view mode
		if (view.viewModel.getViewMode() == ResultViewMode.LineView)
			menu.getItem(0).setEnabled(false);
		else if (view.viewModel.getViewMode() == ResultViewMode.FullTextView)
			menu.getItem(2).setEnabled(false);
		else menu.getItem(1).setEnabled(false);
	}
}
