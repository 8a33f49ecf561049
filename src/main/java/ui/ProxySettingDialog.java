/*
 * Shows a modal form for the proxy host, port and credentials, filled from the Config values of
 * "config.xml" and written back to them when OK passes its checks. open builds the widgets,
 * restores the saved values and check boxes, lays them out with FormLayout attachments, centers
 * the shell on its parent and runs its own event loop until the shell is disposed. The two check
 * boxes decide which fields are enabled: updateProxyControls enables the host, port and
 * authentication box, then calls updateAuthControls, which enables the credential fields only
 * while that box is both selected and enabled.
 */
package ui;

import i18n.Translator;
import biz.Config;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class provides a user interface of the proxy settings, used for
 * configuring the proxy host, port, and authentication. The user may change
 * the settings and save them for later use.
 *
 */
public final class ProxySettingDialog extends Dialog
	{
	
	/**
	 * Created anew by each call to open; the OK and Cancel listeners close it, which ends the
	 * event loop in open.
	 */
	private Shell shell;
	private Text proxyHostText;
	private Text portText;
	private Text usernameText;
	private Text passwordText;
	private Button enableProxyButton;
	private Button authButton;
	private Button cancelButton;
	private Label proxyLabel;
	private Label portLabel;
	private Label usernameLabel;
	private Label passwordLabel;
	private boolean result = false;
	
	/**
	 * Defaults of the style are being used here.
	 *
	 * @param parent the parent of the dialog.
	 */
	private ProxySettingDialog(Shell parent, int style)
		{
		// Whatever style the caller passes, the superclass receives SWT.NONE.
		super(parent, SWT.NONE);
		}
	
	public ProxySettingDialog(final Shell parent)
		{
		this(parent, SWT.NONE);
		}
	
	/**
	 * Open the dialog as modal and return when it closes, using a SWT event
	 * loop.
	 *
	 * @return the result flag, which is never set and stays false.
	 */
	public final boolean open()
		{
		Shell parent = getParent();
		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.ON_TOP |
				SWT.TITLE);
		FormLayout layout = new FormLayout();
		layout.marginLeft = AppUtil.scale(10);
		layout.marginTop = AppUtil.scale(10);
		layout.marginRight = AppUtil.scale(10);
		layout.marginBottom = AppUtil.scale(10);
		shell.setLayout(layout);
		
		Translator.getInstance();
		shell.setText(Translator.translate("ProxySetting"));
		
		/**
		 * OK button for saving the settings.
		 */
		Button okButton = new Button(shell, SWT.NONE);
		// Both checks below run before anything is written: when one fails, a message box is shown
		// and the listener returns, so Config is untouched and the dialog stays open for
		// correction.
		okButton.addListener(SWT.Selection, (event) ->
			{
			String proxyHost = proxyHostText.getText();
			String port = portText.getText();
			boolean _enableProxy =
					enableProxyButton.getSelection();
			
			// do not save if user failed to provide a valid proxy host or port.
			if(_enableProxy && (proxyHost.trim().isEmpty()
					|| port.trim().isEmpty()))
				{
				MessageBox msgBox = new
						MessageBox(shell, SWT.OK |
						SWT.ICON_INFORMATION);
				Translator.getInstance();
				msgBox.setMessage(Translator.translate("ProxyPortNotEmpty"));
				msgBox.open();
				return;
				}
			String username = usernameText.getText();
			String password = passwordText.getText();
			// Authentication counts only when its box is selected and also enabled; because
			// updateProxyControls disables the box while the proxy is off, a ticked box with the
			// proxy off skips the credential check and is saved as "0".
			boolean authentication =
					authButton.getSelection() && authButton.getEnabled() ? true : false;
			
			// do not save if user failed to provide a valid username or
			// password when authentication is required.
			if(authentication &&
					(username.trim().isEmpty() ||
							password.trim().isEmpty()))
				{
				MessageBox msgBox = new
						MessageBox(shell, SWT.OK |
						SWT.ICON_INFORMATION);
				Translator.getInstance();
				msgBox.setMessage(Translator.translate("UserPassNotEmpty"));
				msgBox.open();
				return;
				}
			
			// Host and port are stored even when the proxy is disabled, so they reappear the next
			// time the dialog opens; the host is trimmed but the port is stored as typed, so "
			// 8080" keeps its leading space.
			Config.getInstance("config.xml");
			Config.setProxyHost(proxyHost.trim());
			Config.getInstance("config.xml");
			Config.setProxyPort(port);
			if(_enableProxy)
				{
				Config.getInstance("config.xml");
				// Flags are stored as the strings "1" and "0"; open reads them back by comparing
				// with "1".
				Config.setProxyEnabled("1");
				} else
				{
				Config.getInstance("config.xml");
				Config.setProxyEnabled("0");
				}
			Config.getInstance("config.xml");
			// Username and password are stored whether or not authentication is on, so a later
			// re-enable finds them filled in.
			Config.setProxyUsername(username);
			Config.getInstance("config.xml");
			Config.setProxyPassword(password);
			if(authentication)
				{
				Config.getInstance("config.xml");
				Config.setProxyAuth("1");
				} else
				{
				Config.getInstance("config.xml");
				Config.setProxyAuth("0");
				}
			// All values are set first and saved in one call, and only then is the shell closed.
			Config.getInstance("config.xml").save();
			shell.close();
			
			});
		okButton.setText("OK");
		
		// putting different components onto the dialog.
		proxyLabel = new Label(shell, SWT.WRAP);
		proxyHostText = new Text(shell, SWT.BORDER);
		portLabel = new Label(shell, SWT.WRAP);
		portText = new Text(shell, SWT.BORDER);
		enableProxyButton = new Button(shell, SWT.CHECK);
		cancelButton = new Button(shell, SWT.NONE);
		// Each toggle of a check box re-runs the enabling rules, so the fields follow the boxes
		// while the dialog is open.
		enableProxyButton.addListener(SWT.Selection, (event) ->
			{
			updateProxyControls();
			});
		authButton = new Button(shell, SWT.CHECK);
		authButton.addListener(SWT.Selection, (event) ->
			{
			updateAuthControls();
			});
		usernameLabel = new Label(shell, SWT.WRAP);
		usernameText = new Text(shell, SWT.BORDER);
		passwordLabel = new Label(shell, SWT.WRAP);
		passwordText = new Text(shell, SWT.BORDER | SWT.PASSWORD);
		
		Translator.getInstance();
		proxyLabel.setText(Translator.translate("Proxy"));
		Translator.getInstance();
		portLabel.setText(Translator.translate("Port"));
		Translator.getInstance();
		enableProxyButton.setText(Translator.translate("EnableProxy"));
		Translator.getInstance();
		authButton.setText(Translator.translate("Authen"));
		Translator.getInstance();
		usernameLabel.setText(Translator.translate("Username"));
		Translator.getInstance();
		passwordLabel.setText(Translator.translate("Password"));
		
		// retrieving the proxy configuration
		Config.getInstance("config.xml");
		// The Config getters must not return null here, because SWT's Text.setText rejects a null
		// argument.
		String host = Config.getProxyHost();
		proxyHostText.setText(host);
		
		Config.getInstance("config.xml");
		String port = Config.getProxyPort();
		portText.setText(port);
		
		Config.getInstance("config.xml");
		String username = Config.getProxyUsername();
		usernameText.setText(username);
		
		Config.getInstance("config.xml");
		String password = Config.getProxyPassword();
		passwordText.setText(password);
		
		/**
		 * Cancel button for closing the dialog without saving any
		 * changes.
		 */
		cancelButton.addListener(SWT.Selection, (event) ->
			{
			shell.close();
			});
		Translator.getInstance();
		cancelButton.setText(Translator.translate("Cancel"));
		
		// restore the proxy and authentication check boxes.
		Config.getInstance("config.xml");
		// Any value other than the string "1", null included, leaves the box unticked.
		if("1".equals(Config.getProxyEnabled()))
			{
			enableProxyButton.setSelection(true);
			} else
			{
			enableProxyButton.setSelection(false);
			}
		
		Config.getInstance("config.xml");
		if("1".equals(Config.getProxyAuth()))
			{
			authButton.setSelection(true);
			} else
			{
			authButton.setSelection(false);
			}
		
		// Runs after both boxes are restored, so the first enabled state of every field matches
		// the saved settings.
		updateProxyControls();
		
		// enableProxyButton gets no FormData, so it sits at the top-left inside the form margins
		// and each row is attached below it.
		FormData proxyLabelFormData = new FormData();
		proxyLabelFormData.top = new FormAttachment(
				enableProxyButton, AppUtil.scale(10));
		
		proxyLabel.setLayoutData(proxyLabelFormData);
		
		FormData hostFormData = new FormData();
		hostFormData.left = new FormAttachment(proxyLabel,
				AppUtil.scale(30));
		hostFormData.top = new FormAttachment(proxyLabel, 0,
				SWT.CENTER);
		hostFormData.width = 140;
		proxyHostText.setLayoutData(hostFormData);
		
		FormData portLabelFormData = new FormData();
		portLabelFormData.left = new FormAttachment(proxyHostText,
				AppUtil.scale(20));
		portLabelFormData.top = new FormAttachment(proxyHostText, 0,
				SWT.CENTER);
		portLabel.setLayoutData(portLabelFormData);
		
		FormData portFormData = new FormData();
		portFormData.left = new FormAttachment(portLabel,
				AppUtil.scale(35));
		portFormData.width = 80;
		portFormData.top = new FormAttachment(portLabel, 0,
				SWT.CENTER);
		portText.setLayoutData(portFormData);
		
		FormData authButtonFormData = new FormData();
		authButtonFormData.top = new FormAttachment(proxyLabel,
				AppUtil.scale(10));
		authButton.setLayoutData(authButtonFormData);
		
		FormData usernameLabelFormData = new FormData();
		usernameLabelFormData.top = new FormAttachment(authButton,
				AppUtil.scale(10));
		usernameLabel.setLayoutData(usernameLabelFormData);
		
		FormData nameFormData = new FormData();
		nameFormData.left = new FormAttachment(usernameLabel,
				AppUtil.scale(20));
		nameFormData.top = new FormAttachment(usernameLabel, 0,
				SWT.CENTER);
		nameFormData.width = 140;
		usernameText.setLayoutData(nameFormData);
		
		FormData pwdLabelFormData = new FormData();
		pwdLabelFormData.left = new FormAttachment(usernameText,
				AppUtil.scale(20));
		pwdLabelFormData.top = new FormAttachment(usernameText, 0,
				SWT.CENTER);
		passwordLabel.setLayoutData(pwdLabelFormData);
		
		FormData pwdFormData = new FormData();
		pwdFormData.left = new FormAttachment(passwordLabel,
				AppUtil.scale(20));
		pwdFormData.width = 80;
		pwdFormData.top = new FormAttachment(passwordLabel, 0,
				SWT.CENTER);
		passwordText.setLayoutData(pwdFormData);
		
		FormData cancelFormData = new FormData();
		cancelFormData.top = new FormAttachment(passwordText,
				AppUtil.scale(10));
		// Cancel's right edge is aligned with the right edge of the password field, the rightmost
		// control of the last row.
		cancelFormData.right = new FormAttachment(passwordText, 0,
				SWT.RIGHT);
		cancelFormData.width = 100;
		cancelButton.setLayoutData(cancelFormData);
		
		FormData okFormData = new FormData();
		okFormData.width = 100;
		okFormData.top = new FormAttachment(cancelButton, 0,
				SWT.CENTER);
		// The offset is taken from Cancel's left edge: with width 100 it is -110, so OK spans from
		// 110 to 10 pixels left of Cancel, leaving a 10-pixel gap.
		okFormData.left = new FormAttachment(cancelButton, -okFormData.width - 10,
				SWT.LEFT);
		okButton.setLayoutData(okFormData);
		
		// Packing happens after every FormData is set, so the computed size covers all
		// attachments.
		shell.pack(true);
		
		/**
		 * Set the position of the dialog to the center of the
		 * parent window.
		 */
		Point parentSize = parent.getSize();
		Point curLoc = parent.getLocation();
		Point mySize = shell.getSize();
		
		// Centers on the parent: for a parent at x 100 with width 800 and a dialog 400 wide, x is
		// 100 + 400 - 200 = 300.
		shell.setLocation(curLoc.x + parentSize.x / 2 -
				mySize.x / 2, curLoc.y + parentSize.y / 2 -
				mySize.y / 2);
		shell.open();
		
		// start the SWT event loop
		Display display = parent.getDisplay();
		// Blocks the caller until OK, with valid input, or Cancel closes the shell; the shell
		// style has no SWT.CLOSE.
		while(!shell.isDisposed())
			{
			if(!display.readAndDispatch())
				{
				display.sleep();
				}
			}
		return result;
		}
	
	/**
	 * This routine updates the proxy controls. In the case of proxy enabled,
	 * enable proxy and authentication option; or disable all these two
	 * options.
	 */
	private void updateProxyControls()
		{
		if(enableProxyButton.getSelection())
			{
			proxyLabel.setEnabled(true);
			proxyHostText.setEnabled(true);
			portLabel.setEnabled(true);
			portText.setEnabled(true);
			authButton.setEnabled(true);
			} else
			{
			proxyLabel.setEnabled(false);
			proxyHostText.setEnabled(false);
			portLabel.setEnabled(false);
			portText.setEnabled(false);
			authButton.setEnabled(false);
			}
		
		// Must come after the setEnabled calls above, because updateAuthControls reads
		// authButton.getEnabled: unticking the proxy disables the box and therefore the credential
		// fields, even while the box stays ticked.
		updateAuthControls();
		}
	
	/**
	 * This method updates the controls for authentication. It will
	 * enable authentication option, or disable it.
	 */
	private void updateAuthControls()
		{
		// Same rule as in the OK listener; keeping both alike means fields that are disabled are
		// never validated as required.
		boolean authentication =
				authButton.getSelection() && authButton.getEnabled() ? true : false;
		
		if(authentication)
			{
			usernameLabel.setEnabled(true);
			usernameText.setEnabled(true);
			passwordLabel.setEnabled(true);
			passwordText.setEnabled(true);
			} else
			{
			usernameLabel.setEnabled(false);
			usernameText.setEnabled(false);
			passwordLabel.setEnabled(false);
			passwordText.setEnabled(false);
			}
		}
	}
