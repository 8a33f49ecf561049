package ui;

import biz.IndexConfig;

/**
 * What the index update threads need of the main window.
 */
public interface AppWindow {

	IndexConfig getFolderSettings();

	boolean isStopRequested();

	void setStopRequested(boolean stop);

	void showScanningPath(String path);

	StatusNotifier getStatusNotifier();

	/**
	 * Called when an update ends; MainUI treats mode NOTTRAYMODE as an update it did not start by
	 * schedule.
	 */
	void setNonRealTimeStatus(IndexScheduleMode mode, boolean stopped);
}
