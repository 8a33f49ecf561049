package ui;

// Interface for classes that want to be notified of shake events
public interface ShakeListener {
	/**
	 * Called on the UI thread by the timer task.
	 */
	void onShake();
}
