/*
 * getView inflates the large layout on screens at least 720 px wide, reuses the holder through the
 * view tag and fills the profile text, the face (hidden or real) and the add button. Tapping add
 * checks the network, records the face in clickView, shows the fragment's progress bar and sends
 * the request through RequestMethod, with the fragment and the row's bean. setTranslateAnim
 * measures both ends on screen and animates a temporary view added to the window's decor view. Day
 * headers come from comparing getMyTime strings of neighbouring rows, so a day gets a single
 * header only when its rows are next to each other.
 */
package com.dallano.findyou.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dallano.common.MyToast;
import com.dallano.common.amap.DistanceUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserViewHolder;
import com.dallano.findyou.bean.greenDao.OnLineBeanVerity;
import com.dallano.findyou.fragment.ListFriendViewVerity;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CommentListView;

import java.util.Calendar;
import java.util.List;

/**
 * The friend-request list. Rows are grouped under a day header; a pending request (isadd 1) has
 * an "add" button that sends the request through ListFriendViewVerity, whose reply then flies the
 * face to the friends tab (setTranslateAnim).
 */
public class OnlineMemberVerityAdapter extends BaseAdapter {
	private final BaseActivity baseActivity;
	private final List<OnLineBeanVerity> list;
	private final ListFriendViewVerity listFriendViewVerity;
	/**
	 * Screen width in pixels; getView uses it only to choose the layout.
	 */
	private final int width;
	/**
	 * The face of the row whose add button was tapped last: where the fly animation starts.
	 */
	public View clickView;

	public OnlineMemberVerityAdapter(BaseActivity baseActivity, List<OnLineBeanVerity> list, ListFriendViewVerity listFriendViewVerity) {
		this.baseActivity = baseActivity;
		this.list = list;
		this.listFriendViewVerity = listFriendViewVerity;
		width = DisplayUtil.getScreenMetrics(baseActivity).x;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		UserViewHolder holder;
		if (view == null) {
			// Each new row is inflated without a parent; the large layout is used from 720 px
			// width up.
			view = LayoutInflater.from(baseActivity).inflate(width >= 720 ? R.layout.useritem_large : R.layout.useritem, null);
			holder = new UserViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (UserViewHolder) view.getTag();
		}
		final OnLineBeanVerity item = list.get(position);
		final String uid = String.valueOf(item.getUid());

		String day = getTimeDiff(position);
		if (TextUtils.isEmpty(day)) {
			holder.getLlTimediff().setVisibility(View.GONE);
		} else {
			holder.getLlTimediff().setVisibility(View.VISIBLE);
			holder.getTvTimediff().setText(day);
		}
		holder.getTvmarry().setText(item.getMarry());
		// Only "男" picks the man drawable; any other value, null included, gets the woman
		// drawable.
		holder.getSex().setBackgroundResource("男".equals(item.getSex()) ? R.drawable.man : R.drawable.woman);
		holder.getSex().setVisibility(View.VISIBLE);
		holder.getSex().setText(" " + item.getAge() + " ");
		String location = TextUtils.isEmpty(item.getPlace()) ? baseActivity.getString(R.string.location_noknow) : item.getPlace();
		holder.getWork().setText(item.getEducation() + " | 职业:" + item.getVocation());
		holder.getEducation().setText(item.getHeight() + " | " + location);
		String distance = DistanceUtils.getDistance(item.getLat(), item.getLng(), User.getInstance().getLat(), User.getInstance().getLng());
		holder.getTvdistance().setVisibility(View.VISIBLE);
		// An empty distance result is shown as "距离未知".
		holder.getTvdistance().setText(TextUtils.isEmpty(distance) ? "距离未知" : distance);
		// The greeting is preferred, and the profile description is shown only when there is no
		// greeting.
		holder.getLiebiao_des().setText(TextUtils.isEmpty(item.getGreetcontent()) ? item.getDescrip() : item.getGreetcontent());
		holder.getChatTime().setVisibility(View.GONE);
		holder.getChatTimeVerity().setVisibility(View.VISIBLE);
		holder.getChatTimeVerity().setText(OnlineMemberAdapter.getSendTime(item.getAtime()));

		final ImageView face = holder.getFace();
		// A placeholder chosen by sex replaces the real face only when the request is pending,
		// hidden and sincere all at once.
		if (item.getIsadd() == 1 && item.getHidden() == 1 && item.getIssincere() == 1) {
			CommentListView.loadHiddenImage(item.getSex(), face, 0);
		} else {
			ImageTools.displayImageRounded(baseActivity, ImageTools.getSizePath(item.getFace()), face, 0);
		}
		// Tapping the face opens the profile even when the face is hidden.
		face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.goOtherPersonPhoto(uid, 1);
			}
		});

		holder.getAddFriend().setVisibility(View.VISIBLE);
		// isadd 1 shows an active add button; any other value shows a disabled "已添加", and clearing
		// its listener stops a recycled row from keeping an old tap action.
		if (item.getIsadd() == 1) {
			holder.getAddFriend().setText("添加");
			holder.getAddFriend().setEnabled(true);
			holder.getAddFriend().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no network only a toast shows; clickView is not changed and no request
					// is sent.
					if (!Utils.isNetworkAvailable(baseActivity)) {
						MyToast.makeText(baseActivity, baseActivity.getString(R.string.netstate_notavaible)).show();
						return;
					}
					// Recorded before the request goes out, so clickView holds this face when the
					// reply comes back.
					clickView = face;
					listFriendViewVerity.addFriendPb.setVisibility(View.VISIBLE);
					RequestMethod.getInstance().toFriend(listFriendViewVerity, item.getUid(), null, item);
				}
			});
		} else {
			holder.getAddFriend().setText("已添加");
			holder.getAddFriend().setEnabled(false);
			holder.getAddFriend().setOnClickListener(null);
		}
		return view;
	}

	/**
	 * The day header for a row: shown where its day differs from the row above.
	 */
	private String getTimeDiff(int position) {
		// Example: rows from today, today and yesterday give "今天", "" and "昨天".
		String day = getMyTime(list.get(position).getAtime());
		if (position > 0 && day.equals(getMyTime(list.get(position - 1).getAtime()))) {
			return "";
		}
		return day;
	}

	/**
	 * Flies a copy of the face from fromView to the friends tab of messageFragment, shrinking and
	 * fading, then removes it.
	 */
	public void setTranslateAnim(View fromView, String faceUrl, MessageFragment messageFragment) {
		// Without a start view or the target tab there is nothing to animate between, so nothing
		// is added.
		if (fromView == null || messageFragment == null || messageFragment.tvBtntwo == null) {
			return;
		}
		// The decor view is cast to FrameLayout so that the flying view can be placed on top of
		// all content using margins.
		final FrameLayout root = (FrameLayout) baseActivity.getWindow().getDecorView();
		int[] from = new int[2];
		int[] to = new int[2];
		int[] rootPos = new int[2];
		fromView.getLocationOnScreen(from);
		messageFragment.tvBtntwo.getLocationOnScreen(to);
		root.getLocationOnScreen(rootPos);
		final ImageView flying = new ImageView(baseActivity);
		ImageTools.displayImageCricle(baseActivity, ImageTools.getSizePath(faceUrl), flying);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(fromView.getWidth(), fromView.getHeight());
		// Screen positions include the root's own offset, so it is subtracted to get margins
		// inside the root.
		lp.leftMargin = from[0] - rootPos[0];
		lp.topMargin = from[1] - rootPos[1];
		root.addView(flying, lp);
		// The distance runs from centre to centre. Example: a face centred at (100, 500) and a tab
		// centred at (540, 1800) give dx 440 and dy 1300.
		float dx = to[0] + messageFragment.tvBtntwo.getWidth() / 2f - (from[0] + fromView.getWidth() / 2f);
		float dy = to[1] + messageFragment.tvBtntwo.getHeight() / 2f - (from[1] + fromView.getHeight() / 2f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(flying, "translationX", 0, dx),
				ObjectAnimator.ofFloat(flying, "translationY", 0, dy),
				ObjectAnimator.ofFloat(flying, "scaleX", 1f, 0.3f),
				ObjectAnimator.ofFloat(flying, "scaleY", 1f, 0.3f),
				ObjectAnimator.ofFloat(flying, "alpha", 1f, 0.2f));
		// Runs for 600 ms; removing the view when it ends keeps copies from piling up on the decor
		// view.
		set.setDuration(600);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				root.removeView(flying);
			}
		});
		set.start();
	}

	/**
	 * The day of time (seconds or milliseconds since the epoch) as a list header: 今天, 昨天,
	 * "M月d日" this year, "yyyy年M月d日" before; "" for 0.
	 */
	public static String getMyTime(long time) {
		// 0 stands for an unknown time and gets no header.
		if (time == 0) {
			return "";
		}
		Calendar then = calendarOf(time);
		Calendar now = Calendar.getInstance();
		if (sameDay(then, now)) {
			return "今天";
		}
		// Moving back one day tests for yesterday; DAY_OF_YEAR rolls over to the previous year on
		// January 1.
		now.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(then, now)) {
			return "昨天";
		}
		int month = then.get(Calendar.MONTH) + 1;
		int day = then.get(Calendar.DAY_OF_MONTH);
		// A fresh Calendar is used because now was moved back a day: on January 1 it would report
		// last year.
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return month + "月" + day + "日";
		}
		return then.get(Calendar.YEAR) + "年" + month + "月" + day + "日";
	}

	public static boolean isToday(long time) {
		// Uses the same seconds-or-milliseconds rule as getMyTime; 0 is never today.
		return time != 0 && sameDay(calendarOf(time), Calendar.getInstance());
	}

	private static Calendar calendarOf(long time) {
		// Example: 1700000000 is below 1e11, so it is read as seconds and multiplied by 1000.
		Calendar calendar = Calendar.getInstance();
		// Server times come in seconds, local ones in milliseconds.
		calendar.setTimeInMillis(time < 100000000000L ? time * 1000 : time);
		return calendar;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Compares year and day of year in the default time zone that Calendar.getInstance uses.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
