/*
 * A clickable text span that, when tapped, can briefly highlight its own character range and then
 * opens its URL. Web paths go to BaseActivity.goUserAgreeMent with a JSON payload; any other
 * non-empty value goes to BaiduMobAdsControl.clickAdsGo. The highlight needs setTextView, setStart
 * and setEnd to be called first.
 */
package com.dallano.findyou.control;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.DynamicBean;

public class MyURLSpan extends ClickableSpan {

	private String mUrl;
	private int type;/*1，点击要加背景颜色，0不需要需要*/
	private DynamicControl dynamicControl;
	private DynamicBean dynamicBean;

	/**
	 * Target view and character range for the highlight; they are read only when type is 1.
	 */
	TextView textView;
	int start;
	int end;

	public MyURLSpan(DynamicControl dynamicControl,String url,DynamicBean dynamicBean,int type) {
		mUrl = url;
		this.dynamicBean = dynamicBean;
		this.type = type;
		this.dynamicControl = dynamicControl;
	}

	/**
	 * Skips the superclass call, so the span neither takes the link colour nor gets an underline.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	@Override
	public void onClick(final View widget) {
		try {
			// The view's text must be a SpannableString; otherwise the cast throws, the catch at
			// the end swallows it and the navigation is skipped too.
			if(type == 1){
				textView.setBackgroundDrawable(null);
				SpannableString spannableString = (SpannableString) (textView.getText());
				spannableString.setSpan(new BackgroundColorSpan(MyApplication.getApplication().getResources().getColor(R.color.my_list_item_select)),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(spannableString);
				View postView = widget;
				// After 500 ms a fully transparent span is laid over the same range and the item
				// background drawable is restored, which ends the highlight.
				postView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(textView==null){
							return;
						}
						SpannableString spannableString = (SpannableString) (textView.getText());
						spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#00ffffff")),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						textView.setText(spannableString);
						textView.setBackgroundResource(R.drawable.user_item_selecter);
					}
				},500);
			}
			MyLog.d("xiangxiang","mUrl = "+mUrl);
			// An empty URL stops here, so a tap only does the highlight.
			if(!TextUtils.isEmpty(mUrl)){
				/***************
				 * 有复制框的时候
				 * *************/
				if(dynamicControl!=null&&dynamicControl.isShowingCopy()){
					MyLog.d("xiangxiang","复制框显示中，返回不处理");
					return;
				}
				BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
				if (ImageUtils.isNetPath(mUrl)) {
					// Order matters: a dynamic from uid 119 opens with code 9 and no share option
					// even when its share flag is 1; otherwise share == 1 adds the share title,
					// content and picture and passes true.
					if (dynamicBean!=null && dynamicBean.getUid() == 119) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("loader_url",mUrl);
						BaseActivity.goUserAgreeMent(baseActivity, 9, false, jsonObject.toString());
					} else if (dynamicBean!=null && dynamicBean.getShare() == 1) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("loader_url", mUrl);
						jsonObject.put("sharetitle", dynamicBean.getSharetitle());
						jsonObject.put("sharecontent", dynamicBean.getSharecontent());
						jsonObject.put("shareimg", dynamicBean.getSharepic());
						BaseActivity.goUserAgreeMent(baseActivity, 6, true, jsonObject.toString());
					} else {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("loader_url", mUrl);
						BaseActivity.goUserAgreeMent(baseActivity, 6, false, jsonObject.toString());
					}
				}else{
					BaiduMobAdsControl.clickAdsGo(baseActivity,mUrl);
				}
			}
		}catch (Exception e){
			// Any exception, including one from a text view that was never set, is only printed.
			e.printStackTrace();
		}
	}

}
