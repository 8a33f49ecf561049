package ui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import biz.Config;
import biz.DocPreview;
import biz.FileIndexer;
import biz.FileInfo;
import biz.FilterSettings;
import biz.HttpServer;
import biz.IndexConfig;
import biz.LicenseService;
import biz.RecentFileList;
import i18n.Translator;

/**
 * The main window: a menu bar, a top bar with the index combo and the logo, a vertical split
 * (upper part for the results, lower part for the previews, at first the HTML list of the
 * indexes) and a status line. Its widgets are static; the one object is {@link #instance}.
 */
public class MainUI implements SearchListener, MainController, FilterRules, AppWindow, StatusNotifier, TrayCallback,
		ShakeListener {

	/**
	 * Set once in start; static listeners and runnables reach the window through it.
	 */
	public static MainUI instance;
	public static Shell mainShell;
	public static Label statusLabel;
	public static Browser htmlPreview;
	public static IndexConfig searchFolders;
	public static String searchText = "";
	public static SashForm mainSplit;
	public static AnimatedImageCanvas logoCanvas;
	static Combo indexCombo;
	static Composite topBar;
	/** The upper part of mainSplit, for the results. */
	static Composite upperPane;
	/** The lower part of mainSplit: side panel (htmlPreview) beside the text preview. */
	static SashForm previewSplit;
	static Menu menuBar;
	static MenuItem licenseItem;
	/** The results area in upperPane; its progress bar shows the indexing progress. */
	public static ResultPane resultPane;
	static MenuItem recreateItem, indexNowItem, stopItem;
	/** The path being indexed, shown in the progress texts. */
	public volatile String indexingPath = "";
	/** Where the last indexing pass stopped, "" when it completed: the resume point. */
	public String stoppedAt = "";
	/**
	 * The one stop flag: FileIndexer's isStopRequested, resetStop, the Stop item's and the tray's
	 * setStopSignal, and isStopped. True while no pass runs; every new run clears it first.
	 */
	private volatile boolean stopRequested = true;
	private SearchThread indexThread;

	// ---- search: the search bar, the results, sorting and filters ----
	public static Spinner rowHeightSpinner;
	/** True when the search is in the files' contents, false when in their names. */
	public static boolean contentSearch = true;
	/** The hit count of the last search. */
	public static int resultCount = 0;
	/** The file filters a reset goes back to: none. */
	public static String[] defaultFilters = new String[0];
	/**
	 * Even keys sort up and odd keys sort down; keys 2k and 2k+1 share the field SORT_FIELDS[2k].
	 * Example: key 5 sorts filedate down.
	 */
	public static final int SORT_FILE_ASC_KEY = 0, SORT_FILE_DESC_KEY = 1, SORT_TYPE_ASC_KEY = 2, SORT_TYPE_DESC_KEY = 3,
			SORT_TIME_ASC_KEY = 4, SORT_TIME_DESC_KEY = 5;
	/** The index field of each sort key (name and type are indexed with doc values); even keys sort up. */
	static final String[] SORT_FIELDS = { "shortname", "shortname", "extension", "extension", "filedate", "filedate" };
	static int sortKey = SORT_TIME_DESC_KEY;
	/** The six sort items, in key order, and the reset item. */
	static MenuItem[] sortItems = new MenuItem[7];
	static Composite searchBar;
	static SearchTextComposite searchBox;
	static Button contentButton, fileNameButton;
	/** The popup menu of the results table; createResultsPopup lists its items. */
	static Menu resultsPopup;
	/** The type, date and folder filter (FilterDialog); the file filters go into its paths. */
	static FilterSettings filterSettings = new FilterSettings();
	/** The file filters: the files or folders the hits are kept to. */
	static List<String> filters = new ArrayList<String>();
	/** Set by the first search: before it, a refresh has nothing to run again. */
	static boolean searched = false;

	// ---- preview: the text preview of the selected result, its tool bar and the View menu ----
	public static TextViewer textPreview;
	public static Button showLineNoButton;
	public static Combo fontCombo;
	public static Spinner fontSizeSpinner;
	public static MenuItem lineViewItem, abstractViewItem;
	/** The tool bar and the text preview, beside the side panel (htmlPreview) in previewSplit. */
	static Composite previewPane;

	// ---- files: acting on the results, the search history, the cache ----
	/** The search history (.RecentFileList): searches and the files opened from the results. */
	static RecentFileList recentFiles;

	// ---- update: Update now, the schedule and the folder monitor ----
	static MenuItem updateItem;
	/** The schedule mode of the update the schedule started; NOTTRAYMODE for one started by hand. */
	private IndexScheduleMode scheduledRun = IndexScheduleMode.NOTTRAYMODE;
	/**
	 * Both start at launch, so an interval schedule first fires one interval after start, not at
	 * once.
	 */
	private long lastScheduleCheck = System.currentTimeMillis(), lastScheduledRun = lastScheduleCheck;

	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static void main(String[] args) {
		Display display = new Display();
		File f = new File("config.xml");
		File tmp = new File("config.xml.tmp");
		try {
			// A missing config, or one under 10 bytes, is restored from config.xml.tmp before it
			// is read. A failed copy is only logged and start goes on.
			if ((!f.exists() || f.length() < 10) && tmp.exists()) {
				Files.copy(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			AppUtil.log("config.xml.tmp: " + e.getMessage());
		}
		// This runs after the restore, so the restored file is the one loaded.
		Config.getInstance("config.xml");
		// A failed licence gate skips the loop, the HTTP server and the tray, but the cleanup
		// below still runs.
		if (start(display)) {
			HttpServer.start();
			while (!mainShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			// The server and the tray are stopped only after the window is gone.
			HttpServer.stop();
			TrayManager.disposeTray(true);
		}
		AppUtil.cleanup();
		HighlightColors.disposeColors();
		// Disposed last, after everything else that may still use it.
		display.dispose();
	}

	/**
	 * Everything of the start but the event loop: settings, language, licence gate, window.
	 * Returns false when the licence gate is not passed.
	 */
	static boolean start(Display display) {
		searchFolders = new IndexConfig();
		Config.loadIndexConfig(searchFolders);
		// A helper shell that is never opened; it parents the first-run dialogs and is disposed
		// before the main window exists.
		Shell shell = new Shell(display);
		// "none" as the index folder marks a first run. The language is chosen and saved before
		// Translator is first used.
		if ("none".equals(Config.getIndexFolder())) {
			Config.setLanguage(languageCode(new LanguageDialog(shell, Config.getLanguage()).open()));
			Config.getInstance("config.xml").save();
		}
		Translator.getInstance();
		AppUtil.init();
		LicenseService.init(Config.getLicenseSettings());
		LicenseService.checkStoredKey();
		AppUtil.hotKeyMode = Config.getHotKeyMode();
		// These two settings must be integers; parseInt throws on anything else.
		AppUtil.shiftKeyIndex = Integer.parseInt(Config.getShiftKey());
		AppUtil.listOrder = Integer.parseInt(Config.getListOrder());
		if ("none".equals(Config.getIndexFolder())) {
			openOptions(shell, true);
		}
		// Unless activated, the getDaysLeft call inside the gate records the first start on its
		// first run.
		boolean passed = passLicenseGate(shell);
		shell.dispose();
		if (!passed) {
			return false;
		}
		HighlightColors.loadColors(Config.getColorTheme());
		instance = new MainUI();
		instance.createWindow(display);
		FileIndexer.setListener(instance);
		// Needs the results table, so it follows createWindow.
		FileActions.getInstance().init(mainShell, resultPane.getTableView(), instance);
		recentFiles = new RecentFileList();
		recentFiles.load();
		mainShell.open();
		TrayManager.createTrayIcon(instance, mainShell, instance);
		// runs in every mode: each check reads the mode, so choosing mouse shake needs no restart
		new ShakeDetector(display, instance);
		TrayManager.startMonitor();
		// Starts the once-a-second schedule loop, which re-arms itself until the window is
		// disposed.
		instance.checkSchedule();
		return true;
	}

	/**
	 * This mirrors LanguageDialog's NAMES order, 0 to 3, and ignores case; an unknown name gives
	 * English (2).
	 */
	static int languageCode(String name) {
		switch (name.toLowerCase()) {
			case "chinese simplified": return 0;
			case "japanese": return 1;
			case "chinese traditional": return 3;
			default: return 2;
		}
	}

	// ---- licence and trial ----

	/** Days of the trial left, counted from the first start; negative when it has ended. */
	static long getDaysLeft() {
		// 0 means no first start is recorded yet. The first call stores the current time and saves
		// it.
		if (Config.getFirstStart() == 0) {
			Config.setFirstStart(System.currentTimeMillis());
			Config.getInstance("config.xml").save();
		}
		// Whole days elapsed, rounded down. With 30 trial days, 30.5 days after the first start
		// gives 0, which still passes; 31 days gives -1.
		return Config.getTrialDays() - (System.currentTimeMillis() - Config.getFirstStart()) / DAY;
	}

	/**
	 * Registered or inside the trial passes; past the trial the licence dialog opens, and only a
	 * key the server accepted passes (checked again after the dialog, however it was closed).
	 */
	static boolean passLicenseGate(Shell parent) {
		// Activation is checked first, so a registered copy never records a first start here.
		if (LicenseService.isActivated() || getDaysLeft() >= 0) {
			return true;
		}
		new LicenseDialog(parent, getDaysLeft()).showDialog();
		return LicenseService.isActivated();
	}

	public LicenseState getLicenseState() {
		return LicenseService.isActivated() ? LicenseState.REGISTERED : LicenseState.TRIAL;
	}

	public boolean isActivated() {
		return LicenseService.isActivated();
	}

	/** Register (licence dialog) or unregister; the gate then applies again. */
	public void toggleLicense() {
		if (LicenseService.isActivated()) {
			LicenseService.deactivate();
		} else {
			new LicenseDialog(mainShell, getDaysLeft()).showDialog();
		}
		licenseItem.setText(translate(LicenseService.isActivated() ? "DeRegister" : "Register"));
		// Unregistering after the trial opens the licence dialog through the gate; without an
		// accepted key the program ends.
		if (!passLicenseGate(mainShell)) {
			shutdown();
		}
	}

	// ---- the frame ----

	public static String translate(String key) {
		// Any NullPointerException from the translation falls back to the key itself.
		try {
			return Translator.getInstance().translate(key);
		} catch (NullPointerException e) {
			return key;
		}
	}

	static String getTitle() {
		String mode = Config.getStartMode();
		// Start mode "1" adds the agent suffix, "0" the client suffix, and anything else adds
		// nothing.
		return translate("Title") + translate("Version")
				+ ("1".equals(mode) ? translate("TitleAgent") : "0".equals(mode) ? translate("TitleClient") : "");
	}

	/**
	 * The order matters: createSplit builds resultsPopup, which attachFileActions and
	 * createPreview use by item index.
	 */
	private void createWindow(Display display) {
		mainShell = new Shell(display);
		mainShell.setText(getTitle());
		mainShell.setLayout(new GridLayout(1, false));
		menuBar = new Menu(mainShell, SWT.BAR);
		mainShell.setMenuBar(menuBar);
		createFileMenu();
		createIndexMenu();
		createSearchMenu();
		createSortMenu();
		createViewMenu();
		createHelpMenu();
		createTopBar(display);
		createSplit(display);
		attachFileActions();
		// Created after the split, so it sits last in the one-column grid.
		statusLabel = new Label(mainShell, SWT.NONE);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Needs searchFolders, which start fills before the window is built.
		refreshIndexCombo();
		htmlPreview.setText(buildIndexHtml());
		mainShell.setSize(AppUtil.scale(900), AppUtil.scale(640));
	}

	/** A menu of the menu bar, its title translated from key. */
	static Menu addMenu(String key) {
		MenuItem header = new MenuItem(menuBar, SWT.CASCADE);
		header.setText(translate(key));
		Menu menu = new Menu(mainShell, SWT.DROP_DOWN);
		header.setMenu(menu);
		return menu;
	}

	static MenuItem addItem(Menu menu, String key) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(translate(key));
		return item;
	}

	void createFileMenu() {
		Menu menu = addMenu("File");
		addItem(menu, "PopupOpen").addSelectionListener(new OpenSelectedFileAdapter(this));
		addItem(menu, "PopupOpenFolder").addSelectionListener(new ShowInExplorerAdapter(this));
		addItem(menu, "FileCopy").addSelectionListener(new CopyFilesAdapter());
		addItem(menu, "FileMove").addSelectionListener(new MoveFilesAdapter());
		addItem(menu, "PopupDelete").addSelectionListener(new DeleteFilesAdapter());
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "RecentFile").addListener(SWT.Selection, e -> openRecentFile());
		addItem(menu, "ClearCache").addSelectionListener(new ClearCacheSelectionAdapter());
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "TrayMenuExit").addListener(SWT.Selection, e -> shutdown());
	}

	void createHelpMenu() {
		Menu menu = addMenu("othermenu_Help");
		licenseItem = addItem(menu, LicenseService.isActivated() ? "DeRegister" : "Register");
		licenseItem.addSelectionListener(new ReserveAdapter(this));
		addItem(menu, "AboutMeDlgCaption").addListener(SWT.Selection, e -> showAboutDialog());
	}

	private void createTopBar(Display display) {
		topBar = new Composite(mainShell, SWT.NONE);
		topBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		topBar.setLayout(new GridLayout(3, false));
		indexCombo = new Combo(topBar, SWT.READ_ONLY);
		GridData data = new GridData();
		data.widthHint = AppUtil.scale(200);
		indexCombo.setLayoutData(data);
		indexCombo.addSelectionListener(new IndexComboSelectionAdapter());
		createSearchBar(display);
		logoCanvas = new AnimatedImageCanvas(topBar, SWT.NONE);
		data = new GridData(SWT.END, SWT.CENTER, true, false);
		data.widthHint = AppUtil.scale(120);
		data.heightHint = AppUtil.scale(32);
		logoCanvas.setLayoutData(data);
		// Posted, so it runs after createWindow has finished.
		display.asyncExec(new ResourceReloadRunnable(this, false));
	}

	private void createSplit(Display display) {
		mainSplit = new SashForm(mainShell, SWT.VERTICAL);
		mainSplit.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		upperPane = new Composite(mainSplit, SWT.NONE);
		upperPane.setLayout(new FillLayout());
		resultPane = new ResultPane(upperPane, SWT.NONE);
		initResultPane();
		previewSplit = new SashForm(mainSplit, SWT.HORIZONTAL);
		htmlPreview = new Browser(previewSplit, SWT.NONE);
		htmlPreview.addLocationListener(new IndexLocationListener());
		createPreview();
		mainSplit.addControlListener(new SashWeightResizeAdapter());
		// One colour serves both sashes; ColorDisposeHandler gets it when the shell is disposed.
		Color sashColor = new Color(display, 200, 200, 200);
		mainShell.addDisposeListener(new ColorDisposeHandler(sashColor));
		for (SashForm form : new SashForm[] { mainSplit, previewSplit }) {
			form.addControlListener(new SashResizeHandler(form, sashColor));
			// Applied after the current event, and again on each resize through SashResizeHandler.
			display.asyncExec(new SashColorRunnable(form, sashColor));
		}
	}

	/** Colours each sash of the form and has SashLinePainter draw its line. */
	static void applySashColor(SashForm form, Color color) {
		for (Control child : form.getChildren()) {
			if (child instanceof Sash) {
				child.setBackground(color);
				// The painter is added only the first time; later calls only update the stored
				// colour, so painters never stack.
				if (child.getData("sashLineColor") == null) {
					child.addPaintListener(new SashLinePainter(child));
				}
				child.setData("sashLineColor", color);
			}
		}
	}

	static String getLogoPath() {
		return "logo.gif";
	}

	public void showAboutDialog() {
		AboutDialog dialog = new AboutDialog(mainShell);
		dialog.setText(translate("AboutMeDlgCaption"));
		dialog.setMessage(translate("Title") + translate("Version") + "\n"
				+ translate(LicenseService.isActivated() ? "ValidLic" : "Trying"));
		dialog.setImagePath("about.png");
		dialog.show();
	}

	/** Ends the program: the event loop of main stops when the window is gone. */
	public void shutdown() {
		mainShell.dispose();
	}

	/** The tray's Status item: the state of the index in the balloon tip, the progress while a pass runs. */
	public void onRefresh() {
		// Only the exact text "100" gives IconMsgIndexCreated.
		String state = translate("100".equals(Config.getProgress()) ? "IconMsgIndexCreated" : "IconMsgIndexRecreate");
		// While a pass runs, the status line already holds its progress, so that text is shown
		// instead.
		TrayManager.showTip(isStopped() ? state : statusLabel.getText(), true);
	}

	/**
	 * A shake of the pointer (hot-key mode 2) brings the window up. A shake reports again while the
	 * window is up, and setVisible on a shown window moves it under GTK, so only a hidden one gets it.
	 */
	public void onShake() {
		if (!mainShell.isVisible()) {
			mainShell.setVisible(true);
		}
		mainShell.setMinimized(false);
		mainShell.forceActive();
	}

	// ---- the indexes ----

	/** The folders of the current index, one a line. */
	static String getCurrentFolders() {
		// An out-of-range current, such as -1 with no sources, gives an empty tooltip.
		int i = searchFolders.getCurrent();
		return i >= 0 && i < searchFolders.size()
				? AppUtil.formatPathList(searchFolders.getFolders(i), searchFolders.getSplitter(i)) : "";
	}

	/** Fills the combo with the enabled indexes and selects the current one. */
	static void refreshIndexCombo() {
		indexCombo.removeAll();
		for (int i = 0; i < searchFolders.size(); i++) {
			if (searchFolders.isEnabled(i)) {
				indexCombo.add(searchFolders.getName(i));
				// Combo positions skip disabled sources, so the last added item is selected, not
				// item i. Example: source 0 disabled and source 1 current gives combo item 0.
				if (i == searchFolders.getCurrent()) {
					indexCombo.select(indexCombo.getItemCount() - 1);
				}
			}
		}
		indexCombo.setToolTipText(getCurrentFolders());
	}

	/** Makes the index chosen in the combo current and saves it. */
	static void onIndexComboChanged() {
		for (int i = 0; i < searchFolders.size(); i++) {
			// Matched by name, which IndexSourceDialog keeps unique. With no match current stays
			// as it was, but the config is still saved.
			if (searchFolders.isEnabled(i) && searchFolders.getName(i).equals(indexCombo.getText())) {
				searchFolders.setCurrent(i);
				break;
			}
		}
		indexCombo.setToolTipText(getCurrentFolders());
		Config.setIndexConfig(searchFolders);
		Config.getInstance("config.xml").save();
		htmlPreview.setText(buildIndexHtml());
	}

	/** The HTML list of the enabled indexes; a link app://selectindex/N makes index N current. */
	static String buildIndexHtml() {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
				.append(escape(translate("IndexFolder"))).append("</h3><ul>");
		for (int i = 0; i < searchFolders.size(); i++) {
			if (searchFolders.isEnabled(i)) {
				String name = escape(searchFolders.getName(i));
				// The link carries the source index i, not the combo position.
				html.append("<li><a href=\"app://selectindex/").append(i).append("\">")
						.append(i == searchFolders.getCurrent() ? "<b>" + name + "</b>" : name).append("</a> ")
						.append(escape(searchFolders.getFolders(i))).append("</li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	private static String escape(String text) {
		// "&" goes first, so the entities added after it are not escaped again. Quotes are left
		// alone, because the text goes only into element content.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- indexing: the Index menu, the options dialog, the passes and their progress ----

	void createIndexMenu() {
		Menu menu = addMenu("Indexing");
		recreateItem = addItem(menu, "TrayRecreateIndex");
		// Rebuild asks for confirmation first; Index now neither rebuilds nor asks.
		recreateItem.addListener(SWT.Selection, e -> startIndexing(true, true));
		indexNowItem = addItem(menu, "IndexNow");
		indexNowItem.addListener(SWT.Selection, e -> startIndexing(false, false));
		updateItem = addItem(menu, "UpdateIndex");
		updateItem.addSelectionListener(new StartIndexSelectionAdapter());
		stopItem = addItem(menu, "TrayMenuStop");
		stopItem.addListener(SWT.Selection, e -> setStopSignal(true));
		// stopping gives the search back at once
		stopItem.addListener(SWT.Selection, new EnableSearchListener());
		// Off until a pass starts; setSearchEnabled(false) turns it on.
		stopItem.setEnabled(false);
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "OptionsMenu").addListener(SWT.Selection, e -> openOptions(mainShell, false));
	}

	/**
	 * Opens the options dialog, as the first-run guide with firstStage. After OK the settings are
	 * saved and the sources shown anew; after Cancel the sources go back to the saved ones.
	 */
	static void openOptions(Shell parent, boolean firstStage) {
		IndexOptionsDialog dialog = new IndexOptionsDialog(parent, searchFolders);
		dialog.showDialog(firstStage);
		// isCancelled is true unless OK closed the dialog
		if (dialog.isCancelled()) {
			// Reloading undoes any edits the dialog made to searchFolders in place.
			Config.loadIndexConfig(searchFolders);
			return;
		}
		Config.getInstance("config.xml").save();
		// indexCombo is still null on the first-run call from start; then only the save happens.
		if (indexCombo != null) {
			refreshIndexCombo();
			htmlPreview.setText(buildIndexHtml());
			// the saved theme, and the folder monitor as the saved setting says
			searchBox.updateThemeColors();
			textPreview.applyColors();
			TrayManager.stopMonitor();
			TrayManager.startMonitor();
		}
	}

	/**
	 * Starts an indexing pass on its own thread. With rebuild every enabled source is indexed
	 * anew (after the user agreed, when confirm is set); otherwise a stopped pass is resumed, or,
	 * when the last pass completed, the current source is indexed again.
	 */
	public void startIndexing(boolean rebuild, boolean confirm) {
		// A negative data version means none is set yet. The current time becomes the version and
		// is saved before the confirm dialog reads it.
		if (Config.getIndexDataVersion() < 0) {
			Config.setIndexDataVersion(System.currentTimeMillis());
			Config.getInstance("config.xml").save();
		}
		if (confirm) {
			int answer = new ConfirmDialog(mainShell).showConfirmDialog(Config.getIndexDataVersion());
			// Any answer other than 1 or 2 cancels the pass.
			if (answer != 1 && answer != 2) {
				return;
			}
		}
		// SearchThread's options: 1 rebuild, 3 resume, 2 the current source
		int option = rebuild ? 1 : "0".equals(Config.getProgress()) ? AppUtil.OPTION_RESUME : 2;
		// Lowered before the thread starts, so the new pass does not see a stop at once.
		setStopSignal(false);
		indexingPath = "";
		// The false call is never skipped; only enabling is guarded.
		setSearchEnabled(false);
		indexThread = new SearchThread();
		indexThread.init(this, searchFolders, "", option, false, AppUtil.indexThreadName, "", "");
		indexThread.start();
	}

	public void setStopSignal(boolean stop) {
		stopRequested = stop;
	}

	/** True while no indexing pass runs (or the running one was asked to stop). */
	public boolean isStopped() {
		return stopRequested;
	}

	public void stopOtherIndexThreads() {
		if (indexThread != null) {
			// Only the pass started last is kept and cancelled; search threads are not kept.
			indexThread.cancel();
		}
	}

	public IndexConfig getSearchFolders() {
		return searchFolders;
	}

	/** Shows the indexing progress in the status line and the progress bar; -1 while paused. */
	static void updateProgress(String text, int percent) {
		if (!statusLabel.isDisposed()) {
			statusLabel.setText(text);
		}
		ProgressBar bar = resultPane.getProgressBar();
		// A negative percent leaves the bar as it is, and only the text changes.
		if (!bar.isDisposed() && percent >= 0) {
			bar.setVisible(true);
			bar.setSelection(percent);
		}
	}

	/** Enables the search and the index commands when no pass runs; Stop only while one runs. */
	static void setSearchEnabled(boolean enabled) {
		// the results of a search can come in after a new pass started: they enable nothing then
		if (enabled && !instance.isStopped()) {
			return;
		}
		recreateItem.setEnabled(enabled);
		indexNowItem.setEnabled(enabled);
		updateItem.setEnabled(enabled);
		// Stop is on exactly while the other commands are off.
		stopItem.setEnabled(!enabled);
		indexCombo.setEnabled(enabled);
		searchBox.textField.setEnabled(enabled);
	}

	static void setSearchEnabled(MainUI ui, boolean enabled) {
		setSearchEnabled(enabled);
	}

	/** True while the window is shown, not minimised or hidden in the tray. */
	static boolean isAppActive() {
		return mainShell.isVisible() && !mainShell.getMinimized();
	}

	/** Runs r on the display thread, unless the window is gone. */
	private void post(Runnable r) {
		// Reports that arrive after the window is disposed are dropped.
		if (!mainShell.isDisposed()) {
			mainShell.getDisplay().asyncExec(r);
		}
	}

	@Override
	public void onSearchStart(String targets, boolean stopping) {
		post(new IndexProgressRunnable(this, stopping, targets));
	}

	@Override
	public void onScanStart(boolean stopping) {
		post(new BeginCountingRunnable(this, stopping));
	}

	@Override
	public void onScanEnd(boolean stopping) {
		post(new EndCountingRunnable(this, stopping));
	}

	@Override
	public void onIndexing(String displayPath, int total, int done, boolean stopping) {
		// Written on the worker thread; volatile, so the display thread sees the new path.
		indexingPath = displayPath;
		post(new ProgressUpdateRunnable(this, stopping, total, done));
	}

	@Override
	public void onIndexed(String path, int total, int done, boolean stopping) {
		post(new IndexCreatedProgressRunnable(this, stopping, total, done));
	}

	@Override
	public void onDeleted(String key, boolean stopping) {
		post(new IndexDeletedRunnable(this, stopping, key));
	}

	@Override
	public void onEntrySkipped(String keyOrPath) {
		post(new IndexSkippedRunnable(this));
	}

	/** A pass ended (0 done, 1 stopped); FileIndexer has saved where a stopped pass resumes. */
	@Override
	public void onIndexed(int result) {
		// Result 1 takes the resume point from the config; any other result clears it.
		stoppedAt = result == 1 ? Config.getStopFile() : "";
		post(new DirIndexFinishedRunnable(this, result));
	}

	/** Removes the HTML previews the program wrote (AppUtil.getPreviewPath), at exit. */
	public void cleanupFiles() {
		// deleteQuietly throws nothing, whether the folder is missing or a deletion fails.
		org.apache.commons.io.FileUtils.deleteQuietly(new File("preview"));
	}

	// ---- search: the search bar, the results, sorting and filters ----

	/** The search bar in the top bar: the search box and the choice of content or file name search. */
	private void createSearchBar(Display display) {
		searchBar = new Composite(topBar, SWT.NONE);
		searchBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		searchBar.setLayout(layout);
		// The three grid columns hold the box and the two radio buttons.
		searchBox = new SearchTextComposite(this, searchBar, new GridData(SWT.FILL, SWT.CENTER, true, false), display);
		searchBox.setFilterCount(0);
		contentButton = new Button(searchBar, SWT.RADIO);
		contentButton.setText(translate("RdoSearchContent"));
		contentButton.setSelection(true);
		// a radio button reports both its selection and its deselection
		contentButton.addListener(SWT.Selection, e -> contentSearch = contentButton.getSelection());
		// Needs no listener: selecting it deselects contentButton, whose listener then clears
		// contentSearch.
		fileNameButton = new Button(searchBar, SWT.RADIO);
		fileNameButton.setText(translate("RdoSearchFilename"));
	}

	/** Wires the results area: row height, scroll bars, header clicks, refresh and the popup menu. */
	private void initResultPane() {
		rowHeightSpinner = resultPane.heightSpinner;
		rowHeightSpinner.addSelectionListener(new TableHeightSaveListener());
		FileTable table = resultPane.getFileTable();
		table.addListener(SWT.Resize, new TableEventListener(table));
		for (TableColumn column : table.getColumns()) {
			// Every column header sorts through SortAdapter.
			column.addSelectionListener(new SortAdapter(this));
		}
		resultPane.refreshButton.addSelectionListener(new RefreshAdapter(this));
		resultsPopup = new Menu(table);
		table.setMenu(resultsPopup);
		createResultsPopup();
	}

	/**
	 * The popup items in the order PopupMenuEnabler's indexes imply: 0 open, 1 open folder, 3
	 * preview (needs preview data), 5 line view, 6 full text, 7 abstract view, 9 copy, 10 move,
	 * 11 delete, 12 search only in the selected files, 14 remove the file filters; 2, 4, 8 and 13
	 * are separators. The file and preview parts attach the listeners of their items.
	 */
	private void createResultsPopup() {
		// The order fixes the item indexes used below, in createPreview, in attachFileActions and
		// in PopupMenuEnabler.
		String[] keys = { "PopupOpen", "PopupOpenFolder", null, "OpenViewer", null, "LineView", "FullTextView", "AbstractView",
				null, "FileCopy", "FileMove", "PopupDelete", "PopupAddFilter", null, "PopupResetFilter" };
		for (String key : keys) {
			if (key == null) {
				new MenuItem(resultsPopup, SWT.SEPARATOR);
			} else {
				addItem(resultsPopup, key);
			}
		}
		resultsPopup.getItem(12).addListener(SWT.Selection, e -> addSelectedToFilters());
		resultsPopup.getItem(14).addSelectionListener(new ResetFilterAdapter(this));
	}

	void createSearchMenu() {
		Menu menu = addMenu("Search");
		addItem(menu, "FilterDlgCaption").addListener(SWT.Selection, e -> showFilterDialog());
		addItem(menu, "PopupResetFilter").addSelectionListener(new ResetFilterAdapter(this));
		addItem(menu, "ResetOptions").addListener(SWT.Selection, new ResetOptionsListener());
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem refresh = addItem(menu, "Refresh");
		// F5 runs the last search again.
		refresh.setAccelerator(SWT.F5);
		refresh.addListener(SWT.Selection, new RefreshResultsListener());
		addItem(menu, "ClearResults").addSelectionListener(new ClearAdapter(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "ShowSearchBar").addSelectionListener(new ShowSearchBarAdapter(this));
		addItem(menu, "HideSearchBar").addSelectionListener(new HideSearchBarAdapter(this));
	}

	void createSortMenu() {
		Menu menu = addMenu("Sort");
		String[] keys = { "SortbyNameAscending", "SortbyNameDescending", "SortbyTypeAscending", "SortbyTypeDescending",
				"SortbyTimeAscending", "SortbyTimeDescending" };
		Listener[] listeners = { new SortFileAscListener(), new SortFileDescListener(), new SortTypeAscListener(),
				new SortTypeDescListener(), new SortTimeAscListener(), new SortTimeDescListener() };
		// Set before the items are made, so the default sort's item starts checked.
		sortKey = getDefaultSortKey();
		for (int i = 0; i < keys.length; i++) {
			// CHECK, not RADIO: a radio item would also report its deselection as a sort
			sortItems[i] = new MenuItem(menu, SWT.CHECK);
			sortItems[i].setText(translate(keys[i]));
			sortItems[i].setSelection(i == sortKey);
			sortItems[i].addListener(SWT.Selection, listeners[i]);
		}
		new MenuItem(menu, SWT.SEPARATOR);
		sortItems[6] = addItem(menu, "ResetSort");
		sortItems[6].addListener(SWT.Selection, new ResetSortListener());
		// Off at start, as with no results after clearResults.
		setSortItemsEnabled(false);
	}

	/** The date order of the options (AppUtil.listOrder): 0 newest first, 1 oldest first. */
	static int getDefaultSortKey() {
		// Any listOrder other than 1 gives newest first.
		return AppUtil.listOrder == 1 ? SORT_TIME_ASC_KEY : SORT_TIME_DESC_KEY;
	}

	/** Enter in the search box: searches its text. */
	void doSearch() {
		runSearch(searchBox.textField.getText().trim());
		// searchText is set by runSearch. An empty query still runs but is not kept in the
		// history.
		if (!searchText.isEmpty()) {
			addRecent(searchText);
		}
	}

	/**
	 * Searches the current index for the query (SearchThread option 0) with the sort key and the
	 * filters; FileIndexer's reports come back to onResult and onSearchCompleted.
	 */
	void runSearch(String query) {
		searchText = query;
		searched = true;
		// No filters gives null paths, not an empty array.
		filterSettings.paths = filters.isEmpty() ? null : filters.toArray(new String[0]);
		resultPane.getSearchLabel().setText("");
		// Lowered for the search; onSearchDone raises it again on the search thread.
		setStopSignal(false);
		SearchThread thread = new SearchThread();
		thread.init(this, searchFolders, query, 0, contentSearch, AppUtil.searchThreadName, "", "");
		// Example: key 5 gives "filedate" with ascending false.
		thread.setSort(SORT_FIELDS[sortKey], sortKey % 2 == 0);
		thread.setFilter(filterSettings);
		thread.start();
	}

	/** A search begins: the old results and the preview go. */
	@Override
	public void onSearchBegin(boolean stopping) {
		post(new ResultsResetRunnable(this));
	}

	/** A hit: the "found" label shows it. */
	@Override
	public boolean onResult(TextTriple hit) {
		post(new FoundLabelUpdater(this, hit));
		return true;
	}

	@Override
	public boolean onSearchCompleted(String phrase, List results, long ms, boolean stopped, String searchOpt, String folderCond) {
		// Counted on the search thread, before the display thread shows the results.
		resultCount = results.size();
		post(new SearchResultRunnable(this, String.valueOf(ms), results, searchOpt, folderCond));
		return true;
	}

	/** A SearchThread run (search or indexing pass) ended; after a search no run goes on. */
	@Override
	public void onSearchDone() {
		// Only a search thread raises the flag here; after an indexing pass the flag is left as it
		// is.
		if (AppUtil.searchThreadName.equals(Thread.currentThread().getName())) {
			setStopSignal(true);
		}
		// Posted in this order and run in this order.
		post(new HideTableScrollBarsRunnable(this));
		post(new HideProgressBarRunnable(this));
	}

	/** Shows the hits (TextTriple) page by page, with their count and the time of the search. */
	public void showSearchResults(List files, String filter, String column) {
		resultPane.getPager().setResults(files);
		// The search time is read from the status label's "time" data.
		resultPane.getSearchLabel().setText(translate("found")
				+ String.format(translate("SearchTime"), files.size(), statusLabel.getData("time")));
	}

	static void hideScrollBars(FileTable table) {
		table.hideScrollBars();
	}

	/** Runs the last search again, with the current sort and filters. */
	static void refreshResults(MainUI ui) {
		// Before the first search, or after resetSearch, nothing runs.
		if (searched) {
			ui.runSearch(searchText);
		}
	}

	static void onFileListRefresh() {
		refreshResults(instance);
	}

	/** Empties the results. */
	static void clearResults() {
		resultPane.getPager().setResults(new ArrayList<TextTriple>());
		resultPane.getSearchLabel().setText("");
		resultCount = 0;
		setSortItemsEnabled(false);
		mainShell.getDisplay().asyncExec(new ResetViewRunnable());
	}

	/** The delete icon of the search bar: no query, no results. */
	public void resetSearch() {
		searchBox.textField.setText("");
		searchText = "";
		// With searched false, later refresh, sort and filter changes run nothing until the next
		// search.
		searched = false;
		clearResults();
	}

	/** Shows or hides the search bar. */
	static void setSearchVisible(boolean visible) {
		((GridData) searchBar.getLayoutData()).exclude = !visible;
		// With exclude set above, the bar leaves the grid, so hiding it leaves no gap;
		// layout(true) then lays out the top bar again.
		searchBar.setVisible(visible);
		topBar.layout(true);
	}

	/** Puts back the search options (content search, no filters, the date order) and searches again. */
	static void resetOptions() {
		contentSearch = true;
		contentButton.setSelection(true);
		fileNameButton.setSelection(false);
		filterSettings.reset();
		// A copy, so later edits to filters leave defaultFilters unchanged.
		filters = new ArrayList<String>(Arrays.asList(defaultFilters));
		searchBox.setFilterCount(filters.size());
		// resetSort searches again, so it comes after the options above are set.
		resetSort(instance);
	}

	/** Takes the sort key, checks its item and sorts the results by it. */
	static void applySortKey(MainUI ui, int key) {
		sortKey = key;
		// Only the six sort items: sortItems[6] is the reset push item.
		for (int i = 0; i < 6; i++) {
			sortItems[i].setSelection(i == key);
		}
		// Sorting is done by the index, so the last search runs again.
		sortResults();
	}

	/** Back to the date order of the options. */
	static void resetSort(MainUI ui) {
		applySortKey(ui, getDefaultSortKey());
	}

	/** Sorts the results by the sort key: the index sorts them as the search runs again. */
	static void sortResults() {
		refreshResults(instance);
	}

	static void setSortItemsEnabled(boolean enabled) {
		for (MenuItem item : sortItems) {
			item.setEnabled(enabled);
		}
	}

	/** The type, date and folder filter, in the folders of the current index; OK searches again. */
	static void showFilterDialog() {
		int i = searchFolders.getCurrent();
		// With no valid current source, no folders are passed.
		String folders = searchFolders.isValidIndex(i) ? searchFolders.getFolders(i) : "";
		if (new FilterDialog(mainShell, filterSettings).showDialog(folders, searchFolders.getCurrentName())) {
			refreshResults(instance);
		}
	}

	/** Adds the files of the selected rows to the file filters. */
	void addSelectedToFilters() {
		List<String> list = new ArrayList<String>(filters);
		for (TableItem item : resultPane.getTableView().getSelectedItems()) {
			// A file already among the filters is not added twice; the row's text is the filter.
			if (!list.contains(item.getText())) {
				list.add(item.getText());
			}
		}
		// setFilters also runs the search again.
		setFilters(list.toArray(new String[0]));
	}

	@Override
	public List getFilters() {
		return filters;
	}

	/** The file filters; the search bar shows their count, and the search runs again. */
	@Override
	public void setFilters(String[] list) {
		// The caller's array is copied, not kept.
		filters = new ArrayList<String>(Arrays.asList(list));
		searchBox.setFilterCount(filters.size());
		refreshResults(this);
	}

	// ---- the preview ----

	/**
	 * The preview beside the side panel: a tool bar (line numbers, font, size) over the text
	 * preview; the results table and its popup open the selected result in it.
	 */
	private void createPreview() {
		previewPane = new Composite(previewSplit, SWT.NONE);
		previewPane.setLayout(new GridLayout(3, false));
		showLineNoButton = new Button(previewPane, SWT.TOGGLE);
		showLineNoButton.setText(translate("ShowLineNo"));
		showLineNoButton.setSelection(true);
		showLineNoButton.setEnabled(false);
		// Listeners run in the order added, so the result is shown again after this one.
		showLineNoButton.addSelectionListener(new OpenFileCheckAdapter());
		// then the selected result is shown again, with or without the numbers
		showLineNoButton.addSelectionListener(new ItemSelectionAdapter());
		fontCombo = new Combo(previewPane, SWT.READ_ONLY);
		java.util.TreeSet<String> names = new java.util.TreeSet<String>();
		// Scalable fonts only; the TreeSet sorts the names and drops duplicates.
		for (FontData data : mainShell.getDisplay().getFontList(null, true)) {
			names.add(data.getName());
		}
		fontCombo.setItems(names.toArray(new String[0]));
		fontSizeSpinner = new Spinner(previewPane, SWT.BORDER);
		textPreview = new TextViewer(previewPane, SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY | SWT.BORDER, this);
		textPreview.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		// The combo and the spinner start from the preview's own font.
		FontData font = textPreview.getFont().getFontData()[0];
		fontCombo.setText(font.getName());
		// Selection, min 6, max 72, no digits, step 1, page step 4.
		fontSizeSpinner.setValues(font.getHeight(), 6, 72, 0, 1, 4);
		// Added after the starting values are set, so setting them applies no font.
		fontCombo.addModifyListener(new FontNameModifyListener());
		fontSizeSpinner.addSelectionListener(new FontSizeSelectionAdapter());
		textPreview.addMouseListener(new PdfRightClickAdapter());
		textPreview.addKeyListener(new SelectAllKeyAdapter());
		resultPane.getFileTable().addSelectionListener(new ItemSelectionAdapter());
		resultsPopup.getItem(3).addSelectionListener(new PdfOpenerCheckListener(textPreview));
		resultsPopup.getItem(5).addListener(SWT.Selection, new ToggleLineViewListener());
		resultsPopup.getItem(6).addListener(SWT.Selection, e -> openSelected(ResultViewMode.FullTextView));
		resultsPopup.getItem(7).addListener(SWT.Selection, new ToggleAbstractViewListener());
		resultsPopup.addListener(SWT.Show, new PopupMenuEnabler(this, resultsPopup));
		// The side panel takes a third of the width and the preview two thirds.
		previewSplit.setWeights(new int[] { 1, 2 });
	}

	/** View: hit lines or the text around the hits; copy or clear the selection; clear the preview. */
	void createViewMenu() {
		Menu menu = addMenu("View");
		lineViewItem = new MenuItem(menu, SWT.CHECK);
		lineViewItem.setText(translate("LineView"));
		lineViewItem.addListener(SWT.Selection, new ToggleLineViewListener());
		abstractViewItem = new MenuItem(menu, SWT.CHECK);
		abstractViewItem.setText(translate("AbstractView"));
		// The abstract view starts checked.
		abstractViewItem.setSelection(true);
		abstractViewItem.addListener(SWT.Selection, new ToggleAbstractViewListener());
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Copy").addSelectionListener(new CopySelectionAdapter());
		addItem(menu, "ClearSelection").addSelectionListener(new ClearSelectionAdapter());
		addItem(menu, "ClearPreview").addListener(SWT.Selection, new ClearPreviewListener());
	}

	/** Line view of a result: its hit lines (PageLoaderThread mode 3). */
	public void openLineText(String path, String key) {
		showTextPreview();
		textPreview.load(3, path, key, searchText, -1, true);
	}

	/** The whole document of a result (mode 1); a file name search has no hit lines to find. */
	public void openFileText(String path, String key) {
		showTextPreview();
		textPreview.load(1, path, key, searchText, -1, contentSearch);
	}

	/** The text around the hits of a result (mode 2). */
	public void openAbstractText(String path, String key) {
		showTextPreview();
		textPreview.load(2, path, key, searchText, -1, true);
	}

	/** A text preview takes the place of the side panel and brings back its tool bar. */
	private static void showTextPreview() {
		setSidePanelVisible(false);
		showLineNoButton.setEnabled(true);
		fontCombo.setVisible(true);
		fontSizeSpinner.setVisible(true);
	}

	/** A Word .doc as HTML with its pictures in the side panel; another file as its whole text. */
	public void showFilePreview(String path) {
		// Case is ignored, so ".DOC" counts as well.
		if (!path.toLowerCase().endsWith(".doc")) {
			openFileText(path, "");
			return;
		}
		textPreview.clearText();
		// The model keeps the path with no hits, so hasPreviewData sees the .doc.
		textPreview.getViewModel().setHits(searchText, path, null);
		textPreview.getViewModel().setViewMode(ResultViewMode.PreviewView);
		htmlPreview.setUrl(new File(DocPreview.toHtml(path)).toURI().toString());
		setSidePanelVisible(true);
		// Here the HTML side panel gets three quarters of the width.
		previewSplit.setWeights(new int[] { 3, 1 });
	}

	/** Whether the shown document has a preview: a Word .doc as HTML, a PDF at its page. */
	public boolean hasPreviewData() {
		String path = textPreview.getViewModel().getSource();
		// True only for .doc or .pdf, case ignored; no source gives false.
		return path != null && (path.toLowerCase().endsWith(".doc") || path.toLowerCase().endsWith(".pdf"));
	}

	/** Opens the selected result in this view mode (ItemSelectionAdapter chooses by the mode). */
	static void openSelected(ResultViewMode mode) {
		textPreview.getViewModel().setViewMode(mode);
		new ItemSelectionAdapter().widgetSelected(null);
	}

	static void showLineView() {
		lineViewItem.setSelection(true);
		abstractViewItem.setSelection(false);
		openSelected(ResultViewMode.LineView);
	}

	static void showAbstractView() {
		lineViewItem.setSelection(false);
		abstractViewItem.setSelection(true);
		openSelected(ResultViewMode.TextRangeView);
	}

	/** Empties the preview and forgets its document. */
	static void clearPreview() {
		textPreview.clearText();
	}

	/** Shows the side panel (htmlPreview) beside the text preview, or the text preview alone. */
	static void setSidePanelVisible(boolean visible) {
		// null shows both panes; previewPane alone hides the side panel.
		previewSplit.setMaximizedControl(visible ? null : previewPane);
	}

	/** Adds the text to the search box and searches. */
	void appendAndFilter(String text) {
		String query = searchBox.textField.getText().trim();
		// Example: the box holds "a b" and the text is "c", giving "a b c".
		searchBox.textField.setText(query.isEmpty() ? text : query + " " + text);
		doSearch();
	}

	/** Puts the text in the search box in place of the query. */
	void replaceSearchText(String text) {
		searchBox.textField.setText(text);
	}

	// ---- files: acting on the results, the search history, the cache ----

	/** The popup items 0 open, 1 open folder, 9 copy, 10 move and 11 delete. */
	private void attachFileActions() {
		resultsPopup.getItem(0).addSelectionListener(new OpenSelectedFileAdapter(this));
		resultsPopup.getItem(1).addSelectionListener(new ShowInExplorerAdapter(this));
		resultsPopup.getItem(9).addSelectionListener(new CopyFilesAdapter());
		resultsPopup.getItem(10).addSelectionListener(new MoveFilesAdapter());
		resultsPopup.getItem(11).addSelectionListener(new DeleteFilesAdapter());
	}

	/**
	 * Puts a search (path = its key) or a file opened from the results at the top of the search
	 * history, with the time, the key, the index and "1" for a content search.
	 */
	static void addRecent(String path) {
		// The history gets the time, the query, the current index name and "1" or "0" for content
		// or name search.
		recentFiles.add(path, String.valueOf(System.currentTimeMillis()), searchText, searchFolders.getCurrentName(),
				contentSearch ? "1" : "0", true);
		recentFiles.save();
	}

	/**
	 * The search history: a chosen file (title) is opened again; otherwise its search (key in
	 * size, index in name, search type in extension) runs again.
	 */
	void openRecentFile() {
		FileInfo chosen = new RecentFileDialog(mainShell, recentFiles).show();
		if (chosen == null) {
			return;
		}
		// An entry whose title is an existing file is opened; any other entry is replayed as a
		// search.
		if (new File(chosen.title).isFile()) {
			AppUtil.openFiles(new Object[] { chosen.title });
			return;
		}
		// setText on the read-only combo picks the matching name, and onIndexComboChanged makes it
		// current.
		indexCombo.setText(chosen.name);
		onIndexComboChanged();
		contentSearch = translate("RdoSearchContent").equals(chosen.extension);
		contentButton.setSelection(contentSearch);
		fileNameButton.setSelection(!contentSearch);
		searchBox.textField.setText(chosen.size);
		doSearch();
	}

	/** Deletes the HTML previews the program wrote (AppUtil.getPreviewPath); quiet: no status text. */
	static void clearCache(boolean quiet) {
		instance.cleanupFiles();
		if (!quiet) {
			statusLabel.setText(translate("completed"));
		}
	}

	/** CopyMoveThread / DeleteThread works on path: "path: copying..." in the status line. */
	@Override
	public void onCommandProgress(String command, String path) {
		post(new StatusTextRunnable(this, path, command));
	}

	@Override
	public void onCommandDone(String command, String target) {
		post(new CopyStatusRunnable(this, command));
	}

	// ---- update: Update now (IndexUpdateThread), the schedule and the folder monitor ----

	public IndexConfig getFolderSettings() {
		return searchFolders;
	}

	/** The one stop flag; an update clears it as it starts on a source, and the index commands wait. */
	public void setStopRequested(boolean stop) {
		setStopSignal(stop);
		// Only lowering the flag turns the commands off. This is posted because updates call from
		// their own threads.
		if (!stop) {
			post(() -> setSearchEnabled(false));
		}
	}

	public void showScanningPath(String path) {
		showStatus(path);
	}

	public StatusNotifier getStatusNotifier() {
		return this;
	}

	/** Tells the result of an update (0 done, -1 stopped) in a note that closes by itself. */
	public void notifyResult(int changes) {
		post(() -> new TimedMessageDialog(mainShell).showMessage(translate(changes < 0 ? "WillPause" : "UpdateComplete")));
	}

	/**
	 * An update ended: the index commands come back, the status shows the end and, after an update
	 * the daily-time schedule started, the shutdown countdown may follow.
	 */
	public void setNonRealTimeStatus(IndexScheduleMode mode, boolean stopped) {
		// NOTTRAYMODE takes the mode the schedule noted. It is then cleared, so a later manual
		// update is not taken as scheduled.
		IndexScheduleMode run = mode == IndexScheduleMode.NOTTRAYMODE ? scheduledRun : mode;
		scheduledRun = IndexScheduleMode.NOTTRAYMODE;
		// Raised before the post, so setSearchEnabled(true) passes its check.
		setStopSignal(true);
		post(() -> setSearchEnabled(true));
		post(new ShutdownCountdownRunnable(this, true, stopped, run));
	}

	/**
	 * Once a second while no pass runs: starts the update, as Update now does, when the interval
	 * set in the options has passed since the last one or the daily update time has come.
	 */
	void checkSchedule() {
		if (mainShell.isDisposed()) {
			return;
		}
		if (isStopped()) {
			long now = System.currentTimeMillis();
			int mode = Config.getScheduleMode();
			boolean due = false;
			if (mode == IndexScheduleMode.SPECIFIED_INTERVAL.ordinal()) {
				// The L keeps the product a long; for example, 15 minutes is 900,000 ms.
				due = now - lastScheduledRun >= Config.getIndexInterval() * 60000L;
			} else if (mode == IndexScheduleMode.SPECIFIED_TIME.ordinal()) {
				Calendar time = Calendar.getInstance(), today = Calendar.getInstance();
				time.setTimeInMillis(Config.getIndexTime());
				today.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
				today.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
				today.set(Calendar.SECOND, time.get(Calendar.SECOND));
				today.set(Calendar.MILLISECOND, 0);
				// Only the date is taken from today. The update is due when the set time falls
				// after the last check and no later than now. Example: set 02:00, last check
				// 01:59:59.5, now 02:00:00.5 gives due; the next check is not due.
				due = lastScheduleCheck < today.getTimeInMillis() && today.getTimeInMillis() <= now;
			}
			// Not updated while a pass runs, so a set time that passes during a pass is caught at
			// the first idle check that same day.
			lastScheduleCheck = now;
			// the schedule belongs to "Update the index automatically"
			if (due && "1".equals(Config.getDynamicIndex())) {
				lastScheduledRun = now;
				// mode matched one of the two ordinals above, so it is a valid index.
				scheduledRun = IndexScheduleMode.values()[mode];
				// The same path as the Update now item.
				new StartIndexSelectionAdapter().widgetSelected(null);
			}
		}
		// Re-armed on every call, even while a pass runs; the loop stops only once the window is
		// disposed.
		mainShell.getDisplay().timerExec(1000, this::checkSchedule);
	}

	// ---- SearchListener: reports of FileIndexer ----

	@Override
	public void onPathChanged(String oldRoot, String newRoot) {
		mainShell.getDisplay().asyncExec(new DiskChangedRunnable(this));
	}

	/**
	 * FileIndexer polls this; it is the same flag setStopSignal sets.
	 */
	@Override public boolean isStopRequested() { return stopRequested; }
	@Override public void resetStop(boolean stop) { setStopSignal(stop); }
	@Override public void onStart() { }
	@Override public void onFinish() { }
	@Override public void onCancel() { }
	@Override public void onClear() { }
	@Override public void onFileAdded(String path, String attributes) { }
	@Override public void onFileChanged(String path, String attributes) { }
	@Override public void onFileRemoved(String path, String attributes) { }
	@Override public void onFileProgress(String path, int total, int done, boolean stopping) { }
	@Override public void onLineProgress(String path, int total, int done, boolean stopping) { }
	@Override public void onProgress(int percent) { }
	@Override public void showText(String text, boolean replace) { }
	@Override public void appendText(String text, boolean replace) { }
	@Override public void showError(String text) { }
	@Override public void showInfo(String text) { }
	/**
	 * Of these reports only the status text reaches the window; the rest are ignored.
	 */
	@Override public void showStatus(String text) { post(new StatusTextUpdater(this, text)); }
	@Override public void setSearching(boolean searching) { }
	@Override public void setBusy(boolean busy) { }
	@Override public void setIndexing(boolean indexing) { }
}
