/*
 * Forwards every selection event unchanged to the SynonymSource given at construction, which
 * decides how to react.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener that delegates selection events to SynonymSource
final class DelegatingSelectionListener extends SelectionAdapter {

	private SynonymSource target;

	DelegatingSelectionListener(SynonymSource target) {
		super();
		this.target = target;
	}

	public final void widgetSelected(SelectionEvent e) {
		target.handle(e);
	}
}
