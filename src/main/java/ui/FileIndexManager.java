/*
 * Queues files for adding to or removing from a search index, then applies the queue in one pass.
 * addFileForIndexing and addFileForRemoval record a canonical path with mode 1 or 0. buildIndex
 * matches each queued path against the include and exclude patterns of every enabled configuration
 * item, starts a FileIndexer for each item and indexes or deletes each match. When the pass
 * completes, every path that was queued at its start leaves the queue; an exception thrown before
 * then keeps all of them queued.
 */
package ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import biz.Config;
import biz.FileIndexer;
import biz.IndexConfig;

public final class FileIndexManager {

	// key-file path, value-1:index the file;0:clear the file from the index
	private Map files;

	public FileIndexManager() {
		files = new HashMap();
	}

	/**
	 * Keys on the canonical path, so different spellings of one file share an entry and a later
	 * call for that file replaces its mode. Errors resolving the path are only logged.
	 */
	public final void addFileForIndexing(String fileName) {
		try {
			File file = new File(fileName);
			files.put(file.getCanonicalPath(), "1");
		} catch (Exception e) {
			if (AppUtil.DEBUG)
				System.out.println(e.getMessage());
			AppUtil.logError(e.getMessage());
		}
	}

	public final void addFileForRemoval(String fileName) {
		try {
			File file = new File(fileName);

			files.put(file.getCanonicalPath(), "0");
		} catch (Exception e) {
			if (AppUtil.DEBUG)
				System.out.println(e.getMessage());
			AppUtil.logError(e.getMessage());
		}
	}

	/**
	 * Returns the queue map itself, so a caller's changes alter the queue.
	 */
	public final Map getFiles() {
		return files;
	}

	public final synchronized void buildIndex(IndexConfig config) {
		FileIndexer indexer = new FileIndexer();
		try {
			if (files.size() <= 0)
				return; // return when no files are required to indexing

			// The keys are copied into a list and sorted, so files are handled in path order; this
			// same snapshot decides which entries are removed at the end.
			ArrayList paths = new ArrayList(files.keySet());
			Collections.sort(paths);

			int cc = config.size(), i, folderCount = 0, fileCount = 0;

			String include, exclude;
			// filter pattern
			String[][] patternFilters = new String[cc][];
			String[][] excludeFilters = new String[cc][];
			// file names that related to each configuration item
			List fileNamesRelated = new ArrayList();

			// Slot i of each array and list belongs to configuration item i. A disabled item, or
			// one with no folders, keeps null filters, and every item gets its own list.
			for (i = 0; i < cc; i++) {
				include = config.getFolders(i);
				exclude = config.getExcludes(i);

				if (include != null && !include.isEmpty() && config.isEnabled(i)) {
					patternFilters[i] = (include.split(";"));

					if (exclude != null && !exclude.isEmpty())
						excludeFilters[i] = (exclude.split(";"));
				}
				fileNamesRelated.add(new ArrayList());
			}

			// A path that matches several enabled items is added to each of their lists and is
			// handled once per item.
			for (Iterator iter = paths.iterator(); iter.hasNext();) {
				String filePath = (String) iter.next();

				for (i = 0; i < cc; i++) {
					if (config.isEnabled(i)) {
						if (AppUtil.isIncluded(filePath, patternFilters[i],
								excludeFilters[i]))
							((ArrayList) fileNamesRelated.get(i)).add(filePath);
					}
				}
			}

			List handledFiles = new ArrayList();
			for (i = 0; i < cc; i++) {
				if (config.isEnabled(i)) {
					// folderCount numbers the enabled items from 1 and fileCount runs across all
					// items; both are passed on to the indexer.
					folderCount++;
					String folderName = config.getName(i);
					// Returning here skips the removal loop, so every queued file stays queued for
					// the next build.
					if (!indexer.startIndexing(AppUtil.MODE_MONITOR, config, folderName))
						return;
					else {
						if (((ArrayList) fileNamesRelated.get(i)).size() == 0)
							continue;

						for (Iterator iter = ((ArrayList) fileNamesRelated
								.get(i)).iterator(); iter.hasNext();) {
							fileCount++;
							String name = (String) iter.next();
							String mode = (String) files.get(name);

							File file = new File(name);

							if ("0".equals(mode)) {
								// clear previous contents inside the index
								indexer.deleteFileIndex(file, folderCount,
										fileCount, true);
							} else {
								// A PST file goes to indexPst. Any other file first has its old
								// index entries deleted and is then indexed again.
								int res = 0;
								if ("pst".equalsIgnoreCase(AppUtil
										.getFileExtension(file
												.getCanonicalPath())))
									res = indexer.indexPst(file, folderCount,
											fileCount);
								else {
									// clear previous contents
									// inside the index
									indexer.deleteFileIndex(file,
											folderCount, fileCount, false);
									res = indexer.indexEntry(file,
											null, folderCount, fileCount);
								}
								// On -1 the config is read again; in service schedule mode the
								// error lists each queued path not yet handled, one per line.
								if (res == -1) {
									Config.load("config.xml");
									if (Config.getScheduleMode() == IndexScheduleMode.SERVICE
											.ordinal()) {
										String notIndex = "failed in create index for ";
										for (String s : (Set<String>) files
												.keySet())
											if (!handledFiles.contains(s))
												notIndex = notIndex + s + "\r\n";
										AppUtil.showError(
												notIndex,
												true);

									}

									indexer.saveStatus(res, i);
								}
							}
							handledFiles.add(name);
						}
					}
				}
			}

			// Only snapshot paths are removed, so a path first queued while the pass ran stays for
			// the next build.
			for (String indexFile : (ArrayList<String>) paths)
				files.remove(indexFile);
		} catch (Exception e) {
			if (AppUtil.DEBUG)
				System.out.println(e.getMessage());
			AppUtil.logError(e.getMessage());
		} finally {
			// Runs on every exit, including the early return for an empty queue.
			indexer.closeWriters();
		}
	}

	@Override
	public final String toString() {
		// Each entry becomes a CRLF followed by path:mode; an empty queue gives an empty string.
		String ret = "";

		Set indexFileNames = files.keySet();
		for (Iterator it = indexFileNames.iterator(); it.hasNext();) {
			String key = (String) it.next();
			ret = ret + "\r\n" + key + ":" + files.get(key);
		}

		return ret;
	}

}
