package ui;

/**
 * Tells the user the result of an index update.
 */
public interface StatusNotifier {

	/** changes: 0 when the update ran through, -1 when it was stopped. */
	void notifyResult(int changes);
}
