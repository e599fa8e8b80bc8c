/*
 * Shows a red-packet page with a background image and a button that shares a link to WeChat
 * friends. goHappyRedPacketActivity passes a JSON string as the "object" extra, and onCreate
 * unpacks it into the share fields. showImage loads the background from a URL stored in
 * preferences under HAPPYBG, falling back to a bundled drawable. toShare repacks the share fields
 * into a ShareBean and hands it to SharePage.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.ShareBean;
import com.dallano.findyou.fragment.SharePage;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;

/**
 * 快乐红包activity
 */
public class HappyRedPacketActivity extends BaseActivity {
	
	/**
	 * Holds loader_url from the JSON and is only used as the fallback for shareurl; showImage's
	 * local url shadows it.
	 */
	String url = "";
	String shareimg = "";
	String sharecontent = "";
	String sharetitle = "";
	/**
	 * Stays null when no "object" extra arrives, unlike the other share fields, which start as
	 * empty strings.
	 */
	String shareurl;
	
	public static final String HAPPYBG="happy";
	
	/**
	 * @param context
	 * @param url_ 包含分享信息的JSON字符串
	 */
	public static void goHappyRedPacketActivity(Activity context,String url_) {
		// When Utils.isFastDoubleClick reports a rapid repeat, the method returns and nothing is
		// started.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, HappyRedPacketActivity.class);
		// With SINGLE_TOP, an instance already on top of the task is reused rather than stacked
		// again.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("object", url_);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getIntent().getExtras() != null) {
			String object = getIntent().getStringExtra("object");
			if(!TextUtils.isEmpty(object)){
				JSONObject json = JSON.parseObject(object);
				url = json.getString("loader_url");
				shareimg=json.getString("shareimg");
				
				sharecontent=json.getString("sharecontent");
				sharetitle=json.getString("sharetitle");
				shareurl=json.getString("shareurl");
				// An absent or empty shareurl falls back to loader_url, so a share still carries a
				// link.
				if(TextUtils.isEmpty(shareurl)){
					shareurl=url;
				}
			}
		}
		
		View view = LayoutInflater.from(this).inflate(R.layout.happy_red_packet_layout, null);
		addContentView(view);
		hideTabBar();
		setTopLeftViewListener();
		changeTopTitleColor(getResources().getColor(R.color.color_f94431));
		
		iv_happy_bg = (ImageView) findViewById(R.id.iv_happy_bg);
		findViewById(R.id.fl_share_icon_pyq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//点击朋友圈按钮
				toShare();
			}
		});
		
		showImage();
	}

	ImageView iv_happy_bg;
	private void showImage(){
		// The background URL comes from preferences, not from the intent JSON; an empty value
		// skips loading entirely.
		String url = PreferencesUtils.getValueByKey(this,HAPPYBG,"");
		if(!TextUtils.isEmpty(url)){
			ImageTools.displayImagePreload(url,new ImageTools.ImageLoaderListener() {
				@Override
				public void onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
					int bitmapW = bitmap.getWidth();
					int bitmapH = bitmap.getHeight();
					int screenW = DisplayUtil.getScreenMetrics(MyApplication.getApplication()).x;
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_happy_bg.getLayoutParams();
					layoutParams.width = screenW;
					// Scales to full screen width while keeping the aspect ratio: a 750x1334
					// bitmap on a 1080-wide screen gets 1080 / 750 * 1334 = 1920.96, truncated to
					// 1920.
					layoutParams.height = (int) (screenW  / (float) bitmapW * bitmapH);
					iv_happy_bg.setLayoutParams(layoutParams);
					iv_happy_bg.setImageBitmap(bitmap);
				}
				@Override
				public void onLoadStart(String imageUri, View view) {}
				@Override
				public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
					iv_happy_bg.setImageResource(R.drawable.happy_red_packet_bg);
				}
			});
		}else{
			iv_happy_bg.setImageResource(R.drawable.happy_red_packet_bg);
		}
	}
	
	public void toShare() {
		JSONObject shareJson=new JSONObject();
		shareJson.put("shareimg", shareimg);
		shareJson.put("shareurl", shareurl);
		// The share JSON uses the key "sharestr" for the content, and it is serialised and parsed
		// again to turn the map into a ShareBean.
		shareJson.put("sharestr", sharecontent);
		shareJson.put("sharetitle", sharetitle);
		shareJson.put("shareapp", 0);
		
		ShareBean bean = JSON.parseObject(shareJson.toString(), ShareBean.class);
		SharePage.shaerWxFriend(bean, this,true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Wrapped in try so a failure hiding the keyboard never interrupts resuming; the
			// exception is only printed.
			Utils.hideSoftInputDelayed(getWindow().getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
