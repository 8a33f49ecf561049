package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Event control for overwrite mode 2.
 * 
 */
final class SkipClickAdapter extends MouseAdapter{
	
	/**
	 * The dialog prompting user choices.
	 */
	private ConflictDialog owner;
	
	/**
	 * Constructor.
	 * 
	 * @param dialog the dialog object to interact with
	 */
	SkipClickAdapter(ConflictDialog dialog){
		super();
		owner = dialog;
	}
	
	@Override
	public final void mouseUp(MouseEvent event){
		// result and applyCheckbox are static on ConflictDialog; a ticked box makes the skip 21
		// instead of 2.
		if(ConflictDialog.applyCheckbox.getSelection()){
			// The value 21 means mode 2 applied to all conflicts; 2 means mode 2 for this one
			// only.
			ConflictDialog.result = 21;
		}
		else{
			ConflictDialog.result = 2;
		}
		// The image is freed before the shell closes.
		owner.disposeImage();
		owner.shell.close();
	}
	
}
