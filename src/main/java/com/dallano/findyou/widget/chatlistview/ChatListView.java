/*
 * Extends ListView with a pull-down header: touch moves in onTouchEvent grow a zero-height header
 * row that holds a small spinner. On release, a header taller than the 48dp content starts a
 * refresh through the listener's onRefresh; a shorter one simply closes. The header's height lives
 * only in its layout params. setHeaderHeight is the single writer: it clamps at zero and tells an
 * OnXScrollListener of each change, and the Scroller animates the height back through
 * computeScroll. The list installs itself as its own scroll listener and forwards to whatever
 * setOnScrollListener stored. Callers end a refresh with stopRefresh, and loadDataAll turns
 * pulling off; nothing here turns it back on.
 */
package com.dallano.findyou.widget.chatlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

/**
 * The chat's message list. Pulling it down at the top shows a spinner header; releasing it far
 * enough asks the listener for older messages (onRefresh) and the spinner stays until
 * stopRefresh. Once loadDataAll says there is no older history, pulling is off.
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * A scroll listener that is also told whenever the header height changes.
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}

	/**
	 * Finger travel is divided by this before it changes the header height, so a 90px drag grows
	 * the header by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;

	/**
	 * Animates the header height (its y value), not the list's scroll position; computeScroll
	 * reads it each frame.
	 */
	private final Scroller scroller;
	private final LinearLayout headerView;
	private final View footerView;
	/**
	 * 48dp is the height the header keeps while refreshing, and the height a release must exceed
	 * to start a refresh; at density 2 it is 96px.
	 */
	private final int headerContentHeight;
	private IXListViewListener listViewListener;
	private AbsListView.OnScrollListener scrollListener;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;
	private boolean footerAdded;
	/**
	 * -1 marks that no gesture is being tracked.
	 */
	private float lastY = -1;

	public ChatListView(Context context) {
		this(context, null);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		float density = getResources().getDisplayMetrics().density;
		headerContentHeight = (int) (48 * density);
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		View headerContent = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.bottomMargin = (int) (12 * density);
		headerView.addView(headerContent, contentParams);
		// Height 0 hides the header until a pull; this height is the header's whole state.
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added before anything else, so the header is position 0 and getFirstVisiblePosition() ==
		// 0 means the header row is at the top.
		addHeaderView(headerView, null, false);
		footerView = new View(context);
		footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (10 * density)));
		// The list listens to itself through super; the override below only stores the caller's
		// listener, so calling it cannot replace this forwarding.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * The bottom spacer is shown only under a non-empty conversation.
	 */
	public void addOrRemoveFooterView(boolean isEmpty) {
		// footerAdded keeps add and remove paired, so the spacer is never added twice or removed
		// while absent.
		if (isEmpty && footerAdded) {
			removeFooterView(footerView);
			footerAdded = false;
		} else if (!isEmpty && !footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
	}

	/**
	 * No older messages remain: the pull header is turned off.
	 */
	public void loadDataAll() {
		enablePullRefresh = false;
		pullRefreshing = false;
		// Stops any running header animation first; otherwise computeScroll would keep writing
		// heights after the header is closed.
		scroller.forceFinished(true);
		setHeaderHeight(0);
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * Scrolls the header back: to spinner height while loading, closed otherwise.
	 */
	public void resetHeaderHeight() {
		int height = getHeaderHeight();
		// Nothing to do when the header is closed, or when a refresh runs and the header is
		// already at or below spinner height (for example, pulled only to 30px).
		if (height == 0 || (pullRefreshing && height <= headerContentHeight)) {
			return;
		}
		int finalHeight = pullRefreshing ? headerContentHeight : 0;
		// Animates from the current height to the target: a release at 150px during a refresh with
		// 96px content gives a delta of -54 over 400 ms.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If a gesture arrives with no recorded start, its first event becomes the start, so the
		// first delta is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Pulls only while the header row is first visible; upward moves resize the header
				// only while it is open, so upward drags on a closed header scroll the list
				// normally.
				if (enablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
					setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
					// Keeps the list pinned to its top while the header changes height.
					setSelection(0);
				}
				break;
			// Up, cancel and any other action end the gesture.
			default:
				lastY = -1;
				if (enablePullRefresh && getFirstVisiblePosition() == 0) {
					// A refresh starts only on a release above spinner height with no refresh
					// already running, so onRefresh is not called twice for one load.
					if (!pullRefreshing && getHeaderHeight() > headerContentHeight) {
						pullRefreshing = true;
						if (listViewListener != null) {
							listViewListener.onRefresh();
						}
					}
					// Runs after the flag may have just turned true, so a starting refresh settles
					// at spinner height instead of closing.
					resetHeaderHeight();
				}
				break;
		}
		// The base ListView still gets every event, for normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame writes its current value as the header height and
		// asks for another frame.
		if (scroller.computeScrollOffset()) {
			setHeaderHeight(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Negative heights from upward drags are clamped to 0, which closes the header.
		lp.height = Math.max(height, 0);
		headerView.setLayoutParams(lp);
		if (scrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) scrollListener).onXScrolling(this);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
