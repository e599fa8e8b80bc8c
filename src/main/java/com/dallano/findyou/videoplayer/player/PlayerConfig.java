package com.dallano.findyou.videoplayer.player;

/**
 * How IjkVideoView plays: looping, and whether a network video is first saved to the cache
 * folder and played from there.
 */
public class PlayerConfig {
	final boolean isLooping;
	final boolean enableCache;

	private PlayerConfig(Builder builder) {
		isLooping = builder.isLooping;
		enableCache = builder.enableCache;
	}

	public static class Builder {
		private boolean isLooping;
		private boolean enableCache;

		public Builder setLooping() {
			isLooping = true;
			return this;
		}

		public Builder enableCache() {
			enableCache = true;
			return this;
		}

		public PlayerConfig build() {
			return new PlayerConfig(this);
		}
	}
}
