package ui;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

/**
 * 内部索引浏览器的链接跳转劫持监听器。
 *
 * <p>将形如 {@code app://selectindex/N} 的链接点击转换为内存中的索引切换请求，
 * 并同步写入配置文件与重新渲染程序内建索引浏览器页面。</p>
 */
final class IndexLocationListener implements LocationListener {
    @Override
    public final void changing(LocationEvent e) {
        String loc = e.location;

        // 检查是否以约定的协议开头
        if (loc != null && loc.startsWith("app://selectindex/")) {
            // 阻止浏览器默认跳转（状态在 Java 中管理）
            e.doit = false;

            try {
                // 从 URL 中提取索引号
                // 格式: app://selectindex/1
                int index = Integer.parseInt(loc.substring(18));
                // Both the range check against size() and isValidIndex must pass; numbers such as
                // -1 or size() are ignored.
                if (MainUI.searchFolders != null && index >= 0 && index < MainUI.searchFolders.size() && MainUI.searchFolders.isValidIndex(index)) {
                    // The new index is stored in Config before config.xml is saved, and the page
                    // is rebuilt last so it shows the new current index.
                    MainUI.searchFolders.setCurrent(index);
                    MainUI.refreshIndexCombo();
                    biz.Config.setIndexConfig(MainUI.searchFolders);
                    biz.Config.open("config.xml").save();

                    MainUI.htmlPreview.setText(MainUI.buildIndexHtml());
                }
            } catch (NumberFormatException ex) {
                // ignore invalid index
            }
        }
    }

    @Override
    public final void changed(LocationEvent e) {
        // no-op
    }
}
