/*
 * When the pointer moves over the dialog's own background rather than an option label, all hover
 * frames are erased.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

final class DialogMouseMoveListener implements MouseMoveListener {
  
  private ConflictDialog dialog;
  
  DialogMouseMoveListener(ConflictDialog dialog){
    this.dialog = dialog;
  }
  
  @Override
  public final void mouseMove(MouseEvent e) {
    dialog.eraseHighlights();
  }
}
