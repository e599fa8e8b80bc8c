/*
 * Shows a list of CommentBean entries as stacked rows inside this LinearLayout. setDatas stores
 * the list and calls initView, which clears all children and inflates one comment_item row per
 * entry through getView; that row's click, long-click and avatar-click handlers report its
 * position to the listener fields. updateStatus refreshes the time text and avatar of rows already
 * built, matching child i to list entry i, so it only makes sense after setDatas. The static
 * loadImage and geCommentTime choose the avatar source and format the timestamp, and are callable
 * without an instance.
 */
package com.dallano.findyou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.DynamicNewsAdapter;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * 评论列表
 */
public class CommentListView extends LinearLayout {

	/**
	 * Read while rows are built and in updateStatus; it picks whose avatar a row shows and whether
	 * type 1 rows show comment_huifu. Set it before setDatas, because updateStatus reloads only
	 * avatars, not comment_huifu visibility.
	 */
	private boolean isMyDynamic;
	private OnItemClickListener onItemClickListener;
	private OnItemHeadClickListener onItemHeadClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	/**
	 * Null until setDatas runs, never null afterwards; its indices are the positions passed to
	 * every listener.
	 */
	private List<CommentBean> mDatas;
	private LayoutInflater layoutInflater;
	
	public void setMyDynamic(boolean isMyDynamic) {
		this.isMyDynamic = isMyDynamic;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemHeadClickListener(OnItemHeadClickListener onItemHeadClickListener) {
		this.onItemHeadClickListener = onItemHeadClickListener;
	}

	public OnItemLongClickListener getOnItemLongClickListener() {
		return onItemLongClickListener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
	}
	
	public void setDatas(List<CommentBean> datas){
		// A null list becomes an empty one, so getDatas and updateStatus never get null; an empty
		// list leaves the view with no rows.
		mDatas = datas == null ? new ArrayList<CommentBean>(): datas;
		initView();
	}
	
	public List<CommentBean> getDatas(){
		return mDatas;
	}

	public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(attrs);
	}

	public CommentListView(Context context) {
		super(context);
	}
	
	protected void initAttrs(AttributeSet attrs) {
		TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
				R.styleable.PraiseListView, 0, 0);
		ta.recycle();
	}

	public void initView(){
		// Clearing first makes each call rebuild from scratch instead of appending, which keeps
		// child index i equal to list position i.
		removeAllViews();
		if(mDatas == null || mDatas.size() == 0){
			return;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for(int i=0;i<mDatas.size();i++){
			View view = getView(i);
			if(view == null){
				throw new NullPointerException("listview item layout is null, please check getView()...");
			}
			addView(view, i, layoutParams);
		}
	}
	
	/**
	 * If the list was shrunk in place after setDatas, mDatas.get(i) throws; the catch prints it
	 * and stops, leaving the remaining rows unrefreshed. Content text and separator lines are not
	 * recomputed here.
	 */
	public void updateStatus(){
		try{
			int childCount = getChildCount();
			for(int i=0;i<childCount;i++){
				View view = getChildAt(i);
				CommentBean commentBean = mDatas.get(i);
				TextView comment_atime = (TextView) view.findViewById(R.id.comment_atime);
				comment_atime.setText(geCommentTime(commentBean.getAtime()));
				ImageView iv_head = (ImageView) view.findViewById(R.id.comment_head);
				loadImage(isMyDynamic, commentBean, iv_head);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	private View getView(final int position){
		if(layoutInflater == null){
			layoutInflater = LayoutInflater.from(getContext());
		}
		final CommentBean commentBean = mDatas.get(position);
		// Inflated without a parent, so the layout's root params are dropped and the row takes the
		// MATCH_PARENT/WRAP_CONTENT params that initView passes to addView.
		View convertView = layoutInflater.inflate(R.layout.comment_item, null, false);
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.comment_head);
		loadImage(isMyDynamic, commentBean, iv_head);

        TextView tv_content = (TextView) convertView.findViewById(R.id.comment_content);
        TextView comment_atime = (TextView) convertView.findViewById(R.id.comment_atime);
        TextView comment_huifu = (TextView) convertView.findViewById(R.id.comment_huifu);
		View comment_line_long = convertView.findViewById(R.id.comment_line_long);
		View comment_line_short = convertView.findViewById(R.id.comment_line_short);
		LinearLayout llCommentContent = (LinearLayout) convertView.findViewById(R.id.ll_comment_content);

        llCommentContent.setBackgroundResource(R.drawable.comment_item_selecter);
        // The first row gets no separator; after that a type 1 row gets the long line and every
        // other type the short one.
        if (position == 0){
			comment_line_long.setVisibility(View.GONE);
			comment_line_short.setVisibility(View.GONE);
		}else if (commentBean.getType() == 1){
			comment_line_long.setVisibility(View.VISIBLE);
			comment_line_short.setVisibility(View.GONE);
		}else {
			comment_line_long.setVisibility(View.GONE);
			comment_line_short.setVisibility(View.VISIBLE);
		}
		// Reset to the default colour first, because only the type 4 branch sets a different one.
		tv_content.setTextColor(getResources().getColor(R.color.comment_content_color));
		// Types outside 1 to 5 match no branch, so the row keeps the content text and
		// comment_huifu visibility from the inflated layout.
		if (commentBean.getType() == 1){
			tv_content.setText(ChatSmileParse.textToFaceThree(getContext(), commentBean.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText));
			if (isMyDynamic){
				comment_huifu.setVisibility(VISIBLE);
			}else{
				comment_huifu.setVisibility(GONE);
			}
		}else if (commentBean.getType() == 2 || commentBean.getType() == 5){
            comment_huifu.setVisibility(GONE);
			String text = "回复："+commentBean.getContent();
			SpannableString sps = ChatSmileParse.textToFaceThree(getContext(),text, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
			// The span covers indices 0 to 3, exactly the three-character prefix added above, so
			// only the prefix is coloured; this relies on the smiley parsing leaving that prefix
			// at the start.
			sps.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.user_color)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_content.setText(sps);
		}else if (commentBean.getType() == 3){
            comment_huifu.setVisibility(GONE);
			DynamicNewsAdapter.showBackgroundDelete(getContext(),commentBean.getContent(),tv_content);
		}else if (commentBean.getType() == 4){
			tv_content.setTextColor(Color.parseColor("#d56427"));
			tv_content.setText(ChatSmileParse.textToFaceThree(getContext(),commentBean.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText));
            comment_huifu.setVisibility(GONE);
        }
        comment_atime.setText(geCommentTime(commentBean.getAtime()));
        // Listener fields are read at click time, so listeners set after setDatas still fire;
        // position is the index captured when the row was built.
        llCommentContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(position);
				}
			}
		});
		llCommentContent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemLongClickListener != null){
					onItemLongClickListener.onItemLongClick(v,position);
				}
				// Returning true consumes the long press even with no listener set, so no ordinary
				// click follows it.
				return true;
			}
		});
		iv_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onItemHeadClickListener != null){
					onItemHeadClickListener.onItemClick(position);
				}
			}
		});
        return convertView;
	}

    /**
     * "男" selects the man placeholder; anything else, including null, selects the women one.
     * Calling equals on the literal keeps a null sex from throwing.
     */
    public static void loadHiddenImage(String sex, ImageView iv_head, int mode){
        ImageTools.displayImage(null, "男".equals(sex) ? R.drawable.yinshens_man : R.drawable.yinshens_women, iv_head, mode);
    }

    public static void loadHiddenImageRounded(String sex, ImageView iv_head, int mode){
        ImageTools.displayImageRounded(null, "男".equals(sex) ? R.drawable.yinshens_man : R.drawable.yinshens_women, iv_head, mode);
    }

    /**
     * Unlike the two helpers above, this one also treats "1" as male.
     */
    public static void loadHiddenImageCicle(String sex, ImageView iv_head){
        int resId = ("男".equals(sex) || "1".equals(sex)) ? R.drawable.yinshens_man : R.drawable.yinshens_women;
        ImageTools.displayImageCricle(MyApplication.getApplication(), resId, iv_head);
    }

    /**
     * The hidden placeholder is used only when all four hold: not isMyDynamic, hidden is 1, ischat
     * is not 1, and type is 2 or 5. Otherwise the current user's own face is shown for types 2 and
     * 5 on isMyDynamic, and for types 1 and 4 when not; every other row uses the bean's face. The
     * own face is replaced by default_other unless the user's issincere is "1". Example:
     * isMyDynamic false, type 4 gives the user's face.
     */
    public static void loadImage(boolean isMyDynamic, CommentBean commentBean, ImageView iv_head) {
        boolean isLoadMine = false;
        String face = null;
        if (!isMyDynamic && commentBean.getHidden() == 1 && commentBean.getIschat() != 1 && (commentBean.getType() == 2 || commentBean.getType() == 5)) {
            loadHiddenImage(commentBean.getSex(), iv_head, 0);
        }else {
            if (isMyDynamic) {//我的动态
                if (commentBean.getType() == 2 || commentBean.getType() == 5) {
                    face = User.getInstance().getFace();
                    isLoadMine = true;
                } else {
                    face = commentBean.getFace();
                }
            } else {
                if (commentBean.getType() == 1 || commentBean.getType() == 4) {
                    face = User.getInstance().getFace();
                    isLoadMine = true;
                } else {
                    face = commentBean.getFace();
                }
            }
            if (isLoadMine) {
                if (!"1".equals(User.getInstance().getIssincere())) {
                    ImageTools.displayImage(null, R.drawable.default_other, iv_head, 0);
                } else {
                    ImageTools.displayImage(null, ImageTools.getSizePath(face), iv_head, 0);
                }
            } else {
                ImageTools.displayImage(null, ImageTools.getSizePath(face), iv_head, 0);
            }
        }
	}
	
	
	/**
	 * A 10-digit value is taken as seconds, so 1234567890 becomes 1234567890000 ms. A value of 0
	 * returns an empty string.
	 */
	public static String geCommentTime(long atime) {
		String tvstr = "";
		try {
			String atimeStr = atime + "";
			if (atimeStr.length() == 10) {
				atime = atime * 1000;
			}
			if (atime == 0) {
				return tvstr;
			}
			Calendar c = Calendar.getInstance();
			// Milliseconds elapsed since local midnight, built from the hour, minute and second
			// fields. Example: at 10:00:00 this is 36,000,000.
			long ms = (c.get(Calendar.HOUR_OF_DAY) * 3600
					+ c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) * 1000;// 今天已过去的毫秒数
			long ms_now = c.getTimeInMillis();
			MyLog.d("xiangxiang", "ms_now = " + ms_now + " atime = " + atime
					+ " ms = " + ms);
			long timediff = ms_now - atime;
			// The absolute value makes a future timestamp format like one the same distance in the
			// past.
			timediff = Math.abs(timediff);// 取绝对值
			// Inside today's elapsed time: under one minute gives "刚刚", under one hour gives
			// minutes (at least 1), otherwise hours (at least 1). Example: at 10:00, a comment 90
			// minutes old has timediff 5,400,000, which is below ms 36,000,000 but at least
			// 3,600,000, so the hour branch runs. Up to 24 hours beyond that gives "昨天" plus a
			// time; anything older is formatted with a date.
			if (timediff < ms) {
				// 刚刚
				if (timediff < 1000 * 60) {
					tvstr = "刚刚";
				} else if (timediff < 1000 * 60 * 60) {
					// 几分钟前
					long minute = Utils.toMinutes(timediff);// 毫秒转换分钟
					minute = minute <= 0 ? 1 : minute;
					tvstr = minute + "分钟前";
				} else if (timediff < 1000 * 60 * 60 * 24) {
					// 几小时前
					long hour = Utils.toHours(timediff);// 毫秒转换小时
					hour = hour <= 0 ? 1 : hour;
					tvstr = hour + "小时前";
				}
			} else if (timediff < ms + 1000 * 60 * 60 * 24) {
				// 昨天几点
				tvstr = "昨天 " + Utils.getTimeByMillis(atime, 10);
			} else {
				// 今年||往年
				String sYear = Utils.getTimeByMillis(atime, 5);
				// Format 3 is used when atime falls in the current year, format 0 otherwise; both
				// formats are defined in Utils.
				String year = c.get(Calendar.YEAR) + "";
				tvstr = !TextUtils.isEmpty(year) && year.equals(sYear) ? Utils
						.getTimeByMillis(atime, 3) : Utils.getTimeByMillis(
						atime, 0);
			}
		} catch (Exception e) {
			// On any exception the method still returns, giving whatever tvstr holds, empty unless
			// it was already set.
			e.printStackTrace();
		}

		return tvstr;
	}
	
	/**
	 * Only removes the row views; the list and the listeners stay set, so a later initView can
	 * rebuild the rows.
	 */
	public void onDestory(){
		removeAllViews();
	}
	/**
	 * The position is the entry's index in getDatas(). The head-click interface below has the same
	 * signature but is a separate type, so avatar clicks and row clicks can be handled apart.
	 */
	public interface OnItemClickListener{
		void onItemClick(int position);
	}

	public interface OnItemHeadClickListener{
		void onItemClick(int position);
	}

	public interface OnItemLongClickListener{
		void onItemLongClick(View v, int position);
	}

}
