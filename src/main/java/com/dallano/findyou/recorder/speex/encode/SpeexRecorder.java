/*
 * Records and encodes voice on the thread that runs it. run first waits on mutex until
 * setRecording moves state out of IDLE, so the thread may be started before the user begins. If
 * setRecording(false) comes first, run returns without opening the microphone. Each loop fills one
 * whole frame from AudioRecord, stores its level in gdb, encodes it and hands the packet to
 * OggSpeexWriter, which groups packets into Ogg pages. The finally block stops and releases the
 * recorder, closes the file and resets gdb, both on success and on each failure path.
 */
package com.dallano.findyou.recorder.speex.encode;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.dallano.common.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone (8 kHz mono) into a Speex narrowband Ogg file (.spx), one frame per
 * packet. Run it on its own thread; setRecording(true) starts, setRecording(false) ends and closes
 * the file. While recording, gdb holds the level of the last frame in dB (0 for silence, about 90
 * at full scale). A failure is sent to the handler as message 123 with the reason as obj:
 * 1 the microphone could not be opened, 2 it would not start, 3 reading failed, 4 the file
 * could not be written.
 */
public class SpeexRecorder implements Runnable {

	/**
	 * Static, so it is shared by all instances and holds the level of whichever recorder wrote
	 * last; volatile for the UI thread that reads it.
	 */
	public static volatile double gdb;

	private static final int SAMPLE_RATE = 8000;
	private static final int MSG_FAILED = 123;
	private static final int IDLE = 0;
	private static final int RECORDING = 1;
	private static final int STOPPED = 2;

	private final String fileName;
	private final Handler handler;
	private final Object mutex = new Object();
	/**
	 * IDLE, then RECORDING or STOPPED; read and written only under mutex.
	 */
	private int state = IDLE;

	public SpeexRecorder(String fileName, Handler handler) {
		this.fileName = fileName;
		this.handler = handler;
	}

	public void setRecording(boolean recording) {
		synchronized (mutex) {
			state = recording ? RECORDING : STOPPED;
			// Wakes run if it is still waiting in its IDLE loop.
			mutex.notifyAll();
		}
	}

	private boolean isRecording() {
		synchronized (mutex) {
			return state == RECORDING;
		}
	}

	@Override
	public void run() {
		synchronized (mutex) {
			while (state == IDLE) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			if (state == STOPPED) {
				return;
			}
		}
		GetEncryptionKey.getInstance().load();
		Speex speex = new Speex();
		speex.init();
		int frameSize = speex.getFrameSize();
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), frameSize * 2 * 10);
		AudioRecord recorder = null;
		OggSpeexWriter writer = null;
		try {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				failed(1);
				return;
			}
			recorder.startRecording();
			if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				failed(2);
				return;
			}
			// The constructor writes both header pages at once, so the file starts as a valid
			// stream before any audio arrives.
			writer = new OggSpeexWriter(new FileOutputStream(fileName), SAMPLE_RATE, frameSize);
			short[] frame = new short[frameSize];
			byte[] encoded = new byte[1024];
			while (isRecording()) {
				int read = 0;
				// read may return fewer samples than asked for; the loop tops the frame up so each
				// packet holds exactly frameSize samples.
				while (read < frameSize) {
					int n = recorder.read(frame, read, frameSize - read);
					if (n < 0) {
						failed(3);
						return;
					}
					read += n;
				}
				gdb = level(frame);
				int len = speex.encode(frame, 0, encoded, frameSize);
				writer.writePacket(encoded, len);
			}
		} catch (IOException e) {
			MyLog.e("SpeexRecorder " + fileName + " " + e);
			// Only stream errors reach here; the returns above for reasons 1 to 3 still pass
			// through finally.
			failed(4);
		} finally {
			if (recorder != null) {
				if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					recorder.stop();
				}
				recorder.release();
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					MyLog.e("SpeexRecorder close " + e);
				}
			}
			speex.close();
			// Drops the level meter to silence once recording ends.
			gdb = 0;
		}
	}

	private void failed(int type) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(MSG_FAILED, type));
		}
	}

	/**
	 * Mean of the squared samples in dB. A constant amplitude of 100 gives a mean of 10000 and 40
	 * dB; full scale 32767 gives about 1.07e9 and about 90.3 dB. A mean below 1 reports 0 instead
	 * of a negative value. s*s stays within int, since 32768 squared is 2^30.
	 */
	private static double level(short[] frame) {
		double sum = 0;
		for (short s : frame) {
			sum += s * s;
		}
		double mean = sum / frame.length;
		return mean < 1 ? 0 : 10 * Math.log10(mean);
	}

	/**
	 * Ogg stream of one Speex track: a page with the 80-byte Speex header, a page with the comment
	 * header, then audio pages of up to 50 packets; the last page carries the end-of-stream flag.
	 */
	static class OggSpeexWriter {
		/**
		 * Once this many audio packets are buffered, writePacket flushes a page.
		 */
		private static final int PACKETS_PER_PAGE = 50;
		private final OutputStream out;
		private final int frameSize;
		/**
		 * Identifies this stream in every page header; taken from the clock so that separate
		 * recordings are likely to differ.
		 */
		private final int serial = (int) System.nanoTime();
		private int pageSeq;
		private long granule;
		private final ByteArrayOutputStream pageData = new ByteArrayOutputStream();
		private final ByteArrayOutputStream lacing = new ByteArrayOutputStream();
		private int packets;

		OggSpeexWriter(OutputStream out, int rate, int frameSize) throws IOException {
			this.out = out;
			this.frameSize = frameSize;
			byte[] header = new byte[80];
			System.arraycopy("Speex   ".getBytes("US-ASCII"), 0, header, 0, 8);
			byte[] version = "speex-1.2".getBytes("US-ASCII");
			System.arraycopy(version, 0, header, 8, version.length);
			// Written as little-endian ints from offset 28 in 4-byte steps, so rate lands at 36,
			// frameSize at 56 and the 1 at 64. These are the three offsets SpeexPlayer reads back.
			int[] fields = {1, 80, rate, 0, 4, 1, -1, frameSize, 0, 1, 0, 0, 0};
			for (int i = 0; i < fields.length; i++) {
				putInt(header, 28 + i * 4, fields[i]);
			}
			addPacket(header, header.length);
			// 0x02 is the Ogg flag for the first page of a stream; the header packet sits alone on
			// that page.
			flush(0x02);
			byte[] vendor = "Encoded with Speex".getBytes("US-ASCII");
			// Vendor length, vendor text, then a zero count of user comments in the last four
			// bytes.
			byte[] comment = new byte[4 + vendor.length + 4];
			putInt(comment, 0, vendor.length);
			System.arraycopy(vendor, 0, comment, 4, vendor.length);
			addPacket(comment, comment.length);
			flush(0);
		}

		void writePacket(byte[] data, int len) throws IOException {
			addPacket(data, len);
			// granule counts samples. For example, with 160-sample frames, a full page of 50
			// packets ends at granule 8000, which is one second at 8 kHz.
			granule += frameSize;
			if (++packets >= PACKETS_PER_PAGE) {
				flush(0);
			}
		}

		void close() throws IOException {
			// Flushes any packets still buffered, possibly none, with the 0x04 end-of-stream flag,
			// then closes the file.
			flush(0x04);
			out.close();
		}

		private void addPacket(byte[] data, int len) {
			pageData.write(data, 0, len);
			int rest = len;
			// Ogg lacing: 300 bytes give 255 and 45, and exactly 255 bytes give 255 and 0, because
			// a value under 255 is what ends a packet.
			while (rest >= 255) {
				lacing.write(255);
				rest -= 255;
			}
			lacing.write(rest);
		}

		private void flush(int headerType) throws IOException {
			byte[] segments = lacing.toByteArray();
			byte[] body = pageData.toByteArray();
			byte[] page = new byte[27 + segments.length + body.length];
			System.arraycopy("OggS".getBytes("US-ASCII"), 0, page, 0, 4);
			page[5] = (byte) headerType;
			putLong(page, 6, granule);
			putInt(page, 14, serial);
			// pageSeq counts pages from 0; the version byte at offset 4 stays 0.
			putInt(page, 18, pageSeq++);
			page[26] = (byte) segments.length;
			System.arraycopy(segments, 0, page, 27, segments.length);
			System.arraycopy(body, 0, page, 27 + segments.length, body.length);
			// The checksum is computed while bytes 22 to 25 are still zero, as Ogg requires, and
			// is then stored there.
			putInt(page, 22, OggCrc.checksum(0, page, 0, page.length));
			out.write(page);
			pageData.reset();
			lacing.reset();
			// Resets the per-page buffers and counter; granule is kept because it is the running
			// sample position.
			packets = 0;
		}

		private static void putInt(byte[] b, int off, int v) {
			for (int i = 0; i < 4; i++) {
				b[off + i] = (byte) (v >>> (8 * i));
			}
		}

		private static void putLong(byte[] b, int off, long v) {
			for (int i = 0; i < 8; i++) {
				b[off + i] = (byte) (v >>> (8 * i));
			}
		}
	}
}
