package com.dallano.findyou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dallano.common.ImageUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * Picture loading of the verification and picture-viewer pages (Universal Image Loader).
 */
public class ImageUtil {
	/** Options type of the face pictures: the default face while loading and on failure. */
	private static final int TYPE_FACE = 10;

	private static ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(MyApplication.getApplication()));
		}
		return loader;
	}

	/**
	 * A URI the loader reads: network and content URIs as they are, a file path as file://.
	 */
	public static String toImageUri(String path) {
		if (TextUtils.isEmpty(path) || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	public static DisplayImageOptions getDisplayOptions(int type) {
		// Callers hand these options to ImageLoader themselves, so the loader is set up here.
		loader();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (type == TYPE_FACE) {
			builder.showImageOnLoading(R.drawable.all_face_icon_big)
					.showImageForEmptyUri(R.drawable.all_face_icon_big)
					.showImageOnFail(R.drawable.all_face_icon_big);
		}
		return builder.build();
	}

	public static void loadImage(String path, ImageView imageView, int type, ImageLoadingListener listener) {
		loader().displayImage(toImageUri(path), imageView, getDisplayOptions(type), listener);
	}

	/**
	 * The picture of this URI from the loader's memory or disk cache, or null.
	 */
	public static Bitmap getCachedBitmap(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		ImageLoader loader = loader();
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader.getMemoryCache());
		if (!cached.isEmpty()) {
			return cached.get(0);
		}
		File file = DiskCacheUtils.findInCache(uri, loader.getDiskCache());
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * A network picture's URL resized by the image server to width x height; other paths unchanged.
	 */
	public static String getThumbnailUrl(String url, int width, int height) {
		if (!ImageUtils.isNetPath(url) || url.contains("?x-oss-process")) {
			return url;
		}
		return ImageUtils.getResizeUrl(url, width, height, User.getInstance().getQuality());
	}

	public static String getThumbnailPath(String path, int width, int height) {
		return getThumbnailUrl(path, width, height);
	}

	public static String getSizedPath(String path, int width, int height) {
		return getThumbnailUrl(path, width, height);
	}
}
