package biz;

/**
 * Orders the start of an index pass against a round of the folder monitor, which holds this class's
 * lock while it handles a batch of file events (ui.FileMonitor.check): init and waitForChecking
 * return once no batch is being handled. They are called by the index threads, never by the UI
 * thread, so a batch's status updates cannot deadlock with them.
 */
public final class IndexLock {

	/**
	 * Every method is static; the static synchronized ones lock IndexLock.class, the lock the
	 * folder monitor holds during a batch.
	 */
	private IndexLock() {
	}

	/** Called as an index pass is set up, before it deletes or opens index data. */
	public static synchronized void init() {
	}

	/** Waits while the folder monitor handles a batch of file events. */
	public static synchronized void waitForChecking() {
	}
}
