package com.dallano.findyou.util;

import java.io.File;

public class FileUtil {

	/**
	 * The folder at path, created when missing.
	 */
	public static File getDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The file name in dir (dir created when missing).
	 */
	public static File getFile(File dir, String name) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	/**
	 * The file at path, its parent folder created when missing.
	 */
	public static File getFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}
}
