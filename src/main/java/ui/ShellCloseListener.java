package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener that closes the dialog's shell.
 *
 */
final class ShellCloseListener implements Listener
	{
	private TimedMessageDialog dialog;
	
	/**
	 * Constructor for the class.
	 *
	 * @param _dialog the dialog to close.
	 */
	ShellCloseListener(TimedMessageDialog _dialog)
		{
		dialog = _dialog;
		}
	
	@Override
	public final void handleEvent(Event event)
		{
		// Fires on SWT.Deactivate, so clicking elsewhere dismisses the message.
		dialog.shell.close();
		}
	
	}
