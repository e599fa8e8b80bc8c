package com.dallano.stubserver;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the server keeps for the Me tab (ProfileApi): per account the verification state, the head
 * photo and the new face waiting for review, the photo description, invisibility, the sincere
 * video of a demoted member; and every report sent. The scene-setting methods stand for what the
 * operator does in the back office (approve or refuse a verification or a new face, demote a
 * member); each change reaches the app by push, as ReceiveMessage reads it.
 */
public final class Profiles {
	/** one member's Me-tab state */
	public static final class Profile {
		/** 0 nothing sent, 2 head photo refused, 4 under review, 5 verified */
		public volatile int certflag;
		/** the head photo sent for verification (URL) */
		public volatile String headPath = "";
		/** a new face sent by a verified member, waiting for review (URL) */
		public volatile String newFace = "";
		public volatile String descrip = "";
		/** 1 while the description waits for review */
		public volatile int isaudit;
		public volatile int hidden;
		/** 5 = demoted ("JQ"): needs a sincere video */
		public volatile int userstatus;
		public volatile String sincereVideo = "";
		/** 0 the sincere video is under review */
		public volatile int sincereFlag;
		/** the month (yyyy-MM) the free face change was used */
		public volatile String freeChangeMonth = "";
		/** the card photo and liveness frame sent (URLs) */
		public volatile String cardPath = "";
		public volatile String livenessPath = "";
		public volatile String realname = "";
	}

	private final Map<Long, Profile> byUid = new ConcurrentHashMap<>();
	private final StubServer server;

	Profiles(StubServer server) {
		this.server = server;
	}

	public Profile of(Account a) {
		return byUid.computeIfAbsent(a.uid, k -> new Profile());
	}

	/** the operator approves the verification: the head photo becomes the face (push type 2) */
	public void approve(Account a) {
		Profile p = of(a);
		if (!p.headPath.isEmpty()) a.face = p.headPath;
		p.certflag = 5;
		a.issincere = "1";
		JSONObject m = new JSONObject();
		m.put("type", 2);
		m.put("token", a.token);
		m.put("title", "恭喜你，认证已通过");
		m.put("sex", a.sex);
		m.put("age", a.age);
		m.put("path", a.face);
		m.put("cid", a.cid);
		server.push(a, m);
	}

	/** the operator refuses the head photo (push type 3 with certflag 2 and the reason) */
	public void refuseHead(Account a, String reason) {
		Profile p = of(a);
		p.certflag = 2;
		JSONObject m = new JSONObject();
		m.put("type", 3);
		m.put("certflag", 2);
		m.put("title", "认证未通过");
		m.put("content", reason);
		server.push(a, m);
	}

	/** the operator rules on the new face: approved (push type 6, it becomes the face) or not (7) */
	public void reviewFace(Account a, boolean approved) {
		Profile p = of(a);
		JSONObject m = new JSONObject();
		m.put("type", approved ? 6 : 7);
		if (approved) {
			a.face = p.newFace;
			m.put("path", a.face);
		}
		p.newFace = "";
		server.push(a, m);
	}

	/** the operator demotes the member ("JQ"): only a sincere video lifts it */
	public void demote(Account a) {
		of(a).userstatus = 5;
	}
}
