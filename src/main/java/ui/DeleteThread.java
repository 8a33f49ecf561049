/*
 * Deletes each listed path on its own thread, telling the callback about each path before deleting
 * it and sending onCommandDone with an empty target at the end; init must be called before start.
 */
package ui;

import java.io.File;

public final class DeleteThread extends Thread {

	private SearchCallback callback;
	private String[] files;
	private String commandName = "deleteCmd"; 
	
	public final void init(final SearchCallback callback, final String[] files) {
		this.callback = callback;
		this.files = files;
	}

	@Override
	public final void run() {
		try {			
			for (String filePath : files) {				
				File targetFile = new File(filePath);
				callback.onCommandProgress(commandName, filePath);
				// A file that fails is logged and the rest are still deleted.
				try {
					AppUtil.deleteFile(targetFile);
				} catch (Exception e) {
					AppUtil.log(e.getMessage());
				}
			}
			callback.onCommandDone(commandName, ""); 
		} catch (Exception e) {
			AppUtil.log(e.getMessage());			
		}
	}
}
