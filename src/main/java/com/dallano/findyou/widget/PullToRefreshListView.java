/*
 * The constructor builds the header in code, measures it, hides it with a negative top padding and
 * adds it as the list's first, non-selectable header; the list registers itself as scroll listener
 * to track the first visible item and the scroll state. onTouchEvent moves the state from DONE
 * through PULL_TO_REFRESH and RELEASE_TO_REFRESH to REFRESHING by pull distance, changeHeaderView
 * maps each state to padding, spinner and tip, and onRefreshComplete returns to DONE. Pull
 * handling runs only while the header is present and a refresh listener is set.
 */
package com.dallano.findyou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-down-to-refresh header. Pulling the list down from its top shows the
 * header; releasing it once fully shown calls OnRefreshListener.onRefresh, and the header stays
 * until onRefreshComplete. Screens that do not refresh by pulling call removeHeaderView(). Owners
 * that set their own scroll listener pass onScroll/onScrollStateChanged on to the list.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * changeHeaderView sets the padding only for REFRESHING (0) and DONE (hidden); during a pull
	 * onTouchEvent sets it.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/**
	 * Finger travel per pixel of header shown.
	 */
	private static final int RATIO = 3;

	private final LinearLayout headView;
	private final TextView tipsTextView;
	private final TextView lastUpdatedTextView;
	private final ProgressBar progressBar;
	private final int headContentHeight;
	private OnRefreshListener refreshListener;
	private boolean hasHeader;
	private int state = DONE;
	private boolean recording;
	private int startY;
	private int firstItemIndex;
	private int scrollState;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		// 12 dp of vertical padding: 36 px at density 3.
		int pad = (int) (12 * density);
		headView.setPadding(0, pad, 0, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(GONE);
		headView.addView(progressBar);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, 0, 0, 0);
		tipsTextView = new TextView(context);
		tipsTextView.setTextColor(Color.GRAY);
		lastUpdatedTextView = new TextView(context);
		lastUpdatedTextView.setTextColor(Color.GRAY);
		lastUpdatedTextView.setTextSize(12);
		lastUpdatedTextView.setVisibility(GONE);
		texts.addView(tipsTextView);
		texts.addView(lastUpdatedTextView);
		headView.addView(texts);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured unconstrained before it is attached, so the hidden height, padding included, is
		// known at once.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added with no data and not selectable.
		addHeaderView(headView, null, false);
		hasHeader = true;
		// Registered through super so onScroll and onScrollStateChanged below keep firstItemIndex
		// and scrollState current.
		super.setOnScrollListener(this);
		changeHeaderView();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * The home list shows when it was last refreshed under the pull tip.
	 */
	public void setIndex(boolean index) {
		// The last-updated line shows only when index is true and it already has text; the tag
		// keeps the flag for onRefreshComplete(String).
		lastUpdatedTextView.setVisibility(index && lastUpdatedTextView.length() > 0 ? VISIBLE : GONE);
		lastUpdatedTextView.setTag(index);
	}

	/**
	 * Takes the pull-to-refresh header away: the list no longer refreshes by pulling.
	 */
	public void removeHeaderView() {
		// Repeated calls do nothing; the state returns to DONE so no refresh stays pending.
		if (hasHeader) {
			removeHeaderView(headView);
			hasHeader = false;
			state = DONE;
		}
	}

	public void onRefreshComplete() {
		state = DONE;
		changeHeaderView();
	}

	public void onRefreshComplete(String lastUpdated) {
		lastUpdatedTextView.setText(lastUpdated);
		// The tag is null if setIndex was never called; the text is then stored but stays hidden.
		if (Boolean.TRUE.equals(lastUpdatedTextView.getTag())) {
			lastUpdatedTextView.setVisibility(VISIBLE);
		}
		onRefreshComplete();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	private boolean atTop() {
		// Both the scroll-tracked index and the current first position must be 0 and the first
		// child must not sit above the top padding; an empty list counts as at the top.
		if (firstItemIndex != 0 || getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		return first == null || first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hasHeader && refreshListener != null) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (atTop()) {
						recording = true;
						startY = (int) event.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int y = (int) event.getY();
					// A pull can begin mid-gesture once the list reaches its top, but not during a
					// fling.
					if (!recording && atTop() && scrollState != SCROLL_STATE_FLING) {
						recording = true;
						startY = y;
					}
					// While refreshing, moves pass to the list unchanged.
					if (recording && state != REFRESHING) {
						// With headContentHeight 60, 240 px down gives pulled 80,
						// RELEASE_TO_REFRESH and padding 20; 90 px gives 30, PULL_TO_REFRESH and
						// padding -30.
						int pulled = (y - startY) / RATIO;
						if (pulled <= 0) {
							if (state != DONE) {
								state = DONE;
								changeHeaderView();
							}
							break;
						}
						// Keeps the list at its first row so the header stays in view while
						// pulled.
						setSelection(0);
						int newState = pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						if (newState != state) {
							state = newState;
							changeHeaderView();
						}
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// A release after a full pull starts the refresh, and changeHeaderView shows
					// the whole header with the spinner; a partial pull hides it again. A release
					// while refreshing leaves the state alone.
					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						changeHeaderView();
						refreshListener.onRefresh();
					} else if (state == PULL_TO_REFRESH) {
						state = DONE;
						changeHeaderView();
					}
					// Reset on every up or cancel so the next gesture measures from a new start.
					recording = false;
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderView() {
		switch (state) {
			case RELEASE_TO_REFRESH:
				progressBar.setVisibility(GONE);
				tipsTextView.setText("松开可以刷新");
				break;
			case PULL_TO_REFRESH:
				progressBar.setVisibility(GONE);
				tipsTextView.setText("下拉可以刷新");
				break;
			case REFRESHING:
				headView.setPadding(0, 0, 0, 0);
				progressBar.setVisibility(VISIBLE);
				tipsTextView.setText("正在刷新...");
				break;
			// DONE, and any other value, hides the header again.
			default:
				headView.setPadding(0, -headContentHeight, 0, 0);
				progressBar.setVisibility(GONE);
				tipsTextView.setText("下拉可以刷新");
				break;
		}
	}
}
