/*
 * Single-method callback that hands over the chosen or captured photo as a File.
 */
package com.dallano.findyou.listener;

import java.io.File;

/**
 * 选好（拍好）一张照片后回调
 */
public interface OnPhotoPickedListener {
	void onPhotoPicked(File file);
}
