/*
 * Each selection event is passed unchanged to the static SynonymSource.handleSelection, which
 * receives the event and decides what to do with it.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 将选择动作委托给 {@link SynonymSource#handleSelection} 的 SelectionAdapter。
 */
final class DelegatingSelectionAdapter extends SelectionAdapter {
    private SynonymSource owner;

    DelegatingSelectionAdapter(SynonymSource owner) {
        this.owner = owner;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        SynonymSource.handleSelection(event);
    }
}
