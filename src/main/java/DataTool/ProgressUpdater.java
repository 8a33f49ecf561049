package DataTool;

final class ProgressUpdater implements Runnable
{
	private DataToolMain _UpperLayer  = null;

	ProgressUpdater( DataToolMain sender )
	{
		_UpperLayer = sender;
	}

	@Override
	public final void run()
	{
		DataToolMain.progressBar.setSelection( DataToolMain.fileIdx + 1 );
	}
}
