package ui;

/**
 * One search hit: first is the summary, second the file's path, third its date in milliseconds
 * (for a PST message also its key).
 */
public class TextTriple {
	public String first;
	/**
	 * Also the key that searchFileLines takes to find a PST message's lines.
	 */
	public String second;
	/**
	 * For a PST message, searchFileLines takes this value as its key.
	 */
	public String third;
}
