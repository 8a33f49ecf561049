/*
 * Runs one search or indexing job on a background thread, chosen by the option given to init.
 * Option 0 searches the current index, and 1 clears and re-indexes enabled items in mode 1. Option
 * 2 indexes the current item and then searches it, OPTION_RESUME continues indexing from the index
 * start stored in the config, and 5 re-indexes items whose change flag is 1. Each pass publishes
 * its FileIndexer in a volatile field so that cancel, called from another thread, can stop it. The
 * finally block reports completion and saves the index data version when it changed.
 */
package ui;

import java.io.File;

import org.apache.commons.io.FileUtils;

import biz.Config;
import biz.FileIndexer;
import biz.FilterSettings;
import biz.IndexConfig;
import biz.IndexLock;

public final class SearchThread extends Thread{
	
	private String 		query;
	private int 		searchOption;
	private IndexConfig items;
	/**
	 * Default order is filedate, descending; init resets the sort to these values, so setSort must
	 * be called after init.
	 */
	private String 		sortField 		= "filedate";
	private boolean 	sortAscending 	= false;
	private boolean 	fullText 		= true; 

	private SearchCallback callback;
	private FilterSettings filter = null;
	private String typeFilter, pathFilter;
	/**
	 * Volatile so cancel on another thread sees the indexer that run set last; before the first
	 * one exists, cancel does nothing.
	 */
	private volatile FileIndexer indexer = null;
	
	public final void cancel(){
		if(indexer != null){
			indexer.requestStop();
		}		
	}
	
	public final void init(final SearchCallback callback, final IndexConfig items, String query, int searchOption, boolean fullText, 
			String threadName, final String typeFilter, final String pathFilter)
	{
		this.items = items;
		this.query = query;		
		this.searchOption = searchOption; 
		this.callback = callback;
		this.setName(threadName);
		this.sortField 	 = "filedate";
		this.sortAscending = false;
		
		// An option at or above the maximum only prints a debug notice here; it is still stored
		// and run.
		if (searchOption >= AppUtil.maxSearchOption) {
			if(AppUtil.debug){
				System.out.println("searchthread does not support searchoption > Max, please use nonrealtimeindexupdate"); 
			}
		}
		this.fullText = fullText;
		this.typeFilter = typeFilter;
		this.pathFilter = pathFilter;
	}
	
	public final void setSort(String sortField, boolean sortAscending) {
		this.sortField = sortField;
		this.sortAscending = sortAscending;		
	}
	
	public final void setFilter(FilterSettings filterSettings) {
		filter = filterSettings;		
	}
	
	@Override
	public final void run()
	{
		// Only option 0's search can set this false; that skips onSearchDone in the finally block,
		// while exceptions leave it true.
		boolean searchSuccess = true;
		// Each pass works on this local reference; the field copy serves cancel.
		FileIndexer indexer = null;
		try 
		{
			
			switch (searchOption)
			{
				// just do search
				case 0:
				{
					Config config = Config.getInstance("config.xml");										
					
					config.getIndexDataVersion();					
					indexer = new FileIndexer();
					this.indexer = indexer;
					String indexpath = items.getCurrentName();
					// If the indexer fails to start, nothing is searched and the job still ends
					// with onSearchDone.
					boolean started = indexer.startIndexing(searchOption, items, indexpath);
					if (started)
					{
						AppUtil.log("inside thread - searchBiz::Init() : current time:" + System.currentTimeMillis());
						searchSuccess = indexer.search(query, sortField, sortAscending, filter, fullText, typeFilter, pathFilter);
					}

					break;
				}
						
				// delete the previous index data of the enabled items and re-create it
				case 1:
				{				
					IndexLock.init();
					String indexPath 	= AppUtil.joinPath(Config.getInstance("config.xml").getIndexFolder(), String.valueOf(Config.getInstance("config.xml").getIndexDataVersion()));
					File indexFolder = new File(indexPath);
					if(indexFolder.isDirectory() && indexFolder.exists()){
						for(File dataFolder : indexFolder.listFiles()){
							if (!dataFolder.isDirectory() || !dataFolder.exists()) {
								continue;
							}
							// Scanning goes on after a match that is disabled or not in mode 1, so
							// a later item of the same name that is enabled and in mode 1 still
							// marks the folder for deletion; folders matching no item are kept.
							boolean bFoundInConfig = false;
							String dataFolderName = dataFolder.getName();
							for (int i=0;i<items.size();i++){
								if(dataFolderName.equals(items.getName(i))){
									if(items.getMode(i) != 1 || !items.isEnabled(i)){
										bFoundInConfig = false;
									} else {
										bFoundInConfig = true;
										break;
									}									
								}
							}
							if(bFoundInConfig){
								FileUtils.deleteQuietly(dataFolder);
								AppUtil.log("delete directory" + dataFolder.getCanonicalPath());
							}							
						}
					}

					
					// 99 survives when no item qualifies, so onIndexed is not sent.
					int ret = 99; 

					for( int i = 0 ; i < items.size()  ; i++ ) {
						
						if (!items.isEnabled(i) || items.getMode(i) != 1){
							continue;
						}
						
						String indexpath = items.getName(i);
						AppUtil.log("Search Option : " + searchOption + " SearchThread start indexing data:" + indexpath);
						long ver = Config.getInstance("config.xml").getIndexDataVersion();
						AppUtil.prepareIndexFolder(Config.getInstance("config.xml").getIndexFolder(), ver, indexpath, true);
						
						indexer = new FileIndexer();
						this.indexer = indexer;
						
						boolean started = indexer.startIndexing(searchOption, items, indexpath);
						if (!started)
						{
							// A failed start ends the thread without onIndexed; the finally block
							// still runs.
							return;
						}
						String includeFilter = items.getFolders(i);
						String excludeFilter = items.getExcludes(i);

						ret = indexer.searchAndIndex(includeFilter, excludeFilter, i);
						indexer.closeWriters();
						
						// Any nonzero result stops the remaining items, but a result of 1 is still
						// reported below.
						if (ret != 0){
							break;
						}	
						
						AppUtil.log("Search Option : " + searchOption + "SearchThread completed indexing data:" + indexpath);
							
					} // end of for
					
					if (ret == 0 || ret == 1)
					{
						callback.onIndexed(ret);
					}
					break;
				}
				
				case 2:
				{
					IndexLock.init();
					long version = Config.getInstance("config.xml").getIndexDataVersion();
					AppUtil.prepareIndexFolder(Config.getInstance("config.xml").getIndexFolder(), version, items.getCurrentName(), true);
	
					indexer = new FileIndexer();
					this.indexer = indexer;
					
					boolean started = indexer.startIndexing(searchOption, items, items.getCurrentName());
					if(started){					
						// Uses the current item's folders, excludes and index for the pass.
						int ret = indexer.searchAndIndex(items.getFolders(items.getCurrent()), items.getExcludes(items.getCurrent()), items.getCurrent());
						// Closed before the end is reported: the writers are shared, and a pass
						// started on that report opens them anew.
						indexer.closeWriters();
						if(ret == 0 || ret == 1){				
							// search the new index data
							callback.onIndexed(ret);
							callback.setIndexing(false); 
							// The search result is ignored, so searchSuccess stays true.
							indexer.search(query, sortField, sortAscending, filter, fullText, "", "");
						}
					}
					break;
				}

				case AppUtil.OPTION_RESUME:
				{
					int ret = 99;
					long version = Config.getInstance("config.xml").getIndexDataVersion();
					boolean bResumeStarted = false;
					boolean bStopped = false;
					
					// A version of -1 skips resuming; ret stays 99 and nothing is reported.
					if( version != -1){
						Config config = Config.getInstance("config.xml");
						int indexStart = config.getIndexStart();
						// Items before the stored index start are skipped.
						for( int i = indexStart ; i < items.size()  ; i++  ) {
							
							if (items.isEnabled(i) && items.getMode(i) == 1){
								String indexpath = items.getName(i);
								AppUtil.log("Search Option : " + searchOption + "SearchThread start indexing data:" + indexpath);
								
								version = Config.getInstance("config.xml").getIndexDataVersion();
								AppUtil.prepareIndexFolder(Config.getInstance("config.xml").getIndexFolder(), version, indexpath, false);
											
								IndexLock.init();
								
								indexer = new FileIndexer();
								this.indexer = indexer;
								
								boolean started = indexer.startIndexing(searchOption, items, indexpath);
								if(!started){
									return;
								}
								String includeFilter = items.getFolders(i);
								String excludeFilter = items.getExcludes(i);
								// The resume and stop states read back after each item's pass are
								// handed to the next item's indexer.
								indexer.setResumeStarted(bResumeStarted);
								indexer.setStopped(bStopped);
								ret = indexer.searchAndIndex(includeFilter, excludeFilter, i);
								bResumeStarted = indexer.isResumeStarted();
								bStopped = indexer.isStopped();
								indexer.closeWriters();
								// The change flag is cleared after each pass whatever its result.
								items.setChangeFlag(i,0);
								if(ret == 0){
									AppUtil.log("Search Option : " + searchOption + "SearchThread completed indexing data:" + indexpath);
								} 
								else {
									break;
								}
							}
						} // end of for
						// Reported once, after the last item, as in the other indexing options.
						if (ret == 0 || ret == 1){
							callback.onIndexed(ret);
						}
					}
					break;
				}
				case 5:
				{
					int i = 0;
					int ret = 99; 
					IndexLock.init();					

					// Only items whose change flag is 1 are indexed, whether or not they are
					// enabled or in mode 1.
					for( i = 0 ; i < items.size()  ; i++ ) {
						
						if (items.getChangeFlag(i) != 1){
							continue;
						}
						
						String indexpath = items.getName(i);
						AppUtil.log("Search Option : " + searchOption + " SearchThread start indexing data:" + indexpath);
						long ver = Config.getInstance("config.xml").getIndexDataVersion();
						AppUtil.prepareIndexFolder(Config.getInstance("config.xml").getIndexFolder(), ver, indexpath, true);
						
						indexer = new FileIndexer();
						this.indexer = indexer;
						
						boolean started = indexer.startIndexing(searchOption, items, indexpath);
						if (!started)
						{
							return;
						}
						String includeFilter = items.getFolders(i);
						String excludeFilter = items.getExcludes(i);

						ret = indexer.searchAndIndex(includeFilter, excludeFilter, i);
						indexer.closeWriters();
						// Cleared before ret is checked, so a failing item loses its flag too.
						items.setChangeFlag(i,0);
						
						if (ret != 0){
							break;
						}	
						
						AppUtil.log("Search Option : " + searchOption + "SearchThread completed indexing data:" + indexpath);
							
					} // end of for
					
					if (ret == 0 || ret == 1)
					{
						callback.onIndexed(ret);
					}

					break;
				}
				default:
				{
					if(AppUtil.debug){
						System.out.println("invalid search option, should call NonRealtimeindexUpdateThread" + searchOption);
					}				
					AppUtil.log("SearchThread: invalid search option, should call NonRealtimeindexUpdateThread");
					break;
				}
			}
		} 
		catch (Exception e)
		{
			AppUtil.log(e.getMessage());
		}
		catch (java.lang.OutOfMemoryError err) {
			// Out-of-memory is printed rather than logged; the finally block still runs.
			System.out.println("out of memory:" + err.getMessage());
		}
		finally
        { 			
			// Runs on every exit, including the early returns after a failed start.
			if(callback != null && searchSuccess){
				callback.onSearchDone();	
			}
			
			// The stored version is rewritten and the config saved only when it differs from the
			// index data version.
			long version = Config.getInstance("config.xml").getIndexDataVersion();
			long oldV = Config.getInstance("config.xml").getStoredVersion();
			if( oldV != version)
			{
				Config.getInstance("config.xml").setStoredVersion(version);
				Config.getInstance("config.xml").save();
			}
        } // finally
	} // end of run	
}
