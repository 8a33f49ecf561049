package ui;

import java.io.File;

/**
 * Deletes the given paths one by one on a background thread.
 */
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
				AppUtil.deleteFile(targetFile);
			}
			// Not reached if a delete throws, so the callback then gets progress without
			// completion.
			callback.onCommandDone(commandName, ""); 
		} catch (Exception e) {
			AppUtil.log(e.getMessage());			
		}
	}
}
