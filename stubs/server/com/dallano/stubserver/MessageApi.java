package com.dallano.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Stands in for the app server's messaging endpoints: the friend lists (friends, starred, black
 * room), friend requests, chat (text, voice, picture; history pages; delete one, clear), the
 * 1-to-1 video call (index, start, heart, close, refuse, agree, barrage) and the message settings
 * (friend verification, video mode). A chat message goes to the receiver's push key as type 1,
 * a friend request as type 4. State lives here and on Account (friends, requests, blacked, starred).
 */
public final class MessageApi {
	static final int PAGESIZE = 20;
	/** what a video minute (one heart) costs the caller, in beans */
	public static final int VIDEO_BEAN = 10;

	/** one chat message between two members */
	public static final class Msg {
		public final long msgid;
		public final long from;
		public final long to;
		public final int ctype;
		public final String content;
		public final long sendtime;
		public final long atime;
		public volatile boolean read;
		/** uids that deleted it from their side */
		final Set<Long> hidden = ConcurrentHashMap.newKeySet();

		Msg(long msgid, long from, long to, int ctype, String content, long sendtime, long atime) {
			this.msgid = msgid;
			this.from = from;
			this.to = to;
			this.ctype = ctype;
			this.content = content;
			this.sendtime = sendtime;
			this.atime = atime;
		}

		public boolean visibleTo(long uid) {
			return !hidden.contains(uid);
		}
	}

	/** a 1-to-1 video call */
	public static final class Call {
		public final String chatid;
		public final long caller;
		public final long callee;
		public volatile boolean started;
		public volatile boolean joined;
		public volatile boolean refused;
		public volatile boolean closed;
		public volatile int hearts;
		public volatile int duration;
		public volatile String flag = "";

		Call(String chatid, long caller, long callee) {
			this.chatid = chatid;
			this.caller = caller;
			this.callee = callee;
		}
	}

	private final StubServer server;
	public final List<Msg> messages = new CopyOnWriteArrayList<>();
	public final List<Call> calls = new CopyOnWriteArrayList<>();
	/** barrages sent in calls, "cid: text" */
	public final List<String> barrages = new CopyOnWriteArrayList<>();
	/** VERITYSETING by uid: 1 strangers need approval, 0 they become friends at once */
	public final Map<Long, Integer> validate = new ConcurrentHashMap<>();
	/** VIDEOSET by uid: 1 open to video calls, 0 closed */
	public final Map<Long, Integer> videoMode = new ConcurrentHashMap<>();
	/** when a relation (friend, request, block) last changed, by "uid|other" */
	private final Map<String, Long> relTime = new ConcurrentHashMap<>();
	/** greeting of a waiting request, by "from|to" */
	private final Map<String, String> greetings = new ConcurrentHashMap<>();
	private final AtomicLong msgids = new AtomicLong(500000);
	private final AtomicLong clock = new AtomicLong();

	MessageApi(StubServer server) {
		this.server = server;
	}

	static void install(StubServer s) {
		MessageApi m = s.messaging;
		s.route("/v230/message/index", true, m::friendList);
		s.route("/v230/message/validate", true, m::verityList);
		s.route("/v200/message/add", true, m::addFriend);
		s.route("/v200/message/setasterisk", true, m::setAsterisk);
		s.route("/v200/message/delchatter", true, m::delChatter);
		s.route("/v200/message/delallbh", true, m::delAllBh);
		s.route("/v200/message/chatseting", true, m::chatSetting);
		s.route("/v200/message/chat", true, m::chatWindow);
		s.route("/v200/message/historylist", true, m::historyList);
		s.route("/v200/message/sendmsg", true, m::sendMsg);
		s.route("/v200/message/sendmedia", true, m::sendMedia);
		s.route("/v200/message/delmsg", true, m::delMsg);
		s.route("/v200/message/delall", true, m::delAll);
		s.route("/v200/video/index", true, m::videoIndex);
		s.route("/v200/video/startvideo", true, m::videoStart);
		s.route("/v200/video/heart", true, m::videoHeart);
		s.route("/v200/video/closevideo", true, m::videoClose);
		s.route("/v200/video/refurevideo", true, m::videoRefuse);
		s.route("/v200/video/agreevideo", true, m::videoAgree);
		s.route("/v200/video/barrage", true, m::barrage);
		s.route("/v200/video/videoset", true, m::videoSet);
	}

	// ---- what tests do (as other members would) ----

	/** a and b become friends (as if one asked and the other accepted) */
	public void befriend(Account a, Account b) {
		a.friends.add(b.uid);
		b.friends.add(a.uid);
		a.requests.remove(b.uid);
		b.requests.remove(a.uid);
		touch(a.uid, b.uid);
	}

	/** from asks to; the request waits for to (pushed as type 4) */
	public void request(Account from, Account to, String greeting) {
		to.requests.add(from.uid);
		greetings.put(from.uid + "|" + to.uid, greeting == null ? "" : greeting);
		touch(from.uid, to.uid);
		JSONObject m = new JSONObject();
		m.put("type", 4);
		m.put("msg", profile(from, to));
		server.push(to, m);
	}

	/** from sends a text to to, as the chat would; answers the stored message */
	public Msg send(Account from, Account to, String text) {
		return deliver(from, to, 1, text, System.currentTimeMillis());
	}

	/**
	 * caller opens a video call to callee (as the caller's call screen does): callee's chat gets the invitation
	 * (ctype 4) and callee's call client the incoming call
	 */
	public Call invite(Account caller, Account callee, String chatid) {
		Call k = new Call(chatid, caller.uid, callee.uid);
		k.started = true;
		calls.add(k);
		deliver(caller, callee, 4, "邀请你视频聊天", System.currentTimeMillis());
		server.callNode.send(callee.uid, "call", chatid, profile(caller, callee));
		return k;
	}

	/** the callee answers k (as its call screen's start does): the caller's call client hears it */
	public void answer(Call k) {
		k.joined = true;
		server.callNode.send(k.caller, "accept", k.chatid, null);
	}

	/** the callee refuses k (as its call screen's refusal does): the caller's call client hears it */
	public void refuse(Call k) {
		k.refused = true;
		server.callNode.send(k.caller, "refuse", k.chatid, null);
	}

	/** the messages between a and b that a still sees, oldest first */
	public List<Msg> between(Account a, Account b) {
		return conversation(a.uid, b.uid, m -> true);
	}

	// ---- shared ----

	private long now() {
		return clock.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis()));
	}

	private static String pair(long a, long b) {
		return Math.min(a, b) + "|" + Math.max(a, b);
	}

	private void touch(long a, long b) {
		relTime.put(pair(a, b), now());
	}

	private long relTime(long a, long b) {
		long t = relTime.getOrDefault(pair(a, b), 0L);
		for (Msg m : messages) {
			if ((m.from == a && m.to == b || m.from == b && m.to == a) && m.visibleTo(a)) t = Math.max(t, m.atime);
		}
		return t;
	}

	/** kind of other in uid's lists: 1 starred, 2 black room, 0 friend */
	private static int kind(Account me, long other) {
		if (me.blacked.contains(other)) return 2;
		return me.starred.contains(other) ? 1 : 0;
	}

	/** the member's photo, or the default one of the sex while none is approved */
	private static String face(Account a) {
		return a.face.isEmpty() ? "/images/noface" + a.sex + ".jpg" : a.face;
	}

	/** other's card as me sees it (OnLineBean / OnLineBeanVerity fields) */
	private JSONObject profile(Account other, Account me) {
		JSONObject o = new JSONObject();
		o.put("uid", other.uid);
		o.put("cid", Integer.parseInt(other.cid));
		o.put("face", face(other));
		o.put("sex", other.sex);
		o.put("age", Integer.parseInt("0" + other.age.replaceAll("\\D", "")));
		o.put("height", other.height);
		o.put("place", other.province.isEmpty() ? "" : other.province + " " + other.city);
		o.put("marry", other.marry);
		o.put("education", other.education);
		o.put("vocation", other.vocation);
		o.put("descrip", "");
		o.put("lat", Float.parseFloat(other.lat.isEmpty() ? "0" : other.lat));
		o.put("lng", Float.parseFloat(other.lng.isEmpty() ? "0" : other.lng));
		o.put("hidden", 0);
		o.put("isnormal", 1);
		o.put("fstyle", 0);
		o.put("praise", 0);
		o.put("video", videoMode.getOrDefault(other.uid, 1));
		o.put("isvip", "1".equals(other.vip) ? 1 : 0);
		o.put("isvisible", other.cancelled ? 3 : other.shielded ? 2 : 1);
		o.put("kind", kind(me, other.uid));
		o.put("ugroup", 0);
		o.put("atime", relTime(me.uid, other.uid));
		boolean unread = false;
		for (Msg m : messages) {
			if (m.from == other.uid && m.to == me.uid && !m.read && m.visibleTo(me.uid)) unread = true;
		}
		o.put("isnew", unread ? 1 : 0);
		o.put("ischat", 1);
		return o;
	}

	private List<Msg> conversation(long me, long other, java.util.function.Predicate<Msg> p) {
		return messages.stream()
				.filter(m -> (m.from == me && m.to == other || m.from == other && m.to == me) && m.visibleTo(me) && p.test(m))
				.sorted(Comparator.comparingLong(m -> m.atime)).collect(Collectors.toList());
	}

	/** a message as the chat reads it; type 0 mine, 1 the other's */
	private static JSONObject item(Msg m, long me) {
		JSONObject o = new JSONObject();
		o.put("msgid", m.msgid);
		o.put("type", m.from == me ? 0 : 1);
		o.put("ctype", m.ctype);
		o.put("content", m.content);
		o.put("isread", m.from == me || m.read ? 1 : 0);
		o.put("sendtime", m.sendtime);
		o.put("atime", m.atime);
		o.put("successfull", 1);
		return o;
	}

	private static JSONArray items(List<Msg> list, long me) {
		JSONArray a = new JSONArray();
		for (Msg m : list) a.add(item(m, me));
		return a;
	}

	/** 0 when me may write to other; else 6 cancelled, 7 shielded, 8 no friends (a black-room member still may: it lands in other's black room) */
	private static int reach(StubServer.Call c, Account me, Account other) {
		if (other == null || other.cancelled) return c.fail(6, "对方已注销账号");
		if (other.shielded) return c.fail(7, "对方账号已被屏蔽");
		if (!me.friends.contains(other.uid) || !other.friends.contains(me.uid)) {
			return c.fail(8, "对方已与你解除好友关系");
		}
		return 0;
	}

	private Account other(StubServer.Call c, String key) {
		String id = c.get(key);
		if (!id.matches("\\d+")) return null;
		return server.account(Long.parseLong(id));
	}

	/** stores a message and pushes it to the receiver (type 1) */
	private Msg deliver(Account from, Account to, int ctype, String content, long sendtime) {
		Msg m = new Msg(msgids.incrementAndGet(), from.uid, to.uid, ctype, content, sendtime, now());
		messages.add(m);
		JSONObject body = new JSONObject();
		body.put("ctype", ctype);
		body.put("sid", String.valueOf(from.uid));
		body.put("cid", from.cid);
		body.put("msgid", String.valueOf(m.msgid));
		body.put("nickname", "像像号 " + from.cid);
		body.put("content", content);
		body.put("sendtime", sendtime);
		body.put("myface", face(from));
		body.put("atime", m.atime);
		body.put("ugroup", "0");
		body.put("asterisk", String.valueOf(kind(to, from.uid)));
		JSONObject push = new JSONObject();
		push.put("type", 1);
		push.put("msg", body);
		server.push(to, push);
		return m;
	}

	/** a page of rows sorted newest first: add 1 = newer than endtime, else endtime 0 = newest, else older */
	private static <T> List<T> page(List<T> rows, java.util.function.ToLongFunction<T> time, String add, long endtime, boolean[] more) {
		rows.sort(Comparator.comparingLong(time).reversed());
		List<T> out = new ArrayList<>();
		for (T r : rows) {
			long t = time.applyAsLong(r);
			if ("1".equals(add) ? t > endtime : endtime == 0 || t < endtime) out.add(r);
		}
		more[0] = !"1".equals(add) && out.size() > PAGESIZE;
		return out.size() > PAGESIZE ? new ArrayList<>(out.subList(0, PAGESIZE)) : out;
	}

	private static long num(StubServer.Call c, String key) {
		String v = c.get(key);
		return v.matches("-?\\d+") ? Long.parseLong(v) : 0;
	}

	// ---- friends ----

	/** FRIENDLIST: type 0 friends, 1 starred, 2 black room */
	int friendList(StubServer.Call c) {
		Account me = c.account();
		String type = c.get("type");
		List<JSONObject> rows = new ArrayList<>();
		for (long uid : "2".equals(type) ? me.blacked : me.friends) {
			Account o = server.account(uid);
			if (o == null) continue;
			int kind = kind(me, uid);
			if ("1".equals(type) && kind != 1 || "0".equals(type) && kind != 0 || "".equals(type)) continue;
			rows.add(profile(o, me));
		}
		boolean[] more = new boolean[1];
		List<JSONObject> list = page(rows, r -> r.getLongValue("atime"), c.get("add"), num(c, "endtime"), more);
		c.out.put("list", new JSONArray(new ArrayList<>(list)));
		c.out.put("isdown", more[0] ? 1 : 0);
		c.out.put("isremove", 0);
		c.out.put("pagesize", PAGESIZE);
		long bh = 0;
		String bhname = "";
		for (long uid : me.blacked) {
			long t = relTime(me.uid, uid);
			if (t >= bh && server.account(uid) != null) {
				bh = t;
				bhname = "像像号 " + server.account(uid).cid;
			}
		}
		c.out.put("bhtime", bh);
		c.out.put("bhname", bhname);
		return 0;
	}

	/** FRIENDVERITYLIST: requests waiting for me */
	int verityList(StubServer.Call c) {
		Account me = c.account();
		List<JSONObject> rows = new ArrayList<>();
		for (long uid : me.requests) {
			Account o = server.account(uid);
			if (o == null) continue;
			JSONObject p = profile(o, me);
			p.put("greetcontent", greetings.getOrDefault(uid + "|" + me.uid, ""));
			rows.add(p);
		}
		boolean[] more = new boolean[1];
		List<JSONObject> list = page(rows, r -> r.getLongValue("atime"), c.get("add"), num(c, "endtime"), more);
		c.out.put("list", new JSONArray(new ArrayList<>(list)));
		c.out.put("isdown", more[0] ? 1 : 0);
		c.out.put("isremove", 0);
		return 0;
	}

	/** ADDFRIEND: accept a waiting request, or ask (friends at once where sid lets strangers in) */
	// also owned by [I]; the lead keeps one
	int addFriend(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "sid");
		if (o == null || o.cancelled) return c.fail(6, "对方已注销账号");
		if (o.shielded) return c.fail(7, "对方账号已被屏蔽");
		if (o.uid == me.uid) return c.fail(5, "不能添加自己");
		boolean already = me.friends.contains(o.uid) && o.friends.contains(me.uid);
		if (already) {
			c.out.put("type", "1");
			c.out.put("ischat", 1);
		} else if (me.requests.contains(o.uid) || validate.getOrDefault(o.uid, 1) == 0) {
			befriend(me, o);
			me.blacked.remove(o.uid);
			c.out.put("type", "1");
			c.out.put("ischat", 0);
		} else {
			request(me, o, c.get("content"));
			// 2: the request is sent (DynamicControl.addFriendSuccess)
			c.out.put("type", "2");
			c.out.put("ischat", 0);
		}
		c.out.put("atime", relTime(me.uid, o.uid));
		c.out.put("kind", kind(me, o.uid));
		return 0;
	}

	/** SETASTERISK: type 1 star, 0 unstar */
	int setAsterisk(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "sid");
		if (o == null || !me.friends.contains(o.uid)) return c.fail(8, "对方已与你解除好友关系");
		if ("1".equals(c.get("type"))) me.starred.add(o.uid);
		else me.starred.remove(o.uid);
		touch(me.uid, o.uid);
		c.out.put("kind", kind(me, o.uid));
		c.out.put("atime", relTime(me.uid, o.uid));
		return 0;
	}

	/** DELETEFRIENDLIST: a waiting request is refused; a friend goes to the black room; a black-room entry goes */
	int delChatter(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "sid");
		if (o == null) return c.fail(3, "没有这个用户");
		if (me.requests.remove(o.uid)) {
			greetings.remove(o.uid + "|" + me.uid);
		} else if (me.blacked.remove(o.uid)) {
			me.friends.remove(o.uid);
		} else if (me.friends.contains(o.uid)) {
			me.starred.remove(o.uid);
			me.blacked.add(o.uid);
			touch(me.uid, o.uid);
		}
		return 0;
	}

	/** DELALLBH: empties the black room */
	int delAllBh(StubServer.Call c) {
		Account me = c.account();
		for (long uid : new ArrayList<>(me.blacked)) {
			me.blacked.remove(uid);
			me.friends.remove(uid);
		}
		c.out.put("bhtime", 0);
		return 0;
	}

	/** VERITYSETING: validate 1 asks strangers for approval, 0 lets them in */
	int chatSetting(StubServer.Call c) {
		String v = c.get("validate");
		if (!v.equals("0") && !v.equals("1")) return c.fail(3, "参数错误");
		validate.put(c.account().uid, Integer.parseInt(v));
		return 0;
	}

	// ---- chat ----

	private int chatReply(StubServer.Call c, Account me, Account o, List<Msg> list) {
		for (Msg m : list) {
			if (m.to == me.uid) m.read = true;
		}
		c.out.put("pagesize", PAGESIZE);
		c.out.put("chatterinfo", profile(o, me));
		c.out.put("list", items(list, me.uid));
		c.out.put("isremove", 0);
		return 0;
	}

	/** CHATWINDOW: the chatter's card and the newest messages after endtime (a page at most) */
	int chatWindow(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "sid");
		int r = reach(c, me, o);
		if (r != 0) {
			if (o != null) c.out.put("chatterinfo", profile(o, me));
			return r;
		}
		long endtime = num(c, "endtime");
		List<Msg> list = conversation(me.uid, o.uid, m -> m.atime > endtime);
		if (list.size() > PAGESIZE) list = list.subList(list.size() - PAGESIZE, list.size());
		return chatReply(c, me, o, list);
	}

	/** HISTORYLIST: add 1 = messages after endtime, else the page before endtime */
	int historyList(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "sid");
		int r = reach(c, me, o);
		if (r != 0) return r;
		long endtime = num(c, "endtime");
		List<Msg> list;
		if ("1".equals(c.get("add"))) {
			list = conversation(me.uid, o.uid, m -> m.atime > endtime);
		} else {
			list = conversation(me.uid, o.uid, m -> endtime == 0 || m.atime < endtime);
			if (list.size() > PAGESIZE) list = list.subList(list.size() - PAGESIZE, list.size());
		}
		return chatReply(c, me, o, list);
	}

	/** SENDTEXT: stores the text, pushes it (type 1), answers the messages after endtime */
	int sendMsg(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "chatterid");
		int r = reach(c, me, o);
		if (r != 0) return r;
		String content = c.get("content");
		if (content.isEmpty()) return c.fail(5, "消息内容为空");
		int ctype = (int) num(c, "ctype");
		deliver(me, o, ctype == 0 ? 1 : ctype, content, num(c, "sendtime"));
		long endtime = num(c, "endtime");
		c.out.put("list", items(conversation(me.uid, o.uid, m -> m.atime > endtime), me.uid));
		return 0;
	}

	/** AUDIOIMAGE: part path is a picture (ctype 2) or, with times, a voice (ctype 3); kept and served by URL */
	int sendMedia(StubServer.Call c) throws Exception {
		Account me = c.account();
		Account o = other(c, "sid");
		int r = reach(c, me, o);
		if (r != 0) return r;
		StubServer.Upload f = c.file("path");
		if (f == null || f.data.length == 0) return c.fail(4, "文件为空");
		String url = server.store(c.base, f.name, f.data);
		String content;
		int ctype;
		if (c.p.containsKey("times")) {
			ctype = 3;
			content = c.get("times") + "|" + f.data.length + "|" + url;
		} else {
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(f.data));
			if (img == null) return c.fail(4, "不是图片");
			ctype = 2;
			content = url + "|" + url + "|" + f.data.length + "|" + img.getWidth() + "|" + img.getHeight();
		}
		deliver(me, o, ctype, content, num(c, "sendtime"));
		long endtime = num(c, "endtime");
		c.out.put("list", items(conversation(me.uid, o.uid, m -> m.atime > endtime), me.uid));
		return 0;
	}

	/** DELETE_MESSAGE: removes one message from my side */
	int delMsg(StubServer.Call c) {
		Account me = c.account();
		long id = num(c, "msgid");
		for (Msg m : messages) {
			if (m.msgid == id && (m.from == me.uid || m.to == me.uid)) {
				m.hidden.add(me.uid);
				return 0;
			}
		}
		return c.fail(3, "消息不存在");
	}

	/** DELALL: clears the chat with sid on my side */
	int delAll(StubServer.Call c) {
		Account me = c.account();
		long sid = num(c, "sid");
		for (Msg m : messages) {
			if (m.from == me.uid && m.to == sid || m.from == sid && m.to == me.uid) m.hidden.add(me.uid);
		}
		return 0;
	}

	// ---- the video call ----

	private Call open(long caller, long callee) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			Call k = calls.get(i);
			if (k.caller == caller && k.callee == callee && !k.closed && !k.refused) return k;
		}
		return null;
	}

	private Call byId(String chatid) {
		for (Call k : calls) {
			if (k.chatid.equals(chatid)) return k;
		}
		return null;
	}

	/** VIDEOINDEX: the caller's balance and the price; next 1 = the caller may call */
	int videoIndex(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "sid");
		int r = reach(c, me, o);
		if (r != 0) return r;
		c.out.put("beans", me.beans);
		c.out.put("video_bean", String.valueOf(VIDEO_BEAN));
		if (videoMode.getOrDefault(o.uid, 1) == 0) return c.fail(10, "对方未开启视频聊天");
		c.out.put("next", 1);
		c.out.put("video_hint", "对方已开启视频聊天");
		return 0;
	}

	/** VIDEOINDEX_START: the caller opens the call (the callee gets a video request, ctype 4); the callee's start joins it */
	int videoStart(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "sid");
		int r = reach(c, me, o);
		if (r != 0) return r;
		String chatid = c.get("chatid");
		if (chatid.isEmpty()) return c.fail(3, "参数错误");
		Call k = byId(chatid);
		if (k == null) {
			if (videoMode.getOrDefault(o.uid, 1) == 0) return c.fail(10, "对方未开启视频聊天");
			if (me.beans < VIDEO_BEAN) return c.fail(14, "像豆不足");
			k = invite(me, o, chatid);
		} else if (k.closed || k.refused) {
			return c.fail(11, "通话已结束");
		} else if (k.callee == me.uid) {
			answer(k);
		}
		c.out.put("chatid", k.chatid);
		return 0;
	}

	/** VIDEOINDEX_HEART: once joined, each heart costs the caller VIDEO_BEAN beans */
	int videoHeart(StubServer.Call c) {
		Account me = c.account();
		Call k = byId(c.get("chatid"));
		if (k == null || k.closed) return c.fail(11, "通话已结束");
		k.hearts = (int) num(c, "count");
		if (k.joined && k.caller == me.uid) {
			if (me.beans < VIDEO_BEAN) return c.fail(14, "像豆不足");
			me.beans -= VIDEO_BEAN;
			server.wallet.bean(me, -VIDEO_BEAN, "视频通话");
		}
		c.out.put("beans", me.beans);
		return 0;
	}

	/** VIDEOINDEX_CLOSE: ends the call with its duration and reason; the other side's call client hears it */
	int videoClose(StubServer.Call c) {
		Call k = byId(c.get("chatid"));
		if (k == null) return c.fail(11, "通话不存在");
		if (!k.closed && !k.refused) server.callNode.send(c.account().uid == k.caller ? k.callee : k.caller, "hangup", k.chatid, null);
		k.closed = true;
		k.duration = (int) num(c, "duration");
		k.hearts = Math.max(k.hearts, (int) num(c, "count"));
		k.flag = c.get("flag");
		return 0;
	}

	/** VIDEOINDEX_REFURE: the callee refuses the caller's open call */
	int videoRefuse(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "sid");
		if (o == null) {
			String cid = c.get("cid");
			for (Account a : server.accounts.values()) {
				if (a.cid.equals(cid)) o = a;
			}
		}
		Call k = o == null ? null : open(o.uid, me.uid);
		if (k == null) return c.fail(11, "通话已结束");
		refuse(k);
		return 0;
	}

	/** VIDEOINDEX_AGREE: the callee accepts the caller's open call from the chat; answers the chat after endtime */
	int videoAgree(StubServer.Call c) {
		Account me = c.account();
		Account o = other(c, "sid");
		int r = reach(c, me, o);
		if (r != 0) return r;
		Call k = open(o.uid, me.uid);
		if (k == null) return c.fail(9, "视频邀请已失效");
		k.joined = true;
		deliver(me, o, 1, "已接受视频通话", System.currentTimeMillis());
		long endtime = num(c, "endtime");
		c.out.put("chatid", k.chatid);
		c.out.put("list", items(conversation(me.uid, o.uid, m -> m.atime > endtime), me.uid));
		return 0;
	}

	/** SENDDYNAMIC (barrage): a line in the running call, pushed to the other side (ctype 12) */
	int barrage(StubServer.Call c) {
		Account me = c.account();
		String cid = c.get("cid");
		String text = c.get("msg");
		if (text.isEmpty()) return c.fail(3, "弹幕为空");
		Account o = null;
		for (Account a : server.accounts.values()) {
			if (a.cid.equals(cid)) o = a;
		}
		if (o == null) return c.fail(6, "对方已注销账号");
		barrages.add(me.cid + ": " + text);
		JSONObject body = new JSONObject();
		body.put("ctype", "12");
		body.put("content", text);
		body.put("sid", String.valueOf(me.uid));
		JSONObject push = new JSONObject();
		push.put("type", 1);
		push.put("msg", body);
		server.push(o, push);
		return 0;
	}

	/** VIDEOSET: with type, sets the video mode; without, answers the tips for the stored mode */
	int videoSet(StubServer.Call c) {
		Account me = c.account();
		String type = c.get("type");
		if (!type.isEmpty()) {
			if (!type.equals("0") && !type.equals("1")) return c.fail(3, "参数错误");
			videoMode.put(me.uid, Integer.parseInt(type));
			return 0;
		}
		c.out.put("videoinfo", videoMode.getOrDefault(me.uid, 1) == 1
				? "已开启：像友可以和你视频聊天|每分钟收取对方" + VIDEO_BEAN + "像豆"
				: "已关闭：像友不能和你视频聊天");
		return 0;
	}
}
