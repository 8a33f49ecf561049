package ui;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * About dialog: a standard dialog with a picture and a message whose links
 * can be opened.
 *
 */
public final class AboutDialog extends Dialog
	{
	
	private Object result;
	protected Shell shell;
	private String message;
	private String imagePath;
	
	/**
	 * Defaults of the style are being used here.
	 *
	 * @param parent the parent of about dialog.
	 */
	private AboutDialog(Shell parent, int style)
		{
		// The style argument is ignored; the dialog always uses SWT.NONE.
		super(parent, SWT.NONE);
		}
	
	public AboutDialog(final Shell parent)
		{
		this(parent, SWT.NONE);
		}
	
	/**
	 * Set the any given string for the detail text field.
	 *
	 * @param _message the text shown in the dialog.
	 */
	public final void setMessage(String _message)
		{
		message = _message;
		}
	
	/**
	 * Set the resource path of the image shown in the dialog.
	 *
	 * @param _imagePath the resource path of the image.
	 */
	public final void setImagePath(String _imagePath)
		{
		imagePath = _imagePath;
		}
	
	/**
	 * Create the contents of the about dialog, open it and wait until it is
	 * closed.
	 *
	 * @return the result, which is never set.
	 */
	public final Object show()
		{
		try
			{
			shell = new Shell(getParent(), SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE);
			shell.setText(getText());
			GridLayout layout = new GridLayout();
			layout.marginTop = AppUtil.scale(5);
			layout.marginWidth = AppUtil.scale(10);
			layout.horizontalSpacing = AppUtil.scale(10);
			layout.numColumns = 2;
			shell.setLayout(layout);
			
			// set the image on the left
			Label lbl = new Label(shell, SWT.NONE);
			GridData gridData = new GridData();
			gridData.widthHint = AppUtil.scale(74);
			gridData.verticalAlignment = SWT.TOP;
			lbl.setLayoutData(gridData);
			
			// If the image resource is missing, the exception is swallowed and the remaining
			// widgets are not created, but the shell still opens.
			InputStream is = this.getClass().getResource(imagePath).openStream();
			Image photo = new Image(getParent().getDisplay(), is);
			is.close();
			lbl.setImage(photo);
			shell.addDisposeListener(e -> photo.dispose());
			
			// set text area for detailed information
			Link text = new Link(shell, SWT.NONE);
			gridData = new GridData();
			gridData.widthHint = AppUtil.scale(400);
			text.setLayoutData(gridData);
			
			//set OK button for closing the dialog.
			Button btn = new Button(shell, SWT.NONE);
			btn.
					addSelectionListener(new ImageCloseListener(this, photo));
			gridData = new GridData();
			gridData.widthHint = AppUtil.scale(100);
			gridData.horizontalAlignment = SWT.CENTER;
			gridData.horizontalSpan = 2;
			btn.setText("OK");
			btn.setLayoutData(gridData);
			
			text.setText(message);
			text.addSelectionListener(new LinkLaunchListener(this));
			shell.pack();
			
			// position the dialog on the center of the screen.
			Monitor smon = Display.getDefault().getPrimaryMonitor();
			Rectangle sbound = smon.getBounds();
			Rectangle dbound = shell.getBounds();
			
			// Centers the dialog on the primary monitor. For example, a 1920-wide screen and a
			// 500-wide dialog give x = 710.
			int x = sbound.x + (sbound.width - dbound.width) / 2;
			int y = sbound.y + (sbound.height - dbound.height) / 2;
			
			shell.setLocation(x, y);
			
			}
		catch(Exception ex) {
			}
		
		// open the dialog.
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while(!shell.isDisposed())
			{
			if(!display.readAndDispatch())
				{
				display.sleep();
				}
			}
		
		// result is never assigned, so this returns null.
		return result;
		}
	
	}
