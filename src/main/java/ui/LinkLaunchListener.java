package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * The listener for the handling of links launch of AboutDialog
 */
final class LinkLaunchListener extends SelectionAdapter
	{
	private AboutDialog dialog;
	
	/**
	 * Constructor for the class.
	 *
	 * @param _dialog the dialog holding the link.
	 */
	LinkLaunchListener(AboutDialog _dialog)
		{
		dialog = _dialog;
		}
	
	public final void widgetSelected(SelectionEvent event)
		{
		// Only links carrying non-empty text are launched through the platform's default program.
		if(!event.text.isEmpty())
			{
			Program.launch(event.text);
			}
		}
	}
