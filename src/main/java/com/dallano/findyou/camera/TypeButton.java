/*
 * Draws one of the two buttons entirely in onDraw from the size given at construction, which
 * onMeasure reports as both width and height. Every coordinate of the figures scales with that
 * size, so the shape stays the same at any size. Any type other than 1 draws in the confirm style.
 * TypeLisenter declares the two callbacks; nothing in this class calls them.
 */
package com.dallano.findyou.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The round cancel (type 1, a back arrow on grey) and confirm (type 2, a green tick on white)
 * buttons shown after a capture.
 */
public class TypeButton extends View {
	private static final int TYPE_CANCEL = 1;
	private static final int TYPE_CONFIRM = 2;

	public interface TypeLisenter {
		void cancel();

		void confirm();
	}

	private final int buttonType;
	private final int buttonSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public TypeButton(Context context, int type, int size) {
		super(context);
		buttonType = type;
		buttonSize = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored, so a parent offering less space still gets a buttonSize
		// square.
		setMeasuredDimension(buttonSize, buttonSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = buttonSize / 2f;
		float radius = buttonSize / 2f;
		// Lines are drawn at stroke*2, which is size/25: a 150 px button gets 6 px lines.
		float stroke = buttonSize / 50f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(buttonType == TYPE_CANCEL ? 0xEEDCDCDC : 0xFFFFFFFF);
		canvas.drawCircle(center, center, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke * 2);
		path.reset();
		if (buttonType == TYPE_CANCEL) {
			// A U-turn arrow: head at the upper left, curve on the right.
			float unit = buttonSize / 12f;
			paint.setColor(0xFF000000);
			// Three strokes start at the arrow tip, 2.5 units left and 1.5 units up from the
			// centre; two form the head and the third runs right into the curve.
			path.moveTo(center - unit * 2.5f, center - unit * 1.5f);
			path.lineTo(center - unit * 1f, center - unit * 3f);
			path.moveTo(center - unit * 2.5f, center - unit * 1.5f);
			path.lineTo(center - unit * 1f, center);
			path.moveTo(center - unit * 2.5f, center - unit * 1.5f);
			path.lineTo(center + unit * 0.5f, center - unit * 1.5f);
			// Two quadratic curves bend the shaft down the right side and back to the left, and
			// the last line ends at 1.5 units left of centre, 3.5 units down.
			path.quadTo(center + unit * 3f, center - unit * 1.5f, center + unit * 3f, center + unit);
			path.quadTo(center + unit * 3f, center + unit * 3.5f, center + unit * 0.5f, center + unit * 3.5f);
			path.lineTo(center - unit * 1.5f, center + unit * 3.5f);
		} else {
			paint.setColor(0xFF00CC00);
			// The tick is placed by fractions of the size: a short leg down to (0.45, 0.65), then
			// a long leg up to (0.72, 0.38).
			path.moveTo(buttonSize * 0.30f, buttonSize * 0.50f);
			path.lineTo(buttonSize * 0.45f, buttonSize * 0.65f);
			path.lineTo(buttonSize * 0.72f, buttonSize * 0.38f);
		}
		canvas.drawPath(path, paint);
	}
}
