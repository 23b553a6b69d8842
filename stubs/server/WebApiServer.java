// Stand-in for the game's web API server, which can't be had here: a small HTTP server on this
// machine that answers the actions DLogin and SGame send, for the accounts it was started with.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps accounts, tokens and logins only in memory behind a loopback HTTP server at /api. A client
 * needs a token from token_init, which issues a new token and uid for any unknown token, before
 * login can succeed. user_info also needs that login and the matching uid. Every handled request
 * gets HTTP 200 with a JSON status of 1 or 0.
 */
public class WebApiServer implements HttpHandler {
	private final HttpServer http;
	private final Map<String, String> accounts = new HashMap<String, String>();	// user -> password
	private final Map<String, String> uids = new HashMap<String, String>();		// token -> uid
	private final Map<String, String> users = new HashMap<String, String>();	// token -> logged-in user
	private final List<Integer> paid = new ArrayList<Integer>();
	public final List<String> codes = new ArrayList<String>();					// posted codes
	private int nextUid = 10001;

	/** Starts on port (0 takes a free one), with accounts given as "user:password". */
	public WebApiServer(int port, String... accounts) throws IOException {
		for (String a : accounts) {
			String[] p = a.split(":", 2);
			this.accounts.put(p[0], p[1]);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api", this);
		http.start();
	}

	public String Url() {
		return "http://localhost:" + http.getAddress().getPort() + "/api";
	}

	public synchronized void AddPaidGame(int gindex) {
		paid.add(gindex);
	}

	public void Stop() {
		http.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : (raw == null ? "" : raw).split("&")) {
			String[] p = kv.split("=", 2);
			q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
		}
		String token = q.get("token"), body;
		try {
			JSONObject data = new JSONObject();
			boolean ok;
			switch (String.valueOf(q.get("action"))) {
			case "token_init":
				if (!uids.containsKey(token)) {
					token = UUID.randomUUID().toString();
					uids.put(token, String.valueOf(nextUid++));
				}
				data.put("token", token).put("uid", uids.get(token)).put("hpAdd", 0);
				ok = true;
				break;
			case "login":
				String password = accounts.get(q.get("username"));
				ok = uids.containsKey(token) && password != null && password.equals(q.get("password"));
				if (ok) {
					users.put(token, q.get("username"));
				}
				break;
			case "logout":
				ok = users.remove(token) != null;
				break;
			case "user_info":
				ok = users.containsKey(token) && uids.get(token).equals(q.get("uid"));
				if (ok) {
					data.put(q.get("uid"), new JSONObject().put("coin3", 0).put("coin4", 0)
							.put("avatar", "").put("client_vip_timeline", "0").put("author_flag", "0")
							.put("client_vip", "0").put("silver_vip", "0"));
				}
				break;
			case "paid_games":
				ok = uids.containsKey(token);
				data.put("gindexes", new JSONArray(paid));
				break;
			case "post_code":
				ok = codes.add(q.get("code"));
				break;
			default:
				ok = false;
			}
			body = new JSONObject().put("status", ok ? 1 : 0).put("data", data).toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] b = body.getBytes("UTF-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** Arguments: port, then accounts as "user:password". */
	public static void main(String[] args) throws IOException {
		WebApiServer s = new WebApiServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("web API stand-in at " + s.Url());
	}
}
