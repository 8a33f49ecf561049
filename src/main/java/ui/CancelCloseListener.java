/*
 * Button handler for a confirm dialog: it stores -1 in that dialog's result and then closes its
 * shell.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelCloseListener extends SelectionAdapter {
  
  private ConfirmDialog dialog;
  
  CancelCloseListener(ConfirmDialog dialog){
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    dialog.result = -1;
    dialog.dialogShell.close();
  }
}
