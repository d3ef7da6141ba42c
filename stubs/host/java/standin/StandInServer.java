/*
 * Stand-in for the servers the app names, none of which can be had here: the game's server
 * (https://game-api.example/api/cola/<task>), the version service
 * (https://version-api.example/PushNotification/v01/version/<key>) and the push registration
 * service (https://push-api.example/ServiceAPI/apns.aspx). It is not a rebuilt server: it serves
 * HTTPS on 127.0.0.1:443 (the test JVM's hosts file points those names here and trusts the
 * build's self-signed certificate, read from the system property "standin.keystore"), keeps what
 * arrives and answers in the JSON shape the app's response classes read.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	private static final String GAME_PATH = "/api/cola/";
	private static final String VERSION_PATH = "/PushNotification/v01/version/";
	private static final String PUSH_PATH = "/ServiceAPI/apns.aspx";

	private static StandInServer sInstance;

	// settings a test may set; reset() puts them back
	public volatile boolean campaignEnded = false;
	public volatile int requiredVersion = 0;
	public volatile int latestVersion = 0;
	public volatile String versionMessage = "";
	public volatile String versionLink = "";
	public volatile int gameTime = 60;
	public volatile int closeStatus = 200;
	/** The questions start serves: the data file's, which a test may change. */
	public volatile JsonArray questions;

	private final Map<String, List<JsonObject>> mReceived = new HashMap<String, List<JsonObject>>();
	private final JsonArray mQuestions;

	public static synchronized StandInServer start() {
		if (sInstance == null) {
			try {
				sInstance = new StandInServer();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		return sInstance;
	}

	private StandInServer() throws Exception {
		InputStream in = StandInServer.class.getResourceAsStream("questions.json");
		try {
			mQuestions = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
					.getAsJsonArray();
		} finally {
			in.close();
		}
		questions = mQuestions.deepCopy();

		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		FileInputStream keyFile = new FileInputStream(System.getProperty("standin.keystore"));
		try {
			keyStore.load(keyFile, password);
		} finally {
			keyFile.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		// the default provider: under Robolectric that is Conscrypt (see BUILD-NOTES)
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-server");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
	}

	public synchronized void reset() {
		mReceived.clear();
		campaignEnded = false;
		requiredVersion = 0;
		latestVersion = 0;
		versionMessage = "";
		versionLink = "";
		gameTime = 60;
		closeStatus = 200;
		questions = mQuestions.deepCopy();
	}

	/** What arrived under name: a game task, "version" or "push", oldest first. */
	public synchronized List<JsonObject> received(String name) {
		List<JsonObject> list = mReceived.get(name);
		return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
	}

	private synchronized void keep(String name, JsonObject request) {
		List<JsonObject> list = mReceived.get(name);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			mReceived.put(name, list);
		}
		list.add(request);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

		if (path.startsWith(GAME_PATH)) {
			String task = path.substring(GAME_PATH.length());
			JsonObject response = new JsonObject();
			int status = 200;
			if (task.equals("start")) {
				response.addProperty("token", UUID.randomUUID().toString());
				response.addProperty("gametime", gameTime);
				response.add("questions", questions);
			} else if (task.equals("gamestatus")) {
				if (campaignEnded)
					status = -1;
			} else if (task.equals("close")) {
				status = closeStatus;
			} else if (!task.equals("gameendlog") && !task.equals("share")) {
				reply(exchange, 404, null);
				return;
			}
			keep(task, JsonParser.parseString(body).getAsJsonObject());
			JsonObject reply = withMeta(status, status == -1 ? "campaign ended" : "ok");
			reply.add("Response", response);
			reply(exchange, 200, reply);
		} else if (path.startsWith(VERSION_PATH)) {
			JsonObject posted = JsonParser.parseString(body).getAsJsonObject();
			keep("version", posted);
			int version = posted.get("version").getAsInt();
			JsonObject data = new JsonObject();
			data.addProperty("actioncode", version < requiredVersion ? 1 : version < latestVersion ? 2 : 0);
			data.addProperty("message", versionMessage);
			data.addProperty("link", versionLink);
			JsonArray list = new JsonArray();
			list.add(data);
			JsonObject reply = withMeta(200, "ok");
			reply.add("Response", list);
			reply(exchange, 200, reply);
		} else if (path.equals(PUSH_PATH)) {
			JsonObject query = new JsonObject();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.addProperty(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
			keep("push", query);
			reply(exchange, 200, withMeta(200, "ok"));
		} else {
			reply(exchange, 404, null);
		}
	}

	private static JsonObject withMeta(int status, String message) {
		JsonObject meta = new JsonObject();
		meta.addProperty("status", status);
		meta.addProperty("message", message);
		JsonObject reply = new JsonObject();
		reply.add("Meta", meta);
		return reply;
	}

	private static void reply(HttpExchange exchange, int code, JsonElement json) throws IOException {
		if (json == null) {
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
