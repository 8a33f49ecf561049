package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Event control for overwrite mode 1.
 * 
 */
final class OverwriteClickAdapter extends MouseAdapter{
	
	/**
	 * The dialog prompting user choices.
	 */
	private ConflictDialog owner;
	
	/**
	 * Constructor.
	 * 
	 * @param dialog the dialog object to interact with
	 */
	OverwriteClickAdapter(ConflictDialog dialog){
		super();
		owner = dialog;
	}
	
	@Override
	public final void mouseUp(MouseEvent event){
		// Both fields are static and shared by every ConflictDialog; only the tick decides between
		// 1 and 11.
		if(ConflictDialog.applyCheckbox.getSelection()){
			// The value 11 means mode 1 applied to all conflicts; 1 means mode 1 for this one
			// only.
			ConflictDialog.result = 11;
		}
		else{
			ConflictDialog.result = 1;
		}
		// The image is freed before the shell closes, while the dialog is still alive.
		owner.disposeImage();
		owner.shell.close();
	}
	
}
