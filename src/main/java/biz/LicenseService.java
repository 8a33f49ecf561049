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

	private LicenseService() {
	}

	public static void init(String settings) {
		serverUrl = settings == null ? "" : settings.trim();
	}

	public static String validate(String key) {
		try {
			String url = serverUrl + (serverUrl.contains("?") ? "&" : "?") + "key=" + URLEncoder.encode(key, "UTF-8")
					+ "&machine=" + Config.getMachineId();
			return HttpFetcher.fetch(url).trim();
		} catch (Exception e) {
			AppUtil.log("licence server: " + e.getMessage());
			return "100";
		}
	}

	/** Records the key that the server accepted. */
	public static void activate(String key) {
		Config.set("activatedkey", key.trim());
		Config.getInstance("config.xml").save();
	}

	/** Forgets the accepted key: the program is unregistered again. */
	public static void deactivate() {
		Config.set("activatedkey", "");
		Config.getInstance("config.xml").save();
	}

	public static boolean isActivated() {
		String key = Config.get("activatedkey", "");
		return !key.isEmpty() && key.equals(Config.getLicenseKey().trim());
	}
}
