/*
 * Copies the AuthorThree page's authorActivity reference when built; later changes to that field
 * are not seen here.
 */
package com.dallano.findyou.ui.issincere;

/**
 * AuthorThree 页的宿主认证界面，AuthorThree.onDestroy 时清空，避免页面销毁后还持有界面。
 */
class ActivityHolder {
	AuthorActivity activity;

	ActivityHolder(AuthorThree authorThree) {
		this.activity = authorThree.authorActivity;
	}
}
