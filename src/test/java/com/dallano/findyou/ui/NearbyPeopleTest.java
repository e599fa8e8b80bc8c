package com.dallano.findyou.ui;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.dallano.common.amap.BMapUtil;
import com.dallano.common.amap.MapListener;
import com.dallano.findyou.R;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.fragment.NearPersonView;
import com.dallano.stubserver.Members.Member;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/** Job: nearby people (NearFragment/NearPersonView, tab 0 page 1), by the phone's location, filtered in SearchNearActivity. */
public class NearbyPeopleTest extends DiscoverySteps {

	private static Member at(Member m, String lat, String lng) {
		m.account.lat = lat;
		m.account.lng = lng;
		return m;
	}

	/** AMap answers a request it has started: waits until the app's location client runs */
	private static void waitForLocationRequest() {
		waitFor("the location request", () -> {
			BMapUtil request = BMapUtil.bMaputil;
			try {
				Field client = BMapUtil.class.getDeclaredField("locationClient");
				client.setAccessible(true);
				Object started = request == null ? null : client.get(request);
				return started != null && ((AMapLocationClient) started).isStarted();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** AMap's answer to the app's location request, as its listener gets it (errorCode 0: a fix) */
	private static void locationAnswer(int errorCode, double lat, double lng) {
		waitForLocationRequest();
		AMapLocation location = new AMapLocation("gps");
		location.setErrorCode(errorCode);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAdCode(errorCode == 0 ? "440305" : "");
		location.setCity(errorCode == 0 ? "深圳市" : "");
		new MapListener().onLocationChanged(location);
		ShadowLooper.idleMainLooper();
	}

	private static List<Long> shown(NearPersonView near) {
		return near.getUser().stream().map(b -> b.getUid()).collect(Collectors.toList());
	}

	@Test
	public void listsPeopleByDistanceAndFilter() {
		Member far = at(server.members.add("0", 26, "3", "0", "44", "4403", "广东 深圳"), "22.5500", "114.0600");
		Member near = at(server.members.add("0", 28, "3", "0", "44", "4403", "广东 深圳"), "22.5415", "114.0525");
		Member married = at(server.members.add("0", 30, "3", "1", "44", "4403", "广东 深圳"), "22.5450", "114.0560");
		at(server.members.add("1", 29, "3", "0", "44", "4403", "广东 深圳"), "22.5411", "114.0521");
		server.members.add("0", 25, "3", "0", "44", "4403", "广东 深圳");
		MainActivity main = loginVerified("13800138331");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		tap(main, R.id.rl_btn_near);
		NearPersonView nearby = MainActivity.getNearFragment().npv;
		View empty = nearby.findViewById(R.id.null_view);

		// no fix: location services refuse
		locationAnswer(12, 0, 0);
		waitFor("the location hint", () -> empty.isShown() && main.getString(R.string.location_fial).equals(text(nearby, R.id.null_textview)));

		// the user taps "open location"; this time AMap has a fix: single women 18 to 35 by default,
		// the nearest first; the member without a location is left out
		tap(main, R.id.open_dingwei);
		locationAnswer(0, 22.5410, 114.0520);
		waitFor("the nearby list", () -> shown(nearby).equals(Arrays.asList(near.account.uid, far.account.uid)));
		assertEquals(22.5410f, User.getInstance().getLat(), 0.0001f);

		// any marriage status
		tap(main, R.id.iv_select);
		SearchNearActivity filter = next(main, SearchNearActivity.class);
		pick(filter.findViewById(R.id.ll_marry), 2);
		assertEquals("不限", text(filter.getWindow().getDecorView(), R.id.tv_marry));
		tap(filter, R.id.btn_true);
		returnResult(main, filter);
		// AMap answers the fix the refresh asked for (the phone moved a few metres)
		locationAnswer(0, 22.5411, 114.0521);
		waitFor("the filtered list", () -> shown(nearby).equals(Arrays.asList(near.account.uid, married.account.uid, far.account.uid)));
		waitFor("the location stored", () -> "22.5411".equals(server.account("13800138331").lat));
		// the refresh asked AMap again; the user leaves while it locates
		waitForLocationRequest();
	}
}
