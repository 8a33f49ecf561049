package DataTool;

/**
 * The DataTool licence states that checkLicenseState returns.
 */
final class LicenseState
{
	static final int TRIAL = 0;

	static final int VALID = 1;

	/**
	 * Holds constants only and is never instantiated.
	 */
	private LicenseState()
	{
	}
}
