package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog is created to fill the gap of the SWT messagebox that
 * cannot be shut down automatically by timer.
 *
 */
public final class TimedMessageDialog extends Dialog
	{
	Shell shell;
	int tickCount;
	
	/**
	 * Instantiate a new dialog.
	 *
	 * @param parent the parent of the new shell.
	 */
	private TimedMessageDialog(Shell parent, int style)
		{
		super(parent, SWT.NONE);
		}
	
	public TimedMessageDialog(final Shell parent)
		{
		this(parent, SWT.NONE);
		}
	
	/**
	 * Show the message box.
	 *
	 * @param message customized message string that will appear as the content of
	 *                the dialog.
	 */
	public final void showMessage(String message)
		{
		// Get the parent
		Shell parent = getParent();

		// Create the shell
		shell = new Shell(parent, SWT.TITLE);
		
		// Close the shell when it is deactivated
		shell.addListener(SWT.Deactivate, new ShellCloseListener(this));
		
		// Set its size
		shell.setSize(AppUtil.scale(455),
				AppUtil.scale(118) );
		
		// Position the shell
		Point parentSize = parent.getSize();
		Point parentLocation = parent.getLocation();
		Point mySize = shell.getSize();
		
		// Centers the dialog on its parent. For example, a parent at x=100 with width 800 and a
		// 455-wide dialog give x = 100 + 400 − 227 = 273.
		shell.setLocation(parentLocation.x + parentSize.x / 2 -
				mySize.x / 2, parentLocation.y + parentSize.y / 2 -
				mySize.y / 2);
		
		// Add label to show the message
		final Label lbl = new Label(shell, SWT.WRAP);
		lbl.setBounds(AppUtil.scale(8), AppUtil.scale(10),
				AppUtil.scale(429),
				AppUtil.scale(40));
		lbl.setText(message);
		
		// Show the shell
		shell.open();
		
		// Get the display to add a timer
		Display display = parent.getDisplay();
		
		// Set the task to close the shell
		display.timerExec(500, new TimerCloseTask(this, lbl, display));
		
		// Blocks the caller until the shell is disposed by the timer or by deactivation.
		while(!shell.isDisposed())
			{
			if(!display.readAndDispatch())
				{
				display.sleep();
				}
			}
		}
	
	}
