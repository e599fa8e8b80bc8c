/*
 * Shows a self-run ad carousel. setPics splits an AdSelfBean's pipe-separated image URLs into one
 * inflated page per URL, hands the pages to a ViewPager through AdSelfAdapter, and adds one
 * indicator dot per distinct image. When there is more than one page, a Handler posts a delayed
 * message that advances the pager by one item and reposts itself until stopADRotate sets
 * isStopThread. Every page selection updates the dots and restarts the delay. Clicks on a page go
 * to an optional AdapterView.OnItemClickListener with the image's index, and setIncrupt can keep
 * parents from stealing touches.
 */
package com.dallano.findyou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dallano.common.ImageUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.AdSelfAdapter;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AdSelfBean;
import com.dallano.findyou.utils.ImageTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播控件，内部使用ViewPager
 */
public class HomeAdView extends LinearLayout {
	Context context;
	ViewPager vpAd;
	LinearLayout llIndexContainer;
	/**
	 * Pages given to the adapter. It holds each image once, or twice when there are 2 to 4 images,
	 * so its size can be larger than the number of dots.
	 */
	private List<View> ivList = new ArrayList<>();
	private ViewPager.OnPageChangeListener pageChangeListener;
	private static final int TYPE_CHANGE_AD = 0;
	public boolean isStopThread = false;
	List<String> tongjilist = new ArrayList<>();
	/**
	 * Milliseconds between automatic page advances.
	 */
	long delayed = 3000L;
	private final MyHandler mHandler = new  MyHandler(this);
	int atype;
	public void setAtype(int atype){
		this.atype = atype;
	}
	
    public HomeAdView(Context context) {
        super(context);
        init(context);
    }

    public HomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

	public void init(Context context){
		this.context = context;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout directly to this LinearLayout, so
		// the pager and the dot container are looked up inside it.
		View view = layoutInflater.inflate(R.layout.ads_viewpager_layout, this);
		vpAd = (ViewPager) view.findViewById(R.id.vp_ad);
		llIndexContainer = (LinearLayout) view.findViewById(R.id.ll_index_container);
	}
	
	/**设置广告图片*/
	public void setPics(final AdSelfBean adSelfBean){
		// An empty or null image string returns before anything is cleared, so the previous pages,
		// dots and rotation stay as they were.
		if(TextUtils.isEmpty(adSelfBean.getImgs())){
			return;
		}
		// URLs are separated by '|', which must be escaped because split takes a regex; for
		// example 'a.jpg|b.gif' gives two pages.
		String[] pics = adSelfBean.getImgs().split("\\|");
		tongjilist.clear();
		ivList.clear();
		int count = pics.length;
		for(int i=0;i<count;i++){//添加图片组
			View iv = createImageView(pics[i], adSelfBean.getIsshowtip(), i);
			ivList.add(iv);
		}
		// With 2 to 4 images the list is filled a second time, so 3 images give 6 pages. The
		// copies reuse index i, so clicks on them report the same 0..count-1 positions.
		if(count>1 && count<5){//判断添加图片数量不是太多，适当在添加重复图片
			for(int i=0;i<count;i++){
				View iv = createImageView(pics[i], adSelfBean.getIsshowtip(), i);
				ivList.add(iv);
			}
		}
		
		AdSelfAdapter adSelfAdapter = new AdSelfAdapter(context, ivList);
		vpAd.setAdapter(adSelfAdapter);
		// This checks the page count, while the dots and the listener get count, the number of
		// distinct images; a single image hides the dots and starts no rotation.
		if(ivList.size()>1){//判断图片显示做相应设置
			llIndexContainer.setVisibility(View.VISIBLE);
			addIndicatorImageViews(count,adSelfBean.getId());
			setViewPagerChangeListener(count,adSelfBean.getId());
			startADRotate();
		}else{
			llIndexContainer.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Inflates one ad page, wires its click, starts loading its image through Glide and sets the
	 * ad tip. Any exception is printed, and the method returns whatever view was inflated so far,
	 * or null.
	 */
	private View createImageView(String imgurl, String isshowtip,final int pos){
		View view = null;
		try {
			view = LayoutInflater.from(getContext()).inflate(R.layout.ads_img, null);
			ImageView ivTurning = (ImageView) view.findViewById(R.id.image);
			TextView adsIcon = (TextView) view.findViewById(R.id.ads_icon);
			ivTurning.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			ivTurning.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onItemClickListener != null){
						// pos is the index within pics, not the pager position, and the listener
						// receives null as its AdapterView.
						onItemClickListener.onItemClick(null, v, pos, v.getId());
					}
				}
			});
			// GIF URLs load as animated GifDrawables at high priority; other URLs go through
			// ImageTools' bitmap loader with the path built from sizes -1, -1.
			if(ImageUtils.isGif(imgurl)){
				ImageTools.getGlideGif(MyApplication.getApplication().getApplicationContext(), imgurl, 0).priority(Priority.HIGH).listener(new RequestListener<GifDrawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
						// setTag resolves to the enclosing HomeAdView, so a failed load marks the
						// whole control, not the page. Returning false leaves Glide's own failure
						// handling in place.
						setTag("");
						return false;
					}

					@Override
					public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
						return false;
					}
				}).into(ivTurning);
			}else {
				ImageTools.displayImageHigh(MyApplication.getApplication().getApplicationContext(), ImageTools.getSizePath(imgurl, -1, -1), ivTurning, 0, new ImageTools.ImageLoaderListener() {
					@Override
					public void onLoadStart(String url, View view) {

					}

					@Override
					public void onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

					}

					@Override
					public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
						setTag("");
					}
				});
			}
			// Alpha 100 out of 255 makes the tip's background translucent.
			adsIcon.getBackground().setAlpha(100);
			// '1' shows the tip, any other non-empty value hides it, and an empty or null value
			// keeps the layout's default visibility.
			if(!TextUtils.isEmpty(isshowtip)){
				if("1".equals(isshowtip)){
					adsIcon.setVisibility(View.VISIBLE);
				}else{
					adsIcon.setVisibility(View.GONE);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return view;
	}
	
	/** 初始化指示器 * @param count */
	private void addIndicatorImageViews(int count,String id) {
		// Rebuilds the dots from scratch so their number matches the latest setPics. The first dot
		// starts selected at full alpha and the rest at 120. Each dot is a square sized from
		// gudie_view_width with a 20 px left margin.
		llIndexContainer.removeAllViews();// 清空
		// 添加指示器图片
		LinearLayout.LayoutParams params = new LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.gudie_view_width),
				getResources().getDimensionPixelSize(R.dimen.gudie_view_width));
		params.setMargins(20, 0, 0, 0);
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.selector_guide_bg);// 信息点的背景
			if (i == 0) {
				iv.getBackground().setAlpha(255);
				iv.setSelected(true);
			}else{
				iv.getBackground().setAlpha(120);
				iv.setSelected(false);
			}
			iv.setLayoutParams(params);
			llIndexContainer.addView(iv);// 循环一次添加一个图片到线性布局中
		}
	}
	
	/** 给ViewPager添加状态改变的监听 */ 
	private void setViewPagerChangeListener(final int size,final String id) {
		// Removing the previous listener keeps a single listener whose size matches the current
		// image count across repeated setPics calls.
		if (pageChangeListener != null) {
			vpAd.removeOnPageChangeListener(pageChangeListener);
		}
		vpAd.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					if(ivList == null || ivList.size()<=0){
						return;
					}
					// Maps the pager position onto a distinct image: with 3 images and 6 pages,
					// position 4 selects dot 1.
					position = position%size;
					for(int i=0;i<size;i++){
						
						if(i == position){
							llIndexContainer.getChildAt(i)
							.getBackground().setAlpha(255);
							llIndexContainer.getChildAt(i).setSelected(true);
						}else{
							llIndexContainer.getChildAt(i)
							.getBackground().setAlpha(120);
							llIndexContainer.getChildAt(i).setSelected(false);
						}
					}
					// Restarting here cancels any pending advance and waits a full delay again, so
					// a manual swipe is not followed at once by an automatic one.
					startADRotate();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/** * 启动广告自动轮播 */ 
    public void startADRotate() {
    	// A single page has nothing to rotate to.
    	if(ivList==null || ivList.size()<=1){
    		return;
    	}
		isStopThread = false;
		
		if (!isStopThread) {
			// Removing the pending message before sending resets the countdown instead of queuing
			// a second advance.
			mHandler.removeMessages(TYPE_CHANGE_AD);
			mHandler.sendEmptyMessageDelayed(TYPE_CHANGE_AD, delayed);
		}
	}

	/**
	 * 停止广告自动轮播
	 */
	public void stopADRotate() {
		try {
			// Setting the flag also keeps handleMessage from reposting after its current advance.
			if (!isStopThread) {
				isStopThread = true;
				if (mHandler != null) {
					mHandler.removeMessages(TYPE_CHANGE_AD);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	AdapterView.OnItemClickListener onItemClickListener;
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 分发触摸事件，需要时阻止父布局拦截。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When enabled, every event passing through this view asks the parent chain not to
		// intercept, so swipes reach the pager even inside a scrolling parent.
		if(incrupt){//禁止父布局拦截触摸事件
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	boolean incrupt;
	public void setIncrupt(boolean incrupt){
		this.incrupt = incrupt;
	}

	static class MyHandler extends Handler {
		/**
		 * A weak reference keeps queued messages from holding the view in memory; once the view is
		 * collected, messages are ignored.
		 */
		WeakReference<HomeAdView> mActivity;

		MyHandler(HomeAdView activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				HomeAdView theActivity = mActivity.get();
				if (theActivity == null){
					return;
				}
				switch (msg.what) {
				case TYPE_CHANGE_AD:

					// Moving to the next item triggers onPageSelected, which updates the dots.
					theActivity.vpAd.setCurrentItem(theActivity.vpAd.getCurrentItem() + 1);// 切换到下一个页面
					if (!theActivity.isStopThread) {// 如果不停的话
						theActivity.mHandler.sendEmptyMessageDelayed(TYPE_CHANGE_AD, theActivity.delayed);// 间隔delayed毫秒切换下一页
					}
					break;
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

}
