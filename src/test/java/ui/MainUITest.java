/*
 * Starts the main window once for the whole class from a config it writes, then checks what the
 * window shows and saves: the index combo and the link page built from the enabled sources, the
 * chosen index written back to config.xml, the trial state after a refused key, and the masking in
 * the proxy dialog. All tests share the display, window, stub server and config file set up in
 * startWindow, so a change one test makes, such as the current index, is still there for the next.
 * Dialog answers are queued with timerExec before the dialog is opened, so they run from the event
 * loop while the dialog is up.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import biz.Config;
import biz.LicenseService;
import licenseserver.LicenseServerStub;

/**
 * The main window started in-process (MainUI.start, without main's event loop) from a config this
 * test writes: a trial that has just begun, three indexes (one disabled) and the licence server
 * stand-in.
 */
class MainUITest {

	@TempDir
	static Path tmp;

	static Display display;
	static HttpServer server;
	static Path config;

	@BeforeAll
	static void startWindow() throws Exception {
		// The port the stub actually bound is read back from getAddress and written into the
		// licenseserver URL, so the window talks to this stub.
		server = LicenseServerStub.start(0);
		config = tmp.resolve("config.xml");
		// firststart is the current time, so the trial has just begun; the disabled source "Off"
		// sits at position 1, so the combo shows two items while the sources keep their config
		// indexes 0 and 2.
		Files.writeString(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><language>2</language>"
				+ "<indexfolder>" + tmp + "</indexfolder><firststart>" + System.currentTimeMillis() + "</firststart>"
				+ "<licenseserver>http://127.0.0.1:" + server.getAddress().getPort() + "/license</licenseserver>"
				+ "<source name=\"First\" folders=\"/a;/b\" excludes=\"\" enabled=\"1\"/>"
				+ "<source name=\"Off\" folders=\"/c\" excludes=\"\" enabled=\"0\"/>"
				+ "<source name=\"Second\" folders=\"/d\" excludes=\"\" enabled=\"1\"/>"
				+ "<currentsource>0</currentsource></config>");
		// The config is loaded before MainUI.start, so the window comes up with these sources and
		// this server.
		new Config(config.toString());
		display = Display.getDefault();
		assertTrue(MainUI.start(display));
		// readAndDispatch returns false once no events are left, so this drains everything the
		// start queued before any test runs.
		while (display.readAndDispatch()) {
		}
	}

	@AfterAll
	static void close() {
		MainUI.mainShell.dispose();
		server.stop(0);
	}

	/**
	 * Parses the file on disk rather than asking Config, so the tests check what was actually
	 * written.
	 */
	static String savedCurrent() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config.toFile())
				.getElementsByTagName("currentsource").item(0).getTextContent();
	}

	@Test
	void startOpensTheWindowWithTheIndexesOfTheConfig() {
		assertTrue(MainUI.mainShell.isVisible());
		assertEquals(MainUI.translate("Title") + MainUI.translate("Version"), MainUI.mainShell.getText());
		assertArrayEquals(new String[] { "First", "Second" }, MainUI.indexCombo.getItems());
		assertEquals("First", MainUI.indexCombo.getText());
		// The folders "/a;/b" of the current source appear one per line in the tooltip.
		assertEquals("/a\n/b", MainUI.indexCombo.getToolTipText());
		String html = MainUI.buildIndexHtml();
		// Links carry the source's config index (2 for Second, not its combo position 1), and only
		// the current source is bold.
		assertTrue(html.contains("<a href=\"app://selectindex/0\"><b>First</b></a>"), html);
		assertTrue(html.contains("<a href=\"app://selectindex/2\">Second</a>"), html);
		assertFalse(html.contains("Off"), html);
		assertEquals(1, MainUI.languageCode("Japanese"));
		assertEquals(3, MainUI.languageCode("Chinese Traditional"));
	}

	@Test
	void choosingAnIndexInTheComboOrThePageIsSaved() throws Exception {
		// A programmatic select fires no Selection event in SWT, so the listener is notified by
		// hand; combo position 1 maps to source index 2.
		MainUI.indexCombo.select(1);
		MainUI.indexCombo.notifyListeners(SWT.Selection, new Event());
		assertEquals(2, MainUI.searchFolders.getCurrent());
		assertEquals("/d", MainUI.indexCombo.getToolTipText());
		assertEquals("2", savedCurrent());

		LocationEvent link = new LocationEvent(MainUI.htmlPreview);
		link.location = "app://selectindex/0";
		link.doit = true;
		new IndexLocationListener().changing(link);
		assertFalse(link.doit);
		assertEquals("First", MainUI.indexCombo.getText());
		assertEquals("0", savedCurrent());
	}

	@Test
	void aKeyTheServerRefusesLeavesTheProgramUnregistered() {
		// The stub refuses the key, and validate reports that as "0"; the window stays in the
		// trial and the menu still offers Register.
		assertEquals("0", LicenseService.validate("ABCD-1234"));
		assertFalse(LicenseService.isActivated());
		assertEquals(LicenseState.TRIAL, MainUI.instance.getLicenseState());
		assertEquals(MainUI.translate("Register"), MainUI.licenseItem.getText());
	}

	@Test
	void theProxyDialogMasksTheSavedPassword() {
		// The password is saved first so the dialog's field holds it; the queued task finds that
		// Text, records its echo char and cancels, and a non-zero echo char means the text is
		// masked.
		Config.setProxyPassword("s3cret");
		char[] echo = new char[1];
		display.timerExec(300, () -> {
			Shell d = IndexingTest.dialog("ProxySetting");
			echo[0] = ((Text) IndexingTest.find(d, c -> c instanceof Text && "s3cret".equals(((Text) c).getText()))).getEchoChar();
			IndexingTest.click(IndexingTest.button(d, "Cancel"));
		});
		new ProxySettingDialog(MainUI.mainShell).open();
		assertTrue(echo[0] != 0);
	}
}
