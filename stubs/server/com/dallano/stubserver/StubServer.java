package com.dallano.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend (m.server.example, app.example, m.app.example): HTTP and HTTPS
 * on the loopback, one routing table of the API endpoints (AccountApi and later feature classes
 * add theirs), the request envelope of PROTOCOL.md (form or multipart POST, sign, RSA-wrapped
 * random, encrypted fields, PHPSESSID session), the reply envelope (error{errcode, errinfo} beside
 * the payload), uploads kept in memory and served back by URL, the push node (PushNode), the call
 * node (CallNode) and the state (accounts, sessions, texted codes, ...). Tests and AppMain create and close it.
 */
public final class StubServer implements AutoCloseable {
	/** the host of the push node the login reply names (resolved by the hosts file) */
	static final String PUSH_HOST = "m.server.example";
	/** the host of the call node (CallNode), where the call client looks for it */
	static final String CALL_HOST = "nim.server.example";

	/** what one endpoint does: fills c.out and answers the errcode */
	interface Api {
		int call(Call c) throws Exception;
	}

	/** one API request, after the envelope is checked and its fields decrypted */
	static final class Call {
		final StubServer server;
		final Session session;
		final Map<String, String> p;
		final Map<String, List<Upload>> files;
		final String random;
		final String base;
		final String device;
		final JSONObject out = new JSONObject();
		String errinfo = "";

		Call(StubServer server, Session session, Map<String, String> p, Map<String, List<Upload>> files, String random, String base, String device) {
			this.server = server;
			this.session = session;
			this.p = p;
			this.files = files;
			this.random = random;
			this.base = base;
			this.device = device;
		}

		/** the first file of part name, or null */
		Upload file(String name) {
			List<Upload> l = files.get(name);
			return l == null || l.isEmpty() ? null : l.get(0);
		}

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

		Account account() {
			return server.accounts.get(session.uid);
		}

		int fail(int errcode, String info) {
			errinfo = info;
			return errcode;
		}
	}

	static final class Session {
		final String id = UUID.randomUUID().toString().replace("-", "");
		volatile long uid;
		/** flow steps this session passed: "register"/"reset" -> mobile */
		final Map<String, String> passed = new ConcurrentHashMap<>();
		volatile boolean cardOk;
		volatile String recoverIdcard = "";
		volatile String recoverMobile = "";

		String nologinKey() {
			return "n" + id;
		}
	}

	public static final class Upload {
		public final String name;
		public final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** a code texted to a phone */
	static final class Sms {
		final String code;
		final int mttype;
		final long time = System.currentTimeMillis();

		Sms(String code, int mttype) {
			this.code = code;
			this.mttype = mttype;
		}
	}

	/** an account-recovery request (ID card, new phone, face video) waiting for review */
	public static final class Recovery {
		public final long uid;
		public final String mobile;
		public final String idcard;
		public final String videoUrl;

		Recovery(long uid, String mobile, String idcard, String videoUrl) {
			this.uid = uid;
			this.mobile = mobile;
			this.idcard = idcard;
			this.videoUrl = videoUrl;
		}
	}

	/** "METHOD scheme://host/path" of every request, in arrival order */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/** report reasons the login hands out */
	public final List<String> reportReasons = new CopyOnWriteArrayList<>(List.of("色情低俗", "广告骚扰", "诈骗骗钱", "侮辱谩骂", "虚假资料", "其他"));
	/** province or city codes where LAGLGT answers 4 (blocked area), and its notice */
	public final Set<String> blockedAreas = ConcurrentHashMap.newKeySet();
	public volatile String blockedAreaNotice = "您所在的地区存在传销风险，请注意防范。";
	public final List<Recovery> recoveries = new CopyOnWriteArrayList<>();
	/** DEVICEINFO reports by uuid */
	public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
	/** "mobile: text" of every text message sent, in order */
	public final List<String> texts = new CopyOnWriteArrayList<>();

	final Map<Long, Account> accounts = new ConcurrentHashMap<>();
	final Map<String, Session> sessions = new ConcurrentHashMap<>();
	final Map<String, Sms> codes = new ConcurrentHashMap<>();
	private final Map<String, Integer> textsToday = new ConcurrentHashMap<>();
	final Map<String, Upload> uploads = new ConcurrentHashMap<>();
	final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
	final SecureRandom random = new SecureRandom();
	private final AtomicLong ids = new AtomicLong(10000);
	private final String signKey;
	private final Map<String, Api> routes = new HashMap<>();
	private final Set<String> needLogin = ConcurrentHashMap.newKeySet();
	private final Map<String, Set<String>> unsigned = new HashMap<>();
	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	final PushNode push;
	/** the call service's node (YunXin stand-in) */
	final CallNode callNode;
	/** balances, records, sign-in days, referrals and the release (WalletApi) */
	public final Wallet wallet = new Wallet();
	/** H5 pages (GET, plain HTML) by lowercase path without the trailing slash: query -> page */
	final Map<String, java.util.function.Function<Map<String, String>, String>> pages = new ConcurrentHashMap<>();
	/** the Me tab's state: verification, photos, invisibility, reports (ProfileApi) */
	public final Profiles profiles = new Profiles(this);
	/** statistics, own-ad visits, releases (version check, APK, forced update) */
	public final BackgroundApi background;
	/** discovery and profiles (DiscoveryApi): members, likes, reports, shares */
	public final Members members = new Members(this);
	/** the dating tab: live rooms and videos (DatingApi) */
	public final DatingApi dating;
	/** the moments feature's state and scene-setting (Moments) */
	public final Moments moments = new Moments(this);
	/** friends, requests, chat, video calls, message settings (MessageApi) */
	public final MessageApi messaging = new MessageApi(this);

	/** HTTP :80 and HTTPS :443; signKey is the string the client's native lib returns for index 1 */
	public StubServer(String signKey) throws Exception {
		this(80, 443, signKey);
	}

	/** ports 0 = ephemeral */
	public StubServer(int httpPort, int httpsPort, String signKey) throws Exception {
		this.signKey = signKey;
		// fields left out of the sign, as the app's callers build it
		Set<String> vocationContent = Set.of("vocation", "content");
		for (String path : List.of("/v200/register/index", "/v200/message/sendmsg", "/v200/dynamic/comment", "/v220/face/checkidcard",
				"/v220/face/compare", "/v220/face/upface", "/v220/cert/updateface", "/v230/matchmaker/sendreport")) {
			unsigned.put(path, vocationContent);
		}
		unsigned.put("/v200/user/update", Set.of("value"));
		unsigned.put("/v200/dynamic/releasedynamic", Set.of("place", "content", "checkstr"));
		unsigned.put("/v210/dynamic/releasedvideo", Set.of("place", "content", "checkstr"));
		unsigned.put("/v200/message/sendmedia", Set.of("*"));
		push = new PushNode(PUSH_HOST, pool);
		callNode = new CallNode(this, CALL_HOST, pool);
		AccountApi.install(this);
		WalletApi.install(this);
		ProfileApi.install(this);
		background = BackgroundApi.install(this);
		DiscoveryApi.install(this);
		dating = DatingApi.install(this);
		Moments.install(this);
		MessageApi.install(this);
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
		http.createContext("/", this::handle);
		https.createContext("/", this::handle);
		http.setExecutor(pool);
		https.setExecutor(pool);
		http.start();
		https.start();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int httpsPort() {
		return https.getAddress().getPort();
	}

	void route(String path, boolean login, Api api) {
		routes.put(path, api);
		if (login) needLogin.add(path);
	}

	// ---- what tests (and AppMain) read and do ----

	/** the last code texted to mobile, or null */
	public String smsCode(String mobile) {
		Sms last = null;
		for (Map.Entry<String, Sms> e : codes.entrySet()) {
			if (e.getKey().startsWith(mobile + "|") && (last == null || e.getValue().time >= last.time)) last = e.getValue();
		}
		return last == null ? null : last.code;
	}

	/** the account that owns mobile now, or null */
	public Account account(String mobile) {
		for (Account a : accounts.values()) {
			if (!a.cancelled && a.mobile.equals(mobile)) return a;
		}
		return null;
	}

	public Account account(long uid) {
		return accounts.get(uid);
	}

	/** registers an account directly (as the register endpoint does) */
	public Account addAccount(String mobile, String passwd) {
		long uid = ids.incrementAndGet();
		Account a = new Account(uid, mobile, passwd, "u" + uid + token(6), token(16));
		accounts.put(uid, a);
		return a;
	}

	/** pushes msg ({"type":N,...}) to the account's push key; answers the mid */
	public long push(Account a, JSONObject msg) {
		return push.push(a.pushKey, msg);
	}

	/** true while a push connection is subscribed with the account's key */
	public boolean pushOnline(Account a) {
		return push.isOnline(a.pushKey);
	}

	/** true while the account's call client is signed in to the call node */
	public boolean callOnline(Account a) {
		return callNode.online(a.uid);
	}

	/** blocks the account: its sessions end, logins answer 4, and a push of type 8 tells the app */
	public void shield(Account a) {
		a.shielded = true;
		dropSessions(a.uid);
		JSONObject m = new JSONObject();
		m.put("type", 8);
		push(a, m);
	}

	/** the account signs in on another device: the old device gets a push of type 11 */
	public void loginElsewhere(Account a, String device) {
		signIn(a, device, new Session());
	}

	/** true while a session of the account is logged in */
	public boolean loggedIn(Account a) {
		for (Session s : sessions.values()) {
			if (s.uid == a.uid) return true;
		}
		return false;
	}

	/** forgets every session, as a server restart would: the next call needing login answers 2 */
	public void expireSessions() {
		sessions.clear();
	}

	/** an uploaded file by its URL path ("/upload/..."), or null */
	public Upload upload(String path) {
		return uploads.get(path);
	}

	/** the orders PAY made (nothing pays them here) */
	public java.util.Collection<JSONObject> orders() {
		return orders.values();
	}

	// ---- shared by the feature classes ----

	String token(int len) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	/** logs the account in on session s from device; a different last device is told by push type 11 */
	String signIn(Account a, String device, Session s) {
		String ouuid = a.uuid.isEmpty() ? device : a.uuid;
		if (!a.uuid.isEmpty() && !a.uuid.equals(device)) {
			dropSessions(a.uid);
			JSONObject m = new JSONObject();
			m.put("type", 11);
			m.put("uuid", device);
			push(a, m);
		}
		a.uuid = device;
		s.uid = a.uid;
		sessions.put(s.id, s);
		return ouuid;
	}

	void dropSessions(long uid) {
		sessions.values().removeIf(s -> s.uid == uid);
	}

	/** keeps data under /upload/ and answers its URL on base */
	String store(String base, String name, byte[] data) {
		String path = "/upload/" + token(12) + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(path, new Upload(name, data));
		return base + path;
	}

	/** texts a code for mttype to mobile; false when mobile had its 10 codes today */
	boolean text(String mobile, int mttype) {
		String day = mobile + "|" + java.time.LocalDate.now();
		if (textsToday.merge(day, 1, Integer::sum) > 10) return false;
		String code = String.format("%06d", random.nextInt(1_000_000));
		codes.put(mobile + "|" + mttype, new Sms(code, mttype));
		texts.add(mobile + ": 验证码 " + code + "，10分钟内有效。");
		return true;
	}

	/** 0 ok, 1 none sent, 2 expired, 3 wrong */
	int checkCode(String mobile, int mttype, String code) {
		Sms sms = codes.get(mobile + "|" + mttype);
		if (sms == null) return 1;
		if (System.currentTimeMillis() - sms.time > 10 * 60_000) return 2;
		return sms.code.equals(code) ? 0 : 3;
	}

	void useCode(String mobile, int mttype) {
		codes.remove(mobile + "|" + mttype);
	}

	// ---- HTTP ----

	private static SSLContext serverContext() throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("testnet.dir", "target/testnet") + "/stub.p12")) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		// Conscrypt: once Robolectric has installed it, the JDK's own TLS server fails its handshakes
		Provider conscrypt = Security.getProvider("Conscrypt");
		SSLContext ctx = SSLContext.getInstance("TLS", conscrypt != null ? conscrypt : new org.conscrypt.OpenSSLProvider());
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String scheme = ex instanceof HttpsExchange ? "https" : "http";
			String host = ex.getRequestHeaders().getFirst("Host");
			String rawPath = ex.getRequestURI().getPath();
			requests.add(ex.getRequestMethod() + " " + scheme + "://" + host + rawPath);
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			if (rawPath.startsWith("/upload/")) {
				Upload u = uploads.get(rawPath);
				send(ex, u == null ? 404 : 200, "application/octet-stream", u == null ? new byte[0] : u.data);
				return;
			}
			if (rawPath.equals("/server/get")) {
				send(ex, 200, "application/json; charset=utf-8", push.serverGet(query).toJSONString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (rawPath.equals("/nim/server")) {
				send(ex, 200, "text/plain; charset=utf-8", callNode.address().getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (rawPath.equals("/msg/get")) {
				send(ex, 200, "application/json; charset=utf-8", push.msgGet(query).toJSONString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			String path = rawPath.toLowerCase().replaceAll("/+$", "");
			// a page of one item: /<page>/<id>
			String page = pages.containsKey(path) || path.lastIndexOf('/') <= 0 ? path : path.substring(0, path.lastIndexOf('/'));
			if ("GET".equals(ex.getRequestMethod()) && pages.containsKey(page)) {
				Map<String, String> q = new HashMap<>(query);
				if (!page.equals(path)) q.put("id", path.substring(page.length() + 1));
				send(ex, 200, "text/html; charset=utf-8", pages.get(page).apply(q).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Api api = routes.get(path);
			Session session = session(ex.getRequestHeaders());
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session.id + "; path=/");
			Map<String, String> p = new HashMap<>(query);
			Map<String, List<Upload>> files = new HashMap<>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type, p, files);
			} else {
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			JSONObject reply;
			if (api == null) {
				reply = envelope(new JSONObject(), -1, "no such api: " + rawPath);
				send(ex, 404, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply = call(api, path, p, files, session, scheme + "://" + host, ex.getRequestHeaders().getFirst("DEVICE"));
			send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject call(Api api, String path, Map<String, String> p, Map<String, List<Upload>> files, Session session, String base, String device) throws Exception {
		Map<String, String> signed = new HashMap<>(p);
		signed.remove("sign");
		Set<String> skip = unsigned.getOrDefault(path, Set.of());
		if (skip.contains("*")) signed.clear();
		signed.keySet().removeAll(skip);
		if (!Wire.sign(signKey, signed).equals(p.get("sign"))) {
			return envelope(new JSONObject(), -1, "签名错误");
		}
		String random = p.containsKey("secretkey") ? Wire.unwrapRandom(p.get("secretkey")) : null;
		if (random != null) {
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (e.getKey().equals("sign") || e.getKey().equals("secretkey")) continue;
				String plain = Wire.decrypt(e.getValue(), random);
				if (plain != null) e.setValue(plain);
			}
		}
		Call c = new Call(this, session, p, files, random, base, device == null || device.isEmpty() ? p.getOrDefault("uuid", "") : device);
		if (background.outdated(c)) return envelope(c.out, 888, c.errinfo);
		if (needLogin.contains(path) && (session.uid == 0 || !accounts.containsKey(session.uid))) {
			return envelope(c.out, 2, "请重新登录");
		}
		int errcode = api.call(c);
		return envelope(c.out, errcode, c.errinfo);
	}

	private static JSONObject envelope(JSONObject out, int errcode, String errinfo) {
		JSONObject error = new JSONObject();
		error.put("errcode", errcode);
		error.put("errinfo", errinfo);
		out.put("error", error);
		return out;
	}

	private Session session(Headers headers) {
		String cookie = headers.getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String kv = part.trim();
				if (kv.startsWith("PHPSESSID=")) {
					Session s = sessions.get(kv.substring(10));
					if (s != null) return s;
				}
			}
		}
		Session s = new Session();
		sessions.put(s.id, s);
		return s;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<>();
		if (text == null || text.isEmpty()) return m;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) continue;
			m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** multipart/form-data: text parts into p, file parts (with a filename) into files */
	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, List<Upload>> files) {
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> marks = new ArrayList<>();
		for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) marks.add(i);
		for (int k = 0; k + 1 < marks.size(); k++) {
			int start = marks.get(k) + delim.length + 2;
			int end = marks.get(k + 1) - 2;
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (split < 0 || split > end) continue;
			String head = new String(body, start, split - start, StandardCharsets.UTF_8);
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			byte[] data = java.util.Arrays.copyOfRange(body, split + 4, Math.max(split + 4, end));
			if (head.contains("filename=\"")) {
				files.computeIfAbsent(name, x -> new ArrayList<>()).add(new Upload(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), data));
			} else {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	@Override
	public void close() {
		http.stop(0);
		https.stop(0);
		push.close();
		callNode.close();
		pool.shutdownNow();
	}
}
