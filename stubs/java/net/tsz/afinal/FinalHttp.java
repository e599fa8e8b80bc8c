// Replacement for afinal's FinalHttp, download only: each download runs on its own thread and
// reports through AjaxCallBack on the main thread (see HttpHandler).
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {
	private int timeoutMs = 10 * 1000;
	private int retryCount = 5;

	public void configTimeout(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
		HttpHandler handler = new HttpHandler(url, target, isResume, timeoutMs, retryCount, callback);
		Thread thread = new Thread(handler, "FinalHttp-download");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}
}
