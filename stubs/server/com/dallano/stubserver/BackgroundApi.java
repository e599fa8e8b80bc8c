package com.dallano.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app server's background endpoints: the usage statistics batch (TONGJI: session
 * rows and ad events, sent encrypted), the own-ad visits (POSTAD), the version check (UPLOAD) with
 * the APK it names, and the forced update (errcode 888 on any request from an older version).
 * The operator publishes a release with publishRelease.
 */
public final class BackgroundApi {
	/** a published version: its APK is served under url, checkstr is the MD5 of what was published */
	public static final class Release {
		public final String version;
		public final String title;
		public final String content;
		public final boolean forced;
		public final String checkstr;
		public final String path;
		public final String url;

		Release(String version, String title, String content, boolean forced, String checkstr, String path, String url) {
			this.version = version;
			this.title = title;
			this.content = content;
			this.forced = forced;
			this.checkstr = checkstr;
			this.path = path;
			this.url = url;
		}
	}

	/** session rows (MTJ_BEAN) the app uploaded, as sent */
	public final List<JSONObject> statRows = new CopyOnWriteArrayList<>();
	/** ad events (ADV_SELF) the app uploaded, as sent */
	public final List<JSONObject> advEvents = new CopyOnWriteArrayList<>();
	/** own-ad visits: "adid|type" (1 shown, 2 clicked) -> count */
	public final Map<String, Integer> adVisits = new ConcurrentHashMap<>();
	public volatile Release release;
	private final StubServer server;

	private BackgroundApi(StubServer server) {
		this.server = server;
	}

	static BackgroundApi install(StubServer s) {
		BackgroundApi api = new BackgroundApi(s);
		s.route("/v200/index/updata", false, api::tongji);
		s.route("/v200/index/visitadv", false, api::visitAdv);
		// also owned by [N]; the lead keeps one
		s.route("/v200/index/up", false, api::up);
		return api;
	}

	/** the operator publishes version with its APK on the download host; forced = older versions get 888 on every request */
	public Release publishRelease(String version, byte[] apk, String title, String content, boolean forced) throws Exception {
		// one place per version on the download host, as a mirror keeps it
		String path = "/upload/apk/findyou_" + version + ".apk";
		server.uploads.put(path, new StubServer.Upload("findyou_" + version + ".apk", apk));
		String url = "http://" + StubServer.PUSH_HOST + path;
		release = new Release(version, title, content, forced, Wire.md5(apk), path, url);
		return release;
	}

	/**
	 * the operator's ad settings per place ("index/index" square, "index/nearby", "dynamic/friend"):
	 * "line|-|self|baidu|tt|gdt", e.g. "2|0|0|0|1|1" = an ad slot every 2 rows, toutiao and GDT on
	 */
	public final Map<String, String> adSettings = new ConcurrentHashMap<>();

	/** the operator's own ads by place ("index/index", "dynamic/friend"; "|top" for a list's head ad) */
	public final Map<String, List<JSONObject>> ownAds = new ConcurrentHashMap<>();
	private final java.util.concurrent.atomic.AtomicLong adIds = new java.util.concurrent.atomic.AtomicLong(7000);

	/** the operator places an own ad at place (top: the list's head), its picture kept and served back, its link advpath */
	public JSONObject placeAd(String place, boolean top, String title, byte[] picture, String advpath) {
		String url = server.store("https://" + StubServer.PUSH_HOST, "ad.png", picture);
		JSONObject ad = new JSONObject();
		ad.put("id", String.valueOf(adIds.incrementAndGet()));
		ad.put("title", title);
		ad.put("content", title);
		ad.put("logo", url);
		ad.put("imgs", url);
		ad.put("isize", "");
		ad.put("isshowtip", "1");
		ad.put("advpath", advpath);
		ownAds.computeIfAbsent(top ? place + "|top" : place, k -> new CopyOnWriteArrayList<>()).add(ad);
		return ad;
	}

	/** the own ads of place as a list's reply carries them (advs{normal, top}): none unless its ad settings turn own ads on */
	JSONObject advs(String place) {
		String[] set = adSettings.getOrDefault(place, "").split("\\|");
		boolean on = set.length > 2 && "1".equals(set[2]);
		JSONObject advs = new JSONObject();
		JSONArray normal = new JSONArray();
		JSONArray top = new JSONArray();
		if (on) {
			normal.addAll(ownAds.getOrDefault(place, List.of()));
			top.addAll(ownAds.getOrDefault(place + "|top", List.of()));
		}
		advs.put("normal", normal);
		advs.put("top", top);
		return advs;
	}

	/** the ad settings the login and the anonymous start hand out (alladv.advnew), when the operator set any */
	void adConfig(StubServer.Call c) {
		if (adSettings.isEmpty()) return;
		JSONObject alladv = new JSONObject();
		alladv.put("advnew", new JSONObject(new java.util.HashMap<>(adSettings)));
		c.out.put("alladv", alladv);
	}

	/** the file on the download host changes after publishing (a broken upload): its MD5 no longer matches checkstr */
	public void replaceApk(byte[] apk) {
		Release r = release;
		server.uploads.put(r.path, new StubServer.Upload(r.path.substring(r.path.lastIndexOf('/') + 1), apk));
	}

	private void updateInfo(StubServer.Call c, Release r) {
		JSONObject info = new JSONObject();
		info.put("version", r.version);
		info.put("url", r.url);
		info.put("title", r.title);
		info.put("content", r.content);
		info.put("checkstr", r.checkstr);
		c.out.put("updateinfo", info);
	}

	/** a forced release newer than the request's version: answers 888 with updateinfo (any request) */
	boolean outdated(StubServer.Call c) {
		Release r = release;
		if (r == null || !r.forced || newer(c.get("version"), r.version) <= 0) return false;
		updateInfo(c, r);
		c.errinfo = "请升级到最新版本";
		return true;
	}

	/** > 0 when b is a later dotted version than a */
	static int newer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long l = i < x.length && x[i].matches("\\d+") ? Long.parseLong(x[i]) : 0;
			long n = i < y.length && y[i].matches("\\d+") ? Long.parseLong(y[i]) : 0;
			if (l != n) return Long.compare(n, l);
		}
		return 0;
	}

	/** UPLOAD: the latest release (the app compares versions itself) */
	int up(StubServer.Call c) {
		Release r = release;
		if (r != null) updateInfo(c, r);
		return 0;
	}

	/** TONGJI: data = JSON array of session rows, adv = JSON array of ad events, both decrypted by the envelope */
	int tongji(StubServer.Call c) {
		if (c.random == null) return c.fail(3, "数据解密失败");
		JSONArray rows;
		JSONArray advs;
		try {
			rows = c.get("data").isEmpty() ? new JSONArray() : JSON.parseArray(c.get("data"));
			advs = c.get("adv").isEmpty() ? new JSONArray() : JSON.parseArray(c.get("adv"));
		} catch (RuntimeException e) {
			return c.fail(3, "数据格式错误");
		}
		if (rows.isEmpty() && advs.isEmpty()) return c.fail(3, "没有数据");
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (!row.containsKey("startTimer") || !row.containsKey("mdate")) return c.fail(3, "数据格式错误");
			row.put("uuid", c.get("uuid"));
		}
		for (int i = 0; i < advs.size(); i++) {
			if (!advs.getJSONObject(i).containsKey("aid")) return c.fail(3, "数据格式错误");
		}
		for (int i = 0; i < rows.size(); i++) statRows.add(rows.getJSONObject(i));
		for (int i = 0; i < advs.size(); i++) advEvents.add(advs.getJSONObject(i));
		return 0;
	}

	/** POSTAD: an own ad shown (type 1) or clicked (2) */
	int visitAdv(StubServer.Call c) {
		String type = c.get("type");
		if (c.get("adid").isEmpty() || !("1".equals(type) || "2".equals(type))) return c.fail(3, "参数错误");
		adVisits.merge(c.get("adid") + "|" + type, 1, Integer::sum);
		return 0;
	}
}
