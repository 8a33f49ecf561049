/*
 * Checks that settings and index sources written by Config come back after a save and a fresh load
 * from the same file.
 */
package biz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

	@TempDir
	Path dir;

	@Test
	void valuesAndIndexSourcesSurviveSaveAndFreshLoad() {
		String file = new File(dir.toFile(), "config.xml").getPath();
		new Config(file);
		// A new file gives the index folder its default.
		assertEquals("none", Config.getIndexFolder());
		Config.setIndexFolder("/data/index");
		Config.setLanguage(1);
		IndexConfig sources = new IndexConfig();
		sources.add("docs", "/home/a;/home/b", "/home/a/tmp", true);
		sources.add("mail", "/var/mail", "", false);
		// Index 1 makes the second source, mail, the current one.
		sources.setCurrent(1);
		Config.setIndexConfig(sources);
		// set, then load, then save: load hands back the instance holding the change
		Config.load(file).save();

		// A new instance reads the saved file again, so the checks see only what was written to
		// disk.
		new Config(file);
		assertEquals("/data/index", Config.getIndexFolder());
		// The language, set as a number, reads back as a string.
		assertEquals("1", Config.getLanguage());
		IndexConfig loaded = new IndexConfig();
		Config.loadIndexConfig(loaded);
		assertEquals(2, loaded.size());
		assertEquals("/home/a;/home/b", loaded.getFolders(0));
		assertEquals("/home/a/tmp", loaded.getExcludes(0));
		assertFalse(loaded.isEnabled(1));
		assertEquals("mail", loaded.getCurrentName());
	}
}
