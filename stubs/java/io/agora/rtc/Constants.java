// Stand-in for Agora RTC's Constants (the values the app and its ConstantAgora use).
package io.agora.rtc;

public final class Constants {
	public static final int CLIENT_ROLE_BROADCASTER = 1;
	public static final int CLIENT_ROLE_AUDIENCE = 2;

	public static final int CONNECTION_STATE_CONNECTED = 3;
	public static final int CONNECTION_STATE_FAILED = 5;

	public static final int VIDEO_MIRROR_MODE_AUTO = 0;
	public static final int VIDEO_MIRROR_MODE_ENABLED = 1;
	public static final int VIDEO_MIRROR_MODE_DISABLED = 2;

	private Constants() {
	}
}
