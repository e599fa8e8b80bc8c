/*
 * Runs a per-frame callback loop on the Android Choreographer until a deadline measured on
 * SystemClock.elapsedRealtime() passes. start() posts this object as a frame callback through a
 * provider built on first use. Each doFrame() notifies the DoFrameLister and reposts itself while
 * time remains, then notifies once more and stops. cancel() sets a flag that ends the loop at the
 * next frame. The nested provider wraps Choreographer and reaches its non-public calls by looking
 * up public methods by name through reflection.
 */
package com.dallano.findyou.picfinal.valueanimator;

import android.os.SystemClock;
import android.view.Choreographer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public   class ChoreographerValueAnimator implements Choreographer.FrameCallback {

	private AnimationFrameCallbackProvider mProvider;
	/**
	 * Deadline in elapsedRealtime milliseconds; set it before start(), since doFrame() reads it on
	 * every frame.
	 */
	public long stopTime;
	/**
	 * Never cleared, so once cancelled this instance stops at its next frame even if start() is
	 * called again.
	 */
	boolean cancel = false;

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public void start() {
		getProvider().postFrameCallback(this, 0);
	}

	/**
	 * Built on first use, which is the first start(). Choreographer.getInstance() belongs to the
	 * calling thread's Looper, so start() must run on a thread that has one.
	 */
	private AnimationFrameCallbackProvider getProvider() {
		if (mProvider == null) {
			mProvider = new MyFrameCallbackProvider();
		}
		return mProvider;
	}

	@Override
	public void doFrame(long frameTimeNanos) {
		if (cancel) {
			return;
		}
		// Example: with stopTime = now + 500, frames keep reposting for about 500 ms; the first
		// frame at or after the deadline notifies the listener and ends the loop.
		long left = stopTime;
		left -= SystemClock.elapsedRealtime();
		if (left > 0) {
			if (doFrameLister != null) {
				doFrameLister.doframe(0);
			}
			getProvider().postFrameCallback(this, 0);
		} else {
			if (doFrameLister != null) {
				doFrameLister.doframe(0);
			}
		}
	}

	public void cancel() {
		cancel = true;
	}

	public void invokeMethodPostCallback(Object choreographer,int action ,Runnable runnable, Object object) throws Exception {
		// Calls every public method named postCallback with these three arguments; a checked
		// failure from invoke propagates to the caller.
		for (Method method : choreographer.getClass().getMethods()) {
			if ("postCallback".equals(method.getName())) {
				method.invoke(choreographer, action, runnable, object);
			}
		}
	}

	// Wrapper for the non-public APIs provided by Choreographer.
	public interface AnimationFrameCallbackProvider {

		public void setFrameDelay(long frameDelay);

		public void postFrameCallback(Choreographer.FrameCallback FrameCallback,
                                      long delay);

		public void postCommitCallback(Runnable action);

		public long getFrameTime();

		public long getFrameDelay();

	}

	public static interface DoFrameLister {
		int doframe(long nanos);
	}

	private class MyFrameCallbackProvider implements
			AnimationFrameCallbackProvider {

		final Choreographer mChoreographer = Choreographer.getInstance();

		@Override
		public void postFrameCallback(Choreographer.FrameCallback callback, long l) {
			mChoreographer.postFrameCallbackDelayed(callback, l);

		}

		@Override
		public void postCommitCallback(Runnable action) {
			try {
				invokeMethodPostCallback(mChoreographer,3, action, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public long getFrameTime() {

			// Returns the result of the first public getFrameTime found; if none is found or the
			// call throws, it falls through to 0.
			for (Method method : mChoreographer.getClass().getMethods()) {
				if ("getFrameTime".equals(method.getName())) {
					try {
						return (Long) method.invoke(mChoreographer);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}

			return 0;
		}

		@Override
		public long getFrameDelay() {
			for (Method method : mChoreographer.getClass().getMethods()) {
				if ("getFrameDelay".equals(method.getName())) {
					try {
						return (Long) method.invoke(mChoreographer);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}

			return 0;
		}

		@Override
		public void setFrameDelay(long frameDelay) {
			for (Method method : mChoreographer.getClass().getMethods()) {
				if ("setFrameDelay".equals(method.getName())) {
					try {
						method.invoke(mChoreographer, frameDelay);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	public DoFrameLister doFrameLister;

	public void setDoFrameLister(DoFrameLister doFrameLister) {
		this.doFrameLister = doFrameLister;
	}
}
