package ui;

import i18n.Translator;

// Runnable task to set localized text in the view
final class LocalizedTextSetter implements Runnable {

	private TextViewer view;
	private String key;

	LocalizedTextSetter(TextViewer view, String key) {
		this.view = view;
		this.key = key;
	}

	@Override
	public final void run() {
		// The key is looked up when the task runs, not when it is created.
		this.view.setText(Translator.getInstance().translate(key));
	}
}
