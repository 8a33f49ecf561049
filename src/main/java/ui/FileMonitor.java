package ui;

import biz.IndexLock;
import biz.MonitorRegistry;

/**
 * The real-time index monitor: takes the changes in the folders that MonitorRegistry watches and
 * hands them to a FileIndexManager, which indexes the created and changed files and removes the
 * deleted ones from the index of the window's sources.
 */
public final class FileMonitor {
	
	private MainController owner;
	private long interval;
	private FileIndexManager indexManager = new FileIndexManager();
	/**
	 * volatile because stop is called from another thread than the one running check.
	 */
	private volatile boolean stopped = false;
	
	/**
	 * @param owner the main window, which holds the index sources.
	 * @param interval the longest wait for a change in ms.
	 */
	public FileMonitor(MainController owner, long interval) {
		this.owner = owner;
		this.interval = interval;
	}
	
	/** A file was created or changed. */
	public void fileChanged(String path) {
		indexManager.addFileForIndexing(path);
	}
	
	/** A file was deleted. */
	public void fileDeleted(String path) {
		indexManager.addFileForRemoval(path);
	}
	
	/**
	 * One round: waits for changes, then brings the index up to date with them. An indexing pass
	 * (update, rebuild or resume, each on a thread named AppUtil.indexThreadName) and a round share
	 * the index writers: the round keeps its changes queued while a pass runs, and a pass waits in
	 * IndexLock while a round holds it.
	 */
	void check() throws InterruptedException {
		// Waits up to interval ms outside the IndexLock, so a pass is not held up while a round
		// only waits.
		MonitorRegistry.takeChanges(this, interval);
		synchronized (IndexLock.class) {
			// While a pass runs nothing is built here, and the queued files wait for a later
			// round.
			if (!stopped && !indexManager.getFiles().isEmpty() && !AppUtil.isThreadRunning(AppUtil.indexThreadName)) {
				// FileIndexer does nothing while the window's stop flag is up (it is up while no pass
				// runs), so it is lowered for the build and then put back, unless a pass began
				// meanwhile: that pass lowered it for itself.
				boolean idle = owner.isStopped();
				owner.setStopSignal(false);
				// The handler's name marks the batch: FileListComparer and NonRealTimeFileIndexer skip
				// their work while it runs.
				Thread thread = Thread.currentThread();
				String name = thread.getName();
				thread.setName(AppUtil.FILE_EVENT_THREAD);
				indexManager.buildIndex(owner.getSearchFolders());
				thread.setName(name);
				if (!AppUtil.isThreadRunning(AppUtil.indexThreadName))
					owner.setStopSignal(idle);
			}
		}
	}
	
	/**
	 * Read only at the start of a build, so a build already under way runs to its end.
	 */
	public void stop() {
		stopped = true;
	}
	
	boolean isStopped() {
		return stopped;
	}
}
