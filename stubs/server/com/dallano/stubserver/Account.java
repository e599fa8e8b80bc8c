package com.dallano.stubserver;

/**
 * Stands in for the app server's user record (PROTOCOL.md): one registered account, as kept by
 * StubServer. Public so tests can read what the server stored and set what no endpoint here sets
 * (ID card, shield, dormant).
 */
public final class Account {
	public final long uid;
	public final String cid;
	public final String pushKey;
	public final String token;
	public volatile String mobile;
	public volatile String passwd;
	public volatile String idcard = "";
	public volatile String sex = "1";
	public volatile String age = "0";
	public volatile String height = "";
	public volatile String education = "";
	public volatile String marry = "";
	public volatile String vocation = "";
	public volatile String province = "";
	public volatile String city = "";
	/** the city code of the last location the app sent (LAGLGT) */
	public volatile String citycode = "";
	public volatile String face = "";
	public volatile String invitecode = "";
	public volatile String vip = "0";
	public volatile String vipstart = "";
	public volatile String vipend = "";
	/** device (uuid) of the last login */
	public volatile String uuid = "";
	public volatile String lat = "0";
	public volatile String lng = "0";
	public volatile int beans;
	public volatile int redpackets;
	public volatile int phonebill;
	public volatile boolean shielded;
	/** 5 on login until the user activates again (isvisible 4) */
	public volatile boolean dormant;
	public volatile boolean cancelled;
	/** 1: a matchmaker who may go live (the login's isanchor) */
	public volatile int isanchor;
	/** uids of friends, of members whose friend request waits for this account, of the black room, of starred friends */
	public final java.util.Set<Long> friends = java.util.concurrent.ConcurrentHashMap.newKeySet();
	public final java.util.Set<Long> requests = java.util.concurrent.ConcurrentHashMap.newKeySet();
	public final java.util.Set<Long> blacked = java.util.concurrent.ConcurrentHashMap.newKeySet();
	public final java.util.Set<Long> starred = java.util.concurrent.ConcurrentHashMap.newKeySet();
	/** "1" once the operator has verified the account (myinfo.issincere) */
	public volatile String issincere = "0";

	Account(long uid, String mobile, String passwd, String pushKey, String token) {
		this.uid = uid;
		this.cid = String.valueOf(600000 + uid);
		this.mobile = mobile;
		this.passwd = passwd;
		this.pushKey = pushKey;
		this.token = token;
	}
}
