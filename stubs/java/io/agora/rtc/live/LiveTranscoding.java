// Stand-in for Agora RTC's LiveTranscoding (the CDN mix layout of a pushed stream).
package io.agora.rtc.live;

import java.util.ArrayList;
import java.util.List;

/**
 * Public fields start at zero or null here, whereas the SDK sets nonzero defaults.
 */
public class LiveTranscoding {
	public int width;
	public int height;
	public int videoBitrate;
	public int videoFramerate;
	public AudioSampleRateType audioSampleRate;
	public int audioChannels;
	public int audioBitrate;
	private final List<TranscodingUser> users = new ArrayList<>();

	public void setUsers(ArrayList<TranscodingUser> transcodingUsers) {
		users.clear();
		if (transcodingUsers != null) {
			users.addAll(transcodingUsers);
		}
	}

	public static class TranscodingUser {
		public int uid;
		public int x;
		public int y;
		public int width;
		public int height;
		public int zOrder;
		public float alpha;
		public int audioChannel;
	}

	public enum AudioSampleRateType {
		TYPE_44100
	}
}
