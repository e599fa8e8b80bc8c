/*
 * Reads a whole file into memory and returns its bytes as one Base64 line, or logs and returns an
 * empty string when the file cannot be opened or read.
 */
package com.dallano.findyou.utils.jncryptor;

import android.util.Base64;

import com.dallano.common.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileEncrypt {

	/** 图片转码: a file's bytes as Base64 text (no line breaks), sent inline as "content". */
	public static class FileCrypt {

		public static String getImageCode(String path) {
			try {
				InputStream in = new FileInputStream(path);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					// Runs even when a read throws, so the stream is closed before the exception
					// reaches the outer catch and turns into "".
					in.close();
				}
				return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
			} catch (Exception e) {
				MyLog.e("xiangxiang", "image code error " + e);
				return "";
			}
		}
	}
}
