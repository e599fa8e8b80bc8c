package com.dallano.findyou.model;

/**
 * Result of SendDynamic.compressVideo: the compressed file's path, or "" when compressing failed.
 */
public interface CompressCallBack {
	void result(String path);
}
