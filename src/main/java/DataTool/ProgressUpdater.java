package DataTool;

final class ProgressUpdater implements Runnable
{
	private DataToolMain _UpperLayer  = null;

	// keywords done when the result came in; fileIdx moves on before this runs
	private final int done = DataToolMain.fileIdx + 1;

	ProgressUpdater( DataToolMain sender )
	{
		_UpperLayer = sender;
	}

	@Override
	public final void run()
	{
		DataToolMain.progressBar.setSelection( done );
	}
}
