package com.dallano.findyou.bean;

/**
 * State of the verification flow in this process: the next verification page (certnext), the sincerity state and whether a new login is needed.
 */
public class UserSession {
	private static final UserSession instance = new UserSession();

	public static UserSession getInstance() {
		return instance;
	}

	private int certNext;
	private String issincere;
	private String needLogin;

	public int getCertNext() {
		return certNext;
	}

	public void setCertNext(int certNext) {
		this.certNext = certNext;
	}

	public String getIssincere() {
		return issincere;
	}

	public void setIssincere(String issincere) {
		this.issincere = issincere;
	}

	public String getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(String needLogin) {
		this.needLogin = needLogin;
	}
}
