package ui;

import biz.Config;
import biz.FileIndexer;
import biz.IndexLock;
import java.util.List;

/**
 * This class defines a thread for triggering non-real-time index update on
 * local files and folders.
 *
 */
public final class IndexUpdateThread extends Thread
	{
	private AppWindow window;
	private int mode;
	
	/**
	 * Initialize an instance of this class.
	 *
	 * @param _window the instance of MainUI.
	 * @param _mode a non-real-time update mode.
	 */
	public final void configure(MainUI _window, int _mode)
		{
		window = _window;
		mode = _mode;
		setName(AppUtil.indexThreadName);
		}
	
	/**
	 * The main of the thread: scan every enabled folder, compare its files
	 * with the compiled index and index the changes.
	 *
	 * In REMAINING mode the job starts from the folder index stored in the
	 * configuration file, otherwise from the first folder.
	 *
	 */
	public final void run()
		{
		int changes = 0;
		boolean resumeStarted = false;
		boolean stopped = false;
		int index = 0;		    // the index of configured folders
		
		// initialize folder index from config file
		if(mode == AppUtil.MODE_REMAINING)
			{
			// Resume from the folder stored in the configuration; all other modes start at folder
			// 0.
			index = Config.getInstance("config.xml").getIndexStart();
			}
		
		for(int i = index; i < window.getFolderSettings().size(); i++)
			{
			// do not proceed if the folder is disabled.
			if(!window.getFolderSettings().isEnabled(i))
				{
				continue;
				}
			
			// The stop flag is cleared for each folder. A stop therefore ends only the folder
			// being scanned, not the remaining ones.
			window.setStopRequested(false);
			String path = window.getFolderSettings().getName(i);
			String includeFolders = window.getFolderSettings().getFolders(i);
			String excludeFolders = window.getFolderSettings().getExcludes(i);
			
			// save start time.
			long startTime = Config.getInstance("config.xml").getStartTime();
			
			// do storing the time file (log)
			Config.getInstance("config.xml");
			AppUtil.saveTimeLog(Config.getTimeLogFile(), startTime,
					path, false);
			
			// wait for checking, if any is in progress.
			IndexLock.waitForChecking();
			
			if(AppUtil.DEBUG)
				System.out.println("NonRealTimeIndexUpdateThread: run " + path);
			
			FileIndexer idxJob = new FileIndexer();
			
			// do the indexing job, or return if error occurs.
			if(!idxJob.startIndexing(mode, window.getFolderSettings(), path))
				{
				// A failed start ends the whole run without notifying the status or saving the
				// start time.
				return;
				}
			
			List oldEntryList = idxJob.listIndexEntries();
			
			FileListComparer fileComparer = new
					FileListComparer(window,
					oldEntryList, null);
			
			//to-be-added/changed/removed files
			NonRealTimeFileIndexer changeLog = new
					NonRealTimeFileIndexer();
			
			// subscribe to file changes detected in the folder.
			FileListComparer.addListener(new FileEventDispatcher(changeLog));
			
			// scan the folders and compare them with the index; -1 if stopped.
			changes = fileComparer.compareFiles(includeFolders, excludeFolders);
			// Resume and stop state are carried from one folder's job to the next.
			idxJob.setResumeStarted(resumeStarted);
			idxJob.setStopped(stopped);
			changeLog.indexNonRealTimeFiles(idxJob, window.getFolderSettings(), i);
			resumeStarted = idxJob.isResumeStarted();
			stopped = idxJob.isStopped();
			}
		// intend to remind the operator	
		window.getStatusNotifier().notifyResult(changes);
		window.setNonRealTimeStatus(IndexScheduleMode.NOTTRAYMODE, window.isStopRequested());
		super.run();
		
		// save the start time onto configuration file
		long startTime = Config.getInstance("config.xml").getStartTime();
		Config.getInstance("config.xml");
		// The configuration is written only when the start time actually differs.
		if(Config.getLastStartTime() != startTime)
			{
			Config.getInstance("config.xml");
			Config.setLastStartTime(startTime);
			Config.getInstance("config.xml").save();
			}
		}
	}
