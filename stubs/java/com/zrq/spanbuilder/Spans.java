// Replacement for zrq's SpanBuilder (Spans): appends text pieces, optionally with a size (dp) and
// colour, into a SpannableStringBuilder.
package com.zrq.spanbuilder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class Spans {
	private final SpannableStringBuilder builder = new SpannableStringBuilder();

	public static Spans builder() {
		return new Spans();
	}

	public Spans text(CharSequence text) {
		builder.append(text);
		return this;
	}

	public Spans text(CharSequence text, int textSizeDp, int textColor) {
		int start = builder.length();
		builder.append(text);
		int end = builder.length();
		builder.setSpan(new AbsoluteSizeSpan(textSizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public SpannableStringBuilder build() {
		return builder;
	}
}
