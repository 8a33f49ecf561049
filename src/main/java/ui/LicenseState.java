package ui;

/**
 * Licence state of the main program: registered with a key the licence server accepted, or in
 * the trial.
 */
public enum LicenseState {
	/**
	 * MainUI gives REGISTERED only while LicenseService reports activation; every other case, an
	 * ended trial included, is TRIAL.
	 */
	REGISTERED, TRIAL
}
