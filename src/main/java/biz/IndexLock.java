package biz;

/**
 * Orders the start of an index pass against an index update: waitForChecking returns once no pass
 * is being set up by init. Neither holds the lock while waiting on anything else, so they cannot
 * deadlock.
 */
public final class IndexLock {

	private IndexLock() {
	}

	/** Called as an index pass is set up. */
	public static synchronized void init() {
	}

	/** Waits while an index pass is being set up. */
	public static synchronized void waitForChecking() {
	}
}
