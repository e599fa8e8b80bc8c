package com.dallano.findyou.ui.issincere;

/**
 * 认证页的状态刷新: 回到认证页 (拍照, 裁剪, 录视频之后) 时重新取认证信息, 各页显示服务器上的状态.
 */
public class UserCenter {

	/** 1: 认证页 */
	private int pageType;
	private boolean resumed;
	private final AuthorActivity activity;

	public UserCenter(AuthorActivity activity) {
		this.activity = activity;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	/** onResume: 第一次由 onCreate 的 loadAuthor 取过, 之后每次回到页面再取 */
	public void refresh() {
		if (pageType == 1 && resumed) {
			activity.requestAuthorInfo();
		}
		resumed = true;
	}
}
