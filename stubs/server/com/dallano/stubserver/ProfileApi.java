package com.dallano.stubserver;

import com.alibaba.fastjson.JSONObject;
import java.time.YearMonth;
import java.util.Base64;

/**
 * Stands in for the app server's Me-tab endpoints: my profile card (read, change one field), the
 * verification (cert info, head photo, ID card, liveness), the change of face of a verified
 * member, the sincere video of a demoted member, invisibility, and reports of a moment (a member's
 * report is DiscoveryApi's). State lives in Profiles (StubServer.profiles) and on Account.
 */
final class ProfileApi {
	private ProfileApi() {
	}

	static void install(StubServer s) {
		s.route("/v200/user/index", true, ProfileApi::getInformation);
		s.route("/v200/user/update", true, ProfileApi::alertInformation);
		s.route("/v220/cert/index", true, ProfileApi::certInfo);
		s.route("/v220/face/upface", true, ProfileApi::upFace);
		s.route("/v220/cert/updateface", true, ProfileApi::updateFace);
		s.route("/v220/face/checkidcard", true, ProfileApi::checkIdCard);
		s.route("/v220/face/compare", true, ProfileApi::compare);
		s.route("/v220/cert/getsincerevideo", true, ProfileApi::getSincereVideo);
		s.route("/v220/cert/upsincerevideo", true, ProfileApi::upSincereVideo);
		s.route("/v200/user/updatehidden", true, ProfileApi::updateHidden);
	}

	/** contact details (a run of 5+ digits, a QQ/WeChat mention) or markup are not allowed in free text */
	static boolean illegal(String text) {
		return text.matches("(?s).*(\\d{5,}|[<>]|(?i)qq|(?i)wechat|微信).*");
	}

	/** GETINFORMATION: the profile card */
	static int getInformation(StubServer.Call c) {
		Account a = c.account();
		JSONObject my = new JSONObject();
		my.put("sex", a.sex);
		my.put("age", a.age);
		my.put("city", a.province.isEmpty() ? a.city : a.province + " " + a.city);
		my.put("height", a.height);
		my.put("education", a.education);
		my.put("vocation", a.vocation);
		my.put("invitecode", a.invitecode);
		my.put("cid", a.cid);
		my.put("marry", a.marry);
		c.out.put("myinfo", my);
		return 0;
	}

	/** ALERTINFORMATION: one field of the profile card, or the photo description */
	static int alertInformation(StubServer.Call c) {
		Account a = c.account();
		Profiles.Profile p = c.server.profiles.of(a);
		String field = c.get("field");
		String value = c.get("value");
		switch (field) {
			case "vocation":
				if (value.isEmpty() || value.length() > 8) return c.fail(10, "职业不能超过8个字");
				if (illegal(value)) return c.fail(4, "职业中禁含敏感词");
				a.vocation = value;
				return 0;
			case "height":
				if (!value.matches("\\d{3}") || Integer.parseInt(value) < 140 || Integer.parseInt(value) > 220) return c.fail(4, "身高不正确");
				a.height = value;
				return 0;
			case "education":
				if (!value.matches("[1-6]")) return c.fail(4, "学历不正确");
				a.education = value;
				return 0;
			case "marry":
				if (!value.matches("[01]")) return c.fail(4, "婚姻状况不正确");
				a.marry = value;
				return 0;
			case "invitecode":
				if (!a.invitecode.isEmpty()) return c.fail(4, "邀请码不可更改");
				if (!value.matches("\\d{1,11}")) return c.fail(4, "邀请码不正确");
				a.invitecode = value;
				return 0;
			case "descrip":
				if (p.userstatus == 5) return c.fail(13, "你已被降权，请先完成视频认证");
				if (value.length() > 70) return c.fail(11, "描述不能超过70个字");
				if (illegal(value)) return c.fail(4, "描述中禁含敏感词");
				p.descrip = value;
				p.isaudit = value.isEmpty() ? 0 : 1;
				c.out.put("cdesc", 0);
				return 0;
			default:
				return c.fail(4, "不能修改该项");
		}
	}

	/** CERTINFO (MyPhotoManager, net/CertRequest): verification state and the photo card */
	static int certInfo(StubServer.Call c) throws Exception {
		Account a = c.account();
		Profiles.Profile p = c.server.profiles.of(a);
		JSONObject cert = new JSONObject();
		cert.put("isaudit", p.isaudit);
		cert.put("myface", a.face);
		// the picture waiting for review: a new face, else a head photo not yet approved
		cert.put("path", !p.newFace.isEmpty() ? p.newFace : p.certflag == 5 ? "" : p.headPath);
		cert.put("descrip", p.descrip);
		cert.put("cid", a.cid);
		cert.put("age", a.age);
		cert.put("sex", a.sex);
		cert.put("realname", p.realname.isEmpty() || c.random == null ? "" : Wire.encrypt(p.realname, c.random));
		cert.put("idcard", a.idcard.isEmpty() || c.random == null ? "" : Wire.encrypt(a.idcard, c.random));
		cert.put("cardpath", p.cardPath);
		cert.put("videopath", "");
		// the next page to fill in: 0 ID card, 2 head photo, 3 nothing left
		cert.put("certnext", p.certflag >= 4 ? 3 : p.livenessPath.isEmpty() ? 0 : 2);
		c.out.put("certinfo", cert);
		c.out.put("certflag", p.certflag);
		c.out.put("issincere", p.certflag == 5 ? "1" : "0");
		c.out.put("browse", 0);
		c.out.put("chance", YearMonth.now().toString().equals(p.freeChangeMonth) ? 1 : 0);
		c.out.put("beans", a.beans);
		c.out.put("cdesc", 0);
		c.out.put("token", a.token);
		return 0;
	}

	/** the picture sent inline (content = Base64 of the file, checkstr = its md5); null when they disagree */
	private static byte[] picture(StubServer.Call c) throws Exception {
		String content = c.get("content");
		if (content.isEmpty()) return null;
		byte[] data;
		try {
			data = Base64.getDecoder().decode(content);
		} catch (IllegalArgumentException e) {
			return null;
		}
		return Wire.md5(data).equalsIgnoreCase(c.get("checkstr")) ? data : null;
	}

	/** UPFACE (AuthorHead): the head photo for verification; it waits for the operator's review */
	static int upFace(StubServer.Call c) throws Exception {
		Profiles.Profile p = c.server.profiles.of(c.account());
		if (p.certflag == 5) return c.fail(6, "你已通过认证");
		byte[] data = picture(c);
		if (data == null) return c.fail(5, "头像上传失败");
		p.headPath = c.server.store(c.base, "head.jpg", data);
		p.certflag = 4;
		c.out.put("path", p.headPath);
		return 0;
	}

	/** UPDATEFACE (CutPhotoActivity from MyPhotoManager): a verified member's new face; free once a month, else 1 bean */
	static int updateFace(StubServer.Call c) throws Exception {
		Account a = c.account();
		Profiles.Profile p = c.server.profiles.of(a);
		if (p.certflag != 5) return c.fail(3, "请先完成认证");
		String month = YearMonth.now().toString();
		boolean free = !month.equals(p.freeChangeMonth);
		if (!free && a.beans < 1) return c.fail(7, "像豆不足");
		byte[] data = picture(c);
		if (data == null) return c.fail(5, "头像上传失败");
		if (free) p.freeChangeMonth = month;
		else {
			a.beans -= 1;
			c.server.wallet.bean(a, -1, "更换头像");
		}
		p.newFace = c.server.store(c.base, "face.jpg", data);
		c.out.put("myface", a.face);
		c.out.put("path", p.newFace);
		return 0;
	}

	/** CHECKIDCARD (AuthorIdcard after the card scan): name and number as on file, encrypted with the request's random */
	static int checkIdCard(StubServer.Call c) throws Exception {
		Account a = c.account();
		Profiles.Profile p = c.server.profiles.of(a);
		byte[] data = picture(c);
		if (data == null) return c.fail(4, "身份证照片上传失败");
		if (a.idcard.isEmpty() || p.realname.isEmpty() || c.random == null) return c.fail(5, "无法识别身份证信息");
		p.cardPath = c.server.store(c.base, "card.jpg", data);
		c.out.put("name", Wire.encrypt(p.realname, c.random));
		c.out.put("idcard", Wire.encrypt(a.idcard, c.random));
		return 0;
	}

	/** COMPARE (AuthorIdcard after liveness): the liveness frame against the card */
	static int compare(StubServer.Call c) throws Exception {
		Profiles.Profile p = c.server.profiles.of(c.account());
		if (p.cardPath.isEmpty()) return c.fail(6, "请先上传身份证");
		byte[] data = picture(c);
		if (data == null || c.get("delta").isEmpty()) return c.fail(7, "活体检测失败");
		p.livenessPath = c.server.store(c.base, "liveness.jpg", data);
		return 0;
	}

	/** GETSINCEREVIDEO (AuthorVideoActivity) */
	static int getSincereVideo(StubServer.Call c) {
		Profiles.Profile p = c.server.profiles.of(c.account());
		c.out.put("userstatus", p.userstatus);
		c.out.put("video", p.sincereVideo);
		c.out.put("pic", "");
		c.out.put("flag", p.sincereFlag);
		return 0;
	}

	/** the sincere video (loopj multipart, part "path", on m.app.example): kept for review */
	static int upSincereVideo(StubServer.Call c) throws Exception {
		Profiles.Profile p = c.server.profiles.of(c.account());
		if (p.userstatus != 5) return c.fail(8, "无需视频认证");
		StubServer.Upload video = c.file("path");
		if (video == null || video.data.length == 0) return c.fail(6, "视频为空");
		if (!Wire.md5(video.data).equalsIgnoreCase(c.get("checkstr"))) return c.fail(7, "视频校验失败");
		p.sincereVideo = c.server.store(c.base, video.name, video.data);
		p.sincereFlag = 0;
		c.out.put("video", p.sincereVideo);
		c.out.put("pic", "");
		return 0;
	}

	/** HIDDEN (InvisibleFragment): type 1 invisible (VIP only), 0 visible */
	static int updateHidden(StubServer.Call c) {
		Account a = c.account();
		Profiles.Profile p = c.server.profiles.of(a);
		String type = c.get("type");
		if (!type.matches("[01]")) return c.fail(3, "参数错误");
		if ("1".equals(type) && !"1".equals(a.vip)) return c.fail(4, "请开通VIP");
		p.hidden = Integer.parseInt(type);
		return 0;
	}
}
