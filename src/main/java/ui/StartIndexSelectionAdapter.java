/*
 * Starts an IndexUpdateThread for MainUI.instance with the default search option, unless the
 * dynamic-index setting is "1" and the schedule is manual; in that case it only sets
 * AppUtil.indexPending.
 */
package ui;

import biz.Config;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StartIndexSelectionAdapter extends SelectionAdapter {
    @Override
    public final void widgetSelected(SelectionEvent e) {
    	Config.open("config.xml");
        if ("1".equals(Config.getDynamicIndex())) {
        	Config.open("config.xml");
        	// The schedule mode is compared with MANUAL's ordinal, so the stored number must match
        	// the enum's declaration order.
        	if (Config.getScheduleMode() == IndexScheduleMode.MANUAL.ordinal()) {
                AppUtil.indexPending = true;  // 手动模式：挂起
                return;
            }
        }
        IndexUpdateThread indexThread = new IndexUpdateThread();
        indexThread.configure(MainUI.instance, AppUtil.defaultSearchOption);
        indexThread.start();
    }
}
