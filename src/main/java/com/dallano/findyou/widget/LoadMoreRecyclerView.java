package com.dallano.findyou.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks for the next page when scrolled to its last item. One request runs at
 * a time: notifyMoreFinish ends it and says whether more pages exist.
 */
public class LoadMoreRecyclerView extends RecyclerView {

	public interface LoadMoreListener {
		void onLoadMore();
	}

	private LoadMoreListener loadMoreListener;
	private boolean autoLoadMore;
	private boolean loadingMore;

	public LoadMoreRecyclerView(Context context) {
		super(context);
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setAutoLoadMoreEnable(boolean enable) {
		autoLoadMore = enable;
	}

	public void notifyMoreFinish(boolean hasMore) {
		loadingMore = false;
		autoLoadMore = hasMore;
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (dy > 0 && autoLoadMore && !loadingMore && loadMoreListener != null && !canScrollVertically(1)) {
			loadingMore = true;
			loadMoreListener.onLoadMore();
		}
	}
}
