/*
 * Static helpers built around Glide that start image loads, choose placeholder and error drawables
 * from an integer type code, and route results to a small listener interface. The display methods
 * store the requested URL in each ImageView's tag under R.id.imagetag and skip the load when the
 * tag already matches. That tag is cleared on failure so the same URL can be tried again. The file
 * also holds helpers that strip or add resize parameters on image URLs, cache clearing, a memory
 * check, a rounded-corner bitmap maker and a repeated box blur that works on raw pixel arrays.
 */
package com.dallano.findyou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.entity.LocalMedia;
import com.dallano.common.GlideApp;
import com.dallano.common.GlideRequest;
import com.dallano.common.ImageUtils;
import com.dallano.common.Utils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.cipher.DesEncrypt;
import com.dallano.findyou.widget.GlideRoundTransformCenterCrop;

import java.io.File;

public final class ImageTools {

    /**
     * Horizontal blur radius in pixels for BoxBlurFilter. The whole part, 10, gives a window of
     * 2*10+1 = 21 pixels in blur. The fractional part, 0, makes blurFractional leave the interior
     * pixels unchanged.
     */
    private static float hRadius = 10;

    /**
     * Vertical blur radius. It is used like hRadius, in the pass that runs over the transposed
     * array.
     */
    private static float vRadius = 10;

    /**
     * Number of horizontal-plus-vertical box blur rounds. Six rounds means 12 calls to blur before
     * the fractional passes.
     */
    private static int iterations = 6;

    /**
     * Returns a request that has not started; callers add into or submit. DATA keeps only the
     * source bytes on disk. For a local video path (one starting with "/"), frame(1) asks Glide
     * for the frame at 1 microsecond instead of decoding the file as an image.
     */
    public static GlideRequest<Bitmap> getGlide(Context context, String url, int type) {
        GlideRequest<Bitmap> glideRequest = GlideApp.with(context).asBitmap().load(url).apply(getOptions(type)).diskCacheStrategy(DiskCacheStrategy.DATA);
        if (ImageUtils.isVideo(url) && url.startsWith("/")) {
            glideRequest.frame(1);
        }
        return glideRequest;
    }

    /**
     * Unlike getGlide, this caches the decoded and transformed result (RESOURCE) rather than the
     * source bytes, and it has no video-frame handling.
     */
    public static GlideRequest<Bitmap> getGlideResource(Context context, String url, int type) {
        GlideRequest<Bitmap> glideRequest = GlideApp.with(context).asBitmap().load(url).apply(getOptions(type)).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        return glideRequest;
    }

    /**
     * Overload for a drawable resource id. Disk caching is off because the bitmap comes from the
     * app's own resources.
     */
    public static GlideRequest<Bitmap> getGlide(Context context, int url, int type) {
        GlideRequest<Bitmap> glideRequest = GlideApp.with(context).asBitmap().load(url).apply(getOptions(type)).diskCacheStrategy(DiskCacheStrategy.NONE);
        return glideRequest;
    }

    /**
     * Animated GIF variant that keeps the source bytes on disk, so the frames can be decoded again
     * without a download.
     */
    public static GlideRequest<GifDrawable> getGlideGif(Context context, String url, int type) {
        GlideRequest<GifDrawable> glideRequest = GlideApp.with(context).asGif().load(url).apply(getOptions(type)).diskCacheStrategy(DiskCacheStrategy.DATA);
        return glideRequest;
    }

    public static GlideRequest<GifDrawable> getGlideGif(Context context, int url, int type) {
        GlideRequest<GifDrawable> glideRequest = GlideApp.with(context).asGif().load(url).apply(getOptions(type)).diskCacheStrategy(DiskCacheStrategy.DATA);
        return glideRequest;
    }

    /**
     * An Integer url goes to the resource-id overload. Any other object is cast to String, so
     * other types throw ClassCastException, which the callers' catch blocks handle. Property then
     * adds at most one modifier. NORMAL keeps the defaults, and THUMBNAIL first shows a version at
     * 10% of the target size while the full image loads.
     */
    private static GlideRequest<Bitmap> getGlideRequest(Context context, Object url, int type, Property property) {
        GlideRequest<Bitmap> glideRequest;
        if (url instanceof Integer) {
            glideRequest = getGlide(context, ((Integer) url).intValue(), type); //默认的
        } else {
            glideRequest = getGlide(context, (String) url, type); //默认的
        }
        if (property==Property.NORMAL) {

        } else if (property==Property.HIGH) {
            glideRequest.priority(Priority.HIGH);
        } else if (property==Property.THUMBNAIL) {
            glideRequest.thumbnail(0.1f);
        } else if (property==Property.CENTERCROP){
            glideRequest.centerCrop();
        }
        return glideRequest;
    }

    /**
     * Maps type codes 0 to 12 to placeholder and error images. Codes 4, 7 and 8 also crop to a
     * circle, code 9 sets only an error image, and code 2 uses a plain color as its placeholder.
     * Code -1 and any code outside 0 to 12 get empty options.
     */
    public static RequestOptions getOptions(int type) {
        RequestOptions options = null;
        if (type == -1) {

        } else if (type == 0) {
            options = new RequestOptions().placeholder(R.drawable.err_fail_pic)
                    .error(R.drawable.err_fail_pic);
        } else if (type == 1) {
            options = new RequestOptions().placeholder(R.drawable.mis_default_error)
                    .error(R.drawable.mis_default_error);
        } else if (type == 2) {
            options = new RequestOptions().placeholder(R.color.color_1f1f1f)
                    .error(R.drawable.face_error_list_item);
        } else if (type == 3) {
            options = new RequestOptions().placeholder(R.drawable.talk_face_icon)
                    .error(R.drawable.talk_face_icon);
        } else if (type == 4) {
            options = new RequestOptions().placeholder(R.drawable.all_face_icon_big)
                    .error(R.drawable.all_face_icon_big)
                    .circleCrop();

        } else if (type == 5) {
            options = new RequestOptions().placeholder(R.drawable.definal_image_loadding_bg)
                    .error(R.drawable.definal_image_loadding_bg);
        } else if (type == 6) {
            options = new RequestOptions().placeholder(R.drawable.definal_image_loadding_bg)
                    .error(R.drawable.face_error_list_item);
        } else if (type == 7) {
            options = new RequestOptions().placeholder(R.drawable.all_face_icon)
                    .error(R.drawable.all_face_icon)
                    .circleCrop();

        } else if (type == 8) {
            options = new RequestOptions().placeholder(R.drawable.all_face_icon_my)
                    .error(R.drawable.all_face_icon_my)
                    .circleCrop();

        } else if (type == 9) {
            options = new RequestOptions().error(R.drawable.face_error);
        } else if (type == 10) {
            options = new RequestOptions().placeholder(R.drawable.all_face_icon_my)
                    .error(R.drawable.all_face_icon_my);
        } else if (type == 11) {
            options = new RequestOptions().placeholder(R.drawable.err_fail_pic)
                    .error(R.drawable.err_fail_pic);
        } else if (type == 12) {
            options = new RequestOptions().placeholder(R.drawable.round_fail_pic)
                    .error(R.drawable.round_fail_pic);
        }
        // Reached only for -1 or an unknown code, so the format line below never sees null.
        if (options == null) {
            options = new RequestOptions();
        }
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel. A 1000x1000 bitmap
        // then needs about 2 MB instead of 4 MB.
        options.format(DecodeFormat.PREFER_RGB_565);
        return options;
    }


    /**
     * Warms Glide's caches without a view or a callback.
     */
    public static void displayImagePreload(String url) {
        displayImagePreload(url, null);
    }

    /**
     * Uses the application context, so the load is not tied to any Activity's lifecycle.
     */
    public static void displayImagePreload(String url,ImageLoaderListener listener) {
        displayImagePreload(MyApplication.getApplication().getApplicationContext(),url,listener);
    }
    /**
     * Without a listener, the image is fetched at full size into Glide's caches and the returned
     * future is discarded, so nothing waits for it. In that branch the passed context is ignored.
     */
    public static void displayImagePreload(Context context,String url,ImageLoaderListener listener) {
        try {
            if(listener==null) {
                GlideApp.with(MyApplication.getApplication().getApplicationContext())
                        .asBitmap()
                        .load(url)
                        .submit(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                                com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);

            } else {
                GlideRequest<Bitmap> glideRequest = GlideApp.with(context)
                        .asBitmap()
                        .load(url)
                        ;
                // The same local-video frame choice as getGlide. It applies only in the listener
                // branch.
                if ((ImageUtils.isVideo(url)&&url.startsWith("/"))) {
                    glideRequest.frame(1);
                }
                glideRequest.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException throwable, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {
                        // 回调切换到主线程
                        Utils.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onLoadFailed(throwable, url, target, b);
                                }
                            }
                        });
                        // Returning false lets Glide go on with its normal failure handling after
                        // the posted callback is queued.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean b) {
                        Utils.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onResourceReady(resource, url, target, dataSource, b);
                                }
                            }
                        });
                        return false;
                    }
                }).submit(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                        com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These public overloads differ only in the listener and in the Property value passed to the
     * private displayImage.
     */
    public static void displayImage(Context context,Object url, final ImageView imageView,int type)
    {
        displayImage(context,url,imageView,type,null);
    }

    public static void displayImage(Context context,Object url, final ImageView imageView,int type,final ImageLoaderListener listener) {
        displayImage(context,url,imageView,type,listener, Property.NORMAL);
    }

    public static void displayImageHigh(Context context,Object url, final ImageView imageView,int type,final ImageLoaderListener listener) {
        displayImage(context,url,imageView,type,listener, Property.HIGH);
    }

    public static void displayImageThumbnail(Context context,Object url, final ImageView imageView,int type) {
        displayImage(context,url,imageView,type,null, Property.THUMBNAIL);
    }

    public static void displayImageThumbnail(Context context,Object url, final ImageView imageView,int type,final ImageLoaderListener listener) {
        displayImage(context,url,imageView,type,listener, Property.THUMBNAIL);
    }

    public static void displayImageCenterCrop(Context context,Object url, final ImageView imageView,int type) {
        displayImage(context,url,imageView,type,null, Property.CENTERCROP);
    }

    public static void displayImageCenterCrop(Context context,Object url, final ImageView imageView,int type,final ImageLoaderListener listener) {
        displayImage(context,url,imageView,type,listener, Property.CENTERCROP);
    }
    /**
     * The tag check stops repeated binds from restarting loads. If a view is already tagged with
     * the same URL, nothing is requested. For an Integer url the tag is its decimal string, for
     * example 2131230800 becomes "2131230800", while Glide still receives the Integer itself. Any
     * existing tag under R.id.imagetag must be a String or null, or the cast throws and is caught
     * below.
     */
    private static void displayImage(Context context,Object url, final ImageView imageView,int type,final ImageLoaderListener listener,Property property) {
        try {
            if(context==null) {
                context = MyApplication.getApplication().getApplicationContext();
            }
            String sUrl = "";
            if (url instanceof Integer) {
                sUrl = "" + url;
            } else {
                sUrl = (String) url;
            }
            final String url0 = sUrl;
            String tag = (String) imageView.getTag(R.id.imagetag);
            // The tag is set before the request starts, so a second call with the same URL while
            // the first is still loading is skipped.
            if (TextUtils.isEmpty(tag) || !tag.equals(url0)) {
                imageView.setTag(R.id.imagetag, url0);
                GlideRequest<Bitmap> glideRequest = getGlideRequest(context, url, type, property);
                // onLoadStart runs only when a new load is actually issued, never for a call
                // skipped by the tag check.
                if (listener != null)
                    listener.onLoadStart(url0, imageView);
                glideRequest.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException throwable, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {
                        if (imageView != null) {
                            // Clearing the tag lets the next call with the same URL retry instead
                            // of being skipped.
                            imageView.setTag(R.id.imagetag, "");
                        }
                        if (listener != null) {
                            listener.onLoadFailed(throwable, url, target, b);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean b) {
                        if (listener != null) {
                            listener.onResourceReady(resource, url, target, dataSource, b);
                        }
                        return false;
                    }
                }).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the request also resets the tag, so the view is not
            // left marked as loaded.
            if (imageView != null) {
                imageView.setTag(R.id.imagetag, "");
            }
        }
    }
    /**
     * Cache-only load: it fails through onLoadFailed when the bitmap is in neither Glide's memory
     * cache nor its disk cache, instead of using the network. onLoadStart receives a null view
     * because no view is involved.
     */
    public static void displayImageCache(String url,final ImageLoaderListener listener)
    {
        try {
            if(listener!=null)
                listener.onLoadStart(url,null);

            GlideRequest<Bitmap> glideRequest = GlideApp.with(MyApplication.getApplication().getApplicationContext()).asBitmap().load(url).onlyRetrieveFromCache(true);
            glideRequest.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException throwable, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {
                    if(listener!=null)
                        listener.onLoadFailed(throwable,url,target,b);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean b) {
                    if(listener!=null)
                        listener.onResourceReady(resource,url,target,dataSource,b);
                    return false;
                }
            }).submit(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Glide's download yields the cached source File, not a bitmap. Nothing is shown on screen;
     * the outcome reaches only the given RequestListener.
     */
    public static void displayImage(Context context,String url,
                                    RequestListener<File> listener)
    {
        try {
            GlideApp.with(context)
                    .download(url)
                    .listener(listener)
                    .submit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same download, limited to what is already cached. A file that is not cached is reported as a
     * failure instead of being fetched.
     */
    public static void displayImageCache(Context context,String url,
                                         RequestListener<File> listener)
    {
        try {
            GlideApp.with(context)
                    .download(url)
                    .onlyRetrieveFromCache(true)
                    .listener(listener)
                    .submit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts from type-4 options, which already include the avatar placeholder and a circle crop,
     * loads the same url again and applies an explicit CircleCrop transform. This path does not
     * use the view tag check.
     */
    public static void displayImageCricle(Context context,String url, ImageView imageView)
    {
        getGlide(context,url,4).load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }
    /**
     * Resource-id version of the circular display, with no disk caching, through the int overload
     * of getGlide.
     */
    public static void displayImageCricle(Context context,int url, ImageView imageView)
    {
        getGlide(context,url,4).load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }
    public static void displayImageRounded(Context context,Object url, final ImageView imageView,int type) {
        displayImageRounded(context,url,imageView,type,null);
    }

    /**
     * Follows the tag, listener and reset rules of the private displayImage. Property modifiers
     * are not used here; GlideRoundTransformCenterCrop is applied with 4dp converted to pixels.
     */
    public static void displayImageRounded(Context context,Object url, final ImageView imageView,int type,final ImageLoaderListener listener) {
        try {
            if (context == null) {
                context = MyApplication.getApplication().getApplicationContext();
            }
            String sUrl = "";
            if (url instanceof Integer) {
                sUrl = "" + url;
            } else {
                sUrl = (String) url;
            }
            final String url0 = sUrl;
            String tag = (String) imageView.getTag(R.id.imagetag);
            if (TextUtils.isEmpty(tag) || !tag.equals(url0)) {
                imageView.setTag(R.id.imagetag, url0);
                int pad = DisplayUtil.dip2px(context,4);
                GlideRequest<Bitmap> glideRequest;
                if (url instanceof Integer) {
                    glideRequest = getGlide(context, ((Integer) url).intValue(), type); //默认的
                } else {
                    glideRequest = getGlide(context, (String) url, type); //默认的
                }
                if (listener != null)
                    listener.onLoadStart(url0, imageView);


                glideRequest.transforms(new GlideRoundTransformCenterCrop(pad))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException throwable, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b) {
                                if (imageView != null) {
                                    imageView.setTag(R.id.imagetag, "");
                                }
                                if (listener != null) {
                                    listener.onLoadFailed(throwable, url, target, b);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean b) {
                                if (listener != null) {
                                    listener.onResourceReady(resource, url, target, dataSource, b);
                                }
                                return false;
                            }
                        }).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (imageView != null) {
                imageView.setTag(R.id.imagetag, "");
            }
        }
    }



    /**
     * Center-cropped load with no tag check and no listener.
     */
    public static void displayImageCrop(Context context,String url, ImageView imageView,int type)
    {
        GlideRequest<Bitmap> glideRequest = getGlide(context, url, type);
        glideRequest.centerCrop().into(imageView);
    }

    /**
     * override makes Glide decode to width x height pixels regardless of the view's own size. No
     * tag check or listener is involved.
     */
    public static void displayImage(Context context,Object url, ImageView view,int type,int width, int height) {
        GlideRequest<Bitmap> glideRequest;
        if (url instanceof Integer) {
            glideRequest = getGlide(context, ((Integer) url).intValue(), type); //默认的
        } else {
            glideRequest = getGlide(context, (String) url, type); //默认的
        }
        glideRequest .override(width, height)
                .into(view);
    }


    /**
     * Uses type 5, so the loading background is both the placeholder and the error image. The
     * catch here writes the plain view tag, not the R.id.imagetag slot used by displayImage.
     */
    public static void displayVideo(Context context,String url, final ImageView imageView,final ImageLoaderListener listener)
    {
        try {
            if(context==null) {
                context = MyApplication.getApplication().getApplicationContext();
            }
            displayImage(context,url,imageView,5,listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (imageView != null) {
                imageView.setTag("");
                imageView.setImageResource(R.drawable.definal_image_loadding_bg);
            }
        }
    }

    /**
     * Glide's clearDiskCache does disk I/O and must not run on the main thread, so it runs on a
     * new thread. The method returns before the clearing is done.
     */
    public static void clearDiskCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GlideApp.get(MyApplication.getApplication().getApplicationContext()).clearDiskCache();
            }
        }).start();


    }

    /**
     * Glide's clearMemory must be called on the main thread, so callers of this method must be on
     * it too.
     */
    public static void clearMemory() {
        GlideApp.get(MyApplication.getApplication().getApplicationContext()).clearMemory();
    }


    /**
     * Builds a square resized URL whose side is the useritem_image_size dimension, in pixels,
     * truncated to an int.
     */
    public static String getSizePath(String url0) {
        int dimen = (int) MyApplication.getMyApplication().getApplicationContext()
                .getResources()
                .getDimension(R.dimen.useritem_image_size);
        return getSizePath(url0,dimen,dimen);
    }

    /**
     * Passes 0 for both width and height to getSizePath. The URL is still checked and may still be
     * rewritten by ImageUtils.getResizeUrl.
     */
    public static String getDefaultPath(String url) {
        return getSizePath(url,0,0);
    }

    public static String getOrigUrl(String url) {
        if (url != null && (url.contains("@") || url.contains("?x-oss-process"))) {
            if (url.contains("?x-oss-process")) //有可能过一个链接里同时带 @ 和?x-oss-process
                url = url.substring(0, url.indexOf("?x-oss-process"));

        }
        return url;
    }


    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (ImageUtils.isNetPath(url)) {
            url = getOrigUrl(url);
        }
        int lastSlash = url.lastIndexOf("/");
        return url.substring((lastSlash + 1), url.length());
    }
    /**
     * Only network URLs that contain "face99" and carry no "@" or "?x-oss-process" are rewritten,
     * so a URL that is already sized is never given a second set of parameters. Everything else
     * comes back unchanged. An empty or null url returns "".
     */
    public static String getSizePath(String url,int width ,int height) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (ImageUtils.isNetPath(url) && url.contains("face99") && !(url.contains("@") || url.contains("?x-oss-process"))) {
            int quality;
            // A URL containing "i/q100" forces quality 100. Other URLs use the quality stored on
            // the current User.
            if (url.contains("i/q100")) {
                quality = 100;
            } else {
                quality = User.getInstance().getQuality();
            }
            url = ImageUtils.getResizeUrl(url, width, height, quality);

        }
        return url;
    }

    /**
     * Returns whatever DesEncrypt.getMD5 gives for the URL; nothing else is done here.
     */
    public static String md5Url(String url) {
        return DesEncrypt.getMD5(url);
    }

    /**
     * Draws an opaque black rounded rectangle with a 16-pixel corner radius on a transparent
     * ARGB_8888 canvas. The bitmap is then drawn with SRC_IN, which keeps its pixels only where
     * that mask is opaque, so the corners come out transparent. The radius is in raw pixels, not
     * dp. On any Exception the input bitmap is returned unchanged.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap
                    .getHeight()));
            final float roundPx = 16;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap
                    .getHeight()), rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }



    /**
     * Values are in MB. max minus total is how far the heap can still grow, not how much memory is
     * free. For example, max 256 and total 240 leave 16, which is below 20, so Glide's memory
     * cache is cleared. Because clearMemory needs the main thread, so does this method.
     */
    public static void checkMemoryInfo() {
        try {
            int max = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
            long total = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
            long free = (int) Runtime.getRuntime().freeMemory() / 1024 / 1024;
            System.out.println("---> " + "maxMemory=" + max + "M," + "totalMemory=" + total + "M," + "freeMemory=" + free + "M");
            if (max - total < 20) {
                clearMemory();
                System.out.println(" clear memory cache");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap and leaves the input untouched. Each blur call writes its
     * output transposed, so a horizontal pass on width x height followed by a call with the sizes
     * swapped blurs the columns and restores the original layout. After every round the result is
     * back in inPixels, which the fractional passes and setPixels rely on.
     */
    public static Bitmap BoxBlurFilter(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        Bitmap bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < iterations; i++) {
            blur(inPixels, outPixels, width, height, hRadius);
            blur(outPixels, inPixels, height, width, vRadius);
        }
        blurFractional(inPixels, outPixels, width, height, hRadius);
        blurFractional(outPixels, inPixels, height, width, vRadius);
        bit.setPixels(inPixels, 0, width, 0, 0, width, height);
        return bit;
    }

    /**
     * Box blur along each row of a width x height array, writing column-major output: pixel (x, y)
     * goes to out[x*height + y]. The running channel sums are divided through a lookup table that
     * covers every sum from 0 to 255*tableSize. With r = 10, tableSize is 21 and the table has
     * 5376 entries.
     */
    public static void blur(int[] in, int[] out, int width, int height, float radius) {
        int widthMinus1 = width - 1;
        int r = (int) radius;
        int tableSize = 2 * r + 1;
        int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++) {
            divide[i] = i / tableSize;
        }

        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;

            // The first window clamps indices to the row. At x = 0 with r = 10, the edge pixel is
            // counted 11 times, so the sum still has exactly tableSize terms.
            for (int i = -r; i <= r; i++) {
                int rgb = in[inIndex + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++) {
                out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

                // Slides the window one step: it adds the pixel entering at x+r+1 and removes the
                // one leaving at x-r. Both indices are clamped, so near the edges the same edge
                // pixel is added and removed.
                int i1 = x + r + 1;
                if (i1 > widthMinus1) i1 = widthMinus1;
                int i2 = x - r;
                if (i2 < 0) i2 = 0;
                int rgb1 = in[inIndex + i1];
                int rgb2 = in[inIndex + i2];

                // Alpha is shifted before masking because 0xff000000 as a mask would give a
                // negative int. The other channels subtract the masked values and then shift,
                // which keeps the sign of the difference.
                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += (((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16);
                tg += (((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8);
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                // Steps to the next output column in the transposed layout.
                outIndex += height;
            }
            inIndex += width;
        }
    }

    /**
     * Uses only the fractional part of radius. Each interior pixel becomes (center + frac*(left +
     * right)) / (1 + 2*frac). For radius 10.5, frac is 0.5 and f is 0.5, so out = (c + 0.5*(l +
     * r))*0.5. For radius 10, frac is 0 and each pixel is copied unchanged. The first and last
     * pixel of each row are copied as they are, and the output is transposed just as in blur.
     */
    public static void blurFractional(int[] in, int[] out, int width, int height, float radius) {
        radius -= (int) radius;
        float f = 1.0f / (1 + 2 * radius);
        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            int outIndex = y;
            out[outIndex] = in[inIndex];
            outIndex += height;

            for (int x = 1; x < width - 1; x++) {
                int i = inIndex + x;
                int rgb0 = in[i - 1];
                int rgb1 = in[i];
                int rgb2 = in[i + 1];
                int ta = (rgb1 >> 24) & 0xff;
                int tr = (rgb1 >> 16) & 0xff;
                int tg = (rgb1 >> 8) & 0xff;
                int tb = rgb1 & 0xff;

                // Compound assignment on an int truncates the float result back to an int on each
                // step.
                ta += (((rgb0 >> 24) & 0xff) + ((rgb2 >> 24) & 0xff)) * radius;
                tr += (((rgb0 >> 16) & 0xff) + ((rgb2 >> 16) & 0xff)) * radius;
                tg += (((rgb0 >> 8) & 0xff) + ((rgb2 >> 8) & 0xff)) * radius;
                tb += ((rgb0 & 0xff) + (rgb2 & 0xff)) * radius;
                ta *= f;
                tr *= f;
                tg *= f;
                tb *= f;
                out[outIndex] = (ta << 24) | (tr << 16) | (tg << 8) | tb;
                outIndex += height;
            }
            out[outIndex] = in[inIndex + width - 1];
            inIndex += width;
        }
    }

    /**
     * Limits x to the range from a to b. For example, clamp(-3, 0, 9) is 0 and clamp(12, 0, 9) is
     * 9.
     */
    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }

    /**
     * Callback contract for the display methods. onLoadStart comes before the request starts, with
     * a null view in displayImageCache; the other two carry Glide's RequestListener arguments
     * unchanged.
     */
    public interface ImageLoaderListener {
        void onLoadStart(String url,View v);
        void onLoadFailed(GlideException throwable, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, boolean b);
        void onResourceReady(Bitmap resource, Object url, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean b);
    }
    /**
     * Chooses the single extra modifier that getGlideRequest applies on top of the options for the
     * type code.
     */
    private enum Property{
        NORMAL,
        HIGH,
        THUMBNAIL,
        CENTERCROP
    }

    /**
     * Prefers the cropped path, then the compressed path, then the real path. The real path is
     * returned even when it is empty or null.
     */
    public static String getPickureSelectionPath(LocalMedia localMedia) {
        String _ret = localMedia.getCutPath();
        if(TextUtils.isEmpty(_ret)) {
            _ret = localMedia.getCompressPath();
            if(TextUtils.isEmpty(_ret)) {
                _ret = localMedia.getRealPath();
            }
        }
        return _ret;
    }
}
