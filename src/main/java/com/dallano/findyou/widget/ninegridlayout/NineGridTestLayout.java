/*
 * Concrete grid that loads each cell through ImageTools at the cell's pixel size and passes clicks
 * to an optional OnItemClickListener.
 */
package com.dallano.findyou.widget.ninegridlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.ImageTools;

import java.io.File;
import java.util.List;

/**
 * 描述：类似QQ空间图片布局，图片通过ImageTools加载
 */
public class NineGridTestLayout extends NineGridLayout {

	protected static final int MAX_W_H_RATIO = 3;

	public NineGridTestLayout(Context context) {
		super(context);
	}

	public NineGridTestLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 展示图片，使用ImageTools加载
	 */
	@Override
	protected void displayImage(RatioImageView imageView, String url, int width, int height, String netPath) {
		MyLog.e("xiangxiang", "NineGridTestLayout url " + url + " w = "+width + " h = "+height);
		String type = ImageTools.getDefaultPath(url);
		//本地路径：文件存在时用本地文件，否则用网络地址
		if(!TextUtils.isEmpty(type)&&type.startsWith("/")) {
			if (new File(url).exists()) {
				String sizePath = ImageTools.getSizePath(url,width, height);
				ImageTools.displayImage(MyApplication.getApplication().getApplicationContext(), sizePath, imageView, 0);
			} else {
				String sizePath = ImageTools.getSizePath(netPath, width, height);
				ImageTools.displayImage(MyApplication.getApplication().getApplicationContext(),sizePath, imageView, 0);
			}
		}else {
			String sizePath = ImageTools.getSizePath(url,width,height);
			ImageTools.displayImageHigh(MyApplication.getApplication().getApplicationContext(), sizePath, imageView, 0,null);
		}
	}

	/**
	 * 图片点击事件，交给监听器处理
	 */
	@Override
	protected void onClickImage(View v, int position, List<String> urlList,int w,int h) {
		// With no listener set, clicks on images do nothing.
		if (listener != null) {
			listener.onItemClick(v, position, urlList,w,h);
		}
	}

	/**
	 * 实现onItemClick方法，自己实现图片查看器等
	 */
	public interface OnItemClickListener {
		void onItemClick(final View v, final int postion, final List<String> urlList,int w,int h);
	}

	/**
	 * Receives the clicked position, the whole URL list, and the width and height of the cell as
	 * it was laid out.
	 */
	OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

}
