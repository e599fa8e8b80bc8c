// Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served by any registry here): no local
// caching proxy runs, so the player streams the original URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

	public HttpProxyCacheServer(Context context) {
	}

	public String getProxyUrl(String url) {
		return url;
	}
}
