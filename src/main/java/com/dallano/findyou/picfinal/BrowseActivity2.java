/*
 * Shows a full-screen, swipeable viewer for a list of images. The static launchers pack the
 * original URLs, thumbnail URLs, per-index source rectangles, a start index and optional
 * "|"-separated fallback paths into an Intent, and onCreate reads them back. The pager loads the
 * start page at once and parks the other pages until a 400 ms runnable loads them. Each load
 * requests the original image, asks for the thumbnail 60 ms later if the original has not arrived,
 * and shows a placeholder after 1000 ms. A loaded file is rotated on an io thread and then shown
 * as a tiled drawable before the page's PullBackView animates in.
 */
package com.dallano.findyou.picfinal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.multimageselect.ImagePagerActivity;
import com.dallano.findyou.picfinal.pullback.PullBackView;
import com.dallano.findyou.picfinal.pullback.ScaleImageView;
import com.dallano.common.widget.huge.HugeImageRegionLoader;
import com.dallano.common.widget.huge.TileDrawable;
import com.dallano.findyou.picfinal.valueanimator.MyValueAnimator;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BrowseActivity2 extends BaseActivity implements PullBackView.FinishListener {

    private Matrix mThumbImageMatrix;

    private RectF mThumbMaskRect;
    private MyValueAnimator mBackgroundAnimator;
    /**
     * Looked up in init and made visible by endListener when the current image has neither loaded
     * nor failed.
     */
    private View mBackground;

    final LinkedList<View> viewCache = new LinkedList<>();
    ArrayList<String> originUrls;
    ArrayList<String> thumbUrls;
    /**
     * Keyed by page index, so setPrimaryItem and loadImage can give each page's PullBackView its
     * rectangle.
     */
    HashMap<Integer, Rect> rects;
    int startPos;
    /**
     * Holds "|"-separated paths that line up by index with originUrls; getNetPath parses them.
     */
    String netPaths;
    int screenWidth, screenHeight;
    ViewPager pager;
    /**
     * Point at the current primary page's views. setPrimaryItem updates them, onKeyDown reads rsv
     * and the page-change listener reads mImageView.
     */
    ScaleImageView mImageView;
    PullBackView rsv;
    Rect rect;
    PagerAdapter adapter;
    /**
     * Remember the image and index of the last selected page, so that leaving a page resets that
     * page's matrix.
     */
    ScaleImageView lastPiv;
    int lastPager;
    Handler handler = new Handler();
    public boolean isNew;
    public int type = -1;
    ProgressBar progressBar;

    /**
     * @param context
     * @param originList 大图原图地址
     * @param size       缩略图尺寸大小
     * @param rects      列表位置
     */
    public static void startActivity(Context context, View view, List<String> originList, String netPaths, int startPos,
                                     ImagePagerActivity.ImageSize size, List<Rect> rects) {
        // A second tap inside the double-click window returns without launching anything.
        if (Utils.isFastDoubleClickTwo()) {
            return;
        }
        ArrayList<String> urls2 = new ArrayList<>();
        ArrayList<String> urls3 = new ArrayList<>();
        ArrayList<Rect> rectsn = new ArrayList<>();

        // Walks originList, so rects needs at least as many entries or rects.get(i) throws. Each
        // thumbnail path comes from ImageTools.getSizePath with the requested width and height.
        for (int i = 0; i < originList.size(); i++) {
            String url = originList.get(i);
            urls2.add(url);
            rectsn.add(rects.get(i));
            urls3.add(ImageTools.getSizePath(url, size.getWidth(), size.getHeight()));
        }
        Intent intent = new Intent(context, BrowseActivity2.class);
        intent.putStringArrayListExtra("thumbUrls", urls3);
        intent.putStringArrayListExtra("originUrls", urls2);
        // The keys are the list indices 0..n-1, matching the page positions that onCreate and the
        // adapter look up.
        HashMap<Integer, Rect> hashMap = new HashMap<>();
        for (int m = 0; m < rectsn.size(); m++) {
            hashMap.put(m, rectsn.get(m));
        }
        intent.putExtra("rects", hashMap);
        intent.putExtra("startPos", startPos);
        intent.putExtra("netPaths", netPaths);
        context.startActivity(intent);

    }

    /**
     * @param context
     * @param originUrls 大图原图地址
     * @param thumbUrls  缩略图地址
     * @param rects      列表位置
     */
    public static void startActivity(Context context, ArrayList<String> originUrls, ArrayList<String> thumbUrls,
                                     HashMap<Integer, Rect> rects, int startPos) {
        // A null or empty list shows a toast and does not start the viewer.
        if (originUrls == null || originUrls.size() == 0) {
            Toast.makeText(context, "图片地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, BrowseActivity2.class);
        intent.putStringArrayListExtra("thumbUrls", thumbUrls);
        intent.putStringArrayListExtra("originUrls", originUrls);
        intent.putExtra("rects", rects);
        intent.putExtra("startPos", startPos);
        context.startActivity(intent);

    }

    public static void startActivity(String pic_url, String pic_thumb_url, Rect rect, int position) {
        ArrayList<String> originUrls = new ArrayList<>();
        originUrls.add(pic_url);
        ArrayList<String> thumbUrls = new ArrayList<>();
        thumbUrls.add(pic_thumb_url);
        ArrayList<Rect> rects = new ArrayList<>();
        rects.add(rect);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        // A missing extra yields 0, which replaces the field's initial -1.
        type = getIntent().getIntExtra("type", 0);
        originUrls = getIntent().getStringArrayListExtra("originUrls");
        thumbUrls = getIntent().getStringArrayListExtra("thumbUrls");
        rects = (HashMap<Integer, Rect>) getIntent().getSerializableExtra("rects");
        netPaths = getIntent().getStringExtra("netPaths");
        startPos = getIntent().getIntExtra("startPos", 0);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        init();
        PullBackView.isf = true;
    }

    public void init() {
        mBackground = findViewById(R.id.background);
        progressBar = findViewById(R.id.pb);
        pager = findViewById(R.id.pager);
        adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // The count comes from originUrls only. thumbUrls and rects are indexed by the
                // same position in loadImage, so they must be at least as long.
                return originUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent; the view gets its layout params when
                // container.addView attaches it.
                View view = getLayoutInflater().inflate(R.layout.picture_item, null, false);
                // While kaishi is true, a page other than startPos is stored unloaded in
                // hashMapList. The start page always loads at once, and after the delayed flush
                // every new page loads on creation.
                if (position != startPos && kaishi) {
                    hashMapList.put(position, view);
                } else {
                    loadImage(position, view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                // The removed view is dropped rather than reused, so a page that comes back is
                // inflated and loaded again.
                container.removeView(view);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // ViewPager calls this repeatedly for the current page. It keeps rect, mImageView
                // and rsv on that page and routes its PullBackView callbacks, finishStart and
                // backTranste, to this activity.
                rect = rects.get(position);
                View view = (View) object;
                mImageView = view.findViewById(R.id.piv);
                rsv = view.findViewById(R.id.rsv);
                rsv.setFinishListener(BrowseActivity2.this);

            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPos);
        // With a limit of 2, up to two pages on each side stay instantiated; for example, startPos
        // 3 keeps pages 1 to 5.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Exceptions from resetting the old page's matrix are caught, so a failure
                    // here cannot stop the page change from being recorded.
                    if (i != lastPager && lastPiv != null) {
                        lastPiv.setOutMatrix();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Records whatever view setPrimaryItem set last, which is the image reset on the
                // next selection change.
                lastPiv = mImageView;
                lastPager = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Pages other than the start page are loaded after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Loads every parked page with its stored index, including pages the user swiped
                // to during the 400 ms. Clearing the map and setting kaishi to false makes later
                // pages load straight away instead of waiting here.
                for (Map.Entry<Integer, View> entry : hashMapList.entrySet()) {
                    loadImage(entry.getKey(), entry.getValue());
                }
                hashMapList.clear();
                kaishi = false;
            }
        }, 400);

    }

    boolean kaishi = true;
    final HashMap<Integer, View> hashMapList = new HashMap<>();

    @Override
    protected void onDestroy() {
        // Drops the pending flush runnable so it cannot run after destroy. The runnables posted on
        // the image views are not on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Lets only the first load of the start page clear its background alpha and set canstar; if
     * that page is instantiated again later, it skips this.
     */
    boolean isFirest = true;

    private void loadImage(final int position, View view) {
        if (view == null) {
            return;
        }
        final ScaleImageView piv = view.findViewById(R.id.piv);
        final PullBackView rsv = view.findViewById(R.id.rsv);
        // The rectangle can be null when no entry exists for this index.
        rsv.setRect(rects.get(position));
        final String pic_url;
        if (position == startPos) {
            if (isFirest) {
                // The start page starts with a transparent PullBackView background and canstar
                // set, which the 1000 ms runnable checks before showing the placeholder.
                rsv.getBackground().setAlpha(0);
                rsv.canstar = true;
                isFirest = false;
            }
        } else {
            piv.setIsStartLoad(false);
        }
        pic_url = originUrls.get(position);
        final String thum = thumbUrls.get(position);
        String path = ImageUtils.getDefaultPath(MyApplication.getApplication(), pic_url);
        final String netPath = getNetPath(position);
        // An absolute local path that does not exist falls back to this index's network path when
        // one is given. For example, a missing "/x.jpg" with netPaths "a|b" at position 1 loads
        // "b".
        if (path.startsWith("/") && !new File(path).exists() && !TextUtils.isEmpty(netPath)) {
            path = netPath;
        }
        final String finalPath = path;
        ImageTools.displayImage(getApplicationContext(), finalPath, new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                // The tag works as a load state. The first failure only marks "loadfail", and a
                // second failure, from either request, shows the error image. So the error
                // drawable appears only after two failed loads.
                if ("loadfail".equals(piv.getTag(R.id.imagetag))) {
                    piv.isFullWidth = true;
                    piv.setImageResource(R.drawable.face_error_list_item);
                    rsv.loadAni(null);
                    progressBar.setVisibility(View.GONE);

                }
                piv.setTag(R.id.imagetag, "loadfail");
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // Storing the model marks success, and the thumbnail runnable and callback then
                // skip their work. This callback does not check the tag, so an original that
                // arrives late replaces a thumbnail already shown.
                piv.setTag(R.id.imagetag, (String) model);
                doLoadFinish(resource.getAbsolutePath(), piv, rsv);
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        // Fall back to the thumbnail if the original has not loaded yet
        piv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 60 ms after the original was requested and fetches the thumbnail only if
                // the original has not succeeded yet.
                if (piv.getTag(R.id.imagetag) == null || "loadfail".equals(piv.getTag(R.id.imagetag))) {
                    ImageTools.displayImage(getApplicationContext(), thum, new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            if ("loadfail".equals(piv.getTag(R.id.imagetag))) {
                                piv.isFullWidth = true;
                                piv.setImageResource(R.drawable.face_error_list_item);
                                rsv.loadAni(null);
                                progressBar.setVisibility(View.GONE);
                            }
                            piv.setTag(R.id.imagetag, "loadfail");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // Checks the tag again, because the original may have finished while
                            // the thumbnail was loading; a thumbnail never replaces a loaded
                            // original.
                            if (piv.getTag(R.id.imagetag) == null || "loadfail".equals(piv.getTag(R.id.imagetag))) {
                                piv.setTag(R.id.imagetag, (String) model);
                                doLoadFinish(resource.getAbsolutePath(), piv, rsv);
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });
                }
            }
        }, 60);
        piv.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyLog.e("是否显示空白默认图tag = " + piv.getTag(R.id.imagetag));
                // After 1000 ms, a page whose canstar flag is still set shows the progress bar and
                // the placeholder and starts its enter animation. Only the start page's first load
                // sets the flag here.
                if (rsv.canstar) {
                    progressBar.setVisibility(View.VISIBLE);
                    piv.isFullWidth = true;
                    piv.setImageResource(R.drawable.place_holder_pic);
                    rsv.loadAni(null);
                }
            }
        }, 1000);

        piv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String tem = originUrls.get(position);
                String tem2 = ImageTools.getOrigUrl(tem);
                // The save name is the last path segment, with ".jpg" added when that text is
                // missing. For example, ".../abc.png" becomes "abc.png.jpg".
                String name = tem2.substring(tem2.lastIndexOf("/") + 1, tem2.length());
                if (!name.contains(".jpg")) {
                    name += ".jpg";
                }
                // If a file with that name already exists in the save directory, the URL goes to
                // the dialog unchanged. Otherwise the code applies the same network-path fallback
                // as loading, and when offline it swaps a network URL for its local default path.
                if (new File(SDCardUtils.getSaveImageDir(), name).exists()) {
                    savebts(tem2);
                } else {
                    if (tem2.startsWith("/") && !new File(tem2).exists() && !TextUtils.isEmpty(netPath)) {
                        tem2 = netPath;
                    }
                    if (!Utils.isNetworkAvailable(BrowseActivity2.this)) {
                        if (ImageUtils.isNetPath(tem2)) {
                            tem2 = ImageTools.getDefaultPath(originUrls.get(position));
                        }
                    }
                    savebts(tem2);
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    public void savebts(String url) {
        try {
            // Any exception from showing the dialog is printed and dropped.
            InstanceUtils.getInstanceUtils().showSaveDialog(this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rotates the file on an io thread, then builds a TileDrawable on the main thread, sized by
     * PullBackView's static screen dimensions. If the drawable initialises, it is set and the
     * enter animation waits for the next layout. If it fails, the whole file is set by URI
     * instead. Any error from the rotation step shows the error image.
     */
    public synchronized void doLoadFinish(final String path, final ScaleImageView piv, final PullBackView rsv) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) {
                ImagePagerActivity.rotateBitmapInNeeded(path);
                // The empty string only signals that rotation has finished; onNext does the real
                // work.
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                File file = new File(path);
                if (path == null || !file.exists()) {
                    throw new RuntimeException("file not find ");
                }
                final TileDrawable mTileDrawable = new TileDrawable();
                mTileDrawable.setInitCallback(new TileDrawable.InitCallback() {
                    @Override
                    public void onInit() {
                        piv.isFullWidth = true;
                        piv.setImageDrawable(mTileDrawable);
                        // Starts the animation after the new drawable has been laid out. The
                        // listener removes itself so the animation starts once.
                        piv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                rsv.loadAni(null);
                                piv.removeOnLayoutChangeListener(this);
                            }
                        });
                    }

                    @Override
                    public void fail() {
                        piv.isFullWidth = true;
                        piv.setImageURI(Uri.fromFile(new File(path)));
                        rsv.loadAni(null);
                    }
                });
                mTileDrawable.init(new HugeImageRegionLoader(BrowseActivity2.this, Uri.parse("file://" + path)),
                        new Point((int) PullBackView.screenW, (int) PullBackView.screenH));
            }

            @Override
            public void onError(Throwable e) {
                piv.isFullWidth = true;
                piv.setImageResource(R.drawable.face_error_list_item);
                rsv.loadAni(null);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private String getNetPath(int position) {
        String tem = "";
        try {
            if (!TextUtils.isEmpty(netPaths)) {
                // The "|" is escaped because split takes a regex. For example, "a|b|c" gives "b"
                // at position 1 and an empty string at position 5, as does an empty netPaths.
                String[] ss = netPaths.split("\\|");
                if (position < ss.length) {
                    tem = ss[position];
                }
            }
            MyLog.d("xiangxiang", "position = " + position + " netPath = " + tem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tem;
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the window exit animation, so the exit the user sees is the one PullBackView
        // draws.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finishStart() {
    }

    MyValueAnimator.AnimatorEndListener endListener = new MyValueAnimator.AnimatorEndListener() {
        @Override
        public void onAnimationEnd() {
            if (mImageView.getTag(R.id.imagetag) == null) {
                mBackground.setVisibility(View.VISIBLE);
            }
        }
    };

    float alpha = 1f;

    @Override
    public void backTranste(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the current page's PullBackView and consumed. The default behaviour
        // applies only while no primary page has been set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rsv != null) {
                rsv.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
