/*
 * Holds the text, line, selection and highlight colors as static state shared by all callers.
 * loadColors replaces them for a chosen index type from the string and RGB tables in AppUtil, and
 * disposeColors frees them. Getters return null before the first load and after a dispose.
 */
package ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public final class HighlightColors {
	private static Color lineColor = null;
	private static Color textColor = null;
	private static Color selectionColor = null;
	/**
	 * The number of highlight slots, fixed at eight; the array below has this length.
	 */
	private static int colorCount = 8;
	private static Color[] highlightColors = new Color[colorCount];

	public static int getColorCount() {
		return colorCount;
	}

	/**
	 * Expects "R;G;B", so "255;128;0" gives RGB(255, 128, 0). Fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
	 */
	private static RGB parseRgb(String str) {
		String[] parts = str.split(";");
		return new RGB(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
	}

	/**
	 * indexType picks the row in each AppUtil table. Each new color is built before the old one is
	 * disposed, so a parse failure partway leaves the remaining colors as they were.
	 */
	public static void loadColors(int indexType) {
		RGB rgbText = parseRgb(AppUtil.textColors[indexType]);
		Color textColorTemp = new Color(null, rgbText);

		if (textColor != null && !textColor.isDisposed()) {
			textColor.dispose();
			textColor = null;
		}
		textColor = textColorTemp;

		RGB rgbLine = parseRgb(AppUtil.lineColors[indexType]);
		Color lineColorTemp = new Color(null, rgbLine);

		if (lineColor != null && !lineColor.isDisposed()) {
			lineColor.dispose();
			lineColor = null;
		}
		lineColor = lineColorTemp;

		RGB rgbSelection = parseRgb(AppUtil.selectionColors[indexType]);
		Color selectionColorTemp = new Color(null, rgbSelection);

		if (selectionColor != null && !selectionColor.isDisposed()) {
			selectionColor.dispose();
			selectionColor = null;
		}
		selectionColor = selectionColorTemp;

		RGB[] arrRgb = new RGB[AppUtil.highlightColors[indexType].length];
		for (int i = 0; i < arrRgb.length; i++) {
			arrRgb[i] = AppUtil.highlightColors[indexType][i];
		}

		// With three RGBs given, slots 0 to 2 take them and slots 3 to 7 repeat the first one.
		if (arrRgb.length > 0) {

			for (int i = 0; i < colorCount; i++) {
				Color old = highlightColors[i];
				if (arrRgb.length > i) {
					highlightColors[i] = new Color(null, arrRgb[i].red, arrRgb[i].green, arrRgb[i].blue);
				} else {
					highlightColors[i] = new Color(null, arrRgb[0].red, arrRgb[0].green, arrRgb[0].blue);
				}
				if (old != null) { old.dispose(); }
			}

		} else {
			// An empty list only prints this message and keeps whatever highlight colors were
			// loaded before.
			System.out.println("TextHighlightColor is not set correctly");
		}
	}

	public static void disposeColors() {
		if (lineColor != null) { lineColor.dispose(); lineColor = null; }
		if (textColor != null) {textColor.dispose(); textColor = null; }
		if (selectionColor != null) { selectionColor.dispose(); selectionColor = null; }

		for (int i = 0; i < highlightColors.length; i++) {
			if (highlightColors[i] != null && !highlightColors[i].isDisposed()) {
				highlightColors[i].dispose(); highlightColors[i] = null;
			}
		}
	}

	public static Color getLineColor() {
		return lineColor;
	}

	public static Color getTextColor() {
		return textColor;
	}

	public static Color getSelectionColor() {
		return selectionColor;
	}

	/**
	 * index must lie between 0 and getColorCount() - 1.
	 */
	public static Color getHighlightColor(int index) {
		return highlightColors[index];
	}
}
