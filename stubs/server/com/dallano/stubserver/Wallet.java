package com.dallano.stubserver;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the app server's money records (WalletApi): per account the red-packet balance,
 * the cash-out account, the red-packet, bean and cash-out records, the sign-in days and the phone
 * credit they earned, the referrer. Public so tests
 * read what the server stored and set the scene as the operator or other users would.
 */
public final class Wallet {
	/** one record line of a list (red packets, beans or cash-outs) */
	public static final class Record {
		public final int id;
		public final String atime;
		public final String content;
		/** yuan, signed for red packets and beans ("-5.00") */
		public final String money;
		/** cash-outs: the Alipay account and the state */
		public final String accountid;
		public volatile String result;

		Record(int id, String atime, String content, String money, String accountid, String result) {
			this.id = id;
			this.atime = atime;
			this.content = content;
			this.money = money;
			this.accountid = accountid;
			this.result = result;
		}
	}

	/** what the server keeps for one account */
	public static final class Purse {
		/** red-packet balance in fen */
		public volatile long redFen;
		public volatile String alipayAccount = "";
		public volatile String alipayName = "";
		public final List<Record> red = new CopyOnWriteArrayList<>();
		public final List<Record> beans = new CopyOnWriteArrayList<>();
		public final List<Record> cashing = new CopyOnWriteArrayList<>();
		/** sign-in days, and the place and the credit (fen) of each */
		public final Map<LocalDate, int[]> signDays = new ConcurrentHashMap<>();
		/** phone credit earned by signing in, in fen, and how much of it was cashed out */
		public volatile long phonebillFen;
		public volatile long phonebillCashedFen;
		/** who invited this account (0 none), and whom it invited */
		public volatile long referrer;
		public final Set<Long> invited = ConcurrentHashMap.newKeySet();
		/** WeChat shares reported (MESSAGESHARE), unix seconds */
		public final List<Long> shares = new CopyOnWriteArrayList<>();
	}

	final Map<Long, Purse> purses = new ConcurrentHashMap<>();
	final AtomicInteger ids = new AtomicInteger(100);
	/** how many sign-ins each day had (the place of the next one) */
	final Map<LocalDate, AtomicInteger> signCount = new ConcurrentHashMap<>();

	public Purse purse(Account a) {
		return purses.computeIfAbsent(a.uid, k -> new Purse());
	}

	/** a red packet reaches the account (another user's gift, the operator's reward) */
	public void giveRedpacket(Account a, String yuan, String content) {
		Purse p = purse(a);
		long fen = fen(yuan);
		p.redFen += fen;
		p.red.add(new Record(ids.incrementAndGet(), WalletApi.now(), content, yuan(fen), "", ""));
	}

	/** a bean movement the server made (flowers, call time, tips, a paid avatar change): its line in the beans list */
	void bean(Account a, int beans, String content) {
		purse(a).beans.add(new Record(ids.incrementAndGet(), WalletApi.now(), content, String.valueOf(beans), "", ""));
	}

	/** CHECKPAYSTATE's hidden: 1 shows the wallet's tip about beans */
	public volatile int payTip;

	/** inviter brought a to the app (the referral the red-packet page shows) */
	public void refer(Account inviter, Account a) {
		purse(a).referrer = inviter.uid;
		purse(inviter).invited.add(a.uid);
	}

	static long fen(String yuan) {
		return new java.math.BigDecimal(yuan).movePointRight(2).longValueExact();
	}

	static String yuan(long fen) {
		return (fen < 0 ? "-" : "") + Math.abs(fen) / 100 + "." + String.format("%02d", Math.abs(fen) % 100);
	}
}
