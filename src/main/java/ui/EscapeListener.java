/*
 * Stops the Escape key from closing the license dialog: setting the traverse event's doit flag to
 * false cancels SWT's escape traversal.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EscapeListener implements Listener {
	private LicenseDialog dialog;
	
	EscapeListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void handleEvent(Event e) {
		if (e.detail == SWT.TRAVERSE_ESCAPE)
			e.doit = false;
	}
}
