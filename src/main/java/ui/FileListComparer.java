package ui;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOCase;

/**
 * This class is the main facility for comparison of the scanned file list
 * with the entries in the compiled index.
 *
 * Each entry is a ";"-separated line of path, last modified time and size.
 */
public final class FileListComparer implements Serializable
	{
	private List oldEntries;
	private List newEntries;
	private static List listeners;
	private AppWindow host;
	private final FileFilter filter;
	
	/**
	 * Constructor for the class. It resets the shared listener list.
	 *
	 * @param _host the instance of MainUI.
	 * @param _oldEntries the old entry list from the compiled index.
	 * @param _filter ignored; no filter is kept.
	 */
	public FileListComparer(AppWindow _host,
							List _oldEntries, FileFilter _filter)
		{
		// The listener list is static and is replaced on every construction. Register listeners
		// after creating the comparer, and only one comparer can be active at a time.
		listeners = new CopyOnWriteArrayList();
		host = _host;
		filter = null;
		this.oldEntries = _oldEntries;
		}
	
	/**
	 * Add an event handler implemented by caller of the scan for each
	 * listener.
	 *
	 * @param listener the handler for the file changes found by comparer,
	 */
	public static void addListener(FileEventDispatcher listener)
		{
		listeners.add(listener);
		}
	
	/**
	 * This method will compare the old index entries with the entries from
	 * the scanned folders and notify the listeners of every added, changed
	 * or removed file.
	 *
	 * @param includes participating folder(s).
	 * @param excludes excluding folder(s).
	 * @return 0, or -1 if stopped.
	 */
	public final int compareFiles(String includes,
								  String excludes)
		{
		String[] includeList = null;
		String[] excludeList = null;
		
		newEntries = new ArrayList();
		
		// Includes must not be null. Each ";"-separated item is scanned as a root and also passed
		// as the include filter.
		includeList = includes.split(";");
		
		if ((excludes != null) && excludes.length() != 0)
			{
			excludeList = excludes.split(";");
			}
		
		// do not scan while the file event handler thread is running
		boolean handlerRunning = false;
		try
			{
			handlerRunning = AppUtil.isThreadRunning(AppUtil.FILE_EVENT_THREAD);
			}
		catch(Exception exc)
			{
			AppUtil.log("error in detecting the running thread of fileeventhandle().");
			}
		
		// When the file event thread is running, nothing is scanned. newEntries stays empty, so
		// every old entry is then reported as removed.
		if(!handlerRunning)
			{
			for(String folder : includeList)
				{
				File rootFolder = new File(folder);
				if(!rootFolder.exists())
					{
					continue;
					}
				if(host.isStopRequested())
					{
					break;
					}
				scanFile(rootFolder, includeList, excludeList);
				}
			}
		
		// sort the element in newEntries list
		if(newEntries.size() != 0)
			{
			if(AppUtil.DEBUG)
				System.out.println("before sorting the image of folder");
			
			// The comparison below is a sorted merge on the path, the part before the first ";".
			// The old entries must already be in the same case-sensitive order.
			Collections.sort(newEntries, Comparator.comparing(entry -> ((String) entry).split(";")[0]));
			if(AppUtil.DEBUG)
				System.out.println("after sorting the image of folder");
			}
		
		int oldEntryCount = oldEntries.size();
		int counter = 0;
		int j = 0;
		boolean newEntriesExhausted = false;
		
		String previousPath = null;
		for(Iterator iterator = oldEntries.iterator(); iterator.hasNext();) 
			{
			String oldEntry = (String) iterator.next();
			// A .pst file has an entry per message, all with its path: the file is compared once.
			String oldPath = oldEntry.split(";")[0];
			if(oldPath.equals(previousPath))
				{
				continue;
				}
			previousPath = oldPath;
			counter++;
			if(!newEntriesExhausted && !host.isStopRequested())
				{
				// j marks the first new entry not yet matched, so each new entry is consumed at
				// most once across all old entries.
				int k;
				for(k = j; k < newEntries.size() && !host.isStopRequested(); k++)
					{
					String newEntry = (String) newEntries.get(k);
					
					// the file is unchanged
					if(IOCase.SENSITIVE.checkCompareTo(oldEntry, newEntry) == 0)
						{
						j = k + 1;
						if(j >= newEntries.size())
							newEntriesExhausted = true;
						break;
						}
					String[] oldFields = oldEntry.split(";");
					String[] newFields = newEntry.split(";");
					
					int scanCompareResults;
					//check if file path is equal in two list
					if((scanCompareResults = IOCase.SENSITIVE.checkCompareTo(oldFields[0], newFields[0])) == 0)
						{
						if(!host.isStopRequested())
							{
							String changedPath = newFields[0];
							for(Iterator it =
									listeners.iterator(); it.hasNext();)
								{
								FileEventHandler listener =
										(FileEventHandler)it.next();
								listener.onFileChanged(new
										File(changedPath));
								}
							}
						j = k + 1;
						if(j >= newEntries.size())
							newEntriesExhausted = true;
						break;
						}
					// The new path sorts before the old one, so it is added. For example, with old
					// "b;…" and new "a;…", "a" is reported added and the scan moves on to the next
					// new entry. j is not advanced here.
					if(scanCompareResults > 0)
						{
						if(!host.isStopRequested())
							{
							notifyAdded(newFields[0], oldEntryCount, counter);
							}
						continue;
						}
					// The value is smaller than 0
					if(!host.isStopRequested())
						{
						// The old path sorts before the new one, so it is gone. j stays at k so
						// this new entry is compared with the next old entry.
						notifyRemoved(oldFields[0], oldEntryCount, counter);
						}
					j = k;
					break;
					}
				if(k < newEntries.size())
					{
					continue;
					}
				// Every new entry left sorts before this old one (each was reported added): they are
				// used up, and the old file is reported removed below.
				j = k;
				newEntriesExhausted = true;
				}
			
			// Reached once all new entries are used up or a stop was requested. Every remaining
			// old entry is reported as removed.
			String oldFields[] = oldEntry.split(";");
			if(!host.isStopRequested())
				{
				notifyRemoved(oldFields[0], oldEntryCount, counter);
				}
			}
		
		int size = newEntries.size() - 1;
		if(!newEntriesExhausted)
			{
			// New entries past the last match have no old counterpart, so they are reported as
			// added.
			for(int i = j; i < newEntries.size(); i++)
				{
				String newFields[] = ((String) newEntries.get(i)).split(";");
				if(!host.isStopRequested())
					{
					notifyAdded(newFields[0], size, i);
					}
				}
			}
		
		// This clears the caller's list as well, so oldEntries cannot be reused after a
		// comparison.
		oldEntries.clear();
		newEntries.clear();
		
		// return 0, or -1 if stopped.
		int changes = 0;
		if(host.isStopRequested())
			{
			changes = -1;
			}
		
		// the listeners are visited once more without being notified
		for(Iterator it =
				listeners.iterator(); it.hasNext();)
			{
			it.next();
			}
		
		if(AppUtil.DEBUG)
			System.out.println("docompleted: files have been compared");
		return changes;
		}
	
	/**
	 * Notify that a file has been deleted.
	 *
	 * @param path the path of the deleted file.
	 * @param totalCount the number of entries.
	 * @param fileCount the position of the entry.
	 */
	private static void notifyRemoved(String path, int totalCount,
									  int fileCount) {
		for(Iterator it =
				listeners.iterator(); it.hasNext();)
			{
			FileEventHandler listener =
					(FileEventHandler)it.next();
			listener.onFileRemoved(new
					File(path));
			}
		
		}
	
	/**
	 * Notify that a file has been added.
	 *
	 * @param path the path of the new file.
	 * @param totalCount the number of entries.
	 * @param fileCount the position of the entry.
	 */
	private static void notifyAdded(String path, int totalCount, int fileCount) {
		for(Iterator it =
				listeners.iterator(); it.hasNext();)
			{
			FileEventHandler listener =
					(FileEventHandler)it.next();
			listener.onFileAdded(new
					File(path));
			}
		
		}
	
	/**
	 * Access the files recursively and
	 * add these files into the newEntries list.
	 *
	 * @param file the start path.
	 * @param includes participating folder(s).
	 * @param excludes excluded folder(s).
	 */
	private void scanFile(File file, String[] includes, String[] excludes)
		{
		try {
			if (host.isStopRequested())
				return;
			
			String fullPath = file.getCanonicalPath();
			
			// skip if it is not included or in the excluding folder(s).
			if (!AppUtil.isIncluded(fullPath, includes, excludes))
				{
				if (AppUtil.DEBUG)
					System.out.println("skip " + file.getCanonicalPath());
				return;
				}
			
			long lastModifiedTime =
					file.lastModified();
			long fileSize = file.length();
			
			// create each line of record
			String newEntry = fullPath + ";" + String.valueOf(lastModifiedTime) + ";" + String.valueOf(fileSize);
			
			// add the line of record into newEntries.
			newEntries.add(newEntry);
			
			host.showScanningPath(fullPath);
			
			if (file.isDirectory())
				{
				if(AppUtil.DEBUG)
					System.out.println("Access the folder: " + file.getCanonicalPath());
				File[] fileList = file.listFiles();
				// listFiles returns null for unreadable folders. The resulting exception is caught
				// below and that subtree is silently skipped.
				int p = fileList.length;
				for (int k = 0; k < p; k++)
					{
					File newFile = fileList[k];
					scanFile(newFile, includes, excludes);
					}
				}
		}
		catch (Exception e)
			{
			if (AppUtil.DEBUG)
				{
				System.out.println("error: " + e.getLocalizedMessage());
				}
			}
		}
	}
