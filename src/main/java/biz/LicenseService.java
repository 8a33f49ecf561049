package biz;

import java.net.URLEncoder;

import ui.AppUtil;

/**
 * Online licence check: sends the key and this machine's id to the licence server whose URL the
 * settings hold and hands back the server's answer code ("2" or "3" valid, "0" wrong key, "1" all
 * licences used, "99"/"999" server error); "100" when the server can't be reached.
 */
public final class LicenseService {

	private static String serverUrl = "";
	/** The key that the server accepted in this run; "" while unregistered. */
	private static String activatedKey = "";

	private LicenseService() {
	}

	public static void init(String settings) {
		serverUrl = settings == null ? "" : settings.trim();
	}

	public static String validate(String key) {
		try {
			// Joins with "&" when the URL already holds a query, so a URL ending "?x=1" gains
			// "&key=..."; only the key is URL-encoded.
			String url = serverUrl + (serverUrl.contains("?") ? "&" : "?") + "key=" + URLEncoder.encode(key, "UTF-8")
					+ "&machine=" + Config.getMachineId();
			return HttpFetcher.fetch(url).trim();
		} catch (Exception e) {
			AppUtil.log("licence server: " + e.getMessage());
			// Any exception, not only a network failure, is reported as "100".
			return "100";
		}
	}

	/**
	 * At the start: the stored licence key registers the program only when the server accepts it
	 * ("2" or "3").
	 */
	public static void checkStoredKey() {
		String key = Config.getLicenseKey().trim();
		// A stored "none" counts as no key, so no request is sent.
		if (!key.isEmpty() && !"none".equals(key)) {
			String code = validate(key);
			if ("2".equals(code) || "3".equals(code)) {
				activate(key);
			}
		}
	}

	/** Records, for the running program, the key that the server accepted. */
	public static void activate(String key) {
		activatedKey = key.trim();
	}

	/** Forgets the accepted key and the stored one: the program is unregistered again. */
	public static void deactivate() {
		activatedKey = "";
		Config.setLicenseKey("");
		// Saving the cleared key keeps the next start unregistered too.
		Config.getInstance("config.xml").save();
	}

	public static boolean isActivated() {
		return !activatedKey.isEmpty();
	}
}
