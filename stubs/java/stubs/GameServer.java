package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's HTTP server, which can't be had here: the five endpoints of
 * config/ApiUrls.java and the icon and apk files, on the JDK's HTTP server, on loopback at the
 * port of common.properties' base_api_url. Every answer is computed from the request and
 * stubs/data/server.json.
 */
public class GameServer {

	private final JSONObject data;
	private HttpServer server;

	public GameServer() throws IOException {
		data = JSON.parseObject(new String(resource("stubs/server.json"), StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		new GameServer().start();
		System.out.println("game server listening on " + baseUrl());
	}

	/**
	 * base_api_url of common.properties, e.g. http://127.0.0.1:18623.
	 */
	public static String baseUrl() throws IOException {
		Properties properties = new Properties();
		properties.load(new java.io.ByteArrayInputStream(resource("common.properties")));
		return properties.getProperty("base_api_url");
	}

	public void start() throws IOException {
		URI base = URI.create(baseUrl());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> form = parseForm(exchange);
			if (path.startsWith("/files/")) {
				sendFile(exchange, path);
			} else if (path.equals("/api/gbox/getIsGameList.do")) {
				sendJson(exchange, gameNames(form));
			} else if (path.equals("/api/gbox/getGameList.do")) {
				sendJson(exchange, gamePage(form));
			} else if (path.equals("/api/gbox/getUserActivityGameList.do")) {
				System.out.println("game server: activity of " + form.get("vid") + ": " + form.get("names")
						+ " (" + form.get("packageNames") + ")");
				JSONObject answer = new JSONObject();
				answer.put("status", 1);
				sendJson(exchange, answer);
			} else if (path.equals("/api/getAdwallOnoff.do")) {
				sendJson(exchange, adwall(form));
			} else if (path.equals("/api/checkForUpdate.do")) {
				sendJson(exchange, version(exchange));
			} else {
				send(exchange, 404, "application/json", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			// The client went away, e.g. after reading only a file's length.
		} finally {
			exchange.close();
		}
	}

	/**
	 * The submitted app names whose package, at the same place in packageNames, is a catalogue
	 * game.
	 */
	private JSONObject gameNames(Map<String, String> form) {
		List<String> names = split(form.get("names"));
		List<String> packages = split(form.get("packageNames"));
		JSONArray gameNames = new JSONArray();
		for (int i = 0; i < names.size() && i < packages.size(); i++) {
			if (findGame(packages.get(i)) != null) {
				gameNames.add(names.get(i));
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("gameNames", gameNames);
		return answer;
	}

	private JSONArray gamePage(Map<String, String> form) {
		int pageSize = Integer.parseInt(form.getOrDefault("pageSize", "20"));
		int pageNumber = Integer.parseInt(form.getOrDefault("pageNumber", "1"));
		JSONArray games = data.getJSONArray("games");
		JSONArray page = new JSONArray();
		for (int i = (pageNumber - 1) * pageSize; i < games.size() && i < pageNumber * pageSize; i++) {
			JSONObject game = games.getJSONObject(i);
			JSONObject item = new JSONObject();
			item.put("id", game.getString("id"));
			item.put("name", game.getString("name"));
			item.put("iconPath", game.getString("icon"));
			item.put("sourcePath", game.getString("apk"));
			item.put("packageName", game.getString("packageName"));
			page.add(item);
		}
		return page;
	}

	private JSONObject adwall(Map<String, String> form) {
		JSONObject answer = new JSONObject();
		JSONObject markets = data.getJSONObject("adwall").getJSONObject(form.get("busi_code"));
		Integer onoff = markets == null ? null : markets.getInteger(form.get("market_key"));
		answer.put("status", onoff == null ? 0 : 1);
		if (onoff != null) {
			answer.put("onoff", onoff);
		}
		return answer;
	}

	private JSONObject version(HttpExchange exchange) {
		JSONObject version = data.getJSONObject("version");
		JSONObject answer = new JSONObject();
		answer.put("versionCode", String.valueOf(version.getIntValue("versionCode")));
		answer.put("versionName", version.getString("versionName"));
		answer.put("versionDetail", version.getString("versionDetail"));
		answer.put("versionFilename", version.getString("versionFilename"));
		answer.put("versionPath", "http://" + exchange.getRequestHeaders().getFirst("Host") + version.getString("apk"));
		return answer;
	}

	private JSONObject findGame(String packageName) {
		JSONArray games = data.getJSONArray("games");
		for (int i = 0; i < games.size(); i++) {
			if (games.getJSONObject(i).getString("packageName").equals(packageName)) {
				return games.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The whole file, or the byte range asked for ("bytes=start-end", the end clamped to the file)
	 * with 206.
	 */
	private void sendFile(HttpExchange exchange, String path) throws IOException {
		byte[] file;
		try {
			file = resource("stubs" + path);
		} catch (IOException e) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(exchange, 200, type, file);
			return;
		}
		String[] bounds = range.substring(6).split("-", -1);
		int start = Integer.parseInt(bounds[0].trim());
		int end = bounds[1].trim().isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(bounds[1].trim()), file.length - 1);
		if (start > end) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			send(exchange, 416, type, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
		send(exchange, 206, type, Arrays.copyOfRange(file, start, end + 1));
	}

	private static void sendJson(HttpExchange exchange, Object answer) throws IOException {
		send(exchange, 200, "application/json; charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/**
	 * The query string and a url-encoded body, merged.
	 */
	private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		for (String text : new String[] {query, body}) {
			if (text == null || text.isEmpty()) {
				continue;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return form;
	}

	private static List<String> split(String list) {
		return list == null || list.isEmpty() ? Arrays.<String>asList() : Arrays.asList(list.split(","));
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = GameServer.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		try (in) {
			return in.readAllBytes();
		}
	}
}
