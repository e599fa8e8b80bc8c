/*
 * Fetches a key string from the native "xxstr" library for a nonzero int, and returns the KEYERROR
 * sentinel for zero. The static block loads "xxstr" and "speex" through ReLinker once, when the
 * class is first initialized. Each load outcome is written to lib.txt, and successes are also
 * logged.
 */
package com.dallano.findyou.recorder.speex.encode;

import com.getkeepsafe.relinker.ReLinker;
import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.log.WriteLogToFile;

public class GetEncryptionKey {
	public final static String KEYERROR="keyerror";
	public static GetEncryptionKey instance;
	public static String getEnCryptionKey(int key){
		// Zero returns KEYERROR without calling native code, so this path works even if "xxstr"
		// failed to load.
		if(key==0){
			return KEYERROR;
		}
		return getCustomKey(key);
	}

	public static native String getCustomKey(int key);

	public static GetEncryptionKey getInstance(){
		if(instance==null){
			instance = new GetEncryptionKey();
		}
		return instance;
	}

	static {
			// Needs MyApplication.getApplication() to be set already. Load failures reach the
			// listeners and are only logged, so a later native call can still throw.
			try {
				ReLinker.loadLibrary(MyApplication.getApplication(), "xxstr", new ReLinker.LoadListener() {
					   @Override
					   public void success() {
						   WriteLogToFile.getInstance().writeFile("xxstr load ok","lib.txt");
						   MyLog.e("ReLinker xxstr load ok");
					   }
					   @Override
					   public void failure(Throwable t) {
						   WriteLogToFile.getInstance().writeFile("str load error","lib.txt");
						   MyLog.e("ReLinker xxstr load error");
					   }
			   });
				ReLinker.loadLibrary(MyApplication.getApplication(), "speex", new ReLinker.LoadListener() {
					@Override
					public void success() {
						WriteLogToFile.getInstance().writeFile("speex load ok","lib.txt");
						MyLog.e("ReLinker speex load ok");
					}
					@Override
					public void failure(Throwable t) {
						WriteLogToFile.getInstance().writeFile("speex load error","lib.txt");
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
	}

	public void load(){}
}
