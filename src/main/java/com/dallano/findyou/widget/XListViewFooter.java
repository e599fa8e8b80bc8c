package com.dallano.findyou.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "load more" row under the lists. States: 0 hidden, 1 loading, 2 more can be loaded,
 * 3 everything loaded, 4 loading failed (tap to retry), 5 no more members, 6 no more people
 * nearby.
 */
public class XListViewFooter extends LinearLayout {

	private final ProgressBar progressBar;
	private final TextView textView;
	private int state = -1;

	public XListViewFooter(Context context) {
		this(context, null);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(14);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = pad / 2;
		addView(textView, textParams);
		setState(2);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		setVisibility(VISIBLE);
		progressBar.setVisibility(state == 1 ? VISIBLE : GONE);
		textView.setVisibility(VISIBLE);
		switch (state) {
			case 0:
				progressBar.setVisibility(GONE);
				textView.setVisibility(GONE);
				break;
			case 1:
				textView.setText("正在加载...");
				break;
			case 3:
				textView.setText("已经全部加载完毕");
				break;
			case 4:
				textView.setText("加载失败，点击重试");
				break;
			case 5:
				textView.setText("没有更多会员了");
				break;
			case 6:
				textView.setText("附近的人已全部加载");
				break;
			default:
				textView.setText("上拉加载更多");
				break;
		}
	}

	/**
	 * The "everything loaded" text with the count: size friends (whichView 0) or size requests.
	 */
	public void setFinishFullText(int whichView, int size) {
		setState(3);
		textView.setText(whichView == 0 ? "共" + size + "位好友" : "共" + size + "条好友验证");
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	/**
	 * The short-video lists have a dark background: white spinner.
	 */
	public void setIsk(boolean isk) {
		progressBar.setIndeterminateTintList(isk ? ColorStateList.valueOf(Color.WHITE) : null);
	}
}
