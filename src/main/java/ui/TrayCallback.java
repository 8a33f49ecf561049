package ui;

/**
 * The tray's Status item.
 */
public interface TrayCallback {

	/**
	 * The single callback for the tray's Status item.
	 */
	void onRefresh();
}
