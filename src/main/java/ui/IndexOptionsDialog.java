/*
 * Builds and runs a modal options dialog that edits the shared Config loaded from "config.xml" and
 * the IndexConfig the caller passes in. showDialog creates the shell and calls buildControls.
 * buildControls fills a tree with six page names and one FormLayout panel that holds the controls
 * of every page, each tagged with its page number under "tabData". Choosing a tree item hides
 * every panel child and shows those whose tag matches. The OK listener checks the index data
 * folder and the search source, then writes each setting back into Config and into some static
 * AppUtil fields. showDialog blocks in its own event loop until the shell is disposed, and callers
 * read isCancelled to learn how it closed.
 */
package ui;

import biz.Config;
import biz.FilterSettings;
import biz.HttpServer;
import biz.IndexConfig;

import java.util.Calendar;

import i18n.Translator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class creates dialog for setting options
 * 
 */
final public class  IndexOptionsDialog extends Dialog {
	/**
	 * Lower and upper bounds of the context-lines spinner; buildControls also prints them in its
	 * label, for example ": (1-50)".
	 */
	private final int minContextLines = 1;
	private final int maxContextLines = 50;
	/**
	 * A new Shell is made on each showDialog call, before buildControls; every control and
	 * listener in this class hangs off it.
	 */
	private Shell     shell;
	/**
	 * The caller's IndexConfig, changed in place: the source combo and selectIndexSource set its
	 * current entry as soon as a choice is made, and OK hands the same object to
	 * Config.setIndexConfig.
	 */
	private IndexConfig indexSource;
	/**
	 * Trimmed text of the index data field, captured on each OK press and returned by showDialog;
	 * it stays null if OK is never pressed.
	 */
	private String    indexFolder;
	/**
	 * Raw text of the exclude-files field, captured on each OK press; OK stores it in Config only
	 * after the blank check.
	 */
	private String excludeFiles;
	/**
	 * Starts true so that a dialog closed without any button press reads as cancelled.
	 */
	private boolean cancelled=true;
	/**
	 * Direct parent of every page's controls; the tree listener walks its children to switch
	 * pages, so a control added to a page must be a direct child or sit inside a tagged group.
	 */
	private Composite tabPanel;
	
	/**
	 * Controls of page 0 (index folder). buildControls creates each control only while its field
	 * is null, then sets its enabled state and page tag on every call.
	 */
	private Label searchPathLabel;
	private Label includeFolderLabel;
	private CCombo indexFolderCombo;
	private Text      indexDataText;
	private Button folderButton;
	private Button searchFolderButton;
	private Group isOrJoinGroup;
	private Label indexDataLabel;
	private Button orAndButton;
	private Button orOrButton;
	
	/**
	 * Controls of page 1 (file types to search).
	 */
	private Label searchFileTypeLabel;
	private Label searchFileType2Label;
	private Label multifilesLabel;
	private Label allFilesLabel;
	private Text fileTypesText;

	/**
	 * Controls of page 2 (file types to exclude).
	 */
	private Label excludeFilesLabel;
	private Label excludeFiles2Label;
	private Label excludeMultifilesLabel;
	private Text excludeFilesText;
	
	/**
	 * Controls of page 3 (user interface); none of them are disabled by start mode.
	 */
	private Label uiLabel;
	private Group hotKeyGroup;
	private Button ctrlButton;
	private Combo shiftCombo;
	private Button mouseShakeButton;
	private Button noKeyButton;
	private Label contextLinesLabel;
	private Spinner contextLinesSpinner;
	private Label colorThemeLabel;
	private Combo colorThemeCombo;
	private Label listOrderLabel;
	private Combo listOrderCombo;
	
	/**
	 * Controls of page 4 (indexing mode and schedule).
	 */
	private Label modeLabel;
	private Button notDynamicButton;
	private Button dynamicButton;
	private Group dynamicIndexGroup;
	private Button intervalButton;
	private Spinner intervalSpinner;
	private Button indexTimeButton;
	private DateTime indexTimePicker;
	private Button shutdownButton;
	private Button manualButton;
	/**
	 * Created only in start mode "1", so it stays null otherwise; every use in this class checks
	 * for null first.
	 */
	private Button serviceButton;
	
	/**
	 * Controls of page 5 (file server); they are enabled only while the server status reads
	 * "STARTED".
	 */
	private Label startServerLabel;
	private Label portLabel;
	private Label portValueLabel;
	private Label urlLabel;
	private Link urlLink;
	private Label publicFolderLabel;
	private Link publicFolderLink;

	/**
	 * Created by buildControls; showDialog attaches their listeners afterwards, so buildControls
	 * must run first.
	 */
	private Button okButton, cancelButton;

	/**
	 * The style argument is not used; the base Dialog always receives SWT.NONE. The explicit nulls
	 * leave these fields null, which makes buildControls create the matching controls.
	 */
	private IndexOptionsDialog(Shell parent, int style, IndexConfig indexFolders) {
		super (parent, SWT.NONE);
		serviceButton = null;
		searchPathLabel = null;
		includeFolderLabel = null;
		indexFolderCombo = null;
		indexDataText = null;
		searchFolderButton = null;
		folderButton = null;
		isOrJoinGroup = null;
		indexDataLabel = null;
		orAndButton = null;
		orOrButton = null;
		indexSource = indexFolders;
	}

	/**
	 * 
	 * @param parent parent shell
	 * @param indexFolders index source configuration
	 */
	public IndexOptionsDialog(Shell parent, IndexConfig indexFolders) {
		// Public entry point; delegates with SWT.NONE as the unused style.
		this(parent, SWT.NONE, indexFolders);

	}
	
	/**
	 * 
	 * @return true unless the dialog was closed with OK
	 */
	final public boolean isCancelled() {
		// True at construction and after Cancel, false after any OK press (see the note at the end
		// of the OK listener).
		return cancelled;
	}
	/**
	 * Turns a ';'-separated pattern string into FilterSettings flags. The input is lower-cased and
	 * split; blank entries are skipped. Each entry sets the first flag whose extension it
	 * contains, and otherwise it is appended to otherTypes. Example: ".PDF;*.docx;;abc" gives pdf
	 * and docx set, with other true and otherTypes "abc". The input must not be null, because trim
	 * is called on it.
	 */
	private static FilterSettings parseSearchFilter(String searchFilters)
	{
		FilterSettings searchFilter=new FilterSettings();

		searchFilter.reset();
		
		// Whitespace-only or empty input returns the freshly reset settings with no flag set.
		if(searchFilters.trim().isEmpty()) {
			return searchFilter;
		}
		
		String fileTypes = searchFilters.toLowerCase();
		String[] types = fileTypes.split(";");
		
		for(int i = 0; i < types.length; i++) {
			if(types[i].trim().isEmpty()) {
				continue;
			}
			boolean known=false;
			// The order of checks matters because they use contains: ".xlsx" must come before
			// ".xls", ".docx" before ".doc" and ".pptx" before ".ppt". Otherwise "*.xlsx" would
			// set xls. Only one flag is set per entry.
			if(types[i].contains(".xlsx")) {
				searchFilter.xlsx=true;
				known=true;
			}else if(types[i].contains(".docx")) {
				searchFilter.docx=true;
				known=true;
			}else if(types[i].contains(".pptx")) {
				searchFilter.pptx=true;
				known=true;
			}else if(types[i].contains(".xls")) {
				searchFilter.xls=true;
				known=true;
			}else if(types[i].contains(".doc")) {
				searchFilter.doc=true;
				known=true;
			}else if(types[i].contains(".ppt")) {
				searchFilter.ppt=true;
				known=true;
			}else if(types[i].contains(".wri")) {
				searchFilter.wri=true;
				known=true;
			}else if(types[i].contains(".pdf")) {
				searchFilter.pdf=true;
				known=true;
			}else if(types[i].contains(".txt")) {
				searchFilter.txt=true;
				known=true;
			}else if(types[i].contains(".csv")) {
				searchFilter.csv=true;
				known=true;
			}else if(types[i].contains(".html")) {
				searchFilter.htm=true;
				known=true;
			}else if(types[i].contains(".htm")) {
				searchFilter.htm=true;
				known=true;
			}else if(types[i].contains(".rtf")) {
				searchFilter.rtf=true;
				known=true;
			}
			// Unknown entries keep their original spacing but are lower-cased, and they are joined
			// in input order. For example, "abc" then " x.y" gives otherTypes "abc; x.y".
			if(known==false){
				searchFilter.other=true;
				if(searchFilter.otherTypes.isEmpty()){
					searchFilter.otherTypes=types[i];
				}else{
					searchFilter.otherTypes=searchFilter.otherTypes+";"+types[i];
				}
				
			}
		}
		return searchFilter;
	}
	
	
	/**
	 * This method creates all controls for dialog.
	 */
	private void buildControls() {

		
		
		// Two columns: the page tree on the left and the tab panel on the right; the button panel
		// later spans both.
		shell.setLayout(new GridLayout(2, false));
		
		// Tree for options tab
		Tree optionsList = new Tree(shell, SWT.BORDER);
		GridData gd_tree = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		optionsList.setLayoutData(gd_tree);

		TreeItem indexFolderItem = new TreeItem(optionsList, SWT.NONE);
		indexFolderItem.setText(Translator.getInstance().translate("IndexFolder"));
		
		TreeItem fileFilter = new TreeItem(optionsList, SWT.NONE);
		fileFilter.setText(Translator.getInstance().translate("SearchType3"));

		TreeItem excludeFilter = new TreeItem(optionsList, SWT.NONE);
		excludeFilter.setText(Translator.getInstance().translate("ExcludeFiles"));
		
		TreeItem ui = new TreeItem(optionsList, SWT.NONE);
		ui.setText(Translator.getInstance().translate("UI"));
		
		TreeItem indexing = new TreeItem(optionsList, SWT.NONE);
		indexing.setText(Translator.getInstance().translate("Indexing"));
		
		TreeItem httpServer = new TreeItem(optionsList, SWT.NONE);
		httpServer.setText(Translator.getInstance().translate("FileServer"));
		
		// Page switch: every direct child of tabPanel is hidden, then those tagged with the chosen
		// page number are shown. Items are matched by their translated text, so the six page names
		// must translate to distinct strings. Controls inside a Group are not direct children, so
		// their own tags are never read here; they show and hide with their group.
		optionsList.addListener(SWT.Selection, event -> 
		{
			TreeItem ti = (TreeItem) event.item;
			String itemName = ti.getText();
			for(Control control : tabPanel.getChildren()) {
				control.setVisible(false);
			}
			// Pages overlap: the first label of each page has no FormData and sits at the panel's
			// top-left, and the page's other controls chain below it. Only visibility keeps pages
			// from drawing on top of each other.
			if (Translator.getInstance().translate("IndexFolder").equals(itemName)) {
				for(Control control : tabPanel.getChildren()) {
					Object t=control.getData("tabData");
					if("0".equals(t)) {
						control.setVisible(true);
					}
				}
			} else if (Translator.getInstance().translate("SearchType3").equals(itemName)) {
				for(Control control : tabPanel.getChildren()) {
					Object t=control.getData("tabData");
					if("1".equals(t)) {
						control.setVisible(true);
					}
				}
			} else if (Translator.getInstance().translate("ExcludeFiles").equals(itemName)) {
				for(Control control : tabPanel.getChildren()) {
					Object t=control.getData("tabData");
					if("2".equals(t)) {
						control.setVisible(true);
					}
				}
			} else if (Translator.getInstance().translate("UI").equals(itemName)) {
				for(Control control : tabPanel.getChildren()) {
					Object t=control.getData("tabData");
					if("3".equals(t)) {
						control.setVisible(true);
					}
				}
			} else if (Translator.getInstance().translate("Indexing").equals(itemName)) {
				for(Control control : tabPanel.getChildren()) {
					Object t=control.getData("tabData");
					if("4".equals(t)) {
						control.setVisible(true);
					}
				}
			} else if (Translator.getInstance().translate("FileServer").equals(itemName)) {
				for(Control control : tabPanel.getChildren()) {
					Object t=control.getData("tabData");
					if("5".equals(t)) {
						control.setVisible(true);
					}
				}
			}	
			// Lays out the panel, then the whole shell, then packs the shell, so the window
			// resizes to fit the page just shown.
			tabPanel.layout();
			shell.layout(true, true);
			shell.pack();
		});
		
		Cursor cursor = shell.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
		optionsList.setCursor(cursor);
		
		// Tab panel composite and their children
		tabPanel = new Composite(shell, SWT.NONE);
		
		GridData tp_layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Fixed minimum height for the panel, scaled by AppUtil for the screen.
		tp_layoutData.heightHint = AppUtil.scale(300);
		tabPanel.setLayoutData(tp_layoutData);
		FormLayout fl_tabPanel = new FormLayout();
        fl_tabPanel.marginLeft = AppUtil.scale(10);
        fl_tabPanel.marginTop = AppUtil.scale(10);
        fl_tabPanel.marginRight = AppUtil.scale(10);
        fl_tabPanel.marginBottom = AppUtil.scale(10);
        tabPanel.setLayout(fl_tabPanel);
        
        // Page numbers are stored as strings ("0" to "5") and must match the literals the tree
        // listener compares against.
        final int tab_indexFolder=0;
        
        if (searchPathLabel == null) {          
			searchPathLabel = new Label(tabPanel, SWT.NONE);
			searchPathLabel.setText(Translator.getInstance().translate("SearchPathDlg"));
		}
        // In start mode "0" the controls of pages 0, 1 and 2 stay visible but disabled; the same
        // test repeats for each control below.
        searchPathLabel.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		searchPathLabel.setData("tabData",""+tab_indexFolder);
		
		{         
			FormData includeFolderLayout = new FormData();
			includeFolderLayout.top = new FormAttachment(searchPathLabel, AppUtil.scale(10));

			if (includeFolderLabel == null) {
				includeFolderLabel = new Label(tabPanel, SWT.NONE);
				includeFolderLabel.setText(Translator.getInstance().translate("SpecIncludeFolder"));
				includeFolderLabel.setLayoutData(includeFolderLayout);
			}
		}
		includeFolderLabel.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		includeFolderLabel.setData("tabData",""+tab_indexFolder);

		{
			// CCombo for selecting index information from specified folder.
			if (indexFolderCombo == null) {
				indexFolderCombo = new CCombo(tabPanel,SWT.BORDER);
	
				FormData indexFolderLayout = new FormData();
				indexFolderLayout.top = new FormAttachment(includeFolderLabel, AppUtil.scale(10));
				indexFolderCombo.setEditable(false);
				indexFolderCombo.removeAll();
				// Lists only enabled sources, as "name:folders". pos counts positions among the
				// listed entries, not indexes in indexSource. Example: A enabled, B disabled, C
				// enabled and current C gives entries A and C with pos 1. If no listed name equals
				// the current name, the first entry is chosen.
				String currentName=indexSource.getCurrentName();
				int index = 0;
				int pos = 0;
				for (int i = 0; i < indexSource.size(); i++) {
					if(indexSource.isEnabled(i)) {

						String sourceName = indexSource.getName(i);
						indexFolderCombo.add(sourceName+":"+indexSource.getFolders(i));
						if(currentName.equals(sourceName)) {
							pos = index;
						}
						index++;
					}
				}
				indexFolderCombo.select(pos);
				// Makes indexSource's current entry match what the combo shows. If the configured
				// current source is disabled, the first enabled one becomes current here. With no
				// enabled sources the combo stays empty, which OK later rejects outside start mode
				// "0".
				selectIndexSource();
				
				// Finds the source whose name equals the text before the first ':' of the chosen
				// entry and makes it current. A name that itself contains ':' never matches, and
				// current then stays unchanged.
				indexFolderCombo.addListener(SWT.Selection,event -> {
					String entry = indexFolderCombo.getText();
					String[] strs = entry.split(":");
					
					for (int i = 0; i < indexSource.size(); i++) {
						if(strs[0].equals(indexSource.getName(i))) {
							indexSource.setCurrent(i);
							break;
						}
					}
	
				});
				indexFolderCombo.setLayoutData(indexFolderLayout);

			}
		}
		indexFolderCombo.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		indexFolderCombo.setData("tabData",""+tab_indexFolder);
		
		{
			// Button for selecting index information from specified folder.
			if (searchFolderButton == null) {
				FormData searchFolderLayout = new FormData();
				// Placed to the right of the source combo and vertically centred on it.
				searchFolderLayout.left = new FormAttachment(indexFolderCombo, AppUtil.scale(10));
				searchFolderLayout.top = new FormAttachment(indexFolderCombo, 0, SWT.CENTER);
				searchFolderButton = new Button(tabPanel,SWT.PUSH);
				searchFolderButton.setText(Translator.getInstance().translate("SearchFolder"));
				searchFolderButton.setLayoutData(searchFolderLayout);
				searchFolderButton.addListener(SWT.Selection,event -> 
				{
					
		
					// The source editor gets the same indexSource object. When it returns true,
					// the combo is rebuilt with the same enabled-only, position-counting loop used
					// at creation.
					IndexSourceDialog sourceDialog = new IndexSourceDialog(shell, SWT.NONE,indexSource);
		
					Boolean retval = sourceDialog.showDialog();
					if (retval) {
						indexFolderCombo.removeAll();
						int num = indexSource.size();
						String currentName = indexSource.getCurrentName();
						int index = 0;
						int pos = 0;
						for (int i = 0; i < num; i++) {
							if(indexSource.isEnabled(i)) {
								String sourceName = indexSource.getName(i);
								indexFolderCombo.add(sourceName+":"+indexSource.getFolders(i));
								if(currentName.equals(sourceName)) {
									pos = index;
								}
								index++;
							}
						}
						
						// Packing the combo resizes it to its new entries; tabPanel is packed
						// whether or not the source editor returned true.
						indexFolderCombo.pack();
						indexFolderCombo.select(pos);
						selectIndexSource();
					}
					tabPanel.pack();
				});
			}
		}
		searchFolderButton.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		searchFolderButton.setData("tabData",""+tab_indexFolder);
		
		if (indexDataLabel == null) {
			FormData indexDataLayout = new FormData();
			indexDataLayout.top = new FormAttachment(searchFolderButton, AppUtil.scale(10));
			indexDataLabel = new Label(tabPanel, SWT.NONE);
			indexDataLabel.setText(Translator.getInstance().translate("IndexDataLocation"));
			indexDataLabel.setLayoutData(indexDataLayout);
		}
		indexDataLabel.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		indexDataLabel.setData("tabData",""+tab_indexFolder);
		
		if (indexDataText == null) {
			FormData indexDataLayout = new FormData();
			indexDataLayout.top = new FormAttachment(indexDataLabel, AppUtil.scale(10));

			indexDataText = new Text(tabPanel, SWT.BORDER);
			indexDataText.setLayoutData(indexDataLayout);
		}
		indexDataText.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		indexDataText.setData("tabData",""+tab_indexFolder);
		
		// The value "none" marks an unset data folder. In start mode "1" the field is left empty,
		// so the user must choose one before OK is accepted. Otherwise an "IndexData" folder under
		// the user's documents folder is proposed, shown only when createFolder returns 1.
		if("none".equals(Config.getInstance("config.xml").getIndexFolder())) {
			if("1".equals(Config.getInstance("config.xml").getStartMode())) {
				
				indexDataText.setText("");
			}else {
				String datafolder=AppUtil.getSpecialFolder("MyDocuments");
				datafolder=AppUtil.joinPath(datafolder,"IndexData");
				if(AppUtil.createFolder(datafolder)==1) {
					indexDataText.setText(datafolder);
				}
			}
		}else {
			indexDataText.setText(Config.getInstance("config.xml").getIndexFolder());
		}
		
		{
			if (folderButton == null) {
				FormData folderLayout = new FormData();
				folderLayout.left = new FormAttachment(indexDataText, AppUtil.scale(10));
				folderLayout.top = new FormAttachment(indexDataText, 0, SWT.CENTER);
				folderButton = new Button(tabPanel,SWT.PUSH);
				folderButton.setText(Translator.getInstance().translate("Folder"));
				folderButton.setLayoutData(folderLayout);
				folderButton.addListener(SWT.Selection,event -> 
				{

					// The chooser opens in the folder already typed, if any. A null result means
					// the chooser was dismissed and the field keeps its text.
					DirectoryDialog dialog = new DirectoryDialog(shell);
					
					if(!indexDataText.getText().isEmpty()) {
						dialog.setFilterPath(indexDataText.getText());
					}
					String filepath = dialog.open();
					if (filepath != null) {
						indexDataText.setText(filepath);
					}
				});
			}
		}
		folderButton.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		folderButton.setData("tabData",""+tab_indexFolder);
		
		if (isOrJoinGroup == null) {
			FormData isOrJoinLayout = new FormData();
			isOrJoinLayout.top = new FormAttachment(folderButton, AppUtil.scale(10));
			isOrJoinGroup = new Group(tabPanel, SWT.NONE);
			isOrJoinGroup.setText(Translator.getInstance().translate("IsOrJoin"));
			isOrJoinGroup.setLayoutData(isOrJoinLayout);
			RowLayout isOrJoinGroupLayout = new RowLayout();
			isOrJoinGroupLayout.marginTop = AppUtil.scale(10);
			isOrJoinGroupLayout.marginBottom = AppUtil.scale(10);
			// The spacing here is a raw pixel count, unlike the scaled margins.
			isOrJoinGroupLayout.spacing = 10;
			isOrJoinGroup.setLayout(isOrJoinGroupLayout);
	
		}
		isOrJoinGroup.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		isOrJoinGroup.setData("tabData",""+tab_indexFolder);
		
		// AND is preselected at creation, but the block below resets both radios from Config every
		// time buildControls runs.
		if (orAndButton == null) {
			orAndButton = new Button(isOrJoinGroup, SWT.RADIO);
			orAndButton.setText(Translator.getInstance().translate("OrOperatorAND"));
			orAndButton.setSelection(true);
		}
		orAndButton.setData("tabData",""+tab_indexFolder);
		if (orOrButton == null) {
			orOrButton = new Button(isOrJoinGroup, SWT.RADIO);
			orOrButton.setText(Translator.getInstance().translate("OrOperatorOR"));
		}
		orOrButton.setData("tabData",""+tab_indexFolder);
		// Radio selections set from code do not clear sibling radios in SWT, so both buttons are
		// set explicitly.
		if (Config.getInstance("config.xml").isOrOperator()) {
			orAndButton.setSelection(false);
			orOrButton.setSelection(true);
		} else {
			orAndButton.setSelection(true);
			orOrButton.setSelection(false);
		}
		
		final int tab_search=1;

		if (searchFileTypeLabel == null) {
			searchFileTypeLabel = new Label(tabPanel, SWT.NONE);
			searchFileTypeLabel.setText(Translator.getInstance().translate("SearchFileType"));
		}
		searchFileTypeLabel.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		searchFileTypeLabel.setData("tabData",""+tab_search);

		if (searchFileType2Label == null) {
			FormData searchFileType2Layout = new FormData();
			searchFileType2Layout.top = new FormAttachment(searchFileTypeLabel, AppUtil.scale(10));
			searchFileType2Label = new Label(tabPanel, SWT.NONE);
			searchFileType2Label.setText(Translator.getInstance().translate("SearchFileType2"));
			searchFileType2Label.setLayoutData(searchFileType2Layout);
		}
		searchFileType2Label.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		searchFileType2Label.setData("tabData",""+tab_search);

		if (multifilesLabel == null) {
			FormData multifilesLayout = new FormData();
			multifilesLayout.top = new FormAttachment(searchFileType2Label, AppUtil.scale(10));
			multifilesLabel = new Label(tabPanel, SWT.NONE);
			multifilesLabel.setText(Translator.getInstance().translate("Multifiles"));
			multifilesLabel.setLayoutData(multifilesLayout);
		}
		multifilesLabel.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		multifilesLabel.setData("tabData",""+tab_search);

		if (allFilesLabel == null) {
			FormData allFilesLayout = new FormData();
			allFilesLayout.top = new FormAttachment(multifilesLabel, AppUtil.scale(10));
			allFilesLabel = new Label(tabPanel, SWT.NONE);
			allFilesLabel.setText(Translator.getInstance().translate("AllFiles"));
			allFilesLabel.setLayoutData(allFilesLayout);
		}
		allFilesLabel.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		allFilesLabel.setData("tabData",""+tab_search);

		if (fileTypesText == null) {
			FormData fileTypesLayout = new FormData();
			fileTypesLayout.top = new FormAttachment(allFilesLabel, AppUtil.scale(10));
			fileTypesText = new Text(tabPanel, SWT.BORDER);
			// The config value is loaded only when the field is first created; later edits stay in
			// the widget until OK stores them.
			fileTypesText.setText(Config.getInstance("config.xml").getFileTypes());
			fileTypesText.setMessage(Translator.getInstance().translate("FileSelectMsg"));
			fileTypesText.setLayoutData(fileTypesLayout);
			// A double-click parses the current text into flags, opens FileTypeDialog on them and,
			// if it returns true, replaces the text with the rebuilt filter string. Typing into
			// the field directly is also kept, because OK stores the raw text.
			fileTypesText.addListener(SWT.MouseDoubleClick,event -> 
			{
				String sfilters=fileTypesText.getText();
				FilterSettings searchFilter=parseSearchFilter(sfilters);
				
				FileTypeDialog fileTypeDialog = new FileTypeDialog(shell, searchFilter);
				Boolean retval = fileTypeDialog.showDialog();
				if (retval) {
					searchFilter.typeFilter=true;
					String fileTypes = searchFilter.toFilterString();
					fileTypesText.setText(fileTypes);
				}
			});
		}
		fileTypesText.setData("tabData",""+tab_search);
		fileTypesText.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));

		// Page 2 reuses parseSearchFilter and FileTypeDialog, so exclude patterns follow the same
		// rules as search patterns.
		final int tab_exclude=2;
		
		if (excludeFilesLabel == null) {
			excludeFilesLabel = new Label(tabPanel, SWT.NONE);
			excludeFilesLabel.setText(Translator.getInstance().translate("ExcludeFiles"));
		}
		excludeFilesLabel.setData("tabData",""+tab_exclude);
		excludeFilesLabel.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		
		if (excludeFiles2Label == null) {
			FormData excludeFiles2Layout = new FormData();
			excludeFiles2Layout.top = new FormAttachment(excludeFilesLabel, AppUtil.scale(10));
			excludeFiles2Label = new Label(tabPanel, SWT.NONE);
			excludeFiles2Label.setText(Translator.getInstance().translate("ExcludeFiles2"));
			excludeFiles2Label.setLayoutData(excludeFiles2Layout);
		}
		excludeFiles2Label.setData("tabData",""+tab_exclude);
		excludeFiles2Label.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));

		if (excludeMultifilesLabel == null) {
			FormData excludeMultifilesLayout = new FormData();
			excludeMultifilesLayout.top = new FormAttachment(excludeFiles2Label, AppUtil.scale(10));
			excludeMultifilesLabel = new Label(tabPanel, SWT.NONE);
			excludeMultifilesLabel.setText(Translator.getInstance().translate("Multifiles"));
			excludeMultifilesLabel.setLayoutData(excludeMultifilesLayout);
		}
		excludeMultifilesLabel.setData("tabData",""+tab_exclude);
		excludeMultifilesLabel.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));

		if (excludeFilesText == null) {
			
			FormData excludeFilesLayout = new FormData();
			excludeFilesLayout.top = new FormAttachment(excludeMultifilesLabel, AppUtil.scale(10));
			
			excludeFilesText = new Text(tabPanel, SWT.BORDER);
			String sExcludeFiles = Config.getInstance("config.xml").getExcludeFiles();
			excludeFilesText.setText(sExcludeFiles);
			excludeFilesText.setMessage(Translator.getInstance().translate("FileSelectMsg"));
			excludeFilesText.setLayoutData(excludeFilesLayout);
			excludeFilesText.addListener(SWT.MouseDoubleClick,event -> 
			{
				String sfilters=excludeFilesText.getText();
				FilterSettings searchFilter=parseSearchFilter(sfilters);
				FileTypeDialog fileTypeDialog = new FileTypeDialog(shell, searchFilter);
				Boolean retval = fileTypeDialog.showDialog();
				if (retval) {
					searchFilter.typeFilter=true;
					String fileTypes = searchFilter.toFilterString();
					excludeFilesText.setText(fileTypes);
				}
			});
		}
		excludeFilesText.setData("tabData",""+tab_exclude);
		excludeFilesText.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		

		
	    final int tab_ui=3;
		
		
		if (uiLabel == null) {
			uiLabel = new Label(tabPanel, SWT.NONE);
			uiLabel.setText(Translator.getInstance().translate("UI"));
		}
		uiLabel.setData("tabData",""+tab_ui);
		
		{
			// The hot-key choices share one row: a Ctrl radio, the key combo, a mouse-shake radio
			// and a no-key radio.
			if (hotKeyGroup == null) {
				FormData hotKeyLayout = new FormData();
				hotKeyLayout.top = new FormAttachment(uiLabel, AppUtil.scale(10));
				hotKeyGroup = new Group(tabPanel, SWT.NONE);
				hotKeyGroup.setText(Translator.getInstance().translate("HotKey"));
				hotKeyGroup.setLayoutData(hotKeyLayout);
				RowLayout hotKeyGroupLayout = new RowLayout();
				hotKeyGroupLayout.marginTop = AppUtil.scale(10);
				hotKeyGroupLayout.marginBottom = AppUtil.scale(10);
				hotKeyGroupLayout.spacing = 10;
				hotKeyGroupLayout.center = true;
				hotKeyGroup.setLayout(hotKeyGroupLayout);
			}
		}
		hotKeyGroup.setData("tabData",""+tab_ui);
		
		{
			if (ctrlButton == null) {
				ctrlButton = new Button(hotKeyGroup, SWT.RADIO);
				ctrlButton.setText("Ctrl+");
			}
			// Hot-key modes: 1 selects Ctrl, 2 selects mouse shake, 0 selects no key. OK maps them
			// back the same way, and it picks 1 if no radio is selected.
			if(AppUtil.hotKeyMode==1) {
				ctrlButton.setSelection(true);
			}else {
				ctrlButton.setSelection(false);
			}
		}
		ctrlButton.setData("tabData",""+tab_ui);
		
		{
			if (shiftCombo == null) {
				shiftCombo = new Combo(hotKeyGroup, SWT.NONE);
				shiftCombo.setText("Shift");
				shiftCombo.setItems(AppUtil.shiftKeys);
				// The stored shift key is a string holding an index into AppUtil.shiftKeys; a
				// non-numeric value makes parseInt throw.
				shiftCombo.select(Integer.parseInt(Config.getInstance("config.xml").getShiftKey()));
			}
		}
		shiftCombo.setData("tabData",""+tab_ui);
		
		{
			if (mouseShakeButton == null) {
				mouseShakeButton = new Button(hotKeyGroup, SWT.RADIO);
				mouseShakeButton.setText(Translator.getInstance().translate("MouseShake"));
			}
			if(AppUtil.hotKeyMode==2) {
				mouseShakeButton.setSelection(true);
			}else {
				mouseShakeButton.setSelection(false);
			}
		}
		mouseShakeButton.setData("tabData",""+tab_ui);
		
		{
			if (noKeyButton == null) {
				noKeyButton = new Button(hotKeyGroup, SWT.RADIO);
				noKeyButton.setText(Translator.getInstance().translate("Nokey"));
				// Unlike the other two radios, this one is set from hotKeyMode only when it is
				// first created.
				if(AppUtil.hotKeyMode==0) {
					noKeyButton.setSelection(true);
				}else {
					noKeyButton.setSelection(false);
				}
			}
		}
		noKeyButton.setData("tabData",""+tab_ui);
		
		{
			if (contextLinesLabel == null) {
				
				FormData contextLinesLayout = new FormData();
				contextLinesLayout.top = new FormAttachment(hotKeyGroup, AppUtil.scale(10));
				contextLinesLabel = new Label(tabPanel, SWT.NONE);
				
				// Builds the range suffix from the bounds, giving for example "Display context
				// lines: (1-50)".
				StringBuffer sb = new StringBuffer();
				sb.append(": (");
				sb.append(minContextLines);
				sb.append("-");
				sb.append(maxContextLines);
				sb.append(")");
				
				contextLinesLabel.setText(Translator.getInstance().translate("DisplayContextLines") + sb.toString());
				contextLinesLabel.setLayoutData(contextLinesLayout);

			}
		}
		contextLinesLabel.setData("tabData",""+tab_ui);
		
		{
			if (contextLinesSpinner == null) {
				FormData contextLinesSpinnerLayout = new FormData();
				contextLinesSpinnerLayout.left = new FormAttachment(contextLinesLabel, AppUtil.scale(10));
				contextLinesSpinnerLayout.top = new FormAttachment(contextLinesLabel, 0, SWT.CENTER);
				contextLinesSpinner = new Spinner(tabPanel, SWT.BORDER);
				contextLinesSpinner.setMaximum(maxContextLines);
				contextLinesSpinner.setMinimum(minContextLines);
				contextLinesSpinner.setLayoutData(contextLinesSpinnerLayout);
				int contextLines = Config.getInstance("config.xml").getContextLines();
				// A stored value of zero or less is replaced by 5 and written back to Config at
				// once, so the correction persists even if the dialog is cancelled.
				if(contextLines<=0){
					contextLines=5;
					Config.getInstance("config.xml").setContextLines(5);
				}
				contextLinesSpinner.setSelection(contextLines);
			}
		}
		contextLinesSpinner.setData("tabData",""+tab_ui);
		
		{
			if (colorThemeLabel == null) {
				
				FormData colorThemeLayout = new FormData();
				colorThemeLayout.top = new FormAttachment(contextLinesLabel, AppUtil.scale(10));
				colorThemeLabel = new Label(tabPanel, SWT.NONE);
				colorThemeLabel.setText(Translator.getInstance().translate("colorTheme"));
				colorThemeLabel.setLayoutData(colorThemeLayout);

			}
		}
		colorThemeLabel.setData("tabData",""+tab_ui);
		{
			if (colorThemeCombo == null) {
				FormData colorThemeComboLayout = new FormData();
				colorThemeComboLayout.left = new FormAttachment(colorThemeLabel, AppUtil.scale(10));
				colorThemeComboLayout.top = new FormAttachment(colorThemeLabel, 0, SWT.CENTER);
				
				colorThemeCombo = new Combo(tabPanel, SWT.BORDER);
				// The item index is the stored theme number: 0 selects white and 1 selects black.
				// OK stores the selected index and reloads the highlight colours with it.
				colorThemeCombo.setItems(new String[] {Translator.getInstance().translate("white"),Translator.getInstance().translate("black")});
				colorThemeCombo.setLayoutData(colorThemeComboLayout);
				
				int colorTheme = Config.getInstance("config.xml").getColorTheme();
				
				colorThemeCombo.select(colorTheme);
				
			}
		}
		colorThemeCombo.setData("tabData",""+tab_ui);
		// The list-order controls exist only when the edition differs from the base edition;
		// otherwise listOrderCombo stays null, and OK checks the same condition before reading it.
		if(!AppUtil.edition.equals(AppUtil.baseEdition)) {
			if (listOrderLabel == null) {
				
				FormData listOrderLayout = new FormData();
				listOrderLayout.top = new FormAttachment(colorThemeLabel, AppUtil.scale(10));
				listOrderLabel = new Label(tabPanel, SWT.NONE);
				listOrderLabel.setText(Translator.getInstance().translate("ListOrderInit"));
				listOrderLabel.setLayoutData(listOrderLayout);

			}
			listOrderLabel.setData("tabData",""+tab_ui);
			{
				if (listOrderCombo == null) {
					FormData listOrderComboLayout = new FormData();
					listOrderComboLayout.left = new FormAttachment(listOrderLabel, AppUtil.scale(10));
					listOrderComboLayout.top = new FormAttachment(listOrderLabel, 0, SWT.CENTER);
					
					listOrderCombo = new Combo(tabPanel, SWT.BORDER);
					listOrderCombo.setItems(new String[] {Translator.getInstance().translate("SortbyTimeDescending"),Translator.getInstance().translate("SortbyTimeAscending")});
					listOrderCombo.setLayoutData(listOrderComboLayout);
					String listorder = Config.getInstance("config.xml").getListOrder();
					// The stored order is a numeric string used as the item index: 0 is time
					// descending, 1 is time ascending.
					listOrderCombo.select(Integer.valueOf(listorder));
					
				}
			}
			listOrderCombo.setData("tabData",""+tab_ui);
		}
		
		final int tab_indexing=4;

		if (modeLabel == null) {
			modeLabel = new Label(tabPanel, SWT.NONE);
			modeLabel.setText(Translator.getInstance().translate("Mode"));
		}
		modeLabel.setData("tabData",""+tab_indexing);
		modeLabel.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));

		{
			if (notDynamicButton == null) {
				FormData notDynamicIndexLayout = new FormData();
				notDynamicIndexLayout.top = new FormAttachment(modeLabel, AppUtil.scale(10));
				notDynamicButton = new Button(tabPanel, SWT.RADIO);
				notDynamicButton.setText(Translator.getInstance().translate("OptionNotDynamicIndex"));
				notDynamicButton.setLayoutData(notDynamicIndexLayout);
			}
		}
		// notDynamicButton is selected when the stored dynamic index is "0".
		notDynamicButton.setSelection("0".equals(Config.getInstance("config.xml").getDynamicIndex()));
		notDynamicButton.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		notDynamicButton.setData("tabData",""+tab_indexing);
		
		{
			if (dynamicButton == null) {
				FormData dynamicIndexLayout = new FormData();
				dynamicIndexLayout.top = new FormAttachment(notDynamicButton, AppUtil.scale(10));

				dynamicButton = new Button(tabPanel, SWT.RADIO);
				dynamicButton.setText(Translator.getInstance().translate("OptionIsDynamicIndex"));
				dynamicButton.setLayoutData(dynamicIndexLayout);
			}
		}
		dynamicButton.setData("tabData",""+tab_indexing);
		// In start mode "0" both radios follow the same test, dynamic index "0", and OK then reads
		// only notDynamicButton. In other modes "1" selects dynamicButton, and OK reads that
		// button.
		if("0".equals(Config.getInstance("config.xml").getStartMode())) {
			dynamicButton.setSelection("0".equals(Config.getInstance("config.xml").getDynamicIndex()));
		}else {
			dynamicButton.setSelection("1".equals(Config.getInstance("config.xml").getDynamicIndex()));
		}
	
		dynamicButton.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		
		// The schedule choices get their own FormLayout group, so their positions chain inside it
		// rather than inside tabPanel.
		if (dynamicIndexGroup == null) {
			FormData dynamicIndexGroupLayout = new FormData();
			dynamicIndexGroupLayout.top = new FormAttachment(dynamicButton, AppUtil.scale(10));
			dynamicIndexGroup = new Group(tabPanel, SWT.NONE);
			dynamicIndexGroup.setText(Translator.getInstance().translate("DynamicIndex"));
			dynamicIndexGroup.setLayoutData(dynamicIndexGroupLayout);
			FormLayout fl_dyGroup = new FormLayout();
			fl_dyGroup.marginLeft = AppUtil.scale(10);
			fl_dyGroup.marginTop = AppUtil.scale(10);
			fl_dyGroup.marginRight = AppUtil.scale(10);
			fl_dyGroup.marginBottom = AppUtil.scale(10);
			dynamicIndexGroup.setLayout(fl_dyGroup);
		}
		dynamicIndexGroup.setData("tabData",""+tab_indexing);
		dynamicIndexGroup.setEnabled(!"0".equals(Config.getInstance("config.xml").getStartMode()));
		{
			if (intervalButton == null) {
				
				intervalButton = new Button(dynamicIndexGroup, SWT.RADIO);
				intervalButton.setText(Translator.getInstance().translate("IndexInterval"));
			}
		}
		intervalButton.setData("tabData",""+tab_indexing);
		// The schedule controls start enabled only if dynamic indexing is selected; the
		// dynamicButton listener keeps them in step afterwards.
		intervalButton.setEnabled(dynamicButton.getSelection());
		
		{
			if (intervalSpinner == null) {
				FormData intervalLayout = new FormData();
				intervalLayout.left = new FormAttachment(intervalButton, AppUtil.scale(10));
				intervalLayout.top = new FormAttachment(intervalButton, 0, SWT.CENTER);
				intervalSpinner = new Spinner(dynamicIndexGroup, SWT.BORDER);
				intervalSpinner.setLayoutData(intervalLayout);
				// Steps by 5 within 5 to 36000; the stored interval is shown unchanged.
				intervalSpinner.setIncrement(5);
				intervalSpinner.setMaximum(36000);
				intervalSpinner.setMinimum(5);
				intervalSpinner.setSelection(Config.getInstance("config.xml").getIndexInterval());

				// Changing the interval picks dynamic indexing and the interval radio and clears
				// the other schedule radios. manualButton and indexTimeButton are created further
				// down, but listeners run only after buildControls finishes, so the fields are set
				// by then.
				intervalSpinner.addListener(SWT.Selection,event -> 
				{
					if(AppUtil.debug)System.out.println("mins is selected");
					dynamicButton.setSelection(true);
					notDynamicButton.setSelection(false);
					intervalButton.setSelection(true);
					manualButton.setSelection(false);
					if(serviceButton!=null) {
						serviceButton.setSelection(false);
					}
					indexTimeButton.setSelection(false);
				});
			}
		}
		intervalSpinner.setData("tabData",""+tab_indexing);
		intervalSpinner.setEnabled(dynamicButton.getSelection());
		
		{
			if (indexTimeButton == null) {
				FormData indexTimeLayout = new FormData();
				indexTimeLayout.top = new FormAttachment(intervalButton, AppUtil.scale(10));
				indexTimeButton = new Button(dynamicIndexGroup, SWT.RADIO);
				indexTimeButton.setText(Translator.getInstance().translate("IndexTime"));
				indexTimeButton.setLayoutData(indexTimeLayout);
			}
		}
		indexTimeButton.setData("tabData",""+tab_indexing);
		indexTimeButton.setEnabled(dynamicButton.getSelection());
		
		{
			if (indexTimePicker == null) {
				FormData indexTimePickerLayout = new FormData();
				indexTimePickerLayout.left = new FormAttachment(indexTimeButton, AppUtil.scale(10));
				indexTimePickerLayout.top = new FormAttachment(indexTimeButton, 0, SWT.CENTER);
				indexTimePicker = new DateTime(dynamicIndexGroup, SWT.TIME);
				
				// Only the hour, minute and second of the stored millisecond time are shown; the
				// date part is dropped.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Config.getInstance("config.xml").getIndexTime());
				
				int hr = calendar.get(Calendar.HOUR_OF_DAY);
				int mt = calendar.get(Calendar.MINUTE);
				int se = calendar.get(Calendar.SECOND);
				indexTimePicker.setTime(hr, mt, se);
				
				indexTimePicker.setLayoutData(indexTimePickerLayout);
				
				// Changing the time picks dynamic indexing and the timed radio and clears the
				// other schedule radios by hand, as SWT does not do it for radios set from code.
				indexTimePicker.addListener(SWT.Selection,event -> 
				{
					if(AppUtil.debug)System.out.println("indexTime is selected");
					dynamicButton.setSelection(true);
					notDynamicButton.setSelection(false);
					indexTimeButton.setSelection(true);
					intervalButton.setSelection(false);
					manualButton.setSelection(false);
					if(serviceButton!=null) {
						serviceButton.setSelection(false);
					}
				});
			}
		}
		indexTimePicker.setData("tabData",""+tab_indexing);
		indexTimePicker.setEnabled(dynamicButton.getSelection());
		
		{
			if (shutdownButton == null) {
				FormData shutdownLayout = new FormData();
				shutdownLayout.left = new FormAttachment(indexTimePicker, AppUtil.scale(10));
				shutdownLayout.top = new FormAttachment(indexTimePicker, 0, SWT.CENTER);
				// A check box, not a radio, so its state is independent of the schedule radios;
				// clicking it still selects the timed schedule (listener below).
				shutdownButton = new Button(dynamicIndexGroup, SWT.CHECK);
				shutdownButton.setText(Translator.getInstance().translate("shutdownOnComplete"));
				shutdownButton.setSelection(Config.getInstance("config.xml").isShutdownOnComplete());
				shutdownButton.setLayoutData(shutdownLayout);
			}
		}
		shutdownButton.setData("tabData",""+tab_indexing);
		shutdownButton.setEnabled(dynamicButton.getSelection());
		
		{
			if (manualButton == null) {
				FormData manualIndexLayout = new FormData();
				manualIndexLayout.top = new FormAttachment(indexTimeButton, AppUtil.scale(10));
				manualButton = new Button(dynamicIndexGroup, SWT.RADIO);
				manualButton.setText(Translator.getInstance().translate("IndexManual"));
				manualButton.setLayoutData(manualIndexLayout);
				// Shutdown on completion applies to the timed index mode
				shutdownButton.addListener(SWT.Selection,event -> 
				{
					dynamicButton.setSelection(true);
					notDynamicButton.setSelection(false);
					indexTimeButton.setSelection(true);
					intervalButton.setSelection(false);
					manualButton.setSelection(false);
					if(serviceButton!=null) {
						serviceButton.setSelection(false);
					}
				});
				// Runs when dynamicButton is selected and also when it loses selection, as SWT
				// radios report both. getSelection then tells which, and the schedule controls are
				// enabled or disabled together.
				dynamicButton.addListener(SWT.Selection,event -> 
				{
					intervalButton.setEnabled(dynamicButton.getSelection());
					indexTimeButton.setEnabled(dynamicButton.getSelection());
					manualButton.setEnabled(dynamicButton.getSelection());
					if(serviceButton!=null) {
						serviceButton.setEnabled(dynamicButton.getSelection());
					}
					indexTimePicker.setEnabled(dynamicButton.getSelection());
					shutdownButton.setEnabled(dynamicButton.getSelection());
					intervalSpinner.setEnabled(dynamicButton.getSelection());
				});
			}
		}
		manualButton.setData("tabData",""+tab_indexing);
		manualButton.setEnabled(dynamicButton.getSelection());
		

		{
			if (serviceButton == null) {
				// The service schedule choice exists only in start mode "1", placed below the
				// manual radio.
				if("1".equals(Config.getInstance("config.xml").getStartMode())) {
					FormData serviceLayout = new FormData();
					serviceLayout.top = new FormAttachment(manualButton, AppUtil.scale(10));
					serviceButton = new Button(dynamicIndexGroup, SWT.RADIO);
					serviceButton.setText(String.format(Translator.getInstance().translate("Service"),AppUtil.serviceName));
					
					serviceButton.setLayoutData(serviceLayout);
				}
			}
		}
		if(serviceButton!=null) {
			serviceButton.setData("tabData",""+tab_indexing);
			serviceButton.setEnabled(dynamicButton.getSelection());
		}
		// Stored schedule numbers are IndexScheduleMode ordinals. Manual, interval and time each
		// select one radio, and any other value selects the service radio. Without a service
		// button no radio ends up selected, and OK then saves MANUAL.
		if(Config.getInstance("config.xml").getScheduleMode() == IndexScheduleMode.MANUAL.ordinal()) {
			manualButton.setSelection(true);
			if(serviceButton!=null) {
				serviceButton.setSelection(false);
			}
			intervalButton.setSelection(false);
			indexTimeButton.setSelection(false);
		}else if(Config.getInstance("config.xml").getScheduleMode() == IndexScheduleMode.SPECIFIED_INTERVAL.ordinal()) {
			manualButton.setSelection(false);
			if(serviceButton!=null) {
				serviceButton.setSelection(false);
			}
			intervalButton.setSelection(true);
			indexTimeButton.setSelection(false);
		}else if(Config.getInstance("config.xml").getScheduleMode() == IndexScheduleMode.SPECIFIED_TIME.ordinal()) {
			manualButton.setSelection(false);
			intervalButton.setSelection(false);
			indexTimeButton.setSelection(true);
			if(serviceButton!=null) {
				serviceButton.setSelection(false);
			}
		}else {
			manualButton.setSelection(false);
			intervalButton.setSelection(false);
			indexTimeButton.setSelection(false);
			if(serviceButton!=null) {
				serviceButton.setSelection(true);
			}
		}

		
		final int tab_httpServer=5;
		if(startServerLabel==null) {
			startServerLabel = new Label(tabPanel, SWT.CHECK);
			startServerLabel.setText(Translator.getInstance().translate("StartHttpServer"));
		}
		// Server status is read once per build; the page 5 controls below are disabled when it is
		// not "STARTED".
		boolean isRunning="STARTED".equals(HttpServer.getStatus());
		startServerLabel.setData("tabData",""+tab_httpServer);
		startServerLabel.setEnabled(true);

		{
			if (portLabel == null) {
				portLabel = new Label(tabPanel, SWT.NONE);
				FormData portLayout = new FormData();
				portLayout.top = new FormAttachment(startServerLabel, AppUtil.scale(10));
				portLabel.setText(Translator.getInstance().translate("Port"));
				portLabel.setLayoutData(portLayout);
			}
		}
		portLabel.setData("tabData",""+tab_httpServer);
		portLabel.setEnabled(isRunning);

		if (portValueLabel == null) {
			
			FormData portValueLayout = new FormData();
			portValueLayout.left = new FormAttachment(portLabel, AppUtil.scale(10));
			portValueLayout.top = new FormAttachment(portLabel, 0, SWT.CENTER);
			
			portValueLabel = new Label(tabPanel, SWT.NONE);
			portValueLabel.setLayoutData(portValueLayout);
			// The port, URL and folder texts are read from HttpServer only when each control is
			// first created.
			portValueLabel.setText(String.valueOf(HttpServer.getPort()));
		}
		portValueLabel.setData("tabData",""+tab_httpServer);
		portValueLabel.setEnabled(isRunning);

		{
			if (urlLabel == null) {
				FormData urlLabelLayout = new FormData();
				urlLabelLayout.top = new FormAttachment(portLabel, AppUtil.scale(10));
				urlLabel = new Label(tabPanel, SWT.NONE);
				urlLabel.setLayoutData(urlLabelLayout);
				urlLabel.setText(Translator.getInstance().translate("URL"));
			}
		}
		urlLabel.setData("tabData",""+tab_httpServer);
		urlLabel.setEnabled(isRunning);

		{
			if (urlLink == null) {
				FormData urlLinkLayout = new FormData();
				urlLinkLayout.left = new FormAttachment(urlLabel, AppUtil.scale(10));
				urlLinkLayout.top = new FormAttachment(urlLabel, 0, SWT.CENTER);
				
				urlLink = new Link(tabPanel, SWT.NONE);
				urlLink.setLayoutData(urlLinkLayout);
				// SWT Link text needs anchor markup to render the URL as a clickable link.
				urlLink.setText("<a href=\""+HttpServer.getUrl()+"\">"+HttpServer.getUrl()+"</a>");
				urlLink.addListener(SWT.Selection,event ->
				{
					// Opens the URL with the system's default handler, then tells AppUtil which
					// URL was opened.
					Program.launch(HttpServer.getUrl());
					AppUtil.onUrlOpened(HttpServer.getUrl());
				});
			}
		}
		urlLink.setData("tabData",""+tab_httpServer);
		urlLink.setEnabled(isRunning);

		{
			if (publicFolderLabel == null) {
				FormData publicFolderLabelLayout = new FormData();
				publicFolderLabelLayout.top = new FormAttachment(urlLabel, AppUtil.scale(10));
				publicFolderLabel = new Label(tabPanel, SWT.NONE);
				publicFolderLabel.setLayoutData(publicFolderLabelLayout);
				publicFolderLabel.setText(Translator.getInstance().translate("PublicFolder"));
			}
		}
		publicFolderLabel.setData("tabData",""+tab_httpServer);
		publicFolderLabel.setEnabled(isRunning);

		{
			if (publicFolderLink == null) {
				FormData publicFolderLinkLayout = new FormData();
				publicFolderLinkLayout.left = new FormAttachment(publicFolderLabel, AppUtil.scale(10));
				publicFolderLinkLayout.top = new FormAttachment(publicFolderLabel, 0, SWT.CENTER);
				
				publicFolderLink = new Link(tabPanel, SWT.NONE);
				publicFolderLink.setLayoutData(publicFolderLinkLayout);
				publicFolderLink.setText("<a href=\""+HttpServer.getPublicFolder()+"\">"+HttpServer.getPublicFolder()+"</a>");
				publicFolderLink.addListener(SWT.Selection,event -> 
				{
					Program.launch(HttpServer.getPublicFolder());
				});
			}
		}
		publicFolderLink.setData("tabData",""+tab_httpServer);
		publicFolderLink.setEnabled(isRunning);

		// Composite for buttons
		Composite buttonPanel = new Composite(shell,SWT.NONE);
		buttonPanel.setLayout(new RowLayout(SWT.HORIZONTAL));
		// Spans both grid columns and is aligned to the trailing edge, so the buttons sit under
		// the panel at the right.
		GridData gd_buttonPanel = new GridData(SWT.TRAIL, SWT.CENTER, true, false, 2, 1);
		gd_buttonPanel.heightHint = AppUtil.scale(36);
		buttonPanel.setLayoutData(gd_buttonPanel);
		
		// Save configuration settings and close dialog.
		okButton = new Button(buttonPanel,SWT.NONE);
		// Fixed scaled widths for the two buttons; their listeners are attached by showDialog
		// after buildControls returns.
		okButton.setLayoutData(new RowData(AppUtil.scale(109), SWT.DEFAULT));
		okButton.setText("OK");

		// Cancel operation and close dialog
		cancelButton = new Button(buttonPanel,SWT.NONE);
		cancelButton.setLayoutData(new RowData(AppUtil.scale(87), SWT.DEFAULT));
		cancelButton.setText(Translator.getInstance().translate("Cancel"));

		// The first page is shown at open; the others stay hidden until their item is chosen.
		optionsList.setSelection(indexFolderItem);
		// Tree.setSelection sends no Selection event, so a synthetic event is sent with item set,
		// because the listener reads event.item. It hides every page but the first and packs the
		// shell before showDialog centres it.
		org.eclipse.swt.widgets.Event first = new org.eclipse.swt.widgets.Event();
		first.item = indexFolderItem;
		optionsList.notifyListeners(SWT.Selection, first);
	}
	
	/**
	 * Controls the display of the dialog.
	 * 
	 * @return directory where user specifies the folder for saving index information.
	 */
	final public String showDialog(boolean firststage) {

		// Returns the index data folder taken from the last OK press, or null if OK was never
		// pressed; isCancelled tells whether the dialog closed through a successful OK. firststage
		// only changes the title suffix.
		Shell parent = getParent();
		int shellStyle = SWT.APPLICATION_MODAL|SWT.DIALOG_TRIM;
		// A positive "resizable" setting adds SWT.RESIZE to the modal dialog style.
		if(Config.getInstance("config.xml").getResizable()>0) {
			shellStyle=SWT.APPLICATION_MODAL|SWT.DIALOG_TRIM|SWT.RESIZE;
		}
		shell=new Shell(parent,shellStyle);
		
		String title;
		
		// The title is built from translated parts, with a suffix chosen by start mode: "1" adds
		// the agent suffix, "0" the client suffix, and any other value adds none.
		if("1".equals(Config.getInstance("config.xml").getStartMode())) {
			title = Translator.getInstance().translate("Title")+Translator.getInstance().translate("Version")+Translator.getInstance().translate("TitleAgent");
		}else if("0".equals(Config.getInstance("config.xml").getStartMode())) {
			title = Translator.getInstance().translate("Title")+Translator.getInstance().translate("Version")+Translator.getInstance().translate("TitleClient");
		}else {
			title = Translator.getInstance().translate("Title")+Translator.getInstance().translate("Version");
		}
		
		if(firststage) {
			title+=Translator.getInstance().translate("Guide");
		}else {
			title+=Translator.getInstance().translate("Option");
		}
		shell.setText(title);		
		
		// Must run after the shell exists and before the button listeners are added, since it
		// creates okButton and cancelButton.
		buildControls();
		
		// OK and Cancel button events
		okButton.addListener(SWT.Selection,event -> 
		{
			boolean ok = true;
			// Both fields are set on every OK press, before validation.
			indexFolder = indexDataText.getText().trim();
			excludeFiles = excludeFilesText.getText();
			
			// Both checks run, so one OK press can show two messages. Any failure leaves the shell
			// open and skips every write below.
			if ("none".equals(indexFolder) || indexFolder.isEmpty()) {
				MessageBox msgDlg = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				msgDlg.setText(Translator.getInstance().translate("Info"));
				msgDlg.setMessage(Translator.getInstance().translate("NeedIndexDataFolder"));
				msgDlg.open();
				ok = false;
			}
			// Outside start mode "0" a search source is required; an empty combo or the texts
			// "none" and "(+)none" are refused.
			if(!"0".equals(Config.getInstance("config.xml").getStartMode()) && ("(+)none".equals(indexFolderCombo.getText()) || "none".equals(indexFolderCombo.getText()) || indexFolderCombo.getText() == null || indexFolderCombo.getText().trim().isEmpty())) {
				MessageBox msgDlg = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				msgDlg.setText(Translator.getInstance().translate("Info"));
				msgDlg.setMessage(Translator.getInstance().translate("NeedSearchDataFolder"));
				msgDlg.open();
				ok = false;
			}

			if (ok) {

				Config.getInstance("config.xml").setIndexFolder(indexFolder);

				// A whitespace-only exclude list is stored as an empty string.
				if(excludeFiles!=null && !excludeFiles.trim().isEmpty()) {
					Config.getInstance("config.xml").setExcludeFiles(excludeFiles);
				}else {
					Config.getInstance("config.xml").setExcludeFiles("");
				}
				Config.getInstance("config.xml").setIndexConfig(indexSource);
				if("0".equals(Config.getInstance("config.xml").getStartMode())) {
					Config.getInstance("config.xml").setDynamicIndex(notDynamicButton.getSelection()?"0":"1");
				}else {
					Config.getInstance("config.xml").setDynamicIndex(dynamicButton.getSelection()?"1":"0");
				}
				int schedule;
				// Radios are checked in a fixed priority: interval, then time, then service (if
				// present), and otherwise manual. So exactly one mode is saved even if several
				// radios are selected.
				if (intervalButton.getSelection()) {
					schedule = IndexScheduleMode.SPECIFIED_INTERVAL.ordinal();
				} else if (indexTimeButton.getSelection()){
					schedule = IndexScheduleMode.SPECIFIED_TIME.ordinal();
				}else if(serviceButton!=null && serviceButton.getSelection()) {
					schedule = IndexScheduleMode.SERVICE.ordinal();
				} else {
					schedule = IndexScheduleMode.MANUAL.ordinal();
				}
				Config.getInstance("config.xml").setScheduleMode(schedule);
				
				// Today's date with the picker's hour, minute and second is passed through
				// AppUtil.normalizeTime before storing.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, indexTimePicker.getHours());
				calendar.set(Calendar.MINUTE, indexTimePicker.getMinutes());
				calendar.set(Calendar.SECOND, indexTimePicker.getSeconds());
				if(AppUtil.debug)System.out.println("---indexing.gettime="+calendar.getTime());
				long time = AppUtil.normalizeTime(calendar.getTimeInMillis());
				Config.getInstance("config.xml").setIndexTime(time);
				
				Config.getInstance("config.xml").setIndexInterval(intervalSpinner.getSelection());
				
				Config.getInstance("config.xml").setShiftKey(shiftCombo.getSelectionIndex());
				
				int mode;
				
				// Reverse of the mapping used when building: no key gives 0, mouse shake gives 2,
				// and anything else, including Ctrl or no selection, gives 1.
				if(noKeyButton.getSelection()){
					mode=0;
				}else if(mouseShakeButton.getSelection()) {
					mode=2;
				}else {
					mode=1;
				}
				
				Config.getInstance("config.xml").setHotKeyMode(mode);
				// The static AppUtil copies of the hot-key mode and shift key are updated
				// alongside Config.
				AppUtil.hotKeyMode=mode;
				Config.getInstance("config.xml").setShutdownOnComplete(shutdownButton.getSelection());
				AppUtil.shiftKeyIndex = shiftCombo.getSelectionIndex();
				
				Config.getInstance("config.xml").setContextLines(contextLinesSpinner.getSelection());
				
				String fileTypes = fileTypesText.getText();
				Config.getInstance("config.xml").setFileTypes(fileTypes);
				Config.getInstance("config.xml").setOrOperator(orOrButton.getSelection());
				
				int colorTheme =colorThemeCombo.getSelectionIndex();
				System.out.println("colorTheme="+colorTheme);
				Config.getInstance("config.xml").setColorTheme(colorTheme);
				// The chosen theme's highlight colours are loaded as soon as OK is pressed.
				HighlightColors.loadColors(colorTheme);
				// Same edition test as in buildControls, so listOrderCombo is read only when it
				// exists.
				if(!AppUtil.edition.equals(AppUtil.baseEdition)) {
					int listorder =listOrderCombo.getSelectionIndex();
					Config.getInstance("config.xml").setListOrder(listorder);
					AppUtil.listOrder=listorder;
				}
				// Closing disposes the shell, which ends the event loop in showDialog.
				shell.close();
			}
			// cancelled is cleared on every OK press, including presses that fail validation, and
			// set by Cancel. Closing the window from the title bar leaves its last value,
			// initially true.
			cancelled = false;
		});

		cancelButton.addListener(SWT.Selection,event -> 
		{
			// Set before closing so the caller sees the dialog as cancelled.
			cancelled = true;
			shell.close();
		});

		// Centres the shell on the primary monitor using the size it already has from the pack
		// done during the first page switch.
		Display display = Display.getDefault();
		Monitor primary = display.getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shell.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation(x, y);
		
		shell.open();
		display = shell.getDisplay();
		// Standard SWT modal loop: events are dispatched until OK or Cancel closes the shell or
		// the window is closed from its title bar.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return indexFolder;  
	}

	/**
	 * Selects the index source whose name matches the text shown in the combo.
	 */
	private void selectIndexSource() {
		// Uses the text before the first ':' of the shown entry as the source name. The first
		// source with that exact name becomes current, and if none matches, indexSource keeps its
		// current entry.
		String entry = indexFolderCombo.getText();
		String[] strs = entry.split(":");
		for (int i = 0; i < indexSource.size(); i++) {
			if(strs[0].equals(indexSource.getName(i))) {
				indexSource.setCurrent(i);
				return;
			}
		}
	}
	
}
