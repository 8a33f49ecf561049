package ui;

/**
 * What a SearchThread, CopyMoveThread or DeleteThread reports to the window that started it.
 */
public interface SearchCallback {

	/** An indexing pass ended: 0 done, 1 stopped. */
	default void onIndexed(int result) {
	}

	default void onSearchDone() {
	}

	/**
	 * The only abstract method, so every implementor must decide what indexing on and off does.
	 */
	void setIndexing(boolean indexing);

	/** A file command (copy, move, delete) works on path. */
	default void onCommandProgress(String command, String path) {
	}

	default void onCommandDone(String command, String target) {
	}
}
