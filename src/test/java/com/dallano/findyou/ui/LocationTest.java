/*
 * Feeds a made-up AMap fix into the app and checks where it goes. Each test grants location
 * permission, logs in, then hands the fix to the listener the app stored on BMapUtil. It then
 * waits until the app writes the ISCHUANXIAOAREA preference and checks the coordinates the stub
 * server's account received, as strings. A second case sets the default locale to Germany during
 * the fix. With "35" in the server's blocked areas, a fix with adcode 350203 opens
 * ChuanXiaoAreaActivity, which the back key cannot close.
 */
package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.amap.BMapUtil;
import com.dallano.findyou.AppTest;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.stubserver.Account;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;

/** Job: the location report (BMapUtil -> MainActivity.updateLagLng -> LAGLGT) and the area block (ChuanXiaoAreaActivity). */
public class LocationTest extends AppTest {

	@Test
	public void reportsLocation() throws Exception {
		Account account = server.addAccount("13800138301", "abc123");
		MainActivity main = loginWithLocation("13800138301");
		// The fix can only come after login, because fix asserts that the app has already created
		// BMapUtil.bMaputil and registered a listener on it.
		fix(22.543099, 114.057868, "440305");
		// an area with no block clears the flag
		waitFor("the reply", () -> !PreferencesUtils.getValueByKey(main, ChuanXiaoAreaActivity.ISCHUANXIAOAREA, true));
		assertEquals("22.543099", account.lat);
		assertEquals("114.057868", account.lng);
		assertTrue(server.requests.stream().anyMatch(r -> r.toLowerCase().endsWith("/v200/user/updatecoor/")));
		// peekNextStartedActivity leaves the queue as it is; null here means the fix opened no
		// notice screen.
		assertEquals(null, shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void reportsLocationOnCommaLocale() throws Exception {
		Account account = server.addAccount("13800138303", "abc123");
		MainActivity main = loginWithLocation("13800138303");
		// Under Locale.GERMANY, locale-aware number formatting writes 22.543099 as "22,543099".
		// The asserts below still require the point form.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			fix(22.543099, 114.057868, "440305");
		} finally {
			// The locale is restored in finally, so a failing fix cannot leave the German locale
			// set for the rest of the JVM.
			Locale.setDefault(locale);
		}
		waitFor("the reply", () -> !PreferencesUtils.getValueByKey(main, ChuanXiaoAreaActivity.ISCHUANXIAOAREA, true));
		assertEquals("22.543099", account.lat);
		assertEquals("114.057868", account.lng);
	}

	@Test
	public void blockedAreaOpensNotice() throws Exception {
		Account account = server.addAccount("13800138302", "abc123");
		// The server is shared by all tests, so the area added here is removed at the end of the
		// test.
		server.blockedAreas.add("35");
		MainActivity main = loginWithLocation("13800138302");
		fix(24.479834, 118.089425, "350203");
		ChuanXiaoAreaActivity notice = waitForNext(main, ChuanXiaoAreaActivity.class);
		assertEquals(server.blockedAreaNotice, ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
		// The default is false here, so true proves the app wrote the flag.
		assertTrue(PreferencesUtils.getValueByKey(notice, ChuanXiaoAreaActivity.ISCHUANXIAOAREA, false));
		assertEquals("24.479834", account.lat);
		// the notice can only be left by its button
		notice.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// The key event is passed straight to onKeyDown, with no Back dispatch through the system.
		assertFalse(notice.isFinishing());
		tap(notice, R.id.button_three);
		assertEquals(0, MyApplication.getMyApplication().getCurrentTab());
		// Removing the area keeps later tests on the same server from being blocked.
		server.blockedAreas.remove("35");
	}

	/** the user lets the app locate (the system's permission dialog), then logs in */
	private static MainActivity loginWithLocation(String mobile) {
		// Permissions are granted before login, so any location request the app makes after
		// logging in finds them already granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		return login(mobile, "abc123");
	}

	/** AMap's answer to the app's location request, given to the listener the app registered */
	private static void fix(double lat, double lng, String adcode) throws Exception {
		BMapUtil util = BMapUtil.bMaputil;
		assertNotNull("the app asked for no location", util);
		// mapListener is private, so it is read by reflection; the assert messages show which step
		// was missing.
		Field f = BMapUtil.class.getDeclaredField("mapListener");
		f.setAccessible(true);
		AMapLocationListener listener = (AMapLocationListener) f.get(util);
		assertNotNull("the app registered no location listener", listener);
		AMapLocation location = new AMapLocation("gps");
		location.setErrorCode(0);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAdCode(adcode);
		location.setCity("city " + adcode);
		// The listener is called on the test thread, in place of AMap's own callback.
		listener.onLocationChanged(location);
	}
}
