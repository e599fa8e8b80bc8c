package com.dallano.findyou.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred on the text line instead of on the baseline, so emoji line up with
 * the characters around them.
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(BitmapDrawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = getDrawable().getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.descent - pfm.ascent;
			int drHeight = rect.bottom - rect.top;
			// The line grows to fit the image, keeping the image centred on the font's box.
			int centerY = pfm.ascent + fontHeight / 2;
			fm.ascent = Math.min(pfm.ascent, centerY - drHeight / 2);
			fm.descent = Math.max(pfm.descent, centerY + drHeight / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
