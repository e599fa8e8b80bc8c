/*
 * Binds a list of activity notices to rows built from the dynamic_news_item layout. Each row shows
 * the sender's avatar, a sex/age/marital tag, a time, a message body, and on the right a thumbnail
 * or text excerpt of the related post. getView reuses rows through a ViewHolder kept as the view
 * tag and picks what each region shows from the item's type, did and dtype. It also wires avatar
 * and row clicks to profile and detail screens. The reward flag changes the time format and body
 * text of every row bound after setReward is called.
 */
package com.dallano.findyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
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
import com.dallano.findyou.bean.DynamicNewsBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.ui.DynamicDetailActivity;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.widget.CommentListView;

import java.util.ArrayList;
import java.util.List;

public class DynamicNewsAdapter extends BaseAdapter{
	/**
	 * Replaced in the constructor by the caller's list itself, so later changes the caller makes
	 * to that list appear here once the list view refreshes.
	 */
	private List<DynamicNewsBean> list = new ArrayList<>();
	BaseActivity context;
	/**
	 * Defaults to false until setReward is called.
	 */
	boolean reward;
	public DynamicNewsAdapter(BaseActivity activity,List<DynamicNewsBean> news)
	{
		this.context = activity;
		this.list = news;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		try
		{
			// A recycled row already carries its ViewHolder as its tag, so only new rows pay for
			// inflation and view lookups.
			if(convertView!=null){
				holder = (ViewHolder)convertView.getTag();
			}
			else{
				view = LayoutInflater.from(context).inflate(R.layout.dynamic_news_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			// Guards against a position past the end of the list, for example when the list shrank
			// before the view refreshed; the row is returned unbound.
			if(list.size() == 0 || position >= list.size())
				return view;
			
			// Not cached in the holder. It is reset to GONE here and set again below, because a
			// recycled row may still show it from an earlier item.
			ImageView ivV = (ImageView) view.findViewById(R.id.iv_v);
			ivV.setVisibility(View.GONE);
			final DynamicNewsBean item = list.get(position);
			// The hidden avatar is used only when hidden is 1 and ischat is not 1; any other
			// combination loads the real face image.
			if(item.getHidden() == 1 && item.getIschat()!=1) {
				//隐藏头像
				CommentListView.loadHiddenImage(item.getSex(), holder.headIv, 0);
			}else {
				ImageTools.displayImage(context, ImageTools.getSizePath(item.getFace()), holder.headIv, 0);
			}

			if(item.getType() == 3){
				holder.llSexMarry.setVisibility(View.GONE);
			}else {
				holder.llSexMarry.setVisibility(View.VISIBLE);
				if("男".equals(item.getSex())){
					holder.tvSex.setBackgroundResource(R.drawable.man);
				}else {
					holder.tvSex.setBackgroundResource(R.drawable.woman);
				}

				// The age is padded with a space on each side inside the sex badge background.
				holder.tvSex.setText(" "+item.getAge()+" ");// 年龄	
				holder.tvMarry.setText(item.getMarry());
			}

			if(item.getType() != 3){
				String timeStr = CommentListView.geCommentTime(item.getAtime());
				holder.tvTime.setText(timeStr);
				// In reward mode the time from getSendTime replaces the text just set from
				// geCommentTime.
				if(reward){
					holder.tvTime.setText(OnlineMemberAdapter.getSendTime(item.getAtime()));
				}
			}else {
				holder.tvTime.setText("");
			}

			// With reward on, type 0 also falls to the text branch, and the body is filled by the
			// reward override further down.
			if(item.getType() == 0 && !reward){//赞
				holder.tvContent.setVisibility(View.GONE);
				holder.ivLike.setVisibility(View.VISIBLE);
			}else{
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.ivLike.setVisibility(View.GONE);
				// The colour is reset on every bind because a recycled row may still carry
				// user_color or orange from a deleted or type 4 item.
				holder.tvContent.setTextColor(context.getResources().getColor(R.color.ziliao_color));
				if(item.getType() == 1 || item.getType() == 4){//评论
					if(item.getType() == 1){
						if(item.getId() == 0){//评论已被删除
							holder.tvContent.setText(context.getString(R.string.pinglun_have_delete));
							holder.tvContent.setTextColor(context.getResources().getColor(R.color.user_color));
						}else{
							SpannableString content = ChatSmileParse.textToFaceThree(context, item.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
							holder.tvContent.setText(content);
						}
					}else {
						holder.tvContent.setTextColor(Color.parseColor("#d56427"));
						SpannableString content = ChatSmileParse.textToFaceThree(context, item.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
						holder.tvContent.setText(content);

						if(item.getType() == 4){
							holder.tvContent.setTextColor(Color.parseColor("#d56427"));
						}
					}

				}else if(item.getType() == 2 || item.getType() == 5){//回复
					if(item.getId() == 0){//回复已被删除
						holder.tvContent.setText(context.getString(R.string.reply_have_delete));
						holder.tvContent.setTextColor(context.getResources().getColor(R.color.user_color));
					}else{
						holder.tvContent.setTextColor(context.getResources().getColor(R.color.ziliao_color));
						// The prefix "回复我：" is exactly four characters, so the span over 0..4
						// colours only the prefix. For content "hi", the text is "回复我：hi", and
						// only the first four characters get user_color.
						String content = "回复我："+item.getContent();
						SpannableString spannableString = ChatSmileParse.textToFaceThree(context, content, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
						spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.user_color)),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.tvContent.setText(spannableString);
					}
				}else if(item.getType() == 3){
					// Type 3 content may hold an HTML part and a link label separated by '|',
					// handled by showBackgroundDelete.
					showBackgroundDelete(context, item.getContent(), holder.tvContent);
				}
				// Runs after the type branches, so in reward mode it overwrites whatever they set,
				// including the deleted-comment or deleted-reply notices and the type 3 link text.
				if(reward){
					SpannableString content = ChatSmileParse.textToFaceThree(context, item.getContent(), ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
					holder.tvContent.setText(content);
					holder.tvContent.setTextColor(Color.parseColor("#d56427"));
				}
			}

			// A did of 0 is treated as a deleted post. The right side then shows a notice chosen
			// by type: types 0, 1 and 4 share one string, type 3 gets its own, and the rest depend
			// on sex.
			if(item.getDid() == 0){
				ivV.setVisibility(View.GONE);
				holder.tvRightContent.setVisibility(View.VISIBLE);
				holder.ivRightPic.setVisibility(View.GONE);
				if(item.getType() == 0 || item.getType() == 1 || item.getType() == 4){//赞、评论
					holder.tvRightContent.setText(context.getString(R.string.dynamic_have_delete_two));
				}else {
					if("男".equals(item.getSex())){
						holder.tvRightContent.setText(context.getString(R.string.dynamic_have_delete_three));
					}else{
						holder.tvRightContent.setText(context.getString(R.string.dynamic_have_delete_four));
					}
					if(item.getType() == 3){
						holder.tvRightContent.setText(context.getString(R.string.dynamic_have_delete_five));
					}
				}
			}else {
				// For dtype 3, the picture is shown together with the iv_v badge. For dtype 0 and
				// 2, it is shown without the badge. Any other dtype shows a text excerpt instead.
				if(item.getDtype() == 3){
					ivV.setVisibility(View.VISIBLE);
					holder.tvRightContent.setVisibility(View.GONE);
					holder.ivRightPic.setVisibility(View.VISIBLE);
					ImageTools.displayImage(context, ImageTools.getSizePath(item.getDcontent()), holder.ivRightPic, 0);
				}else if(item.getDtype() == 0 || item.getDtype() == 2){
					ivV.setVisibility(View.GONE);
					holder.tvRightContent.setVisibility(View.GONE);
					holder.ivRightPic.setVisibility(View.VISIBLE);
					ImageTools.displayImage(context, ImageTools.getSizePath(item.getDcontent()), holder.ivRightPic, 0);
				}else {
					ivV.setVisibility(View.GONE);
					holder.tvRightContent.setVisibility(View.VISIBLE);
					holder.ivRightPic.setVisibility(View.GONE);

					String zhengwenContent = item.getDcontent();
					// The excerpt is cut to four times useritem_image_size pixels, measured with
					// the TextView's own paint. For example, a 50px dimension allows 200px before
					// the ellipsis.
					int wid = (int)context.getResources().getDimension(R.dimen.useritem_image_size);
					// toString drops the spans made for measuring, so the shortened text is parsed
					// again on the next line to rebuild them.
					String afterString = TextUtils.ellipsize(ChatSmileParse.textToFaceThree(context, zhengwenContent,ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText),holder.tvRightContent.getPaint(), wid * 4, TextUtils.TruncateAt.END).toString();
					SpannableString afterSpan = ChatSmileParse.textToFaceThree(context, afterString,ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
					holder.tvRightContent.setText(afterSpan);
				}
			}

			holder.headIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Type 3 rows ignore avatar taps. Other rows look up the sender by sid in the
					// local database and open their profile, passing the possibly null record and
					// the value 5.
					if(item.getType() != 3) {
						OnLineBean lineBean = DBHelperOnlineBean.loadFriend(item.getSid());
						context.goOtherPersonPhoto(item.getSid() + "", lineBean, 5);
					}
				}
			});

			// Listeners are set on every bind, so the captured item always matches the row's
			// current position even after recycling.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(item.getDid() == 0){//动态已被删除
						if(item.getType() == 0 || item.getType() == 1 || item.getType() == 4){
							MyToast.makeText(context,context.getString(R.string.dynamic_have_delete_five)).show();
						}else if(item.getType() == 3){
							MyToast.makeText(context,context.getString(R.string.dynamic_have_delete_five)).show();
						}else {
							if("男".equals(item.getSex())){
								MyToast.makeText(context,context.getString(R.string.dynamic_have_delete_six)).show();
							}else{
								MyToast.makeText(context,context.getString(R.string.dynamic_have_delete_seven)).show();
							}
						}
					}else {
						// The post still exists, but if the comment or reply itself is gone (id
						// 0), only a toast is shown instead of opening the detail screen.
						if(item.getId() == 0 && (item.getType() == 1 || item.getType() == 2 || item.getType() == 5)){
							if(item.getType() == 1){
								MyToast.makeText(context,context.getString(R.string.pinglun_have_delete)).show();
							}else{
								MyToast.makeText(context,context.getString(R.string.reply_have_delete)).show();
							}
						}else {
							long ordertime = 0;
							try{
								// An unparsable ordertime leaves 0, and the detail screen still
								// opens.
								ordertime = Long.parseLong(item.getOrdertime());
							}catch (Exception e){
								e.printStackTrace();
							}
							// Replies (types 2 and 5) pass false to DynamicDetailActivity.start,
							// and every other type passes true.
							if (item.getType() == 2 || item.getType() == 5) {
								DynamicDetailActivity.start(context, false, item.getDid(), item.getUid(), item.getType(), ordertime, item.getSex());
							} else {
								DynamicDetailActivity.start(context, true, item.getDid(), item.getUid(), item.getType(), ordertime, item.getSex());
							}
						}

					}
				}
			});
		}catch (Exception e){
			// Any exception while binding is only printed, so a faulty item leaves a partly bound
			// row rather than crashing the list.
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Expects content of the form "html|label". For example, "Read <b>the rules</b>|the rules"
	 * renders as "Read the rules", and the label is found at index 5 to 14. Both the clickable
	 * span and the text colour are set on the given TextView.
	 */
	public static void showBackgroundDelete(final Context context, String content, TextView contentTextView){
		try {
			contentTextView.setTextColor(context.getResources().getColor(R.color.user_color));
			if(TextUtils.isEmpty(content)){
				return;
			}
			// The pipe is escaped because split takes a regex. Trailing empty parts are dropped,
			// so "abc|" yields one part and is shown as plain text.
			String[] cArray = content.split("\\|");
			if(cArray.length == 2){
				Spanned spanned = Html.fromHtml(cArray[0]);
				SpannableString spannableString = new SpannableString(spanned);
				int startIndex = spannableString.toString().indexOf(cArray[1]);
				int endIndex = startIndex + cArray[1].length();

				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View view) {
						MyLog.d("xiangxiang","打开协议");
						// The activity comes from the application rather than the passed Context.
						// If the application reports none, the tap does nothing.
						BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
						if(baseActivity != null){
							baseActivity.goUserAgreeMent(baseActivity,8,false,"");
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						// Draws the link in orange with no underline, in place of the default link
						// style.
						ds.setColor(context.getResources().getColor(R.color.orange));
						ds.setUnderlineText(false);
					}
				};
				// If the label does not occur in the rendered HTML, no span is added and the text
				// shows without a link.
				if(startIndex >= 0){
					spannableString.setSpan(clickableSpan, startIndex,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
				contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
				contentTextView.setText(spannableString);
			}else {
				contentTextView.setText(content);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Caches the row's view lookups so a recycled row does not repeat findViewById.
	 */
	static class ViewHolder{
		public ImageView headIv;
		public TextView tvSex;
		public TextView tvMarry;
		public TextView tvContent;
		public ImageView ivLike;
		public TextView tvTime;
		public TextView tvRightContent;
		public ImageView ivRightPic;
		public LinearLayout llSexMarry;
		public ViewHolder(View view){
			headIv = (ImageView) view.findViewById(R.id.headIv);
			tvSex = (TextView) view.findViewById(R.id.tv_sex);
			tvMarry = (TextView) view.findViewById(R.id.tv_marry);
			tvContent = (TextView) view.findViewById(R.id.tv_content);
			ivLike = (ImageView) view.findViewById(R.id.iv_like);
			tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvRightContent = (TextView) view.findViewById(R.id.tv_right_content);
			ivRightPic = (ImageView) view.findViewById(R.id.iv_right_pic);
			llSexMarry = (LinearLayout) view.findViewById(R.id.ll_sex_marry);
		}
	}

	/**
	 * Only stores the flag. Rows reflect the new value only once they are bound again, for example
	 * after the adapter is notified of a change.
	 */
	public void setReward(boolean isReward){
		this.reward = isReward;
	}
}
