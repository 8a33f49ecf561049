package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Forwards dispose events to the canvas.
 */
final class CanvasEventListener implements Listener{
		
		private AnimatedImageCanvas canvas;
		 
		CanvasEventListener(final AnimatedImageCanvas canvas) {
			this.canvas = canvas;
		}

		public final void handleEvent(final Event event) {
			this.canvas.dispatchEvent(event);
		}
}
