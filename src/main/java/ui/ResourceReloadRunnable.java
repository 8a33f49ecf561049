package ui;

/**
 * 在主窗口仍存在时隐藏 logo，或按 {@link MainUI#getLogoPath} 重新加载 logo 图片的 Runnable。
 */
final class ResourceReloadRunnable implements Runnable {
	private boolean hideLogo;
	private MainUI ui;

	ResourceReloadRunnable(MainUI mainUI, boolean hideLogo) {
		this.ui = mainUI;
		this.hideLogo = hideLogo;
	}

	/**
	 * Does nothing once the main window is gone; a true hideLogo only hides the logo.
	 */
	@Override
	public final void run() {
		if (MainUI.mainShell == null || MainUI.mainShell.isDisposed()) {
			return;
		}
		if (this.hideLogo) {
	        MainUI.logoCanvas.stopAnimation();
	        MainUI.logoCanvas.setVisible(false);
			return;
		}
		// The logo is cleared before the new image stream is loaded.
		String logoPath = MainUI.getLogoPath();
		MainUI.logoCanvas.clearImage();
		MainUI.logoCanvas.loadImage(
			MainUI.instance.getClass().getResourceAsStream(logoPath));
	}
}
