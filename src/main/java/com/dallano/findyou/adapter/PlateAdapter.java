/*
 * Builds each cell of the panel's grid in code as a vertical LinearLayout with a 56dp image above
 * a gray 12sp label, then fills it from the CardPlateBean at that position. Recycled cells come
 * back through convertView, so only the image, the text and the click listener are reset on each
 * bind.
 */
package com.dallano.findyou.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.findyou.bean.CardPlateBean;
import com.dallano.findyou.ui.ChatActivity;

import java.util.ArrayList;

/**
 * The chat's "more" panel: one icon with its label per entry; a tap runs
 * ChatActivity.onGridViewOtherClick with the entry's position.
 */
public class PlateAdapter extends BaseAdapter {
	/**
	 * Used both as the Context for building cell views and as the receiver of taps.
	 */
	private final ChatActivity activity;
	/**
	 * Stored as given; later changes to this list show up only through this reference.
	 */
	private final ArrayList<CardPlateBean> list;

	public PlateAdapter(ChatActivity activity, ArrayList<CardPlateBean> list) {
		this.activity = activity;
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
		// The position doubles as the id, so ids do not stay with an entry if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast relies on every recycled view coming from this method: a LinearLayout with the
		// image at child 0 and the label at child 1.
		LinearLayout item = (LinearLayout) convertView;
		if (item == null) {
			// Converts dp to pixels. At density 2.0 the padding of 8dp becomes 16px and the 56dp
			// icon becomes 112px square.
			float density = activity.getResources().getDisplayMetrics().density;
			item = new LinearLayout(activity);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			int pad = (int) (8 * density);
			item.setPadding(0, pad, 0, pad);
			int size = (int) (56 * density);
			item.addView(new ImageView(activity), new LinearLayout.LayoutParams(size, size));
			TextView label = new TextView(activity);
			label.setTextColor(Color.GRAY);
			label.setTextSize(12);
			label.setGravity(Gravity.CENTER);
			// The gap above the label is half the cell padding, for example 8px at density 2.0.
			label.setPadding(0, pad / 2, 0, 0);
			item.addView(label);
		}
		// Children 0 and 1 are read in the order they were added above.
		CardPlateBean bean = list.get(position);
		((ImageView) item.getChildAt(0)).setImageResource(bean.getRes());
		((TextView) item.getChildAt(1)).setText(bean.getValue());
		// A new listener is made on every bind so that a recycled cell reports its current
		// position, not the one it was built for.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onGridViewOtherClick(position);
			}
		});
		return item;
	}
}
