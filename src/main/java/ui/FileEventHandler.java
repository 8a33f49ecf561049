/*
 * Callbacks for a file being added, removed or changed, each given the affected File.
 */
package ui;

import java.io.File;

public abstract interface FileEventHandler {

	public abstract void onFileAdded(File	theFile	  );
	
	public abstract void onFileRemoved(File	theFile	    );

	public abstract void onFileChanged(File	theFile	    );
	
}
