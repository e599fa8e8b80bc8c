/*
 * Fills coin history rows from XdouDetailBean items and shares WalletDetailAdapter's ViewHolder.
 * Type 3 rows split the content at "|" into an HTML line, where the cid text links to a user's
 * profile, and a second line, and they show the amount as a debit. Every other type shows plain
 * content and shows the amount as a credit. A trailing ".00" or ".0" is removed from the amount
 * before any sign is added.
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
import com.dallano.findyou.bean.XdouDetailBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.ui.wallet.WalletDetailActivity;

import java.util.List;

public class XdouDetailAdapter extends BaseAdapter {

	WalletDetailActivity baseActivity;
	private List<XdouDetailBean> list;

	public XdouDetailAdapter(WalletDetailActivity baseActivity, List<XdouDetailBean> list) {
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
		// Borrows the package-visible ViewHolder, so both adapters cache the same four views; the
		// xdou layout therefore needs the same view ids.
		WalletDetailAdapter.ViewHolder holder;
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(baseActivity).inflate(R.layout.xdou_detail_item, null);
				holder = new WalletDetailAdapter.ViewHolder();
				holder.textView_one = (TextView) convertView.findViewById(R.id.tv_detail_one);
				holder.textView_two = (TextView) convertView.findViewById(R.id.tv_detail_two);
				holder.textView_three = (TextView) convertView.findViewById(R.id.tv_detail_three);
				holder.textView_money_num = (TextView) convertView.findViewById(R.id.tv_detail_money_num);
				convertView.setTag(holder);
			} else {
				holder = (WalletDetailAdapter.ViewHolder) convertView.getTag();
			}
			// An out-of-range position returns the row without filling it.
			if (list == null || list.size() == 0 || arg0 >= list.size()) {
				return convertView;
			}

			final XdouDetailBean b = list.get(arg0);
			holder.textView_three.setText(b.getAtime());
			switch (b.getType()) {
				case 3:
					// ss[0] holds the HTML for the first line and ss[1] the second line; content
					// without "|" throws, and the catch below handles it.
					String[] ss = b.getContent().split("\\|");
					holder.textView_two.setVisibility(View.VISIBLE);
					holder.textView_two.setText(ss[1]);
					String money3 = b.getMoney();
					if(!TextUtils.isEmpty(money3)){
						// Example: "12.00" becomes "12" and "3.0" becomes "3".
						if(money3.endsWith(".00")){
							money3 = money3.replace(".00","");
						}
						if(money3.endsWith(".0")){
							money3 = money3.replace(".0","");
						}
					}
					// An amount that already carries a sign is kept as it is; otherwise type 3
					// adds a leading "-", so "12" shows as "-12".
					if(money3.contains("+")||money3.contains("-")){
						holder.textView_money_num.setText(money3);
					}else{
						holder.textView_money_num.setText("-"+money3);
					}
					String cid = b.getCid();
					if (TextUtils.isEmpty(cid)) {
						cid = "";
					}
					// The link span starts where cid occurs in the rendered text of ss[0] and
					// covers cid.length() characters.
					int startIndex = Html.fromHtml(ss[0]).toString().indexOf(cid);
					ClickableSpan clickableSpan = new ClickableSpan() {

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setUnderlineText(false);
						}

						@Override
						public void onClick(View widget) {
							// Loads cached profile data for the uid from the local database, then
							// opens the profile.
							OnLineBean onLineBean = DBHelperOnlineBean.loadFriend(b.getUid());
							baseActivity.goOtherPersonPhoto("" + b.getUid(), onLineBean, 5);
						}
					};
					Spanned spanned = Html.fromHtml(ss[0]);
					SpannableString sp = new SpannableString(spanned);
					sp.setSpan(clickableSpan, startIndex, startIndex + cid.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.blue)), startIndex, startIndex + cid.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

					sp.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), startIndex, startIndex + cid.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.textView_one.setText(sp);
					// Needed for the ClickableSpan to receive taps.
					holder.textView_one.setMovementMethod(LinkMovementMethod.getInstance());
					break;
				// Type 6 is formatted the same way as the default branch: plain content, no second
				// line, and a "+" before an unsigned amount, so "5.0" shows as "+5".
				case 6:
					holder.textView_one.setText(b.getContent());
					holder.textView_two.setVisibility(View.GONE);
					String money6 = b.getMoney();
					if(!TextUtils.isEmpty(money6)){
						if(money6.endsWith(".00")){
							money6 = money6.replace(".00","");
						}
						if(money6.endsWith(".0")){
							money6 = money6.replace(".0","");
						}
					}
					if(!money6.contains("+")&&!money6.contains("-")){
						money6  = "+" + money6;
					}
					holder.textView_money_num.setText(money6);
					break;
				default:
					holder.textView_one.setText(b.getContent());
					holder.textView_two.setVisibility(View.GONE);
					String money5 = b.getMoney();
					if(!TextUtils.isEmpty(money5)){
						if(money5.endsWith(".00")){
							money5 = money5.replace(".00","");
						}
						if(money5.endsWith(".0")){
							money5 = money5.replace(".0","");
						}
					}
					if(!money5.contains("+")&&!money5.contains("-")){
						money5  = "+" + money5;
					}
					holder.textView_money_num.setText(money5);
					break;
			}
		} catch (Exception e) {
			// Any exception while filling is printed, and the partly filled row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

}
