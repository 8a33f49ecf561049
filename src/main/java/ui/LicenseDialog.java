/*
 * Shows a modal license dialog and reports whether the user ended it registered. showDialog builds
 * the shell, chooses the message from the days left and lays the buttons in a row, then runs the
 * event loop until the shell is disposed and returns registered. Register reveals a hidden key
 * field, proxy link and Validate button. Validate checks the key through LicenseService, and on
 * success it stores the key in config.xml, activates it and closes the dialog. Cancel closes the
 * dialog with registered false.
 */
package ui;

import biz.Config;
import biz.LicenseService;
import i18n.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class LicenseDialog extends Dialog {

	/**
	 * A negative value means the trial has expired; the expired message shows its absolute value.
	 */
	private long daysLeft;
	private Label messageLabel;
	private Text licenseText;
	Shell shell;
	private Button validateButton;
	private Link proxyLink;
	/**
	 * Set true when showDialog starts. In this file only Cancel sets it false, and a successful
	 * validation sets it true again.
	 */
	boolean registered;

	public LicenseDialog(Shell parent, long days) {
		this(parent, SWT.NONE, days);

	}

	private LicenseDialog(Shell parent, int style, long days) {
		super(parent, SWT.NONE);
		this.daysLeft = days;
	}

	public final boolean showDialog() {
		registered = true;
		Shell parent = this.getParent();
		int style = SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL;
		Config.load("config.xml");

		if (Config.getResizable() > 0)
			style |= SWT.RESIZE;

		shell = new Shell(parent, style);
		// Keeps Escape from closing the dialog.
		shell.addListener(SWT.Traverse, new EscapeListener(this));
		
		String title = "";
		Config.load("config.xml");
		// Start mode 1 adds the agent suffix to the title, 0 adds the client suffix, and any other
		// value adds none.
		if ("1".equals(Config.getStartMode()))
			title = Translator.getInstance().translate("Title")
					+ Translator.getInstance().translate("Version")
					+ Translator.getInstance().translate("TitleAgent");
		else {
			Config.load("config.xml");
			if ("0".equals(Config.getStartMode()))
				title = Translator.getInstance().translate("Title")
						+ Translator.getInstance().translate("Version")
						+ Translator.getInstance().translate("TitleClient");
			else
				title = Translator.getInstance().translate("Title")
						+ Translator.getInstance().translate("Version");
		}
		shell.setText(title);
		FormLayout layout = new FormLayout();

		layout.marginLeft = AppUtil.scale(10);
		layout.marginTop = AppUtil.scale(10);
		layout.marginRight = AppUtil.scale(10);
		layout.marginBottom = AppUtil.scale(10);
		shell.setLayout(layout);

		messageLabel = new Label(shell, SWT.WRAP);
		// While days remain, a notice setting of none shows the welcome text, and any other
		// setting shows the notice text in fixed scaled bounds. After expiry the Expired text is
		// formatted with the day count made positive, so -3 shows 3.
		if (daysLeft >= 0) {
			Config.load("config.xml");
			if ("none".equals(Config.getNoticeSetting())) {
				boolean forcePro = AppUtil.forcePro;
				messageLabel.setText(Translator.getInstance().translate(
						"Welcome"));
			} else {
				boolean forcePro = AppUtil.forcePro;
				
				final int TRIAL_LABEL_TOP = 6, TRIAL_LABEL_LEFT = 5, TRIAL_LABEL_WIDTH = 515, TRIAL_LABEL_HEIGHT = 107;
				messageLabel.setBounds(AppUtil.scale(TRIAL_LABEL_LEFT), AppUtil
						.scale(TRIAL_LABEL_TOP), AppUtil
						.scale(TRIAL_LABEL_WIDTH),
						AppUtil.scale(TRIAL_LABEL_HEIGHT));
				messageLabel.setText(Translator.getInstance().translate(
						"Notice"));

			}
		} else
			messageLabel.setText(String.format(
					Translator.getInstance().translate("Expired"),
					Math.abs(daysLeft)));

		final Button btnRegister = new Button(shell, SWT.NONE);

		// Runs at click time, when licenseText, proxyLink and validateButton already exist, so it
		// can attach them below the buttons. The key field spans the message width, the link sits
		// under it, and Validate lines up with the link at the field's right edge.
		btnRegister.addListener(SWT.Selection, (Event arg0) -> {
			FormData data;
			data = new FormData();
			data.top = new FormAttachment(btnRegister, AppUtil.scale(10));
			data.left = new FormAttachment(messageLabel, 0, SWT.LEFT);
			data.right = new FormAttachment(messageLabel, 0, SWT.RIGHT);
			licenseText.setLayoutData(data);

			data = new FormData();
			data.top = new FormAttachment(licenseText, AppUtil.scale(10));
			proxyLink.setLayoutData(data);

			data = new FormData();
			data.top = new FormAttachment(proxyLink, 0, SWT.CENTER);
			data.right = new FormAttachment(licenseText, 0, SWT.RIGHT);
			data.width = 80;
			validateButton.setLayoutData(data);
			licenseText.setVisible(true);
			proxyLink.setVisible(true);
			validateButton.setVisible(true);
			shell.pack(true);
			// Prefills the field with the stored key unless it is empty or the none placeholder.
			Config.load("config.xml");
			String org = Config.getLicenseKey();
			if (!(org.isEmpty() || org.equals("none")))
				licenseText.setText(org);
		});

		btnRegister.setText(Translator.getInstance().translate("Register"));

		final Button btnCancel = new Button(shell, SWT.NONE);
		btnCancel.addListener(SWT.Selection, (Event arg0) -> {
			registered = false;
			shell.close();
		});
		btnCancel.setText(Translator.getInstance().translate("Cancel"));
		Button btnNewButton = null;
		// The trial button exists only before expiry; its text puts the configured trial day count
		// between two translated parts.
		if (daysLeft >= 0) {
			btnNewButton = new Button(shell, SWT.NONE);
			btnNewButton.addSelectionListener(new ClosePanelSelectionListener(
					this));
			boolean forcePro = AppUtil.forcePro;
			btnNewButton.setText(Translator.getInstance().translate(
					"Trial1")
					+ (Config.load("config.xml").getTrialDays())
					+ Translator.getInstance().translate("Trial2"));
		}
		validateButton = new Button(shell, SWT.NONE);
		// An empty key fails with the Wronglic message without calling LicenseService. Otherwise
		// the result code for the trimmed key picks the message: 2 and 3 count as success, and any
		// code not listed gives GeneralError.
		validateButton.addListener(SWT.Selection, (Event arg0) -> {
			// do verification of license
			String res = "", code = "Wronglic";
			boolean success = true;
			if (licenseText.getText().isEmpty())
				success = false;
			else {
				res = LicenseService.validate(licenseText.getText().trim());

				if ("0".equals(res)) {
					success = false;
					code = "Wronglic";
				} else if ("1".equals(res)) {
					success = false;
					code = "AllLicUsed";
				} else if ("2".equals(res)) {
					success = true;
					code = "Thankyou";
				} else if ("3".equals(res)) {
					success = true;
					code = "Thankyou";
				} else if ("99".equals(res)) {
					success = false;
					code = "ServerError";
				} else if ("100".equals(res)) {
					success = false;
					code = "OfflineError";
				} else if ("999".equals(res)) {
					success = false;
					code = "ServerError";
				} else {
					success = false;
					code = "GeneralError";
				}
			}
			// On success the field text is stored untrimmed as the license key and config.xml is
			// saved. The key is then activated and registered is set before the shell closes. On
			// failure the dialog stays open.
			if (success) {
				MessageBox alert = new MessageBox(shell, SWT.ICON_INFORMATION
						| SWT.OK);
				alert.setMessage(Translator.getInstance().translate(code));
				alert.open();
				
				Config.load("config.xml");
				Config.setLicenseKey(licenseText.getText());
				Config.load("config.xml");
				Config.save("config.xml");
				
				LicenseService.activate(licenseText.getText());
				registered = true;
				shell.close();
				return;
			} else {
				MessageBox alert = new MessageBox(shell, SWT.ICON_INFORMATION
						| SWT.OK);
				alert.setMessage(Translator.getInstance().translate(code));
				alert.open();
				return;
			}
		});

		licenseText = new Text(shell, SWT.BORDER);
		licenseText.setMessage(Translator.getInstance().translate("LicenseKey"));
		proxyLink = new Link(shell, SWT.NONE);
		String proxyText = Translator.getInstance().translate("ProxySetting");
		proxyLink.setText("<a>" + proxyText + "</a>");
		validateButton.setText(Translator.getInstance().translate("Validate"));
		// Opens the proxy settings dialog over this shell.
		proxyLink.addListener(SWT.Selection, (Event arg0) -> {
			ProxySettingDialog dlg = new ProxySettingDialog(shell);
			dlg.open();
		});
		// The key field, link and Validate button have no place until Register is pressed.
		licenseText.setVisible(false);
		proxyLink.setVisible(false);
		validateButton.setVisible(false);

		final Button buyNowButton = new Button(shell, SWT.NONE);
		buyNowButton.addListener(SWT.Selection, (Event arg0) -> {
			String url = Translator.getInstance().translate("onlinebuy");
			Program.launch(url);
		});
		buyNowButton.setText(Translator.getInstance().translate("Buy"));

		FormData data;
		
		int TRIAL_LABEL_SIZE = 540, TRIAL_CANCEL_REG_WIDTH = 100, TRIAL_FORM_DIST = 10, REG_BUTTON_WIDTH = 135, TRIAL_BUTTON_WIDTH = 175;
		data = new FormData();
		data.width = TRIAL_LABEL_SIZE;
		messageLabel.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(messageLabel, AppUtil.scale(TRIAL_FORM_DIST));
		data.right = new FormAttachment(messageLabel, 0, SWT.RIGHT);
		data.width = TRIAL_CANCEL_REG_WIDTH;
		buyNowButton.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(messageLabel, AppUtil.scale(TRIAL_FORM_DIST));
		data.width = TRIAL_CANCEL_REG_WIDTH;
		// Each button's left edge is set TRIAL_FORM_DIST plus its own width to the left of its
		// right neighbour's left edge. With width 100, Cancel's left edge is at Buy's minus 110,
		// so its right edge sits 10 left of Buy. The buttons therefore run right to left from Buy,
		// which is aligned to the label's right side.
		data.left = new FormAttachment(buyNowButton,
				-TRIAL_FORM_DIST - data.width, SWT.LEFT);
		btnCancel.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(messageLabel, AppUtil.scale(TRIAL_FORM_DIST));
		data.width = REG_BUTTON_WIDTH;
		data.left = new FormAttachment(btnCancel, -TRIAL_FORM_DIST
				- data.width, SWT.LEFT);
		btnRegister.setLayoutData(data);

		// Skipped after expiry, when no trial button was made.
		if (btnNewButton != null && !btnNewButton.isDisposed()) {
			data = new FormData();
			data.top = new FormAttachment(messageLabel, AppUtil.scale(TRIAL_FORM_DIST));
			data.width = TRIAL_BUTTON_WIDTH;
			data.left = new FormAttachment(btnRegister, -TRIAL_FORM_DIST
					- data.width, SWT.LEFT);
			btnNewButton.setLayoutData(data);
		}

		shell.pack(true);

		Point pp = parent.getSize(); // parent size
		Point pLoc = parent.getLocation(); // screen offset of parent
		Point s = shell.getSize(); // window size
		// Centers the dialog on its parent: a parent at x 100 that is 800 wide, with a shell 400
		// wide, gives x = 100 + 400 - 200 = 300.
		shell.setLocation(pLoc.x + (pp.x / 2) - (s.x / 2), pLoc.y + (pp.y / 2)
				- (s.y / 2));

		shell.open();

		Display display = parent.getDisplay();

		// Pumps events until the shell is disposed, so showDialog returns only after the dialog
		// has closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return registered;
	}


}
