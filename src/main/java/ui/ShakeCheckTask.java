/*
 * Polls the mouse position every 150 ms into a five-point sliding window and calls the detector's
 * listener on a shake. A shake is a roughly straight run of moves that reverses direction, judged
 * from the squared distance of each sample from the oldest one. Checks run only when Config,
 * reloaded on each tick, has hot key mode 2 and AppUtil.platformType is 2.
 */
package ui;

import java.awt.MouseInfo;
import java.awt.Point;

import org.eclipse.swt.widgets.Display;

import biz.Config;

// Runnable task to check for mouse shake gestures
final class ShakeCheckTask implements Runnable {

	private Point[] samples;
	private Display display;
	private ShakeDetector detector;

	ShakeCheckTask(ShakeDetector detector, Point[] samples, Display display) {
		this.detector = detector;
		this.samples = samples;
		this.display = display;
	}

	@Override
	public final void run() {
		Config.load("config.xml");
		
		if (Config.getHotKeyMode() == 2 && AppUtil.platformType == 2) {
			Point location = MouseInfo.getPointerInfo().getLocation();
			// Shifts the window left, so index 4 always holds the newest position.
			samples[0] = samples[1];
			samples[1] = samples[2];
			samples[2] = samples[3];
			samples[3] = samples[4];
			samples[4] = location;
			
			// Consecutive x values must differ, so each slope has a nonzero denominator.
			if (samples[1].x != samples[0].x && samples[2].x != samples[1].x && samples[3].x != samples[2].x && samples[4].x != samples[3].x) {
				float slope1 = (float)(samples[1].y - samples[0].y) / (float)(samples[1].x - samples[0].x);
				float slope2 = (float)(samples[2].y - samples[1].y) / (float)(samples[2].x - samples[1].x);
				float slope3 = (float)(samples[3].y - samples[2].y) / (float)(samples[3].x - samples[2].x);
				float slope4 = (float)(samples[4].y - samples[3].y) / (float)(samples[4].x - samples[3].x);
				
				int dist1 = (samples[1].y - samples[0].y) * (samples[1].y - samples[0].y) + (samples[1].x - samples[0].x) * (samples[1].x - samples[0].x);
				int dist2 = (samples[2].y - samples[0].y) * (samples[2].y - samples[0].y) + (samples[2].x - samples[0].x) * (samples[2].x - samples[0].x);
				int dist3 = (samples[3].y - samples[0].y) * (samples[3].y - samples[0].y) + (samples[3].x - samples[0].x) * (samples[3].x - samples[0].x);
				int dist4 = (samples[4].y - samples[0].y) * (samples[4].y - samples[0].y) + (samples[4].x - samples[0].x) * (samples[4].x - samples[0].x);
				
				// Each slope may differ from the previous one by at most 1.0, so the five points
				// lie near one line.
				if (Math.abs(slope2 - slope1) <= 1.0D && Math.abs(slope3 - slope2) <= 1.0D && Math.abs(slope4 - slope3) <= 1.0D) {
					// A reversal shows as a distance from samples[0] that grows and then shrinks.
					// For (0,0), (10,10), (20,20), (10,10) the distances are 200, 800 and 200,
					// which fires here. Equal dist1 and dist2 never fire.
					if (dist2 > dist1) {
						if (dist3 < dist2) {
							if (AppUtil.debug) System.out.println("shaked, shaked");
							detector.listener.onShake();
						} else if (dist4 < dist3) {
							if (AppUtil.debug) System.out.println("shaked, shaked");
							detector.listener.onShake();
						}
					} else if (dist2 < dist1) {
						if (AppUtil.debug) System.out.println("shaked, shaked");
						detector.listener.onShake();
					}
				}
			}
		}
		
		// The task reschedules itself until the detector's stopped flag is set.
		if (!detector.stopped) {
			display.timerExec(150, this);
		}
	}
}
