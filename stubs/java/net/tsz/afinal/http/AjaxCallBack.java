// Replacement for afinal's AjaxCallBack: request callbacks, all delivered on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	/** count: total bytes (including a resumed part), current: bytes on disk so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
