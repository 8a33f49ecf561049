package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Event control for overwrite mode 3.
 * 
 */
final class NumberedCopyClickAdapter extends MouseAdapter{
	
	/**
	 * The dialog prompting user choices.
	 */
	private ConflictDialog owner;
	
	/**
	 * Constructor.
	 * 
	 * @param dialog the dialog object to interact with
	 */
	NumberedCopyClickAdapter(ConflictDialog dialog){
		super();
		owner = dialog;
	}
	
	@Override
	public final void mouseUp(MouseEvent event){
		// applyCheckbox and result are static on ConflictDialog, so this writes the class-wide
		// choice, not one held by owner.
		if(ConflictDialog.applyCheckbox.getSelection()){
			// The value 31 means mode 3 applied to all conflicts; 3 means mode 3 for this one
			// only.
			ConflictDialog.result = 31;
		}
		else{
			ConflictDialog.result = 3;
		}
		// The image is freed before the shell closes.
		owner.disposeImage();
		owner.shell.close();
	}
	
}
