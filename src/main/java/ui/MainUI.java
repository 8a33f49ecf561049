package ui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;

import biz.Config;
import biz.FileIndexer;
import biz.IndexConfig;
import biz.LicenseService;
import i18n.Translator;

/**
 * The main window: a menu bar, a top bar with the index combo and the logo, a vertical split
 * (upper part for the results, lower part for the previews, at first the HTML list of the
 * indexes) and a status line. Its widgets are static; the one object is {@link #instance}.
 */
public class MainUI implements SearchListener {

	public static MainUI instance;
	public static Shell mainShell;
	public static Label statusLabel;
	public static Browser htmlPreview;
	public static IndexConfig searchFolders;
	public static String searchText = "";
	public static SashForm mainSplit;
	public static AnimatedImageCanvas logoLink;
	static Combo indexCombo;
	static Composite topBar;
	/** The upper part of mainSplit, for the results. */
	static Composite upperPane;
	/** The lower part of mainSplit: side panel (htmlPreview) beside the text preview. */
	static SashForm previewSplit;
	static Menu menuBar;
	static MenuItem licenseItem;

	private static final long DAY = 24L * 60 * 60 * 1000;

	public static void main(String[] args) {
		Display display = new Display();
		File f = new File("config.xml");
		File tmp = new File("config.xml.tmp");
		try {
			if ((!f.exists() || f.length() < 10) && tmp.exists()) {
				Files.copy(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			AppUtil.log("config.xml.tmp: " + e.getMessage());
		}
		Config.getInstance("config.xml");
		if (start(display)) {
			while (!mainShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
		AppUtil.cleanup();
		HighlightColors.disposeColors();
		display.dispose();
	}

	/**
	 * Everything of the start but the event loop: settings, language, licence gate, window.
	 * Returns false when the licence gate is not passed.
	 */
	static boolean start(Display display) {
		searchFolders = new IndexConfig();
		Config.loadIndexConfig(searchFolders);
		Shell shell = new Shell(display);
		if ("none".equals(Config.getIndexFolder())) {
			Config.setLanguage(languageCode(new LanguageDialog(shell, Config.getLanguage()).open()));
			Config.getInstance("config.xml").save();
		}
		Translator.getInstance();
		AppUtil.init();
		LicenseService.init(Config.getLicenseSettings());
		boolean passed = passLicenseGate(shell);
		shell.dispose();
		if (!passed) {
			return false;
		}
		instance = new MainUI();
		instance.createWindow(display);
		FileIndexer.setListener(instance);
		mainShell.open();
		return true;
	}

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
		if (Config.getFirstStart() == 0) {
			Config.setFirstStart(System.currentTimeMillis());
			Config.getInstance("config.xml").save();
		}
		return Config.getTrialDays() - (System.currentTimeMillis() - Config.getFirstStart()) / DAY;
	}

	/**
	 * Registered or inside the trial passes; past the trial the licence dialog opens, and only a
	 * key the server accepted passes (checked again after the dialog, however it was closed).
	 */
	static boolean passLicenseGate(Shell parent) {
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
		if (!passLicenseGate(mainShell)) {
			shutdown();
		}
	}

	// ---- the frame ----

	public static String translate(String key) {
		try {
			return Translator.getInstance().translate(key);
		} catch (NullPointerException e) {
			return key;
		}
	}

	static String getTitle() {
		String mode = Config.getStartMode();
		return translate("Title") + translate("Version")
				+ ("1".equals(mode) ? translate("TitleAgent") : "0".equals(mode) ? translate("TitleClient") : "");
	}

	private void createWindow(Display display) {
		mainShell = new Shell(display);
		mainShell.setText(getTitle());
		mainShell.setLayout(new GridLayout(1, false));
		menuBar = new Menu(mainShell, SWT.BAR);
		mainShell.setMenuBar(menuBar);
		createFileMenu();
		createHelpMenu();
		createTopBar(display);
		createSplit(display);
		statusLabel = new Label(mainShell, SWT.NONE);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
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
		topBar.setLayout(new GridLayout(2, false));
		indexCombo = new Combo(topBar, SWT.READ_ONLY);
		GridData data = new GridData();
		data.widthHint = AppUtil.scale(200);
		indexCombo.setLayoutData(data);
		indexCombo.addSelectionListener(new IndexComboSelectionAdapter());
		logoLink = new AnimatedImageCanvas(topBar, SWT.NONE);
		data = new GridData(SWT.END, SWT.CENTER, true, false);
		data.widthHint = AppUtil.scale(120);
		data.heightHint = AppUtil.scale(32);
		logoLink.setLayoutData(data);
		display.asyncExec(new ResourceReloadRunnable(this, false));
	}

	private void createSplit(Display display) {
		mainSplit = new SashForm(mainShell, SWT.VERTICAL);
		mainSplit.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		upperPane = new Composite(mainSplit, SWT.NONE);
		upperPane.setLayout(new FillLayout());
		previewSplit = new SashForm(mainSplit, SWT.HORIZONTAL);
		htmlPreview = new Browser(previewSplit, SWT.NONE);
		htmlPreview.addLocationListener(new IndexLocationListener());
		mainSplit.addControlListener(new SashWeightResizeAdapter());
		Color sashColor = new Color(display, 200, 200, 200);
		mainShell.addDisposeListener(new ColorDisposeHandler(sashColor));
		for (SashForm form : new SashForm[] { mainSplit, previewSplit }) {
			form.addControlListener(new SashResizeHandler(form, sashColor));
			display.asyncExec(new SashColorRunnable(form, sashColor));
		}
	}

	/** Colours each sash of the form and has SashLinePainter draw its line. */
	static void applySashColor(SashForm form, Color color) {
		for (Control child : form.getChildren()) {
			if (child instanceof Sash) {
				child.setBackground(color);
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

	// ---- the indexes ----

	/** The folders of the current index, one a line. */
	static String getCurrentFolders() {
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
				html.append("<li><a href=\"app://selectindex/").append(i).append("\">")
						.append(i == searchFolders.getCurrent() ? "<b>" + name + "</b>" : name).append("</a> ")
						.append(escape(searchFolders.getFolders(i))).append("</li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- SearchListener: reports of FileIndexer; the later parts of the window fill these ----

	@Override
	public void onPathChanged(String oldRoot, String newRoot) {
		mainShell.getDisplay().asyncExec(new DiskChangedRunnable(this));
	}

	@Override public boolean isStopRequested() { return false; }
	@Override public void resetStop(boolean stop) { }
	@Override public void onStart() { }
	@Override public void onFinish() { }
	@Override public void onCancel() { }
	@Override public void onClear() { }
	@Override public boolean onResult(TextTriple hit) { return false; }
	@Override public boolean onSearchCompleted(String phrase, List results, long ms, boolean stopped, String searchOpt, String folderCond) { return false; }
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
	@Override public void showStatus(String text) { }
	@Override public void setSearching(boolean searching) { }
	@Override public void setBusy(boolean busy) { }
	@Override public void setIndexing(boolean indexing) { }
}
