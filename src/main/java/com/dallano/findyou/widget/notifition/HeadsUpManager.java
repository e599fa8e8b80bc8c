/*
 * Shows a temporary banner in a system overlay window, with every view step on the main thread.
 * notify filters the requests, show builds the banner in code and adds it through the
 * WindowManager, and removeView takes it away. shownView holds the one banner on screen: each show
 * first removes the old banner and its pending hide, then schedules a fresh 3 second hide. All
 * view work is posted to the main-looper handler, so notify can be called from any thread. A tap
 * sends the pending intent, cancels the system notification with the same id and removes the
 * banner.
 */
package com.dallano.findyou.widget.notifition;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.MyLog;

/**
 * Pops a banner with the app icon and the message at the top of the screen while the app is in
 * the background (the status-bar notification alone is easy to miss). It needs the "draw over
 * other apps" permission; without it nothing is shown. Tapping the banner opens the
 * notification's intent and removes the notification; it hides itself after 3 seconds.
 */
public class HeadsUpManager {

	/**
	 * Milliseconds a banner stays before the hide runnable removes it.
	 */
	private static final long SHOW_TIME = 3000;
	private static HeadsUpManager instance;
	private final Context context;
	private final WindowManager windowManager;
	/**
	 * Bound to the main looper, so adding and removing windows runs on the UI thread whatever
	 * thread calls notify.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View shownView;

	/**
	 * A single shared instance, so removeCallbacks in removeView can cancel the hide of an earlier
	 * banner.
	 */
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			removeView();
		}
	};

	private HeadsUpManager(Context context) {
		// The application context is kept, as the singleton lives beyond any activity.
		this.context = context.getApplicationContext();
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
	}

	public static synchronized HeadsUpManager getInstant(Context context) {
		if (instance == null) {
			instance = new HeadsUpManager(context);
		}
		return instance;
	}

	public void notify(final int id, final String content, final PendingIntent pendingIntent, boolean isBackground) {
		// Returns silently in the foreground, for empty text, below Android O
		// (TYPE_APPLICATION_OVERLAY needs O or later) and without the overlay permission.
		if (!isBackground || TextUtils.isEmpty(content) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
				|| !Settings.canDrawOverlays(context)) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				show(id, content, pendingIntent);
			}
		});
	}

	private void show(final int id, String content, final PendingIntent pendingIntent) {
		// Clears any banner still showing and its pending hide, so only one is on screen.
		removeView();
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);
		ImageView icon = new ImageView(context);
		icon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
		int iconSize = (int) (40 * density);
		layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		TextView title = new TextView(context);
		title.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		title.setTextColor(Color.BLACK);
		TextView text = new TextView(context);
		text.setText(content);
		text.setTextColor(Color.DKGRAY);
		text.setMaxLines(2);
		text.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(title);
		texts.addView(text);
		// Weight 1 with zero width lets the text column take the space left after the icon.
		layout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (pendingIntent != null) {
						pendingIntent.send();
					}
				} catch (PendingIntent.CanceledException e) {
					MyLog.e("HeadsUpManager " + e);
				}
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
				removeView();
			}
		});
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		// Places the banner 24dp below the top edge.
		params.y = (int) (24 * density);
		try {
			windowManager.addView(layout, params);
			// shownView and the hide are set only after addView succeeds, so a failed add leaves
			// nothing to remove.
			shownView = layout;
			handler.postDelayed(hide, SHOW_TIME);
		} catch (RuntimeException e) {
			MyLog.e("HeadsUpManager " + e);
		}
	}

	private void removeView() {
		// Cancels the pending hide first, so a scheduled run cannot remove a newer banner.
		handler.removeCallbacks(hide);
		if (shownView != null) {
			try {
				windowManager.removeView(shownView);
			} catch (RuntimeException e) {
				MyLog.e("HeadsUpManager " + e);
			}
			shownView = null;
		}
	}
}
