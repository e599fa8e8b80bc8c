// Replacement for EasyAdapter's (yuyh) EasyRVHolder: a RecyclerView holder that caches its child
// views by id and sets text, colour, visibility and click listeners on them.
package com.yuyh.easyadapter.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class EasyRVHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<>();
	protected Context mContext;
	private final int layoutId;

	public EasyRVHolder(Context context, int layoutId, View itemView) {
		super(itemView);
		this.mContext = context;
		this.layoutId = layoutId;
	}

	public int getLayoutId() {
		return layoutId;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public EasyRVHolder setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public EasyRVHolder setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
		return this;
	}

	public EasyRVHolder setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public EasyRVHolder setVisible(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public EasyRVHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
