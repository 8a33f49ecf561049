package biz;

import org.eclipse.swt.graphics.Color;

/** A highlighted range of the text viewer. */
public class TextMatch {
	public Color background, foreground;
	/**
	 * Public fields with no checks; nothing here keeps them consistent.
	 */
	public int start, length, rise, fontStyle, underlineStyle, line, column;
	public boolean underline;
}
