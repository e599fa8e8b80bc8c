// Stand-in for VideoProcessor (re-encoding needs a device codec): process() hands the input on
// unchanged, copying it to the output and reporting progress up to 1.0 on the calling thread.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoProcessor {
	private VideoProcessor() {
	}

	public static Processor processor(Context context) {
		return new Processor();
	}

	public static class Processor {
		private String input;
		private String output;
		private VideoProgressListener listener;

		public Processor input(String input) {
			this.input = input;
			return this;
		}

		public Processor output(String output) {
			this.output = output;
			return this;
		}

		/** Ignored: the video is not re-encoded. */
		public Processor bitrate(int bitrate) {
			return this;
		}

		public Processor progressListener(VideoProgressListener listener) {
			this.listener = listener;
			return this;
		}

		public void process() throws Exception {
			File in = new File(input);
			long total = Math.max(1, in.length());
			long done = 0;
			try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(output)) {
				byte[] buffer = new byte[64 * 1024];
				int n;
				while ((n = is.read(buffer)) > 0) {
					os.write(buffer, 0, n);
					done += n;
					if (listener != null && done < total) {
						listener.onProgress((float) done / total);
					}
				}
			}
			if (listener != null) {
				listener.onProgress(1f);
			}
		}
	}
}
