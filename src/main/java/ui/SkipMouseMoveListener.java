package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Event control for hover effect on overwrite mode 2.
 * 
 */
final class SkipMouseMoveListener implements MouseMoveListener{
	
	/**
	 * The dialog prompting user choices.
	 */
	private ConflictDialog owner;
	
	/**
	 * Constructor.
	 * 
	 * @param dialog the dialog object to interact with
	 */
	SkipMouseMoveListener(ConflictDialog dialog){
		owner = dialog;
	}
	
	/**
	 * Passes 2, the mode SkipClickAdapter writes, so the highlighted option is the one a click
	 * picks.
	 */
	@Override
	public final void mouseMove(MouseEvent event){
		// This fires on every mouse move over the control, so highlight(2) should cost little.
		owner.highlight(2);
	}
	
}
