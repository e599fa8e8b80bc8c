package com.dallano.common;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation compiler generates GlideApp and GlideRequest
 * (this package) from it.
 */
@GlideModule
public final class FindYouGlideModule extends AppGlideModule {

	@Override
	public boolean isManifestParsingEnabled() {
		return false;
	}
}
