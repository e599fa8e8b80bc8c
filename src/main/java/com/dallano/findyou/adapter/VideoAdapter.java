/*
 * Binds a staggered two-column grid of video cards and ad cards, plus a status item that shows
 * loading or an error. setTypeMapNotify must run after the list changes. It reads each entry's
 * cover size through getPoint and fills typeMap, which getLayoutIndex uses to pick each position's
 * view type. onBindData sizes each card by that type and fills either the user layout or the ad
 * layout, where a uid containing "-" marks an ad. The status item's root is cached in ll, so
 * loadStatue and errStatue can switch it between progress and an error notice, and tapping it
 * calls the ReLoadListener.
 */
package com.dallano.findyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.AdsBean;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.fragment.VideoListFragment;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.GlideRoundTransformCenterCrop;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VideoAdapter extends SwrapEasyRVAdapter<MarryBean.VUser> {
	private List<MarryBean.VUser> list = new ArrayList<MarryBean.VUser>();
	VideoListFragment nearPersonView;
	/**
	 * Maps a list position to its view type (SS, LL or MI); only setTypeMapNotify writes it, so a
	 * position it has not yet covered has no entry.
	 */
	Hashtable<Integer, Integer> typeMap = new Hashtable<Integer, Integer>();
	// item view types by cover shape: SS wider than tall, LL taller than wide, MI square
	public static int SS = 0, LL = 2, MI = 3;
	BaseActivity baseActivity;
	/**
	 * Screen size with 4dp taken off the width; half of point.x is the card width used in
	 * onBindData.
	 */
	Point point;
	int imageWidth;

	/**
	 * Current state of the status item, LOAD_STATU or ERR_STATU; onBindData reapplies it each time
	 * that item is bound.
	 */
	int statu = 0;
	int LOAD_STATU = 0;
	int ERR_STATU = 1;
	/**
	 * Root of the most recently bound status item, kept so loadStatue and errStatue can change it
	 * without a rebind; it stays null until that item is first bound.
	 */
	LinearLayout ll;
	ReLoadListener reLoadListener = null;
	/**
	 * Set through setIsK; when true, the status texts and the progress indicator are drawn in
	 * white.
	 */
	boolean isk;

	public VideoAdapter(Context context, List<MarryBean.VUser> list,
						int... layoutResIds) {
		super(context, list, layoutResIds);
		this.list = list;
		// The cast requires the context to be a BaseActivity, and any other context throws
		// ClassCastException here; its goOtherPersonPhoto is used when the head image is tapped.
		this.baseActivity = (BaseActivity) context;
		point = DisplayUtil.getScreenMetrics(baseActivity);
		point.x = point.x - DisplayUtil.dip2px(context, 4);
		imageWidth = DisplayUtil.getScreenMetrics(context.getApplicationContext()).x / 2;

	}

	@Override
	public int getLayoutIndex(int postion, MarryBean.VUser vuser) {
		// A null or empty list yields type 1, the status item; otherwise the type comes from
		// typeMap, so setTypeMapNotify must already have covered this position.
		if (list == null || list.size() == 0) {
			return 1;
		}
		return typeMap.get(postion);
	}

	@Override
	void setFoot(EasyRVHolder holder) {
		ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
		// Makes the footer span both grid columns instead of sitting in one.
		if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
			StaggeredGridLayoutManager.LayoutParams layoutParams1 = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
			layoutParams1.setFullSpan(true);
		}
	}

	/**
	 * Parses a size string of the form width_height, so "720_1280" gives (720, 1280). Empty input
	 * returns (0, 0), which setTypeMapNotify maps to LL. Any parse failure, such as a missing part
	 * or a non-number, returns (1, 2).
	 */
	public static PointF getPoint(String psize) {
		PointF point = new PointF();
		try {
			if(TextUtils.isEmpty(psize)){
				return  point;
			}
			String[] psizes = psize.split("_");
			point.x = Integer.parseInt(psizes[0]);
			point.y = Integer.parseInt(psizes[1]);
		} catch (Exception e) {
			point.x = 1;
			point.y = 2;
			e.printStackTrace();
		}
		return point;
	}

	public void setTypeMapNotify(boolean isNotify) {
		for (int i = 0; i < list.size(); i++) {
			MarryBean.VUser user = list.get(i);
			PointF point = new PointF();
			// Ad entries get a fixed 2x2 size, so they always use the square MI layout.
			if (user.getUid().contains("-")) {
				point.x = 2;
				point.y = 2;
			} else {
				point = getPoint(user.getPsize());
			}

			int index = 0;
			// x == 0, which an empty psize produces, leaves index at 0, the LL layout. For
			// example, "1280_720" has y < x, giving index 1 and SS, while "720_1280" gives index 0
			// and LL.
			if (0 == point.x) {

			} else {
				if (point.y == point.x) {
					index = 2;
				} else if (point.y > point.x) {
					index = 0;
				} else {
					index = 1;
				}
			}
			if (index == 2) {
				typeMap.put(i, MI);
			} else if (index == 1) {
				typeMap.put(i, SS);
			} else {
				typeMap.put(i, LL);
			}
		}
		// Pass false when the caller will notify the adapter itself.
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	@Override
	protected void onBindData(EasyRVHolder holder, final int position,
							  final MarryBean.VUser item) {
		try {
			if (holder.getItemViewType() == SS
					|| holder.getItemViewType() == LL
					|| holder.getItemViewType() == MI) {
				int padding = DisplayUtil.dip2px(baseActivity, 6);
				// Only this 4dp value takes effect, and it is split as half on each side of the
				// card.
				padding = DisplayUtil.dip2px(baseActivity, 4);
				RelativeLayout content = holder.getView(R.id.content);
				//是否是广告
				boolean isAdv = false;
				if (item.getUid().contains("-")) {
					isAdv = true;
				} else {
					isAdv = false;
				}

				// Example: a 1080px screen at density 3 gives point.x = 1068, so the width is 534.
				// LL height is 534 / 0.75 = 712, SS height is 1068 / 3 = 356, and MI height is 534
				// / 6 * 5 = 445, with the integer division done first.
				final int layoutParamsW = point.x / 2;
				int layoutParamsH = (int) (point.x / 2 / 0.75);

				String url = "";
				if (isAdv) {

					AdsBean adsBean = item.getAdsBean();
					// Only the app's own ads supply an image URL here; other ads keep an empty
					// url.
					if (adsBean.isMyAds()) {
						url = adsBean.getAdSelfBean().getImgs();
					}

				} else {
					url = item.getVpic();
				}
				if (holder.getItemViewType() == LL) {
					layoutParamsH = (int) (point.x / 2 / 0.75);
				} else if (holder.getItemViewType() == SS) {
					layoutParamsH = point.x / 3;
				} else if (holder.getItemViewType() == MI) {
					layoutParamsH = layoutParamsW / 6 * 5;

				}
				if (content != null
						&& content instanceof RelativeLayout) {
					StaggeredGridLayoutManager.LayoutParams layoutParams = null;
					// An existing params object is resized in place, and a new one is created only
					// when the view has none; the cast requires the card to sit in a
					// StaggeredGridLayoutManager.
					if (content.getLayoutParams() != null) {
						layoutParams = (StaggeredGridLayoutManager.LayoutParams) content
								.getLayoutParams();
						layoutParams.width = layoutParamsW;
						layoutParams.height = layoutParamsH;
					} else {
						layoutParams = new StaggeredGridLayoutManager.LayoutParams(
								layoutParamsW,
								layoutParamsH);
					}
					content.setLayoutParams(layoutParams);
					content.setPadding(padding / 2, padding / 2, padding / 2,
							padding / 2);
				}

				final ImageView img = holder.getView(R.id.img);
				final TextView iv_ads = holder.getView(R.id.iv_ads);
				if (!isAdv) {

					holder.setVisible(R.id.tv_renqi, View.GONE);
					holder.setVisible(R.id.ll_bottom, true);
					holder.setVisible(R.id.img_play, true);
					ImageTools.displayImageRounded(baseActivity, ImageTools.getSizePath(url,-2,-2), img, 0);
					ImageView headImage = null;
					headImage = (ImageView) holder.getView(R.id.iv_head);
					// A hidden profile shows a sex-based placeholder face unless ischat is 1.
					if (item.getHidden() == 1 && item.getIschat() != 1) {
						String sex = item.getSex();
						CommentListView.loadHiddenImageRounded(sex, headImage, 0);
					} else {
						String headUrl;
						// For the logged-in user's own entry, the face is taken from the User
						// singleton instead of the list item.
						if (User.getInstance().getAutologin() && item.getUid().equals(User.getInstance().getUid())) {
							headUrl = User.getInstance().getFace();
						} else {
							headUrl = item.getFace();
						}

						ImageTools.displayImageRounded(baseActivity, ImageTools.getSizePath(headUrl), headImage, 12);
					}
					// Only the exact value "男" selects the man badge; any other value, null
					// included, shows the woman badge.
					if ("男".equals(item.getSex())) {
						holder.getView(R.id.tv_sex).setBackgroundResource(
								R.drawable.man);
					} else {
						holder.getView(R.id.tv_sex).setBackgroundResource(
								R.drawable.woman);
					}
					holder.setText(R.id.tv_sex, " " + item.getAge() + " ");
					holder.setText(R.id.tv_renqi, "人气 " + item.getVotenum());
					String location = item.getPlace();
					holder.setText(R.id.tv_p, TextUtils.isEmpty(location) ? baseActivity.getString(R.string.location_noknow) : location);
					if (isk) {
						holder.getView(R.id.tv_n).setVisibility(View.GONE);
						holder.setText(R.id.tv_n, item.getPraise() + "");
					} else {
						holder.getView(R.id.tv_n).setVisibility(View.GONE);
					}

					iv_ads.setVisibility(View.GONE);
					holder.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							baseActivity.goOtherPersonPhoto(item.getUid(), 5);
						}
					});
				} else {
					holder.setVisible(R.id.tv_renqi, View.GONE);
					ImageTools.getGlide(baseActivity,ImageTools.getSizePath(url, -1, -1),0).
							transform(new GlideRoundTransformCenterCrop(DisplayUtil.dip2px(mContext, 4))).into(img);
					holder.setVisible(R.id.ll_bottom, false);
					holder.setVisible(R.id.img_play, false);
					// Sets the ad label's background alpha to 100 out of 255.
					iv_ads.getBackground().setAlpha(100);
					if (item.getAdsBean().isMyAds()) {
						// The app's own ads show the label only when isshowtip is "1", while other
						// ads always show it; advTongJi runs on every bind of an own ad.
						if ("1".equals(item.getAdsBean().getAdSelfBean().getIsshowtip())) {
							iv_ads.setVisibility(View.VISIBLE);
						} else {
							iv_ads.setVisibility(View.GONE);
						}
						BaiduMobAdsControl.advTongJi(item.getAdsBean().getAdSelfBean().getId(), 0, 4);
					} else {
						iv_ads.setVisibility(View.VISIBLE);
					}

				}
			} else if (holder.getItemViewType() == 1) {
				ll = (LinearLayout) holder.getView(R.id.ll_content);
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (reLoadListener != null) {
							reLoadListener.reload();
						}

					}
				});
				if(isk){
					ProgressBar pb = ll.findViewById(R.id.pb);
					TextView pbTv = ll.findViewById(R.id.pb_tv);
					pbTv.setTextColor(Color.WHITE);
					pb.setIndeterminateDrawable(baseActivity.getResources().getDrawable(R.drawable.progressbar_style_xml_color_white));
				}
				// Rebinding restores whichever state loadStatue or errStatue last recorded.
				if (statu == LOAD_STATU) {
					loadStatue();
				} else {
					errStatue();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public EasyRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		EasyRVHolder holder = super.onCreateViewHolder(parent, viewType);
		return holder;
	}

	/**
	 * Records the error state. If a status item has been bound, it shows the notice text and hides
	 * the progress block pbl; otherwise the state is applied on the next bind.
	 */
	public void errStatue() {
		statu = ERR_STATU;
		if (ll != null) {
			TextView tv = ll.findViewById(R.id.tv_noti);
			tv.setVisibility(View.VISIBLE);
			if (isk) {
				tv.setTextColor(Color.WHITE);
			}
			ll.findViewById(R.id.pbl).setVisibility(View.GONE);
		}
	}

	/**
	 * The reverse of errStatue: it hides the notice and shows the progress block.
	 */
	public void loadStatue() {
		statu = LOAD_STATU;
		if (ll != null) {
			ll.findViewById(R.id.tv_noti).setVisibility(View.GONE);
			LinearLayout pbl = ll.findViewById(R.id.pbl);
			pbl.setVisibility(View.VISIBLE);
			if(isk){
				ProgressBar pb = ll.findViewById(R.id.pb);
				TextView pbTv = ll.findViewById(R.id.pb_tv);
				pbTv.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Callback fired when the user taps the status item.
	 */
	public interface ReLoadListener {
		void reload();
	}

	public void setReLoadListener(ReLoadListener reLoadListener) {
		this.reLoadListener = reLoadListener;
	}

	public void setIsK(boolean k) {
		this.isk = k;
	}
}
