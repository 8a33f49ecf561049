package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener to handle cancel action in the countdown dialog
final class CancelListener extends SelectionAdapter {

	private CountdownDialog dialog;

	CancelListener(CountdownDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent e) {
		// Closing the shell ends the showDialog loop; timeUp is not set here.
		this.dialog.shell.close();
	}
}
