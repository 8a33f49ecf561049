package ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Added after the starting font name is set, so that first setText applies no font.
 */
final class FontNameModifyListener implements ModifyListener {
    /**
     * Re-applies the preview font on every text change, using the font combo and spinner values.
     */
    @Override
    public final void modifyText(ModifyEvent e) {
        MainUI.textPreview.applyFont(MainUI.fontCombo.getText(), MainUI.fontSizeSpinner.getSelection());
    }
}
