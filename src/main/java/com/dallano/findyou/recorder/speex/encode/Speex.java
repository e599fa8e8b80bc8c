/*
 * Declares the Speex codec's native methods, which rely on the "speex" library that
 * GetEncryptionKey loads; init() opens the codec at compression 4.
 */
package com.dallano.findyou.recorder.speex.encode;

class Speex {

	private static final int DEFAULT_COMPRESSION = 4;

	public void init() {
		open(DEFAULT_COMPRESSION);
	}

	public native int open(int compression);

	public native int getFrameSize();

	public native int decode(byte[] encoded, short[] lin, int size);

	public native int encode(short[] lin, int offset, byte[] encoded, int size);

	public native void close();
	
}
