/*
 * setHeadView finds the header's height and hides it with a negative top padding of that size;
 * during a pull onTouchEvent sets the padding to half the finger travel minus that height. On
 * release the header either animates to padding 0 while refresh runs, or animates back to hidden.
 * Pull handling is skipped entirely until setHeadView, init and setRefreshlistener have all been
 * called, and while a refresh is running.
 */
package com.dallano.findyou.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The video grid with pull-down refresh. The header is the adapter's first row, kept above the
 * top by a negative top padding as tall as itself; pulling the list down at its top uncovers it,
 * and releasing it once fully shown calls RefreshListener.refresh. The header stays until
 * onRefreshComplete. Pulling only refreshes while the fragment given to init is the visible page.
 */
public class MyRecyclerView extends RecyclerView {

	public interface RefreshListener {
		void refresh();
	}

	/**
	 * Two pixels of finger travel per pixel of header shown.
	 */
	private static final float RATIO = 2f;

	private View headView;
	private int headHeight;
	private TextView tipView;
	private Fragment fragment;
	private RefreshListener refreshListener;
	private boolean refreshing;
	private boolean pulling;
	private float startY;
	private ValueAnimator animator;

	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadView(View view) {
		headView = view;
		// A header already carrying a negative top padding is taken to be hidden: padding -120
		// means a height of 120. Otherwise it is measured unconstrained and hidden here.
		headHeight = -view.getPaddingTop();
		if (headHeight <= 0) {
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headHeight = view.getMeasuredHeight();
			view.setPadding(view.getPaddingLeft(), -headHeight, view.getPaddingRight(), view.getPaddingBottom());
		}
		// The first TextView found depth-first shows the tips; with none, tip changes are skipped.
		tipView = findText(view);
	}

	public void init(Fragment owner) {
		fragment = owner;
	}

	public void setRefreshlistener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		animateHeaderTo(-headHeight);
		setTip("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// While refreshing, touches go straight to the list, so the header cannot be pulled again.
		if (headView == null || refreshListener == null || fragment == null || refreshing) {
			return super.onTouchEvent(e);
		}
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!pulling) {
					// A pull starts only while the header is attached as a child, its top is not
					// above the list and the finger moves down; until then startY follows the
					// finger so travel counts from where the pull begins.
					if (headView.getParent() == this && headView.getTop() >= 0 && e.getY() > startY) {
						pulling = true;
						startY = e.getY();
					} else {
						startY = e.getY();
						break;
					}
				}
				// With headHeight 120, 300 px of travel gives shown 150, padding 30 and the tip
				// "松开刷新".
				float shown = (e.getY() - startY) / RATIO;
				// Moving back above the start ends the pull, hides the header and lets the list
				// handle the move.
				if (shown < 0) {
					pulling = false;
					setHeaderTop(-headHeight);
					break;
				}
				setHeaderTop((int) (shown - headHeight));
				setTip(shown >= headHeight ? "松开刷新" : "下拉刷新");
				// Consumed, so the list does not scroll while the header is pulled.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					// Padding of 0 or more means the header was fully shown; the fragment must
					// also be the visible page, or the header springs back.
					if (headView.getPaddingTop() >= 0 && fragment.getUserVisibleHint()) {
						refreshing = true;
						setTip("正在刷新...");
						animateHeaderTo(0);
						refreshListener.refresh();
					} else {
						animateHeaderTo(-headHeight);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(e);
	}

	private void setHeaderTop(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(), headView.getPaddingBottom());
	}

	private void animateHeaderTo(int top) {
		if (headView == null) {
			return;
		}
		// Cancelled first so two animators never write the padding at once.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(headView.getPaddingTop(), top);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderTop((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setTip(String tip) {
		if (tipView != null) {
			tipView.setText(tip);
		}
	}

	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
