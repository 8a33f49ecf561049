package ui;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import biz.Config;
import licenseserver.LicenseServerStub;

/**
 * MainUI's start past the trial, from a config.xml whose licence settings hold the same key twice
 * (how the registered state used to be kept) and the licence server stand-in, which refuses every
 * key: the licence dialog comes up, and its Cancel ends the start.
 */
class LicenseGateTest {

	@TempDir
	static Path tmp;

	@Test
	void aStoredKeyTheServerRefusesDoesNotPassTheGate() throws Exception {
		// Port 0 takes a free port; the real one is read back below.
		HttpServer server = LicenseServerStub.start(0);
		Path config = tmp.resolve("config.xml");
		// firststart is 1000 ms after the epoch, so the trial is long over.
		Files.writeString(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><language>2</language>"
				+ "<indexfolder>" + tmp + "</indexfolder><firststart>1000</firststart>"
				+ "<licensekey>ABCD-1234</licensekey><activatedkey>ABCD-1234</activatedkey>"
				+ "<licenseserver>http://127.0.0.1:" + server.getAddress().getPort() + "/license</licenseserver>"
				+ "<source name=\"First\" folders=\"/a\" excludes=\"\" enabled=\"1\"/><currentsource>0</currentsource></config>");
		new Config(config.toString());
		Display display = Display.getDefault();
		// start blocks in the licence dialog, so a timer clicks Cancel in any shell that has one.
		display.timerExec(300, () -> {
			for (Shell s : display.getShells()) {
				Button cancel = IndexingTest.button(s, "Cancel");
				if (cancel != null) {
					IndexingTest.click(cancel);
				}
			}
		});
		assertFalse(MainUI.start(display));
		server.stop(0);
	}
}
