/*
 * Extends EasyRVAdapter so that a null or empty list still produces one row. getItemCount reports
 * 1 and sets hasEmpty, getItemViewType asks getLayoutIndex with a null item, and onBindViewHolder
 * calls onBindData with null. Subclasses must therefore handle a null item to draw the empty
 * state.
 */
package com.dallano.findyou.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public abstract class SwrapEasyRVAdapter<T> extends EasyRVAdapter<T> {

	public SwrapEasyRVAdapter(Context context, List<T> list, int... layoutId) {
		super(context, list, layoutId);
	}

	abstract void setFoot(EasyRVHolder footerHolder);

	@Override
	public void onViewAttachedToWindow(EasyRVHolder easyHolder) {
		super.onViewAttachedToWindow(easyHolder);
		// 用来支持StaggeredGridLayout
		ViewGroup.LayoutParams lp = easyHolder.itemView.getLayoutParams();
		if (null != lp && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			// In a staggered grid, view types -1, -2 and 1 span every column, and other types take
			// one column.
			StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
			// 这几种视图类型占满整行
			p.setFullSpan(getItemViewType(easyHolder.getLayoutPosition()) == -1
					|| getItemViewType(easyHolder.getLayoutPosition()) == -2
					|| getItemViewType(easyHolder.getLayoutPosition()) == 1
			);
		}
	}

	/**
	 * Updated on each getItemCount call, so it reflects the list only as of the last count.
	 */
	public boolean hasEmpty;

	@Override
	public int getItemCount() {
		int count = super.getItemCount();
		if(mList == null || mList.size() == 0){
			count = 1;
			hasEmpty = true;
		}else {
			hasEmpty = false;
		}
		return count;
	}

	@Override
	public void onBindViewHolder(EasyRVHolder holder, int position) {
		if(mList == null || mList.size() == 0){
			onBindData(holder, position, null);
		}else{
			super.onBindViewHolder(holder, position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if(mList == null || mList.size() == 0){
			return getLayoutIndex(position, null);
		}else {
			return super.getItemViewType(position);
		}
	}
}
