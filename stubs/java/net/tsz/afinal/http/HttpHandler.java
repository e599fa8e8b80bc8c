// Replacement for afinal's HttpHandler: a file download over HttpURLConnection, run on its own
// thread. With resume it asks for the rest of an existing partial file (Range) and appends;
// progress is reported at most once a second and at the end; IOExceptions are retried (resuming)
// up to the retry count; stop() ends it with no further callbacks. Callbacks run on the main thread.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {
	private static final long PROGRESS_INTERVAL_MS = 1000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean resume;
	private final int timeoutMs;
	private final int retries;
	private final AjaxCallBack<File> callback;
	private volatile boolean stop;

	public HttpHandler(String url, String target, boolean resume, int timeoutMs, int retries,
			AjaxCallBack<File> callback) {
		this.url = url;
		this.target = new File(target);
		this.resume = resume;
		this.timeoutMs = timeoutMs;
		this.retries = retries;
		this.callback = callback;
	}

	public boolean isStop() {
		return stop;
	}

	public void stop() {
		stop = true;
	}

	private void post(Runnable r) {
		main.post(() -> {
			if (!stop) {
				r.run();
			}
		});
	}

	@Override
	public void run() {
		post(callback::onStart);
		for (int attempt = 0; ; attempt++) {
			try {
				download();
				return;
			} catch (HttpStatusException e) {
				post(() -> callback.onFailure(e, e.status, e.detail));
				return;
			} catch (IOException e) {
				if (stop) {
					return;
				}
				if (attempt >= retries) {
					post(() -> callback.onFailure(e, 0, e.getMessage()));
					return;
				}
			}
		}
	}

	private void download() throws IOException {
		long existing = resume && target.isFile() ? target.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		if (existing > 0) {
			conn.setRequestProperty("Range", "bytes=" + existing + "-");
		}
		try {
			int status = conn.getResponseCode();
			if (status >= 300) {
				String reason = conn.getResponseMessage();
				if (status == 416 && (reason == null || reason.trim().isEmpty())) {
					reason = "Requested Range Not Satisfiable";
				}
				throw new HttpStatusException(status, reason, existing > 0);
			}
			// A server that ignores the Range sends the whole body (200): start the file again.
			boolean append = existing > 0 && status == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? existing : 0;
			long length = conn.getContentLengthLong();
			final long count = length < 0 ? -1 : current + length;
			long lastReport = 0;
			File parent = target.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
				byte[] buffer = new byte[16 * 1024];
				int n;
				while (!stop && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						final long done = current;
						post(() -> callback.onLoading(count, done));
					}
				}
			}
			if (stop) {
				return;
			}
			final long done = current;
			post(() -> {
				callback.onLoading(count < 0 ? done : count, done);
				callback.onSuccess(target);
			});
		} finally {
			conn.disconnect();
		}
	}

	/** An HTTP error status: the message is the status line's reason, as in afinal. */
	private static final class HttpStatusException extends IOException {
		final int status;
		final String detail;

		HttpStatusException(int status, String reason, boolean resumed) {
			super(reason);
			this.status = status;
			this.detail = "response status error code:" + status
					+ (status == 416 && resumed ? " \n maybe you have download complete." : "");
		}
	}
}
