/*
 * Shows a modal-style window listing the current file filter entries and lets the user edit that
 * list before applying it. The owner window serves as the filter rules: its filters fill the list,
 * and the OK listener writes the list items back through the same rules object and closes the
 * window. The remove, remove-all and cancel listeners change only the displayed list, so edits
 * reach the rules only on OK. Opening the dialog blocks in its own event loop until the shell is
 * disposed.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

import i18n.Translator;

/**
 * A dialog for viewing and removing file filter entries.
 * 
 */
public final class FileFilterDialog {
	
	/**
	 * The dialog shell.
	 */
	protected Shell shell;
	
	/**
	 * The displayed list of filter entries.
	 */
	List fileList;
	
	/**
	 * The class holding rules.
	 */
	FilterRules filter;
	
	/**
	 * The button object for removal state control.
	 */
	Button removeButton;
	
	/**
	 * Clear the list if it holds any entries.
	 */
	public final void clearFileList(){
		// An empty list is left untouched.
		if(fileList.getItemCount() > 0){
			fileList.removeAll();
		}
	}
	
	/**
	 * Display the file filter dialog.
	 * 
	 * @param owner the owner window
	 */
	public final void open(MainUI owner){
		// The owner is held as the filter rules, which are read when the list is filled and
		// written when OK is pressed.
		filter = owner;
		
		Display display = Display.getDefault();
		shell = new Shell(display, SWT.ON_TOP | SWT.TITLE);
		shell.setSize(AppUtil.scale(450), AppUtil.scale(233));
		shell.setText(Translator.getInstance().translate("FileFilter"));
		
		// center on the primary monitor
		Monitor primaryMonitor = Display.getDefault().getPrimaryMonitor();
		Rectangle bounds = primaryMonitor.getBounds();
		Rectangle shellBounds = shell.getBounds();
		// With a monitor at x 0 that is 1920 wide and a shell 450 wide, x = 0 + 1470 / 2 = 735.
		int x = bounds.x + (bounds.width - shellBounds.width) / 2;
		int y = bounds.y + (bounds.height - shellBounds.height) / 2;
		shell.setLocation(x, y);
		
		shell.open();
		shell.layout();
		
		try{
			fileList = new List(shell, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
			fileList.setBounds(AppUtil.scale(10), AppUtil.scale(10), AppUtil.scale(424), AppUtil.scale(147));
			// This needs both the filter from above and the list just created.
			populate();
			fileList.addSelectionListener(new EnableRemoveListener(this));
			
			Button OKButton = new Button(shell, SWT.NONE);
			OKButton.addSelectionListener(new ApplyListener(this));
			OKButton.setBounds(AppUtil.scale(232), AppUtil.scale(169), AppUtil.scale(95), AppUtil.scale(25));
			OKButton.setText("OK");
			
			final Button closeButton = new Button(shell, SWT.NONE);
			closeButton.addSelectionListener(new CloseListener(this));
			closeButton.setBounds(AppUtil.scale(339), AppUtil.scale(169), AppUtil.scale(95), AppUtil.scale(25));
			closeButton.setText(Translator.getInstance().translate("Cancel"));
			
			final Button removeAllButton = new Button(shell, SWT.NONE);
			removeAllButton.addSelectionListener(new RemoveAllListener(this));
			removeAllButton.setText(Translator.getInstance().translate("RemoveAll"));
			removeAllButton.setBounds(AppUtil.scale(121), AppUtil.scale(169), AppUtil.scale(95), AppUtil.scale(25));
			
			removeButton = new Button(shell, SWT.NONE);
			removeButton.addSelectionListener(new RemoveSelectedListener(this));
			removeButton.setText(Translator.getInstance().translate("Remove"));
			removeButton.setBounds(AppUtil.scale(10), AppUtil.scale(169), AppUtil.scale(95), AppUtil.scale(25));
			// The button stays disabled until a list selection enables it, and is disabled again
			// after each removal.
			removeButton.setEnabled(false);
		}
		catch(Exception e){
			// A failure here leaves the shell open with whatever widgets were built, and the event
			// loop below still runs.
			e.printStackTrace();
		}
		
		// The caller blocks here until OK or Cancel closes the shell.
		while(!shell.isDisposed()){
			if(!display.readAndDispatch()){
				display.sleep();
			}
		}
	}
	
	/**
	 * Set up the list.
	 */
	private void populate(){
		// Clearing first keeps repeated calls from duplicating entries.
		fileList.removeAll();
		java.util.List existing;
		if((existing = filter.getFilters()).size() > 0){
			for(Object entry : existing){
				fileList.add((String)entry);
			}
		}
	}
	
}
