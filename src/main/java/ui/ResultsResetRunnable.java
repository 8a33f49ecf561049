/*
 * Resets the result view only when MainUI.searchText is non-empty. It clears the table and
 * preview, shows the line-number button disabled, and hides the font-size spinner and font combo.
 * With empty search text it changes nothing.
 */
package ui;

final class ResultsResetRunnable implements Runnable {
	
	public final void run() {
		
		if (!MainUI.searchText.isEmpty()) {
			
			MainUI.resultPane.getTableView().clearItems();
			MainUI.textPreview.clearText();
			
			MainUI.showLineNoButton.setVisible(true);
			MainUI.showLineNoButton.setEnabled(false);
			
			MainUI.fontSizeSpinner.setVisible(false);
			MainUI.fontCombo.setVisible(false);
			
		} 
	}
	
	ResultsResetRunnable(	MainUI mainUI	) { this.mainUI	=	mainUI;	}
	
	private	MainUI	mainUI	=	null;
}
