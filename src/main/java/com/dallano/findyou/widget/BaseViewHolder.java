package com.dallano.findyou.widget;

import android.view.View;
import android.widget.TextView;

import com.dallano.findyou.adapter.BaseRecyclerViewHolder;

/**
 * RecyclerView holder for the live-room lists: BaseRecyclerViewHolder with the row view as a field
 * and a text colour setter.
 */
public class BaseViewHolder extends BaseRecyclerViewHolder {

	public View convertView;

	public BaseViewHolder(View itemView) {
		super(itemView);
		convertView = itemView;
	}

	public BaseViewHolder setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
		return this;
	}
}
