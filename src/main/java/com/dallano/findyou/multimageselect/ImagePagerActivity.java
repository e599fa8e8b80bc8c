/*
 * Shows a list of local image or video paths in a swipeable full-screen pager, in one of two modes
 * chosen by the "ctype" extra. Mode 1 lets the user toggle each picture into a selection that is
 * capped at a maximum, and returns that selection. Mode 2 lets the user delete entries and returns
 * the list that remains. The static starters place the paths either in a shared InstanceUtils
 * holder (mode 1) or in the intent (mode 2), and getIntentData reads them back before the layout
 * is built. An anonymous PagerAdapter inflates one page per path: videos go to MyVideoView with a
 * poster frame, while images are loaded by Glide and then replaced by a tiled drawable that scale
 * builds from the file after rotating it upright according to its EXIF orientation. Results return
 * through setResult under the "select_result" key.
 */
package com.dallano.findyou.multimageselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dallano.common.GlideApp;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.widget.PinchImageView;
import com.dallano.common.widget.PinchImageViewPager;
import com.dallano.common.widget.huge.HugeImageRegionLoader;
import com.dallano.common.widget.huge.TileDrawable;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.camera.MyVideoView;
import com.dallano.findyou.ui.PicViewActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MultiImageEvent;

import org.greenrobot.eventbus.EventBus;

    /**
     * 多图片选择，查看大图pager
     */
public class ImagePagerActivity extends BaseActivity {

    /**
     * Intent key for the selection cap in mode 1; getIntentData falls back to 6 when the extra is
     * absent.
     */
    public static final String MAX_SIZE = "max_size";

    /**
     * Pixel size applied to video pages; a value of 0 or less makes the video match its parent in
     * that dimension.
     */
    public static final String WID = "wid";
    public static final String HEI = "hei";



    /**
     * In mode 1 the starter stores the list it gets as imgurls under INTENT_SELECTED_IMAGE, where
     * it becomes the initial selection. The paged list itself travels through InstanceUtils, not
     * under INTENT_IMGURLS.
     */
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_SELECTED_IMAGE = "selected";
    public static final String INTENT_IMAGESIZE = "imagesize";

    /**
     * Mode key: 1 is select mode and 2 is delete mode; any other value sets up neither mode's
     * buttons.
     */
    public static final String INTENT_CTYPE = "ctype";

    public static final String NETPATHS = "netpaths";


    public boolean isnews = false;

    // 图片地址
    private ArrayList<String> imgUrls;

    private PinchImageViewPager viewPager;
    // 启动方式分割线---------------------------------------------------------------------------
    // 已选择内容
    private ArrayList<String> selectImage;

    //最大值
    private int maxsize;

    // 启动方式分割线---------------------------------------------------------------------------




    // 图片大小信息
    public ImageSize imageSize;

    /**
     * Pinch view of the current primary page, refreshed in setPrimaryItem for image pages only;
     * anim animates this view.
     */
    PinchImageView piv;

    /**
     * Thumbnail bounds in screen coordinates; anim shifts its top and bottom in place into piv's
     * coordinate space.
     */
    Rect rect;

    /**
     * Background fade started by anim; onDestroy cancels it.
     */
    ObjectAnimator mBackgroundAnimator;

    /**
     * Start states of the enter transition: the thumbnail's crop matrix and its mask rectangle,
     * both computed in anim.
     */
    Matrix mThumbImageMatrix;
    RectF mThumbMaskRect;
    private View mBackground;

    List<Rect> rectList = new ArrayList<Rect>();
    HashMap<Integer, Rect> map = new HashMap<Integer, Rect>();





    PagerAdapter mAdapter;

    /**
     * Holds the video view of the most recently instantiated video page, so with several pages
     * alive it may not be the visible one.
     */
    MyVideoView videoView;

    /**
     * Thumbnail dimensions that anim passes to PicViewActivity.getSize to size the image during
     * the enter transition.
     */
    int requestHeight;
    int requestWidth;
    private LinearLayout guideGroup;
    private List<View> guideViewList;
    /**
     * Index the button handlers act on; only onPageSelected changes it, so it stays 0 until a page
     * change is reported.
     */
    public int currentPosition;
    /**
     * In mode 1 this is the select toggle, and its Integer tag (0 unselected, 1 selected) is set
     * by setButtonRightBackground; in mode 2 it is the delete button.
     */
    TextView buttonRight ;
    private RelativeLayout relativeLayoutTop;
    private RelativeLayout relativeLayoutButton;
    private Button backBtn;
    private TextView textViewDone;
    private TextView textViewNumber;
    private TextView textViewTitle;

    /**
     * Page shown first, read from INTENT_POSITION in every mode.
     */
    private int startPos;
    private int defaultPosition;

    /**
     * Starts select mode with request code 101. The list given as selectarray becomes the paged
     * list and the list given as imgurls becomes the initial selection. The context must be an
     * Activity, otherwise the cast below throws ClassCastException.
     */
    public static void multiImageSelectorStartImagePagerActivity(Context context, List<String> selectarray,
                                                                 int position, List<String> imgurls, int maxSize) {
        // Ignores a repeated tap that arrives within Utils' double-click window, so the screen is
        // not opened twice.
        if(Utils.isFastDoubleClick())
            return;

        Intent imagePagerIntent = new Intent(context, ImagePagerActivity.class);
        // The paged list is copied into a new list and passed through the InstanceUtils singleton;
        // getIntentData takes it and clears the holder.
        ArrayList<String> selects = new ArrayList<String>();
        selects.addAll(selectarray);
        InstanceUtils.getInstanceUtils().setImgUrls(selects);
        imagePagerIntent.putExtra(INTENT_POSITION, position);
        imagePagerIntent.putExtra(INTENT_CTYPE,1);
        imagePagerIntent.putExtra(MAX_SIZE,maxSize);
        imagePagerIntent.putExtra(INTENT_SELECTED_IMAGE, new ArrayList<String>(imgurls));
        Activity activity = (Activity) context;
        activity.startActivityForResult(imagePagerIntent,101);
    }

    /**
     * Starts delete mode with request code 102, carrying the paths, the start position and the
     * video page size in the intent. The caller gets the remaining list back under
     * "select_result".
     */
    public static void startImageDelActivity(Context context, List<String> selectarray,
                                             int position, int wid, int hei) {
        if(Utils.isFastDoubleClick())
            return;
        Intent imagePagerIntent = new Intent(context, ImagePagerActivity.class);
        ArrayList<String> selects = new ArrayList<String>(selectarray);
        imagePagerIntent.putStringArrayListExtra(INTENT_IMGURLS,selects);
        imagePagerIntent.putExtra(INTENT_CTYPE,2);
        imagePagerIntent.putExtra(INTENT_POSITION, position);

        imagePagerIntent.putExtra(WID, wid);
        imagePagerIntent.putExtra(HEI, hei);
        Activity activity = (Activity) context;
        activity.startActivityForResult(imagePagerIntent,102);
    }

    /**
     * Finishes with no exit transition, because overridePendingTransition(0, 0) runs right after
     * finish.
     */
    public void finishNormal() {
        super.finish();
        overridePendingTransition(0, 0);
    }
    /**
     * Mode read from INTENT_CTYPE; 0 when the extra is missing or getIntentData fails.
     */
    public int cytpe = 0;
    /**
     * Builds the UI in a fixed order: intent data, theme, layout, then views whose setup depends
     * on cytpe, the adapter, the page listener, the per-mode initial state, the click handlers and
     * finally the start page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before any view work, so every later branch on cytpe, and the adapter's getCount,
        // see the mode and the path list.
        getIntentData();
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.ActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_imagepager);
        mBackground = findViewById(R.id.background);
        viewPager = (PinchImageViewPager) findViewById(R.id.pager);
       // Only select mode pushes the pager below the status bar.
       if(cytpe == 1)
        {
           RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
           param.setMargins(0,Utils.getStatusBarHeight(this),0,0);
           viewPager.setLayoutParams(param);
        }
        buttonRight = (TextView)findViewById(R.id.page_tab_top_right_button);
        textViewTitle = (TextView)findViewById(R.id.page_tab_title);
        relativeLayoutTop = (RelativeLayout)findViewById(R.id.mis_tab_top_relative);
        // The top bar is offset by the status bar height, and its background alpha is set to 200
        // out of 255 so the page shows faintly through it.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) relativeLayoutTop.getLayoutParams();
        relativeParams.setMargins(0,Utils.getStatusBarHeight(this),0,0);
        relativeLayoutTop.getBackground().setAlpha(200);

        relativeLayoutButton = (RelativeLayout)findViewById(R.id.over_relative);
        guideGroup = (LinearLayout) findViewById(R.id.guideGroup);
        textViewNumber = (TextView) findViewById(R.id.page_button_right_bg_number);
        textViewNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overBtnCliclk();
            }
        });
        backBtn = (Button) findViewById(R.id.page_tab_top_left_button);
        textViewDone = (TextView)findViewById(R.id.page_button_right_text);
        // Pages are plain inflated views and the view itself is the page key; images and videos
        // take separate loading paths.
        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list reports zero pages instead of throwing.
                return imgUrls == null? 0: imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View v = null;
                try {
                    // Inflated with a null parent; the view joins the container only at the end of
                    // the successful path.
                    v = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.pinchimage_view, null);
                   // For an empty list or a stale position, an empty page is returned without
                   // being added to the container.
                   if(imgUrls.size() ==0 || position >= imgUrls.size())
                   {
                       return v;
                   }
                    // Video page: the pinch view serves as a non-scalable poster placed over the
                    // video with the same layout params, so the still image covers the player
                    // until loadVideo hides it.
                    if(ImageUtils.isVideo(imgUrls.get(position)))
                    {
                        // A WID or HEI of 0 becomes MATCH_PARENT for that dimension, and the frame
                        // is centred.
                        int w = getIntent().getIntExtra(WID,0);
                        int h = getIntent().getIntExtra(HEI,0);

                        videoView = (MyVideoView) v.findViewById(R.id.video_view);
                        PinchImageView piv = (PinchImageView)v.findViewById(R.id.pic);
                        piv.reset();
                        piv.isCanScale = false;

                        FrameLayout.LayoutParams framparams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                        framparams.width = w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT;
                        framparams.height = h > 0 ? h : ViewGroup.LayoutParams.MATCH_PARENT;
                        framparams.gravity = Gravity.CENTER;
                        piv.setLayoutParams(framparams);
                        videoView.setLayoutParams(framparams);
                        videoView.setVisibility(View.VISIBLE);
                        ImageTools.displayImage(ImagePagerActivity.this, imgUrls.get(position), piv, -1);
                        View fl_wrap = v.findViewById(R.id.fl_wrap);
                        fl_wrap.setVisibility(View.VISIBLE);
                        // Long-press on the wrapper opens the save dialog for a non-empty path;
                        // returning false leaves the event unconsumed.
                        fl_wrap.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                MyLog.d("video onLongClick " + imgUrls.get(position));
                                if (!TextUtils.isEmpty(imgUrls.get(position))) {
                                    InstanceUtils.getInstanceUtils().showSaveDialog(ImagePagerActivity.this, imgUrls.get(position));
                                }
                               return false;
                            }
                        });
                        loadVideo(videoView,imgUrls.get(position) ,piv
                              );
                    }
                    else
                    {
                        // Image page: reset clears any zoom state before loadImage starts the
                        // Glide request for this position.
                        PinchImageView piv = (PinchImageView)v.findViewById(R.id.pic);
                        piv.reset();
                        ProgressBar bar = (ProgressBar)v.findViewById(R.id.progressbar);
                        loadImage(piv, position, bar, null);
                    }
                    container.addView(v);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return v;
            }



            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                try {
                    View v = (View) object;
                    container.removeView(v);
                    PinchImageView piv = (PinchImageView) v.findViewById(R.id.pic);
                    piv.reset();
                    if (null != piv.getDrawingCache() && !piv.getDrawingCache().isRecycled()) {
                        piv.getDrawingCache().recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages. Deletion in mode 2
            // depends on this, so that pages after the removed item shift to their new indices.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            // Video pages are skipped, so the pager's pinch target only ever points at an image
            // page; otherwise this page's pinch view becomes both piv and the pager's main view.
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
               View pageVideo = ((View) object).findViewById(R.id.video_view);
               if(pageVideo != null && pageVideo.getVisibility() == View.VISIBLE)
                   return;
                try {
                    View v = (View) object;
                    piv = (PinchImageView)v.findViewById(R.id.pic);
                    viewPager.setMainPinchImageView(piv);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        viewPager.setAdapter(mAdapter);
        // Mode 1 refreshes the toggle only when more than one pick is allowed. Mode 2 shows a
        // 1-based counter, so selecting position 2 of 5 shows "3/5".
        viewPager.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if(cytpe == 1)
                {
                    if(maxsize >1)
                        setButtonRightBackground(currentPosition);
                }
                else if(cytpe == 2)
                {
                    textViewTitle.setText(currentPosition + 1 + "/" +imgUrls.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
        // Initial state per mode. In mode 1 the toggle reflects the start page and the badge shows
        // the selection count. In mode 2 the toggle becomes a delete button, the bottom bar is
        // hidden and the counter is shown.
        if(cytpe== 1)//选择
        {


            // With maxsize 1 the toggle is never refreshed here or on page change.
            if(maxsize > 1)
                setButtonRightBackground(startPos);
            if(selectImage.size() > 0)
            {
                textViewNumber.setVisibility(View.VISIBLE);
                textViewNumber.setText(""+selectImage.size());
            }
        }
        else if(cytpe==2)
        {
            buttonRight.setBackgroundResource(R.drawable.mis_btn_del_selector);
            buttonRight.setVisibility(View.VISIBLE);
            relativeLayoutButton.setVisibility(View.GONE);
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(currentPosition + 1 + "/" +imgUrls.size());


        }
        // Mode 1 toggles the current path in or out of the selection, with guards run in this
        // order: file type, file size, then cap. Mode 2 opens a delete confirmation.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isFastDoubleClick())
                    return;
                try {
                if(cytpe==1)
                {
                    // Paths that ImageUtils.isImg rejects cannot be selected, and a toast explains
                    // why.
                    if(!ImageUtils.isImg(imgUrls.get(currentPosition)))
                    {
                        MyToast.makeText(MyApplication.getApplication(),"暂不支持文件类型",Toast.LENGTH_SHORT).show();
                        return;
                    }
                      File file = new File(imgUrls.get(currentPosition));
                    // The size limit is 15 × 1024 × 1024 = 15,728,640 bytes; a larger file is
                    // refused.
                    if(file.length() > 15 * 1024 * 1024)//15M
                    {
                        MyToast.makeText(MyApplication.getApplication(),"图片文件过大",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A tag of 0 means the current page is unselected, so a tap adds it; a tag of
                    // 1 removes it. The tag must have been set by setButtonRightBackground before
                    // the first tap.
                    int tag = ((Integer)buttonRight.getTag()).intValue();
                    // Adding is refused once the selection holds maxsize items; with maxsize 6, a
                    // seventh add triggers the toast, while removals still pass.
                    if(tag == 0 && selectImage != null && selectImage.size() >= maxsize)
                    {
                        MyToast.makeText(getApplicationContext(), "最多只能选取"+maxsize+"张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(tag == 0)
                    {
                        selectImage.add(imgUrls.get(currentPosition));
                    }
                    else
                    {
                        // Removal is by value, so only the first equal path in the selection is
                        // removed.
                        selectImage.remove(imgUrls.get(currentPosition));
                    }

                    // Refreshing the toggle shows the path's new 1-based place in the selection,
                    // and the badge then shows or hides based on the count.
                    setButtonRightBackground(currentPosition);
                    if(selectImage != null && selectImage.size() > 0)
                    {
                        textViewNumber.setVisibility(View.VISIBLE);
                        textViewNumber.setText(""+selectImage.size());
                    }
                    else
                    {
                        textViewNumber.setVisibility(View.GONE);
                    }
                    // Each toggle is broadcast on the default EventBus as a MultiImageEvent
                    // carrying the index and the path.
                    EventBus.getDefault().post(new MultiImageEvent(currentPosition,imgUrls.get(currentPosition)));

                }
                else if(cytpe==2)
                {
                    // Two-button dialog: index 0 deletes the current item and index 1 only
                    // dismisses.
                    String[] names = new String[2];
                    names[0] = getText(R.string.shanchu_other_btn).toString();
                    names[1] = getText(R.string.falses).toString();
                    buttonTopDialog = new ButtonToTopDialog(ImagePagerActivity.this, R.style.Bottom_Dialog,names, new ButtonToTopDialog.OnDialogSelectButtonListener() {
                        @Override
                        public boolean onSelectDialog(int position) {
                            if(position==0)
                            {
                                // Deleting the only item ends the screen with a null
                                // "select_result" list and RESULT_OK.
                                if(imgUrls.size() == 1)
                                {
                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("select_result",null);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                                else
                                {
                                    // Deleting the first item keeps index 0, which now shows the
                                    // next item, and the counter reads "1/n".
                                    if(currentPosition==0)//第一张
                                    {
                                        imgUrls.remove(currentPosition);
                                        mAdapter.notifyDataSetChanged();
                                        textViewTitle.setText("1" + "/" +imgUrls.size());
                                        viewPager.setCurrentItem(currentPosition);
                                    }
                                    else if(currentPosition+1==imgUrls.size())//最后一张
                                    {
                                        imgUrls.remove(currentPosition);
                                        mAdapter.notifyDataSetChanged();
                                        textViewTitle.setText(imgUrls.size() + "/" +imgUrls.size());
                                        viewPager.setCurrentItem(imgUrls.size()-1);
                                    }
                                    else
                                    {
                                        // Deleting a middle item keeps the same index, which now
                                        // holds the following item, so the counter numerator stays
                                        // currentPosition + 1.
                                        imgUrls.remove(currentPosition);
                                        mAdapter.notifyDataSetChanged();
                                        textViewTitle.setText(currentPosition +1 + "/" +imgUrls.size());
                                        viewPager.setCurrentItem(currentPosition);
                                    }
                                }
                            }

                            // The dialog is closed and its reference cleared after either button.
                            if(buttonTopDialog!=null)
                            {
                                buttonTopDialog.dismiss();
                                buttonTopDialog = null;
                            }
                            return false;
                        }
                    });
                    buttonTopDialog.show();
                    // The title is set after show, worded for video or picture according to the
                    // current path.
                    if(ImageUtils.isVideo(imgUrls.get(currentPosition)))
                        buttonTopDialog.setTitle(getText(R.string.shanchu_other_title_video).toString());
                    else
                        buttonTopDialog.setTitle(getText(R.string.shanchu_other_title).toString());
                }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Back in mode 2 returns the current, possibly shortened, list; the other modes close
        // without setting a result here.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isFastDoubleClick())
                    return;
                if(cytpe==1)
                {
                    finish();
                }
                else if(cytpe==2)
                {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("select_result",imgUrls);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                {
                    finish();
                }

            }
        });
        textViewDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overBtnCliclk();
            }
        });

        // Opens at startPos, fully opaque on a black background.
        viewPager.setCurrentItem(startPos);
        viewPager.setAlpha(1f);
        mBackground.setAlpha(1f);

        mBackground.setBackgroundColor(0xff000000);
        // Keeps two pages alive on each side of the current page.
        viewPager.setOffscreenPageLimit(2);

    }

    /**
     * Reads the mode, start position, cap, path list and optional ImageSize. Any exception is only
     * printed, which leaves later fields at their defaults.
     */
    private void getIntentData()
    {
        try{
            cytpe = getIntent().getIntExtra(INTENT_CTYPE,0);
            if(cytpe == 1)
            {
                selectImage = getIntent().getStringArrayListExtra(
                        INTENT_SELECTED_IMAGE);
                startPos = getIntent().getIntExtra(
                        INTENT_POSITION, 0);
            }
            else if(cytpe == 2)
            {
                startPos = getIntent().getIntExtra(
                        INTENT_POSITION, 0);
            }
            // The start position is read again regardless of mode, so it is set even when cytpe is
            // neither 1 nor 2.
            startPos = getIntent().getIntExtra(
                    INTENT_POSITION, 0);
            maxsize = getIntent().getIntExtra(
                    MAX_SIZE, 6);
            // Mode 1 takes the list out of the InstanceUtils holder and clears the holder, so a
            // later launch cannot pick up the same list; other modes read INTENT_IMGURLS.
            if(cytpe==1)
            {
                if(InstanceUtils.getInstanceUtils().getImgUrls() != null)
                {
                    imgUrls = (ArrayList<String>) InstanceUtils.getInstanceUtils().getImgUrls();
                    InstanceUtils.getInstanceUtils().setImgUrls(null);
                }
            }
            else
                imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
            // An empty list replaces a missing one, so getCount returns 0 and later size checks
            // hold.
            if(imgUrls == null)
            {
                imgUrls = new ArrayList<String>();
            }
            // Null when the caller did not supply an ImageSize.
            imageSize = (ImageSize) getIntent().getSerializableExtra(INTENT_IMAGESIZE);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the selection when it is non-empty. Otherwise it returns a one-item list holding the
     * current page's path; for example, nothing selected on page 3 returns that page's path alone.
     * With no paths at all it finishes without setting a result.
     */
    public void overBtnCliclk()
    {
        if(Utils.isFastDoubleClick())
            return;
        if(selectImage != null && selectImage.size() > 0)
        {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_result",selectImage);
            setResult(RESULT_OK, intent);
        }
        else
        {
            Intent intent = new Intent();
            ArrayList<String> paths = new ArrayList<String>();
            if(imgUrls.size() == 0)
            {
                finish();
                return;
            }
            paths.add(imgUrls.get(currentPosition));
            intent.putStringArrayListExtra("select_result",paths);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Delete confirmation currently shown, or null; onDestroy dismisses it.
     */
    ButtonToTopDialog buttonTopDialog = null;
    /**
     * Starts loading the video and hides the poster 400 ms after the player reports it is
     * prepared, so the poster covers the player until the first frame is ready.
     */
    private void loadVideo(final MyVideoView videoView, String url, final PinchImageView piv)
    {
        videoView.loadVideo(url);
        videoView.setPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                piv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        piv.setVisibility(View.GONE);
                    }
                }, 400);

            }
        });
    }



    // 加载图片

    private void loadImage(final PinchImageView piv, final int position, final ProgressBar indicator, final LinearLayout lLayout) // 这是加载一条大图的方法
    {
        // Loads the path as a Bitmap through Glide with disk caching off. Both listener callbacks
        // return false, so Glide still sets its result into piv, and on success scale then
        // replaces that bitmap with a tiled drawable. Exceptions and OutOfMemoryError are printed
        // and the page stays empty.
        try {
            final  String path = imgUrls.get(position);
            MyLog.e("path =  " + path);
            GlideApp.with(getApplicationContext()).asBitmap().load(path).apply(ImageTools.getOptions(2)).diskCacheStrategy(DiskCacheStrategy.NONE).
                    listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            scale(ImagePagerActivity.this, piv, resource, path);
                            return false;
                        }
                    })
                    .into(piv);

        }catch (Exception e)
        {
            e.printStackTrace();
        }catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Enlarges a bitmap narrower than the screen to the screen width, keeping the aspect ratio; a
     * 540×800 bitmap on a 1080-wide screen gets scale 2.0 and becomes 1080×1600. Bitmaps at least
     * as wide as the screen are returned unchanged.
     */
    private Bitmap scaleBitmap(Bitmap original)
    {

        // get Bitmap real width and height
        int realBitmapWidth = original.getWidth();
        int realBitmapHeight = original.getHeight();
        // 获取屏幕分辨率，宽高
        Point point = DisplayUtil.getScreenMetrics(this);

        //屏幕的宽高
        int screenw = point.x;
        int screenh = point.y;
        //没有超出屏幕的图片
        if(realBitmapWidth < screenw)
        {
            //计算缩放比
            float wScale = (float)screenw/realBitmapWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(wScale,wScale);
            MyLog.d("xiangxiang","wScale = " + wScale);
            Bitmap bitmap = Bitmap.createBitmap(original, 0, 0, realBitmapWidth, realBitmapHeight, matrix, true);
            MyLog.d("xiangxiang","scaleBitmap width = " + bitmap.getWidth() + " heigth =" + bitmap.getHeight());
            return bitmap;
        }

        return original;
    }

    /**
     * Replaces the view's image with a TileDrawable that decodes the file region by region. The
     * work is posted to the view's queue, a file that is missing or empty is skipped, the file is
     * rotated upright on an IO thread, and the drawable is then initialised on the main thread.
     * InitCallback sets the drawable once it is ready, so until then the view keeps the bitmap
     * Glide set.
     */
    public static void scale(final Context context, final ImageView imageView, final Bitmap bitmap, final String url) {
        try{
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            Point screen = DisplayUtil.getScreenMetrics(context);
            // When the view has not been laid out yet, its size is taken as the screen size.
            float w = imageView.getWidth() == 0 ? screen.x: imageView.getWidth();
            float h = imageView.getHeight() == 0 ? screen.y: imageView.getHeight();
            // True when the bitmap is relatively taller than the view; a 1000×4000 bitmap in a
            // 1080×1920 view gives 0.93 < 2.08, so true. The value is only logged.
            final boolean autoScale = (float)bitmapWidth / w < (float)bitmapHeight / h;
            float scaleW = (float)bitmapWidth / w;
            float scaleH = (float)bitmapHeight / h;
            int nw = screen.x;

            int nh = screen.y * bitmapWidth / bitmapHeight;
            MyLog.e("xiangxiang"," xy  " + screen.x + "  " + screen.y);
            MyLog.e("xiangxiang"," bitmap  " + bitmapWidth + "  " + bitmapHeight);
            MyLog.e("xiangxiang"," imageView  " + w + "  " + h);
            MyLog.e("xiangxiang"," scaleW  " + scaleW + " scaleH " + scaleH);
            MyLog.e("xiangxiang"," autoScale  " + autoScale);
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    final TileDrawable mTileDrawable = new TileDrawable();
                    mTileDrawable.setInitCallback(new TileDrawable.InitCallback() {
                        @Override
                        public void onInit() {
                            imageView.setImageDrawable(mTileDrawable);
                        }
                    });

                    // With no readable file, for example when the path is not a local file, the
                    // method returns and the Glide bitmap stays.
                    if(!new File(url).exists() || new File(url).length() <= 0)
                        return;
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<String> observableEmitter) {
                            // Rotation rewrites the file before the region loader opens it, so the
                            // tiles read already-upright pixels.
                            rotateBitmapInNeeded(url);
                            observableEmitter.onNext("");
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) {
                                    try {
                                        mTileDrawable.init(new HugeImageRegionLoader(context, Uri.parse("file://" + url)), new Point(imageView.getWidth(), imageView.getHeight()));
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });


                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
        }catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the EXIF orientation and converts it to degrees with ImageUtils.getImageRotate. When
     * the angle is non-zero, it decodes a downsampled RGB_565 copy, rotates it, and overwrites the
     * same path as a JPEG at quality 100. Failures, including OutOfMemoryError, are printed and
     * the file is left as it was.
     */
    public static void rotateBitmapInNeeded(String picturePath)//某些手机有旋转设置需要处理
    {
        long start = System.currentTimeMillis();
        if(TextUtils.isEmpty(picturePath))
            return;
        try {
            Matrix matrix = new Matrix();
            ExifInterface exifInterface = new ExifInterface(picturePath);
            int rotate = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            float rate = ImageUtils.getImageRotate(rotate);
            if(rate != 0 || rate != 0)
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = caculateSampleSize(picturePath, rotate);
                // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the
                // decode memory.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inJustDecodeBounds = false;
                Bitmap sbitmap = BitmapFactory.decodeFile(picturePath, opts);
                matrix.postRotate(rate);
                Bitmap bitmap = Bitmap.createBitmap(sbitmap, 0, 0, sbitmap.getWidth(), sbitmap.getHeight(), matrix, false);
                //释放资源
                if(!sbitmap.isRecycled())
                {
                    sbitmap.recycle();
                }
                if(bitmap != null)
                {
                    saveBitmapToLocal(picturePath,bitmap);
                }
                if(!bitmap.isRecycled())
                {
                    bitmap.recycle();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    // 计算解码采样率
    private static int caculateSampleSize(String filePath, int rotate )
    {
        // Reads only the image bounds, then doubles the sample size until both downsampled
        // dimensions fit the targets. The targets start as the real size and swap width and height
        // when rotate / 90 is odd. With rotate 90 and a 4000×3000 file the targets become
        // 3000×4000: 4000/1 is larger than 3000, but at 2 the size is 2000×1500, which fits, so 2
        // is returned. With rotate 0 the targets equal the real size and 1 is returned.
        int targetWidth = 0;
        int targetHeight =0;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            BitmapFactory.decodeStream(fis, null, opts);
            targetWidth = opts.outWidth;
            targetHeight = opts.outHeight;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(fis != null)
            {
                try {
                    fis.close();
                } catch (IOException e) {
                }

            }
        }

        int sampleSize = 1;
        if((rotate / 90) % 2 != 0)
        {
            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;
        }
        while (true)
        {
            if(opts.outWidth / sampleSize <= targetWidth && opts.outHeight / sampleSize <= targetHeight)
            {
                break;
            }
            sampleSize <<= 1;
        }
        return sampleSize;
    }

    /**
     * Overwrites the file at path with the bitmap as a JPEG at quality 100; createNewFile does
     * nothing when the file already exists. An IOException from opening or closing the stream
     * propagates to the caller.
     */
    public static void saveBitmapToLocal(String path, Bitmap photo) throws IOException {
        File baseFile = new File(path);
        File printFile = new File(path);
        printFile.createNewFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(printFile);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if(fos != null)
                {
                    fos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fos != null)
                {
                    fos.close();
                }
            }
        }
    }
    /**
     * 通过start与end的动画效果了
     */
    private void anim() {
        // Enter transition, posted so piv has been laid out. The background fades from 0 to 1 over
        // 200 ms. The pinch view's mask snaps to the thumbnail rectangle and grows to the full
        // view in 200 ms, while its outer matrix snaps to the thumbnail's crop mapping and eases
        // back to identity. It needs rect, piv and requestWidth/requestHeight to be set first.
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                try {
                    viewPager.setAlpha(1f);
                    AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(200l);
                    mBackground.setAnimation(animation);
                    animation.setFillAfter(true);
                    animation.start();

                    mBackgroundAnimator = ObjectAnimator.ofFloat(mBackground, "alpha", new float[]{0.0F, 1.0F});
                    mBackgroundAnimator.setDuration(200);
                    mBackgroundAnimator.start();
                    mBackgroundAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // When the fade ends, the background is set to opaque black so the end
                            // state does not depend on the animated alpha.
                            mBackground.setBackgroundColor(0xff000000);
                            MyLog.d("xiangxiang","mBackgroundAnimator onAnimationEnd start alpha = " + mBackground.getAlpha());
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    Rect location = new Rect();
                    piv.getGlobalVisibleRect(location);
                    // Converts the thumbnail's screen coordinates into piv-local coordinates; a
                    // thumbnail top of 500 with the view's global top at 75 gives 425. Because
                    // rect is changed in place, a second call would shift it again.
                    rect.top = rect.top - location.top;
                    rect.bottom = rect.bottom - location.top;
                    mThumbMaskRect = new RectF(rect);
                    RectF srcRect = new RectF(
                            0, 0,
                            piv.getWidth(), piv.getHeight());
                    piv.zoomMaskTo(mThumbMaskRect, 0);
                    piv.zoomMaskTo(srcRect, 200);


                    // The thumbnail size is mapped twice: centre-crop into the thumbnail rect and
                    // fit-centre into the full view. The matrix between the two makes the large
                    // image start exactly where the cropped thumbnail appeared.
                    Point thumbImageSize = PicViewActivity.getSize(requestWidth,requestHeight);
                    RectF thumbMaskRectCenterCrop = new RectF();
                    RectF src = new RectF(rect);
                    PinchImageView.MathUtils.calculateScaledRectInContainer(
                            src, thumbImageSize.x, thumbImageSize.y,
                            ImageView.ScaleType.CENTER_CROP, thumbMaskRectCenterCrop);

                    RectF srcRectFitCenter = new RectF();
                    RectF src2 = new RectF(
                            0, 0,
                            piv.getWidth(), piv.getHeight());
                    PinchImageView.MathUtils.calculateScaledRectInContainer(
                            src2, thumbImageSize.x, thumbImageSize.y,
                            ImageView.ScaleType.FIT_CENTER, srcRectFitCenter);

                    mThumbImageMatrix = new Matrix();
                    PinchImageView.MathUtils.calculateRectTranslateMatrix(srcRectFitCenter, thumbMaskRectCenterCrop, mThumbImageMatrix);
                    // Duration 0 snaps to the thumbnail mapping, then the 200 ms call animates to
                    // the identity matrix, which is the normal full view.
                    piv.outerMatrixTo(mThumbImageMatrix, 0);
                    piv.outerMatrixTo(new Matrix(), 200);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows the current path's state. When selected, the toggle is a circle with its 1-based place
     * in the selection and a tag of 1, so the third pick shows "3". Otherwise the toggle is blank
     * with the unselected background and a tag of 0. selectImage must be non-null, because its
     * size is read directly.
     */
    private void setButtonRightBackground(int position)
    {
        if(buttonRight == null)
            return;
        String currenturl = imgUrls.get(position);
        if(selectImage.size() > 0 && selectImage.contains(currenturl)) // 判断集合中是否存在当前图片的路径
        {
            int index = selectImage.indexOf(currenturl); // 存在话，肯定就有当前的索引了
            buttonRight.setBackgroundResource(R.drawable.circle_bg);
            buttonRight.setText(String.valueOf(index + 1));
            buttonRight.setTag(1);
        }
        else // 如果不存在
        {
            buttonRight.setTag(0);
            buttonRight.setText("");
            buttonRight.setBackgroundResource(R.drawable.mis_btn_unselected);
        }
        buttonRight.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one indicator dot per path, with the dot at postion at full alpha 255 and the others at
     * 120, each 20 px apart. guideViewList is cleared first, but views already in llayout are not
     * removed, and guideViewList must be non-null.
     */
    private void addGuideView(LinearLayout llayout, int postion,ArrayList<String> paths)
    {
        if( paths == null || paths.size() <= 0)
        {
            return;
        }
        guideViewList.clear();
        for(int i = 0; i < paths.size(); i++)
        {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.selector_guide_bg);
            if(i == postion)
            {
                view.getBackground().setAlpha(255);
                view.setSelected(true);
            }
            else
            {
                view.getBackground().setAlpha(120);
                view.setSelected(false);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.gudieview_width),getResources().getDimensionPixelSize(R.dimen.gudieview_width));
            params.setMargins(20,0,0,0);
            llayout.addView(view,params);
            guideViewList.add(view);
        }

    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * When the first path is a video, leaving the screen ends it; delete mode first sets the
     * current list as the result.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(imgUrls != null && imgUrls.size() > 0 && ImageUtils.isVideo(imgUrls.get(0)))
        {
            if(cytpe == 2)
            {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select_result",imgUrls);
                setResult(RESULT_OK, intent);
            }
            finish();
        }

    }

    final LinkedList<View> viewCache = new LinkedList<View>();
    /**
     * Cancels the background fade, closes any open delete dialog, clears the image memory cache
     * through ImageTools and empties the path list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBackgroundAnimator != null)
        {
            mBackgroundAnimator.cancel();
            mBackgroundAnimator = null;
        }
        if(buttonTopDialog != null)
        {
            buttonTopDialog.dismiss();
            buttonTopDialog = null;
        }
        ImageTools.clearMemory();
        imgUrls.clear();
    }

    /**
     * Delete mode returns the current list and finishes without calling the superclass; other
     * modes take the default back handling and then finish.
     */
    @Override
    public void onBackPressed() {
        if(cytpe == 2)
        {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_result",imgUrls);
            setResult(RESULT_OK, intent);
        }
        else
            super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {

        super.finish();
    }

    /**
     * Serializable width and height pair, read optionally from INTENT_IMAGESIZE into the public
     * imageSize field.
     */
    public static class ImageSize implements Serializable {
        private int width;
        private int height;

        public ImageSize(int width, int height){
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
        public void setHeight(int height) {
            this.height = height;
        }
        public int getWidth() {
            return width;
        }
        public void setWidth(int width) {
            this.width = width;
        }
    }

}
