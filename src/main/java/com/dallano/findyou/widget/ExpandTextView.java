/*
 * Both setText overloads feed bind, differing only in the text offered for copying and in what the
 * link does in state 2. bind draws the text, sets the line limit from the state, hides the link,
 * then once layout has run measures the full text at the view's inner width and shows the link
 * only if it needs more than showLines lines. The link's click reads the state field at tap time,
 * flipping 0 and 1 in place or, in state 2, running the opener bind was given. Long-press copy
 * goes through DynamicControl.showPopupCopy.
 */
package com.dallano.findyou.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicOtherBean;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.ui.ExpandTextActivity;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.Utils;

/**
 * A post's text, cut to showLines lines with a "全文" (full text) link under it. State 0 shows it
 * cut, 1 shows it whole with a "收起" (fold) link; the links switch between the two and tell the
 * OnExpandClickListener the new state. State 2 is for very long posts: the link opens
 * ExpandTextActivity instead. Ad text (setAdv(true)) is HTML; other text has its emoji codes
 * drawn. A long press offers to copy the text (not on ads, num 2).
 */
public class ExpandTextView extends LinearLayout {

	public interface OnExpandClickListener {
		void onExpandClick(int currentState);
	}

	/**
	 * Read when bind runs, on each toggle and in the post-layout measure, so a change takes effect
	 * at the next of these.
	 */
	public int showLines = 6;

	private final TextView contentText;
	private final TextView expandText;
	private boolean adv;
	/**
	 * Set by bind and flipped only by the link click; the posted measure and the click both read
	 * it when they run, not when bind ran.
	 */
	private int state;
	private OnExpandClickListener onExpandClickListener;

	public ExpandTextView(Context context) {
		this(context, null);
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentText = new TextView(context);
		contentText.setTextColor(Color.BLACK);
		contentText.setTextSize(15);
		addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		expandText = new TextView(context);
		expandText.setTextColor(0xFF576B95);
		expandText.setTextSize(15);
		expandText.setVisibility(GONE);
		addView(expandText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getContentText() {
		return contentText;
	}

	public void setAdv(boolean adv) {
		this.adv = adv;
	}

	public void setOnExpandClickListener(OnExpandClickListener listener) {
		onExpandClickListener = listener;
	}

	public void setText(final DynamicBean bean, int state, int num, DynamicControl control) {
		String content = bean.getContent();
		// For posts whose service is 1 the copied text goes through Utils.replaceEnter; the shown
		// text is the raw content either way.
		String copyText = bean.getService() == 1 ? Utils.replaceEnter(content) : content;
		bind(content, copyText, state, num, control, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This overload hands the activity the whole bean; the second argument is 1 for
				// ads and 0 otherwise.
				ExpandTextActivity.start(getContext(), bean, adv ? 1 : 0);
			}
		});
	}

	public void setText(DynamicOtherBean bean, int state, int num, DynamicControl control) {
		final String content = bean.getContent();
		bind(content, content, state, num, control, new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpandTextActivity.start(getContext(), content, adv ? 1 : 0);
			}
		});
	}

	private void bind(String content, final String copyText, int newState, final int num, final DynamicControl control,
			final OnClickListener openFull) {
		state = newState;
		// Null content is shown as empty text; the copy text passed in is kept as given.
		if (content == null) {
			content = "";
		}
		if (adv) {
			contentText.setText(Html.fromHtml(content));
		} else {
			contentText.setText(ChatSmileParse.textToFaceThree(getContext(), content, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText));
		}
		// Only state 1 lifts the limit, so state 2 shows the same cut text as state 0 and its link
		// opens the full page instead.
		contentText.setMaxLines(state == 1 ? Integer.MAX_VALUE : showLines);
		// Hidden until the posted measure below decides, so text that fits in showLines never
		// shows a link.
		expandText.setVisibility(GONE);
		expandText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 2 never changes here; the click only runs the opener.
				if (state == 2) {
					openFull.onClick(v);
					return;
				}
				// Flips 0 to 1 and 1 to 0; tapping "全文" in state 0 tells the listener 1.
				state = state == 1 ? 0 : 1;
				contentText.setMaxLines(state == 1 ? Integer.MAX_VALUE : showLines);
				expandText.setText(state == 1 ? "收起" : "全文");
				if (onExpandClickListener != null) {
					onExpandClickListener.onExpandClick(state);
				}
			}
		});
		// The line count is known only after layout.
		contentText.post(new Runnable() {
			@Override
			public void run() {
				// Zero or less before layout or while the view is gone; the link then stays
				// hidden.
				int width = contentText.getWidth() - contentText.getPaddingLeft() - contentText.getPaddingRight();
				if (width <= 0) {
					return;
				}
				CharSequence text = contentText.getText();
				// Measured without a line limit, so the count is the text's true one: 8 lines with
				// showLines 6 shows the link, with "全文" unless the state is 1.
				StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), contentText.getPaint(), width).build();
				if (layout.getLineCount() > showLines) {
					expandText.setText(state == 1 ? "收起" : "全文");
					expandText.setVisibility(VISIBLE);
				}
			}
		});
		// No copy popup when num is 2 or there is no control; setting null also clears one left by
		// an earlier bind.
		contentText.setOnLongClickListener(num == 2 || control == null ? null : new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The popup needs a BaseActivity; in any other context the long press does nothing
				// here.
				if (getContext() instanceof BaseActivity) {
					CommentBean commentBean = new CommentBean();
					commentBean.setContent(copyText);
					control.showPopupCopy((BaseActivity) getContext(), null, commentBean, v, false);
				}
				// The long press is left unconsumed.
				return false;
			}
		});
	}
}
