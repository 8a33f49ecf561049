/*
 * Opens a modal dialog, centred over the parent, with a countdown label and a Cancel button, then
 * runs its own event loop until the shell is disposed. A CountdownTimerTask first runs one second
 * after opening and gets this dialog, the label and the display. CancelListener ends the loop by
 * closing the shared shell field.
 */
package ui;

import i18n.Translator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

// Dialog to show a countdown timer
public final class CountdownDialog extends Dialog {

	Shell shell;
	int counter;
	/**
	 * Cleared at the start of each showDialog call, so isTimeUp reports only the latest run.
	 */
	boolean timeUp;

	/**
	 * The style argument is ignored and the superclass always gets SWT.NONE.
	 */
	private CountdownDialog(Shell parent, int style) {
		super(parent, SWT.NONE);
	}

	public CountdownDialog(Shell parent) {
		this(parent, SWT.NONE);
	}

	// Checks if the countdown ran out before the dialog was closed
	public final boolean isTimeUp() {
		return this.timeUp;
	}

	// Shows the countdown dialog and runs the timer
	public final void showDialog() {
		this.timeUp = false;
		Translator.getInstance();
		String title = Translator.translate("Title") + Translator.getInstance().translate("Version");
		Shell parent = this.getParent();
		this.shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE);
		this.shell.setText(title);
		this.shell.setSize(AppUtil.scale(455), AppUtil.scale(118));
		Point parentSize = parent.getSize();
		Point parentLocation = parent.getLocation();
		Point dialogSize = this.shell.getSize();
		// For a parent at (100, 50) sized 800x600 and an unscaled 455x118 dialog, the location is
		// (273, 291).
		this.shell.setLocation(parentLocation.x + parentSize.x / 2 - dialogSize.x / 2, parentLocation.y + parentSize.y / 2 - dialogSize.y / 2);
	
		Label countdownLabel = new Label(this.shell, SWT.WRAP);
		countdownLabel.setBounds(AppUtil.scale(8), AppUtil.scale(10), AppUtil.scale(429), AppUtil.scale(40));
		countdownLabel.setText(Translator.getInstance().translate("CounterDown"));
		
		Button cancelButton = new Button(this.shell, SWT.NONE);
		cancelButton.addSelectionListener(new CancelListener(this));
		cancelButton.setText(Translator.getInstance().translate("Cancel"));
		cancelButton.setBounds(AppUtil.scale(360), AppUtil.scale(56), AppUtil.scale(77), AppUtil.scale(26));
		this.shell.open();
		Display display = parent.getDisplay();
		CountdownTimerTask task = new CountdownTimerTask(this, countdownLabel, display);
		display.timerExec(1000, task);
		// showDialog blocks here, dispatching events, until the shell is disposed.
		while (!this.shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
