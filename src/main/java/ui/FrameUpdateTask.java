/*
 * One animation step, run on the UI thread through asyncExec: it advances frameIndex, wrapping to
 * 0 after the last frame, disposes the shown image and installs the next frame.
 */
package ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

final class FrameUpdateTask implements Runnable{

		private AnimationThread animation;
		 
		 FrameUpdateTask(final AnimationThread animation) {
			 this.animation = animation;
		 }

		public final void run(){
			// After a stop it instead installs frame 1, unless frameIndex is already 1, and then
			// returns.
			if(!animation.running)
			{
			    if(animation.frameIndex != 1){
			    	if (animation.canvas.image != null && !animation.canvas.image.isDisposed()){
			    		animation.canvas.image.dispose();
			    	}
		    		ImageData nextFrameData =	animation.loader.data[1];
		    		animation.canvas.image = new Image(animation.canvas.getDisplay(), nextFrameData);
			    	animation.canvas.redraw();		
			    }
			    return;
			}
			
			if(!animation.canvas.isDisposed()){		
				// With 4 frames, index 3 wraps to 0.
				animation.frameIndex = (animation.frameIndex ==  animation.loader.data.length-1) ? 0 : animation.frameIndex+1;
				if (!animation.canvas.image.isDisposed()){
					animation.canvas.image.dispose();
				}
				ImageData nextFrameData = animation.loader.data[animation.frameIndex];
				animation.canvas.image = new Image(animation.canvas.getDisplay(), nextFrameData);
		    	animation.canvas.redraw();					
			} else { 
				animation.stopRunning();
			}
		}	
}
