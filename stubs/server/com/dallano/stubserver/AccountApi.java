/*
 * Routes the stub server's account, code, recovery, device and billing calls to static handlers.
 * Each handler reads request parameters through c.get, writes reply fields into c.out, and returns
 * 0 on success or whatever c.fail gives for an endpoint-specific code. Texted codes are sent by
 * gainCode under a kind from 1 to 5. The handlers use kind 1 for register, 2 for reset, 3 for
 * recovery, 4 for a phone change and 5 for cancel. A code is checked with checkCode and consumed
 * with useCode only once the step that finishes its flow succeeds. The reset and recovery flows
 * keep their progress in session fields (passed, cardOk, recoverIdcard, recoverMobile), so their
 * later steps fail unless the earlier ones ran in the same session.
 */
package com.dallano.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * Stands in for the app server's account, device and billing endpoints (PROTOCOL.md): login
 * (anonymous and with phone + password), texted codes, register, password reset, account recovery
 * by ID card (with the face-video upload), password and phone change, cancel, logout, device info,
 * location; billing answers with orders that stay unpaid.
 */
final class AccountApi {
	private AccountApi() {
	}

	/**
	 * The routes flagged true are exactly those whose handlers call c.account(); the paths mix the
	 * v200, v210 and v220 prefixes as the app calls them.
	 */
	static void install(StubServer s) {
		s.route("/v200/index/mlogin", false, AccountApi::login);
		s.route("/v220/index/gaincode", false, AccountApi::gainCode);
		s.route("/v200/index/validmobile", false, AccountApi::validMobile);
		s.route("/v200/register/index", false, AccountApi::register);
		s.route("/v200/user/validcode", false, AccountApi::validCode);
		s.route("/v200/user/checkidcard", false, AccountApi::checkIdcard);
		s.route("/v200/user/repassword", false, AccountApi::rePassword);
		s.route("/v220/cert/ckidcard", false, AccountApi::ckIdcard);
		s.route("/v220/cert/ckcode", false, AccountApi::ckCode);
		s.route("/v220/cert/upavideo", false, AccountApi::upAVideo);
		s.route("/v200/user/updatepwd", true, AccountApi::updatePwd);
		s.route("/v200/user/changemobile", true, AccountApi::changeMobile);
		s.route("/v200/index/cancel", true, AccountApi::cancel);
		s.route("/v200/index/logout", false, AccountApi::logout);
		s.route("/index/deviceinfo", false, AccountApi::deviceInfo);
		s.route("/v200/user/updatecoor", true, AccountApi::updateCoor);
		s.route("/v210/bill/addorder", true, AccountApi::addOrder);
		s.route("/v200/bill/orderinfo", true, AccountApi::orderInfo);
	}

	/**
	 * Eleven digits, the first 1 and the second 3 to 9, so a number starting 12 fails.
	 */
	static boolean isMobile(String m) {
		return m.matches("1[3-9]\\d{9}");
	}

	/** 18-character ID number with a valid check digit */
	static boolean isIdcard(String id) {
		// Check digit: the first 17 digits are weighted and summed, and the sum mod 11 indexes
		// "10X98765432". With seventeen 1s the weights sum to 100, 100 mod 11 is 1, the index
		// picks '0', so 111111111111111110 passes; a final x counts as X.
		if (!id.matches("\\d{17}[\\dXx]")) return false;
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/**
	 * Scans every account and gives the first live one whose stored ID matches ignoring case, or
	 * null; cancelled accounts and those with no ID are never found.
	 */
	static Account byIdcard(StubServer s, String idcard) {
		for (Account a : s.accounts.values()) {
			if (!a.cancelled && !a.idcard.isEmpty() && a.idcard.equalsIgnoreCase(idcard)) return a;
		}
		return null;
	}

	/** what the login and the anonymous start both hand out */
	private static void common(StubServer.Call c) {
		// Puts the fields shared by anonymous and signed-in starts: ad switches fixed at 0 except
		// advtype, which comes from the dating state, and a push host paired with this server's
		// own HTTP port. background.adConfig runs last, after these puts.
		JSONObject advs = new JSONObject();
		advs.put("adtype", 0);
		c.out.put("advs", advs);
		c.out.put("advtype", c.server.dating.advtype);
		c.out.put("advbaidu", 0);
		c.out.put("advgdt", 0);
		c.out.put("advtt", 0);
		c.out.put("sessionid", c.session.id);
		c.out.put("serverqq", "800000000");
		c.out.put("gopush_url", StubServer.PUSH_HOST);
		c.out.put("gopush_port", String.valueOf(c.server.httpPort()));
		c.out.put("quality", 1);
		c.out.put("islocation", "1");
		c.out.put("locationhint", "开启定位，看看附近的人");
		c.server.background.adConfig(c);
	}

	/** the login reply of a signed-in account (also REGIST's) */
	private static void userReply(StubServer.Call c, Account a, String ouuid) {
		// place is "province city" only when a province is stored, so a city alone gives "".
		// isvisible is 4 while dormant and 1 otherwise.
		common(c);
		JSONObject my = new JSONObject();
		my.put("uid", String.valueOf(a.uid));
		my.put("face80", a.face);
		my.put("cid", a.cid);
		my.put("age", a.age);
		my.put("education", a.education);
		my.put("height", a.height);
		my.put("marry", a.marry);
		my.put("place", a.province.isEmpty() ? "" : a.province + " " + a.city);
		my.put("sex", a.sex);
		my.put("vocation", a.vocation);
		my.put("invitecode", a.invitecode);
		my.put("vip", a.vip);
		my.put("vipstart", a.vipstart);
		my.put("vipend", a.vipend);
		my.put("isvisible", a.dormant ? 4 : 1);
		my.put("issincere", a.issincere);
		c.out.put("myinfo", my);
		c.out.put("uid", String.valueOf(a.uid));
		c.out.put("ouuid", ouuid);
		c.out.put("key", a.pushKey);
		c.out.put("token", a.token);
		// report is a JSON array serialised to text, so the reply holds a string rather than an
		// array.
		c.out.put("report", new JSONArray(new java.util.ArrayList<>(c.server.reportReasons)).toJSONString());
		c.out.put("isshare", 0);
		WalletApi.shareConfig(c, a);
		c.out.put("redpackets", a.redpackets);
		c.out.put("phonebill", a.phonebill);
		// video falls back to 1 for a uid with no mode stored in messaging.
		c.out.put("video", c.server.messaging.videoMode.getOrDefault(a.uid, 1));
		c.out.put("isanchor", a.isanchor);
	}

	static int login(StubServer.Call c) {
		String mobile = c.get("mobile");
		String passwd = c.get("passwd");
		// Only both fields empty gives the anonymous start, which also resets the session's uid to
		// 0; one empty field still goes through the account lookup.
		if (mobile.isEmpty() && passwd.isEmpty()) {
			c.session.uid = 0;
			common(c);
			c.out.put("nologin_key", c.session.nologinKey());
			return 0;
		}
		// Order of checks: unknown phone 8, wrong password 10, shielded 4, dormant 5. Because the
		// password is checked first, only a caller who knows it learns that the account is
		// shielded or dormant.
		Account a = c.server.account(mobile);
		if (a == null) return c.fail(8, "该手机号未注册");
		if (!a.passwd.equals(passwd)) return c.fail(10, "密码错误");
		if (a.shielded) return c.fail(4, "该账号已被屏蔽");
		if (a.dormant) {
			// With activate=1 the dormant flag is cleared before userReply, so the reply already
			// shows isvisible 1.
			if (!"1".equals(c.get("activate"))) return c.fail(5, "账号未激活");
			a.dormant = false;
		}
		userReply(c, a, c.server.signIn(a, c.device, c.session));
		return 0;
	}

	static int gainCode(StubServer.Call c) {
		String mobile = c.get("mobile");
		// Non-digits are stripped, and the "0" prefix turns an empty kind into 0, which is
		// rejected; "t3" becomes "03", which is 3.
		int mttype = Integer.parseInt("0" + c.get("mttype").replaceAll("\\D", ""));
		if (!isMobile(mobile) || mttype < 1 || mttype > 5) return c.fail(5, "手机号码有误");
		Account a = c.server.account(mobile);
		// Kinds 1 and 4 need a number that no account uses, kinds 2 and 5 need one that an account
		// uses, and kind 3 accepts either; text returning false is reported as the daily limit
		// being used up.
		if ((mttype == 1 || mttype == 4) && a != null) return c.fail(9, "该手机号已注册");
		if ((mttype == 2 || mttype == 5) && a == null) return c.fail(6, "该手机号未注册");
		if (!c.server.text(mobile, mttype)) return c.fail(7, "今日验证码次数已用完");
		return 0;
	}

	/** 0 ok, else the endpoint's own code for none / expired / wrong */
	private static int code(StubServer.Call c, String mobile, int mttype, String code, int none, int expired, int wrong) {
		// Only checks the code and never consumes it, so the same code can pass a later step too;
		// validMobile and register both check kind 1.
		switch (c.server.checkCode(mobile, mttype, code)) {
			case 0: return 0;
			case 1: return c.fail(none, "请先获取验证码");
			case 2: return c.fail(expired, "验证码已过期");
			default: return c.fail(wrong, "验证码错误");
		}
	}

	static int validMobile(StubServer.Call c) {
		String mobile = c.get("mobile");
		if (!isMobile(mobile)) return c.fail(2, "手机号码有误");
		if (c.server.account(mobile) != null) return c.fail(3, "该手机号已注册");
		int r = code(c, mobile, 1, c.get("code"), 6, 5, 4);
		// register does not read this mark; it checks the code again itself and only removes the
		// mark.
		if (r == 0) c.session.passed.put("register", mobile);
		return r;
	}

	static int register(StubServer.Call c) {
		String mobile = c.get("mobile");
		String job = c.get("vocation");
		// Checks run in this order: the phone is taken (3), then the code (none 6, expired 8,
		// wrong 7), then the phone format or an empty password (6), then the job. The job must be
		// 1 to 12 characters with no angle brackets, so "<b>" fails.
		if (c.server.account(mobile) != null) return c.fail(3, "该手机号已注册");
		int r = code(c, mobile, 1, c.get("code"), 6, 8, 7);
		if (r != 0) return r;
		if (!isMobile(mobile) || c.get("passwd").isEmpty()) return c.fail(6, "请先验证手机号");
		if (job.isEmpty() || job.length() > 12 || job.matches(".*[<>].*")) return c.fail(5, "职业填写不合法");
		Account a = c.server.addAccount(mobile, c.get("passwd"));
		a.province = c.get("province");
		a.city = c.get("city");
		a.height = c.get("height");
		a.education = c.get("education");
		a.marry = c.get("marry");
		a.vocation = job;
		a.lat = c.get("lat");
		a.lng = c.get("lng");
		// The code is consumed only after the account exists, so an earlier failure leaves it
		// usable for a retry.
		c.server.useCode(mobile, 1);
		c.session.passed.remove("register");
		userReply(c, a, c.server.signIn(a, c.device, c.session));
		return 0;
	}

	static int validCode(StubServer.Call c) {
		String mobile = c.get("mobile");
		if (!isMobile(mobile)) return c.fail(7, "手机号码有误");
		// Every code failure here gives 3.
		int r = code(c, mobile, 2, c.get("code"), 3, 3, 3);
		if (r != 0) return r;
		Account a = c.server.account(mobile);
		// certtype is 2 for an unknown phone, 0 for an account with no ID stored and 1 for one
		// with an ID.
		c.out.put("certtype", a == null ? 2 : a.idcard.isEmpty() ? 0 : 1);
		if (a != null) {
			c.session.passed.put("reset", mobile);
			// Clearing cardOk means an ID check from an earlier reset attempt in this session does
			// not carry over.
			c.session.cardOk = false;
		}
		return 0;
	}

	static int checkIdcard(StubServer.Call c) {
		String mobile = c.get("mobile");
		String idcard = c.get("idcardnum");
		Account a = c.server.account(mobile);
		// Needs the reset mark for this same phone; after that come the ID format (4), an account
		// with no ID (3) and a mismatch (5).
		if (a == null || !mobile.equals(c.session.passed.get("reset"))) return c.fail(6, "请先验证手机号");
		if (!isIdcard(idcard)) return c.fail(4, "身份证号格式不正确");
		if (a.idcard.isEmpty()) return c.fail(3, "该账号未实名认证");
		if (!a.idcard.equalsIgnoreCase(idcard)) return c.fail(5, "身份证号和手机号不匹配");
		c.session.cardOk = true;
		return 0;
	}

	static int rePassword(StubServer.Call c) {
		String mobile = c.get("mobile");
		String pwd = c.get("newpwd");
		Account a = c.server.account(mobile);
		// An account with a stored ID also needs cardOk, which checkIdcard or ckCode sets; an
		// account without one needs only the reset mark.
		if (a == null || !mobile.equals(c.session.passed.get("reset")) || (!a.idcard.isEmpty() && !c.session.cardOk)) {
			return c.fail(3, "请先验证手机号");
		}
		if (pwd.isEmpty()) return c.fail(5, "密码不能为空");
		if (pwd.equals(a.passwd)) return c.fail(4, "新密码与原密码相同");
		a.passwd = pwd;
		// Consumes the kind-2 code and the reset mark, so a second reset needs validCode again.
		c.server.useCode(mobile, 2);
		c.session.passed.remove("reset");
		return 0;
	}

	static int ckIdcard(StubServer.Call c) {
		String idcard = c.get("idcard");
		if (!isIdcard(idcard)) return c.fail(3, "身份证号格式不正确");
		if (byIdcard(c.server, idcard) == null) return c.fail(4, "该身份证号没有注册账号");
		// Clearing recoverMobile stops a phone verified against an earlier ID from being reused
		// with this one.
		c.session.recoverIdcard = idcard;
		c.session.recoverMobile = "";
		return 0;
	}

	static int ckCode(StubServer.Call c) {
		String mobile = c.get("mobile");
		String idcard = c.get("idcard");
		Account a = byIdcard(c.server, idcard);
		// The ID must be the one ckIdcard stored in this session; the code is kind 3 and texted to
		// the new phone, and every code failure gives 5.
		if (a == null || !idcard.equalsIgnoreCase(c.session.recoverIdcard)) return c.fail(7, "请先验证身份证号");
		if (!isMobile(mobile)) return c.fail(4, "手机号码有误");
		int r = code(c, mobile, 3, c.get("code"), 5, 5, 5);
		if (r != 0) return r;
		if (a.mobile.equals(mobile)) {
			// the phone still belongs to the account: a password reset is enough
			c.session.passed.put("reset", mobile);
			c.session.cardOk = true;
			// Failing with 6 while leaving a reset mark and cardOk sends the app to rePassword,
			// which then accepts this phone.
			return c.fail(6, "该手机号就是账号的手机号");
		}
		// A phone used by another account is rejected with 4, the same code as a bad format.
		if (c.server.account(mobile) != null) return c.fail(4, "该手机号已注册其他账号");
		c.session.recoverMobile = mobile;
		return 0;
	}

	static int upAVideo(StubServer.Call c) throws Exception {
		String mobile = c.get("mobile");
		String idcard = c.get("idcard");
		Account a = byIdcard(c.server, idcard);
		// Needs both session values from ckIdcard and ckCode, with the same ID and phone sent
		// again.
		if (a == null || !idcard.equalsIgnoreCase(c.session.recoverIdcard) || !mobile.equals(c.session.recoverMobile)) {
			return c.fail(9, "请重新验证身份");
		}
		StubServer.Upload video = c.file("path");
		if (video == null || video.data.length == 0) return c.fail(6, "视频为空");
		// checkstr must be the MD5 of the uploaded bytes, compared ignoring case.
		if (!Wire.md5(video.data).equalsIgnoreCase(c.get("checkstr"))) return c.fail(7, "视频校验失败");
		String url = c.server.store(c.base, video.name, video.data);
		// The account's phone is not changed here; the request is only queued in recoveries, and
		// then the code and the session's recovery state are cleared.
		c.server.recoveries.add(new StubServer.Recovery(a.uid, mobile, idcard, url));
		c.server.useCode(mobile, 3);
		c.session.recoverIdcard = "";
		c.session.recoverMobile = "";
		c.out.put("video", url);
		return 0;
	}

	static int updatePwd(StubServer.Call c) {
		String pwd = c.get("newpwd");
		// Only an empty password is rejected.
		if (pwd.isEmpty()) return c.fail(3, "密码不能为空");
		c.account().passwd = pwd;
		return 0;
	}

	static int changeMobile(StubServer.Call c) {
		Account a = c.account();
		String mobile = c.get("mobile");
		// Same phone gives 3, any failure of the kind-4 code on the new phone gives 4, and a phone
		// that is already taken gives 5; the code is checked before the taken test.
		if (mobile.equals(a.mobile)) return c.fail(3, "新手机号与原手机号相同");
		int r = code(c, mobile, 4, c.get("code"), 4, 4, 4);
		if (r != 0) return r;
		if (c.server.account(mobile) != null) return c.fail(5, "该手机号已注册");
		a.mobile = mobile;
		c.server.useCode(mobile, 4);
		return 0;
	}

	static int cancel(StubServer.Call c) {
		Account a = c.account();
		// The kind-5 code goes to the account's current phone. Once cancelled, the account is
		// skipped by byIdcard, and dropSessions ends its sessions.
		int r = code(c, a.mobile, 5, c.get("code"), 3, 3, 3);
		if (r != 0) return r;
		c.server.useCode(a.mobile, 5);
		a.cancelled = true;
		c.server.dropSessions(a.uid);
		return 0;
	}

	static int logout(StubServer.Call c) {
		// Keeps the session and only drops its uid, so the same sessionid carries on as anonymous.
		c.session.uid = 0;
		return 0;
	}

	static int deviceInfo(StubServer.Call c) {
		// Stores a copy of every parameter under the device, replacing what that device sent
		// before.
		c.server.devices.put(c.device, new java.util.HashMap<>(c.p));
		return 0;
	}

	static int updateCoor(StubServer.Call c) {
		Account a = c.account();
		a.lat = c.get("lat");
		a.lng = c.get("lng");
		String province = c.get("province");
		String city = c.get("city");
		// Coordinates and city are stored before the blocked-area test, so an update from a
		// blocked area is still recorded and only the reply fails.
		a.citycode = city;
		if (c.server.blockedAreas.contains(province) || c.server.blockedAreas.contains(city)) {
			return c.fail(4, c.server.blockedAreaNotice);
		}
		return 0;
	}

	/** PAY: makes an order (VIP for a year, or beans); nothing ever pays it here */
	static int addOrder(StubServer.Call c) {
		Account a = c.account();
		String ptype = c.get("ptype");
		String rtype = c.get("rtype");
		// Asking for VIP while already VIP fails with 4 and the message "vipstart|vipend".
		if ("1".equals(ptype) && "1".equals(a.vip)) return c.fail(4, a.vipstart + "|" + a.vipend);
		int money;
		String goods;
		if ("1".equals(ptype)) {
			money = 198;
			goods = "VIP会员一年";
		} else if ("2".equals(ptype) && c.get("beans").matches("[1-9]\\d{0,5}")) {
			// beans must be 1 to 999999 with no leading zero. money is that number and the goods
			// are ten times it, so beans=5 gives money 5 and "50像豆"; VIP always costs 198.
			money = Integer.parseInt(c.get("beans"));
			goods = money * 10 + "像豆";
		} else {
			return c.fail(5, "充值金额不正确");
		}
		if (!"1".equals(rtype) && !"2".equals(rtype)) return c.fail(5, "支付方式不正确");
		// A 14-digit local timestamp followed by six characters from server.token.
		String orderid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + c.server.token(6);
		JSONObject order = new JSONObject();
		order.put("orderid", orderid);
		order.put("uid", a.uid);
		order.put("rtype", rtype);
		order.put("ptype", ptype);
		order.put("goods", goods);
		order.put("descrip", goods);
		order.put("money", String.valueOf(money));
		order.put("state", "unpaid");
		c.server.orders.put(orderid, order);
		c.out.put("orderid", orderid);
		c.out.put("goods", goods);
		c.out.put("descrip", goods);
		c.out.put("money", String.valueOf(money));
		// The notify URL is this server's base plus the notify path, sent Base64-encoded.
		c.out.put("notify_url", Base64.getEncoder().encodeToString((c.base + "/V200/bill/notify/").getBytes(StandardCharsets.UTF_8)));
		return 0;
	}

	/** CHECKPAYSTATE: open channels, balances and the stored cash-out account (encrypted) */
	static int orderInfo(StubServer.Call c) throws Exception {
		Account a = c.account();
		c.out.put("alipay", 1);
		c.out.put("weixinpay", 1);
		c.out.put("beans", a.beans);
		c.out.put("hidden", c.server.wallet.payTip);
		// the red-packet balance and the cash-out account SENDCASHING bound (WalletApi)
		WalletApi.cashing(c);
		// Runs after WalletApi.cashing, so the reply never carries a "content" key, even if
		// cashing set one.
		c.out.remove("content");
		return 0;
	}
}
