/*
 * Builds a multipart/form-data body in memory for a Volley POST and hands the server's reply back
 * as a string. The constructor fixes the parts. getBody writes every text param, then every file
 * under the one partName, then the closing boundary. getHeaders and parseNetworkResponse reuse
 * JsonObjectPostRequest's session helpers, so uploads carry the same login cookie.
 * setOnFileErrorListener must be called before the queue builds the body, because a read failure
 * inside getBody cancels the request and only then looks for that listener.
 */
package com.dallano.findyou.model;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Volley multipart/form-data POST: every param as a text part, every file as a part named
 * partName ("f_file[]" for pictures, "video"); same cookie and device headers as
 * JsonObjectPostRequest. The reply is handed over as text. A file that can not be read cancels
 * the request and is reported to the FileErrorListener instead.
 */
public class MultipartRequest extends Request<String> {

	/**
	 * Called on the main thread when a file part could not be read.
	 */
	public interface FileErrorListener {
		void errorListener();
	}

	/**
	 * Random per request, so the delimiter is unlikely to occur inside a file's bytes;
	 * getBodyContentType and getBody must both use this same value.
	 */
	private final String boundary = "----xx" + UUID.randomUUID().toString().replace("-", "");
	private final Response.Listener<String> listener;
	private final String partName;
	private final List<File> files;
	private final Map<String, String> params;
	private FileErrorListener fileErrorListener;

	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener, String partName, List<File> files, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.partName = partName;
		this.files = files;
		this.params = params;
		// Uploads are never served from Volley's cache.
		setShouldCache(false);
	}

	public void setOnFileErrorListener(FileErrorListener fileErrorListener) {
		this.fileErrorListener = fileErrorListener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return JsonObjectPostRequest.sessionHeaders(MyApplication.getApplication());
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// A null params or files map skips its section; with both null the body is only the
			// closing delimiter.
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
							+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
					// A null value becomes an empty part rather than the text "null".
					write(out, (e.getValue() == null ? "" : e.getValue()) + "\r\n");
				}
			}
			if (files != null) {
				for (File file : files) {
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n");
					// Read in 8 KB chunks, but the whole file still ends up in the in-memory body,
					// so the body grows with the files.
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					// The CRLF ends this part's data before the next delimiter.
					write(out, "\r\n");
				}
			}
			write(out, "--" + boundary + "--\r\n");
		} catch (IOException e) {
			MyLog.e("xiangxiang", "multipart file error " + e);
			// Cancelling first stops Volley from delivering anything else for this request. The
			// listener is posted to the main looper because getBody is called on Volley's network
			// thread.
			cancel();
			final FileErrorListener l = fileErrorListener;
			if (l != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						l.errorListener();
					}
				});
			}
			// Throwing aborts the network call; the message carries the IOException's text.
			throw new AuthFailureError("file not readable: " + e.getMessage());
		}
		return out.toByteArray();
	}

	/**
	 * Every delimiter, header and value is UTF-8, which matches the charset declared on the text
	 * parts.
	 */
	private static void write(ByteArrayOutputStream out, String s) throws UnsupportedEncodingException {
		byte[] b = s.getBytes("UTF-8");
		out.write(b, 0, b.length);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		JsonObjectPostRequest.keepSession(response);
		String text;
		try {
			// Uses the charset from the Content-Type header, or UTF-8 when none is given; an
			// unknown charset name falls back to the platform default.
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			text = new String(response.data);
		}
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// With a null listener the reply is dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
