package com.dallano.findyou.config;

import com.dallano.findyou.model.Uris;

public class AppConfig {
	/**
	 * Folder of the downloaded verification videos, relative to external storage.
	 */
	public static final String videoDir = Uris.VIDEOPATH;
}
