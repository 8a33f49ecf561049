/*
 * Routes each paint event of the canvas to paintImage, which draws the current image scaled.
 */
package ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class CanvasPaintListener implements PaintListener {		
		
		 private AnimatedImageCanvas canvas;
		 
		 CanvasPaintListener(final AnimatedImageCanvas canvas) {
			 this.canvas = canvas;
		 }

		public final void paintControl(final PaintEvent event) {
			this.canvas.paintImage(event);
		}
}
