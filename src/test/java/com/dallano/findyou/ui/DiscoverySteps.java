package com.dallano.findyou.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.dallano.findyou.AppTest;
import com.dallano.stubserver.Account;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToLongFunction;

/** Steps the discovery and profile job tests share: a verified user, picking in a wheel, a screen's result, dragging a list. */
abstract class DiscoverySteps extends AppTest {

	/** a man whose photo the operator has verified (issincere 1), logged in: the main screen */
	static MainActivity loginVerified(String mobile) {
		Account me = server.addAccount(mobile, "abc123");
		me.sex = "1";
		me.age = "30";
		me.issincere = "1";
		return login(mobile, "abc123");
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** the result child finished with goes back to parent, as the system hands it over */
	static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** a finger drags over list by dy pixels (down when positive) and lets go */
	static void drag(View list, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y0 = dy > 0 ? 20 : list.getHeight() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y0 + dy * i / 10f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y0 + dy, 0));
		ShadowLooper.idleMainLooper();
	}

	/** the uids of the members an adapter holds (getItem over its items until the end) */
	static List<Long> uids(Adapter adapter, ToLongFunction<Object> uid) {
		List<Long> out = new ArrayList<>();
		for (int i = 0; ; i++) {
			try {
				out.add(uid.applyAsLong(adapter.getItem(i)));
			} catch (IndexOutOfBoundsException e) {
				return out;
			}
		}
	}
}
