/*
 * Decodes and plays a Speex Ogg voice file on a worker thread, then reports the end once.
 * startPlay starts the thread, which runs decode and then end. stopPlay clears playing, interrupts
 * the thread and calls end itself; the decoder then stops writing sound and leaves its loop at the
 * next page. The synchronized end, guarded by its ended flag, makes sure the handler gets a single
 * message 114, whichever side finishes first.
 */
package com.dallano.findyou.recorder.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.dallano.common.MyLog;
import com.dallano.findyou.bean.AudioUpdateBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a Speex Ogg file (.spx, as SpeexRecorder writes it) on its own thread. When playback ends,
 * by itself or through stopPlay, the handler gets message 114 with an AudioUpdateBean naming the
 * voice message (its send time and atime) so the chat can stop that bubble's animation.
 */
public class SpeexPlayer {

	private static final int MSG_PLAY_END = 114;

	private final String fileName;
	private final Handler handler;
	private final long sendTime;
	private final long atime;
	/**
	 * Written by stopPlay on the caller's thread and read by the decode thread, hence volatile.
	 */
	private volatile boolean playing;
	private boolean ended;
	private Thread thread;

	public SpeexPlayer(String fileName, Handler handler, long sendTime, long atime) {
		this.fileName = fileName;
		this.handler = handler;
		this.sendTime = sendTime;
		this.atime = atime;
	}

	public void startPlay() {
		playing = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					decode();
				} catch (Exception e) {
					MyLog.e("SpeexPlayer " + fileName + " " + e);
				}
				// Runs after a normal end, a stop or an error alike, so the chat always hears of
				// the end.
				end(true);
			}
		}, "SpeexPlayer");
		thread.start();
	}

	/**
	 * Stops playback; releaseMusic tells the chat to give the audio focus back.
	 */
	public void stopPlay(boolean releaseMusic) {
		playing = false;
		if (thread != null) {
			thread.interrupt();
		}
		// If the decode thread reaches end first, its releaseMusic of true wins and this call
		// returns at once.
		end(releaseMusic);
	}

	private synchronized void end(boolean releaseMusic) {
		if (ended) {
			return;
		}
		ended = true;
		playing = false;
		if (handler != null) {
			AudioUpdateBean bean = new AudioUpdateBean();
			bean.setSendTimer(sendTime);
			bean.setAtimer(atime);
			bean.setReleaseMusic(releaseMusic);
			handler.sendMessage(handler.obtainMessage(MSG_PLAY_END, bean));
		}
	}

	private void decode() throws IOException {
		GetEncryptionKey.getInstance().load();
		Speex speex = new Speex();
		speex.init();
		AudioTrack track = null;
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
			int packetIndex = 0;
			short[] pcm = null;
			ByteArrayOutputStream packet = new ByteArrayOutputStream();
			// The fixed 27-byte Ogg page header; byte 26 holds the number of lacing values that
			// follow.
			byte[] header = new byte[27];
			while (playing) {
				try {
					in.readFully(header);
				} catch (EOFException e) {
					break;
				}
				if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
					throw new IOException("not an Ogg page");
				}
				byte[] lacing = new byte[header[26] & 0xff];
				in.readFully(lacing);
				for (byte l : lacing) {
					int len = l & 0xff;
					byte[] seg = new byte[len];
					in.readFully(seg);
					packet.write(seg, 0, len);
					// A lacing value of 255 means the packet continues in the next segment,
					// possibly on the next page, so packet keeps collecting bytes.
					if (len == 255) {
						continue;
					}
					byte[] data = packet.toByteArray();
					packet.reset();
					// Packet 0 is the stream header. Offsets 36, 56 and 64 hold the sample rate,
					// the frame size and the frames per packet, at the places where OggSpeexWriter
					// puts them (frames per packet is 1 there).
					if (packetIndex == 0) {
						int rate = getInt(data, 36);
						int frameSize = getInt(data, 56);
						int framesPerPacket = Math.max(1, getInt(data, 64));
						pcm = new short[frameSize * framesPerPacket];
						// The track buffer holds at least one decoded packet of 16-bit samples,
						// two bytes each.
						int bufferSize = Math.max(AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO,
								AudioFormat.ENCODING_PCM_16BIT), pcm.length * 2);
						track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
								AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
						track.play();
					} else if (packetIndex > 1 && data.length > 0) {
						int samples = speex.decode(data, pcm, data.length);
						// Checking playing again keeps a stopped player from writing more sound.
						if (samples > 0 && playing) {
							track.write(pcm, 0, samples);
						}
					}
					packetIndex++;
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (track != null) {
				if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					track.stop();
				}
				track.release();
			}
			speex.close();
		}
	}

	/**
	 * Little-endian read: bytes 40 1F 00 00 give 0x1F40, which is 8000.
	 */
	private static int getInt(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}
}
