/*
 * Each playMedia call first releases any earlier player, then builds a new one that decodes the
 * path onto the given surface in a loop and starts itself once asynchronous preparation finishes.
 * stopMedia is the single teardown path, shared by a new play, a setup failure and the owner, and
 * it leaves mediaPlayer null so repeated calls do nothing.
 */
package com.dallano.findyou.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.dallano.common.MyLog;

/**
 * Plays a recorded video in a loop on the camera screen's preview surface.
 */
public class MediaPlayerManager {
	private final Context context;
	private MediaPlayer mediaPlayer;

	public MediaPlayerManager(Context context) {
		this.context = context;
	}

	public void playMedia(Surface surface, String path) {
		stopMedia();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setLooping(true);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Returns at once; playback begins only in onPrepared, so a stopMedia before then
			// releases a player that never started.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			MyLog.e("camera_debug", "playMedia " + path + " " + e);
			stopMedia();
		}
	}

	public void stopMedia() {
		if (mediaPlayer != null) {
			try {
				// stop can throw IllegalStateException in states such as before preparation ends;
				// release still runs after it.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
