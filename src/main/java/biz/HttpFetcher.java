package biz;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * HTTP GET through the proxy that the settings hold (proxy enabled "1", host, port, and with
 * proxy authentication "1" the user name and password).
 */
public final class HttpFetcher {

    /** The body of the response, "" when it has none; a failed request throws. */
    public static String fetch(String url) throws IOException {
        Proxy proxy = Proxy.NO_PROXY;
        if ("1".equals(Config.getProxyEnabled())) {
            // When the proxy is enabled, its port must be a number, or NumberFormatException is
            // thrown.
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Config.getProxyHost(), Integer.parseInt(Config.getProxyPort().trim())));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection(proxy);
        // Credentials are sent only through a proxy with proxy auth "1", as Basic auth of
        // "user:password" in UTF-8.
        if (proxy != Proxy.NO_PROXY && "1".equals(Config.getProxyAuth())) {
            String user = Config.getProxyUsername() + ":" + Config.getProxyPassword();
            con.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
        }
        // Connecting and reading may each take 10 s before a timeout throws.
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        // getInputStream throws on HTTP error codes, so only successful bodies are returned;
        // disconnect runs in either case.
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            con.disconnect();
        }
    }
}
