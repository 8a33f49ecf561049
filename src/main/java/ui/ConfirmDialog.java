/*
 * Shows a modal, translated confirmation box centered on its parent. The box reports when an index
 * was created and offers Yes, No and Cancel plus a "don't show again" check box. The caller blocks
 * inside showConfirmDialog, which runs its own event loop until a button listener closes the
 * shell. The listeners get this dialog and write the shared result field, which the method then
 * returns.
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

public final class ConfirmDialog extends Dialog {
	
	/**
	 * Created anew on each showConfirmDialog call; a listener closing it is what ends the event
	 * loop.
	 */
	Shell dialogShell;
	// stays -1 until a button sets it
	int result = -1;
	/**
	 * Package-visible so the Yes listener can read whether the box is ticked.
	 */
	Button dontShowAgain;
	
	private ConfirmDialog(Shell parent, int style) {
		super(parent, SWT.NONE);
	}

	public ConfirmDialog(Shell parent) {
		this(parent, SWT.NONE);
	}

	public final int showConfirmDialog(long stamp) {
		String title = Translator.getInstance().translate("Confirm");
		Shell parent = getParent();
		
		dialogShell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE);
		dialogShell.setText(title);
		dialogShell.setSize(AppUtil.scale(499), AppUtil.scale(181));
		Point pSize = parent.getSize();
		Point pLoc = parent.getLocation();
		Point size = dialogShell.getSize();

		// Centers on the parent: at a scale of one, with the parent at (100, 50) and sized 800x600
		// and the dialog 499x181, x = 100 + 400 - 249 = 251 and y = 50 + 300 - 90 = 260.
		int x = pLoc.x + (pSize.x / 2) - (size.x / 2);
		int y = pLoc.y + (pSize.y / 2) - (size.y / 2);
		dialogShell.setLocation(x, y);

		Label okCancel = new Label(dialogShell, SWT.WRAP);
		okCancel.setBounds(AppUtil.scale(8), AppUtil.scale(10), AppUtil.scale(475), AppUtil.scale(78));
		String timeStr = AppUtil.formatTime(stamp);
		String text = Translator.getInstance().translate("IndexCreateTime") + timeStr + Translator.getInstance().translate("ClauseEnd")
				+ System.getProperty("line.separator") + Translator.getInstance().translate("OKorCancel");
		okCancel.setText(text);

		Button confirmYes = new Button(dialogShell, SWT.NONE);
		confirmYes.setText(Translator.getInstance().translate("Yes"));
		confirmYes.setBounds(AppUtil.scale(240), AppUtil.scale(117), AppUtil.scale(77), AppUtil.scale(26));
		confirmYes.addSelectionListener(new ConfirmDialogSelectionListener(this));
		// Pressing Enter in the dialog selects Yes.
		dialogShell.setDefaultButton(confirmYes);

		Button confirmCancel = new Button(dialogShell, SWT.NONE);
		confirmCancel.setText(Translator.getInstance().translate("Cancel"));
		confirmCancel.setBounds(AppUtil.scale(406), AppUtil.scale(117), AppUtil.scale(77), AppUtil.scale(26));
		confirmCancel.addSelectionListener(new CancelCloseListener(this));

		Button confirmNo = new Button(dialogShell, SWT.NONE);
		confirmNo.setText(Translator.getInstance().translate("No"));
		confirmNo.setBounds(AppUtil.scale(323), AppUtil.scale(117), AppUtil.scale(77), AppUtil.scale(26));
		confirmNo.addSelectionListener(new NoButtonListener(this));

		dontShowAgain = new Button(dialogShell, SWT.CHECK);
		dontShowAgain.setBounds(AppUtil.scale(10), AppUtil.scale(94), AppUtil.scale(473), AppUtil.scale(16));
		dontShowAgain.setText(Translator.getInstance().translate("NotBotherMe"));

		dialogShell.open();

		Display display = parent.getDisplay();

		// Blocks the caller here, dispatching events, until a listener's close() disposes the
		// shell, so result must be written before that close.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) { display.sleep(); }
		}

		return result;
	}
}
