package com.dallano.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the app server's discovery and profile endpoints: the recommended members with the
 * saved filter (ALLMEMBER), search by id (CHECKUID), nearby people sorted by distance (NEARBY), a
 * member's profile (LOOKPHOTO), friend requests (ADDFRIEND), likes (PRAISE, PARISELIST, MY),
 * profile shares (SHAREINFO) and reports (COMPOLINT). State lives in Members and on Account.
 */
final class DiscoveryApi {
	/** members per page of the recommended list, of nearby people, of likes */
	static final int PAGE = 12;
	static final int NEAR_PAGE = 20;
	static final int LIKE_PAGE = 20;
	/** reports one account may send a day */
	static final int REPORTS_A_DAY = 3;
	/** education codes 1..6 as the app's register screen names them */
	static final String[] EDUCATION = {"专科以下", "专科", "本科", "硕士", "博士", "博士后"};

	private DiscoveryApi() {
	}

	static void install(StubServer s) {
		s.route("/v210/index/index", false, DiscoveryApi::allMember);
		s.route("/v210/index/nearby", false, DiscoveryApi::nearby);
		s.route("/v200/zone/searchuid", false, DiscoveryApi::checkUid);
		s.route("/v200/zone/userinfo", false, DiscoveryApi::lookPhoto);
		s.route("/v200/zone/praise", true, DiscoveryApi::praise);
		s.route("/v200/zone/share", true, DiscoveryApi::shareInfo);
		s.route("/v200/message/sendreport", true, DiscoveryApi::report);
		s.route("/v200/zone/pariselist", true, DiscoveryApi::pariseList);
		s.route("/v200/zone/my", true, DiscoveryApi::my);
		// the pages MY's share hands out: /zone/card/<cid> and /zone/praisepage/<cid>
		s.pages.put("/zone/card", q -> page(s, q.get("id"), a -> a.age + "岁" + (s.members.profile(a).place.isEmpty() ? "" : "，" + s.members.profile(a).place)));
		s.pages.put("/zone/praisepage", q -> page(s, q.get("id"), a -> "收到了" + s.members.likesOf(a.uid).size() + "个赞"));
	}

	/** a member's page (by cid): its number and what line says of it */
	private static String page(StubServer s, String cid, java.util.function.Function<Account, String> line) {
		Account a = cid == null ? null : byCid(s, cid);
		if (gone(a)) return WalletApi.html("像像", "<p>该用户不存在</p>");
		return WalletApi.html("像像号 " + a.cid, "<p>" + line.apply(a) + "</p>");
	}

	static int num(String v, int dflt) {
		try {
			return v == null || v.trim().isEmpty() ? dflt : (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static double dbl(String v) {
		try {
			return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** the logged-in account of the call, or null */
	static Account viewer(StubServer.Call c) {
		return c.session.uid == 0 ? null : c.account();
	}

	static boolean gone(Account a) {
		return a == null || a.cancelled || a.shielded;
	}

	/** a member as the app's list and profile beans read it (XXDao, OnLineBean, ZanBean) */
	static JSONObject card(StubServer s, Account a, Account viewer) {
		Members.Member m = s.members.profile(a);
		JSONObject o = new JSONObject();
		o.put("uid", a.uid);
		o.put("cid", Integer.parseInt(a.cid));
		o.put("face", a.face.isEmpty() && !m.photos.isEmpty() ? m.photos.get(0) : a.face);
		o.put("sex", "1".equals(a.sex) ? "男" : "女");
		o.put("age", num(a.age, 0));
		o.put("height", a.height.isEmpty() ? "" : a.height + "cm");
		int edu = num(a.education, 0);
		o.put("education", edu >= 1 && edu <= EDUCATION.length ? EDUCATION[edu - 1] : "");
		o.put("vocation", a.vocation);
		o.put("place", m.place);
		o.put("marry", "0".equals(a.marry) ? "单身" : "1".equals(a.marry) ? "已婚" : "");
		o.put("descrip", m.descrip);
		o.put("ischat", viewer != null && viewer.friends.contains(a.uid) ? 1 : 0);
		o.put("kind", viewer != null && viewer.starred.contains(a.uid) ? 1 : 0);
		o.put("isvisible", a.shielded ? 2 : viewer != null && a.blacked.contains(viewer.uid) ? 1 : 0);
		o.put("isvip", "1".equals(a.vip) ? 1 : 0);
		o.put("lat", (float) dbl(a.lat));
		o.put("lng", (float) dbl(a.lng));
		o.put("hidden", m.hidden);
		o.put("issincere", "1".equals(a.issincere) ? 1 : 0);
		o.put("newcert", 0);
		o.put("isnormal", 0);
		o.put("ugroup", 0);
		o.put("praise", s.members.likesOf(a.uid).size());
		o.put("video", m.video);
		o.put("dyncnt", s.moments.count(a.uid));
		return o;
	}

	/** the share text of a member's profile (ShareBean) */
	static String share(StubServer.Call c, Account a) {
		Members.Member m = c.server.members.profile(a);
		JSONObject o = new JSONObject();
		o.put("shareurl", c.base + "/zone/card/" + a.cid);
		o.put("shareimg", a.face);
		o.put("sharetitle", "推荐一位像像好友");
		o.put("sharestr", a.age + "岁" + (m.place.isEmpty() ? "" : "，" + m.place) + "，像像号 " + a.cid);
		o.put("shareapp", 0);
		return o.toJSONString();
	}

	/** the listed members other than viewer, in joining order, newest first */
	static List<Account> listed(StubServer s, Account viewer) {
		List<Members.Member> ms = new ArrayList<>(s.members.members.values());
		ms.sort(Comparator.comparingLong((Members.Member m) -> m.seq).reversed());
		List<Account> out = new ArrayList<>();
		for (Members.Member m : ms) {
			Account a = m.account;
			if (gone(a) || (viewer != null && a.uid == viewer.uid)) continue;
			out.add(a);
		}
		return out;
	}

	/** sex -1 any; ages 0 open; marry 2 any; education 0 any, else at least the code above it */
	static boolean matches(Account a, int sex, int minage, int maxage, int marry, int education) {
		int age = num(a.age, 0);
		return (sex < 0 || String.valueOf(sex).equals(a.sex))
				&& (minage <= 0 || age >= minage) && (maxage <= 0 || age <= maxage)
				&& (marry != 0 && marry != 1 || String.valueOf(marry).equals(a.marry))
				&& (education <= 0 || num(a.education, 0) >= education + 1);
	}

	static int allMember(StubServer.Call c) {
		Account me = viewer(c);
		Members.Search q;
		if (me != null) {
			q = c.server.members.searches.computeIfAbsent(me.uid, u -> {
				Members.Search d = new Members.Search();
				d.sex = "1".equals(me.sex) ? 0 : 1;
				return d;
			});
		} else {
			q = new Members.Search();
			q.version = 0;
		}
		if (me == null || "1".equals(c.get("ischange"))) {
			q.sex = num(c.get("sex"), -1);
			q.minage = num(c.get("minage"), 0);
			q.maxage = num(c.get("maxage"), 0);
			q.province = num(c.get("province"), 0);
			q.city = num(c.get("city"), 0);
			q.education = num(c.get("education"), 0);
			q.marry = num(c.get("marry"), 2);
			if (me != null) q.version++;
		}
		List<Account> found = new ArrayList<>();
		for (Account a : listed(c.server, me)) {
			if (!matches(a, q.sex, q.minage, q.maxage, q.marry, q.education)) continue;
			if (q.province != 0 && !String.valueOf(q.province).equals(a.province)) continue;
			if (q.city != 0 && !String.valueOf(q.city).equals(a.city)) continue;
			found.add(a);
		}
		int page = Math.max(1, num(c.get("page"), 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) list.add(card(c.server, found.get(i), me));
		c.out.put("list", list);
		c.out.put("isdown", found.size() > page * PAGE ? 1 : 0);
		c.out.put("advs", c.server.background.advs("index/index"));
		c.out.put("searchstr", "134");
		c.out.put("rtimes", 180);
		c.out.put("vsearch", String.valueOf(q.version));
		JSONObject my = new JSONObject();
		my.put("sex", q.sex);
		my.put("minage", q.minage);
		my.put("maxage", q.maxage);
		my.put("province", q.province);
		my.put("city", q.city);
		my.put("education", q.education);
		my.put("marry", q.marry);
		my.put("minheight", 0);
		my.put("maxheight", 0);
		my.put("str", "");
		c.out.put("mysearch", my);
		// the push node and the session's anonymous key, which IndexFragment stores when it holds no key yet
		c.out.put("gopush_url", StubServer.PUSH_HOST);
		c.out.put("gopush_port", String.valueOf(c.server.httpPort()));
		c.out.put("nologin_key", c.session.nologinKey());
		return 0;
	}

	/** metres between two points (haversine) */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}

	static int nearby(StubServer.Call c) {
		Account me = viewer(c);
		double lat = dbl(c.get("lat"));
		double lng = dbl(c.get("lng"));
		if (lat == 0 || lng == 0) return c.fail(3, "没有位置信息");
		int sex = num(c.get("sex"), -1);
		int edu = c.p.containsKey("education") ? num(c.get("education"), 0) : 0;
		List<Account> found = new ArrayList<>();
		for (Account a : listed(c.server, me)) {
			if (dbl(a.lat) == 0 || dbl(a.lng) == 0) continue;
			if (matches(a, sex, num(c.get("minage"), 0), num(c.get("maxage"), 0), num(c.get("marry"), 2), edu)) found.add(a);
		}
		found.sort(Comparator.comparingDouble(a -> distance(lat, lng, dbl(a.lat), dbl(a.lng))));
		int page = Math.max(1, num(c.get("page"), 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * NEAR_PAGE; i < Math.min(found.size(), page * NEAR_PAGE); i++) list.add(card(c.server, found.get(i), me));
		c.out.put("list", list);
		c.out.put("isdown", found.size() > page * NEAR_PAGE ? 1 : 0);
		c.out.put("rtimes", 600);
		c.out.put("ltimes", 300);
		c.out.put("searchstr", "1");
		return 0;
	}

	/**
	 * The profile reply (userinfo); ischat -1 tells a client that thinks it is logged in to log in
	 * again. The share text is made on demand (SHAREINFO), where each share is counted.
	 */
	static void profile(StubServer.Call c, Account a) {
		Account me = viewer(c);
		JSONObject info = card(c.server, a, me);
		if (me == null) info.put("ischat", -1);
		c.out.put("userinfo", info);
	}

	static Account byCid(StubServer s, String cid) {
		for (Account a : s.accounts.values()) {
			if (a.cid.equals(cid)) return a;
		}
		return null;
	}

	static int checkUid(StubServer.Call c) {
		Account a = byCid(c.server, c.get("cid"));
		if (a == null) return c.fail(3, "该像像号不存在");
		if (a.cancelled) return c.fail(6, "该账号已注销");
		if (a.shielded) return c.fail(7, "该账号已被屏蔽");
		profile(c, a);
		c.out.put("greet", "你好，在像像看到你的资料，想认识你");
		return 0;
	}

	static int lookPhoto(StubServer.Call c) {
		Account a = c.server.account(num(c.get("sid"), 0));
		if (a == null || a.cancelled) return c.fail(3, "该用户不存在");
		profile(c, a);
		return 0;
	}

	static int praise(StubServer.Call c) {
		Account me = c.account();
		Account to = c.server.account(num(c.get("sid"), 0));
		if (gone(to) || to.uid == me.uid) return c.fail(4, "不能点赞");
		Members ms = c.server.members;
		int r = 0;
		if (ms.likedToday(me.uid, to.uid)) {
			r = c.fail(3, "你已经赞过了");
		} else {
			ms.like(me, to);
		}
		c.out.put("praise", ms.likesOf(to.uid).size());
		return r;
	}

	static int shareInfo(StubServer.Call c) {
		Account a = c.server.account(num(c.get("sid"), 0));
		if (a == null || a.cancelled) return c.fail(3, "该用户不存在");
		c.server.members.shares.add(c.account().uid + ">" + a.uid);
		c.out.put("share", share(c, a));
		return 0;
	}

	static int report(StubServer.Call c) {
		Account me = c.account();
		Account a = c.server.account(num(c.get("sid"), 0));
		String reason = c.get("reason");
		if (a == null) return c.fail(3, "该用户不存在");
		if (reason.isEmpty()) return c.fail(4, "请选择举报原因");
		java.time.LocalDate today = java.time.LocalDate.now();
		int n = 0;
		for (Members.Report r : c.server.members.reports) {
			if (r.from == me.uid && java.time.Instant.ofEpochMilli(r.time).atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(today)) n++;
		}
		if (n >= REPORTS_A_DAY) return c.fail(5, "今天的举报次数已用完");
		c.server.members.reports.add(new Members.Report(me.uid, a.uid, reason));
		return 0;
	}

	/** add 0: likes older than endtime (0: the newest), a page; add 1: every like newer than endtime */
	static int pariseList(StubServer.Call c) {
		Account me = c.account();
		List<Members.Like> all = c.server.members.likesOf(me.uid);
		long endtime = num(c.get("endtime"), 0);
		boolean add = "1".equals(c.get("add"));
		List<Members.Like> picked = new ArrayList<>();
		for (Members.Like l : all) {
			if (add ? l.atime > endtime : endtime == 0 || l.atime < endtime) picked.add(l);
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < picked.size() && (add || i < LIKE_PAGE); i++) {
			Members.Like l = picked.get(i);
			Account from = c.server.account(l.from);
			JSONObject o = card(c.server, from, me);
			o.put("id", l.id);
			o.put("atime", l.atime);
			list.add(o);
		}
		c.out.put("list", list);
		if (add) {
			c.out.put("isremove", 0);
		} else {
			c.out.put("isdown", picked.size() > LIKE_PAGE ? 1 : 0);
		}
		c.out.put("praise", all.size());
		return 0;
	}

	static int my(StubServer.Call c) {
		Account me = c.account();
		int praise = c.server.members.likesOf(me.uid).size();
		c.out.put("praise", praise);
		JSONObject share = new JSONObject();
		share.put("myPraiseUrl", c.base + "/zone/praisepage/" + me.cid);
		share.put("title", "我在像像收到了" + praise + "个赞");
		share.put("sharestr", "像像号 " + me.cid);
		share.put("shareurl", c.base + "/zone/card/" + me.cid);
		c.out.put("share", share.toJSONString());
		c.out.put("marryvideo", "");
		return 0;
	}
}
