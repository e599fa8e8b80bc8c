/*
 * A browser-compatible UTF-8 multipart body that counts its bytes while httpmime writes it. After
 * each write it reports the running total to the listener, on the writing thread.
 */
package com.dallano.findyou.utils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * httpmime 的 multipart entity, reporting the bytes written so far to a ProgressListener while
 * HttpClient sends it.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public AndroidMultiPartEntity(ProgressListener listener) {
		super(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new wrapper is made on each writeTo, so the count starts again at 0 if the entity is
		// written a second time.
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// The block goes to the underlying stream in one call; FilterOutputStream's
				// default would pass it byte by byte.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
