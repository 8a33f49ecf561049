/*
 * Copies or moves each listed path into one target folder on its own thread. It reports each path
 * to the callback before handling it, and the target once all are done; init must be called before
 * start.
 */
package ui;

import java.io.File;

public final class CopyMoveThread extends Thread {

	private SearchCallback callback;
	private String[] files;
	private String target;
	private boolean copyMode; 
	
	public final void init(final SearchCallback callback, final String[] files, final String target,
			final boolean copyMode) {
		this.callback = callback;
		this.files = files;
		this.copyMode = copyMode;
		this.target = target;
	}

	@Override
	public final void run() {
		try {
			// The overwrite decision returned for one file is passed to the next; a returned 0
			// stops the loop, and onCommandDone is still sent.
			int overwriteDecision = 999;
			File targetDir = new File(target);
			for (String src : files) {
				File srcFile = new File(src);
				callback.onCommandProgress(commandName(), src);
				// A file that fails is logged and the rest are still copied or moved.
				try {
					if (!srcFile.isDirectory()) {
						overwriteDecision = copyMode? 
								AppUtil.copyFile(srcFile, targetDir, overwriteDecision) : 
								AppUtil.moveFile(srcFile, targetDir, overwriteDecision);
						if(overwriteDecision == 0) {
							break;
						}
					} else {				
						if(copyMode){
							// Directories go through the directory calls, which take no decision
							// and leave it unchanged.
							AppUtil.copyDirectory(srcFile, targetDir);
						} else {
							AppUtil.moveDirectory(srcFile, targetDir);
						}
					}
				} catch (Exception e) {
					AppUtil.log(e.getMessage());
				}
			}
	
			callback.onCommandDone(commandName(), target);
			
		} catch (Exception e) {			
			if(AppUtil.debug) {
				System.out.println(e.getMessage());
			}
			AppUtil.log(e.getMessage());			
		}
	}

	private String commandName(){
		String cmdName;
		if(copyMode){
			cmdName = "copyCmd";
		} else {
			cmdName = "moveCmd";
		}
		return cmdName;
	}
}
