package ui;

/**
 * The thread of the real-time index monitor: runs the monitor's rounds until it is stopped. While
 * a round handles a batch of file events it carries the name AppUtil.FILE_EVENT_THREAD.
 */
public final class MonitorThread extends Thread {
	
	private FileMonitor monitor;
	
	/**
	 * Call before start(): setDaemon throws once the thread runs, and run needs monitor set.
	 */
	public final void setup(FileMonitor monitor, boolean daemon) {
		this.monitor = monitor;
		setDaemon(daemon);
		setName("FileMonitorThread");
	}
	
	@Override
	public final void run() {
		while (!monitor.isStopped()) {
			try {
				monitor.check();
			} catch (InterruptedException e) {
				// An interrupt ends the thread at once, even if the monitor is not stopped.
				return;
			}
		}
	}
}
