package biz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyleRange;

import ui.AppUtil;
import ui.LineHit;
import ui.ResultViewMode;

/**
 * Paged text.
 * 
 */
public class PagedText{
	
	/**
	 * A list for content lines.
	 */
	private List lines;
	
	/**
	 * A list of {@link TextMatch}s.
	 */
	protected List ranges;
	
	/**
	 * Starting line.
	 */
	private int startLine;
	
	/**
	 * Ending line.
	 */
	private int endLine;
	
	/**
	 * Whether text is paged.
	 */
	private boolean paged;
	
	/**
	 * The loaded document: its path, the query of its hits, the hit lines, its lines, the words
	 * to highlight, how it is shown and the line (of the shown text) of its result.
	 */
	private String source;
	private String query;
	private LineHit[] hits;
	private String[] contents;
	private Set<String> terms;
	private ResultViewMode viewMode = ResultViewMode.NoView;
	private int resultLine = -1;
	
	/**
	 * Constructor.
	 */
	public PagedText(){
		lines = new ArrayList();
		ranges = new ArrayList();
		startLine = -1;
		endLine = -1;
		paged = false;
	}
	
	/**
	 * Paginate text if long enough to need paging.
	 * 
	 * @param matchList the list of text matches/positions
	 * @param content the text content to paginate
	 * @return if paging was performed
	 */
	public final boolean paginate(List matchList, StringBuffer content){
		int lineCount = 0;
		// Lines are counted by separator occurrences, so a final line with no separator is not
		// counted.
		Matcher count = Pattern.compile(System.getProperty("line.separator")).matcher(content);
		while(count.find()){
			lineCount++;
		}

		ranges = matchList;
		// Short text is not paged: the lines list is emptied, as it is after construction.
		if(lineCount > AppUtil.PAGE_LINES){
			lines = Arrays.asList(content.toString().split(System.getProperty("line.separator")));
			paged = true;
			return true;
		}
		lines = new ArrayList();
		paged = false;
		return false;
	}
	
	/**
	 * Check if text was paginated.
	 * 
	 * @return whether text is paged
	 */
	public final boolean isPaged(){
		return paged;
	}
	
	/**
	 * Returns the lines collection.
	 * 
	 * @return the pagination line collection
	 */
	public final List getLines(){
		return lines;
	}

	/**
	 * @return Returns the ranges.
	 */
	public final List getRanges(){
		return ranges;
	}
	
	/**
	 * Create and return a set of match ranges for highlighting.
	 */
	public final StyleRange[] toStyleRanges(){
		// Returns null rather than an empty array when there are no matches.
		if(ranges.size() == 0){
			return null;
		}
		StyleRange[] swtRanges = new StyleRange[ranges.size()];
		int i = 0;
		for(Object item : ranges){
			TextMatch match = (TextMatch)item;
			swtRanges[i] = new StyleRange();
			swtRanges[i].background = match.background;
			swtRanges[i].start = match.start;
			swtRanges[i].length = match.length;
			swtRanges[i].foreground = match.foreground;
			swtRanges[i].rise = match.rise;
			swtRanges[i].fontStyle = match.fontStyle;
			swtRanges[i].underline = match.underline;
			swtRanges[i].underlineStyle = match.underlineStyle;
			i++;
		}
		return swtRanges;
	}
	
	/**
	 * Get the number of text lines in the collection.
	 * 
	 * @return the number of lines
	 */
	public final int getLineCount(){
		return lines.size();
	}
	
	/**
	 * Set the range of lines included.
	 * 
	 * @param startingLine the starting line
	 * @param endingLine the ending line
	 */
	private void setRange(int startingLine, int endingLine){
		startLine = startingLine;
		endLine = endingLine;
	}
	
	/**
	 * Return the current line range.
	 * 
	 * @return the current range
	 */
	public final PageRange currentPage(){
		PageRange currentPage = new PageRange(this);
		currentPage.set(startLine, endLine);
		
		return currentPage;
	}
	
	/**
	 * Get the range of match indexes whose lines fall within the current page.
	 * 
	 * @return the range of matches in the page, or -1 as empty
	 */
	public final PageRange matchesInPage(){
		PageRange pageRange = new PageRange(this);
		int firstMatch = -1;
		int lastMatch = -1;
		boolean found = false;
	
		for(int i = 0; i < ranges.size(); i++){
			// This assumes the matches are sorted by line: the scan takes the first match at or
			// after startLine and stops.
			if(((TextMatch)ranges.get(i)).line < startLine){
				continue;
			}
			if(((TextMatch)ranges.get(i)).line <= endLine){
				found = true;
				firstMatch = i;
			}
			// It breaks on the first match at or after startLine, and found stays false if that
			// match lies past endLine.
			break;
		}
		if(found){
			for(int j = firstMatch; j < ranges.size(); j++){
				if(((TextMatch)ranges.get(j)).line > endLine){ //find highest in page
					lastMatch = j - 1;
					break;
				}
			}
			// If no later match falls beyond the page, the page extends to the last match.
			if(lastMatch == -1){ //end of match list
				lastMatch = ranges.size() - 1;
			}
		}
		pageRange.set(firstMatch, lastMatch);
		
		return pageRange;
	}
	
	/**
	 * Retrieve the indicated page.
	 * 
	 * If the text is longer than {@link AppUtil#PAGE_LINES} lines, the page
	 * holds up to that many lines from the index; otherwise it holds all lines.
	 * 
	 * @param i the index to begin
	 * @return the line range to show
	 */
	public final PageRange getPage(int i){
		PageRange range = new PageRange(this);
		if(getLineCount() > AppUtil.PAGE_LINES){
			// For example, with PAGE_LINES of 100 and i = 250 over 300 lines, end is clamped to
			// 299.
			int end = i + AppUtil.PAGE_LINES - 1;
			if(i + AppUtil.PAGE_LINES > getLineCount()){
				end = getLineCount() - 1;
			}
			setRange(i, end);
		}
		else{
			// When there are no lines, the range is 0 to -1.
			setRange(0, getLineCount() - 1);
		}
		range.set(startLine, endLine);
		
		return range;
	}
	
	/**
	 * Return the line or a safe alternative.
	 * 
	 * @param n the desired line index
	 * @return a valid surrounding line
	 */
	private int clampLine(int n){
		int result = n;
		if(n >= lines.size()){
			// With an empty list the result is -1.
			result = lines.size() - 1;
		}
		else if(n < 0){
			result = 0;
		}
		return result;
	}
	
	/**
	 * Check if there is another page of lines available.
	 * 
	 * @return whether there are more lines
	 */
	public final boolean hasNextPage(){
		if(endLine >= lines.size() - 1){
			return false;
		}
		return true;
	}
	
	/**
	 * Check if there is a preceding page of lines available.
	 * 
	 * @return whether there are earlier (preceding) lines
	 */
	public final boolean hasPreviousPage(){
		if(startLine <= 0){
			return false;
		}
		return true;
	}
	
	/**
	 * Return the next page of lines.
	 * 
	 * @return the set of following lines
	 */
	public final PageRange nextPage(){
		PageRange range = new PageRange(this);
		
		if(hasNextPage()){
			range.start = endLine + 1;
			// Each step adds PAGE_STEP + 1 lines, because both endpoints are inclusive.
			range.end = range.start + AppUtil.PAGE_STEP;
			range.end = clampLine(range.end);
			// Only endLine moves, so the page grows and startLine stays put unless shiftRange
			// moves it.
			endLine = range.end;
		}
		else{ //no following lines
			// Returning size..size marks that no lines follow.
			range.set(lines.size(), lines.size());
		}
		return range;
	}
	
	/**
	 * Set the extent of the range.
	 * 
	 * @param back if the end line is moved back, otherwise the start line is moved forward
	 * @param difference the number of lines to shift by
	 */
	public final void shiftRange(boolean back, int difference){
		if(back){
			endLine = endLine - difference;
		}
		else{ //move start
			startLine = startLine + difference;
		}
	}
	
	/**
	 * Return the preceding page of lines if possible.
	 * 
	 * @return the set of preceding lines, or lines to the start
	 */
	public final PageRange previousPage(){
		PageRange range = new PageRange(this);
		
		if(hasPreviousPage()){
			range.end = startLine - 1;
			range.start = range.end - AppUtil.PAGE_STEP;
			range.start = clampLine(range.start);
			startLine = range.start;
		}
		else{ //no preceding lines
			// Returning -1..-1 marks that no lines precede.
			range.set(-1, -1);
		}
		return range;
	}

	/**
	 * Whether the current thread is a loader that a newer one has replaced; its data is dropped.
	 */
	private static boolean superseded(){
		return Thread.currentThread().getName().endsWith(AppUtil.THREAD_SUFFIX);
	}
	
	/**
	 * Start loading a document: the data of the previous one is dropped, and its text is no
	 * longer paged while the new one is built.
	 */
	public final void beginLoad(){
		if(superseded()){
			return;
		}
		hits = null;
		contents = null;
		resultLine = -1;
		paged = false;
	}
	
	/**
	 * End loading: the shown text is built, so the raw lines and hits are released.
	 */
	public final void endLoad(){
		if(superseded()){
			return;
		}
		hits = null;
		contents = null;
	}
	
	/**
	 * Set the words to highlight.
	 */
	public final void setTerms(Set<String> words){
		terms = words;
	}
	
	public final Set<String> getTerms(){
		return terms;
	}
	
	/**
	 * Set the hit lines of a document for a query.
	 * 
	 * @param text the query
	 * @param path the document
	 * @param lineHits the hit lines, in line order (null for none)
	 */
	public final void setHits(String text, String path, LineHit[] lineHits){
		if(superseded()){
			return;
		}
		query = text;
		source = path;
		hits = lineHits;
	}
	
	public final LineHit[] getHits(){
		return hits;
	}
	
	/**
	 * Set the lines of the document.
	 */
	public final void setContents(String[] lineContents){
		if(superseded()){
			return;
		}
		contents = lineContents;
	}
	
	public final String[] getContents(){
		return contents;
	}
	
	/**
	 * Load a text as the lines of the document.
	 */
	public final void loadText(String text){
		setContents(text.split("\r\n|\n|\r"));
	}
	
	public final void setViewMode(ResultViewMode mode){
		viewMode = mode;
	}
	
	public final ResultViewMode getViewMode(){
		return viewMode;
	}
	
	/**
	 * @return the line of the shown text holding the current result, -1 for none
	 */
	public final int getResultLine(){
		return resultLine;
	}
	
	public final void setResultLine(int line){
		resultLine = line;
	}
	
	/**
	 * @return the query of the current result
	 */
	public final String getQuery(){
		return query;
	}
	
	/**
	 * @return the path of the document, null when there is none
	 */
	public final String getSource(){
		return source;
	}
	
	/**
	 * Forget the document.
	 */
	public final void reset(){
		source = null;
		hits = null;
		contents = null;
		resultLine = -1;
		paged = false;
		ranges = new ArrayList();
	}
}
