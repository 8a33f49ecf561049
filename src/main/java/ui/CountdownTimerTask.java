package ui;

import i18n.Translator;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Counts the shutdown countdown down once a second on the dialog's label. At zero it marks the
 * dialog so that the shutdown goes ahead and closes it; Cancel closes the dialog first, which
 * ends the countdown.
 *
 */
final class CountdownTimerTask implements Runnable
	{
	/** The length of the countdown in seconds. */
	static int seconds = 30;
	
	private Label label;
	private Display display;
	private CountdownDialog dialog;
	
	CountdownTimerTask(CountdownDialog _dialog, final Label _label, final Display _display)
		{
		dialog = _dialog;
		label = _label;
		display = _display;
		}
	
	/**
	 * One tick of the countdown.
	 *
	 */
	@Override
	public final void run()
		{
		// The counter rises before the disposed check. With seconds 30 the label shows 29 down to
		// 1, and the thirtieth tick sets timeUp instead of showing 0.
		dialog.counter++;
		// A disposed label means the dialog was closed (Cancel), so the countdown stops.
		if(label == null || label.isDisposed())
			{
			return;
			}
		
		if(dialog.counter >= seconds)
			{
			dialog.timeUp = true;
			dialog.shell.close();
			return;
			}
		label.setText(Translator.getInstance().translate("CounterDown") + " " + (seconds - dialog.counter));
		// The task re-arms itself only while the countdown runs, so each return above ends the
		// timer.
		display.timerExec(1000, this);
		}
	}
