package com.dallano.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the app server's money and page endpoints of the Me tab: the wallet's record lists
 * and their clearing, the Alipay cash-out of red-packet money, the daily sign-in for phone credit
 * and its WeChat cash-out, the red-packet (referral) page, the share report, the login's share
 * config, and the H5 pages under /index/. State lives in Wallet
 * (StubServer.wallet). Billing (PAY, CHECKPAYSTATE) is AccountApi's and stays unpaid.
 */
final class WalletApi {
	private WalletApi() {
	}

	/** records a list answers per page */
	static final int PAGESIZE = 20;
	/** phone credit (fen) needed before it can be cashed out to WeChat */
	static final long PHONEBILL_MIN = 3000;

	static void install(StubServer s) {
		s.route("/v200/account/redpacketslist", true, c -> list(c, purse(c).red, true));
		s.route("/v200/account/beanslist", true, c -> list(c, purse(c).beans, false));
		s.route("/v200/account/cashinglist", true, c -> list(c, purse(c).cashing, false));
		s.route("/v200/account/delredpackets", true, c -> clear(purse(c).red));
		s.route("/v200/account/delbeans", true, c -> clear(purse(c).beans));
		s.route("/v200/account/delcashing", true, c -> clear(purse(c).cashing));
		s.route("/v200/account/cashing", true, WalletApi::cashing);
		s.route("/v200/account/sendcashing", true, WalletApi::sendCashing);
		s.route("/v230/phonebill/index", false, WalletApi::signInfo);
		s.route("/v230/phonebill/phonecheck", true, WalletApi::signIn);
		s.route("/v230/phonebill/phonecashing", true, WalletApi::phoneCashing);
		s.route("/v200/red/index", true, WalletApi::redIndex);
		s.route("/v230/message/share", true, WalletApi::share);
		page(s, "/index/yonghuxieyi", "用户协议", "欢迎使用像像。注册即表示您同意遵守本协议。");
		page(s, "/index/certaggrement", "真人认证协议", "认证资料仅用于核实您的真实身份。");
		page(s, "/index/cashingagreement", "提现协议", "红包余额可提现到本人支付宝账户，3个工作日内到账。");
		page(s, "/index/beanandroid", "关于像豆", "像豆用于打赏和视频聊天，1元可兑换10像豆。");
		page(s, "/index/hbxuzhi", "红包须知", "邀请好友注册并认证，双方均可获得红包。");
		page(s, "/index/xxdongtaixieyi", "动态发布协议", "请勿发布违法、低俗或侵权的内容。");
		page(s, "/index/privacy", "隐私政策", "我们只收集提供服务所必需的信息。");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static Wallet.Purse purse(StubServer.Call c) {
		return c.server.wallet.purse(c.account());
	}

	private static void page(StubServer s, String path, String title, String text) {
		s.pages.put(path, q -> html(title, "<p>" + text + "</p>"));
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	/** one page of a record list, newest first, below the record id bid (0: from the top) */
	private static int list(StubServer.Call c, List<Wallet.Record> records, boolean red) {
		int bid = Integer.parseInt("0" + c.get("bid").replaceAll("\\D", ""));
		Account a = c.account();
		JSONArray list = new JSONArray();
		for (int i = records.size() - 1; i >= 0 && list.size() < PAGESIZE; i--) {
			Wallet.Record r = records.get(i);
			if (bid > 0 && r.id >= bid) continue;
			JSONObject o = new JSONObject();
			o.put("id", r.id);
			o.put("atime", r.atime);
			o.put("money", r.money);
			if (records == c.server.wallet.purse(a).cashing) {
				o.put("idc", String.valueOf(r.id));
				o.put("accountid", r.accountid);
				o.put("result", r.result);
			} else {
				o.put("uid", a.uid);
				o.put("cid", a.cid);
				o.put("content", r.content);
				o.put("type", r.money.startsWith("-") ? 2 : 1);
			}
			list.add(o);
		}
		c.out.put("list", list);
		c.out.put("pagesize", PAGESIZE);
		if (red) c.out.put("remind", "红包余额" + Wallet.yuan(purse(c).redFen) + "元，可提现到支付宝");
		return 0;
	}

	private static int clear(List<Wallet.Record> records) {
		records.clear();
		return 0;
	}

	/** CASHING: the balance and the bound Alipay account (encrypted under the request's random) */
	static int cashing(StubServer.Call c) throws Exception {
		Wallet.Purse p = purse(c);
		c.out.put("redpackets", Wallet.yuan(p.redFen));
		c.out.put("accountid", p.alipayAccount.isEmpty() || c.random == null ? "" : Wire.encrypt(p.alipayAccount, c.random));
		c.out.put("accountname", p.alipayName.isEmpty() || c.random == null ? "" : Wire.encrypt(p.alipayName, c.random));
		c.out.put("content", "提现金额不少于1元，3个工作日内到账");
		return 0;
	}

	/** SENDCASHING: moves cashing yuan of red-packet money to the Alipay account */
	static int sendCashing(StubServer.Call c) {
		Wallet.Purse p = purse(c);
		String account = c.get("accountid");
		String name = c.get("accountname");
		String amount = c.get("cashing");
		if (account.isEmpty() || name.isEmpty()) return c.fail(5, "请填写支付宝账户和姓名");
		if (!amount.matches("\\d{1,4}(\\.\\d{1,2})?")) return c.fail(5, "提现金额不正确");
		long fen = Wallet.fen(amount);
		if (fen < 100) return c.fail(5, "提现金额不能少于1元");
		synchronized (p) {
			if (fen > p.redFen) return c.fail(5, "红包余额不足");
			p.redFen -= fen;
			p.alipayAccount = account;
			p.alipayName = name;
			int id = c.server.wallet.ids.incrementAndGet();
			p.red.add(new Wallet.Record(id, now(), "提现到支付宝", "-" + Wallet.yuan(fen), "", ""));
			p.cashing.add(new Wallet.Record(c.server.wallet.ids.incrementAndGet(), now(), "提现到支付宝", Wallet.yuan(fen), account, "审核中"));
		}
		c.out.put("redpackets", Wallet.yuan(p.redFen));
		return 0;
	}

	/** the sign-in page's fields: today's place and credit ("0|0" not yet), the days, the credit */
	private static void signFields(StubServer.Call c, Wallet.Purse p) {
		int[] today = p == null ? null : p.signDays.get(LocalDate.now());
		c.out.put("phonebill", today == null ? "0|0" : today[0] + "|" + Wallet.yuan(today[1]));
		int run = 0;
		if (p != null) {
			for (LocalDate d = LocalDate.now(); p.signDays.containsKey(d); d = d.minusDays(1)) run++;
		}
		c.out.put("mdate", "已连续签到" + run + "天，累计签到" + (p == null ? 0 : p.signDays.size()) + "天");
		c.out.put("billrule", "每天签到可抢话费，连续签到越多抢得越多；话费满" + Wallet.yuan(PHONEBILL_MIN) + "元可提现到微信。");
		long left = p == null ? 0 : p.phonebillFen - p.phonebillCashedFen;
		c.out.put("billadd", "话费余额" + Wallet.yuan(left) + "元|满" + Wallet.yuan(PHONEBILL_MIN) + "元可提现|已提现" + Wallet.yuan(p == null ? 0 : p.phonebillCashedFen) + "元");
		c.out.put("shareimg", c.base + "/index/share.png");
		c.out.put("shareurl", c.base + "/index/hbxuzhi/");
		c.out.put("sharecontent", "每天签到抢话费，快来像像！");
		c.out.put("sharetitle", "抢喜钱，上像像！");
		c.out.put("shareb", "邀请好友一起抢话费");
	}

	static int signInfo(StubServer.Call c) {
		Account a = c.account();
		signFields(c, a == null ? null : c.server.wallet.purse(a));
		return 0;
	}

	/** QIANDAO: once a day; the credit grows with the days signed in a row (0.10 yuan a day, up to 1.00) */
	static int signIn(StubServer.Call c) {
		Wallet.Purse p = purse(c);
		LocalDate today = LocalDate.now();
		synchronized (p) {
			if (p.signDays.containsKey(today)) {
				signFields(c, p);
				return c.fail(3, "今天已经签到过了，明天再来吧");
			}
			int run = 1;
			for (LocalDate d = today.minusDays(1); p.signDays.containsKey(d); d = d.minusDays(1)) run++;
			int fen = 10 * Math.min(run, 10);
			int place = c.server.wallet.signCount.computeIfAbsent(today, d -> new AtomicInteger()).incrementAndGet();
			p.signDays.put(today, new int[] {place, fen});
			p.phonebillFen += fen;
		}
		signFields(c, p);
		return 0;
	}

	/** PHONECASHING: the phone credit goes to the WeChat account of openid */
	static int phoneCashing(StubServer.Call c) {
		Wallet.Purse p = purse(c);
		if (!c.get("openid").matches("[A-Za-z0-9_-]{16,64}")) return c.fail(5, "微信授权已失效，请重新授权");
		synchronized (p) {
			long left = p.phonebillFen - p.phonebillCashedFen;
			if (left < PHONEBILL_MIN) return c.fail(3, "话费满" + Wallet.yuan(PHONEBILL_MIN) + "元才能提现");
			p.phonebillCashedFen += left;
		}
		signFields(c, p);
		c.errinfo = "提现成功，话费将发放到您的微信";
		return 0;
	}

	/** REDINDEX: my referral figures, the referrer to chat with (snu) and the share config */
	static int redIndex(StubServer.Call c) {
		Account a = c.account();
		Wallet.Purse p = purse(c);
		long got = 0;
		for (Wallet.Record r : p.red) {
			if (!r.money.startsWith("-")) got += Wallet.fen(r.money);
		}
		c.out.put("stattext", "已邀请好友" + p.invited.size() + "人|累计获得红包" + Wallet.yuan(got) + "元|红包余额" + Wallet.yuan(p.redFen) + "元");
		Account referrer = p.referrer == 0 ? null : c.server.account(p.referrer);
		c.out.put("hinttext", referrer == null ? "邀请好友注册并认证，双方都得红包" : "您的邀请人：像像号" + referrer.cid + "|和TA聊聊，一起领红包");
		c.out.put("snu", referrer == null ? "" : String.valueOf(referrer.uid));
		JSONObject share = new JSONObject();
		share.put("shareimg", c.base + "/index/share.png");
		share.put("shareurl", c.base + "/index/hbxuzhi/?invite=" + a.cid);
		share.put("sharetitle", "像像红包");
		share.put("sharestr", "用我的邀请码" + a.cid + "注册像像，领红包");
		share.put("shareapp", 0);
		c.out.put("share", share.toJSONString());
		return 0;
	}

	/** MESSAGESHARE: a WeChat share is reported */
	static int share(StubServer.Call c) {
		purse(c).shares.add(Long.parseLong("0" + c.get("atime").replaceAll("\\D", "")));
		return 0;
	}

	/** the login's share config for "share the app" (SharePage) */
	static void shareConfig(StubServer.Call c, Account a) {
		JSONObject info = new JSONObject();
		info.put("shareurl", c.base + "/index/hbxuzhi/?invite=" + a.cid);
		info.put("sharetitle", "像像，找到你");
		info.put("sharestr", "用我的邀请码" + a.cid + "注册像像");
		info.put("shareimg", c.base + "/index/share.png");
		info.put("shareapp", 0);
		c.out.put("isshare", 1);
		c.out.put("isshareinfo", info);
	}
}
