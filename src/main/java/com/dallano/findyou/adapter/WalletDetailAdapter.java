/*
 * Fills wallet history rows from WalletDetailBean items and reuses recycled rows through
 * ViewHolder tags. Type 2 rows show plain content. Other rows split the content at "|" into an
 * HTML line with a tappable name and a second text line, and tapping the name opens that user's
 * profile through the activity.
 */
package com.dallano.findyou.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.bean.WalletDetailBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.ui.wallet.WalletDetailActivity;

import java.util.List;

public class WalletDetailAdapter extends BaseAdapter {

	WalletDetailActivity baseActivity;
	private List<WalletDetailBean> list;

	public WalletDetailAdapter(WalletDetailActivity baseActivity, List<WalletDetailBean> list) {
		super();
		this.baseActivity = baseActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		try {
			// A new row is inflated once and its views are cached in the tag; a recycled row
			// reuses them.
			if (convertView == null) {
				convertView = LayoutInflater.from(baseActivity).inflate(R.layout.wallet_detail_item, null);
				holder = new ViewHolder();
				holder.textView_one = (TextView) convertView.findViewById(R.id.tv_detail_one);
				holder.textView_two = (TextView) convertView.findViewById(R.id.tv_detail_two);
				holder.textView_three = (TextView) convertView.findViewById(R.id.tv_detail_three);
				holder.textView_money_num = (TextView) convertView.findViewById(R.id.tv_detail_money_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An out-of-range position returns the row without filling it.
			if (list == null || list.size() == 0 || arg0 >= list.size()) {
				return convertView;
			}

			final WalletDetailBean b = list.get(arg0);
			// Only types 1 and 2 set the second line's visibility; any other type keeps whatever
			// visibility a recycled row had.
			switch (b.getType()) {
				case 2:
					holder.textView_two.setVisibility(View.GONE);
					break;
				case 1:
					holder.textView_two.setVisibility(View.VISIBLE);
					break;
			}
			holder.textView_three.setText(b.getAtime());
			holder.textView_money_num.setText(b.getMoney());
			if(!TextUtils.isEmpty(b.getContent())){
				if(b.getType()==2){
					holder.textView_one.setText(b.getContent());
				}else{
					// The content is expected as html|text, with ss[0] as the first line and ss[1]
					// as the second. For example, "<b>Ann</b> sent a gift|Rose" with cid "Ann"
					// renders "Ann sent a gift" and links characters 0 to 3.
					String[] ss=b.getContent().split("\\|");
					holder.textView_two.setText(ss[1]);
					String cid = b.getCid();
					// A null cid becomes empty, which gives a zero-length span at index 0.
					if(TextUtils.isEmpty(cid)){
						cid = "";
					}
					int startIndex = Html.fromHtml(ss[0]).toString().indexOf(cid);
					ClickableSpan clickableSpan = new ClickableSpan() {

						@Override
						public void updateDrawState(TextPaint ds) {
							// Removes the default link underline; the color comes from the blue
							// span below.
							ds.setUnderlineText(false);
						}

						@Override
						public void onClick(View widget) {
							// Loads cached profile data for the uid from the local database before
							// opening the profile.
							OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(b.getUid());
							baseActivity.goOtherPersonPhoto("" + b.getUid(), onLineBean, 5);
						}
					};
					Spanned spanned=Html.fromHtml(ss[0]);
					SpannableString sp=new  SpannableString(spanned);
					sp.setSpan(clickableSpan, startIndex, startIndex + cid.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.blue)), startIndex, startIndex + cid.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

					sp.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), startIndex, startIndex + cid.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.textView_one.setText(sp);
					// LinkMovementMethod routes taps to the ClickableSpan; without it the name
					// would be colored but could not be tapped.
					holder.textView_one.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}else{
				holder.textView_one.setText("");
			}

		} catch (Exception e) {
			// Errors from malformed content, such as no "|" or a cid missing from the text, are
			// printed, and the row is returned as filled so far.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Also used by XdouDetailAdapter for its rows.
	 */
	static class ViewHolder {
		TextView textView_one;
		TextView textView_two;
		TextView textView_three;
		TextView textView_money_num;
		TextView textView_handle_result;
	}

}
