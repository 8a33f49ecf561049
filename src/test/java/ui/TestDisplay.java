package ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;

/** Runs the display's event loop in a test until a condition holds (two minutes at most). */
final class TestDisplay {

	static void waitFor(BooleanSupplier done) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 120000;
		while (!done.getAsBoolean()) {
			// Checked on each pass, so a condition that never holds fails after two minutes
			// instead of hanging.
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
