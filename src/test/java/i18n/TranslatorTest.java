/*
 * Checks Translator against Config's language: with language 1, a key gives its value from
 * japanese.properties in the working directory, and a key missing from the file comes back
 * unchanged.
 */
package i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import biz.Config;

class TranslatorTest {

	@TempDir
	Path dir;

	@Test
	void givesTheTextOfTheConfiguredLanguage() throws Exception {
		// Binds settings to a fresh file, so Translator reads the language set next.
		new Config(new File(dir.toFile(), "config.xml").getPath());
		Config.setLanguage(1);
		Properties japanese = new Properties();
		try (FileInputStream in = new FileInputStream("japanese.properties")) {
			japanese.load(in);
		}
		assertEquals(japanese.getProperty("Cancel"), Translator.getInstance().translate("Cancel"));
	}

	@Test
	void givesTheKeyItselfForAKeyTheFileLacks() {
		assertEquals("NoSuchText", Translator.getInstance().translate("NoSuchText"));
	}
}
