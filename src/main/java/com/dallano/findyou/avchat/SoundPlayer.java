/*
 * Plays call prompt tones as a process-wide singleton: play maps a RingerTypeEnum to a raw
 * resource, and playSound stops any current tone, lazily builds a one-stream SoundPool on the ring
 * stream and loads the sample. The load-complete listener then starts the sample looping. Loading
 * is skipped unless the ringer mode is normal. stopSound stops and unloads the current tone, and
 * release tears down the pool and clears the singleton so the next getInstance builds a fresh
 * player.
 */
package com.dallano.findyou.avchat;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dallano.findyou.R;

/**
 * 提示音播放器
 */
public class SoundPlayer {

	private SoundPool soundPool;
	private Context context;
	AudioManager audioManager;
	private static SoundPlayer instance = null;
	/**
	 * Zero means no active stream; stopSound resets it to 0 after stopping, so repeated calls do
	 * nothing.
	 */
	int streamId;
	int loadedSoundId;
	/**
	 * Cleared by play before each load so that the next completed load starts playback once and
	 * then sets it back to true.
	 */
	boolean playing;
	private SoundPlayer(Context context) {
		this.context = context;
	}

	public static SoundPlayer getInstance(Context context) {
		if (instance == null) {
			synchronized (SoundPlayer.class) {
				if (instance == null) {
					instance = new SoundPlayer(context);
				}
			}
		}
		return instance;
	}


	private void playSound(int id) {

		initSoundPool();

		// 铃声模式不是正常模式时不播放提示音
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			// stopSound has already run inside initSoundPool, so a previous tone is silenced even
			// when the new one is skipped.
			return;
		}

		loadedSoundId = soundPool.load(context, id, 1);

	}

	private void initSoundPool() {
		//如果正在播放,停掉
		stopSound();

		if (soundPool == null) {
			soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);

			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					if (!playing) {
						// Loop count -1 repeats the tone until stopSound stops the stream; both
						// volumes are 1, priority is 1 and rate is 1.
						streamId = soundPool.play(loadedSoundId, 1, 1, 1, -1, 1);
						playing = true;
					}
				}
			});

			audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);


		}


	}

	public void stopSound() {
		if (soundPool != null) {
			if (streamId != 0) {
				soundPool.stop(streamId);
				streamId = 0;
			}
			if (loadedSoundId != 0) {
				soundPool.unload(loadedSoundId);
				loadedSoundId = 0;
			}
		}
	}

	public synchronized void play(RingerTypeEnum type) {
		int sound = 0;

		switch (type) {
			case CONNECTING:
				sound = R.raw.avchat_connecting;
				playing = false;
				break;
			case RING:
				sound = R.raw.avchat_ring;
				playing = false;
				break;
			case PEER_BUSY:
				sound = R.raw.avchat_peer_busy;
				playing = false;
				break;
			case PEER_REJECT:
				sound = R.raw.avchat_peer_reject;
				playing = false;
				break;
			case NO_RESPONSE:
				sound = R.raw.avchat_no_response;
				playing = false;
				break;
			default:
				break;
		}

		// Types without a mapped resource leave sound at 0, so nothing is stopped or loaded.
		if (sound != 0) {
			playSound(sound);
		}
	}

	public void release() {
		try {
			stopSound();
			if (soundPool != null) {
				soundPool.release();
			}
			// Clearing instance makes the next getInstance create a new player with the context
			// passed at that time.
			instance = null;
			audioManager = null;
			soundPool = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提示音类型
	 */
	public enum RingerTypeEnum {
		/**
		 * 正在连接
		 */
		CONNECTING,

		/**
		 * 无响应
		 */
		NO_RESPONSE,

		/**
		 * 对方正忙
		 */
		PEER_BUSY,

		/**
		 * 对方拒绝
		 */
		PEER_REJECT,

		/**
		 * 来电铃声
		 */
		RING;
	}
}
