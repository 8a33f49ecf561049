/*
 * Plain enum of five constants, with no fields or methods.
 */
package ui;

public enum ResultViewMode {

	NoView,
	LineView,
	FullTextView,
	TextRangeView, 
	PreviewView;
	
}
