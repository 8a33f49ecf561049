package biz;

/**
 * Summary information for a file.
 */
public final class FileInfo{
	
	/**
	 * The file name.
	 */
	public String name;
	
	/**
	 * The file extension.
	 */
	public String extension;
	
	/**
	 * The file path.
	 */
	public String path;
	
	/**
	 * The file/document title.
	 */
	public String title;
	
	/**
	 * The file size.
	 */
	public String size;
	
}
