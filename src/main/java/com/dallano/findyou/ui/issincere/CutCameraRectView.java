/*
 * Full-screen overlay for ID card capture. At build time it takes the screen size and centres a
 * card-shaped frame 90% of the screen width wide. On draw it dims the four strips around the frame
 * and strokes a white border. The frame bounds are exposed through getters; getCutCameraSize gives
 * the frame size without a view.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dallano.findyou.utils.DisplayUtil;

/**
 * 身份证拍照的取景框：整屏大小，框是居中的身份证比例（85.6 x 54）矩形，宽为屏幕宽的 90%，框外画半透明遮罩。
 * CutCameraSurfaceView 按这个框的坐标裁剪拍到的照片。
 */
public class CutCameraRectView extends View {

	/**
	 * Width over height of an ID card, about 1.585.
	 */
	static final float CARD_RATIO = 85.6f / 54f;
	static final float WIDTH_RATE = 0.9f;

	private final int viewWidth, viewHeight;
	private final Rect rect = new Rect();
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint();

	public CutCameraRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Point screen;
		// When the hosting CutCameraActivity has hideBottomN set, the frame is laid out against
		// getScreenMetricsTwo instead.
		if (context instanceof CutCameraActivity && ((CutCameraActivity) context).hideBottomN) {
			screen = DisplayUtil.getScreenMetricsTwo(context);
		} else {
			screen = DisplayUtil.getScreenMetrics(context);
		}
		viewWidth = screen.x;
		viewHeight = screen.y;
		Point size = cutSize(viewWidth);
		// Example for 1080x1920: size is 972x613, so left 54, top (1920-613)/2 = 653, right 1026,
		// bottom 1266.
		rect.left = (viewWidth - size.x) / 2;
		rect.top = (viewHeight - size.y) / 2;
		rect.right = rect.left + size.x;
		rect.bottom = rect.top + size.y;
		// Black with alpha 0x99, about 60% opaque.
		maskPaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(DisplayUtil.dip2px(context, 2));
	}

	private static Point cutSize(int width) {
		int w = (int) (width * WIDTH_RATE);
		return new Point(w, (int) (w / CARD_RATIO));
	}

	/** 取景框（裁剪后照片）的宽高 */
	public static Point getCutCameraSize(Context context) {
		// Always uses getScreenMetrics, so it matches the view's frame only when the view used
		// that same width.
		return cutSize(DisplayUtil.getScreenMetrics(context).x);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Top and bottom strips span the full width; left and right strips only fill between
		// rect.top and rect.bottom, so the strips never overlap.
		canvas.drawRect(0, 0, viewWidth, rect.top, maskPaint);
		canvas.drawRect(0, rect.bottom, viewWidth, viewHeight, maskPaint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
		canvas.drawRect(rect.right, rect.top, viewWidth, rect.bottom, maskPaint);
		canvas.drawRect(rect, borderPaint);
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public int getRectLeft() {
		return rect.left;
	}

	public int getRectTop() {
		return rect.top;
	}

	public int getRectRight() {
		return rect.right;
	}

	public int getRectBottom() {
		return rect.bottom;
	}
}
