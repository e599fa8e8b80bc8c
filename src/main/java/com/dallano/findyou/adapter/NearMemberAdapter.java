/*
 * Backs the nearby-members list by turning each OnLineBean into either a member row or one of
 * several ad rows. getItemViewType sorts each entry into a view type, and getView inflates the
 * matching layout, keeps a BaseViewHolder in the row's tag for reuse, and then binds that type's
 * data and click handlers. The adapter keeps the same list object its owner passed in, and takes
 * the hosting activity from the NearPersonView. Closing a row goes back through
 * nearPersonView.removeBean so the owner changes that list.
 */
package com.dallano.findyou.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.dallano.common.MyLog;
import com.dallano.common.amap.DistanceUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.AdSelfBean;
import com.dallano.findyou.bean.AdsBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.fragment.NearPersonView;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.HomeAdView;

import java.util.ArrayList;
import java.util.List;

public class NearMemberAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's own list object, so entries the
	 * owner adds or removes show up on the next getCount or getView.
	 */
	private List<OnLineBean> list = new ArrayList<OnLineBean>();
	/**
	 * View type for a real member row; values 1 to 6 from getItemViewType select the ad layouts
	 * inflated in getView.
	 */
	final int NORMAL = 0;
	BaseActivity baseActivity;
	NearPersonView nearPersonView;
	/**
	 * Smallest screen dimension in pixels, used in type 4 to scale a large ad image to the row
	 * width.
	 */
	int screenWidth;

	public NearMemberAdapter(NearPersonView nearPersonView, List<OnLineBean> list) {
		this.baseActivity = nearPersonView.getBaseActivity();
		this.nearPersonView = nearPersonView;
		this.list = list;
		screenWidth = DisplayUtil.getScreenMinWidth(baseActivity.getApplicationContext());
	}

	@Override
	public int getViewTypeCount() {
		// Must be larger than every value getItemViewType returns (0 to 6 here), because ListView
		// uses the type as an index into its recycled-view pools.
		return 8;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Any exception while classifying, for example an ad entry whose AdsBean is null, ends in
		// the NORMAL fallback at the bottom.
		try {
			OnLineBean bean = list.get(position);
			// Members carry a uid of 0 or more; a negative uid marks the entry as an ad wrapper.
			if (bean.getUid()>=0) {
				return NORMAL;
			}
			AdsBean adsBean = bean.getAdsBean();
			if (adsBean.isMyAds()) {
				// A self-run ad at position 0 gets the rotating banner layout (type 1); self-run
				// ads elsewhere share the small single-ad layout (type 3).
				if (position == 0) {
					return 1;
				}
				return 3;
			}else{
				// An entry with a NativeExpressADView is checked before any TTFeedAd, so it wins
				// if both are set.
				if (adsBean.getNativeExpressADView() != null){
					return 6;
				}else if (adsBean.getTtFeedAd() != null){
					TTFeedAd ttFeedAd = adsBean.getTtFeedAd();
					// Image mode picks the layout: 2 goes to the small ad row (3), 3 to the large
					// picture (4), 4 to the three-picture group (2), and 5 to video (5); any other
					// mode falls through and is drawn as a member row.
					if (ttFeedAd.getImageMode() == 2) {
						return 3;
					}else if (ttFeedAd.getImageMode() == 3) {
						return 4;
					}else if (ttFeedAd.getImageMode() == 4) {
						return 2;
					}else if (ttFeedAd.getImageMode() == 5) {
						return 5;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return NORMAL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder;
		View rowView = convertView;
		try {
			// The type is worked out once, because both inflating a new row and binding a reused
			// one depend on it.
			int type = getItemViewType(position);
			if (convertView == null) {
				switch(type) {
					case NORMAL:
						rowView = LayoutInflater.from(baseActivity).inflate(R.layout.useritem_large, null);
						break;
					case 1:
						rowView = LayoutInflater.from(baseActivity).inflate(R.layout.near_item_adspoll, null);
						break;
					case 2:
						rowView = LayoutInflater.from(baseActivity).inflate(R.layout.ad_layout_group_pic, null);
						break;
					case 3:
						rowView = LayoutInflater.from(baseActivity).inflate(R.layout.near_item_ads, null);
						break;
					case 4:
						rowView = LayoutInflater.from(baseActivity).inflate(R.layout.ad_layout_large_pic, null);
						break;
					case 5:
						rowView = LayoutInflater.from(baseActivity).inflate(R.layout.ad_layout_large_video, null);
						break;
					case 6:
						rowView = LayoutInflater.from(baseActivity).inflate(R.layout.ad_layout_gdt, null);
						break;
				}
				holder = new BaseViewHolder(rowView);
				rowView.setTag(holder);
			} else {
				// ListView only hands back a recycled row of the same view type, so the tag is the
				// holder made for this layout.
				holder = (BaseViewHolder) convertView.getTag();
			}
			String face = "";
			// Guards against a position past the end of the list if it shrank before this call.
			if (list.size() == 0 || position >= list.size()) {
				return rowView;
			}
			final OnLineBean item = list.get(position);
			// Captured as a string for the click handler, which opens the member page with it.
			final String uid = "" + item.getUid();
			switch(type) {
				case NORMAL:
					holder.getView(R.id.xb_img).setVisibility(View.GONE);
					holder.getView(R.id.chat_time_verity).setVisibility(View.GONE);
					holder.getView(R.id.add_friend).setVisibility(View.GONE);
					holder.getView(R.id.ll_timediff).setVisibility(View.GONE);
					holder.getView(R.id.chat_time).setVisibility(View.GONE);
					holder.getView(R.id.author_im).setVisibility(View.GONE);
					// The sex field holds "男" for male; every other value gets the woman icon.
					if ("男".equals(item.getSex())){
						holder.getView(R.id.sex).setBackgroundResource(R.drawable.man);
					}else{
						holder.getView(R.id.sex).setBackgroundResource(R.drawable.woman);
					}
					String edustr = "";
					holder.setText(R.id.tv_marry, "头像已认证");
					edustr = "职业:" + item.getVocation();
					holder.getView(R.id.sex).setVisibility(View.VISIBLE);
					holder.setText(R.id.sex, " "+item.getAge());
					holder.setText(R.id.education, item.getHeight() + " | " + item.getMarry());
					holder.setText(R.id.work, item.getEducation() + " | " + edustr);
					float USER_LAT = User.getInstance().getLat();
					float USER_LNG = User.getInstance().getLng();
					// Distance is measured from the current user's stored location; an empty
					// result shows the "distance unknown" label instead.
					String distance = DistanceUtils.getDistance(item.getLat(), item.getLng(), USER_LAT, USER_LNG);
					if (TextUtils.isEmpty(distance)){
						holder.setText(R.id.tv_distance, "距离未知");
					}else {
						holder.setText(R.id.tv_distance, distance);
					}
					TextView descripView = (TextView) holder.getView(R.id.liebiao_des);
					if (!TextUtils.isEmpty(item.getDescrip())) {
						// Text colour: sincere entries whose isvisible is not 2 and whose isnormal
						// is 1 take their colour from fstyle (1 normal, 2 the blocked colour, else
						// grey); sincere entries with another isnormal are grey; all others use
						// the blocked colour.
						if (item.getIssincere() == 1 && item.getIsvisible() != 2) {
							if (item.getIsnormal() == 1) {
								if (item.getFstyle() == 1) {
									descripView.setTextColor(baseActivity.getResources().getColor(R.color.descrip_isnormal_color));
								}else if (item.getFstyle() == 2) {
									descripView.setTextColor(baseActivity.getResources().getColor(R.color.descrip_pingbi_color));
								}else{
									descripView.setTextColor(baseActivity.getResources().getColor(R.color.glay));
								}
							} else {
								descripView.setTextColor(baseActivity.getResources().getColor(R.color.glay));
							}
						} else {
							descripView.setTextColor(baseActivity.getResources().getColor(R.color.descrip_pingbi_color));
						}
						descripView.setText(item.getDescrip());
					} else {
						descripView.setText("");
					}
					face = item.getFace();
					ImageView face_img = (ImageView) holder.getView(R.id.face);
					String url = ImageTools.getSizePath(face);
					// loadImage may swap the real face for a placeholder, depending on the
					// member's hidden and chat flags.
					loadImage(url, face_img, item);
					rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The handler runs later, so it checks again that the bound position
							// still exists in the list.
							if (list != null && position >= list.size()) {
								return;
							}
							baseActivity.goOtherPersonPhoto(uid, item, 5);
						}
					});
					break;
				case 1:
					final AdSelfBean adSelfBean = item.getAdsBean().getAdSelfBean();
					// 加广告
					final HomeAdView homeAdView = (HomeAdView) holder.getView(R.id.home_ad_view);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)homeAdView.getLayoutParams();
					// The banner height comes from AllMemberAdapter, so both member lists size
					// their top banner alike.
					layoutParams.height = AllMemberAdapter.getTopSelfAdsHeight();
					layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					homeAdView.setLayoutParams(layoutParams);

					// Reports a display of this self-run ad each time the row is bound.
					BaiduMobAdsControl.advTongJi(adSelfBean.getId(), 0, 2);
					// The banner's tag stores the image string it last loaded; if that matches,
					// only the rotation restarts and the pictures are not set again.
					String tag = (String) holder.getView(R.id.home_ad_view).getTag();
					if (!TextUtils.isEmpty(adSelfBean.getImgs()) && adSelfBean.getImgs().equals(tag)){
						homeAdView.startADRotate();
						MyLog.d("xiangxiang", "不重新加载广告轮播图");
					}else{
						homeAdView.setIncrupt(true);
						homeAdView.setPics(adSelfBean);
						homeAdView.setTag(adSelfBean.getImgs());
						homeAdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								BaiduMobAdsControl.clickAds(baseActivity, adSelfBean, position, 2);
							}
						});
					}
					// Clicks on the banner row itself do nothing; banner clicks go through the
					// item listener set above.
					rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					break;
				case 2:
					final TTFeedAd ttFeedAd = item.getAdsBean().getTtFeedAd();
					holder.setText(R.id.ad_content, ttFeedAd.getDescription());
					TextView adView = (TextView) holder.getView(R.id.iv_ads_group);
					// Alpha 100 of 255 makes the ad badge background partly see-through.
					adView.getBackground().setAlpha(100);
					List<TTImage> imgs = ttFeedAd.getImageList();
					// The three-picture layout is filled only when the ad supplies at least three
					// images.
					if (imgs != null && imgs.size() >= 3){
						ImageTools.displayImage(null, imgs.get(0).getImageUrl(), (ImageView) holder.getView(R.id.ad_img_one), 0);
						ImageTools.displayImage(null, imgs.get(1).getImageUrl(), (ImageView) holder.getView(R.id.ad_img_two), 0);
						ImageTools.displayImage(null, imgs.get(2).getImageUrl(), (ImageView) holder.getView(R.id.ad_img_three), 0);
					}
					// Passes the row and its feed ad to AllMemberAdapter.bindTTView.
					AllMemberAdapter.bindTTView(rowView, item.getAdsBean().getTtFeedAd());
					break;
				case 3:
					layoutParams = (RelativeLayout.LayoutParams) holder.getView(R.id.ll_ads_title).getLayoutParams();
					// Small ad rows get a fixed title height from the useritem_image_size
					// dimension.
					int height = (int) baseActivity.getResources().getDimension(R.dimen.useritem_image_size);
					layoutParams.height = height;
					layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					holder.getView(R.id.ll_ads_title).setLayoutParams(layoutParams);
					holder.getView(R.id.iv_ads_small).getBackground().setAlpha(100);
					if (item.getAdsBean().isMyAds()) {
						final AdSelfBean adSelfBean1 = item.getAdsBean().getAdSelfBean();
						if ("1".equals(adSelfBean1.getIsshowtip())) {
							holder.getView(R.id.iv_ads_small).setVisibility(View.VISIBLE);
						} else {
							holder.getView(R.id.iv_ads_small).setVisibility(View.GONE);
						}
						ImageTools.displayImageRounded(baseActivity, ImageTools.getSizePath(adSelfBean1.getLogo()), (ImageView) holder.getView(R.id.ads_face), 0);
						holder.setText(R.id.ads_title, adSelfBean1.getTitle());
						holder.setText(R.id.ads_content, adSelfBean1.getContent());
						rowView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BaiduMobAdsControl.clickAds(baseActivity, adSelfBean1, 0, 2);
							}
						});
						// The display report for a self-run ad is sent only while
						// MainActivity.isNearPos() is true.
						if (MainActivity.isNearPos()){
							BaiduMobAdsControl.advTongJi(adSelfBean1.getId(), 0, 2);
						}
					}else{
						TTFeedAd ttFeedAd1 = item.getAdsBean().getTtFeedAd();
						if(ttFeedAd1!=null){
							holder.getView(R.id.iv_ads_small).setVisibility(View.VISIBLE);
							// The feed ad's first image is used as the round logo.
							ImageTools.displayImageRounded(baseActivity, ttFeedAd1.getImageList().get(0).getImageUrl(), (ImageView) holder.getView(R.id.ads_face), 0);
							holder.setText(R.id.ads_title, ttFeedAd1.getTitle());
							holder.setText(R.id.ads_content, ttFeedAd1.getDescription());
							AllMemberAdapter.bindTTView(rowView, ttFeedAd1);
						}
					}
					break;
				case 4:
					String url1 = "";
					String des = "";
					int imgWidth = 0;
					int imgHeight = 0;
					TTFeedAd ttFeedAd3 = item.getAdsBean().getTtFeedAd();
					if (ttFeedAd3 != null){
						des = ttFeedAd3.getDescription();
						List<TTImage> imageList = ttFeedAd3.getImageList();
						if (imageList.size() > 0) {
							url1 = imageList.get(0).getImageUrl();
							imgWidth = imageList.get(0).getWidth();
							imgHeight = imageList.get(0).getHeight();
						}
					}
					ImageView imageView = (ImageView) holder.getView(R.id.ad_img);
					RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
					int mMaxHeight = (int) baseActivity.getResources().getDimension(R.dimen.useritem_image_size);
					// The height is scaled to keep the image's aspect ratio at screen width and
					// capped at three times the base height. For example, a 690x388 image on a
					// 1080 px screen gives (1080/690)*388 ≈ 607, and with an 80 px base height the
					// cap of 240 applies.
					if (imgWidth != 0 && imgHeight != 0){
						int realHeight = (int) ((screenWidth * 1f / imgWidth) * imgHeight);
						int realMaxHeight = mMaxHeight * 3;
						realHeight = realHeight > realMaxHeight ? realMaxHeight : realHeight;
						imgLayoutParams.height = realHeight;
					}else{
						imgLayoutParams.height = mMaxHeight;
					}
					imageView.setLayoutParams(imgLayoutParams);
					ImageTools.displayImage(null, url1, imageView, 0);
					holder.setText(R.id.ad_content, des);
					TextView adView3 = (TextView) holder.getView(R.id.iv_ads_large);
					adView3.getBackground().setAlpha(100);
					AllMemberAdapter.bindTTView(rowView, item.getAdsBean().getTtFeedAd());
					break;
				case 5:
					FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ad_video);
					final TTFeedAd targetAd = item.getAdsBean().getTtFeedAd();
					// The frame's tag holds the ad whose video it shows; for the same ad the video
					// view is not swapped in again and the ad is only rebound.
					if (frameLayout.getTag() == null || targetAd != (TTFeedAd)frameLayout.getTag()){
						frameLayout.setTag(targetAd);
						TextView adView5 = (TextView) holder.getView(R.id.iv_ads_video);
						adView5.getBackground().setAlpha(100);
						holder.setText(R.id.ad_content, targetAd.getDescription());
						View videoView = targetAd.getAdView();
						if (videoView != null) {
							frameLayout.removeAllViews();
							frameLayout.addView(videoView);
						}
						AllMemberAdapter.bindTTView(rowView, targetAd);
					}else{
						AllMemberAdapter.bindTTView(rowView, targetAd);
					}
					break;
				case 6:
					NativeExpressADView nativeExpressADView = item.getAdsBean().getNativeExpressADView();
					FrameLayout layout = (FrameLayout) holder.getView(R.id.fr_layout_id);
					// If this exact view is already the frame's child, it is left as is and not
					// rendered again.
					if (layout.getChildCount() > 0 && layout.getChildAt(0) == nativeExpressADView){
						//广告是同一个不需要重新加载
					}else{
						if (layout.getChildCount() > 0){
							layout.removeAllViews();
						}
						// An Android view can have only one parent, so the ad view is taken out of
						// any row that held it before it is added here.
						if (nativeExpressADView.getParent() != null){
							ViewGroup parentLayout = (ViewGroup)nativeExpressADView.getParent();
							parentLayout.removeView(nativeExpressADView);
						}
						layout.addView(nativeExpressADView);
						// render is called only after the view is attached to this frame.
						nativeExpressADView.render();
					}
					break;
			}
			// Only some layouts have a close button; when it is present, its click asks the owner
			// to remove the entry at this position.
			View closeView = holder.getView(R.id.btn_close);
			if (closeView != null){
				closeView.setVisibility(View.VISIBLE);
				closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nearPersonView.removeBean(position);
					}
				});
			}
			// Returning false leaves long presses unhandled by the row.
			rowView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rowView;
	}

	/**
	 * Members with hidden set to 1, issincere 1 and ischat not 1 get a placeholder chosen by sex
	 * in place of their photo; everyone else gets their rounded face image.
	 */
	private void loadImage(String url,ImageView imageView,OnLineBean lineBean){
		try{
			if (lineBean.getHidden()==1&&lineBean.getIssincere()==1&&lineBean.getIschat()!=1){
				CommentListView.loadHiddenImageRounded(lineBean.getSex(), imageView, 0);
			}else{
				ImageTools.displayImageRounded(baseActivity, url, imageView, 0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
