package com.dallano.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stands in for the app server's moments (dynamics) endpoints: the friends' and own feeds, the
 * logged-out feed, posting with pictures (multipart f_file[]) or a video (part video), detail and
 * comment pages, likes, comments and replies, tips in beans, one member's moments, notifications
 * (news), hide, delete, report, the sensitive-word list. State: the moments, each member's news,
 * who hides whom, posts per day.
 */
public final class Moments {
	static final int PAGE = 10;
	/** posts a member may make a day */
	public volatile int dailyPosts = 3;
	/** the sensitive words the app refuses in comments ("|"-joined in KEYWORDS) */
	public final List<String> words = new CopyOnWriteArrayList<>();
	/** the tip amounts the app offers: beans -> label (the feed hands them out as rewardinfo) */
	public final Map<String, String> tipAmounts = new java.util.LinkedHashMap<>(Map.of("10", "10像豆", "50", "50像豆", "100", "100像豆", "520", "520像豆"));
	/** uids whose identity verification the operator approved */
	final Map<Long, Moment> moments = new ConcurrentHashMap<>();
	/** viewer uid -> uids whose moments the viewer hides */
	final Map<Long, Set<Long>> hidden = new ConcurrentHashMap<>();
	/** uid -> notifications about their moments and comments */
	final Map<Long, List<JSONObject>> news = new ConcurrentHashMap<>();
	/** viewer uid -> dids of others' moments the viewer removed from the feed */
	final Map<Long, Set<Long>> removed = new ConcurrentHashMap<>();
	/** uid -> ordertime (ms) of the newest notification the member has fetched */
	final Map<Long, Long> newsSeen = new ConcurrentHashMap<>();
	/** "uid|date" -> reports that day */
	private final Map<String, Integer> reportsToday = new ConcurrentHashMap<>();
	/** "uid|date" -> posts that day */
	private final Map<String, Integer> postsToday = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong(500);
	private final StubServer server;

	Moments(StubServer server) {
		this.server = server;
	}

	static void install(StubServer s) {
		s.route("/v220/dynamic/friend", true, c -> c.server.moments.friend(c));
		s.route("/v200/dynamic/index", true, c -> c.server.moments.mine(c));
		s.route("/v200/dynamic/nologin", false, c -> c.server.moments.noLogin(c));
		s.route("/v210/adv/getadv", false, c -> c.server.moments.adv(c));
		s.route("/v200/dynamic/getdpraises", true, c -> c.server.moments.praises(c));
		s.route("/v200/dynamic/keywords", true, c -> c.server.moments.keyWords(c));
		s.route("/v200/dynamic/deldyanmic", true, c -> c.server.moments.delete(c));
		s.route("/v200/dynamic/sethidden", true, c -> c.server.moments.setHidden(c));
		s.route("/v200/dynamic/sendreport", true, c -> c.server.moments.report(c));
		s.route("/v200/dynamic/releasedynamic", true, c -> c.server.moments.release(c, false));
		s.route("/v210/dynamic/releasedvideo", true, c -> c.server.moments.release(c, true));
		s.route("/v210/dynamic/dynamicinfo", true, c -> c.server.moments.info(c));
		s.route("/v200/dynamic/commentlist", true, c -> c.server.moments.commentList(c));
		s.route("/v200/dynamic/comment", true, c -> c.server.moments.comment(c));
		s.route("/v210/dynamic/delcomment", true, c -> c.server.moments.delComment(c));
		s.route("/v210/dynamic/reward", true, c -> c.server.moments.reward(c));
		s.route("/v210/dynamic/rewardlist", true, c -> c.server.moments.rewardList(c));
		s.route("/v200/dynamic/zone", true, c -> c.server.moments.zone(c));
		s.route("/v200/dynamic/newmsg", true, c -> c.server.moments.newMsg(c));
	}

	// ---- what tests do and read (other members and the operator) ----

	/** a's post of text and picture URLs ("|"-joined, may be empty), as the release endpoint stores it */
	public Moment post(Account a, String content, String pics) {
		return add(a.uid, System.currentTimeMillis(), content, pics, pics.isEmpty() ? "" : "400_300", pics.isEmpty() ? 1 : content.isEmpty() ? 2 : 0, 0);
	}

	/** from comments m (as the comment endpoint does for type 1) */
	public Moment.Comment comment(Account from, Moment m, String content) {
		return addComment(m, from.uid, m.uid, from.uid, 1, 0, content);
	}

	/** from likes m (as the comment endpoint does for type 0) */
	public void like(Account from, Moment m) {
		if (m.likes.add(from.uid)) notice(m.uid, m, from.uid, 0, 0, "");
	}

	/** from tips m (as the reward endpoint does); false when from has too few beans */
	public boolean tip(Account from, Moment m, int beans) {
		return addTip(from, m, beans) != null;
	}

	/** uid's moments, newest first, deleted ones included */
	public List<Moment> of(long uid) {
		return moments.values().stream().filter(m -> m.uid == uid).sorted(Comparator.comparingLong((Moment m) -> m.did).reversed()).collect(Collectors.toList());
	}

	public Moment moment(long did) {
		return moments.get(did);
	}

	/** true while viewer hides uid's moments */
	public boolean hides(long viewer, long uid) {
		return hidden.getOrDefault(viewer, Set.of()).contains(uid);
	}

	// ---- state ----

	private Moment add(long uid, long sendtime, String content, String pics, String psize, int dtype, int duration) {
		long did = ids.incrementAndGet();
		Moment m = new Moment(did, uid, System.currentTimeMillis() / 1000, sendtime, content, pics, psize, dtype, duration);
		moments.put(did, m);
		return m;
	}

	private long nextId() {
		return ids.incrementAndGet();
	}

	private Moment.Comment addComment(Moment m, long author, long uid, long sid, int type, long commentid, String content) {
		long id = nextId();
		Moment.Comment k = new Moment.Comment(id, type == 2 ? commentid : id, m.did, uid, sid, type, content, System.currentTimeMillis() / 1000, author);
		m.comments.add(k);
		// the owner hears of comments and tips, the commenter of the owner's reply
		notice(type == 2 ? sid : uid, m, author, type, id, content);
		return k;
	}

	private Moment.Comment addTip(Account from, Moment m, int beans) {
		if (from.beans < beans) return null;
		from.beans -= beans;
		server.wallet.bean(from, -beans, "打赏动态");
		Account owner = server.account(m.uid);
		if (owner != null) {
			owner.beans += beans;
			server.wallet.bean(owner, beans, "动态收到打赏");
		}
		m.reward += beans;
		return addComment(m, from.uid, m.uid, from.uid, 4, 0, "打赏了" + beans + "像豆");
	}

	/** a notification to uid about actor's act of type on m */
	private void notice(long uid, Moment m, long actor, int type, long commentid, String content) {
		if (uid == actor) return;
		Account a = server.account(actor);
		JSONObject n = new JSONObject();
		long now = System.currentTimeMillis();
		n.put("id", commentid);
		n.put("commentid", commentid);
		n.put("did", m.did);
		n.put("uid", m.uid);
		n.put("sid", type == 2 ? uid : actor);
		n.put("type", type);
		n.put("dtype", m.dtype);
		n.put("atime", now / 1000);
		n.put("ordertime", String.valueOf(now));
		n.put("content", content);
		n.put("dcontent", m.content.isEmpty() ? m.pics.split("\\|")[0] : m.content);
		n.put("praise", m.likes.size());
		n.put("cmts", m.comments.size());
		n.put("reward", m.reward);
		n.put("ischat", 1);
		n.put("hidden", 0);
		if (a != null) {
			n.put("face", a.face);
			n.put("sex", a.sex);
			n.put("age", Integer.parseInt("0" + a.age.replaceAll("\\D", "")));
			n.put("marry", a.marry);
		}
		news.computeIfAbsent(uid, x -> new CopyOnWriteArrayList<>()).add(n);
	}

	private boolean friends(long a, long b) {
		Account x = server.account(a);
		return a == b || x != null && x.friends.contains(b);
	}

	/** the comments viewer may see on m: all for the owner, the own thread for others */
	private List<Moment.Comment> visible(Moment m, long viewer) {
		return m.comments.stream().filter(k -> viewer == m.uid || k.sid == viewer).sorted(Comparator.comparingLong((Moment.Comment k) -> k.id)).collect(Collectors.toList());
	}

	private JSONObject info(Moment m, long viewer) {
		Account a = server.account(m.uid);
		JSONObject o = new JSONObject();
		o.put("id", m.did);
		o.put("uid", m.uid);
		o.put("sid", viewer);
		o.put("atime", m.atime);
		o.put("ordertime", m.atime);
		o.put("sendtime", m.sendtime);
		o.put("content", m.content);
		o.put("pics", m.pics);
		o.put("psize", m.psize);
		o.put("dtype", m.dtype);
		o.put("videoDuration", m.duration);
		o.put("praise", m.likes.size());
		o.put("ispraise", m.likes.contains(viewer) ? 1 : 0);
		o.put("cmts", visible(m, viewer).size());
		o.put("reward", m.reward);
		o.put("place", "");
		o.put("title", "");
		o.put("state", 0);
		o.put("service", 0);
		o.put("ischat", friends(viewer, m.uid) ? 1 : 0);
		if (a != null) {
			o.put("cid", Integer.parseInt(a.cid));
			o.put("face", a.face);
			o.put("sex", a.sex);
			o.put("age", Integer.parseInt("0" + a.age.replaceAll("\\D", "")));
			o.put("marry", a.marry);
		}
		return o;
	}

	private JSONObject comment(Moment.Comment k) {
		Account a = server.account(k.author);
		JSONObject o = new JSONObject();
		o.put("id", k.id);
		o.put("commentid", k.commentid);
		o.put("did", k.did);
		o.put("uid", k.uid);
		o.put("sid", k.sid);
		o.put("type", k.type);
		o.put("content", k.content);
		o.put("atime", k.atime);
		o.put("ordertime", k.id);
		o.put("ischat", 1);
		o.put("hidden", 0);
		if (a != null) {
			o.put("face", a.face);
			o.put("sex", a.sex);
		}
		return o;
	}

	private JSONArray praises(Moment m) {
		JSONArray l = new JSONArray();
		for (long uid : m.likes) {
			Account a = server.account(uid);
			JSONObject z = new JSONObject();
			z.put("did", m.did);
			z.put("sid", uid);
			z.put("face", a == null ? "" : a.face);
			z.put("sex", a == null ? "" : a.sex);
			z.put("atime", m.atime);
			z.put("ischat", 1);
			z.put("hidden", 0);
			l.add(z);
		}
		return l;
	}

	private JSONObject item(Moment m, long viewer) {
		JSONObject o = new JSONObject();
		o.put("dynamicInfo", info(m, viewer));
		JSONArray cl = new JSONArray();
		for (Moment.Comment k : visible(m, viewer)) cl.add(comment(k));
		o.put("commentlist", cl);
		o.put("praiselist", praises(m));
		return o;
	}

	/** one page (newest first, older than endtime seconds when it is not 0) of the moments that pass */
	private int page(StubServer.Call c, String field, Predicate<Moment> pass, long viewer) {
		long endtime = parse(c.get("endtime"));
		boolean newer = "1".equals(c.get("add"));
		List<Moment> all = moments.values().stream().filter(m -> !m.deleted && pass.test(m) && (endtime == 0 || (newer ? m.atime > endtime : m.atime < endtime)))
				.sorted(Comparator.comparingLong((Moment m) -> m.did).reversed()).collect(Collectors.toList());
		JSONArray list = new JSONArray();
		for (Moment m : all.subList(0, Math.min(PAGE, all.size()))) list.add(item(m, viewer));
		c.out.put(field, list);
		c.out.put("isfinish", all.size() <= PAGE ? 1 : 0);
		c.out.put("isremove", 0);
		c.out.put("endtime", all.isEmpty() ? endtime : all.get(Math.min(PAGE, all.size()) - 1).atime);
		c.out.put("wversion", wversion());
		c.out.put("rewardinfo", new JSONObject(new java.util.LinkedHashMap<>(tipAmounts)).toJSONString());
		return 0;
	}

	/** "width_height" of a picture, "0_0" when it is none the JDK reads (a video) */
	private static String size(byte[] data) {
		try {
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
			return img == null ? "0_0" : img.getWidth() + "_" + img.getHeight();
		} catch (Exception e) {
			return "0_0";
		}
	}

	/** changes whenever the word list does */
	private int wversion() {
		return words.hashCode() & 0xffff;
	}

	private static long parse(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private int left(long uid) {
		return Math.max(0, dailyPosts - postsToday.getOrDefault(uid + "|" + LocalDate.now(ZoneId.systemDefault()), 0));
	}

	private String deletedOf(Predicate<Moment> pass, boolean withUid) {
		return moments.values().stream().filter(m -> m.deleted && pass.test(m)).map(m -> withUid ? m.uid + "," + m.did : String.valueOf(m.did)).collect(Collectors.joining("|"));
	}

	/** the badge counts: drnews = notifications not fetched yet */
	private JSONObject myStatus(long uid) {
		long seen = newsSeen.getOrDefault(uid, 0L);
		JSONObject o = new JSONObject();
		o.put("drnews", news.getOrDefault(uid, List.of()).stream().filter(n -> parse(n.getString("ordertime")) > seen).count());
		o.put("dreward", rewards(uid));
		return o;
	}

	/** how many tips uid's moments received */
	private long rewards(long uid) {
		return moments.values().stream().filter(m -> m.uid == uid).flatMap(m -> m.comments.stream()).filter(k -> k.type == 4).count();
	}

	// ---- endpoints ----

	int friend(StubServer.Call c) {
		long me = c.session.uid;
		Predicate<Moment> pass = m -> m.uid != me && friends(me, m.uid) && !hides(me, m.uid) && !removed.getOrDefault(me, Set.of()).contains(m.did);
		page(c, "normal", pass, me);
		c.out.put("advs", server.background.advs("dynamic/friend"));
		c.out.put("mystatus", myStatus(me));
		c.out.put("rcnt", left(me));
		c.out.put("delDids", deletedOf(m -> m.uid != me && friends(me, m.uid), true));
		c.out.put("delUids", "");
		return 0;
	}

	int mine(StubServer.Call c) {
		long me = c.session.uid;
		page(c, "list", m -> m.uid == me, me);
		c.out.put("mystatus", myStatus(me));
		c.out.put("rcnt", left(me));
		c.out.put("delDids", deletedOf(m -> m.uid == me, false));
		c.out.put("delUids", "");
		return 0;
	}

	/** logged out: the newest moments of everyone */
	int noLogin(StubServer.Call c) {
		JSONArray list = new JSONArray();
		moments.values().stream().filter(m -> !m.deleted).sorted(Comparator.comparingLong((Moment m) -> m.did).reversed()).limit(PAGE)
				.forEach(m -> list.add(item(m, 0)));
		c.out.put("list", list);
		c.out.put("advs", server.background.advs("dynamic/friend"));
		return 0;
	}

	/** the operator's own ads in the feed (the feed's replies carry them too) */
	int adv(StubServer.Call c) {
		c.out.put("advs", server.background.advs("dynamic/friend"));
		return 0;
	}

	int praises(StubServer.Call c) {
		JSONArray list = new JSONArray();
		for (String d : c.get("dids").split("[,|]")) {
			Moment m = moments.get(parse(d.trim()));
			if (m == null) continue;
			JSONObject o = new JSONObject();
			o.put("did", m.did);
			o.put("uid", m.uid);
			o.put("praise", m.likes.size());
			o.put("isdel", m.deleted ? 1 : 0);
			list.add(o);
		}
		c.out.put("list", list);
		return 0;
	}

	int keyWords(StubServer.Call c) {
		c.out.put("wversion", wversion());
		c.out.put("words", String.join("|", words));
		return 0;
	}

	int delete(StubServer.Call c) {
		Moment m = moments.get(parse(c.get("did")));
		if (m == null || m.deleted) return c.fail(10, "动态已删除");
		if (m.uid != c.session.uid) {
			// another's moment leaves only the viewer's feed
			removed.computeIfAbsent(c.session.uid, x -> ConcurrentHashMap.newKeySet()).add(m.did);
			return 0;
		}
		m.deleted = true;
		return 0;
	}

	/** sid = the member whose moments the viewer hides (flag 1) or shows again (flag 0) */
	int setHidden(StubServer.Call c) {
		long uid = parse(c.get("sid"));
		if (uid == 0 || server.account(uid) == null) return c.fail(5, "没有这个用户");
		Set<Long> h = hidden.computeIfAbsent(c.session.uid, x -> ConcurrentHashMap.newKeySet());
		if ("1".equals(c.get("flag"))) h.add(uid);
		else h.remove(uid);
		return 0;
	}

	int report(StubServer.Call c) {
		Moment m = moments.get(parse(c.get("did")));
		if (m == null || m.deleted) return c.fail(10, "动态已删除");
		if (c.get("reason").isEmpty()) return c.fail(6, "请选择举报原因");
		if (reportsToday.merge(c.session.uid + "|" + LocalDate.now(ZoneId.systemDefault()), 1, Integer::sum) > 5) return c.fail(5, "今天的举报次数已用完");
		m.reports.add(c.session.uid + ": " + c.get("reason"));
		return 0;
	}

	int release(StubServer.Call c, boolean video) {
		Account a = c.account();
		if (!"1".equals(a.issincere)) return c.fail(5, "身份认证后才能发布动态");
		if (left(a.uid) == 0) return c.fail(10, "今日发布次数已用完");
		List<StubServer.Upload> files = c.files.getOrDefault(video ? "video" : "f_file[]", List.of());
		String[] sums = c.get("checkstr").isEmpty() ? new String[0] : c.get("checkstr").split("\\|");
		if (sums.length != files.size()) return c.fail(7, "文件校验失败");
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < files.size(); i++) {
			StubServer.Upload u = files.get(i);
			try {
				if (!Wire.md5(u.data).equalsIgnoreCase(sums[i])) return c.fail(7, "文件校验失败");
			} catch (Exception e) {
				return c.fail(7, "文件校验失败");
			}
			urls.add(server.store(c.base, u.name, u.data));
		}
		String content = c.get("content");
		if (video ? urls.isEmpty() : content.isEmpty() && urls.isEmpty()) return c.fail(8, "内容为空");
		int dtype = video ? 3 : urls.isEmpty() ? 1 : content.isEmpty() ? 2 : 0;
		Moment m = add(a.uid, parse(c.get("sendtime")), content, String.join("|", urls), files.isEmpty() ? "" : size(files.get(0).data), dtype, (int) parse(c.get("duration")));
		postsToday.merge(a.uid + "|" + LocalDate.now(ZoneId.systemDefault()), 1, Integer::sum);
		JSONArray list = new JSONArray();
		list.add(item(m, a.uid));
		c.out.put("list", list);
		c.out.put("rcnt", left(a.uid));
		return 0;
	}

	/** 0 when the viewer may open m, else the errcode: 10 deleted, 12 the owner blacklisted the viewer */
	private int refuse(StubServer.Call c, Moment m) {
		if (m == null || m.deleted) return c.fail(10, "该动态已删除");
		Account owner = server.account(m.uid);
		if (owner != null && owner.blacked.contains(c.session.uid)) return c.fail(12, "对方已将你拉黑");
		return 0;
	}

	int info(StubServer.Call c) {
		Moment m = moments.get(parse(c.get("did")));
		int refused = refuse(c, m);
		if (refused != 0) return refused;
		JSONObject o = item(m, c.session.uid);
		c.out.putAll(o);
		c.out.put("isfinish", 1);
		return 0;
	}

	int commentList(StubServer.Call c) {
		Moment m = moments.get(parse(c.get("did")));
		int refused = refuse(c, m);
		if (refused != 0) return refused;
		JSONArray cl = new JSONArray();
		for (Moment.Comment k : visible(m, c.session.uid)) cl.add(comment(k));
		c.out.put("commentlist", cl);
		c.out.put("isfinish", 1);
		return 0;
	}

	/** type 0 like, 1 comment (sid = the owner), 2 reply by the owner (sid = the commenter, commentid = the comment) */
	int comment(StubServer.Call c) {
		Moment m = moments.get(parse(c.get("did")));
		int refused = refuse(c, m);
		if (refused != 0) return refused;
		long me = c.session.uid;
		int type = (int) parse(c.get("type"));
		if (!"1".equals(server.account(me).issincere)) return c.fail(6, "身份认证后才能评论");
		String content = c.get("content");
		for (String w : words) {
			if (!w.isEmpty() && content.contains(w)) return c.fail(5, "内容中含有敏感词");
		}
		if (type == 0) {
			if (!m.likes.add(me)) return c.fail(15, "已赞过");
			notice(m.uid, m, me, 0, 0, "");
			return 0;
		}
		if (content.isEmpty()) return c.fail(5, "内容为空");
		Moment.Comment k;
		if (type == 1) {
			if (m.uid != parse(c.get("sid"))) return c.fail(10, "该动态已删除");
			k = addComment(m, me, m.uid, me, 1, 0, content);
		} else if (type == 2) {
			long to = parse(c.get("sid"));
			long under = parse(c.get("commentid"));
			if (m.uid != me || m.comments.stream().noneMatch(x -> x.id == under && x.sid == to)) return c.fail(5, "评论已删除");
			k = addComment(m, me, me, to, 2, under, content);
		} else {
			return c.fail(5, "类型错误");
		}
		c.out.put("commentInfo", comment(k));
		return 0;
	}

	/** the owner deletes any comment on the moment, a member their own */
	int delComment(StubServer.Call c) {
		Moment m = moments.get(parse(c.get("did")));
		if (m == null || m.deleted) return c.fail(10, "该动态已删除");
		long id = parse(c.get("commentid"));
		long me = c.session.uid;
		Moment.Comment k = m.comments.stream().filter(x -> x.id == id).findFirst().orElse(null);
		if (k == null) return c.fail(5, "评论已删除");
		if (k.author != me && m.uid != me) return c.fail(5, "不能删除别人的评论");
		m.comments.removeIf(x -> x.id == id || x.type == 2 && x.commentid == id);
		return 0;
	}

	int reward(StubServer.Call c) {
		Moment m = moments.get(parse(c.get("did")));
		int refused = refuse(c, m);
		if (refused != 0) return refused;
		Account a = c.account();
		int beans;
		try {
			beans = (int) Double.parseDouble(c.get("reward"));
		} catch (NumberFormatException e) {
			beans = 0;
		}
		if (!tipAmounts.containsKey(String.valueOf(beans))) return c.fail(-5, "打赏数量有误");
		if (m.uid == a.uid) return c.fail(7, "不能打赏自己的动态");
		if (!"1".equals(a.issincere)) return c.fail(6, "身份认证后才能打赏");
		Moment.Comment done = m.comments.stream().filter(x -> x.type == 4 && x.sid == a.uid).findFirst().orElse(null);
		if (done != null) {
			c.out.put("commentInfo", comment(done));
			return c.fail(15, "你已经打赏过了");
		}
		Moment.Comment k = addTip(a, m, beans);
		if (k == null) return c.fail(14, "像豆不足");
		c.out.put("commentInfo", comment(k));
		return 0;
	}

	/** tips on my moments: add 1 = newer than endtime (ms), 0 = a page older than it */
	int rewardList(StubServer.Call c) {
		long me = c.session.uid;
		long endtime = parse(c.get("endtime"));
		boolean newer = "1".equals(c.get("add"));
		List<Moment.Comment> tips = moments.values().stream().filter(m -> m.uid == me).flatMap(m -> m.comments.stream()).filter(k -> k.type == 4)
				.filter(k -> newer ? k.atime * 1000 > endtime : k.atime * 1000 < endtime).sorted(Comparator.comparingLong((Moment.Comment k) -> k.id).reversed())
				.collect(Collectors.toList());
		JSONArray list = new JSONArray();
		for (Moment.Comment k : tips.subList(0, Math.min(20, tips.size()))) {
			Moment m = moments.get(k.did);
			Account a = server.account(k.sid);
			JSONObject o = comment(k);
			o.put("did", m.deleted ? 0 : m.did);
			o.put("dtype", m.dtype);
			o.put("dcontent", m.content.isEmpty() ? m.pics.split("\\|")[0] : m.content);
			// the list reads isdel 1 as present, 0 as deleted by its owner
			o.put("isdel", m.deleted ? 0 : 1);
			o.put("atime", k.atime * 1000);
			if (a != null) {
				o.put("age", a.age);
				o.put("marry", a.marry);
			}
			list.add(o);
		}
		c.out.put("list", list);
		c.out.put("isfinish", tips.size() <= 20 ? 1 : 0);
		c.out.put("isremove", 0);
		JSONObject status = new JSONObject();
		status.put("dreward", rewards(me));
		c.out.put("mystatus", status);
		return 0;
	}

	/** sid's moments as the viewer may see them (friends, or the viewer's own): 8 not friends, 9 blacklisted, 12 shielded, 13 cancelled */
	int zone(StubServer.Call c) {
		long me = c.session.uid;
		long sid = parse(c.get("sid"));
		Account owner = server.account(sid);
		if (owner == null || owner.cancelled) return c.fail(13, "该用户已注销");
		if (owner.shielded) return c.fail(12, "该用户已被屏蔽");
		if (owner.blacked.contains(me)) return c.fail(9, "你已被对方拉黑");
		if (!friends(me, sid)) return c.fail(8, "对方已与你解除好友关系");
		page(c, "list", m -> m.uid == sid, me);
		c.out.put("dyncnt", moments.values().stream().filter(m -> m.uid == sid && !m.deleted).count());
		c.out.put("dynflag", hides(me, sid) ? 1 : 0);
		return 0;
	}

	/** my notifications newer than endtime (the ordertime, ms, of the last one the app has) */
	int newMsg(StubServer.Call c) {
		long endtime = parse(c.get("endtime"));
		JSONArray list = new JSONArray();
		List<JSONObject> mine = new ArrayList<>(news.getOrDefault(c.session.uid, List.of()));
		mine.sort(Comparator.comparingLong((JSONObject n) -> parse(n.getString("ordertime"))).reversed());
		for (JSONObject n : mine) {
			if (parse(n.getString("ordertime")) <= endtime) continue;
			JSONObject o = new JSONObject(n);
			Moment m = moments.get(o.getLongValue("did"));
			if (m == null || m.deleted) o.put("did", 0);
			else if (o.getIntValue("type") != 0 && m.comments.stream().noneMatch(k -> k.id == o.getLongValue("id"))) o.put("id", 0);
			list.add(o);
		}
		if (!mine.isEmpty()) newsSeen.merge(c.session.uid, parse(mine.get(0).getString("ordertime")), Math::max);
		c.out.put("list", list);
		return 0;
	}

	/** the moments a member has (a profile's dyncnt) */
	public long count(long uid) {
		return moments.values().stream().filter(m -> m.uid == uid && !m.deleted).count();
	}
}
