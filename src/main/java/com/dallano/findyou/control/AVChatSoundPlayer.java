/*
 * play maps a tone type to a raw resource and a loop flag, stops and unloads whatever was playing,
 * then starts loading the new sample. Playback begins only in the load-complete callback, and only
 * if the loaded id is still the current soundId. The SoundPool, with one stream on the ring
 * stream, and the AudioManager are created on the first play. Every method and the callback
 * synchronize on the instance, so soundId, streamId and loop are read together.
 */
package com.dallano.findyou.control;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;

/**
 * 提示音播放器 with an instance() accessor over the application context; like avchat.SoundPlayer,
 * plus the MONEY tone (played once) for coins and beans received.
 */
public class AVChatSoundPlayer {
	/**
	 * Built on the first instance() call with the application context.
	 */
	private static AVChatSoundPlayer instance;
	private final Context context;
	private SoundPool soundPool;
	private AudioManager audioManager;
	private int streamId;
	private int soundId;
	private boolean loop;

	private AVChatSoundPlayer(Context context) {
		this.context = context;
	}

	public static synchronized AVChatSoundPlayer instance() {
		if (instance == null) {
			instance = new AVChatSoundPlayer(MyApplication.getApplication().getApplicationContext());
		}
		return instance;
	}

	public synchronized void play(RingerTypeEnum type) {
		int sound;
		switch (type) {
			case CONNECTING:
				sound = R.raw.avchat_connecting;
				loop = true;
				break;
			case RING:
				sound = R.raw.avchat_ring;
				loop = true;
				break;
			case NO_RESPONSE:
				sound = R.raw.avchat_no_response;
				loop = false;
				break;
			case PEER_BUSY:
				sound = R.raw.avchat_peer_busy;
				loop = false;
				break;
			case PEER_REJECT:
				sound = R.raw.avchat_peer_reject;
				loop = false;
				break;
			case MONEY:
				sound = R.raw.avchat_money;
				loop = false;
				break;
			default:
				return;
		}
		// Releases the previous stream and sample first; zeroing soundId also means a late
		// load-complete for the old sample no longer matches.
		stop();
		if (soundPool == null) {
			soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					synchronized (AVChatSoundPlayer.this) {
						if (status == 0 && sampleId == soundId) {
							// A loop argument of -1 repeats until stop and 0 plays once; a failed
							// load (status not 0) leaves streamId at 0.
							streamId = pool.play(sampleId, 1, 1, 1, loop ? -1 : 0, 1);
						}
					}
				}
			});
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		// 铃声模式不是正常模式时不播放提示音
		if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			// This return comes after stop(), so with the ringer silent or on vibrate the previous
			// tone is still cut off and nothing new loads.
			return;
		}
		// The id is stored before loading finishes, and the callback compares against it.
		soundId = soundPool.load(context, sound, 1);
	}

	/**
	 * Does nothing before the first play; zeroing both ids makes a second call do nothing.
	 */
	public synchronized void stop() {
		if (soundPool == null) {
			return;
		}
		if (streamId != 0) {
			soundPool.stop(streamId);
			streamId = 0;
		}
		if (soundId != 0) {
			soundPool.unload(soundId);
			soundId = 0;
		}
	}

	/**
	 * 提示音类型
	 */
	public enum RingerTypeEnum {
		CONNECTING,
		NO_RESPONSE,
		PEER_BUSY,
		PEER_REJECT,
		RING,
		/** 收到金币/豆 */
		MONEY
	}
}
