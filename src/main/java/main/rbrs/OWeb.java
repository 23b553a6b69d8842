/*
 * Fetches a URL as UTF-8 text with a 3 second connect and 5 second read timeout. Any failure,
 * including an HTTP error status, which makes getInputStream throw, gives an empty string.
 */
package main.rbrs;

import java.net.HttpURLConnection;
import java.net.URL;

import main.box.root.GERootMethod;

public class OWeb {
	// 失败时返回 ""
	public static String GetUrl(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(5000);
			try {
				return GERootMethod.InputStreamTOString(c.getInputStream());
			} finally {
				// Disconnects even when reading throws; the outer catch still turns that into "".
				c.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}
}
