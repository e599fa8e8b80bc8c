package com.dallano.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the app server's member directory (DiscoveryApi): the members shown in the
 * recommended and nearby lists with their profile extras, the likes between accounts, reports and
 * shares, and each account's saved list filter. Public so tests can set the scene (members joining,
 * other members' likes and friend requests) and read what the server stored.
 */
public final class Members {
	/** one member's profile beyond its Account (sex, age, education, marry, province, city, lat, lng, face live there) */
	public static final class Member {
		public final Account account;
		/** joining order: newer members come first in the recommended list */
		final long seq;
		/** the area as the profile shows it, e.g. "广东 深圳" */
		public volatile String place = "";
		public volatile String descrip = "";
		/** photo URLs of the profile (addPhoto); the first is the face */
		public final List<String> photos = new CopyOnWriteArrayList<>();
		public volatile int hidden;
		public volatile int video;

		Member(Account account, long seq) {
			this.account = account;
			this.seq = seq;
		}
	}

	/** a like (PRAISE) from one account to another, at atime (milliseconds, as the rows read it; distinct per like) */
	public static final class Like {
		public final long id;
		public final long from;
		public final long to;
		public final long atime;

		Like(long id, long from, long to, long atime) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.atime = atime;
		}
	}

	/** a report (COMPOLINT) of sid by an account, with the reason the user picked */
	public static final class Report {
		public final long from;
		public final long sid;
		public final String reason;
		public final long time = System.currentTimeMillis();

		Report(long from, long sid, String reason) {
			this.from = from;
			this.sid = sid;
			this.reason = reason;
		}
	}

	/** the recommended-list filter an account saved (ALLMEMBER ischange=1), with its version */
	public static final class Search {
		public int sex;
		public int minage;
		public int maxage;
		public int province;
		public int city;
		public int education;
		public int marry = 2;
		public int version = 1;
	}

	private final StubServer server;
	final Map<Long, Member> members = new ConcurrentHashMap<>();
	public final List<Like> likes = new CopyOnWriteArrayList<>();
	public final List<Report> reports = new CopyOnWriteArrayList<>();
	/** "uid>sid" of every profile share asked for (SHAREINFO) */
	public final List<String> shares = new CopyOnWriteArrayList<>();
	final Map<Long, Search> searches = new ConcurrentHashMap<>();
	private final AtomicLong seq = new AtomicLong();
	private final AtomicLong likeIds = new AtomicLong();
	private long lastLikeTime;
	private int mobiles;

	Members(StubServer server) {
		this.server = server;
	}

	/**
	 * A member joins with a profile: sex "1" man / "0" woman, education code 1..6 (专科以下 ..
	 * 博士后), marry "0" single / "1" married, province and city codes, the area as shown, its photo
	 * verified (issincere "1").
	 */
	public Member add(String sex, int age, String education, String marry, String province, String city, String place) {
		String mobile;
		synchronized (this) {
			do {
				mobile = String.format("1370000%04d", ++mobiles);
			} while (server.account(mobile) != null);
		}
		Account a = server.addAccount(mobile, "m" + server.token(8));
		a.sex = sex;
		a.age = String.valueOf(age);
		a.education = education;
		a.marry = marry;
		a.province = province;
		a.city = city;
		a.height = String.valueOf("1".equals(sex) ? 175 : 163);
		a.vocation = "1".equals(sex) ? "工程师" : "设计师";
		a.issincere = "1";
		Member m = profile(a);
		m.place = place;
		return m;
	}

	/** the member uploads a photo, kept and served back by its URL as the member's own upload is; answers the URL */
	public String addPhoto(Member m, String name, byte[] data) {
		String url = server.store("https://" + StubServer.PUSH_HOST, name, data);
		m.photos.add(url);
		return url;
	}

	/** the recommended-list filter the account saved, or null */
	public Search search(Account a) {
		return searches.get(a.uid);
	}

	/** the member of uid, or null when the account has no profile here */
	public Member member(long uid) {
		return members.get(uid);
	}

	/** the profile of an account (made on first use) */
	public Member profile(Account a) {
		return members.computeIfAbsent(a.uid, uid -> new Member(a, seq.incrementAndGet()));
	}

	/** from likes to's profile (PRAISE), as from's phone would; answers the like */
	public synchronized Like like(Account from, Account to) {
		long now = System.currentTimeMillis();
		lastLikeTime = Math.max(now, lastLikeTime + 1);
		Like l = new Like(likeIds.incrementAndGet(), from.uid, to.uid, lastLikeTime);
		likes.add(l);
		return l;
	}

	/** the likes to uid, newest first */
	public List<Like> likesOf(long uid) {
		List<Like> out = new ArrayList<>();
		for (Like l : likes) {
			if (l.to == uid) out.add(0, l);
		}
		return out;
	}

	/** true when from liked to today */
	boolean likedToday(long from, long to) {
		java.time.LocalDate today = java.time.LocalDate.now();
		for (Like l : likes) {
			if (l.from == from && l.to == to && java.time.Instant.ofEpochMilli(l.atime).atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(today)) return true;
		}
		return false;
	}

	/** from asks to for friendship (ADDFRIEND), as from's phone would: to gets the request and a push of type 4 */
	public void askFriend(Account from, Account to) {
		server.messaging.request(from, to, "");
	}
}
