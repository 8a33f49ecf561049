package ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Logic to close the dialogue after a given timeout.
 *
 */
final class TimerCloseTask implements Runnable
	{
	
	private Label label;
	private Display display;
	private TimedMessageDialog dialog;
	
	TimerCloseTask(TimedMessageDialog _dialog, final Label _label, final Display _display)
		{
		dialog = _dialog;
		label = _label;
		display = _display;
		}
	/**
	 * Logic to close the dialogue after a given timeout.
	 *
	 */
	@Override
	public final void run()
		{
		dialog.tickCount++;
		// A disposed label means the shell is already closed, for example by deactivation, so the
		// timer stops rescheduling itself.
		if(label == null || label.isDisposed())
			{
			return;
			}

		// Close the shell after 1.5 seconds (3 ticks)
		if(dialog.tickCount >= 3)
			{
			dialog.shell.close();
			return;
			}
		// Rearms for the next 500 ms tick; nothing is scheduled once closed.
		display.timerExec(500, this);
		}
	}
