package biz;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import ui.AppUtil;
import ui.FileMonitor;

/**
 * The folders of the real-time index monitor. Each folder added is watched, with its sub-folders,
 * through the file system's watch service under a new id; the monitor takes the changes found
 * there, and stop ends the watch and forgets the folders and ids.
 */
public final class MonitorRegistry {

	private static WatchService watcher = null;
	private static final Map<WatchKey, Path> folders = new HashMap<WatchKey, Path>();
	private static final List<Integer> ids = new CopyOnWriteArrayList<Integer>();
	private static int lastId = 0;

	private MonitorRegistry() {
	}

	/** Watches the folder and its sub-folders; returns the id of the watch (the caller keeps it in getIds). */
	public static synchronized int add(String folder) throws IOException {
		if (watcher == null) {
			watcher = FileSystems.getDefault().newWatchService();
		}
		register(Paths.get(folder));
		// Ids only count up and are never reused, even after stop; this method does not add the id
		// to ids.
		return ++lastId;
	}

	private static synchronized void register(Path start) throws IOException {
		Files.walkFileTree(start, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// Each directory gets its own key; takeChanges maps the key back to this directory
				// to resolve the relative names in events.
				folders.put(dir.register(watcher, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY), dir);
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFileFailed(Path file, IOException e) {
				// An unreadable entry is skipped so that it does not end the walk.
				return FileVisitResult.CONTINUE;
			}
		});
	}

	public static List<Integer> getIds() {
		return ids;
	}

	/**
	 * Waits up to timeout ms for a change in the watched folders, then hands it and the changes
	 * that follow within half a second to the monitor. A new sub-folder is watched from then on,
	 * and the files already in it are handed on as created; so are the files of a folder whose
	 * events overflowed (were dropped by the watch service).
	 */
	public static void takeChanges(FileMonitor monitor, long timeout) throws InterruptedException {
		// Read once, because stop may set the field to null meanwhile; closing the service ends a
		// pending poll with ClosedWatchServiceException.
		WatchService ws = watcher;
		if (ws == null) {
			Thread.sleep(timeout);
			return;
		}
		try {
			WatchKey key = ws.poll(timeout, TimeUnit.MILLISECONDS);
			while (key != null) {
				Path dir;
				synchronized (MonitorRegistry.class) {
					dir = folders.get(key);
				}
				for (WatchEvent<?> event : key.pollEvents()) {
					// A key whose folder is no longer in the map, as after stop, has its events
					// dropped.
					if (dir == null) {
						continue;
					}
					// OVERFLOW carries no file name, so the whole folder is walked again.
					Path path = event.kind() == OVERFLOW ? dir : dir.resolve((Path) event.context());
					if (event.kind() == ENTRY_DELETE) {
						monitor.fileDeleted(path.toString());
					} else if (event.kind() == OVERFLOW
							|| event.kind() == ENTRY_CREATE && Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
						// The folder is registered before the walk, so files added during the walk
						// also raise events.
						register(path);
						try (Stream<Path> created = Files.walk(path)) {
							created.forEach(p -> monitor.fileChanged(p.toString()));
						}
					} else {
						monitor.fileChanged(path.toString());
					}
				}
				// Without reset the key is never queued again and no more events of this folder
				// arrive.
				key.reset();
				// Changes within half a second join this round; the loop ends when none come.
				key = ws.poll(500, TimeUnit.MILLISECONDS);
			}
		} catch (ClosedWatchServiceException e) {
			// stopped
		} catch (IOException e) {
			AppUtil.log(e.getMessage());
		}
	}

	/** Stops the monitor (which may be null) and the watch of every folder. */
	public static synchronized void stop(FileMonitor monitor) {
		if (monitor != null) {
			monitor.stop();
		}
		if (watcher != null) {
			try {
				watcher.close();
			} catch (IOException e) {
				AppUtil.log(e.getMessage());
			}
			watcher = null;
		}
		folders.clear();
		ids.clear();
	}
}
