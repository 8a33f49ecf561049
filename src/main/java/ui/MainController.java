package ui;

import biz.IndexConfig;

/**
 * What the tray and the folder monitor ask of the main window.
 */
public interface MainController {

	void shutdown();

	/**
	 * In MainUI, rebuild indexes every enabled source, and confirm asks the user first.
	 */
	void startIndexing(boolean rebuild, boolean confirm);

	/**
	 * true asks a running pass to stop; MainUI keeps the flag true while no pass runs.
	 */
	void setStopSignal(boolean stop);

	boolean isStopped();

	void stopOtherIndexThreads();

	void toggleLicense();

	void showAboutDialog();

	LicenseState getLicenseState();

	void cleanupFiles();

	IndexConfig getSearchFolders();
}
