/*
 * Collects file paths whose indexing is deferred and processes them later in one batch.
 * markForIndexing stores a path with "1" and markForRemoval stores it with "0", keyed by canonical
 * path, so a later mark for the same file overwrites an earlier one. indexNonRealTimeFiles walks
 * the keys in sorted order, removing or re-indexing each file through the given FileIndexer, then
 * clears the map. It skips the work while the file-event thread is running or when the index entry
 * does not validate. Writers are closed at the end of every call.
 */
package ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import biz.Config;
import biz.FileIndexer;
import biz.IndexConfig;

public final class NonRealTimeFileIndexer  {
	
	public final void markForIndexing(	String path	) 	{
		
		try {
			
			File file = new File(	path	);
			
			// Canonical keys let different spellings of one file share an entry; if
			// canonicalization throws, the error is logged and the path is not recorded.
			this.pendingFiles.put(	file.getCanonicalPath(), "1"	);
		
		} catch (final Exception e) {
			
			if (AppUtil.debug) System.out.println(	e.getMessage()	);
			
			AppUtil.logError(	e.getMessage()	);
		}
	}
	
	public final void markForRemoval(	String path	) {
		
		try {
			
			File file = new File(	path	);
	
			// Same keying as markForIndexing, so a removal mark replaces a pending index mark for
			// the same file and vice versa.
			this.pendingFiles.put(	file.getCanonicalPath(), "0"	);
		
		} catch (final Exception e) {
			
			if (AppUtil.debug) System.out.println(	e.getMessage()	);
			
			AppUtil.logError(	e.getMessage()	);
		}
		
	}
	
	/**
	 * Returning early keeps the map intact for a later call, and the finally block still closes
	 * the writers.
	 */
	public final void indexNonRealTimeFiles(	FileIndexer	fileIndexer,
			
										IndexConfig indexConfig, int indexId ) {
		
		boolean notValid = false;
		
		try {
			
			if (AppUtil.debug) System.out.println(	this.getClass().getName() + " files:" + this.toString()	);
			
			final Thread crt = Thread.currentThread();
			
			// The current thread is renamed to AppUtil.indexThreadName for the duration of this
			// work and is not renamed back.
			crt.setName(	AppUtil.indexThreadName	);
			
			try {
				
				// If the running-thread check itself throws, the error is logged and processing
				// continues as if the thread were not running.
				if (AppUtil.isThreadRunning(	AppUtil.FILE_EVENT_THREAD	)) {
					
					return;
				}
				
			} catch (final Exception e ) { 
				
				AppUtil.logError("error in detecting the running thread of non real time file eventhandle()."	);
			}
			
			final String indexPath =indexConfig.getFolders(	indexId	);
			final String filter =	indexConfig.getFolders(	indexId	);
			
			if (filter == null || filter.isEmpty()) 
				notValid  = true; 
			
			if (!indexConfig.isEnabled(	indexId	)) 
				
				notValid	=	true;
			
			if (Config.getInstance("config.xml").getIndexEntry(	indexPath	)	.isEmpty()) 
				
				notValid	=	true;
			
			// When any check fails, the loop is skipped but the map is still cleared below, so
			// those pending marks are dropped.
			if (!notValid) {
				
				int nIdx = 0;
				
				// size and nIdx tell the indexer the position in the batch: the third of five
				// files passes size 5 and nIdx 3, whether it is removed or indexed.
				final int size = this.pendingFiles.size();
				
				final List keys = new ArrayList(this.pendingFiles.keySet());
				
				// Sorting the canonical paths gives a fixed processing order.
				Collections.sort(		keys		);
				
				for (String key : (Iterable<String>) keys) {
					
					final File file = new File(		key	);
					
					if (AppUtil.debug) System.out.println(	"-----NonRealTimeFileIndexing : " + key	);
					
					nIdx = nIdx+1;
					
					// "0" marks a file whose index entry is to be removed
					if ("0".equals(
							
							(String) this.pendingFiles.get(	key	)
								) ) {
						
						fileIndexer.deleteFileIndex(	file, size, nIdx, true	);
						
						continue;
					
					}
				
					int result = 0;
					
					// Files ending in .pst, in any case, go to indexPst. Other files first have
					// their old entry deleted with the flag set to false, then are indexed by
					// indexEntry.
					if (file.getCanonicalPath().toLowerCase(Locale.ROOT).endsWith(".pst")) {
						
						result = fileIndexer.indexPst(file, size, nIdx);
					
					} else {
						
						fileIndexer.deleteFileIndex(	file, size, nIdx, false	);
						
						result = fileIndexer.indexEntry(	file,null, size, nIdx	);
					}
					
					// A result of -1 triggers saveStatus for this index id, and the loop still
					// continues with the next file.
					if (result == -1) {
						
						fileIndexer.saveStatus(	result, indexId	);
					}
				}

			}
			
			// If an exception is thrown earlier, this clear is not reached, so the entries stay in
			// the map for a later call.
			this.pendingFiles.clear();
			
		} catch (final Exception e) { 
			
			if (AppUtil.debug) System.out.println(	e.getMessage()	);
			
			AppUtil.logError(	e.getMessage()	);
		
		} finally {
			
			fileIndexer.closeWriters( );
		}
	}
	
	/**
	 * Lists map entries as path:mark lines; the break at i > 300 allows indices 0 through 300, so
	 * at most 301 entries appear.
	 */
	public final String toString() {
		
		String s = "Data in the map:";
		
		int i =	0;
		
		for (String key : (Iterable<String>) this.pendingFiles.keySet()) {
			
			if (i	>	300) {
				
				break;
			}
			
			s = s	+	"\r\n"	+	key	+	":"	+( (String)	this.pendingFiles.get(	key	)	);
		
			i	=	i	+	1;
		}
		
		return s;
	}

	private Map pendingFiles = new HashMap();
}
