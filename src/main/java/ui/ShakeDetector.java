/*
 * Starts mouse shake detection on the display by scheduling a ShakeCheckTask, which polls and
 * notifies the given MainUI through ShakeListener.
 */
package ui;

import java.awt.Point;

import org.eclipse.swt.widgets.Display;

// Detects mouse shake gestures and notifies a listener
public final class ShakeDetector {

	private int counter = 0;
	boolean stopped = false;
	ShakeListener listener;

	public ShakeDetector(Display display, MainUI listener) {
		Point[] samples;
		(samples = new Point[5])[0] = new Point();
		
		for (int i = 0; i < 5; ++i) {
			// All five slots share one origin point, so no slopes are computed until four moves
			// have replaced them.
			samples[i] = samples[0];
		}
		
		this.listener = listener;
		ShakeCheckTask checkTask = new ShakeCheckTask(this, samples, display);
		
		if (!stopped) {
			display.timerExec(150, checkTask);
		}
	}
}
