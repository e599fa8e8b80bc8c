/*
 * Callbacks through which the picture grid tells its host activity about single picks,
 * multi-select toggles and finished camera captures.
 */
package com.dallano.findyou.ui.multimageselect;

import java.io.File;

/**
 * MultiImageSelectorFragment 把选图结果交给宿主界面
 */
public interface ImageSelectCallback {
	void onSingleImageSelected(String path);

	void onImageSelected(String path);

	void onImageDeselected(String path);

	void onCameraCaptured(File imageFile);
}
