package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Re-applies the preview font using the font combo text and the spinner value.
 */
final class FontSizeSelectionAdapter extends SelectionAdapter {
    /**
     * The spinner range 6 to 72 is set in createPreview; the name is read from the combo each
     * time.
     */
    @Override
    public final void widgetSelected(SelectionEvent e) {
        MainUI.textPreview.applyFont(MainUI.fontCombo.getText(), MainUI.fontSizeSpinner.getSelection());
    }
}
