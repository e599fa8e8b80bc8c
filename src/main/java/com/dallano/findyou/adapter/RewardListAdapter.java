/*
 * Binds RewardBean rows into the dynamic_news_item layout: the sender's avatar, a sex/age and
 * marriage block, a time, a content line chosen by the bean's type, and on the right a picture or
 * a text about the referenced dynamic. getView reuses rows through ViewHolder and decides each
 * part from the bean and the reward flag. That flag is read at bind time, so rows already on
 * screen change only after a refresh. Avatar clicks open the sender's profile. Row clicks open
 * DynamicDetailActivity, or show a toast when the dynamic is gone. showBackgroundDelete renders
 * type 3 content as HTML with one clickable agreement link.
 */
package com.dallano.findyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RewardBean;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.ui.DynamicDetailActivity;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.widget.CommentListView;

import java.util.ArrayList;
import java.util.List;

public class RewardListAdapter extends BaseAdapter {
	/**
	 * The constructor and setList keep the caller's reference, so changes made through getList
	 * appear after notifyDataSetChanged.
	 */
	private List<RewardBean> list = new ArrayList<RewardBean>();
	BaseActivity context;
	
	public List<RewardBean> getList() {
		return list;
	}

	public void setList(List<RewardBean> list) {
		this.list = list;
	}

	public RewardListAdapter(BaseActivity context, List<RewardBean> list) {
		super();
		this.context = context;
		this.list = list;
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
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		// A reused row keeps the texts, colors and listeners of its previous bean until they are
		// set again below, so each branch must set every view it relies on.
		ViewHolder holder = null;
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_news_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Guards against a position that is stale after the list shrank; the row is returned
			// without being bound.
			if(list.size() == 0){
				return convertView;
			}
			if(position >= list.size()){
				return convertView;
			}
			final RewardBean bean = list.get(position);
			// Hidden senders outside chat get a built-in placeholder avatar picked by sex. If the
			// sex is empty once the letter "l" is removed, the real face image is shown instead.
			if(bean.getHidden() == 1 && bean.getIschat() == 0){
				String sex = bean.getSex();
				sex = sex.replace("l", "");
				if(!TextUtils.isEmpty(sex)){
					int defaultRes = R.drawable.yinshens_woman_big;
					if("男".equals(sex)){
						defaultRes = R.drawable.yinshens_man_big;
					}
					ImageTools.displayImage(context, Integer.valueOf(defaultRes), holder.headIv, 0);
				}else {
					ImageTools.displayImage(context, ImageTools.getSizePath(bean.getFace()), holder.headIv, 0);
				}
			}else{
				ImageTools.displayImage(context, ImageTools.getSizePath(bean.getFace()), holder.headIv, 0);
			}

			// Type 3 rows carry no sender details, so the sex and marriage block is hidden and the
			// time is cleared below.
			if (bean.getType() == 3){
				holder.llSexMarry.setVisibility(View.GONE);
			}else {
				holder.llSexMarry.setVisibility(View.VISIBLE);
				String sex = bean.getSex();
				sex = sex.replace("l", "");
				if("男".equals(sex)){
					holder.tvSex.setBackgroundResource(R.drawable.man);
				}else{
					holder.tvSex.setBackgroundResource(R.drawable.woman);
				}
				holder.tvSex.setText(" " + bean.getAge() + " ");
				holder.tvMarry.setText(bean.getMarry());
			}
			ImageView ivV = (ImageView) convertView.findViewById(R.id.iv_v);
			ivV.setVisibility(View.GONE);

			// In reward mode, OnlineMemberAdapter.getSendTime formats the same atime and replaces
			// the comment-style time.
			if (bean.getType() != 3){
				long atemp = bean.getAtime();
				String time = CommentListView.geCommentTime(atemp);
				holder.tvTime.setText(time);
				if(reward){
					holder.tvTime.setText(OnlineMemberAdapter.getSendTime(atemp));
				}
			}else{
				holder.tvTime.setText("");
			}
			// Type 0 outside reward mode shows only the like icon. Every other case shows
			// tvContent, whose color is reset first because a reused row may still hold another
			// color.
			if(bean.getType() == 0 && !reward){
				holder.tvContent.setVisibility(View.GONE);
				holder.ivLike.setVisibility(View.VISIBLE);
			}else {
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.ivLike.setVisibility(View.GONE);
				holder.tvContent.setTextColor(context.getResources().getColor(R.color.ziliao_color));
				if(bean.getType() == 1 || bean.getType() == 4){
					if(bean.getType() == 1){
						// An id of 0 marks a removed item, so a fixed notice in user_color
						// replaces the content.
						if(bean.getId() == 0){
							holder.tvContent.setText(context.getString(R.string.pinglun_have_delete));
							holder.tvContent.setTextColor(context.getResources().getColor(R.color.user_color));
						}else {
							SpannableString  ss = ChatSmileParse.textToFaceThree(context, bean.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
							holder.tvContent.setText(ss);
						}
					}else {
						holder.tvContent.setTextColor(Color.parseColor("#d56427"));
						SpannableString  ss = ChatSmileParse.textToFaceThree(context, bean.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
						holder.tvContent.setText(ss);

						if(bean.getType() == 4){
							holder.tvContent.setTextColor(Color.parseColor("#d56427"));
						}
					}
				}else if(bean.getType() == 2 || bean.getType() == 5){
					if(bean.getId() == 0){
						holder.tvContent.setText(context.getString(R.string.reply_have_delete));
						holder.tvContent.setTextColor(context.getResources().getColor(R.color.user_color));
					}else {
						holder.tvContent.setTextColor(context.getResources().getColor(R.color.ziliao_color));
						// The prefix is parsed together with the content so that emoji codes
						// become images. Then the first characters, as many as the prefix has, are
						// drawn in user_color.
						String content = "回复我：" + bean.getContent();
						SpannableString ss = ChatSmileParse.textToFaceThree(context, content, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
						ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.user_color));
						ss.setSpan(span, 0, "回复我：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.tvContent.setText(ss);
					}
				}else if(bean.getType() == 3){
					// Type 3 content goes through showBackgroundDelete, which may add a clickable
					// agreement link.
					showBackgroundDelete(context, bean.getContent(), holder.tvContent);
				}
				// Reward mode overrides whatever the type branches set, showing the content with
				// emojis in orange.
				if(reward){
					SpannableString  ss = ChatSmileParse.textToFaceThree(context, bean.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
					holder.tvContent.setText(ss);
					holder.tvContent.setTextColor(Color.parseColor("#d56427"));
				}
			}

			// A did of 0 means there is no referenced dynamic. The notice shown depends on the
			// type (0 or 1), and otherwise on the sender's sex.
			if (bean.getDid() == 0){
				ivV.setVisibility(View.GONE);
				holder.tvRightContent.setVisibility(View.VISIBLE);
				holder.ivRightPic.setVisibility(View.GONE);

				if(bean.getType() == 0 || bean.getType() == 1){
					holder.tvRightContent.setText(context.getString(R.string.dynamic_have_delete_two));
				}else {
					String sex = bean.getSex();
					sex = sex.replace("l", "");
					if("男".equals(sex)){
						holder.tvRightContent.setText(context.getString(R.string.dynamic_have_delete_three));
					}else{
						holder.tvRightContent.setText(context.getString(R.string.dynamic_have_delete_four));
					}
				}
			}else if(bean.getDtype() == 3){//图片
				ivV.setVisibility(View.VISIBLE);
				holder.tvRightContent.setVisibility(View.GONE);
				holder.ivRightPic.setVisibility(View.VISIBLE);
				ImageTools.displayImage(context, ImageTools.getSizePath(bean.getDcontent()), holder.ivRightPic, 0);
			}else if(bean.getDtype() == 0 || bean.getDtype() == 2){
				ivV.setVisibility(View.GONE);
				holder.tvRightContent.setVisibility(View.GONE);
				holder.ivRightPic.setVisibility(View.VISIBLE);
				ImageTools.displayImage(context, ImageTools.getSizePath(bean.getDcontent()), holder.ivRightPic, 0);
			}else{
				ivV.setVisibility(View.GONE);
				holder.tvRightContent.setVisibility(View.VISIBLE);
				holder.ivRightPic.setVisibility(View.GONE);
				String tempText = bean.getDcontent();

				int imageSize = (int) context.getResources().getDimension(R.dimen.useritem_image_size);
				int num = 4;
				// The text is cut to imageSize*4 pixels, for example 200 when useritem_image_size
				// is 50px, and is measured with emojis already turned into images. toString drops
				// the spans, so the truncated string is parsed again to restore them.
				String str1 = TextUtils.ellipsize(ChatSmileParse.textToFaceThree(context, tempText, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText), holder.tvRightContent.getPaint(), imageSize*num, TextUtils.TruncateAt.END).toString();
				SpannableString text = ChatSmileParse.textToFaceThree(context, str1, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
				holder.tvRightContent.setText(text);
			}

			// Listeners are set on every bind so that a reused row acts on its current bean. The
			// avatar does nothing for type 3.
			holder.headIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bean.getType() != 3){
						OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(bean.getSid());
						context.goOtherPersonPhoto(bean.getSid() + "", onLineBean, 5);
					}
				}
			});

			// In reward mode, isdel 2 and 0 both replace what the did/dtype branches chose with a
			// deleted notice.
			if(bean.getIsdel() == 2 && reward){
				ivV.setVisibility(View.GONE);
				holder.tvRightContent.setVisibility(View.VISIBLE);
				holder.ivRightPic.setVisibility(View.GONE);
				holder.tvRightContent.setText("此条动态已被删除");
			}else if(bean.getIsdel() == 0 && reward) {
				ivV.setVisibility(View.GONE);
				holder.tvRightContent.setVisibility(View.VISIBLE);
				holder.ivRightPic.setVisibility(View.GONE);
				holder.tvRightContent.setText(context.getString(R.string.dynamic_have_delete_two));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run at click time in the same order as the display: reward deletion
					// first, then a did of 0, and only then the detail screen.
					if(bean.getIsdel() == 0 && reward){
						MyToast.makeText(context, context.getString(R.string.dynamic_have_delete_five)).show();
						return;
					}else if(bean.getIsdel() == 2 && reward){
						MyToast.makeText(context, "此条动态已被删除").show();
						return;
					}
					if(bean.getDid() == 0){
						if(bean.getType() == 0 || bean.getType() == 1){
							MyToast.makeText(context, context.getString(R.string.dynamic_have_delete_five)).show();
						}else{
							String sex = bean.getSex();
							sex = sex.replace("l", "");
							if("男".equals(sex)){
								MyToast.makeText(context, context.getString(R.string.dynamic_have_delete_six)).show();
							}else{
								MyToast.makeText(context, context.getString(R.string.dynamic_have_delete_seven)).show();
							}
						}
					}else{
						// ordertime is read in its own try block, so a failure still opens the
						// detail screen with time 0.
						long time = 0;
						try {
							time = bean.getOrdertime();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Types 2 and 5 pass false as the second argument, and all other types
						// pass true.
						if(bean.getType() == 2 || bean.getType() == 5){
							DynamicDetailActivity.start(context, false, bean.getDid(), bean.getUid(), bean.getType(), time, bean.getSex());
						}else {
							DynamicDetailActivity.start(context, true, bean.getDid(), bean.getUid(), bean.getType(), time, bean.getSex());
						}

					}
				}
			});

		} catch (Exception e) {
			// Any exception while binding, such as a null sex reaching replace, is printed, and
			// the partly bound row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}
	 
	/**
	 * Holds the row's views, looked up once per inflated row and stored as that row's tag.
	 */
	static class ViewHolder {
		public ImageView headIv;
		public TextView tvSex;
		public TextView tvMarry;
		public TextView tvContent;
		public ImageView ivLike;
		public TextView tvTime;
		public TextView tvRightContent;
		public ImageView ivRightPic;
		public LinearLayout llSexMarry;
		public ViewHolder(View rowView) {
			headIv = (ImageView) rowView.findViewById(R.id.headIv);
			tvSex = (TextView) rowView.findViewById(R.id.tv_sex);
			tvMarry = (TextView) rowView.findViewById(R.id.tv_marry);
			tvContent = (TextView) rowView.findViewById(R.id.tv_content);
			ivLike = (ImageView) rowView.findViewById(R.id.iv_like);
			tvTime = (TextView) rowView.findViewById(R.id.tv_time);
			tvRightContent = (TextView) rowView.findViewById(R.id.tv_right_content);
			ivRightPic = (ImageView)  rowView.findViewById(R.id.iv_right_pic);
			llSexMarry = (LinearLayout)  rowView.findViewById(R.id.ll_sex_marry);
		}
	}

	/**
	 * The line has the form "html|link text". The link text is found in the rendered text, e.g.
	 * "see rules|rules" gives start 4 and end 9.
	 */
	public static void showBackgroundDelete(final Context context, String line, TextView textView){
		try {
			textView.setTextColor(context.getResources().getColor(R.color.user_color));
			// The color is set before the empty check, so an empty line leaves the previous text
			// shown in user_color.
			if(TextUtils.isEmpty(line)) return;
			// split takes a regex, so the bar is escaped. Anything but exactly two parts is shown
			// raw, such as "a|b|c", or "html|" whose trailing empty part is dropped.
			String[] strings = line.split("\\|");
			if(strings.length != 2) {
				textView.setText(line);
				return;
			}
			// The HTML is rendered first, so the link text is searched for in the visible text and
			// not in the markup.
			Spanned source = Html.fromHtml(strings[0]);
			SpannableString spannableString = new SpannableString(source);
			// The link text is found in the rendered text; if it is not there, no link is set.
			int start = spannableString.toString().indexOf(strings[1]);
			int end = start + strings[1].length();
			if(start >= 0)
			spannableString.setSpan(new ClickableSpan(){
				// Draws the link in orange without an underline.
				public void updateDrawState(TextPaint ds) {
					ds.setColor(context.getResources().getColor(R.color.orange));
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
					MyLog.d("xiangxiang", "打开协议");
					// Looks up the current activity from the application at click time instead of
					// using the captured context. Nothing opens when there is none.
					BaseActivity context = MyApplication.getMyApplication().getBaseActivity();
					if(context != null) {
						BaseActivity.goUserAgreeMent(context, 8, false, "");
					}
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setMovementMethod(LinkMovementMethod.getInstance());//否则没法使他响应点击事件
			textView.setText(spannableString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches getView to reward mode. It is read on each bind, not when set.
	 */
	boolean reward;
	public void setReward(boolean isReward ){
		this.reward = isReward;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
