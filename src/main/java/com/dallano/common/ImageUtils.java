/*
 * Static helpers that classify paths by suffix or prefix, build OSS image-processing URLs and map
 * EXIF orientation to a rotation angle. getDefaultPath relies on getResizeUrl, which in turn
 * relies on isImg. A URL therefore gets processing parameters only if it ends in a recognised
 * image extension.
 */
package com.dallano.common;

import android.content.Context;
import android.media.ExifInterface;
import android.text.TextUtils;

public class ImageUtils {
    /**
     * 判断一个url是否为图片url
     *
     * @param url
     * @return true:是图片url , false:不是图片url
     */
    public static boolean isImg(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only all-lowercase or all-uppercase suffixes match, so "a.Jpg" is rejected, and so is
        // "a.jpg?x=1" because of its query string.
        return url.endsWith(".jpg") || url.endsWith(".JPG")
                || url.endsWith(".png") || url.endsWith(".PNG")
                || url.endsWith(".gif") || url.endsWith(".GIF")
                || url.endsWith(".jpeg") || url.endsWith(".JPEG")
                || url.endsWith(".bmp") || url.endsWith(".BMP");
    }

    public static boolean isGif(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (path.endsWith(".gif")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断一个url是否为网络地址
     *
     * @param url
     * @return true:是网络地址 , false:不是网络地址
     */
    public static boolean isNetPath(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return false;
        } else {
            // Leading and trailing spaces are trimmed first. Any remaining string beginning with
            // "http", including "https", returns true.
            url = url.trim();
            if (url.startsWith("http") || url.startsWith("https")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 为图片url追加OSS图片处理参数（缩放、webp格式、质量）。
     *
     * @param url       图片url
     * @param outWidth  目标宽度，-1表示不处理
     * @param outHeight 目标高度，-1表示不处理
     * @param quality   图片质量
     * @return 处理后的url
     */
    public static String getResizeUrl(String url, int outWidth, int outHeight, int quality) {
        // Non-image URLs come back unchanged.
        if (!isImg(url))
            return url;

        // A -1 in either dimension leaves the URL untouched. Two positive sizes add resize plus
        // format and quality, e.g. 200x100 at q 80 gives
        // "a.jpg?x-oss-process=image/resize,h_100,w_200,m_fill/format,webp/quality,q_80". Any
        // other pair, such as 0,0, adds only format and quality.
        if (outWidth != -1 && outHeight != -1) {
            if (outWidth > 0 && outHeight > 0) {
                url = url + "?x-oss-process=image/resize,h_" + outHeight + ",w_" + outWidth + ",m_fill" + "/format,webp/quality,q_" + quality;
            } else {
                url = url + "?x-oss-process=image/format,webp/quality,q_" + quality;
            }
        }
        return url;
    }

    /**
     * 获取默认的地址
     * 对未处理过的网络图片追加OSS处理参数，并且指定图片质量
     *
     * @param psath
     */
    public static String getDefaultPath(Context context, String psath) {
        // psath must be non-null, since contains is called on it directly. Only unprocessed
        // http(s) URLs on the CDN host that contain no "@" are rewritten.
        if (!psath.contains("?x-oss-process")
                && (psath.startsWith("http:")||psath.startsWith("https:"))
                && psath.contains("cdn.example")
                && !psath.contains("@")
        ) {
            // Passing 0,0 selects the format-and-quality branch. The quality comes from the
            // "quality" preference, with 80 as the default.
            psath = ImageUtils.getResizeUrl(psath,0,0, PreferencesUtils.getValueByKey(context.getApplicationContext(),"quality",80));
        }
        return psath;
    }

    /**
     * 获取一定角度
     *
     * @param orientation
     * @return
     */
    public static float getImageRotate(int orientation) {
//        0	该图片无方向属性，正常显示
//        1	图片第一行在上，第一列在左，正常显示
//        2	图片第一行在上，第一列在右，镜像显示(flip horizontal/flop)
//        3	图片第一行在下，第一列在右，旋转了180度显示
//        4	图片第一行在下，第一列在左，镜像显示(flip vertical)
//        5	图片第一行在左，第一列在上，先镜像，再顺时针旋转90度显示(transpose)
//        6	图片第一行在右，第一列在上，顺时针旋转了90度显示
//        7	图片第一行在右，第一列在下，先镜像，再顺时针旋转90度显示(transverse)
//        8	图片第一行在左，第一列在下，逆时针旋转了90度显示
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
