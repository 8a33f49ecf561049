package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener that delegates selection events to SelectionHandler
final class DelegatingSelectionListener extends SelectionAdapter {

	private SelectionHandler target;

	DelegatingSelectionListener(SelectionHandler target) {
		super();
		this.target = target;
	}

	public final void widgetSelected(SelectionEvent arg0) {
		// All selection handling is passed on to the target unchanged.
		target.handle(arg0);
	}
}
