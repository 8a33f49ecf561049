package ui;

/**
 * Writes a fixed text into the status label, skipping the update once the label is disposed.
 */
final class StatusTextUpdaterTwo implements Runnable {

	StatusTextUpdaterTwo(	MainUI mainUI, String text	) {
		
		this.mainUI	=	mainUI;
		this.text	=	text;
	}
	
	public final void run() {
		
		if (!MainUI.statusLabel.isDisposed()) {
			
			MainUI.statusLabel.setText(	this.text	);
		}
		
		
	}

	private String		text	= null;
	private MainUI				mainUI	= null;
}
