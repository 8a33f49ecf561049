package biz;

/**
 * A range of line indexes for paging.
 * 
 */
public final class PageRange{
	
	/**
	 * The starting point.
	 */
	public int start;
	
	/**
	 * The ending point.
	 */
	public int end;
	
	/**
	 * A paged text collection.
	 */
	private PagedText owner;
	
	/**
	 * Constructor.
	 * 
	 * @param paged the paged collection
	 */
	public PageRange(PagedText paged){
		// The owner is stored but this class does not read it.
		owner = paged;
	}
	
	/**
	 * Set the start and end points.
	 * 
	 * @param first the beginning
	 * @param last the ending
	 */
	public final void set(int first, int last){
		start = first;
		end = last;
	}
}
