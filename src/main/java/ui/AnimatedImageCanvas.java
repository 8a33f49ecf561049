/*
 * Shows one image scaled to fit the client area, aspect ratio kept and centred, and plays
 * multi-frame images. loadImage decodes a stream with ImageLoader and shows frame 0. When there is
 * more than one frame, it starts an AnimationThread that posts FrameUpdateTask work to the
 * display, which disposes the shown image and installs the next frame. Paint and dispose events
 * reach paintImage and dispatchEvent through two small listener classes. The image field is
 * replaced by the public setters, which call checkWidget, and by FrameUpdateTask through
 * asyncExec.
 */
package ui;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public final class AnimatedImageCanvas extends Canvas {
	
	/**
	 * Alignment read by getStyle; the shown code only ever sets it to SWT.LEFT, so getStyle adds
	 * that bit.
	 */
	private int styleBits = SWT.LEFT;	
	private int padLeft = 3, padTop = 3;
	private int padRight = 3, padBottom = 3;
	Image image;
	private String toolTip;
	private boolean suppressEvent;
	private AnimationThread animator = null;
	
	public AnimatedImageCanvas(final Composite parent, final int style) {
		// the style argument is not applied; the canvas always uses these fixed style bits
		super(parent, SWT.NO_FOCUS | SWT.DOUBLE_BUFFERED);
		styleBits = SWT.LEFT;			
		addPaintListener(new CanvasPaintListener(this));
		addListener(SWT.Dispose, new CanvasDisposeListener(this));
	}

	/**
	 * Each axis is the image size plus padding, or the hint alone when one is given: a 100x50
	 * image with no hints gives 106x56, and with wHint 200 it gives 200x56.
	 */
	public final Point computeSize(final int wHint, final int hHint, final boolean changed) {
		checkWidget();
		Point size = new Point(0, 0);
		if (image != null && !image.isDisposed()) {
			Rectangle bounds = image.getBounds();
			size.x += bounds.width;
			size.y += bounds.height;
		}
		if (wHint == SWT.DEFAULT)
			size.x += padLeft + padRight;
		else
			size.x = wHint;
		if (hHint == SWT.DEFAULT)
			size.y += padTop + padBottom;
		else
			size.y = hHint;
		return size;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#getStyle()
	 */
	@Override
	public final int getStyle() {
		int style = super.getStyle();
		switch (styleBits) {
			case SWT.LEFT:
				style |= SWT.LEFT;
				break;
			case SWT.RIGHT:
				style |= SWT.RIGHT;
				break;
			case SWT.CENTER:
				style |= SWT.CENTER;
				break;
		}
		return style;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#getToolTipText()
	 */
	@Override
	public final String getToolTipText() {
		checkWidget();
		return toolTip;
	}

	public final void clearImage(){
		if (image != null && ! image.isDisposed()){
			image.dispose();
			image = null;
		}
	}
	
	/**
	 * Re-sends the event to all listeners; that re-send reaches this method again through the
	 * dispose listener, and the flag makes the nested call reset itself and return.
	 */
	final void dispatchEvent(final Event event) {
		if (suppressEvent) {
			suppressEvent = false;
			return;
		}
		suppressEvent = true;
		notifyListeners(event.type, event);
		// SWT stops delivering an event to further listeners once its type is SWT.None.
		event.type = SWT.None;
		image = null;
		toolTip = null;
	}

	final void paintImage(final PaintEvent event) {
		final GC gc = event.gc;
		Rectangle imageBounds = null;
		if (image != null && !image.isDisposed()) {
			imageBounds = image.getBounds();
		}
		if (image != null && !image.isDisposed()) {
						
		    Rectangle clientArea = getClientArea();
		    int clientWidth = clientArea.width;
		    int clientHeight = clientArea.height;
		    if (clientWidth > 0 && clientHeight > 0) {	    
		        // The smaller scale keeps the whole image visible: a 200x200 image in a 400x300
		        // area gives ratio 1.5, a 300x300 draw and offsets 50 and 0; smaller images are
		        // enlarged.
		        double ratio = Math.min((double) clientWidth / imageBounds.width,(double) clientHeight / imageBounds.height);	        
		        int newWidth = (int) (imageBounds.width * ratio);
		        int newHeight = (int) (imageBounds.height * ratio);
	        
		        int xOffset = (clientWidth - newWidth) / 2;
		        int yOffset = (clientHeight - newHeight) / 2;
	        
		        gc.drawImage(image, 0, 0, imageBounds.width, imageBounds.height, xOffset, yOffset, newWidth, newHeight);
	    	}
		}
	}

	public final void setImage(final Image image) {	
	    checkWidget();
	    // Any animation is stopped and its thread joined before the swap; an interrupted join is
	    // ignored, and the previous image is not disposed here.
	    if(animator != null){
			if(animator.isRunning()) {
				animator.stopRunning();
			}	
			try {
				animator.join();
			} catch (InterruptedException e) {
			}
		}		
	    
	    if (image != this.image) {
	        this.image = image;
	        redraw();
	    }		
	}

	public final void loadImage(final InputStream is){
		checkWidget();
		// The old animator is only signalled, not joined, before a new one may be started below.
		if(this.animator != null){
			this.animator.stopRunning();
		}
		final ImageLoader imageLoader = new ImageLoader(); 		
		try {
			imageLoader.load(is);
		} catch (Exception e) {
			clearImage();
			redraw();
			return;
		}		
		
		if(imageLoader.data[0] != null){
			clearImage();
			this.image = new Image(getDisplay(), imageLoader.data[0]);
		}

		if(imageLoader.data.length > 1){
			animator = new AnimationThread(this, imageLoader);
			animator.start();
		}
			
		redraw();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public final void dispose() {
		super.dispose();
		if(animator != null){
			animator.stopRunning();
		}
	}

	public final void stopAnimation(){
		if(this.animator != null){
			this.animator.stopRunning();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#setToolTipText(java.lang.String)
	 */
	@Override
	public final void setToolTipText(final String string) {
		super.setToolTipText(string);
		toolTip = super.getToolTipText();
	}	

}
