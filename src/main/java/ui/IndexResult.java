package ui;

/** Results of the file checks before indexing. */
public final class IndexResult {
	public static final int OK = 0;
	public static final int REJECTED = 1;
	public static final int TOO_LARGE = 2;
	/** The mode of a parse task that extracts the text: a file whose check gave OK. */
	public static final int MODE_EXTRACT = OK;

	/**
	 * No instances: the class holds only constants, and MODE_EXTRACT shares the value 0 with OK.
	 */
	private IndexResult() {
	}
}
