package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

import i18n.Translator;

/**
 * Bulk file actions.
 * 
 */
public final class FileActions{
	
	/**
	 * The singleton static instance of the class.
	 */
	private static FileActions instance;
	
	/**
	 * The application window shell.
	 */
	private Shell shell;
	
	/**
	 * The viewer of the results table.
	 */
	private ResultTableViewer tableView;
	
	/**
	 * The application controller.
	 */
	private SearchListener mainWindow;
	
	/**
	 * Constructor.
	 */
	private FileActions(){}
	
	/**
	 * Returns the singleton instance, creating it if needed.
	 * 
	 * @return the instance of the static factory.
	 */
	public static FileActions getInstance(){
		// The lazy creation has no synchronisation, so this should be called from one thread.
		if(instance == null){
			instance = new FileActions();
		}
		return instance;
	}
	
	/**
	 * Initialize the action instance - assign collaborators.
	 * 
	 * @param applicationWindow the application window frame
	 * @param tableView the viewer of the results table
	 * @param owner the application controller
	 */
	public final void init(Shell applicationWindow, ResultTableViewer tableView, MainUI owner){
		shell = applicationWindow;
		this.tableView = tableView;
		// init must run before any action, or the fields stay null.
		mainWindow = owner;
	}
	
	/**
	 * Copy selected files to a specified path.
	 */
	public final void copyFiles(){
		TableItem[] fileRows;
		if((fileRows = tableView.getSelectedItems()) == null || fileRows.length == 0){
			showMessage(translate("noselection"), SWT.OK);
			return;
		}

		String[] fileSelection = new String[fileRows.length];
		for(int i = 0; i < fileRows.length; i++){
			// getText() reads the item's first column, which is taken as the file name or path.
			fileSelection[i] = fileRows[i].getText();
		}

		DirectoryDialog fileChooser = new DirectoryDialog(shell);
		String selectedFolder = fileChooser.open();

		// A null folder means the chooser was cancelled, so nothing is copied.
		if(selectedFolder != null){
			CopyMoveThread copier = new CopyMoveThread();
			// true selects copying; moveFiles passes false to the same thread.
			copier.init(mainWindow, fileSelection, selectedFolder, true);
			// The work runs on a separate thread so that the UI thread is not blocked.
			copier.start();
		}
	}
	
	/**
	 * Move selected files to a specified path.
	 */
	public final void moveFiles(){
		TableItem[] fileRows;
		if((fileRows = tableView.getSelectedItems()) == null || fileRows.length == 0){
			showMessage(translate("noselection"), SWT.OK);
			return;
		}

		String[] fileSelection = new String[fileRows.length];
		for(int i = 0; i < fileRows.length; i++){
			fileSelection[i] = fileRows[i].getText();
		}

		DirectoryDialog fileChooser = new DirectoryDialog(shell);
		String selectedFolder = fileChooser.open();

		// A null folder means the chooser was cancelled.
		if(selectedFolder != null){
			CopyMoveThread mover = new CopyMoveThread();
			mover.init(mainWindow, fileSelection, selectedFolder, false);
			mover.start();
		}
	}
	
	/**
	 * Delete selected files.
	 */
	public final void deleteFiles(){
		TableItem[] fileRows;
		if((fileRows = tableView.getSelectedItems()) == null || fileRows.length == 0){
			showMessage(translate("noselection"), SWT.OK);
			return;
		}

		if(SWT.CANCEL == showMessage(translate("onDeleteFiles"), SWT.OK | SWT.CANCEL)){
			return;
		}

		String[] fileSelection = new String[fileRows.length];
		for(int i = 0; i < fileRows.length; i++){
			fileSelection[i] = fileRows[i].getText();
		}

		DeleteThread deleter = new DeleteThread();
		deleter.init(mainWindow, fileSelection);
		// Deletion runs on a separate thread and starts only after the user confirms.
		deleter.start();
	}
	
	/**
	 * Raises a message dialog, typically to notify or warn the user.
	 * 
	 * @param message the message to render
	 * @param buttons the message buttons to display
	 * @return the user selection
	 */
	private int showMessage(String message, int buttons){
		// The information icon is always added to the caller's button bits.
		MessageBox messenger = new MessageBox(shell, buttons | SWT.ICON_INFORMATION);
		messenger.setMessage(message);
		return messenger.open();
	}
	
	/**
	 * Translates input text by application locale - a words/phrases localizer.
	 * 
	 * @param text the text to translate
	 * @return the translation of the input text
	 */
	private static String translate(String text){
		return Translator.getInstance().translate(text);
	}
	
}
