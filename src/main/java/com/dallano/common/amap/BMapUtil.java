/*
 * Runs one-shot location requests through the AMap SDK from a lazily created shared instance.
 * getLocationAddress builds a client and a MapListener, starts the request on a new thread and
 * arms a 24-second timeout on the Handler; isRequest turns away overlapping calls until
 * stopLocation clears it. stopLocation, reached from the timeout or the listener, tears down the
 * client, cancels the timeout and drops the shared instance, so the next getInstance builds a
 * fresh one. Two static helpers report network connectivity and whether the GPS provider is
 * enabled.
 */
package com.dallano.common.amap;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.PowerManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.bean.LocationBean;

import org.greenrobot.eventbus.EventBus;

public class BMapUtil {
	public static BMapUtil bMaputil;
	public long startTime;
	public float oldLng, oldLat;
	private AMapLocationClient locationClient = null;
	private MapListener mapListener;
	/**
	 * Bound to the Looper of the thread that constructs the instance, so the first getInstance
	 * call must come from a thread that has one, such as the main thread; the timeout runs on that
	 * thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Fires only if no result arrives within the delay: it ends the request and posts a zero
	 * location with status 8.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			System.out.println("定位超时");
			BMapUtil.this.stopLocation();
			long endTime = System.currentTimeMillis();
			EventBus.getDefault().post(new LocationBean(0.0, 0.0, "0", "0", 8));
		}
	};

	public static BMapUtil getInstance() {
		if (bMaputil == null) {
			bMaputil = new BMapUtil();
		}
		return bMaputil;
	}

	public boolean isRequest;

	public void getLocationAddress(Context context) {
		try {
			System.out.println("获取定位信息 isRequest = " + isRequest);
			if(isRequest){
				return;
			}
			startTime = System.currentTimeMillis();
			try {
				PowerManager pwManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
				// With the screen off the method returns before isRequest is set, so no request or
				// timeout is started and a later call can try again.
				if (!pwManager.isScreenOn()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			mapListener = new MapListener();
			locationClient = new AMapLocationClient(context.getApplicationContext());
			oldLat = PreferencesUtils.getValueByKey(context.getApplicationContext(), "lat", 0.0f);
			oldLng = PreferencesUtils.getValueByKey(context.getApplicationContext(), "lng", 0.0f);
			new Thread(new Runnable() {
				@Override
				public void run() {
					AMapLocationClientOption locationOption = new AMapLocationClientOption();
					locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
					locationOption.setNeedAddress(true);
					locationOption.setOnceLocationLatest(true);
					locationOption.setLocationCacheEnable(false);
					locationOption.setOnceLocation(true);
					locationOption.setMockEnable(false);
					// Covers stopLocation running before this thread does, for example from the
					// timeout, which sets the client to null.
					if (null != locationClient) {
						locationClient.setLocationOption(locationOption);
						locationClient.setLocationListener(mapListener);
						locationClient.startLocation();
					}
				}
			}).start();
			handler.postDelayed(runnable, 24000);
			isRequest = true;
		} catch (Exception e) {
			// A failed setup leaves no request pending, so the flag is reset to let the next call
			// retry.
			isRequest = false;
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			isRequest = false;
			e.printStackTrace();
		}
	}


	public void stopLocation() {
		try {
			System.out.println("stopLocation");
			isRequest = false;
			if (null != locationClient) {
				locationClient.unRegisterLocationListener(mapListener);
				// 停止定位
				locationClient.stopLocation();
				// 销毁定位
				locationClient.onDestroy();

				locationClient = null;
			}
			if (null != handler) {
				handler.removeCallbacks(runnable);
			}
			// Dropping the shared instance means a later getInstance returns a new object whose
			// handler, flag and client start fresh.
			bMaputil = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前网络是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager != null) {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * gps是否开启
	 *
	 * @param context
	 */
	public final static boolean isGPSOPen(Context context) {

		LocationManager locationManager = (LocationManager) context
				.getApplicationContext().getSystemService(
						Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled("gps");
		System.out.println("isGPSOPen gps = " + gps);
		if (gps) {
			return true;
		} else {

			return false;
		}
	}

}
