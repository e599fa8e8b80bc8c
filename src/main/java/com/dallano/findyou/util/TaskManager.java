package com.dallano.findyou.util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the verification pages: one file downloader and a small thread pool.
 */
public class TaskManager {
	private static TaskManager instance;
	private final Downloader downloader = new Downloader();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public Downloader getDownloader() {
		return downloader;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	public static class Downloader {
		private final FinalHttp http = new FinalHttp();

		/**
		 * Downloads url into target (from the start); callback runs on the main thread.
		 */
		public HttpHandler download(String url, String target, AjaxCallBack<File> callback) {
			return http.download(url, target, false, callback);
		}
	}
}
