/*
 * Listener that calls hideScrollBars on the FileTable it was built with, for every event it
 * receives.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

@SuppressWarnings("restriction")
final class TableEventListener implements Listener {
	
	TableEventListener(FileTable ft) {
		
		m_ft	=	ft;
	}
	
	public final void handleEvent(Event e){
		
		m_ft.hideScrollBars();
	}
	
	private FileTable	m_ft = null;

}
