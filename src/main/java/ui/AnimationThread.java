/*
 * Paces an animation off the UI thread: each pass sleeps for the current frame's delay, then posts
 * a FrameUpdateTask that advances frameIndex and swaps the image. The loop ends at its next check
 * once running is cleared, or once the canvas is disposed.
 */
package ui;

import org.eclipse.swt.graphics.ImageLoader;

final class AnimationThread extends Thread {		
		int frameIndex = 0;
		ImageLoader loader = null;
		boolean running = true;
		final AnimatedImageCanvas canvas;
		
		public final boolean isRunning(){
			return running;
		}
		
		public AnimationThread(final AnimatedImageCanvas canvas, final ImageLoader loader) {
			super();
			this.canvas = canvas;
			this.loader = loader;
		}

		@Override
		public final void run() {	
			this.setName(AppUtil.animationThreadName);
			while (running) {
				// wait for the current frame's delay, then let the UI thread show the next frame
				int delay = loader.data[frameIndex].delayTime;
				try {
					// delayTime counts hundredths of a second: 5 gives 50 ms.
					Thread.sleep(delay * 10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if (!canvas.isDisposed()) 
				{
					canvas.getDisplay().asyncExec(new FrameUpdateTask(this)); 
				} 
				else 
				{	
					stopRunning();
				}
			} 
		}

		public final void stopRunning(){
			if(AppUtil.debug){
				System.out.println("stop running: status changed");
			}
			this.running = false;
		}
		
}
