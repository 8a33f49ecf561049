package ui;

import java.io.File;

/**
 * The implementation of the FileEventHandler interface.
 */
public final class FileEventDispatcher implements FileEventHandler
	{
	/**
	 * Collector that receives every path the comparer reports; this dispatcher only forwards paths
	 * into it.
	 */
	private NonRealTimeFileIndexer changeLog;
	
	/**
	 * Constructor for the class.
	 *
	 * @param _changeLog the collector of the files added, removed, or changed.
	 */
	public FileEventDispatcher(NonRealTimeFileIndexer _changeLog)
		{
		changeLog = _changeLog;
		}
	
	@Override
	public final void onFileAdded(File file)
		{
		// Any failure, including getCanonicalPath throwing, is logged here. One bad file therefore
		// does not abort the comparer's notification loop.
		try
			{
			AppUtil.log("add to-be-created file." + file.getCanonicalPath());
			changeLog.markForIndexing(file.getCanonicalPath());
			}
		catch(Exception exc)
			{
			AppUtil.log(exc.getMessage());
			exc.printStackTrace(System.err);
			}
		}
	
	@Override
	public final void onFileChanged(File file)
		{
		try
			{
			AppUtil.log("File changed: " + file.getCanonicalPath());
			changeLog.markForIndexing(file.getCanonicalPath());
			}
		catch(Exception exc)
			{
			AppUtil.log(exc.getMessage());
			exc.printStackTrace(System.err);
			}
		}
	
	@Override
	public final void onFileRemoved(File file)
		{
		try
			{
			AppUtil.log("File removed:" + file.getCanonicalPath());
			// Removed files are marked for removal, not indexing, so the collector can drop them
			// from the index.
			changeLog.markForRemoval(file.getCanonicalPath());
			}
		catch(Exception exc)
			{
			AppUtil.log(exc.getMessage());
			exc.printStackTrace(System.err);
			}
		}
	}
