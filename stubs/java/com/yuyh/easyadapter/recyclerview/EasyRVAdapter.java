// Replacement for EasyAdapter's (yuyh) EasyRVAdapter, with the header/footer the app uses: a
// RecyclerView adapter over a list whose view type is an index into the layout ids (chosen by
// getLayoutIndex), with an optional header row (type -1) before and footer row (type -2) after
// the items, and an item click listener.
package com.yuyh.easyadapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class EasyRVAdapter<T> extends RecyclerView.Adapter<EasyRVHolder> {
	public static final int TYPE_HEADER = -1;
	public static final int TYPE_FOOTER = -2;

	protected Context mContext;
	protected List<T> mList;
	protected int[] layoutIds;
	protected LayoutInflater mLInflater;
	private View headerView;
	private View footerView;
	private OnItemClickListener<T> onItemClickListener;

	public EasyRVAdapter(Context context, List<T> list, int... layoutIds) {
		this.mContext = context;
		this.mList = list;
		this.layoutIds = layoutIds;
		this.mLInflater = LayoutInflater.from(context);
	}

	public void setHeaderView(int layoutId) {
		headerView = mLInflater.inflate(layoutId, null);
		notifyDataSetChanged();
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setFooterView(int layoutId) {
		footerView = mLInflater.inflate(layoutId, null);
		notifyDataSetChanged();
	}

	public View getFooterView() {
		return footerView;
	}

	public void clear() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		this.onItemClickListener = listener;
	}

	private int headerCount() {
		return headerView == null ? 0 : 1;
	}

	private int dataCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getItemCount() {
		return headerCount() + dataCount() + (footerView == null ? 0 : 1);
	}

	@Override
	public int getItemViewType(int position) {
		int index = position - headerCount();
		if (index < 0) {
			return TYPE_HEADER;
		}
		if (index >= dataCount()) {
			return TYPE_FOOTER;
		}
		return getLayoutIndex(index, mList.get(index));
	}

	/** Index into the layout ids for the item at a data position; 0 unless overridden. */
	public int getLayoutIndex(int position, T item) {
		return 0;
	}

	@Override
	public EasyRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return new EasyRVHolder(mContext, 0, headerView);
		}
		if (viewType == TYPE_FOOTER) {
			return new EasyRVHolder(mContext, 0, footerView);
		}
		int layoutId = layoutIds[viewType];
		return new EasyRVHolder(mContext, layoutId, mLInflater.inflate(layoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(EasyRVHolder holder, int position) {
		final int index = position - headerCount();
		if (index < 0 || index >= dataCount()) {
			return;
		}
		final T item = mList.get(index);
		holder.itemView.setOnClickListener(v -> {
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(v, index, item);
			}
		});
		onBindData(holder, index, item);
	}

	protected abstract void onBindData(EasyRVHolder holder, int position, T item);

	public interface OnItemClickListener<T> {
		void onItemClick(View view, int position, T item);
	}
}
