// Stand-in for the Pangle (CSJ) SDK's init settings: holds the app id and name the app passes.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
	private final String appId;
	private final String appName;

	private TTAdConfig(String appId, String appName) {
		this.appId = appId;
		this.appName = appName;
	}

	public static class Builder {
		private String appId;
		private String appName;

		public Builder appId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder appName(String appName) {
			this.appName = appName;
			return this;
		}

		public TTAdConfig build() {
			return new TTAdConfig(appId, appName);
		}
	}
}
