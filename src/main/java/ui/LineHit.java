package ui;

/** One hit line of a document and its line number. */
public class LineHit {
	public String content;
	/**
	 * The line number is kept as text.
	 */
	public String lineNo;
}
