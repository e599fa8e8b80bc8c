/*
 * Fills an emoji picker grid in one of two modes chosen by gSize. When gSize equals SMALLSIZE,
 * each cell shows the iconList drawable at emoj_small_size with no label. Any other value shows
 * the big emoji from dra, with its title, at emoj_max_size. getCount follows iconList, so in big
 * mode iconList must have no more than six entries, or dra and title go out of bounds.
 */
package com.dallano.findyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.findyou.R;

public class SmiliesAdapter extends BaseAdapter {
	public static int MAXSIZE = 2;
	public static int SMALLSIZE = 1;
	public int gSize = 0;
	private int[] iconList;
	private Context mContext;
	private LayoutInflater inflater;
	private GridView gridView;
	/**
	 * Matched to dra by index, and both hold six entries.
	 */
	public String[] title = { "人呢", "求回复", "谢谢", "服了", "睡觉", "聊十块钱的" };
	public int[] dra = { R.drawable.chat_big_emoj1, R.drawable.chat_big_emoj2,
			R.drawable.chat_big_emoj3, R.drawable.chat_big_emoj4,
			R.drawable.chat_big_emoj5, R.drawable.chat_big_emoj6 };

	public SmiliesAdapter(Context mContext, int[] iconList, GridView gridView,
			int gSize) {
		this.mContext = mContext;
		this.iconList = iconList;
		this.gridView = gridView;
		this.gSize = gSize;
		inflater = LayoutInflater.from(mContext);
	}

	static class ViewHolder {
		ImageView imageview;
		TextView menuImage_tv;
	}

	public int getCount() {
		return iconList.length;
	}

	public Object getItem(int position) {
		return iconList[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView = convertView;

		if (convertView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.menuitem_emotion, null);
			holder.imageview = (ImageView) rowView.findViewById(R.id.menuImage);
			holder.menuImage_tv = (TextView) rowView
					.findViewById(R.id.menuImage_tv);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		ImageView i = holder.imageview;
		// Layout params are rebuilt on every bind, so a recycled cell takes the size of the
		// current mode.
		if (SMALLSIZE == gSize) {

			holder.menuImage_tv.setVisibility(View.GONE);
			// 动态设置图片的大小

			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					(int) mContext.getResources().getDimension(R.dimen.emoj_small_size),
					(int) mContext.getResources().getDimension(R.dimen.emoj_small_size));

			i.setLayoutParams(layoutParams);
			// Small icons are set as the background, while big ones go through setImageResource.
			i.setBackgroundDrawable(mContext.getResources().getDrawable(iconList[position]));
		} else {
			holder.menuImage_tv.setVisibility(View.VISIBLE);
			///生成动态对象并赋值
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					(int) mContext.getResources().getDimension(R.dimen.emoj_max_size),
					(int) mContext.getResources().getDimension(R.dimen.emoj_max_size));

			i.setLayoutParams(layoutParams);
			holder.menuImage_tv.setText(title[position]);
			i.setImageResource(dra[position]);
		}
		return rowView;
	}
}
