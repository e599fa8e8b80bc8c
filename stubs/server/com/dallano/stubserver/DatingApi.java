package com.dallano.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

/**
 * Stands in for the app server's dating-tab endpoints (PROTOCOL.md): the matchmakers' live rooms
 * (list, build, open, heartbeat, apply to go on mic, mic switch, room chat and flowers, online and
 * love lists, leave) with their messages pushed to the room's members (types 14 and 15), and the
 * short-video contest and K-song videos (lists by sex, one video, likes, my videos, the contest
 * upload and its review, pushed as types 12 and 13). State lives here, reached as server.dating.
 */
public final class DatingApi {
	/** beans one flower costs */
	public static final int FLOWER_BEANS = 1;
	private static final int PAGE = 20;

	/** a live room of a matchmaker (host) */
	public static final class Room {
		public final String roomid;
		public final long host;
		public final String roomname;
		public final String token;
		public volatile boolean open;
		public volatile long opened;
		/** seconds the host reported on leaving */
		public volatile int duration;
		/** viewers in the room (heartbeat), by uid */
		public final Set<Long> viewers = ConcurrentHashMap.newKeySet();
		/** viewers who applied to go on mic */
		public final Set<Long> applicants = ConcurrentHashMap.newKeySet();
		/** viewers on mic */
		public final Set<Long> linked = ConcurrentHashMap.newKeySet();
		/** room messages (GROUPSEND), in order */
		public final List<JSONObject> messages = new CopyOnWriteArrayList<>();
		/** one-to-one signalling (SENDMSG) "from>to:type", in order */
		public final List<String> signals = new CopyOnWriteArrayList<>();
		/** AGORALEAVEROOM calls "uid:type" (1 host, 2 viewer), in order */
		public final List<String> leaves = new CopyOnWriteArrayList<>();
		/** MICROPHONE calls "uid:flag", in order */
		public final List<String> mics = new CopyOnWriteArrayList<>();
		/** when each viewer was first listed (seconds) */
		public final Map<Long, Long> seen = new ConcurrentHashMap<>();
		/** flowers given, by giver */
		public final Map<Long, Integer> flowers = new ConcurrentHashMap<>();

		Room(String roomid, long host, String roomname, String token) {
			this.roomid = roomid;
			this.host = host;
			this.roomname = roomname;
			this.token = token;
		}

		public String pulluri() {
			return "rtmp://live.server.example/live/" + roomid;
		}

		public String pushuri() {
			return "rtmp://push.server.example/live/" + roomid + "?token=" + token;
		}
	}

	/** a contest (marry) or K-song video */
	public static final class Video {
		public final long id;
		public final long uid;
		public final boolean k;
		public volatile String vpath;
		public volatile String vpic;
		public volatile String psize;
		public volatile String timestamp;
		/** 0 under review, 1 passed, 2 refused */
		public volatile int status;
		public volatile String refuse = "";
		public volatile int votenum;
		public final Set<Long> likers = ConcurrentHashMap.newKeySet();

		Video(long id, long uid, boolean k, String vpath, String vpic, String psize) {
			this.id = id;
			this.uid = uid;
			this.k = k;
			this.vpath = vpath;
			this.vpic = vpic;
			this.psize = psize;
		}
	}

	public final Map<String, Room> rooms = new ConcurrentHashMap<>();
	/** the room the rooms page last showed each member */
	private final Map<Long, String> shown = new ConcurrentHashMap<>();
	public final List<Video> videos = new CopyOnWriteArrayList<>();
	/** watch seconds of moment videos (VIDEODURATION), by "sid/did" */
	public final Map<String, Integer> watched = new ConcurrentHashMap<>();
	/** the tab-3 switch the login hands out as advtype: 1 shows the short-video contest, else live rooms */
	public volatile int advtype;
	public volatile String kNotice = "每周一更新榜单，上榜歌曲将获得推荐";
	public final List<String> refuseReasons = new CopyOnWriteArrayList<>(List.of("视频不清晰", "未露正脸", "含有广告"));
	public volatile String refuseHint = "请上传本人正脸出镜、画面清晰的相亲视频";
	private final AtomicLong ids = new AtomicLong(500);
	private final StubServer s;

	private DatingApi(StubServer s) {
		this.s = s;
	}

	static DatingApi install(StubServer s) {
		DatingApi d = new DatingApi(s);
		s.route("/v230/matchmaker/index", false, d::index);
		s.route("/v230/matchmaker/bean", true, d::bean);
		s.route("/v230/matchmaker/heart", false, d::heart);
		s.route("/v230/matchmaker/joinroom", true, d::joinRoom);
		s.route("/v230/matchmaker/sendmsg", true, d::sendMsg);
		s.route("/v230/matchmaker/msend", true, d::groupSend);
		s.route("/v230/matchmaker/leaveroom", true, d::leaveRoom);
		s.route("/v230/matchmaker/build", true, d::build);
		s.route("/v230/matchmaker/openroom", true, d::openRoom);
		s.route("/v230/matchmaker/microphone", true, d::microphone);
		s.route("/v230/matchmaker/userlist", true, d::userList);
		s.route("/v230/matchmaker/lovelist", true, d::loveList);
		s.route("/v210/marry/index", false, c -> d.list(c, false));
		s.route("/v210/video/kvideolist", false, c -> d.list(c, true));
		s.route("/v210/marry/video", false, d::marryVideo);
		s.route("/v210/video/videoinfo", false, d::kVideo);
		s.route("/v210/video/praise", true, d::praise);
		s.route("/v220/dynamic/duration", false, d::duration);
		s.route("/v210/marry/my", true, d::myMarry);
		s.route("/v210/video/mykvideo", true, d::myK);
		s.route("/v210/marry/releasemvideo", true, d::releaseMvideo);
		return d;
	}

	// ---- what tests do (other members and the operator) ----

	/** a matchmaker's room that is open now, as the host's BUILD and OPENROOM would leave it */
	public Room openRoom(Account host, String roomname) {
		Room r = room(host, roomname);
		r.open = true;
		r.opened = System.currentTimeMillis();
		return r;
	}

	/** a passed video of a, with a stored cover and a stand-in file */
	public Video addVideo(Account a, boolean k, String psize) {
		String base = "http://m.server.example";
		String vpath = s.store(base, "v" + a.uid + ".mp4", ("video of " + a.uid).getBytes());
		Video v = new Video(ids.incrementAndGet(), a.uid, k, vpath, s.store(base, "v" + a.uid + ".png", cover()), psize);
		v.status = 1;
		v.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		videos.add(v);
		return v;
	}

	/** the operator reviews a's contest video under review: passed (push 12) or refused (push 13) */
	public void review(Account a, boolean pass, String reason) {
		Video v = pending(a.uid);
		if (v == null) throw new IllegalStateException("no contest video under review of " + a.uid);
		if (pass) {
			videos.removeIf(o -> o != v && !o.k && o.uid == a.uid && o.status == 1);
			v.status = 1;
		} else {
			v.status = 2;
			v.refuse = reason;
		}
		JSONObject m = new JSONObject();
		m.put("type", pass ? 12 : 13);
		m.put("title", pass ? "你的相亲小视频已通过审核" : "你的相亲小视频未通过审核");
		m.put("content", pass ? "" : reason);
		s.push(a, m);
	}

	/** a's contest video under review, or null */
	public Video pending(long uid) {
		for (Video v : videos) {
			if (!v.k && v.uid == uid && v.status == 0) return v;
		}
		return null;
	}

	public Room roomOf(Account host) {
		for (Room r : rooms.values()) {
			if (r.host == host.uid) return r;
		}
		return null;
	}

	// ---- shared ----

	private Room room(Account host, String roomname) {
		Room r = roomOf(host);
		if (r == null) {
			r = new Room(String.valueOf(host.uid), host.uid, roomname, s.token(24));
			rooms.put(r.roomid, r);
		}
		return r;
	}

	private static byte[] cover() {
		try {
			BufferedImage img = new BufferedImage(72, 96, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String sexText(Account a) {
		return "0".equals(a.sex) || "女".equals(a.sex) ? "女" : "男";
	}

	private JSONObject head(Account a) {
		JSONObject h = new JSONObject();
		h.put("uid", String.valueOf(a.uid));
		h.put("cid", a.cid);
		h.put("sex", a.sex);
		h.put("age", a.age);
		h.put("face", a.face);
		h.put("place", a.province.isEmpty() ? "" : a.province + " " + a.city);
		h.put("citycode", a.city);
		h.put("hidden", 0);
		return h;
	}

	/** sends msg as push type 14 to every member of the room (host, viewers) */
	private void toRoom(Room r, JSONObject msg) {
		msg.put("type", 14);
		Set<Long> to = ConcurrentHashMap.newKeySet();
		to.add(r.host);
		to.addAll(r.viewers);
		to.addAll(r.linked);
		for (long uid : to) {
			Account a = s.account(uid);
			if (a != null) s.push(a, msg);
		}
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- live rooms ----

	/** MATCHMAKERINDEX: the page-th open room (flag 1), else a closed room's notice (flag 0) */
	int index(StubServer.Call c) {
		int page = Math.max(1, num(c.get("page")));
		List<Room> open = new ArrayList<>();
		for (Room r : rooms.values()) {
			if (r.open) open.add(r);
		}
		open.sort((a, b) -> Long.compare(a.opened, b.opened));
		Account me = c.account();
		c.out.put("beans", me == null ? 0 : me.beans);
		JSONObject m = new JSONObject();
		Room r = open.isEmpty() ? null : open.get((page - 1) % open.size());
		if (r != null) {
			if (me != null) shown.put(me.uid, r.roomid);
			Account host = s.account(r.host);
			m.put("roomid", r.roomid);
			m.put("uid", String.valueOf(r.host));
			m.put("rname", r.roomname);
			m.put("face", host == null ? "" : host.face);
			m.put("pulluri", r.pulluri());
			m.put("flag", 1);
		} else {
			m.put("roomid", "");
			m.put("uid", "");
			m.put("rname", "");
			m.put("face", "");
			m.put("pulluri", "");
			m.put("pathsrc", c.base + "/index/matchmaker/");
			m.put("flag", 0);
		}
		m.put("sharetitle", "红娘直播相亲");
		m.put("sharecontent", "来看看今天的相亲直播");
		m.put("shareimg", "");
		m.put("shareurl", c.base + "/index/matchmaker/?roomid=" + m.getString("roomid"));
		c.out.put("matchmaker", m);
		return 0;
	}

	int bean(StubServer.Call c) {
		c.out.put("beans", c.account().beans);
		return 0;
	}

	/** AGORAVIDEOHEART: a viewer (type 0) is counted in the room; unum and linkm come back */
	int heart(StubServer.Call c) {
		Room r = rooms.get(c.get("roomid"));
		if (r == null || !r.open) return c.fail(3, "直播已结束");
		long uid = c.session.uid;
		if (uid != 0 && uid != r.host && !"1".equals(c.get("type"))) r.viewers.add(uid);
		c.out.put("unum", String.valueOf(r.viewers.size()));
		JSONArray linkm = new JSONArray();
		for (long l : r.linked) {
			Account a = s.account(l);
			if (a != null) linkm.add(head(a));
		}
		c.out.put("linkm", linkm);
		return 0;
	}

	/** JOINROOM: the viewer enters the room the rooms page showed them last (the heartbeat keeps them counted) */
	int joinRoom(StubServer.Call c) {
		Room r = rooms.get(shown.getOrDefault(c.session.uid, ""));
		if (r == null || !r.open) return c.fail(3, "直播已结束");
		if (c.session.uid != r.host) r.viewers.add(c.session.uid);
		return 0;
	}

	/** SENDMSG: one-to-one signalling to sid, pushed as type 15 {uid: sender, content} */
	int sendMsg(StubServer.Call c) {
		Account to = s.account(num(c.get("sid")));
		if (to == null) return c.fail(3, "对方不存在");
		signal(c.account(), to, c.get("content"));
		return 0;
	}

	/** what a member's app sends to say a line in the room (GROUPSEND flag 7): pushed to the room */
	public void say(Account a, Room r, String text) {
		toRoom(r, a, 7, text);
	}

	/** a's room message (flag, content) with its lid, kept and pushed to the room */
	private JSONObject toRoom(Room r, Account a, int flag, String content) {
		JSONObject m = head(a);
		m.put("flag", flag);
		m.put("content", content);
		m.put("lid", String.valueOf(ids.incrementAndGet()));
		m.put("roomid", r.roomid);
		r.messages.add(m);
		toRoom(r, m.clone());
		return m;
	}

	/** what a viewer's app sends to apply to go on mic in the host's room (SENDMSG wzzn_agora_apply_say) */
	public void apply(Account viewer, Room r) {
		JSONObject content = applyContent(viewer, "wzzn_agora_apply_say");
		content.put("citycode", viewer.citycode);
		r.viewers.add(viewer.uid);
		signal(viewer, s.account(r.host), content.toJSONString());
	}

	/** what a viewer's app sends to withdraw her apply (SENDMSG wzzn_agora_apply_cancle) */
	public void cancel(Account viewer, Room r) {
		signal(viewer, s.account(r.host), applyContent(viewer, "wzzn_agora_apply_cancle").toJSONString());
	}

	/** the viewer's card that an apply or its cancel carries */
	private static JSONObject applyContent(Account viewer, String type) {
		JSONObject content = new JSONObject();
		content.put("face", viewer.face);
		content.put("type", type);
		content.put("hidden", 0);
		content.put("sex", viewer.sex);
		content.put("age", viewer.age);
		content.put("marry", viewer.marry);
		content.put("cid", viewer.cid);
		return content;
	}

	/** what the host's app sends to a viewer who applied: agree or refuse (SENDMSG) */
	public void answer(Room r, Account viewer, boolean agree) {
		Account host = s.account(r.host);
		JSONObject content = new JSONObject();
		content.put("face", host.face);
		content.put("type", agree ? "wzzn_agora_apply_agree" : "wzzn_agora_apply_refuse");
		content.put("hidden", 0);
		content.put("sex", host.sex);
		content.put("age", host.age);
		content.put("marry", host.marry);
		content.put("cid", host.cid);
		signal(host, viewer, content.toJSONString());
	}

	private void signal(Account from, Account to, String content) {
		String type = JSONObject.parseObject(content).getString("type");
		Room r = rooms.values().stream().filter(x -> x.host == from.uid || x.host == to.uid).findFirst().orElse(null);
		if (r != null) {
			r.signals.add(from.uid + ">" + to.uid + ":" + type);
			long viewer = r.host == from.uid ? to.uid : from.uid;
			if ("wzzn_agora_apply_cancle".equals(type) || "wzzn_agora_apply_refuse".equals(type)) {
				r.applicants.remove(viewer);
				r.linked.remove(viewer);
			} else if ("wzzn_agora_apply_say".equals(type)) {
				r.applicants.add(viewer);
			} else if ("wzzn_agora_apply_agree".equals(type)) {
				r.applicants.remove(viewer);
				r.linked.add(viewer);
			}
		}
		JSONObject msg = new JSONObject();
		msg.put("uid", String.valueOf(from.uid));
		msg.put("content", content);
		JSONObject push = new JSONObject();
		push.put("type", 15);
		push.put("msg", msg);
		s.push(to, push);
	}

	/** GROUPSEND: a room message (flag = MsgType) pushed to the room as type 14; a flower costs beans */
	int groupSend(StubServer.Call c) {
		Room r = rooms.get(c.get("roomid"));
		if (r == null || !r.open) return c.fail(3, "直播已结束");
		Account a = c.account();
		int flag = num(c.get("flag"));
		if (flag == 3) {
			if (a.beans < FLOWER_BEANS) return c.fail(14, "相亲豆不足");
			a.beans -= FLOWER_BEANS;
			s.wallet.bean(a, -FLOWER_BEANS, "直播间送花");
			r.flowers.merge(a.uid, 1, Integer::sum);
		}
		if (flag == 7 && c.get("content").isEmpty()) return c.fail(3, "内容不能为空");
		JSONObject m = toRoom(r, a, flag, c.get("content"));
		c.out.put("lid", m.getString("lid"));
		c.out.put("beans", a.beans);
		return 0;
	}

	/** AGORALEAVEROOM: a viewer (type 2) leaves; the host (type 1) ends the room and its duration is kept */
	int leaveRoom(StubServer.Call c) {
		Room r = rooms.get(c.get("roomid"));
		if (r == null) return c.fail(3, "房间不存在");
		long uid = c.session.uid;
		r.leaves.add(uid + ":" + c.get("type"));
		if (uid == r.host) {
			r.duration = num(c.get("duration"));
			r.open = false;
			JSONObject m = head(c.account());
			m.put("flag", 4);
			m.put("content", "");
			m.put("lid", String.valueOf(ids.incrementAndGet()));
			toRoom(r, m);
			r.viewers.clear();
			r.linked.clear();
			r.applicants.clear();
		} else {
			r.viewers.remove(uid);
			r.linked.remove(uid);
			r.applicants.remove(uid);
		}
		return 0;
	}

	/** BUILD: the host's room (errcode 4 when it exists already, with the same fields) */
	int build(StubServer.Call c) {
		Account a = c.account();
		boolean existed = roomOf(a) != null;
		Room r = room(a, "红娘" + a.cid + "的直播间");
		c.out.put("roomid", r.roomid);
		c.out.put("pushuri", r.pushuri());
		c.out.put("token", r.token);
		c.out.put("roomname", r.roomname);
		return existed ? 4 : 0;
	}

	int openRoom(StubServer.Call c) {
		Room r = rooms.get(c.get("roomid"));
		if (r == null || r.host != c.session.uid) return c.fail(3, "房间不存在");
		r.open = true;
		r.opened = System.currentTimeMillis();
		return 0;
	}

	/** MICROPHONE: the host switches a linked viewer's mic (flag 0/1/2) */
	int microphone(StubServer.Call c) {
		Room r = roomOf(c.account());
		if (r == null || !r.open) return c.fail(3, "直播已结束");
		r.mics.add(c.get("uid") + ":" + c.get("flag"));
		return 0;
	}

	/** USERLIST: the viewers of the host's room, latest first, 10 a page before endtime (atime, seconds) */
	int userList(StubServer.Call c) {
		Room r = roomOf(c.account());
		JSONArray list = new JSONArray();
		if (r != null) {
			long end = num(c.get("endtime"));
			List<Long> uids = new ArrayList<>(r.viewers);
			for (long uid : uids) r.seen.putIfAbsent(uid, System.currentTimeMillis() / 1000);
			uids.sort((a, b) -> Long.compare(r.seen.get(b), r.seen.get(a)));
			for (long uid : uids) {
				Account a = s.account(uid);
				if (a == null || (end > 0 && r.seen.get(uid) >= end) || list.size() == 10) continue;
				JSONObject h = head(a);
				h.put("atime", r.seen.get(uid));
				list.add(h);
			}
		}
		c.out.put("list", list);
		return 0;
	}

	/** LOVELIST: who gave the host's room flowers, most first */
	int loveList(StubServer.Call c) {
		Room r = roomOf(c.account());
		JSONArray list = new JSONArray();
		if (r != null) {
			r.flowers.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> {
				Account a = s.account(e.getKey());
				if (a != null) {
					JSONObject h = head(a);
					h.put("num", e.getValue());
					list.add(h);
				}
			});
		}
		c.out.put("list", list);
		return 0;
	}

	// ---- videos ----

	private JSONObject item(Video v) {
		Account a = s.account(v.uid);
		JSONObject o = new JSONObject();
		o.put("id", String.valueOf(v.id));
		o.put("uid", String.valueOf(v.uid));
		o.put("sex", a == null ? "" : sexText(a));
		o.put("age", a == null ? "" : a.age);
		o.put("face", a == null ? "" : a.face);
		o.put("place", a == null || a.province.isEmpty() ? "" : a.province + " " + a.city);
		o.put("hidden", 0);
		o.put("ischat", 0);
		o.put("praise", v.likers.size());
		o.put("votenum", String.valueOf(v.votenum));
		o.put("vpath", v.vpath);
		o.put("vpic", v.vpic);
		o.put("psize", v.psize);
		return o;
	}

	/** 1 while the caller has a contest video under review, else 0 */
	private int videostatus(StubServer.Call c) {
		return c.session.uid != 0 && pending(c.session.uid) != null ? 1 : 0;
	}

	/** MARRYLIST / KVIDEOLIST: passed videos of one sex (0 women, 1 men), 20 a page, newest first */
	int list(StubServer.Call c, boolean k) {
		int page = Math.max(1, num(c.get("page")));
		String sex = "0".equals(c.get("sex")) ? "女" : "男";
		List<Video> all = new ArrayList<>();
		for (Video v : videos) {
			Account a = s.account(v.uid);
			if (v.k == k && v.status == 1 && a != null && sexText(a).equals(sex)) all.add(0, v);
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) list.add(item(all.get(i)));
		c.out.put("list", list);
		c.out.put("isdown", all.size() > page * PAGE ? "1" : "0");
		c.out.put("videostatus", videostatus(c));
		return 0;
	}

	/** VIDEOITEM: a member's passed contest video */
	int marryVideo(StubServer.Call c) {
		long uid = num(c.get("uid"));
		for (Video v : videos) {
			if (!v.k && v.uid == uid && v.status == 1) {
				c.out.put("video", item(v));
				c.out.put("share", share(c, v));
				return 0;
			}
		}
		return c.fail(3, "视频不存在");
	}

	/** VIDEOINFO: a K video by id */
	int kVideo(StubServer.Call c) {
		Video v = byId(c.get("id"));
		if (v == null || !v.k) return c.fail(3, "视频不存在");
		c.out.put("video", item(v));
		c.out.put("share", share(c, v));
		return 0;
	}

	private JSONObject share(StubServer.Call c, Video v) {
		JSONObject sh = new JSONObject();
		sh.put("title", v.k ? "单身K歌榜" : "小视频相亲大会");
		sh.put("content", "来看看TA的视频");
		sh.put("img", v.vpic);
		sh.put("url", c.base + "/index/video/?id=" + v.id);
		sh.put("surl", c.base + "/index/video/");
		return sh;
	}

	private Video byId(String id) {
		for (Video v : videos) {
			if (String.valueOf(v.id).equals(id)) return v;
		}
		return null;
	}

	/** VIDEOPRAISE: 0 liked, 4 liked before */
	int praise(StubServer.Call c) {
		Video v = byId(c.get("id"));
		if (v == null) return c.fail(3, "视频不存在");
		if (v.uid == c.session.uid) return c.fail(5, "不能给自己点赞");
		if (!v.likers.add(c.session.uid)) return c.fail(4, "已经点过赞了");
		return 0;
	}

	/** VIDEODURATION: watch seconds of the moment video did (of member sid), added up per "sid/did" */
	int duration(StubServer.Call c) {
		if (c.get("did").isEmpty()) return c.fail(3, "视频不存在");
		watched.merge(c.get("sid") + "/" + c.get("did"), num(c.get("duration")), Integer::sum);
		return 0;
	}

	/** MYMARRYLIST: the caller's contest video record (passed, under review, refused) */
	int myMarry(StubServer.Call c) {
		long uid = c.session.uid;
		JSONObject v = new JSONObject();
		v.put("uid", String.valueOf(uid));
		for (Video o : videos) {
			if (o.k || o.uid != uid) continue;
			if (o.status == 1) {
				v.put("vpic", o.vpic);
				v.put("vpath", o.vpath);
				v.put("psize", o.psize);
				v.put("votenum", String.valueOf(o.votenum));
				v.put("timestamp", o.timestamp);
			} else if (o.status == 0) {
				v.put("audit_vpic", o.vpic);
				v.put("audit_vpath", o.vpath);
				v.put("audit_psize", o.psize);
				v.put("timestamp", o.timestamp);
			} else {
				v.put("refuse_vpic", o.vpic);
				v.put("refuse_vpath", o.vpath);
				v.put("refuse_psize", o.psize);
				v.put("refuse", o.refuse);
			}
		}
		c.out.put("video", v);
		c.out.put("refusereason", new JSONArray(new ArrayList<>(refuseReasons)));
		c.out.put("refusehint", refuseHint);
		return 0;
	}

	/** MYKLIST: the caller's K videos on the chart */
	int myK(StubServer.Call c) {
		JSONArray list = new JSONArray();
		for (Video v : videos) {
			if (v.k && v.uid == c.session.uid && v.status == 1) list.add(item(v));
		}
		c.out.put("list", list);
		c.out.put("notice", kNotice);
		return 0;
	}

	/** releaseMvideo (multipart, part video): 6 no video, 7 checkstr is not the file's md5, 14 one is under review */
	int releaseMvideo(StubServer.Call c) throws Exception {
		StubServer.Upload f = c.file("video");
		if (f == null || f.data.length == 0) return c.fail(6, "请上传视频");
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(f.data)));
		if (!md5.equalsIgnoreCase(c.get("checkstr"))) return c.fail(7, "视频校验失败");
		if (pending(c.session.uid) != null) return c.fail(14, "已经有正在审核中的视频");
		videos.removeIf(o -> !o.k && o.uid == c.session.uid && o.status == 2);
		Video v = new Video(ids.incrementAndGet(), c.session.uid, false, s.store(c.base, f.name, f.data), s.store(c.base, "cover.png", cover()), "");
		v.timestamp = c.get("timestamp");
		videos.add(v);
		JSONObject o = new JSONObject();
		o.put("vpath", v.vpath);
		o.put("vpic", v.vpic);
		c.out.put("video", o);
		return 0;
	}
}
