/*
 * Passes the canvas's dispose events on to dispatchEvent.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CanvasDisposeListener implements Listener{
		
		private AnimatedImageCanvas canvas;
		 
		CanvasDisposeListener(final AnimatedImageCanvas canvas) {
			this.canvas = canvas;
		}

		public final void handleEvent(final Event event) {
			this.canvas.dispatchEvent(event);
		}
}
