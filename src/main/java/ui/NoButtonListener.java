/*
 * Button handler for a confirm dialog: it stores 3 in that dialog's result and then closes its
 * shell.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NoButtonListener extends SelectionAdapter {
  
  private ConfirmDialog dialog;
  
  NoButtonListener(ConfirmDialog dialog){
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    dialog.result = 3;
    dialog.dialogShell.close();
  }
}
