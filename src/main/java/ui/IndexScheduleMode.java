/*
 * Plain enum of five constants, with no fields or methods.
 */
package ui;

public enum IndexScheduleMode {
		
		SPECIFIED_INTERVAL,
		SPECIFIED_TIME,
		MANUAL,
		NOTTRAYMODE,
		SERVICE
		
}
