package com.dallano.findyou.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder for the live-room lists. Child views are looked up once per id and cached.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<>();
	public View convertView;

	public BaseViewHolder(View itemView) {
		super(itemView);
		convertView = itemView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public BaseViewHolder setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseViewHolder setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
		return this;
	}
}
