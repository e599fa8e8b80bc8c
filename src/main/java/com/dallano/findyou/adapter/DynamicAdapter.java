/*
 * Builds the rows of a feed list of DynamicBean posts for a ListDynamicView, which is the source
 * of the whichView mode, the DynamicControl and the host BaseActivity. getItemViewType sorts each
 * position into one of four layouts: an ordinary post, a manager or third-party ad post, a top
 * banner ad, or a NativeUnifiedADData ad. getView then works out a second code, num, from that
 * type and binds through a BaseViewHolder. Field-backed state lives across rows: the StringBuffer
 * sb records which posts are expanded, and view tags cache the last bound picture, comment and
 * banner data so unchanged rows skip reloading. The static helpers loadNineGrid, setUrlSpan and
 * the two time formatters are public and carry no adapter state.
 */
package com.dallano.findyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.widget.AutoGridView;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.AdSelfBean;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.control.MyURLSpan;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.fragment.ListDynamicView;
import com.dallano.findyou.model.SendDynamic;
import com.dallano.findyou.multimageselect.ImagePagerActivity;
import com.dallano.findyou.picfinal.BrowseActivity2;
import com.dallano.findyou.ui.DynamicDetailActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.ExpandTextView;
import com.dallano.findyou.widget.HomeAdView;
import com.dallano.findyou.widget.ninegridlayout.NineGridLayout;
import com.dallano.findyou.widget.ninegridlayout.NineGridTestLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list by reference, since the constructor assigns it rather than copying,
	 * so changes made by the owner appear after a data-set refresh.
	 */
	private List<DynamicBean> list = new ArrayList<>();
	/**
	 * Most like cells the praise grid shows. With more than this many likes, the first 6 are shown
	 * plus one marker entry, which keeps the grid at exactly 7 cells.
	 */
	public static final int PRAISESMAXNUM = 7;
	BaseActivity baseActivity ;
	ListDynamicView listDynamicView;
	int width;

	/**
	 * Shared by every row, and holds the concatenated id+uid keys of expanded posts. getView looks
	 * a key up here to restore the expand state when a recycled view is rebound.
	 */
	StringBuffer sb = new StringBuffer();
	/**
	 * Made once per adapter and used by the video button on ordinary posts to call
	 * requestVideoMethod.
	 */
	OpenVideoControl control;

	/**
	 * Has to cover every value getItemViewType returns (0 to 3), so that ListView recycles each
	 * layout only into rows of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	@Override
	public int getItemViewType(int position) {
		// Only feed mode 0 mixes in ads, so every other mode always uses type 0.
		if(listDynamicView.whichView == 0) {
			try {
				DynamicBean dynamicBean = list.get(position);
				int state = dynamicBean.getService();
				long uid = dynamicBean.getUid();
				// Type 2, the banner, applies only to position 0, and only when the uid is
				// negative and the ads control already holds a head bean. A negative uid at any
				// other position falls through to the ad branch below.
				if(position==0&&uid<0&& listDynamicView.getBaiduMobAdsControl()!=null&& listDynamicView.getBaiduMobAdsControl().onLineBeanDynamicHead!=null){
					return 2;
				}else if(state == 1 || uid < 0){
					if(dynamicBean.getAdsBean()!=null&&dynamicBean.getAdsBean().getNativeUnifiedADData()!=null){
						return 3;
					}else{
						return 1;
					}

				}else{
					return 0;
				}
			}catch (Exception e){
				e.printStackTrace();
				return 0;
			}
		}else{
			return 0;
		}

	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	public DynamicAdapter(ListDynamicView baseActivity, List<DynamicBean> list,int whichView) {
		this.listDynamicView = baseActivity;
		this.baseActivity = baseActivity.getBaseActivity();
		this.list = list;
		this.width = DisplayUtil.getScreenMetrics(baseActivity.getBaseActivity()).x;
		this.control  = new OpenVideoControl(this.baseActivity);
	}
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DynamicBean. Callers that need the bean must read
		// the list.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			BaseViewHolder baseViewHolder = null;
			int anInt = getItemViewType(position);
			if (convertView == null) {
				if (anInt == 1) {
					convertView = LayoutInflater.from(baseActivity).inflate(R.layout.dynamic_manager_item, null);
				}else{
					// Type 0 inflates dynamic_other_item in mode 0 and dynamic_my_item in other
					// modes. Both layouts must expose the same view ids that the later binding
					// code looks up.
					if(listDynamicView.whichView == 0 && anInt==0) {
						convertView = LayoutInflater.from(baseActivity).inflate(R.layout.dynamic_other_item, null);
					}else{
						if(anInt == 0) {
							convertView = LayoutInflater.from(baseActivity).inflate(R.layout.dynamic_my_item, null);
						}else if(anInt == 2) {
							convertView = LayoutInflater.from(baseActivity).inflate(R.layout.near_item_adspoll, null);
						} else if(anInt == 3){
							convertView = LayoutInflater.from(baseActivity).inflate(R.layout.ad_layout_gdt, null);
						}
					}

				}
				baseViewHolder = new BaseViewHolder(convertView);
				convertView.setTag(baseViewHolder);
			} else {
				baseViewHolder = (BaseViewHolder) convertView.getTag();
			}
			// Guards against a list that shrank between getCount and this call: the inflated but
			// unbound view is returned.
			if(list.size()==0||position>=list.size()) {
				return convertView;
			}
			MyLog.e("positon = "+position);
			int service = list.get(position).getService();

			// banner ads (type 2) use the home ad view; every other type uses the dynamic item layout
			boolean isBannerAd = false;
			// num chooses the binding path. Example: type 1 with service 1 gives num 1 (manager
			// post), type 1 otherwise gives 2, type 3 gives 2 (both ads), type 2 gives 3 (banner),
			// and type 0 keeps 0 (ordinary post).
			int num = 0;
			if (anInt == 1) {

				if (service == 1) {
					num = 1;
				} else {
					num = 2;
				}

			} else if (anInt == 2) {
				isBannerAd = true;
				num = 3;
			}else if(anInt == 3){
				num = 2;
			}
			final DynamicBean item = list.get(position);
			// Every type except the banner shares the post layout and its view ids. The banner
			// uses only home_ad_view, in the final else branch.
			if (!isBannerAd) {

				if (baseViewHolder.getView(R.id.tv_manager_name) != null) {
					if(num == 1){
						baseViewHolder.setTextSize(R.id.tv_manager_name, 17);
					}else if(num == 2) {
						baseViewHolder.setTextSize(R.id.tv_manager_name, 15);
					}
				}
				// Reward views are reset to visible on each bind because recycled views may have
				// been hidden by an earlier row. The branches below hide them again where needed.
				if(baseViewHolder.getView(R.id.tv_reward_num)!=null) {
					baseViewHolder.getView(R.id.tv_reward_num).setVisibility(View.VISIBLE);
				}
				if(baseViewHolder.getView(R.id.iv_reward)!=null) {
					baseViewHolder.getView(R.id.iv_reward).setVisibility(View.VISIBLE);
				}
				if (listDynamicView.whichView == 0) {
					if(baseViewHolder.getView(R.id.tv_praise)!=null) {
						baseViewHolder.getView(R.id.tv_praise).setVisibility(View.VISIBLE);
						baseViewHolder.getView(R.id.tv_praise).setTag(item.getAtime());
					}
					// Comments are open unless isopen is exactly "0", so a null isopen counts as
					// open.
					boolean isComment = !"0".equals(item.getIsopen());

					// Manager posts show the bean title in orange, hide the time, the ad label and
					// the close button, and drive the ad and top badges from adv and istop.
					if (num == 1) {
						if(baseViewHolder.getView(R.id.iv_reward)!=null) {
							baseViewHolder.getView(R.id.iv_reward).setVisibility(View.INVISIBLE);
						}
						baseViewHolder.getView(R.id.tv_time).setVisibility(View.GONE);
						if(baseViewHolder.getView(R.id.tv_adv_left)!=null) {
							baseViewHolder.getView(R.id.tv_adv_left).setVisibility(View.GONE);
						}
						if(baseViewHolder.getView(R.id.btn_close_manager)!=null) {
							baseViewHolder.getView(R.id.btn_close_manager).setVisibility(View.GONE);
						}
						if (baseViewHolder.getView(R.id.tv_manager_name) != null) {
							baseViewHolder.setText(R.id.tv_manager_name, item.getTitle());
							baseViewHolder.setTextColor(R.id.tv_manager_name, baseActivity.getResources().getColor(R.color.orange));
						}
						if (item.getAdv() == 1) {
							baseViewHolder.getView(R.id.tv_adv).setVisibility(View.VISIBLE);
						} else {
							baseViewHolder.getView(R.id.tv_adv).setVisibility(View.GONE);
						}
						if(item.getIstop()==1) {
							baseViewHolder.getView(R.id.tv_zhiding).setVisibility(View.VISIBLE);
						}else{
							baseViewHolder.getView(R.id.tv_zhiding).setVisibility(View.GONE);
						}
						showZanNum(item, baseViewHolder);
						convertView.setClickable(false);

						if (isComment) {
							baseViewHolder.getView(R.id.ll_pinglun).setVisibility(View.VISIBLE);
						} else {
							baseViewHolder.getView(R.id.ll_pinglun).setVisibility(View.GONE);
						}
					} else if (num == 0) {
						if(baseViewHolder.getView(R.id.iv_reward)!=null) {
							// The reward button, and its dialog listener, is shown only when the
							// global user flag allows it. Otherwise it stays INVISIBLE so the row
							// layout keeps its spacing.
							if(User.getInstance().getShowRewardFlag()){
								baseViewHolder.getView(R.id.iv_reward).setVisibility(View.VISIBLE);
								baseViewHolder.getView(R.id.iv_reward).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(listDynamicView.getDynamicControl()!=null){
											listDynamicView.getDynamicControl().showRewardDialog(item,baseActivity, listDynamicView);
										}

									}
								});
							}else{
								baseViewHolder.getView(R.id.iv_reward).setVisibility(View.INVISIBLE);
							}

						}
						// Only the exact string "男" picks the man drawable. Any other value,
						// including null, shows the woman drawable.
						if ("男".equals(item.getSex())) {
							baseViewHolder.getView(R.id.tv_sex).setBackgroundResource(R.drawable.man);
						} else {
							baseViewHolder.getView(R.id.tv_sex).setBackgroundResource(R.drawable.woman);
						}
						baseViewHolder.setText(R.id.tv_sex, " " + item.getAge() + " ");
						baseViewHolder.setText(R.id.tv_marry, item.getMarry());
						String time = Utils.getOtherDynamicTime(item.getAtime());
						baseViewHolder.setText(R.id.tv_time, time);
						showZanNum(item, baseViewHolder);
						// State 1 posts show the HTML xtitle as a recommendation line with links
						// rewritten by setUrlSpan type 2, and hide the time. isopen then decides
						// between the ll_pinglun plus ll_xiaobian pair and ll_normal.
						if (item.getState() == 1) {
							baseViewHolder.getView(R.id.tv_recomment).setVisibility(View.VISIBLE);
							baseViewHolder.setText(R.id.tv_recomment, Html.fromHtml(item.getXtitle()));
							setUrlSpan(baseActivity,null,  (TextView) baseViewHolder.getView(R.id.tv_recomment),null,2);
							baseViewHolder.getView(R.id.tv_time).setVisibility(View.GONE);
							if (isComment) {
								baseViewHolder.getView(R.id.ll_pinglun).setVisibility(View.VISIBLE);
								baseViewHolder.getView(R.id.ll_xiaobian).setVisibility(View.VISIBLE);
								baseViewHolder.getView(R.id.ll_normal).setVisibility(View.GONE);
							} else {
								baseViewHolder.getView(R.id.ll_pinglun).setVisibility(View.GONE);
								baseViewHolder.getView(R.id.ll_normal).setVisibility(View.VISIBLE);
								baseViewHolder.getView(R.id.ll_xiaobian).setVisibility(View.GONE);
							}

						} else {
							baseViewHolder.getView(R.id.tv_recomment).setVisibility(View.GONE);
							baseViewHolder.getView(R.id.ll_pinglun).setVisibility(View.VISIBLE);
							baseViewHolder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
							baseViewHolder.getView(R.id.ll_normal).setVisibility(View.VISIBLE);
							baseViewHolder.getView(R.id.ll_xiaobian).setVisibility(View.GONE);
						}
						baseViewHolder.getView(R.id.iv_shipin).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								  // The video request is sent only when the current user's
								  // issincere is "1". Anyone else is sent to the photo-manager or
								  // author screen.
								  if("1".equals(User.getInstance().getIssincere())) {
									  OnLineBean onLineBean = new OnLineBean();
									  onLineBean.setUid(item.getUid());
									  onLineBean.setCid(item.getCid());
									  onLineBean.setFace(item.getFace());
									  control.requestVideoMethod(onLineBean);
								  }else{
								  	baseActivity.goMyPhotoManagerOrAuthorActivity();
								  }
							}
						});
						convertView.setClickable(false);
					} else if(num == 2) {

						if(baseViewHolder.getView(R.id.iv_reward)!=null) {
							baseViewHolder.getView(R.id.iv_reward).setVisibility(View.INVISIBLE);
						}
						baseViewHolder.getView(R.id.tv_adv).setVisibility(View.GONE);
						baseViewHolder.getView(R.id.tv_zhiding).setVisibility(View.GONE);
						baseViewHolder.getView(R.id.tv_time).setVisibility(View.GONE);
						baseViewHolder.getView(R.id.tv_content).setVisibility(View.VISIBLE);

						String xtitle="";
						String content = "";
						String face = "";

						String psize= "";
						// Ad posts fill title, content, face, psize and pics from one of three
						// sources: a self-run AdSelfBean, a TTFeedAd, or NativeUnifiedADData. The
						// values are then written back into the bean so the shared content and
						// picture code below can treat the ad as a post.
						if(item.getAdsBean().isMyAds()){

							final AdSelfBean adSelfBean = item.getAdsBean().getAdSelfBean();
							if("1".equals(adSelfBean.getIsshowtip())){
								baseViewHolder.getView(R.id.tv_adv_left).setVisibility(View.VISIBLE);
							}else{
								baseViewHolder.getView(R.id.tv_adv_left).setVisibility(View.GONE);
							}
							xtitle = adSelfBean.getTitle();
							content = adSelfBean.getContent();
							face = adSelfBean.getLogo();
							psize = adSelfBean.getIsize();
							// isize may hold several "W_H" entries separated by "|", and only the
							// first is kept. Example: "640_480|320_240" gives psize "640_480",
							// while a zero width or height clears psize. A malformed number throws
							// and hits the outer catch.
							if(!TextUtils.isEmpty(psize)){
								String[] ss = psize.split("\\|");
								final String[] split = ss[0].split("_");
								int currentWidth = Integer.parseInt(split[0]);
								int currentHeight = Integer.parseInt(split[1]);
								if(currentWidth!=0&&currentHeight!=0) {


									psize = currentWidth + "_" + currentHeight;
								}else{
									psize = "";
								}
							}else{
								psize ="";
							}

							item.setPics(adSelfBean.getImgs());
							convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									BaiduMobAdsControl.clickAds(baseActivity, adSelfBean, 0, 3);

								}
							});
							// The impression is counted only when MainActivity reports the feed
							// position as active, so off-screen binds are not counted.
							if(MainActivity.isDynamicPos()){
								BaiduMobAdsControl.advTongJi(adSelfBean.getId(), 0, 3);
							}
						}else{
							baseViewHolder.getView(R.id.tv_adv_left).setVisibility(View.VISIBLE);
							if(item.getAdsBean().getTtFeedAd()!=null){
								TTFeedAd ttFeedAd = item.getAdsBean().getTtFeedAd();
								xtitle = ttFeedAd.getTitle();
								content = ttFeedAd.getDescription();
								face = ttFeedAd.getIcon().getImageUrl();
								// Image mode 5 stores the marker "5" in pics and sizes psize as
								// the cover width by dynamic_ads_max_height. The picture section
								// further down checks that marker and embeds the ad's own view
								// instead of a grid.
								if(ttFeedAd.getImageMode()==5){
									psize = ttFeedAd.getVideoCoverImage().getWidth()+"_"+ baseActivity.getResources().getDimensionPixelSize(R.dimen.dynamic_ads_max_height);
									item.setPics(String.valueOf(5));
								}else if(ttFeedAd.getImageList()!=null&&ttFeedAd.getImageList().size()>0){
									List<TTImage> imageList = ttFeedAd.getImageList();
									psize = imageList.get(0).getWidth()+"_"+imageList.get(0).getHeight();
									StringBuffer sb= new StringBuffer();
									for (TTImage image : imageList) {
										sb.append(image.getImageUrl()+"|");
									}
									// The URLs are joined with a "|" after each one, and the final
									// character is cut off. Example: two images give "a|b|" and
									// then "a|b".
									item.setPics(sb.toString().substring(0, sb.length()-1));
								}
								AllMemberAdapter.bindTTView(convertView,item.getAdsBean().getTtFeedAd());
							}else if(item.getAdsBean().getNativeUnifiedADData()!=null){
								NativeUnifiedADData nativeUnifiedADData = item.getAdsBean().getNativeUnifiedADData();
								xtitle = nativeUnifiedADData.getTitle();
								content = nativeUnifiedADData.getDesc();
								face = nativeUnifiedADData.getIconUrl();
								// When the ad has no icon, its main image is used as the avatar
								// instead.
								if(TextUtils.isEmpty(face)){
									face =nativeUnifiedADData.getImgUrl();
								}
								psize = nativeUnifiedADData.getPictureWidth()+"_"+nativeUnifiedADData.getPictureHeight();
								if(nativeUnifiedADData.getImgList()!=null&&nativeUnifiedADData.getImgList().size()>0){
									List<String> imgList = nativeUnifiedADData.getImgList();
									StringBuffer sb= new StringBuffer();
									for (String image : imgList) {
										sb.append(image+"|");
									}
									item.setPics(sb.toString().substring(0, sb.length()-1));

								}else{
									item.setPics(nativeUnifiedADData.getImgUrl());
								}

								List<View> clickableViews = new ArrayList<>();
								//注意：这里关闭按钮不需要添加进去
								clickableViews.add(baseViewHolder.getView(R.id.dynamic_item_id));
								// The whole item view is registered as clickable inside the
								// NativeAdContainer, so a tap anywhere on the row goes to the ad
								// SDK.
								NativeAdContainer frameLayout = (NativeAdContainer) baseViewHolder.getView(R.id.fr_layout_id);
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
								nativeUnifiedADData.bindAdToView(baseActivity,frameLayout,params, clickableViews);

							}

						}
						item.setTitle(xtitle);
						baseViewHolder.setText(R.id.tv_manager_name, xtitle);
						baseViewHolder.setTextColor(R.id.tv_manager_name, baseActivity.getResources().getColor(R.color.comment_content_color));
						item.setContent(content);
						item.setFace(face);
						item.setPsize(psize);

						baseViewHolder.getView(R.id.ll_pinglun).setVisibility(View.GONE);
						if(baseViewHolder.getView(R.id.btn_close_manager)!=null){
							baseViewHolder.getView(R.id.btn_close_manager).setVisibility(View.VISIBLE);
							baseViewHolder.getView(R.id.btn_close_manager).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The listener captures this bind's position, so a delete uses
									// the index that was current when the row was last bound.
									listDynamicView.deleteBean(position);
								}
							});
						}

					}
					// Avatars are masked only for hidden authors, on recommended (state 1) posts,
					// when ischat is not 1. Every other case loads the sized face URL.
					if(item.getHidden()==1&&item.getIschat()!=1&&item.getState()==1){
						CommentListView.loadHiddenImage(item.getSex(), (ImageView) baseViewHolder.getView(R.id.headIv),0);
					}else{
						ImageTools.displayImage(baseActivity, ImageTools.getSizePath(item.getFace()), (ImageView) baseViewHolder.getView(R.id.headIv), 0);
					}
					// Ordinary posts always open the author's profile. Manager posts do so only
					// when click is 1, and all other rows clear clickability on the avatar.
					if (num == 0||(num==1&&item.getClick()==1)) {
						baseViewHolder.getView(R.id.headIv).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								OnLineBean onlineBean = DBHelperOnlineBean.loadFriend(item.getUid());
								// Overwrites the cached friend's face with the face on this post,
								// so the profile screen opens with the picture currently shown.
								if(onlineBean!=null&&item!=null) onlineBean.setFace(item.getFace());
								baseActivity.goOtherPersonPhoto(item.getUid()+"",onlineBean,5);
							}
						});
					}else {
						baseViewHolder.getView(R.id.headIv).setClickable(false);
					}
					if(num==2){
						// Ad rows tell the grid and the text view that they hold ads and hide the
						// play overlay. The else branch resets these flags because views are
						// recycled between ad and post rows.
						baseViewHolder.getView(R.id.fr_video_image).setClickable(false);
						((NineGridTestLayout)baseViewHolder.getView(R.id.nine_grid_layout)).setAds(true);
						if(baseViewHolder.getView(R.id.tv_content)!=null){
							((ExpandTextView)  baseViewHolder.getView(R.id.tv_content)).setAdv(true);
						}
						baseViewHolder.getView(R.id.play).setVisibility(View.GONE);
					}else {
						((NineGridTestLayout) baseViewHolder.getView(R.id.nine_grid_layout)).setAds(false);
						if (baseViewHolder.getView(R.id.tv_content) != null) {
							((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).setAdv(false);
						}
						baseViewHolder.getView(R.id.play).setVisibility(View.VISIBLE);
					}
					// The more menu shows only for logged-in users and never on ad rows.
					// setIvMoreOnClickListener routes manager posts and ordinary posts to
					// different dialogs.
					if (User.getInstance().getAutologin()&&num!=2) {
						baseViewHolder.getView(R.id.iv_more).setVisibility(View.VISIBLE);
						setIvMoreOnClickListener((ImageView) baseViewHolder.getView(R.id.iv_more), item, num);
					} else {
						baseViewHolder.getView(R.id.iv_more).setVisibility(View.INVISIBLE);
					}
					if (baseViewHolder.getView(R.id.iv_share) != null) {
						baseViewHolder.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								JSONObject object = new JSONObject();
								object.put("shareimg", item.getFpic());
								object.put("shareurl", item.getFurl());
								object.put("sharestr", item.getFcontent());
								object.put("sharetitle", item.getFtitle());
								if (!TextUtils.isEmpty(object.toString())) {
									InstanceUtils.getInstanceUtils().showShareDialog(baseActivity, baseActivity.getString(R.string.tuijian_friend), object.toString(), 1);
								}
							}
						});
					}

				} else if (listDynamicView.whichView == 1) {
					// Mode 1 shows the user's own posts. The text's bottom margin is 18dp without
					// pictures and 6dp with them, which spaces the text from the grid below.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).getLayoutParams();
					if (item.getPics() == null || "".equals(item.getPics())) {
						params.bottomMargin = DisplayUtil.dip2px(baseActivity, 18);
					} else {
						params.bottomMargin = DisplayUtil.dip2px(baseActivity, 6);
					}
					// Status 2 posts hide the more button for five minutes (300,000 ms) after
					// atime. Once that has passed, the bean is changed to status 6 and the button
					// shows, but no click listener is attached in this branch.
					if (item.getStatus() == 2) {
						if (System.currentTimeMillis() - item.getAtime() > 1000 * 60 * 5) {
							baseViewHolder.getView(R.id.iv_more).setVisibility(View.VISIBLE);
							item.setStatus(6);
						} else {
							baseViewHolder.getView(R.id.iv_more).setVisibility(View.GONE);
						}
					} else {
						baseViewHolder.getView(R.id.iv_more).setVisibility(View.VISIBLE);
						baseViewHolder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								listDynamicView.getDynamicControl().deleteDynamicDialog(baseActivity, item);
							}
						});
					}
					// Comment and reward counters show only for status 0. Any other status hides
					// them.
					if (item.getStatus() == 0) {
						baseViewHolder.getView(R.id.tv_comment_num).setVisibility(View.VISIBLE);
						baseViewHolder.getView(R.id.iv_comment).setVisibility(View.VISIBLE);
						if(baseViewHolder.getView(R.id.iv_reward)!=null) {
							baseViewHolder.getView(R.id.iv_reward).setVisibility(View.VISIBLE);
							baseViewHolder.getView(R.id.tv_reward_num).setVisibility(View.VISIBLE);
						}

					} else {
						baseViewHolder.getView(R.id.tv_comment_num).setVisibility(View.GONE);
						baseViewHolder.getView(R.id.iv_comment).setVisibility(View.GONE);
						if(baseViewHolder.getView(R.id.iv_reward)!=null) {
							baseViewHolder.getView(R.id.iv_reward).setVisibility(View.GONE);
							baseViewHolder.getView(R.id.tv_reward_num).setVisibility(View.GONE);
						}

					}
					baseViewHolder.setText(R.id.tv_comment_num, OtherPersonPhoto.getNumContent(item.getCmts()));
					int praise = item.getPraise();
					// Assumes the like list is non-null. With at most PRAISESMAXNUM entries, the
					// count is clamped to the list size. Example: praise 9 with 5 entries shows 5,
					// while 10 entries leave 9 untouched.
					int dzansNum = item.getDynamicZans().size();
					if (dzansNum <= DynamicAdapter.PRAISESMAXNUM) {
						if (praise > dzansNum) {
							praise = dzansNum;
						}
					}
					baseViewHolder.setText(R.id.tv_praise, OtherPersonPhoto.getZanContent(praise));
					baseViewHolder.setTextColor(R.id.tv_praise, baseActivity.getResources().getColor(R.color.zan_select_num_color));

					String myDynamicLeftTime = getMyDynamicLeftTime(item.getAtime());
					// The left-hand date is split on "-" in reverse order. With two parts, part 1
					// goes to head_time_one and part 0 to head_time_two. With three parts, all
					// three are reversed. Text without a dash, such as the today or yesterday
					// labels, fills only head_time_one.
					if (myDynamicLeftTime.contains("-")) {
						String[] split = myDynamicLeftTime.split("-");
						if (split.length == 2) {
							baseViewHolder.setText(R.id.head_time_one, split[1]);
							baseViewHolder.setText(R.id.head_time_two, split[0]);
							baseViewHolder.setText(R.id.head_time_three, "");
						} else if (split.length == 3) {
							baseViewHolder.setText(R.id.head_time_one, split[2]);
							baseViewHolder.setText(R.id.head_time_two, split[1]);
							baseViewHolder.setText(R.id.head_time_three, split[0]);
						}
					} else {
						baseViewHolder.setText(R.id.head_time_one, myDynamicLeftTime);
						baseViewHolder.setText(R.id.head_time_two, "");
						baseViewHolder.setText(R.id.head_time_three, "");
					}
					String localTime = getMyDynamicTime(item.getAtime());
					MyLog.d("xiangxiang", " pos = " + position + " atime = " + item.getAtime() + " localtime = " + localTime);
					baseViewHolder.setText(R.id.tv_time, localTime);
					showZanNum(item, baseViewHolder);
					if(baseViewHolder.getView(R.id.iv_reward)!=null){
						if(User.getInstance().getShowRewardFlag()){
							baseViewHolder.setText(R.id.tv_reward_num, OtherPersonPhoto.getNumContent(item.getReward()));
							baseViewHolder.getView(R.id.iv_reward).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DynamicDetailActivity.start(baseActivity, true, item.getId(),item.getUid(),1);
								}
							});
							baseViewHolder.getView(R.id.tv_reward_num).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DynamicDetailActivity.start(baseActivity, true, item.getId(),item.getUid(),1);
								}
							});
						}else{
							baseViewHolder.getView(R.id.iv_reward).setVisibility(View.INVISIBLE);
							baseViewHolder.getView(R.id.tv_reward_num).setVisibility(View.INVISIBLE);
						}

					}

				}
				// Only ordinary posts get comment listeners. Mode 0 opens the inline PUBLIC
				// comment window for this position, and other modes open the detail screen.
				if (num == 0) {
					baseViewHolder.getView(R.id.iv_comment).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyLog.d("xiangxiang", "showCommentWindow 2 ");
							if (listDynamicView.whichView == 0) {
								CommentConfig commentConfig = new CommentConfig();
								commentConfig.isDy = true;
								commentConfig.circlePosition = position;
								commentConfig.commentType = CommentConfig.Type.PUBLIC;
								listDynamicView.showCommentWindow(0, commentConfig);
							} else {
								DynamicDetailActivity.start(baseActivity, true, item.getId(),item.getUid(),1);
							}
						}
					});
					if (baseViewHolder.getView(R.id.tv_comment_num) != null) {
						baseViewHolder.getView(R.id.tv_comment_num).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyLog.d("xiangxiang", "showCommentWindow 2 ");
								if (listDynamicView.whichView == 0) {
									CommentConfig commentConfig = new CommentConfig();
									commentConfig.circlePosition = position;
									commentConfig.commentType = CommentConfig.Type.PUBLIC;
									listDynamicView.showCommentWindow(0, commentConfig);
								} else {
									DynamicDetailActivity.start(baseActivity, true, item.getId(),item.getUid(),1);
								}
							}
						});
					}

				}
				if (listDynamicView.whichView == 1) {
					loadNineGrid(this.baseActivity, item.getPics(), item.getPsize(),item.getNetPath(), item.getUid(),item.getId(), (NineGridTestLayout) baseViewHolder.getView(R.id.nine_grid_layout), (FrameLayout) baseViewHolder.getView(R.id.fr_video_image), (ImageView) baseViewHolder.getView(R.id.video_image), true);
				} else {
					// "5" in pics is the TTFeedAd video marker set above. The frame is sized from
					// psize by NineGridLayout.getSinglePoint, and any previous ad view is removed
					// before adding this ad's view.
					if (String.valueOf(5).equals(item.getPics())) {
						baseViewHolder.getView(R.id.fr_video_image).setVisibility(View.VISIBLE);
						FrameLayout frame = (FrameLayout) baseViewHolder.getView(R.id.fr_tt_adv_video);
						frame.setVisibility(View.VISIBLE);
						baseViewHolder.getView(R.id.nine_grid_layout).setVisibility(View.GONE);
						baseViewHolder.getView(R.id.video_image).setVisibility(View.GONE);
						baseViewHolder.getView(R.id.play).setVisibility(View.GONE);
						Point point = NineGridLayout.getSinglePoint(item.getPsize());
						ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();
						layoutParams.width = point.x;
						layoutParams.height = point.y;
						frame.setLayoutParams(layoutParams);
						  View adView = item.getAdsBean().getTtFeedAd().getAdView();
						  if(adView!=null){
							  frame.removeAllViews();
							  frame.addView(adView);
						  }

					} else {
						baseViewHolder.getView(R.id.fr_tt_adv_video).setVisibility(View.GONE);
						loadNineGrid(this.baseActivity, item.getPics(), item.getPsize(),item.getNetPath(), item.getUid(),item.getId(), (NineGridTestLayout) baseViewHolder.getView(R.id.nine_grid_layout), (FrameLayout) baseViewHolder.getView(R.id.fr_video_image), (ImageView) baseViewHolder.getView(R.id.video_image), false);
					}
				}
				// Content is read after the ad branch, because that branch has just written the ad
				// text into the bean.
				String content = item.getContent();
				((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).setOnExpandClickListener(new ExpandTextView.OnExpandClickListener() {
					@Override
					public void onExpandClick(int currentState) {
						try {
							// The key concatenates id and uid. State 1 records the post as
							// expanded, and any other state removes the key by rebuilding sb
							// without it.
							String juStr = "" + item.getId() + item.getUid();
							if(currentState == 1)
							sb.append(juStr);
							else sb = new StringBuffer(sb.toString().replace(juStr, ""));
							if(currentState == 0) {
								// On collapse, the first visible data position is found with list
								// headers subtracted in mode 0. If it is this row, setSelection
								// adds the headers back and scrolls the shrunken row to the top.
								int i = listDynamicView.friendListview.getFirstVisiblePosition() - (listDynamicView.whichView==0?listDynamicView.friendListview.getHeaderViewsCount():0);
								if(i<0)i = 0;
								MyLog.d("xiangxiang", "selectPos = "+i+" position = "+position);
									if (i == position) {
										if (listDynamicView.whichView == 0) {
											listDynamicView.friendListview.setSelection(position + listDynamicView.friendListview.getHeaderViewsCount());
										} else {
											listDynamicView.friendListview.setSelection(position);
										}

									}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				String juStr = "" + item.getId() + item.getUid();
				// Recovers the expand state for this post from the shared keys, 1 when expanded
				// and 0 otherwise, so recycling a view does not lose it.
				int j_state =sb.toString().contains(juStr)?1:0;

				// Manager and ad rows end binding after the text. Their long text is set in state
				// 2, and short text goes through showAdvert so that links become MyURLSpan.
				// Ordinary posts use the expand state directly and go on to likes and comments.
				if (num == 1 || num == 2){
					if (TextUtils.isEmpty(content)) {
						((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).setVisibility(View.GONE);
					} else {
						((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).setVisibility(View.VISIBLE);
						// Content longer than 500 by Utils.getContentLength is always set in state
						// 2, whatever the saved expand state.
						if (Utils.getContentLength(content) > 500) {
							((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).setText(item, 2, num, listDynamicView.getDynamicControl());
						} else {
							showAdvert(((ExpandTextView) baseViewHolder.getView(R.id.tv_content)), j_state, item,num);
						}
					}
					return convertView;
				}else{
					if (TextUtils.isEmpty(content)) {
						((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).setVisibility(View.GONE);
					} else {
						((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).setVisibility(View.VISIBLE);
						if (Utils.getContentLength(content) > 500) {
							((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).setText(item, 2, num, listDynamicView.getDynamicControl());
						} else {
							((ExpandTextView) baseViewHolder.getView(R.id.tv_content)).setText(item, j_state, num, listDynamicView.getDynamicControl());
						}
					}
				}
				List<DynamicZan> dynamicZans = item.getDynamicZans();
				List<CommentBean> commentBeansTmp = item.getCommentBeans();
				int dzansNum = dynamicZans != null ? dynamicZans.size() : 0;
				int commentBeansNum = 0;
				// Comments are counted only in mode 0 and only for state 0 posts. In every other
				// case commentBeansNum stays 0 and the comment list is hidden below.
				if (listDynamicView.whichView == 0) {
					if (commentBeansTmp != null&&item.getState() == 0) {
						commentBeansNum = commentBeansTmp.size();
					}

				}
				final List<CommentBean> commentBeans = commentBeansTmp;
				MyLog.d("xiangxiang", "whichView = " + listDynamicView.whichView + " position = " + position + " commentBeansNum = " + commentBeansNum + " dzansNum = " + dzansNum + " anim = " + item.getAnim());
				if(listDynamicView.whichView == 1) {
					baseViewHolder.getView(R.id.mydynamic_faild_linear).setVisibility(View.GONE);
				}
				// With no likes and no counted comments, the footer is hidden. The exception is a
				// mode 1 post whose status is neither 0 nor 2, which shows a failure row instead.
				if (commentBeansNum == 0 && dzansNum == 0) {
					if (listDynamicView.whichView == 1) {
						int state = item.getStatus();
						if (state == 0 || state == 2) {
							baseViewHolder.getView(R.id.ll_comment_body).setVisibility(View.GONE);
							baseViewHolder.getView(R.id.mydynamic_faild_linear).setVisibility(View.GONE);
						} else {
							baseViewHolder.getView(R.id.ll_comment_body).setVisibility(View.VISIBLE);
							baseViewHolder.getView(R.id.commentList).setVisibility(View.GONE);
							baseViewHolder.getView(R.id.grid_view_zan).setVisibility(View.GONE);
							baseViewHolder.getView(R.id.praise_comment_middle_xian).setVisibility(View.GONE);
							baseViewHolder.getView(R.id.mydynamic_faild_linear).setVisibility(View.VISIBLE);
							baseViewHolder.getView(R.id.mydynamic_faild_imageview).setVisibility(View.VISIBLE);
							// The failure text depends on the status: 3 and 5 pick a video or
							// picture wording by dtype 3, 10 and 12 have fixed texts, and any
							// other status keeps the tap-to-resend text.
							String failTextCause = "发送失败，点击重新发送";
							switch (state) {
								case 3:
									failTextCause = (item.getDtype() == 3) ? "发送失败，视频文件不存在" : "发送失败，图片文件不存在";
									break;
								case 5:
									failTextCause = (item.getDtype() == 3) ? "发送失败，视频中含违禁内容" : "发送失败，图片中含违禁内容";
									break;
								case 10:
									failTextCause = "发送失败，文字超过1200个字";
									break;
								case 12:
									failTextCause = "发送失败，视频文件过大";
									break;
							}
							baseViewHolder.setText(R.id.mydynamic_faild_textview, failTextCause);
							final int finalState = state;
							baseViewHolder.getView(R.id.mydynamic_faild_linear).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Resending is attempted only for statuses without a fixed
									// cause, and only after a network check and
									// DynamicControl.checkCommentPermission with code 4 succeed.
									if (finalState != 3 && finalState != 5 && finalState != 10 && finalState != 12) {
										if (!Utils.isNetworkAvailable(baseActivity)) {
											MyToast.makeText(baseActivity, baseActivity.getString(R.string.netstate_notavaible)).show();
										} else {
											if (DynamicControl.checkCommentPermission(baseActivity, 4)) {
												SendDynamic.getInstance().reSendDate(item, baseActivity);
											}
										}
									}
								}
							});

						}
					} else {
						baseViewHolder.getView(R.id.ll_comment_body).setVisibility(View.GONE);
					}

					// Clears the comment signature so that the next row bound into this recycled
					// view always rebuilds its comments.
					baseViewHolder.getView(R.id.commentList).setTag("");
					return convertView;
				}
				baseViewHolder.getView(R.id.ll_comment_body).setVisibility(View.VISIBLE);
				if (listDynamicView.whichView == 1) {
					if (commentBeansNum == 0 || dzansNum == 0) {
						baseViewHolder.getView(R.id.praise_comment_middle_xian).setVisibility(View.GONE);
					} else {
						baseViewHolder.getView(R.id.praise_comment_middle_xian).setVisibility(View.VISIBLE);
					}
					if (dzansNum == 0) {
						baseViewHolder.getView(R.id.grid_view_zan).setVisibility(View.GONE);
					} else {
						baseViewHolder.getView(R.id.grid_view_zan).setVisibility(View.VISIBLE);
						PraiseAdapter adapter;
						// Example: 10 likes give likes 0 to 5 plus a DynamicZan with sid -1, which
						// PraiseAdapter receives as the seventh cell.
						if (dzansNum > PRAISESMAXNUM) {
							List<DynamicZan> mydata = new ArrayList<>();
							for (int i = 0; i < 6; i++) {
								mydata.add(dynamicZans.get(i));
							}
							DynamicZan zan = new DynamicZan();
							zan.setSid(-1);
							mydata.add(zan);
							adapter = new PraiseAdapter(baseActivity, mydata, item);
						} else {
							adapter = new PraiseAdapter(baseActivity, dynamicZans, item);
						}
						MyLog.d("xiangxiang", "position = " + position + "显示赞 dzansNum = " + dzansNum);

						((AutoGridView) baseViewHolder.getView(R.id.grid_view_zan)).setAdapter(adapter);
					}
				}
				CommentListView commentlv = (CommentListView) baseViewHolder.getView(R.id.commentList);

				// 评论的listview
				if (commentBeansNum == 0) {
					commentlv.setVisibility(View.GONE);
					commentlv.setTag("");
					return convertView;
				} else {
					commentlv.setVisibility(View.VISIBLE);
					// Builds a signature from each comment's id, uid, face, hidden and ischat. A
					// row is rebuilt only when this differs from the signature stored in the
					// view's tag. Otherwise only updateStatus runs.
					StringBuffer tmpSb = new StringBuffer();
					for (CommentBean commentBean : commentBeans) {
						tmpSb.append("" + commentBean.getId());
						tmpSb.append("" + commentBean.getUid());
						tmpSb.append(commentBean.getFace());
						tmpSb.append("" + commentBean.getHidden());
						tmpSb.append("" + commentBean.getIschat());
					}
					String commentBeansTag = (String) commentlv.getTag();
					if (!tmpSb.toString().equals(commentBeansTag)) {
						commentlv.setTag(tmpSb.toString());
						if (listDynamicView.whichView == 1) {
							commentlv.setMyDynamic(true);
						} else {
							commentlv.setMyDynamic(false);
						}
						commentlv.setDatas(commentBeans);
					} else {
						commentlv.updateStatus();
						MyLog.d("xiangxiang", "不重新加载评论和回复布局");
					}
				}
				commentlv.setOnItemClickListener(new CommentListView.OnItemClickListener() {

					@Override
					public void onItemClick(int commentPostion) {
						MyLog.d("xiangxiang", "whichView = " + listDynamicView.whichView + " position = " + position);
						// commentBeans is the final copy captured at bind time, so commentPostion
						// indexes the list as it was when the row was bound.
						CommentBean bean = commentBeans.get(commentPostion);
						// In mode 1 only type 1 comments open a REPLY window. In mode 0, types 2
						// and 5 open a PUBLIC comment, and type 4 opens the wallet detail screen.
						if (listDynamicView.whichView == 1) {
							if (bean.getType() == 1) {
								CommentConfig config = new CommentConfig();
								config.circlePosition = position;
								config.commentPosition = commentPostion;
								config.commentType = CommentConfig.Type.REPLY;
								listDynamicView.showCommentWindow(0, config);
							}
						} else if (listDynamicView.whichView == 0) {
							if (bean.getType() == 2||bean.getType() == 5) {
								MyLog.d("xiangxiang", "showCommentWindow 3 ");
								CommentConfig commentConfig = new CommentConfig();
								commentConfig.circlePosition = position;
								commentConfig.commentType = CommentConfig.Type.PUBLIC;
								listDynamicView.showCommentWindow(0, commentConfig);
							}else if(bean.getType() == 4){
								BaseActivity.goWalletDetailActivity(baseActivity,1);
							}
						}
					}
				});
				commentlv.setOnItemHeadClickListener(new CommentListView.OnItemHeadClickListener() {

					@Override
					public void onItemClick(int index) {
						try {
							CommentBean commentBean = commentBeans.get(index);
							// For types 1 and 4 the person shown is sid, and for other types it is
							// uid. If that id equals the current user's id as a string, the user's
							// own page opens.
							long uid = commentBean.getType() == 1 || commentBean.getType() == 4 ? commentBean.getSid() : commentBean.getUid();
							if (User.getInstance().getUid().equals(uid + "")) {
								baseActivity.goMyPhotoManagerOrAuthorActivity();
							} else {
								OnLineBean onlineBean = DBHelperOnlineBean.loadFriend(uid);
								baseActivity.goOtherPersonPhoto(uid + "", onlineBean,5);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				commentlv.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
					@Override
					public void onItemLongClick(View view, int position) {
						try {
							CommentBean commentBean = commentBeans.get(position);
							// In mode 1, long-pressing a type 1 comment passes the list view and
							// true to showPopupCopy. All other comments get null and false.
							if (listDynamicView.whichView == 1 && commentBean.getType() == 1) {
								listDynamicView.getDynamicControl().showPopupCopy(baseActivity, listDynamicView, commentBean, view, true);
							} else {
								listDynamicView.getDynamicControl().showPopupCopy(baseActivity, null, commentBean, view, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				return convertView;
			}else{
			  // Banner rows get a full-width height from AllMemberAdapter.getTopSelfAdsHeight. The
			  // impression is counted on every bind, before any reload check.
			  HomeAdView homeAdView = (HomeAdView) baseViewHolder.getView(R.id.home_ad_view);
			  MyLog.e("homeAdView = "+ homeAdView);
			  if(homeAdView!=null){
			  	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeAdView.getLayoutParams();
				  layoutParams.height= AllMemberAdapter.getTopSelfAdsHeight();
				  layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				  homeAdView.setLayoutParams(layoutParams);
				  final AdSelfBean adSelfBean = item.getAdsBean().getAdSelfBean();
				  String BeforePics = (String) homeAdView.getTag();
				  BaiduMobAdsControl.advTongJi(adSelfBean.getId(),0,3);
				  // The tag holds the last image string. Pictures and the click listener are reset
				  // only when the strings differ or the images are empty; otherwise the existing
				  // rotation is restarted.
				  if(TextUtils.isEmpty(adSelfBean.getImgs())||!adSelfBean.getImgs().equals(BeforePics)) {
					  homeAdView.setIncrupt(true);
					  homeAdView.setPics(adSelfBean);
					  homeAdView.setTag(adSelfBean.getImgs());
					  homeAdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						  @Override
						  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							  BaiduMobAdsControl.clickAds(baseActivity,adSelfBean,position,3);
						  }
					  });
				  }else{
					  homeAdView.startADRotate();
					  MyLog.d("xiangxiang", "不重新加载广告轮播图");
				  }

			  }
				return convertView;
			}
		}catch (Exception e){
			e.printStackTrace();
			return convertView;
		}
	}

	private void setIvMoreOnClickListener(ImageView iv_more, final DynamicBean item, final int num) {
		iv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// num 1 and 2 go to the manager dialog along with num. Every other value goes to
				// the standard more dialog.
				if (num == 1 || num == 2) {
					listDynamicView.showMoreManagetDialog(item, num);
				} else {
					listDynamicView.showMoreDialog(item);
				}
			}
		});
	}

	/**
	 * Static so other screens can reuse it. pics is a "|"-separated path list or a video path,
	 * serverSize is a "W_H" size, and isSelf is passed through to the player.
	 */
	public static void loadNineGrid(final BaseActivity context, String pics,String serverSize,final String netOriginPath, final long uid, final long did,final NineGridTestLayout nineGridTestLayout, FrameLayout video_layout, final ImageView video_image,final boolean isSelf) {
		if (TextUtils.isEmpty(pics)) {
			nineGridTestLayout.setVisibility(View.GONE);
			video_layout.setVisibility(View.GONE);
		} else if (ImageUtils.isVideo(pics)) {
			video_layout.setVisibility(View.VISIBLE);
			nineGridTestLayout.setVisibility(View.GONE);
			video_image.setVisibility(View.VISIBLE);
			// The cover comes from the first "|" entry. The cover view is resized only when
			// getSinglePoint gives a non-zero size, at load start, so the frame is sized before
			// the bitmap arrives.
			String[] split = pics.split("\\|");
			final Point singlePoint = NineGridLayout.getSinglePoint(serverSize);
			final String url = ImageTools.getSizePath(split[0], -2, -2);
			ImageTools.displayImageHigh(context, url, video_image, 5, new ImageTools.ImageLoaderListener() {
				@Override
				public void onLoadStart(String imageUri, View view) {
					if(singlePoint.x!=0&&singlePoint.y!=0) {

						FrameLayout.LayoutParams glp = (FrameLayout.LayoutParams) video_image.getLayoutParams();
						glp.width = singlePoint.x;
						glp.height = singlePoint.y;
						video_image.setLayoutParams(glp);

					}
				}

				@Override
				public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

				}

				@Override
				public void onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

				}
			});

			video_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Rect position = new Rect();
					video_image.getGlobalVisibleRect(position);
					// A path starting with "/" is treated as a local file. It plays when the file
					// exists, and otherwise falls back to netOriginPath. Paths without the slash
					// play as given.
					if(pics.startsWith("/")) {
						if(new File(pics).exists()) {
							PlayVideoActivity.start(context, uid, did, pics, serverSize, position,isSelf);
						}else{
							PlayVideoActivity.start(context, uid, did, netOriginPath, serverSize, position,isSelf);
						}
					}else{
						PlayVideoActivity.start(context, uid, did, pics, serverSize, position,isSelf);
					}
				}
			});
		} else {
			nineGridTestLayout.setVisibility(View.VISIBLE);
			video_layout.setVisibility(View.GONE);
			String tag = (String) nineGridTestLayout.getTag();
			// The grid's tag caches the last pics string, so a recycled view with the same
			// pictures skips setUrlList.
			if(!TextUtils.isEmpty(tag)&&tag.equals(pics)){
				MyLog.d("xiangxiang", "不重新加载图片布局");
			}else{
				MyLog.e("positon =  pics = "+pics);
				nineGridTestLayout.setTag(pics);
				List<String> picsList = new ArrayList<>();
				String[] split = pics.split("\\|");
				for (int i = 0; i < split.length; i++) {
					picsList.add(split[i]);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A single picture gets a bottom margin of ninegrid_sapcing. Several pictures get
				// no margin.
				if(picsList.size()==1){
					layoutParams.setMargins(0,0,0,context.getResources().getDimensionPixelSize(R.dimen.ninegrid_sapcing));
				}else{
					layoutParams.setMargins(0,0,0,0);
				}
				nineGridTestLayout.setLayoutParams(layoutParams);
				nineGridTestLayout.setUrlList(picsList,serverSize,netOriginPath);
			}

			nineGridTestLayout.setOnItemClickListener(new NineGridTestLayout.OnItemClickListener() {
				@Override
				public void onItemClick(View itemView, int position, List<String> list, int left, int top) {
					ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(left, top);
					List<Rect> rectList = new ArrayList<Rect>();
					for (int i = 0; i < nineGridTestLayout.getChildCount(); i++) {
						Rect itemRect = new Rect();
						nineGridTestLayout.getChildAt(i).getGlobalVisibleRect(itemRect);
						int height = nineGridTestLayout.getChildAt(i).getHeight();
						//假如获得的rect高度小于item高度则修正
						if ((itemRect.bottom - itemRect.top) < height) {
							Point screenMetrics = DisplayUtil.getScreenMetrics(context);
							if (itemRect.top < screenMetrics.y / 4) {
								itemRect.top = itemRect.bottom - height;
							} else {
								itemRect.bottom = itemRect.top + height;
							}
						}
						rectList.add(itemRect);
					}
					// The rects of every grid child are passed on, so the browse screen receives
					// each picture's on-screen position together with the tapped index.
					BrowseActivity2.startActivity(context, itemView, list, netOriginPath, position, imageSize, rectList);

				}
			});
		}
	}

	private void showZanNum(final DynamicBean item, BaseViewHolder baseViewHolder) {
		if (listDynamicView.whichView == 0) {
			// anim 0 draws the count and icon. A non-zero anim hides tv_praise so an animation
			// running in DynamicControl.zanAnim is not overwritten by a rebind.
			if (item.getAnim() == 0) {
				int praise = item.getPraise();
				// A post the user has liked shows at least 1, so a stale count of 0 never displays
				// next to the selected icon.
				if (item.getIspraise() == 1) {
					if (praise == 0) {
						praise = 1;
					}
					((ImageView) baseViewHolder.getView(R.id.iv_ispraise)).setImageResource(R.drawable.dy_14_03);
					baseViewHolder.setTextColor(R.id.tv_praise, baseActivity.getResources().getColor(R.color.zan_select_num_color));
				} else {
					((ImageView) baseViewHolder.getView(R.id.iv_ispraise)).setImageResource(R.drawable.dy_01_03);
					baseViewHolder.setTextColor(R.id.tv_praise, baseActivity.getResources().getColor(R.color.zan_content_color));
				}
				baseViewHolder.setText(R.id.tv_praise, OtherPersonPhoto.getZanContent(praise));
			} else {
				baseViewHolder.getView(R.id.tv_praise).setVisibility(View.INVISIBLE);
			}
		}
		baseViewHolder.getView(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listDynamicView.whichView == 0) {
					listDynamicView.getDynamicControl().zanAnim(baseActivity, listDynamicView, (LinearLayout) v, item);
				} else if (listDynamicView.whichView == 1) {
					MyToast.makeText(baseActivity, baseActivity.getString(R.string.zan_self)).show();
				}
			}
		});
	}
	/**
	 * 显示评论内容
	 *
	 * @param expandTextView
	 * @param isContain
	 * @param dynamicBean
	 * @param num
	 */
	public void showAdvert(final ExpandTextView expandTextView, int isContain, final DynamicBean dynamicBean, final int num) {
		try {
			// Sets the text first, then rewrites link spans on the inner content view. Doing this
			// the other way round would lose the spans, because setText replaces them.
			expandTextView.setText(dynamicBean, isContain, num, listDynamicView.getDynamicControl());
			final TextView mContentText = expandTextView.getContentText();
			setUrlSpan(baseActivity, listDynamicView.getDynamicControl(), mContentText, dynamicBean, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void setUrlSpan(Context context,DynamicControl control,TextView mContentText, DynamicBean dynamicBean,int type) {
	    try{
		mContentText.setMovementMethod(LocalLinkMovementMethod.getInstance());
		CharSequence charSequence = mContentText.getText();
		// Runs only for Spannable text. Plain text, which holds no spans, is left as it is.
		if (charSequence instanceof Spannable) {
			int end = charSequence.length();
			Spannable spannable = (Spannable) mContentText.getText();
			URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);

			// clearSpans removes every span from the copy, including styling from Html.fromHtml.
			// Only the rebuilt MyURLSpan and colour spans, plus the emoji spans added next,
			// remain.
			ssb.clearSpans();// should clear old spans
			for (URLSpan urlSpan : urlSpans) {
				MyURLSpan myURLSpan = new MyURLSpan(control, urlSpan.getURL(),dynamicBean,type);
				myURLSpan.setTextView(mContentText);
				int start = spannable.getSpanStart(urlSpan);
				int stop = spannable.getSpanEnd(urlSpan);
				myURLSpan.setStart(start);
				myURLSpan.setEnd(stop);
				ssb.setSpan(myURLSpan, start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.user_color)), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Emoji codes are turned into image spans at size 22 on the same builder, after the
			// links are placed.
			ChatSmileParse.toFaceVertical2(context, ssb, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText, 22);
			mContentText.setText(ssb);
		}
    	}catch (Exception e){
	        e.printStackTrace();
	    }
	}
	/**
	 * A shared LinkMovementMethod that consumes ACTION_MOVE and passes all other actions to the
	 * parent, so tapping links still works.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		static LocalLinkMovementMethod sInstance;

		/**
		 * Created lazily under the class lock, so concurrent first calls share a single instance.
		 */
		public static synchronized LocalLinkMovementMethod getInstance() {
			if (sInstance == null)
				sInstance = new LocalLinkMovementMethod();
			return sInstance;
		}

		float lastyy;

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_MOVE:
					return true;

				default:
					return super.onTouchEvent(widget, buffer, event);
			}
		}
	}

	/**
	 * Produces the date label for the user's own posts: today, yesterday, or a date with the month
	 * written out. The result is "" when atime is 0.
	 */
	public static String getMyDynamicLeftTime(long atime) {
		String localTime = "";
		try {
			// A 10-digit value is treated as seconds and multiplied by 1000. Any other length is
			// used as milliseconds.
			if ((atime + "").length() == 10) {
				atime = atime * 1000;
			}
			if (atime != 0) {
				Calendar now = Calendar.getInstance();
				int hours = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				int seconds = now.get(Calendar.SECOND);
				// ms is the time elapsed since midnight. Example: at 10:30:00, ms = 37,800,000. A
				// post 2 hours old (7,200,000) counts as today, while a post 20 hours old
				// (72,000,000) is below ms + 86,400,000 = 124,200,000 and counts as yesterday.
				long ms = (hours * 3600 + minute * 60 + seconds) * 1000;
				long ms_now = now.getTimeInMillis();
				MyLog.d("xiangxiang", "ms_now = " + ms_now + " atime = " + atime + " ms = " + ms);
				long t1 = Math.abs(ms_now - atime);
				if (t1 >= 0) {
					if (t1 < ms) {
						localTime = "今天";
					} else if (t1 < ms + 86400000) {
						localTime = "昨天";
					} else {
						// Older posts compare the year from format 5 with the current year, using
						// format 9 for the same year and format 11 otherwise.
						String date = Utils.getTimeByMillis(atime, 5);
						String nowYear = now.get(Calendar.YEAR) + "";
						String s = "";
						if (!TextUtils.isEmpty(nowYear)) {
							if (nowYear.equals(date)) {
								s = Utils.getTimeByMillis(atime, 9);
							} else {
								s = Utils.getTimeByMillis(atime, 11);
							}
						} else {
							s = Utils.getTimeByMillis(atime, 11);
						}
						localTime = s;
						// "11月" and "12月" are replaced before "1月" and "2月". If the shorter key
						// ran first, "11月" would become "1一月".
						localTime = localTime.replace("11月", "十一月").replace("12月", "十二月").replace("1月", "一月").replace("2月", "二月").replace("3月", "三月").replace("4月", "四月").replace("5月", "五月").replace("6月", "六月").replace("7月", "七月").replace("8月", "八月").replace("9月", "九月").replace("10月", "十月");

					}

				} else {
					localTime = "";
				}
			} else {
				localTime = "";
			}
		} catch (Exception e) {
			// On any failure the label falls back to format 9 of the possibly converted atime.
			localTime = Utils.getTimeByMillis(atime, 9);
			e.printStackTrace();
		}

		return localTime;
	}
	/**
	 * Produces the relative time for the user's own posts: the "刚刚" text under a minute, minutes
	 * under an hour, hours after that, and format 10 for posts before today's midnight. The result
	 * is "" when atime is 0 or on failure.
	 */
	public static String getMyDynamicTime(long atime) {
		String localTime = "";
		try {
			if ((atime + "").length() == 10) {
				atime = atime * 1000;
			}
			if (atime != 0) {
				Calendar now = Calendar.getInstance();
				int hours = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				int seconds = now.get(Calendar.SECOND);
				long ms = (hours * 3600 + minute * 60 + seconds) * 1000;
				long ms_now = now.getTimeInMillis();
				MyLog.d("xiangxiang", "ms_now = " + ms_now + " atime = " + atime + " ms = " + ms);
				long t1 = Math.abs(ms_now - atime);
				// The today check uses the same since-midnight ms as getMyDynamicLeftTime, so a
				// post from late yesterday shows a formatted date, not hours.
				if (t1 < ms) {
					if(t1<60*1000){
						localTime = "刚刚";
					}else if(t1 < 60 * 60 * 1000){
						long l = Utils.toMinutes(t1);
						// Clamps to at least 1, so a difference just over 60,000 ms never reads as
						// 0 minutes.
						if(l<=0) l=1;
						localTime = (l ) + "分钟前";
					}else if(t1 < 24 * 60 * 60 * 1000){
						long l = Utils.toHours(t1);
						if(l<=0) l=1;
						localTime = (l) + "小时前";
					}
				} else{
					localTime = Utils.getTimeByMillis(atime, 10);
				}
			} else {
				localTime = "";
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return localTime;
	}


}
