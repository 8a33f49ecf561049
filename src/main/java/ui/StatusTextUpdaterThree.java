/*
 * Behaves like StatusTextUpdater: it sets the status label to the given text unless the label is
 * disposed.
 */
package ui;

final class StatusTextUpdaterThree implements Runnable {
	
	StatusTextUpdaterThree(	final MainUI mainUI, final String	text	) { 
		
		this.mainUI 	= 	mainUI;
		this.text	=	text;
	}
	
	public final void run()	{
		
		if (!MainUI.statusLabel.isDisposed()) {
			
			MainUI.statusLabel.setText( text );
		}
	}

	private MainUI		mainUI = null;
	private String	text =	null;
}
