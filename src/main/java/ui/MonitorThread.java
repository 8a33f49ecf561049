package ui;

/**
 * The thread of the real-time index monitor: runs the monitor's rounds until it is stopped. Its
 * name (AppUtil.FILE_EVENT_THREAD) tells the index update that the monitor is running.
 */
public final class MonitorThread extends Thread {
	
	private FileMonitor monitor;
	
	public final void setup(FileMonitor monitor, boolean daemon) {
		this.monitor = monitor;
		setDaemon(daemon);
		setName(AppUtil.FILE_EVENT_THREAD);
	}
	
	@Override
	public final void run() {
		while (!monitor.isStopped()) {
			try {
				monitor.check();
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
