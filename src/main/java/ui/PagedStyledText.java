package ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

import biz.PagedText;
import biz.PageRange;
import biz.TextMatch;

public class PagedStyledText extends StyledText 
{
	
	protected PagedText viewModel = null;
	static ScrollBar scrollBar = null;
	
	public PagedStyledText(Composite parent, int style) 
	{
		super(parent, style);
	}
	
	/**
	 * overridden empty so that StyledText can be subclassed
	 */
	protected void checkSubclass() 
	{
		
	}
	
	/**
	 * append next page of text to the end of content
	 */
	public final void appendNextPage()
	{
		if(viewModel.isPaged()==false)
			return;
		if(viewModel.hasNextPage()==false)
			return;
		int originalTopIndex = this.getTopIndex();
		String firstLine = this.getLine(0);
		
		System.out.println("before : topIndex= "+ originalTopIndex + " " + firstLine);
		
		PageRange nextPageRange = this.viewModel.nextPage();
		
		appendRange(nextPageRange);
		// remove lines above the limit from the top of content
		int removedLineCount = this.getLineCount()-AppUtil.maxLines;
		if(removedLineCount>0)
		{
			int offset = this.getOffsetAtLine(removedLineCount);
			this.replaceTextRange(0,offset,"");
			this.viewModel.shiftRange(false,removedLineCount);
		}
		PageRange activePageRange = viewModel.matchesInPage();
		// Styles are applied after trimming because their offsets depend on the final line
		// positions.
		applyStyleRanges(activePageRange);
		// Mark the selected result if it lies in the frame
		if(this.viewModel.getResultLine()>= this.viewModel.currentPage().start
				&&this.viewModel.getResultLine()<= this.viewModel.currentPage().end )
		{
			// Converts the model line into a line of the widget, e.g. result 120 in a frame
			// starting at 100 gives 20.
			int offset = this.viewModel.getResultLine()- this.viewModel.currentPage().start;//result offset
			insertMarker(this, offset, "", false);
		}	
		
		//recover the top line location		
		
		int recoverIndex = originalTopIndex-(nextPageRange.end-nextPageRange.start+1);
		// Results at 0 or past the last line are ignored and the top index is left as it is.
		if(recoverIndex <=0 || recoverIndex > this.getLineCount()-1)
		{
		}
		else
		{
			this.setTopIndex(recoverIndex);
		}
	}
	
	/**
	 * add previous page of text to the top of content
	 */
	public final void prependPreviousPage()
	{
		System.out.println("--rolling in the previous top--");
		if(viewModel.isPaged()==false)
			return;
		if(viewModel.hasPreviousPage()==false)
			return;
		PageRange previousPageRange = this.viewModel.previousPage();
		List<String> content = this.viewModel.getLines();
		// A negative start means there is no previous text to insert.
		if(previousPageRange.start>=0)
		{
			StringBuffer textAppend = new StringBuffer();
			for(int i=previousPageRange.start;i<=previousPageRange.end;i++)
			{
				String line = content.get(i);				
				textAppend.append(line);
				textAppend.append(System.getProperty("line.separator"));			
			}
			
			// Inserting at offset 0 puts the page above the current text.
			this.setSelection(0);//Set the cursor position
			this.insert(textAppend.toString());			
			
		}
		System.out.println("Insert page: " +previousPageRange.start+"-"+previousPageRange.end);
		//remove page from the last of content
		int removedLineCount = this.getLineCount()-AppUtil.maxLines;
		if(removedLineCount>0)
		{
			int textLen = this.getText().length();
			// The cut starts one line higher than the overflow count, so one extra line ending is
			// removed with the tail.
			int startOffset = this.getOffsetAtLine(this.getLineCount()-removedLineCount-1);
			this.replaceTextRange(startOffset,textLen-startOffset,"");		
			this.viewModel.shiftRange(true,removedLineCount);
		}
		PageRange activePageRange = this.viewModel.matchesInPage();
		
		
		
		System.out.println("ActiveRange: " +activePageRange.start+"-"+activePageRange.end);
		System.out.println("start ="+this.viewModel.currentPage().start + "end = "+ this.viewModel.currentPage().end);
		applyStyleRanges(activePageRange);
		// Mark the selected result if it lies in the frame
		if(this.viewModel.getResultLine()>= this.viewModel.currentPage().start
				&&this.viewModel.getResultLine()<= this.viewModel.currentPage().end )
		{
			int offset = this.viewModel.getResultLine()- this.viewModel.currentPage().start;//result offset
			insertMarker(this, offset, "", false);
		}	
		
		//recover the top line location
		int recoverIndex = previousPageRange.end-previousPageRange.start+1;
		if(recoverIndex <=0 || recoverIndex>this.getLineCount()-1)
		{
		}
		else
		{
			this.setTopIndex(recoverIndex);
		}
	}
	/**
	 * append range of text to the end of content
	 */
	private final void appendRange(PageRange pageRange) {
		List<String> content = this.viewModel.getLines();
		// A start at or past the total line count adds nothing; the end index is taken as valid.
		if(pageRange.start < this.viewModel.getLineCount())
		{
			StringBuffer textAppend = new StringBuffer();
			for(int i=pageRange.start;i<=pageRange.end;i++)
			{
				String line = content.get(i);				
				textAppend.append(line);
				textAppend.append(System.getProperty("line.separator"));			
			}
			this.append(textAppend.toString());			
		}
	}
	/**
	 * insert result node marker at the given offset; does nothing here, subclasses override it
	 */
	public void insertMarker(PagedStyledText textComp, int offset,
			String resultNodeImageFile,boolean caret) 
	{
	}
	/**
	* clear the previous content and show the page content from the given line 
	*/
	protected final void showPage(int startLine, boolean isPinResult) 
	{

		// A negative start line shows the page from line 0, but no marker is placed for it.
		PageRange pageRange = this.viewModel.getPage(startLine < 0 ? 0 : startLine);	
		
		// The text is cleared first so that style offsets count from the new page.
		this.setText("");
		appendRange(pageRange);
		PageRange activePageRange = viewModel.matchesInPage();
		applyStyleRanges(activePageRange);
		if(isPinResult==true && startLine>=0 )
		{
			insertMarker(this,0 , "",false);		
		}		
	}
	private final void applyStyleRanges(PageRange pageRange) 
	{
		// The range -1..-1 means there are no matches to style.
		if(pageRange.start==-1 && pageRange.end==-1)
			return;
		List<TextMatch> matchContent = this.viewModel.getRanges();
		PageRange activePageRange = this.viewModel.currentPage();
		//Highlight result from beginning to end of the page
		List<StyleRange> styleRanges = new ArrayList<StyleRange>();
		System.out.println("linecount in text control ="+ this.getLineCount());
		for(int i=pageRange.start;i<=pageRange.end;i++)
		{
			TextMatch match = matchContent.get(i);
			StyleRange style = new StyleRange();
			// The match line is made relative to the frame start, so the line must be loaded in
			// the widget.
			int lineOffset = match.line-activePageRange.start;
			style.start = match.column+this.getOffsetAtLine(lineOffset);
			
			style.length = match.length;
			style.rise = match.rise;
			style.underline = match.underline;
			style.underlineStyle = match.underlineStyle;
			style.background =match.background;
			style.foreground = match.foreground;
			System.out.println(style.toString());
			styleRanges.add(style);
		}		
		StyleRange[] styles = new StyleRange[styleRanges.size()];
		styleRanges.toArray(styles);
		this.setStyleRanges(styles);
	}




	public final PagedText getViewModel() {
		return viewModel;
	}

	

}
