/*
 * Sets the result pane's search label to the translated "found" prefix followed by the second
 * element of the given TextTriple.
 */
package ui;

import org.eclipse.swt.widgets.Label;

@SuppressWarnings("restriction")
final class FoundLabelUpdater implements Runnable{
	

	final public void run() {
		
		Label lbFound = null;
		
		lbFound = MainUI.resultPane.getSearchLabel();
		
		// Returns without change when the pane has no label or the label was disposed.
		if(lbFound == null || lbFound.isDisposed()	)
			return;
		
		lbFound.setText(MainUI.translate("found") + item.second);
		
	}
	
	FoundLabelUpdater(	MainUI mainUI, TextTriple item	){
		
		this.mainUI	=	mainUI;
		this.item	=	item;
	}

	private TextTriple	item = null;
	private	MainUI	mainUI	=	null;
	
}
