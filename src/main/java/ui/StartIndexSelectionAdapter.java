package ui;

import biz.Config;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StartIndexSelectionAdapter extends SelectionAdapter {
    /**
     * When auto indexing is "1" and the mode is manual, the request is only marked pending and no
     * thread starts.
     */
    @Override
    public final void widgetSelected(SelectionEvent e) {
    	Config.open("config.xml");
        if ("1".equals(Config.getAutoIndex())) {
        	Config.open("config.xml");
        	if (Config.getIndexMode() == IndexScheduleMode.MANUAL.ordinal()) {
                AppUtil.indexPending = true;  // 手动模式：挂起
                return;
            }
        }
        IndexUpdateThread indexThread = new IndexUpdateThread();
        // Each start resets the search option to the default before the new thread is configured.
        MainUI.searchOption = AppUtil.defaultSearchOption;
        indexThread.configure(MainUI.instance, MainUI.searchOption);
        indexThread.start();
    }
}
