/*
 * Skip button handler for the conflict dialog: it sets the result to -1, frees the shared icon
 * image and closes the shell so that open returns.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SkipButtonListener extends SelectionAdapter {

 private ConflictDialog dialog;
 
 SkipButtonListener(ConflictDialog dialog){
  this.dialog = dialog;
 }
 
 @Override
 public final void widgetSelected(SelectionEvent e) {
  ConflictDialog.result = -1;

  if (ConflictDialog.image != null) {
   ConflictDialog.image.dispose();
   ConflictDialog.image = null;
  }

  dialog.shell.close();
 }
}
