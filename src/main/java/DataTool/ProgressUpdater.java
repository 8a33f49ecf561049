package DataTool;

/**
 * Sets the progress bar to the number of finished keywords when run on the UI thread via
 * asyncExec.
 */
final class ProgressUpdater implements Runnable
{
	private DataToolMain owner  = null;

	// keywords done when the result came in; fileIdx moves on before this runs
	private final int done = DataToolMain.fileIdx + 1;

	ProgressUpdater( DataToolMain sender )
	{
		owner = sender;
	}

	@Override
	public final void run()
	{
		DataToolMain.progressBar.setSelection( done );
	}
}
