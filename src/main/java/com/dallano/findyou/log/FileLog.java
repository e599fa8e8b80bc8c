package com.dallano.findyou.log;

/**
 * File log of the verification pages: handed to the app's WriteLogToFile.
 */
public class FileLog {
	private static final FileLog instance = new FileLog();

	public static FileLog getInstance() {
		return instance;
	}

	public void write(String msg, String fileName) {
		WriteLogToFile.getInstance().writeFile(msg, fileName);
	}
}
