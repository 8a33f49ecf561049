/*
 * Hover handler for the overwrite option: it erases all option frames, then draws a red frame one
 * pixel outside the overwrite label's bounds.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

final class OverwriteMouseMoveListener implements MouseMoveListener {
  
  private ConflictDialog dialog;
  
  OverwriteMouseMoveListener(ConflictDialog dialog){
    this.dialog = dialog;
  }
  
  @Override
  public final void mouseMove(MouseEvent e) {
   GC gc = dialog.eraseHighlights();
   // A new Color each move; it is disposed once the frame is drawn.
   Color redColor = new Color(null, 255, 0, 0);
   gc.setForeground(redColor);
   Rectangle rect = ConflictDialog.overwriteLabel.getBounds();
   gc.drawRectangle(new Rectangle(rect.x - 1, rect.y - 1, rect.width + 1, rect.height + 1));
   // The caller owns the GC that eraseHighlights returns, so it is disposed here.
   gc.dispose();
   redColor.dispose();
  }
}
