// Stand-in for the app's two servers (api.a, api.s), which can't be had here.
package com.torlelio.nurse.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's two servers (api.a = main, api.s = survey), which can't be had here:
 * a small HTTP server on 127.0.0.1:80 with real state in memory, seeded from seed.json, auth.json,
 * profile.json, orders.json, money.json, hospital.json and survey.json (one per route class).
 * The survey server keeps its own tokens (SurveyRoutes). stubs/hosts maps the code's host names to 127.0.0.1 (-Djdk.net.hosts.file).
 * The SMS gateway is part of it: it keeps the code it "sends" for the caller (smsCode).
 */
public class StubServer {
	public static final String MAIN = "api.a.carehub.example";
	public static final String SURVEY = "api.s.carehub.example";

	/** One request: path, query and form parameters, JSON body, the account of its token. */
	public static class Req {
		public String host, path, method;
		public Map<String, String> params = new HashMap<>();
		public JsonObject body = new JsonObject();
		public Account account;

		public String param(String name) {
			if (params.containsKey(name)) return params.get(name);
			return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
		}
	}

	/** Answer: HTTP status and a JSON-able object. */
	public static class Res {
		public final int code;
		public final Object body;

		public Res(int code, Object body) {
			this.code = code;
			this.body = body;
		}
	}

	public interface Route {
		Res handle(Req req) throws Exception;
	}

	public static class Account {
		public String phone, userId, name, smsCode;
		public final Map<String, Object> profile = new LinkedHashMap<>();
	}

	static final Gson gson = new Gson();
	static final Random random = new Random();
	private static HttpServer server;
	static final Map<String, Route> routes = new HashMap<>();
	/** Routes that need no token. */
	static final java.util.Set<String> open = new java.util.HashSet<>();
	public static final Map<String, Account> accounts = new LinkedHashMap<>();
	static final Map<String, Account> tokens = new HashMap<>();
	static final Map<String, Account> refreshTokens = new HashMap<>();
	public static JsonObject seed;
	/** When the last answer went out (tests wait until the app has nothing in flight). */
	public static volatile long lastAnswer;
	/** Requests being answered now. */
	public static final java.util.concurrent.atomic.AtomicInteger serving = new java.util.concurrent.atomic.AtomicInteger();

	public static synchronized void start() throws IOException {
		if (server != null) return;
		reset();
		server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName(MAIN), 80), 0);
		server.createContext("/", StubServer::serve);
		server.start();
	}

	/** Back to the seeded state. */
	public static synchronized void reset() {
		accounts.clear();
		tokens.clear();
		refreshTokens.clear();
		routes.clear();
		open.clear();
		seed = load("seed.json");
		seed.getAsJsonArray("nurses").forEach(e -> {
			JsonObject n = e.getAsJsonObject();
			Account a = account(n.get("phone").getAsString());
			a.userId = n.get("userId").getAsString();
			a.name = n.get("name").getAsString();
		});
		AccountRoutes.register();
		ProfileRoutes.register();
		OrderRoutes.register();
		MoneyRoutes.register();
		AuthRoutes.register();
		HospitalRoutes.register();
		SurveyRoutes.register();
	}

	/** A seed file of stubs/server, on the test class path. */
	public static JsonObject load(String name) {
		try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Account account(String phone) {
		Account a = accounts.get(phone);
		if (a == null) {
			a = new Account();
			a.phone = phone;
			a.userId = String.valueOf(1000 + accounts.size() + 1);
			accounts.put(phone, a);
		}
		return a;
	}

	/** The SMS code last "sent" to this phone. */
	public static String smsCode(String phone) {
		Account a = accounts.get(phone);
		return a == null ? null : a.smsCode;
	}

	/** A path ending in "*" also answers every path that starts with the part before it. */
	static void route(String host, String path, boolean needsToken, Route route) {
		routes.put(host + path, route);
		if (!needsToken) open.add(host + path);
	}

	/** Issues an access and refresh token into the given tables (main or survey server), in the OAuth shape. */
	static Map<String, Object> issueToken(Account a, Map<String, Account> access, Map<String, Account> refreshes) {
		String token = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
		access.put(token, a);
		refreshes.put(refresh, a);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("access_token", token);
		m.put("token_type", "bearer");
		m.put("refresh_token", refresh);
		// The OAuth 2.0 expires_in field gives the token's lifetime in seconds, so a client may
		// expect it to lapse after 7200 seconds. In this stub an access token stays valid until
		// expireTokens or reset.
		m.put("expires_in", 7200);
		return m;
	}

	/** Keeps an uploaded base64 file and serves it back (until reset) at the URL returned; null if not base64. */
	static String saveFile(String host, String base64, String ext) {
		byte[] bytes;
		try {
			bytes = java.util.Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		String path = "/files/" + UUID.randomUUID() + "." + ext;
		route(host, path, false, req -> new Res(200, bytes));
		return "http://" + host + path;
	}

	/** Test hook: a fresh access token of the account with this phone. */
	public static String token(String phone) {
		return (String) issueToken(account(phone), tokens, refreshTokens).get("access_token");
	}

	/** Takes the token back, as its expiry would. */
	public static void expireTokens() {
		tokens.clear();
	}

	public static Res ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", "SUCCESS");
		m.put("message", "成功");
		m.put("data", data);
		return new Res(200, m);
	}

	public static Res fail(String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", "FAIL");
		m.put("message", message);
		return new Res(200, m);
	}

	static Res oauthError(int code, String error, String description) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("error", error);
		m.put("error_description", description);
		return new Res(code, m);
	}

	private static void serve(HttpExchange ex) throws IOException {
		serving.incrementAndGet();
		try {
			answer(ex);
		} finally {
			lastAnswer = System.currentTimeMillis();
			serving.decrementAndGet();
		}
	}

	private static void answer(HttpExchange ex) throws IOException {
		Res res;
		try {
			synchronized (StubServer.class) {
				res = dispatch(ex);
			}
		} catch (Exception e) {
			res = new Res(500, Map.of("status", "FAIL", "message", String.valueOf(e)));
		}
		boolean raw = res.body instanceof byte[];
		byte[] out = raw ? (byte[]) res.body : gson.toJson(res.body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", raw ? "application/octet-stream" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(res.code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Res dispatch(HttpExchange ex) throws Exception {
		Req req = new Req();
		req.host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		req.path = ex.getRequestURI().getPath();
		req.method = ex.getRequestMethod();
		parseForm(ex.getRequestURI().getRawQuery(), req.params);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(buf);
		String text = buf.toString(StandardCharsets.UTF_8);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(text, req.params);
		} else if (text.trim().startsWith("{")) {
			req.body = JsonParser.parseString(text).getAsJsonObject();
		}
		String key = req.host + req.path;
		Route route = routes.get(key);
		if (route == null) for (Map.Entry<String, Route> e : routes.entrySet()) {
			String k = e.getKey();
			if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
				key = k;
				route = e.getValue();
			}
		}
		if (route == null) return new Res(404, Map.of("status", "FAIL", "message", "no such path: " + key));
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null) {
			String[] parts = auth.trim().split("\\s+");
			req.account = (SURVEY.equals(req.host) ? SurveyRoutes.tokens : tokens).get(parts[parts.length - 1]);
		}
		if (!open.contains(key) && req.account == null) {
			return oauthError(401, "invalid_token", "Invalid access token");
		}
		return route.handle(req);
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}
}
