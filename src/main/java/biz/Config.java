/*
 * Keeps the program's settings as one XML document in memory, read from a file on first use and
 * written back only by save or writeTo. The static get and set find an element by tag name, and
 * each typed accessor below wraps them with its own default; numeric reads fall back to that
 * default when the stored text doesn't parse. The document and file name are static and shared:
 * each constructor call replaces them, while getInstance, load and open construct only when no
 * instance exists and otherwise return the loaded one whatever file they name. Index sources are
 * stored as source elements with attributes rather than as element text.
 */
package biz;

import java.io.File;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ui.AppUtil;

/**
 * The program's settings, kept in config.xml as an XML document: one element per setting, read
 * and written by tag name. One instance is loaded; getInstance, load and open hand it back
 * without reading the file again, so callers may set, load, then save.
 */
public class Config {

	/**
	 * Shared by the instance and every static accessor; replaced whenever a constructor runs.
	 */
	protected static Document document;

	private static Config instance;

	/**
	 * The path that save() writes and that the accessors pass to getInstance; each constructor
	 * overwrites it.
	 */
	private static String fileName = "config.xml";

	/**
	 * An existing non-empty file is parsed; a missing or empty one gives a new document with a
	 * bare config root. The new object becomes the shared instance even when it was built
	 * directly.
	 */
	public Config(String fileName) {
		Config.fileName = fileName;
		try {
			File f = new File(fileName);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			if (f.exists() && f.length() > 0) {
				document = factory.newDocumentBuilder().parse(f);
				// drop the indentation text that a save writes, so that saves don't add to it
				NodeList all = document.getElementsByTagName("*");
				for (int i = 0; i < all.getLength(); i++) {
					// Walks each element's children; next is read before any removal, since a
					// removed node no longer links to its siblings.
					for (org.w3c.dom.Node n = all.item(i).getFirstChild(); n != null;) {
						org.w3c.dom.Node next = n.getNextSibling();
						// Whitespace text counts as indentation only beside another node. In a
						// config root holding one language element on its own indented line, the
						// blank texts around language are removed, while a lone child text such as
						// the single space in a drive element stays as its value.
						boolean between = n.getNextSibling() != null || n.getPreviousSibling() != null;
						if (n.getNodeType() == org.w3c.dom.Node.TEXT_NODE && between && n.getTextContent().trim().isEmpty()) {
							n.getParentNode().removeChild(n);
						}
						n = next;
					}
				}
			} else {
				document = factory.newDocumentBuilder().newDocument();
				document.appendChild(document.createElement("config"));
			}
		} catch (Exception e) {
			// Any failure to read or parse lands here: the error is logged and a fresh document
			// with a config root is used, so a later save writes that document over the file.
			AppUtil.log("config: " + e.getMessage());
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				document.appendChild(document.createElement("config"));
			} catch (Exception ignored) {
			}
		}
		instance = this;
	}

	/**
	 * Synchronized, so when two first calls race only one constructs and the other gets that
	 * instance.
	 */
	public static synchronized Config getInstance(String file) {
		if (instance == null) {
			new Config(file);
		}
		return instance;
	}

	/**
	 * Same as getInstance; once an instance exists, the file is not read again.
	 */
	public static Config load(String file) {
		return getInstance(file);
	}

	/**
	 * Another name for getInstance.
	 */
	public static Config open(String file) {
		return getInstance(file);
	}

	/**
	 * Writes to the path from the last constructor call, not to a path named in a later
	 * getInstance.
	 */
	public void save() {
		writeTo(fileName);
	}

	/**
	 * The argument matters only when nothing is loaded yet; the save always goes to the loaded
	 * instance's path.
	 */
	public static void save(String file) {
		getInstance(file).save();
	}

	/**
	 * Serializes the whole document, indented, as UTF-8; errors are logged and not thrown, so
	 * callers can't tell whether the write succeeded.
	 */
	public synchronized void writeTo(String file) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(document), new StreamResult(new File(file)));
		} catch (Exception e) {
			AppUtil.log("config save: " + e.getMessage());
		}
	}

	/**
	 * Makes sure a document is loaded, then returns the text of the first element with this tag
	 * anywhere in the document. def is returned only when no such element exists, so an empty
	 * element yields "" rather than def.
	 */
	protected static String get(String tag, String def) {
		getInstance(fileName);
		NodeList list = document.getElementsByTagName(tag);
		if (list.getLength() == 0) {
			return def;
		}
		return list.item(0).getTextContent();
	}

	/**
	 * Updates the first element with this tag or appends a new one under the root. The value is
	 * stored via String.valueOf, so true becomes "true" and 42 becomes "42". Nothing reaches disk
	 * until save.
	 */
	protected static void set(String tag, Object value) {
		getInstance(fileName);
		NodeList list = document.getElementsByTagName(tag);
		Element element;
		if (list.getLength() == 0) {
			element = document.createElement(tag);
			document.getDocumentElement().appendChild(element);
		} else {
			element = (Element) list.item(0);
		}
		element.setTextContent(String.valueOf(value));
	}

	/**
	 * Trims, then parses; " 42 " gives 42, while a missing tag or text such as "abc" gives def.
	 */
	private static int getInt(String tag, int def) {
		try {
			return Integer.parseInt(get(tag, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Same as getInt, but for long values such as millisecond times.
	 */
	private static long getLong(String tag, long def) {
		try {
			return Long.parseLong(get(tag, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A stable hex id of this machine: a digest of its host name and hardware addresses. */
	public static String getMachineId() {
		// The digest input is the user name, then the host name, then the bytes of each
		// non-loopback interface's hardware address as two lower-case hex digits each.
		StringBuilder sb = new StringBuilder(System.getProperty("user.name", ""));
		try {
			sb.append(java.net.InetAddress.getLocalHost().getHostName());
			// An error here, such as an unresolvable host, is only logged; the digest then covers
			// whatever was appended up to that point.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && !ni.isLoopback()) {
					for (byte b : mac) {
						sb.append(String.format("%02x", b));
					}
				}
			}
		} catch (Exception e) {
			AppUtil.log(e.getMessage());
		}
		try {
			// Only the first 8 of SHA-256's 32 digest bytes are kept, giving 16 upper-case hex
			// characters.
			byte[] d = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				hex.append(String.format("%02X", d[i]));
			}
			return hex.toString();
		} catch (Exception e) {
			return "0000000000000000";
		}
	}

	// ---- index sources ----

	public static void loadIndexConfig(IndexConfig config) {
		// Replaces the config's sources with the saved source elements in document order, so their
		// positions become the source indexes.
		getInstance(fileName);
		config.clear();
		NodeList list = document.getElementsByTagName("source");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			// A source is disabled only by the exact value "0"; a missing attribute reads as ""
			// and so leaves it enabled.
			config.add(e.getAttribute("name"), e.getAttribute("folders"), e.getAttribute("excludes"),
					!"0".equals(e.getAttribute("enabled")));
			// Without a mode or changed attribute, the source keeps add's defaults, mode 1 and
			// changed 0. A present but non-numeric value throws NumberFormatException to the
			// caller.
			if (e.hasAttribute("mode")) {
				config.setMode(i, Integer.parseInt(e.getAttribute("mode")));
			}
			if (e.hasAttribute("changed")) {
				config.setChangeFlag(i, Integer.parseInt(e.getAttribute("changed")));
			}
		}
		// The saved index is used as stored and isn't checked against the number of sources just
		// loaded.
		config.setCurrent(getInt("currentsource", 0));
	}

	/**
	 * Rewrites every source element from the config, then stores the current index. Like set, this
	 * changes only the document in memory.
	 */
	public static void setIndexConfig(IndexConfig config) {
		getInstance(fileName);
		NodeList old = document.getElementsByTagName("source");
		// The NodeList is live, so removing item 0 shrinks it until it is empty; stepping through
		// it by index would skip nodes.
		while (old.getLength() > 0) {
			old.item(0).getParentNode().removeChild(old.item(0));
		}
		for (int i = 0; i < config.size(); i++) {
			Element e = document.createElement("source");
			e.setAttribute("name", config.getName(i));
			e.setAttribute("folders", config.getFolders(i));
			e.setAttribute("excludes", config.getExcludes(i));
			e.setAttribute("enabled", config.isEnabled(i) ? "1" : "0");
			e.setAttribute("mode", String.valueOf(config.getMode(i)));
			e.setAttribute("changed", String.valueOf(config.getChangeFlag(i)));
			// New source elements go directly under the root, after any other settings.
			document.getDocumentElement().appendChild(e);
		}
		set("currentsource", config.getCurrent());
	}

	/** The name of the saved index source with these folders; "" when there is none. */
	public static String getIndexEntry(String folders) {
		// Compares the folders attribute as exact text, so "A;B" doesn't match "B;A"; the first
		// matching source wins.
		getInstance(fileName);
		NodeList list = document.getElementsByTagName("source");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			if (e.getAttribute("folders").equals(folders)) {
				return e.getAttribute("name");
			}
		}
		return "";
	}

	// ---- folders, index data and language ----

	/** The folder that holds the index data; "none" until the first-run guide sets it. */
	public static String getIndexFolder() { return get("indexfolder", "none"); }
	public static void setIndexFolder(String v) { set("indexfolder", v); }
	/** When the index data was created, also its folder under the index folder; -1 for none. */
	public static long getIndexDataVersion() { return getLong("indexversion", -1); }
	public static void setIndexDataVersion(long v) { set("indexversion", v); }
	public static long getStoredVersion() { return getLong("storedversion", -1); }
	public static void setStoredVersion(long v) { set("storedversion", v); }
	/**
	 * Read as text but stored from an int, so setLanguage(3) stores "3".
	 */
	public static String getLanguage() { return get("language", "2"); }
	public static void setLanguage(int v) { set("language", v); }
	public static String getDrive() { return get("drive", ""); }
	public static void setDrive(String v) { set("drive", v); }
	/**
	 * Each extension has its own element named after the lower-cased extension, so "PDF" and "pdf"
	 * both read parser_pdf; the default is "0".
	 */
	public static String getParserMode(String extension) { return get("parser_" + extension.toLowerCase(), "0"); }
	public static String getPhraseSearch() { return get("phrasesearch", "0"); }
	public static String getFolderCheck() { return get("foldercheck", "1"); }
	public static String getStartMode() { return get("startmode", "2"); }
	public static int getResizable() { return getInt("resizable", 1); }

	// ---- search and indexing ----

	public static int getMaxHits() { return getInt("maxhits", 5000); }
	public static String getAnalyzerSettings() { return get("analyzer", ""); }
	/**
	 * Gives 0 when unset, as maxfilesize below does.
	 */
	public static int getRamBufferMb() { return getInt("rambuffer", 0); }
	public static long getMaxFileSize() { return getLong("maxfilesize", 0); }
	public static String getPhraseSeparator() { return get("phraseseparator", "1"); }
	/**
	 * True only for the exact text "1"; setOrOperator writes "1" or "0".
	 */
	public static boolean isOrOperator() { return "1".equals(get("oroperator", "0")); }
	public static void setOrOperator(boolean v) { set("oroperator", v ? "1" : "0"); }
	public static String getFileTypes() { return get("filetypes", ""); }
	public static void setFileTypes(String v) { set("filetypes", v); }
	public static String getExcludeFiles() { return get("excludefiles", ""); }
	public static void setExcludeFiles(String v) { set("excludefiles", v); }

	// ---- options dialog: display, schedule, file server ----

	/** The index into AppUtil.shiftKeys of the hot key. */
	public static String getShiftKey() { return get("shiftkey", "0"); }
	public static void setShiftKey(int v) { set("shiftkey", v); }
	/** 0 none, 1 Ctrl+Shift+key, 2 mouse shake. */
	public static int getHotKeyMode() { return getInt("hotkeymode", 0); }
	public static void setHotKeyMode(int v) { set("hotkeymode", v); }
	public static int getContextLines() { return getInt("contextlines", 5); }
	public static void setContextLines(int v) { set("contextlines", v); }
	/** 0 white, 1 black. */
	public static int getColorTheme() { return getInt("colortheme", 0); }
	public static void setColorTheme(int v) { set("colortheme", v); }
	/** 0 newest first, 1 oldest first. */
	public static String getListOrder() { return get("listorder", "0"); }
	public static void setListOrder(int v) { set("listorder", v); }
	/** "1" when the index is updated automatically (also the folder monitor's flag). */
	public static String getDynamicIndex() { return get("dynamicindex", "0"); }
	public static void setDynamicIndex(String v) { set("dynamicindex", v); }
	/** Minutes between scheduled updates. */
	public static int getIndexInterval() { return getInt("indexinterval", 60); }
	public static void setIndexInterval(int v) { set("indexinterval", v); }
	/** The daily update time in ms (only its hour, minute and second count). */
	public static long getIndexTime() { return getLong("indextime", 0); }
	public static void setIndexTime(long v) { set("indextime", v); }
	public static boolean isShutdownOnComplete() { return "1".equals(get("shutdownoncomplete", "0")); }
	public static void setShutdownOnComplete(boolean v) { set("shutdownoncomplete", v ? "1" : "0"); }
	public static void setLastIndexedCount(int v) { set("lastindexedcount", v); }
	public static void setIndexingFlag(int v) { set("indexingflag", v); }
	public static void setLastResult(int v) { set("lastresult", v); }
	/** The HTTP file server's port and shared folder. */
	public static int getHttpPort() { return getInt("httpport", 8080); }
	/**
	 * A relative default; HttpServer resolves it against the working directory.
	 */
	public static String getPublicFolder() { return get("publicfolder", "public"); }

	// ---- resume after a stop ----

	public static int getStopMode() { return getInt("stopmode", 1); }
	public static String getStopFile() { return get("stopfile", ""); }
	public static void setStopFile(String v) { set("stopfile", v); }
	public static int getStopEnabled() { return getInt("stopenabled", 0); }
	public static void setStopEnabled(int v) { set("stopenabled", v); }
	public static int getIndexStart() { return getInt("indexstart", 0); }
	public static void setIndexStart(int v) { set("indexstart", v); }
	public static void setSearchOption(int v) { set("searchoption", v); }
	public static void setResumeIndex(int v) { set("resumeindex", v); }
	/** "0" after a stopped or failed pass, "100" after a complete one, "" before the first. */
	public static String getProgress() { return get("progress", ""); }
	public static void setProgress(String v) { set("progress", v); }
	/** An IndexScheduleMode ordinal; MANUAL (2) by default. */
	public static int getScheduleMode() { return getInt("schedulemode", 2); }
	public static void setScheduleMode(int v) { set("schedulemode", v); }
	/** The start time of an index update (now, unless one is stored), the last one saved, and the time log. */
	public static long getStartTime() { return getLong("starttime", System.currentTimeMillis()); }
	/**
	 * Gives 0 when nothing was saved, unlike getStartTime, which falls back to the current time.
	 */
	public static long getLastStartTime() { return getLong("laststarttime", 0); }
	public static void setLastStartTime(long v) { set("laststarttime", v); }
	public static String getTimeLogFile() { return get("timelogfile", "timelog.log"); }

	// ---- licence and proxy ----

	public static String getLicenseSettings() { return get("licenseserver", "http://127.0.0.1:8765/license"); }
	/** Base URL of the synonym service; SynonymFinder asks <base>/<url-encoded word>. */
	public static String getSynonymUrl() { return get("synonymurl", "http://127.0.0.1:8766/synonym"); }
	public static void setSynonymUrl(String v) { set("synonymurl", v); }
	/**
	 * "none" when no key is stored.
	 */
	public static String getLicenseKey() { return get("licensekey", "none"); }
	public static void setLicenseKey(String v) { set("licensekey", v); }
	public static String getNoticeSetting() { return get("notice", "none"); }
	/**
	 * The trial length in days; 30 unless configured.
	 */
	public static int getTrialDays() { return getInt("trialdays", 30); }
	/**
	 * 0 means no first start has been recorded.
	 */
	public static long getFirstStart() { return getLong("firststart", 0); }
	public static void setFirstStart(long v) { set("firststart", v); }
	public static String getProxyHost() { return get("proxyhost", ""); }
	public static void setProxyHost(String v) { set("proxyhost", v); }
	/**
	 * Kept as text; HttpFetcher trims and parses it only when proxyenabled is "1", so a bad value
	 * fails there.
	 */
	public static String getProxyPort() { return get("proxyport", ""); }
	public static void setProxyPort(String v) { set("proxyport", v); }
	public static String getProxyEnabled() { return get("proxyenabled", "0"); }
	public static void setProxyEnabled(String v) { set("proxyenabled", v); }
	/**
	 * HttpFetcher sends the user name and password as Basic proxy credentials when proxyauth is
	 * "1".
	 */
	public static String getProxyUsername() { return get("proxyuser", ""); }
	public static void setProxyUsername(String v) { set("proxyuser", v); }
	public static String getProxyPassword() { return get("proxypassword", ""); }
	public static void setProxyPassword(String v) { set("proxypassword", v); }
	public static String getProxyAuth() { return get("proxyauth", "0"); }
	public static void setProxyAuth(String v) { set("proxyauth", v); }
}
