/*
 * Full-screen viewer for one picture. start packs the thumbnail path, the large picture's path,
 * the placeholder type and the tapped view's on-screen rect into the intent. onCreate builds the
 * layout in code, shows the thumbnail and loads the large picture into the same ImageView. After
 * the first layout pass it scales the view up from the rect. A tap anywhere calls finish, which
 * fades out, while finishNormal closes without that fade.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;

/**
 * 单张图片查看：先显示已加载的缩略图 thumb，再加载大图 path（为空时只显示缩略图），
 * 从点击的小图位置放大进入，点击关闭。type 是 ImageTools.getOptions 的占位图类型。
 */
public class PicViewActivity extends BaseActivity {

	static final String EXTRA_THUMB = "thumb";
	static final String EXTRA_PATH = "path";
	static final String EXTRA_TYPE = "type";
	static final String EXTRA_RECT = "rect";

	ImageView imageView;
	ProgressBar progressBar;

	/**
	 * Repeated taps in quick succession are dropped by Utils.isFastDoubleClick. A null fromView
	 * puts no rect in the intent, and the picture then opens without the zoom.
	 */
	public static void start(Activity activity, ImageView fromView, String thumbPath, String path, int type) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(activity, PicViewActivity.class);
		intent.putExtra(EXTRA_THUMB, thumbPath);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_TYPE, type);
		if (fromView != null) {
			Rect rect = new Rect();
			// Only the visible part of the tapped view is taken, so a thumbnail partly scrolled
			// off screen zooms from what the user sees.
			fromView.getGlobalVisibleRect(rect);
			intent.putExtra(EXTRA_RECT, rect);
		}
		activity.startActivity(intent);
		// Turns off the system transition; the zoom in zoomFrom takes its place.
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * Same as start.
	 */
	public static void launch(Activity activity, ImageView fromView, String thumbPath, String path, int type) {
		start(activity, fromView, thumbPath, path, type);
	}

	/**
	 * 按 width x height 请求的缩略图尺寸；不大于0的边用默认的缩略图边长（同 ImageTools.getSizePath(url)）
	 */
	public static Point getSize(int width, int height) {
		int dimen = (int) MyApplication.getMyApplication().getResources().getDimension(R.dimen.useritem_image_size);
		// Each side falls back on its own: getSize(0, 300) gives (dimen, 300).
		return new Point(width > 0 ? width : dimen, height > 0 ? height : dimen);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String thumb = intent.getStringExtra(EXTRA_THUMB);
		String path = intent.getStringExtra(EXTRA_PATH);
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		final Rect fromRect = intent.getParcelableExtra(EXTRA_RECT);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(this);
		root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
		// Both the black background and the picture close the screen on a tap.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (!TextUtils.isEmpty(thumb)) {
			// The thumbnail is shown at once; displayImageHigh later draws the large picture into
			// the same view over it.
			ImageTools.displayImage(this, thumb, imageView, type);
		}
		if (TextUtils.isEmpty(path)) {
			progressBar.setVisibility(View.GONE);
		} else {
			ImageTools.displayImageHigh(this, path, imageView, type, new ImageTools.ImageLoaderListener() {
				@Override
				public void onLoadStart(String url, View v) {
				}

				@Override
				public void onLoadFailed(GlideException throwable, Object url, Target<Bitmap> target, boolean b) {
					// The spinner goes away whether the large picture loads or fails; on failure
					// the thumbnail stays.
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onResourceReady(Bitmap resource, Object url, Target<Bitmap> target, DataSource dataSource, boolean b) {
					progressBar.setVisibility(View.GONE);
				}
			});
		}
		if (fromRect != null && !fromRect.isEmpty()) {
			// Posted so it runs after layout, when the view's size and screen position are known.
			imageView.post(new Runnable() {
				@Override
				public void run() {
					zoomFrom(fromRect);
				}
			});
		}
	}

	/** 从小图在屏幕上的位置放大到全屏 */
	private void zoomFrom(Rect fromRect) {
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		// Without a size the scale factors would divide by zero, so the picture just appears
		// unzoomed.
		if (imageView.getWidth() == 0 || imageView.getHeight() == 0) {
			return;
		}
		// With the pivot at the top-left corner, scale plus translation place the view exactly on
		// the rect. For example, a 200 x 100 rect at (40, 600) over a 1080 x 1920 view at (0, 0)
		// starts at scale 0.185 x 0.052, moved by (40, 600), then grows back to full size in 200
		// ms.
		imageView.setPivotX(0);
		imageView.setPivotY(0);
		imageView.setScaleX((float) fromRect.width() / imageView.getWidth());
		imageView.setScaleY((float) fromRect.height() / imageView.getHeight());
		imageView.setTranslationX(fromRect.left - location[0]);
		imageView.setTranslationY(fromRect.top - location[1]);
		imageView.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(200).start();
	}

	/**
	 * 不带退出动画直接关闭
	 */
	public void finishNormal() {
		// Skips the fade_out of the overridden finish below.
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, android.R.anim.fade_out);
	}
}
