package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;

/**
 * The listener of the OK button of AboutDialog: disposes the image and
 * closes the dialog.
 */
final class ImageCloseListener extends SelectionAdapter
	{
	private Image image;
	private AboutDialog dialog;
	
	/**
	 * Constructor for the class.
	 *
	 * @param _dialog the dialog to close.
	 * @param _image the image to dispose.
	 */
	ImageCloseListener(AboutDialog _dialog, Image _image)
		{
		dialog = _dialog;
		image = _image;
		}
	
	public final void widgetSelected(SelectionEvent event)
		{
		// The check guards against disposing the image twice if OK is pressed again.
		if(!image.isDisposed())
			{
			image.dispose();
			}
		dialog.shell.close();
		}
	}
