package com.dallano.findyou.net;

import com.dallano.findyou.model.NetRequestQueueUtils;

/**
 * Cancels the queued and running requests of one tag.
 */
public class RequestManager {

	private static RequestManager instance;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void cancelRequest(String tag) {
		NetRequestQueueUtils.getInstance().requestQueueCancelAll(tag);
	}
}
