/*
 * Manages the system tray icon, its balloon tip and the file monitor through static state shared
 * with the menu listeners. createTrayIcon must run first, since it stores the shell, the main
 * window and the callback that the menu actions and refresh use. startMonitor and stopMonitor
 * replace or stop the single monitor, and disposeTray tears everything down.
 */
package ui;

import biz.Config;
import biz.IndexConfig;
import biz.MonitorRegistry;
import i18n.Translator;
import java.io.InputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class TrayManager {
	
	/**
	 * The main window shell, which the Search menu action shows and shutdown disposes.
	 */
	static Shell shell;
	private static TrayCallback callback;
	/**
	 * The one monitor at a time; startMonitor stops it before building a new one.
	 */
	private static FileMonitor monitor = null;
	
	// Tray menu variables
	public static String menuStatus = "TrayMenuStatus";
	/**
	 * Each menu string is both the translator key for the label and the command id that
	 * TrayMenuActionListener compares against.
	 */
	public static String menuFilterStatus = "TrayMenuIFilterStatus";
	public static String menuSearch = "TrayMenuSearch";
	public static String menuRecreateIndex = "TrayRecreateIndex";
	public static String menuExit = "TrayMenuExit";	
	public static String menuStop = "TrayMenuStop";
	public static String menuRegister = "RegisterOrNot";
	/**
	 * Shown in place of menuRegister, depending on the license state, while the command stays
	 * menuRegister.
	 */
	static String menuValidate = "Validate";
	static String menuDeRegister = "DeRegister";
	public static String menuHelp = "othermenu_Help";
	
	private static TrayItem trayItem = null;	
	private static TrayMenuBuilder trayMenuListener = null;
	private static ToolTip toolTip = null;
	
	static MainController mainWindow = null;
	
	/**
	 * With visible true, shows text as the balloon; with false, only sets the icon's hover text.
	 * Either way it does nothing before the tray item or tooltip exists.
	 */
	public static void showTip(String text, boolean visible) {		
		if (visible) {
			if (toolTip == null) { return; }	
			toolTip.setMessage(text);
			toolTip.setText(text);			
			toolTip.setVisible(true);
		} else {			
			if (trayItem == null) { return; }				
			trayItem.setToolTipText(text);
			trayItem.setVisible(true);
		} 								
	}
	
	/**
	 * The callback and main window are stored even when there is no tray. Returns null when there
	 * is no tray or when a failure happens before the item is created.
	 */
	public static TrayItem createTrayIcon(MainUI mainui, Shell win, TrayCallback cb) {
		callback = cb;
		mainWindow = mainui;
		
		try {
			Tray tray = Display.getDefault().getSystemTray();
			String iconPath = "note_2add.png";
			if (tray != null) {

				shell = win;
				
				toolTip = new ToolTip(win, SWT.BALLOON | SWT.ICON_INFORMATION);	
				Config.load("config.xml");
				String state = Config.getProgress();
				String strTooltip = "";
				// A progress value of exactly "100" selects the "index created" message; any other
				// value selects the "recreate" message.
				if ("100".equals(state)) {
					strTooltip = Translator.getInstance().translate("BalloonMsg") + Translator.getInstance().translate("IconMsgIndexCreated");
				} else {
					strTooltip = Translator.getInstance().translate("BalloonMsg") + Translator.getInstance().translate("IconMsgIndexRecreate"); 
				}
				toolTip.setMessage(strTooltip);
				toolTip.setText(Translator.getInstance().translate("Title") + Translator.getInstance().translate("Version"));
				
				InputStream is = TrayManager.class.getResource(iconPath).openStream();
				Image icon = new Image(Display.getDefault(), is);
				is.close();

				trayItem = new TrayItem(tray, SWT.NONE);
				trayItem.setImage(icon);
				trayItem.setToolTipText(strTooltip);			
				trayItem.setToolTip(toolTip);
				// The balloon shows at once on startup.
				toolTip.setVisible(true);
				trayMenuListener = new TrayMenuBuilder();
				// The same builder handles a right-click and a plain selection, so either opens
				// the menu.
				trayItem.addListener(SWT.MenuDetect, trayMenuListener);	
				trayItem.addListener(SWT.Selection, trayMenuListener);	
			} else {
				AppUtil.log("Tray is Null");
			}
		} catch (Exception e) {
			AppUtil.log(e.getMessage());
		} 
		
		return trayItem;
	}
	
	/**
	 * Stops the other index threads, removes the icon and stops the monitor. Only with shutdown
	 * true does it also run app cleanup, dispose the shell and clean up files.
	 */
	public static void disposeTray(boolean shutdown) {
		if (mainWindow != null) {
			mainWindow.stopOtherIndexThreads();
		}

		if (trayItem != null && !trayItem.isDisposed()) {
			trayItem.removeListener(SWT.MenuDetect, trayMenuListener);
			trayItem.dispose();
			trayItem = null;
		}
				
		stopMonitor();
		
		if (shutdown) {		
			AppUtil.cleanup();
			
			if (shell != null && !shell.isDisposed()) {
				shell.dispose();
				shell = null;
			}
			if (mainWindow != null) {
				mainWindow.cleanupFiles();
			}
		}
	}
	
	/**
	 * Synchronized so a stop cannot interleave with another call to this method.
	 */
	public static synchronized void stopMonitor() {		
		MonitorRegistry.stop(monitor);
	}
		
	/**
	 * Needs createTrayIcon to have stored the callback first.
	 */
	public static void refresh() {
		callback.onRefresh();
	}
	
	/**
	 * Returns null, starting nothing, when dynamic indexing is not "1" or when the schedule mode
	 * is SERVICE. Otherwise it stops the old monitor and registers each non-empty folder, so
	 * "a;;b" registers two folders.
	 */
	public static FileMonitor startMonitor() {
		try {
			Config.load("config.xml");
			String enabled = Config.getDynamicIndex();
			if (!"1".equals(enabled)) { return null; }
			
			Config.load("config.xml");
			int runMode = Config.getScheduleMode();
			if (runMode == IndexScheduleMode.SERVICE.ordinal()) { return null; }
			
			stopMonitor();
			
			IndexConfig conf = MainUI.instance.getSearchFolders();
			String strFolders = conf.getFolders();		
			String[] folders = strFolders.split(";");
			
			monitor = new FileMonitor(MainUI.instance, 5000L);
			
			for (int i = 0; i < folders.length; i++) {
				if (folders[i] == null || folders[i].trim().isEmpty()) { continue; }
				if (AppUtil.DEBUG) {
					System.out.println(folders[i]);					
				}
				int id = MonitorRegistry.add(folders[i]);	
				MonitorRegistry.getIds().add(id);
			}
			
			if (monitor != null && MonitorRegistry.getIds().size() > 0) {
				AppUtil.log("Monitor starting...");
				if (AppUtil.DEBUG) {
					System.out.println("Monitor starting...");
				}
				// The thread starts only when at least one folder id is registered.
				MonitorThread mt = new MonitorThread();			
				mt.setup(monitor, true);
				mt.start();
			}
		} catch (Exception e) {
			// After a failure the return value is whatever monitor the field holds at that point.
			AppUtil.log(e.getMessage());
		}
		
		return monitor;
	}
}
