/*
 * Writes the translated "processing" text and a percentage into the viewer when run on the UI
 * thread.
 */
package ui;

import i18n.Translator;

// Runnable task to update processing progress display
final class ProgressUpdater implements Runnable {

	private float percent;
	private TextViewer view;

	ProgressUpdater(float percent, TextViewer view) {
		this.percent = percent;
		this.view = view;
	}

	@Override
	public final void run() {
		// For 12.5 this gives "(12.50%)"; the comma flag adds grouping for large values.
		String percentage = String.format("(%,.2f%%)", this.percent);
		// Skips the update if the view is absent or disposed.
		if (this.view != null && !this.view.isDisposed()) {
			this.view.setText(Translator.getInstance().translate("processing") + percentage);
		}
	}
}
