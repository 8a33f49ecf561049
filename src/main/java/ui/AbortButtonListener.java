/*
 * Cancel button handler for the conflict dialog: it sets the result to 0, frees the shared icon
 * image and closes the shell.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AbortButtonListener extends SelectionAdapter {
  
  private ConflictDialog dialog;
  
  AbortButtonListener(ConflictDialog dialog){
    this.dialog = dialog;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    ConflictDialog.result = 0;

    if (ConflictDialog.image != null) {
     ConflictDialog.image.dispose();
     ConflictDialog.image = null;
    }

    // Closing ends the event loop in open, which then returns the result set above.
    dialog.shell.close();
  }
}
