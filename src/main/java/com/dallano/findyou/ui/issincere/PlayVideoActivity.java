/*
 * Full-screen video player that opens from a thumbnail with a pull-back animation and plays a
 * local or network video. Static start helpers pack intent extras. onCreate reads them, splits an
 * optional "cover|video" path and, for another user's video, asks the server for video details,
 * which come back through callBackSuccess. showView shows the cover and starts the entry
 * animation; when it ends, playback uses a cached or local file if one exists, or else streams
 * from the network. Player state callbacks drive the loading bars, play button and cover, and
 * shared flags such as localPath, finishStart and playFail link playback, error handling and
 * closing. onDestroy releases the player and may report how long a dynamic video was watched.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.danikula.videocache.CacheListener;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.VideoZanBean;
import com.dallano.findyou.db.DBHelpVideoZanBean;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.picfinal.pullback.PullBackView;
import com.dallano.findyou.picfinal.pullback.ScaleImageView;
import com.dallano.findyou.picfinal.valueanimator.MyValueAnimator;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.ui.VideosActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.videoplayer.listener.PlayStateListener;
import com.dallano.findyou.videoplayer.listener.VideoListener;
import com.dallano.findyou.videoplayer.player.IjkVideoView;
import com.dallano.findyou.videoplayer.player.PlayerConfig;
import com.dallano.findyou.widget.CommentListView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 视频播放页，参数：
 *
 * isloop:是否循环   true/false
 * path:本地路径或网络地址，可为 "封面图|视频地址"
 * psize:视频尺寸   "_" / 宽_高
 * uid:视频发布者uid
 * id:视频id
 * isDynamicVideo:是否是动态视频  true/false
 * rect:动画起始区域
 * marryBean:视频信息（可为null）
 * isAuthorVideo:是否是录制的视频  true/false
 */

public class PlayVideoActivity extends BaseActivity implements PullBackView.FinishListener {
    /**
     * Uploader uid. It comes from marryBean when one is passed, otherwise from the extras. When
     * empty, the info overlay and the server request are skipped.
     */
    public String uid;
    public boolean isNew;
    /**
     * Video address after onCreate strips the cover part. It is either a network address or an
     * absolute file path.
     */
    String path;
    /**
     * Path of a playable file on disk: a cached download, a local path that exists, or a stream
     * once it is fully cached. It decides whether long-press saving is offered, whether buffering
     * shows progress bars, and whether error() may delete a file.
     */
    String localPath;
    /**
     * Cover image source. It is the part before '|' in the path extra, or the whole path when
     * there is no '|'.
     */
    String imageFrist = "";
    String id;
    String psize;
    IjkVideoView ijkVideoView;
    ProgressBar pb,pbTwo;
    View cardView, ll_play_view,cardViewJianbian;
    boolean isloop;
    ImageView imgPlay;
    TextView videoShare,tvVideoZan;
    PullBackView rsv;
    VideoZanBean videoZanBean;
    MarryBean.VUser marryBean;
    Rect rect;
    /**
     * iskg switches the detail request to id-based getVideoKGItem and shows the like counter.
     * fromList stops callBackSuccess from rewriting the share URL.
     */
    boolean isDynamicVideo,iskg,fromList;
    /**
     * Guard for initCardView. It is set only when marryBean is present, so a call made before the
     * details arrive can run again later. checkIsModified and updateHide clear it to force a
     * rebuild.
     */
    boolean isupdateDialogViewS;
    boolean isSelf;//是否是自己发布的
    /**
     * Share payload. It is passed in by the list launcher or filled in from the detail response;
     * while it is empty, the share button requests the details first.
     */
    String shareJson;
    /**
     * Set by error() on extra -1010 and cleared by a state 3 report, which cancels the pending
     * delete-and-close.
     */
    boolean notsupportfinish;//本地视频是否无法播放
    /**
     * Remembers that buffering progress was showing, so resuming from pause brings the bars back.
     * State 7 clears it.
     */
    boolean isShowProgress;
    ScaleImageView videoImage;
    /**
     * Set only once the cover preload succeeds; notifyDataSetChanged loads the cover again when it
     * is still false.
     */
    boolean imageLoadSuccess = false;
    /**
     * Shared value of both progress bars. It steps by 10 on each tick and wraps back to 0.
     */
    int count;
    boolean isAuthorVideo;//是否是录制的视频
    /**
     * Set by player state -1. Any other state clears it, and notifyDataSetChanged clears it before
     * retrying.
     */
    boolean playFail;//是否播放错误

    /**
     * Like count shown in tvVideoZan. It is raised to the larger of the server and stored counts,
     * and changed by one on a local like or on its rollback.
     */
    int praise;
    /**
     * True once the viewer has liked the video, whether from a stored record, a local click, or
     * being the uploader. While true, clickZan refuses.
     */
    boolean haveZan;
    /**
     * Set when the user toggles playback and cleared when the player reports state 3.
     */
    boolean isClickAction;
    boolean isAnimFinish;

    /**
     * Opens a recorded video. isAuthorVideo is true and no uid is passed, so onCreate skips the
     * overlay and the server request, and playback does not loop. A fast repeated tap, as reported
     * by Utils.isFastDoubleClick, returns without launching.
     */
    public static void start(Activity activity,String path){
        if (Utils.isFastDoubleClick()) return;
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isloop", false);
        intent.putExtra("isAuthorVideo", true);
        activity.startActivity(intent);
    }

    /**
     * Opens a dynamic video. uid and id are turned into strings, and isDynamicVideo hides the
     * overlay. On destroy, the watch time is uploaded unless isSelf is true.
     */
    public static void start(Activity activity,long uid,long id,String path,String psize,Rect rect,boolean isSelf){
        if (Utils.isFastDoubleClick()) return;
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("psize", psize);
        intent.putExtra("isloop", true);
        intent.putExtra("isDynamicVideo", true);
        intent.putExtra("rect", rect);
        intent.putExtra("isSelf",isSelf);
        intent.putExtra("uid", String.valueOf(uid));
        intent.putExtra("id", String.valueOf(id));
        activity.startActivity(intent);
    }

    /**
     * Same as the five-argument start but with no animation rectangle.
     */
    public static void start(Activity activity,String uid,String path,String psize){
        start(activity, uid, path, psize,null);
    }

    //uid   path: 封面图 + '|' + 视频地址
    public static void start(Activity activity,String uid,String path,String psize,Rect rect){
        // Opens another user's video by uid, where the path may be "cover|video". onCreate then
        // fetches the details by uid and may show the info overlay.
        if (Utils.isFastDoubleClick()) return;
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("path", path);
        intent.putExtra("psize", psize);
        intent.putExtra("isloop", true);
        intent.putExtra("isAuthorVideo",false);
        intent.putExtra("rect", rect);
        activity.startActivity(intent);
    }

    /**
     * Opens a video in kg mode. The id is required here, because onCreate fetches the details with
     * getVideoKGItem(id) and the like counter uses it as a number.
     */
    public static void startKG(Activity activity, String uid, String id, String path){
        if (Utils.isFastDoubleClick()) return;
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("id",id);
        intent.putExtra("path", path);
        intent.putExtra("isloop", true);
        intent.putExtra("isAuthorVideo",false);
        intent.putExtra("iskg",true);
        activity.startActivity(intent);
    }

    //有视频信息，可以不用传uid，psize
    public static void start(Activity activity,Rect rect,String path ,MarryBean.VUser marryBean,boolean iskg,String shareJson){
        // marryBean already carries psize, uid and id, so onCreate takes them from it and ignores
        // the matching extras. fromList keeps the shareJson passed in here unchanged when the
        // details arrive.
        if (Utils.isFastDoubleClick()) return;
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("isloop", true);
        intent.putExtra("isAuthorVideo",false);
        intent.putExtra("rect", rect);
        intent.putExtra("path", path);
        intent.putExtra("marryBean", marryBean);
        intent.putExtra("iskg",iskg);
        intent.putExtra("shareJson",shareJson);
        intent.putExtra("fromList",true);
        activity.startActivity(intent);
    }

    /**
     * Reads the launch extras, builds the views and chooses between the plain viewer and the
     * info-overlay mode. It ends by calling showView, which starts the cover and the animation
     * that later triggers playback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isAuthorVideo = getIntent().getBooleanExtra("isAuthorVideo",false);
        setTheme(R.style.pic_vieww);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_dialog_layout);
        path = getIntent().getStringExtra("path");
        MyLog.e("PlayVideoActivity path = " + path);
        isDynamicVideo = getIntent().getBooleanExtra("isDynamicVideo", false);
        rect = (Rect) getIntent().getParcelableExtra("rect");
        isloop = getIntent().getBooleanExtra("isloop", false);

        // A passed marryBean wins over the separate psize, uid and id extras.
        marryBean = (MarryBean.VUser)getIntent().getSerializableExtra("marryBean");
        if(marryBean != null) {
            psize = marryBean.getPsize();
            uid = marryBean.getUid();
            id = marryBean.getId();
        }else{
            psize = getIntent().getStringExtra("psize");
            uid = getIntent().getStringExtra("uid");
            id = getIntent().getStringExtra("id");
        }
        iskg = getIntent().getBooleanExtra("iskg",false);
        shareJson = getIntent().getStringExtra("shareJson");
        fromList = getIntent().getBooleanExtra("fromList",false);
        isSelf = getIntent().getBooleanExtra("isSelf",false);

        ll_play_view = findViewById(R.id.ll_play_view);
        cardView = findViewById(R.id.media_controller_id);
        cardViewJianbian = findViewById(R.id.media_controller_jianbian);
        videoImage = (ScaleImageView) findViewById(R.id.piv);

        View ll_progressbar = findViewById(R.id.ll_progressbar);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll_progressbar.getLayoutParams();
        // Lifts the progress bar container above the navigation bar by adding its height to the
        // 18dp dimension margin.
        int bottomHeight = DisplayUtil.getBottomNavigationHeight(PlayVideoActivity.this);
        lp.bottomMargin= (int) (bottomHeight + getResources().getDimension(R.dimen.dp_18));
        ll_progressbar.setLayoutParams(lp);

        pb = (ProgressBar) findViewById(R.id.progressbar);
        pbTwo = (ProgressBar) findViewById(R.id.progressbar_two );

        rsv = findViewById(R.id.rsv);
        ijkVideoView = findViewById(R.id.player);

        rsv.setRect(rect);
        rsv.getBackground().setAlpha(0);
        rsv.canstar = true;
        videoImage.isCanScale = false;
        PullBackView.isf = true;

        // psize has the form width_height. For example, "720_1280" calls setImgWidthHeight(720,
        // 1280). Empty or "_" leaves the player at its default size.
        if(!TextUtils.isEmpty(psize) && !"_".equals(psize)){
            String[] tmps = psize.split("_");
            int w = Integer.valueOf(tmps[0]);
            int h = Integer.valueOf(tmps[1]);
            ijkVideoView.setImgWidthHeight(w, h);
        }

        // With no path there is nothing to play, so a toast is shown and the activity finishes
        // before the listeners and the animation are set up.
        if(TextUtils.isEmpty(path)){
            MyToast.makeText(PlayVideoActivity.this, "视频地址为空").show();
            finish();
            return;
        }

        //拆分封面图和视频地址
        if (path.contains("|")){
            // For example, "a.jpg|a.mp4" gives the cover "a.jpg" and plays "a.mp4". Without '|',
            // the same string serves as both the cover source and the video.
            imageFrist = path.split("\\|")[0];
            path = path.split("\\|")[1];
        }else{
            imageFrist = path;
        }

        // A recorded file given as an absolute path gets tap-to-close on the play area after 600
        // ms. A file of fewer than 20 bytes is rejected with a toast and the activity finishes.
        if (isAuthorVideo && path.startsWith("/")){
            clickClose(ll_play_view);
            File file = new File(path);
            if (file.exists() && file.length() < 20){
                MyToast.makeText(PlayVideoActivity.this,"录制的视频不正常，请重新录制！").show();
                finish();
            }
        }

        // 关闭
        rsv.setVideoview(ijkVideoView);
        // The pull-back view gets the player and this activity as its FinishListener, which
        // receives finishStart and backTranste.
        rsv.setFinishListener(PlayVideoActivity.this);
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.d("videoImage onClick");
            }
        });

        // A tap on the pull-back area starts the animated close rather than toggling playback.
        rsv.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFinish();
            }
        });

        // The overlay stays hidden until initCardView shows it.
        cardView.setVisibility(View.GONE);
        // The plain-viewer branch applies when there is no uid, for dynamic videos and for
        // recorded videos. It has no overlay and no swipe-back, and a long press offers saving
        // only after localPath is known. The other branch fetches video details with share false,
        // and shows the overlay at once when the logged-in user is the uploader.
        if (TextUtils.isEmpty(uid) || isDynamicVideo || isAuthorVideo){
            cardViewJianbian.setVisibility(View.GONE);
            SwipeBackHelper.setConfigControl(PlayVideoActivity.this,false);
            rsv.addOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MyLog.d("rsv onLongClick "+localPath);
                    if (!TextUtils.isEmpty(localPath)){
                        InstanceUtils.getInstanceUtils().showSaveDialog(PlayVideoActivity.this, localPath);
                    }
                    return false;
                }
            });

            videoImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MyLog.d("videoImage onLongClick "+localPath);
                    if (!TextUtils.isEmpty(localPath)){
                        InstanceUtils.getInstanceUtils().showSaveDialog(PlayVideoActivity.this, localPath);
                    }
                    return false;
                }
            });
        }else{
            rsv.setClickFinish(false);
            if (iskg){
                RequestMethod.getInstance().getVideoKGItem(this, id, false);
            }else{
                RequestMethod.getInstance().getVideoItem(this, uid, false);
            }
            if (User.getInstance().getAutologin() && User.getInstance().getUid().equals(uid)) {
                initCardView();
            }
        }
        showView();
        // Keeps the screen on for as long as the activity window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Fills the info overlay from marryBean and wires its buttons. Without marryBean it shows only
     * the basic controls and leaves the guard unset, so callBackSuccess can call it again once the
     * details have been parsed. Each call registers the click listeners again, replacing the
     * earlier ones.
     */
    private void initCardView(){
        if (isupdateDialogViewS) return;
        cardView.setVisibility(View.VISIBLE);

        final View ll_right = findViewById(R.id.ll_right);
        TextView tv_votenum = (TextView) findViewById(R.id.tv_votenum);

        imgPlay = (ImageView) findViewById(R.id.play);
        ImageView iv_head = (ImageView)findViewById(R.id.iv_head);
        View btn_back = findViewById(R.id.btn_back);
        TextView sex = (TextView)findViewById(R.id.sex);
        videoShare = (TextView) findViewById(R.id.video_share);
        TextView tv_lianxi = (TextView)findViewById(R.id.tv_lianxi);
        TextView tv_place = (TextView)findViewById(R.id.tv_place);
        tvVideoZan = (TextView)findViewById(R.id.tv_video_zan);

        // Without marryBean there is nothing to show about the uploader, so the right column, the
        // vote count and the location are hidden.
        if (marryBean == null) {
            ll_right.setVisibility(View.GONE);
            tv_votenum.setVisibility(View.GONE);
            tv_place.setVisibility(View.GONE);
        }else {
            isupdateDialogViewS = true;
            ll_right.setVisibility(View.VISIBLE);
            // When the uploader views their own video, the head, votes and location are hidden.
            // haveZan is set so the like icon shows as selected.
            if (User.getInstance().getAutologin() && User.getInstance().getUid().equals(uid)) {
                findViewById(R.id.ll_head).setVisibility(View.GONE);
                tv_votenum.setVisibility(View.GONE);
                tv_place.setVisibility(View.GONE);
                haveZan = true;
            }else{
                tv_votenum.setVisibility(View.VISIBLE);
                tv_place.setVisibility(View.VISIBLE);
                // The avatar is replaced by a placeholder chosen from sex only when the profile is
                // hidden (hidden == 1) and ischat is not 1. Otherwise the face image is
                // center-cropped into iv_head.
                if(marryBean.getHidden() == 1 && marryBean.getIschat() != 1) {
                    CommentListView.loadHiddenImage(marryBean.getSex(), iv_head, 10);
                }else{
                    ImageTools.displayImageCenterCrop(this, ImageTools.getSizePath(marryBean.getFace()), iv_head,10,null);
                }

                // Only the value "男" gets the man icon and "联系他"; any other value, including null,
                // gets the woman icon and "联系她".
                if ("男".equals(marryBean.getSex())){
                    sex.setBackgroundResource(R.drawable.man);
                    tv_lianxi.setText("联系他");
                }else {
                    sex.setBackgroundResource(R.drawable.woman);
                    tv_lianxi.setText("联系她");
                }
                sex.setText(" "+marryBean.getAge()+" ");

                // Outside kg mode, the vote count text is set only when votenum is non-empty and
                // not "0". Otherwise the view keeps its layout text.
                if (!iskg) {
                    if (!TextUtils.isEmpty(marryBean.getVotenum())
                            && !"0".equals(marryBean.getVotenum())) {
                        tv_votenum.setText(" 人气 " + marryBean.getVotenum() + " ");
                    }
                }

                String place = marryBean.getPlace();
                tv_place.setText(TextUtils.isEmpty(place)?getString(R.string.location_noknow):place);
            }

            // kg mode shows the like counter and fills it through setZanView. tv_votenum is made
            // visible but blanked.
            if (iskg){
                tvVideoZan.setVisibility(View.VISIBLE);
                setZanView();
                tv_votenum.setVisibility(View.VISIBLE);
                tv_votenum.setText("  ");
            }else{
                tvVideoZan.setVisibility(View.GONE);
            }
        }

        // The like listener is set even when tvVideoZan is hidden; clickZan does its own checks.
        tvVideoZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickZan();
            }
        });

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the uploader's profile through goOtherPersonPhoto, with the uid and the
                // fixed argument 5.
                goOtherPersonPhoto(uid,5);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFinish();
            }
        });

        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAndPause();
            }
        });

        // Without a share payload, tapping share fetches the details again with share true, after
        // checking the network. callBackSuccess stores the payload and opens the share dialog only
        // when its isFromCache argument is true. Once the payload is known, the dialog opens at
        // once.
        videoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(shareJson)){
                    if (!Utils.isNetworkAvailable(PlayVideoActivity.this)){
                        MyToast.makeText(PlayVideoActivity.this,getString(R.string.netstate_notavaible)).show();
                    }else {
                        if (iskg){
                            RequestMethod.getInstance().getVideoKGItem(PlayVideoActivity.this, id, true);
                        }else{
                            RequestMethod.getInstance().getVideoItem(PlayVideoActivity.this, uid, true);
                        }
                    }
                }else {
                    InstanceUtils.getInstanceUtils().showShareDialog(PlayVideoActivity.this, getString(R.string.tuijian_friend), shareJson, 1);
                }
            }
        });
    }

    /**
     * Called from prepared(), so tapping the overlay toggles playback only after the player has
     * reported state 2.
     */
    private void setCardViewClick(){
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAndPause();
            }
        });
    }

    /**
     * Starts the cover preload and arranges for playback to begin after the entry animation. The
     * cover bitmap arrives through a Glide listener and is applied on the UI thread. The layout
     * listener removes itself after its first call, so loadAni runs only once.
     */
    public void showView() {
        ImageTools.displayImagePreload(ImageTools.getSizePath(imageFrist,-2,-2), new ImageTools.ImageLoaderListener() {
            @Override
            public void onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageLoadSuccess = true;
                        videoImage.setImageBitmap(resource);
                    }
                });
            }

            @Override
            public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

            }

            @Override
            public void onLoadStart(String url, View view) {

            }
        });
        videoImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rsv.loadAni(new MyValueAnimator.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // After the animation, another user's non-dynamic, non-recorded video gets
                        // its overlay, and then the play source is chosen.
                        isAnimFinish = true;
                        if (!TextUtils.isEmpty(uid) && !isDynamicVideo && !isAuthorVideo) {
                            initCardView();
                        }
                        //下载视频，播放
                        if (ImageUtils.isNetPath(path)){
                            // The cache file name is md5Url(path) plus "auto.mp4", inside the
                            // video cache directory. It is used only when it is longer than 30000
                            // bytes. For example, a 20000-byte leftover is ignored and the network
                            // address is streamed, with progress bars shown.
                            File rawFileName = new File(SDCardUtils.getVideoCacheDir(), ImageTools.md5Url(path) +"auto.mp4");
                            if (rawFileName.exists() && rawFileName.length() > 30000L){
                                localPath = rawFileName.getAbsolutePath();
                                playVideo(localPath);
                                return;
                            }else {
                                playVideo(path);
                                showProgress();
                            }
                        }else{
                            // A local path that does not exist gives only a toast; nothing plays
                            // and the activity stays open.
                            File file = new File(path);
                            if (file.exists()){
                                localPath = path;
                                playVideo(localPath);
                            }else{
                                MyToast.makeText(PlayVideoActivity.this,"视频文件不存在！").show();
                            }
                        }
                    }
                });
                videoImage.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Does nothing unless the last player state was -1. It clears playFail, loads the cover again
     * if the preload never succeeded, and asks the player to retry with its current settings.
     */
    public void notifyDataSetChanged(){
        if (playFail){
            playFail = false;
            if (!imageLoadSuccess) {
                ImageTools.displayImageCenterCrop(this,ImageTools.getSizePath(imageFrist,-2,-2), videoImage,5,null);
            }
            ijkVideoView.retry();
        }
    }

    /**
     * Toggles playback, with fast repeated taps ignored. Resuming brings back the progress bars if
     * buffering was showing before the pause, and hides the cover 400 ms later.
     */
    private void playAndPause(){
        if (Utils.isFastDoubleClick())return;
        isClickAction = true;
        if (ijkVideoView.isPlaying()){
            pause();
        }else{
            ijkVideoView.start();
            imgPlay.setVisibility(View.GONE);
            if (isShowProgress){
                showProgress();
            }
            if (videoImage.getVisibility() == View.VISIBLE){
                videoImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoImage.setVisibility(View.GONE);
                    }
                },400);
            }
        }
    }

    /**
     * imgPlay is assigned only in initCardView, so it may be null here.
     */
    private void pause(){
        ijkVideoView.pause();
        if (imgPlay!=null)  imgPlay.setVisibility(View.VISIBLE);
        hideProgress();
    }

    /**
     * Sets up and starts the player for one source. It returns at once while a close is under way
     * or while something is already playing. Recorded videos play once; all others loop. Both
     * kinds go through the caching proxy. The listeners are attached right after start().
     */
    public void playVideo(String path){
        if (finishStart) return;
        if (ijkVideoView.isPlaying())return;
        if (imgPlay!=null) imgPlay.setVisibility(View.GONE);
        ijkVideoView.setVisibility(View.VISIBLE);
        PlayerConfig config;
        if (isAuthorVideo){
            config = new PlayerConfig.Builder()
                    .enableCache()
                    .build();
        }else{
            config = new PlayerConfig.Builder()
                    .setLooping().enableCache()
                    .build();
        }
        ijkVideoView.setPlayerConfig(config);
        ijkVideoView.setUrl(path);
        ijkVideoView.start();

        ijkVideoView.setVideoListener(new VideoListener() {
            @Override
            public void onVideoPaused() {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onInfo(int what, int extra) {
                MyLog.d("播放onInfo what = "+what+" extra = "+extra);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int what, int extra) {
                error(what, extra);
            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onException(Exception e) {

            }
        });

        ijkVideoView.setPlayStateListener(new PlayStateListener() {
            @Override
            public void setPlayState(int state) {
                MyLog.d("播放state = "+state);
                // States 6 and 1 show the bars only while no local file is in use. Every other
                // state hides them and clears playFail first, which is why the -1 branch below can
                // set playFail again afterwards.
                if((state == 6 || state == 1) && TextUtils.isEmpty(localPath)){
                    showProgress();
                    isShowProgress = true;
                }else{
                    hideProgress();
                    playFail = false;
                    if (state == 7)isShowProgress = false;
                }
                if (state == 2){
                    prepared();
                }else if (state == 3){
                    isClickAction = false;
                    // Playback is kept only when this activity is the app's current base activity,
                    // no share is in progress, the app is in the foreground and the screen is on.
                    // Otherwise it is paused at once. Either way notsupportfinish is cleared,
                    // which cancels a pending delete in error().
                    if (MyApplication.getMyApplication().getBaseActivity() instanceof PlayVideoActivity
                            && !InstanceUtils.getInstanceUtils().isshareing
                            && !Utils.isApplicationBroughtToBackground(PlayVideoActivity.this)
                            && Utils.isScreenOn(PlayVideoActivity.this)){
                        MyLog.d("视频播放开始");
                        rsv.postDelayed(mShowProgress,1000);
                        videoImage.setVisibility(View.GONE);
                        if(imgPlay != null) {
                            imgPlay.setVisibility(View.GONE);
                        }
                    }else{
                        pause();
                    }
                    notsupportfinish = false;
                }else if (state == 4){
                    MyLog.d("视频播放停止");
                    if(imgPlay != null) {
                        imgPlay.setVisibility(View.VISIBLE);
                    }
                    // Stops the watch-time ticker while playback is not running; it is posted
                    // again on the next state 3.
                    rsv.removeCallbacks(mShowProgress);
                }else if(state == 5){
                    completion();
                } else if (state == -1){
                    // The toast wording depends on whether a network is available at the time of
                    // the error.
                    playFail = true;
                    if(Utils.isNetworkAvailable(PlayVideoActivity.this)) {
                        MyToast.makeText(PlayVideoActivity.this, getString(R.string.player_error_message)).show();
                    }else{
                        MyToast.makeText(PlayVideoActivity.this, getString(R.string.netstate_notavaible)).show();
                    }
                }
            }
        });

        // Once the proxy reports 100 percent, the listener removes itself and the cached file
        // becomes localPath. A trailing ".download" is stripped, so "x.mp4.download" becomes
        // "x.mp4". From then on, buffering no longer shows bars and a long press can save the
        // file.
        ijkVideoView.setCacheListener(new CacheListener() {
            @Override
            public void onCacheAvailable(File file, String url, int percentsAvailable) {
                MyLog.d("percentsAvailable = "+percentsAvailable);
                if (percentsAvailable >= 100){
                    ijkVideoView.setCacheListener(null);
                    String name = file.getAbsolutePath();
                    if (!TextUtils.isEmpty(name)){
                        if (name.endsWith(".download")){
                            name = name.replace(".download","");
                        }
                        localPath = name;
                    }
                }
            }
        });
    }

    /**
     * Stores the total duration for the watch-time cap, then after 400 ms, unless an animated
     * close has begun, calls rsv.shipin(true) and enables tap-to-toggle on the overlay.
     */
    private void prepared(){
        MyLog.d("视频播放准备");
        allDuration = ijkVideoView.getDuration();
        rsv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing) {
                    rsv.shipin(true);
                    setCardViewClick();
                }
            }
        },400);
    }

    private void completion(){
        MyLog.d("视频播放完成");
        // Looping videos ignore state 5. Only a non-looping launch, such as a recorded video,
        // closes when playback completes.
        if (!isloop) {
            onPlayCompletion();
        }
    }

    /**
     * Handles a player error when a local file is in use and no close is under way. With extra -1010,
     * it waits one second and then deletes the file and closes, but only if notsupportfinish is
     * still set; a state 3 report in that second clears it, so the file is kept. Any other extra
     * deletes the file and closes at once. With no local path or a close under way nothing happens
     * and it returns false.
     */
    private boolean error(int what,int extra){
        // The onError listener in playVideo ignores the returned value.
        MyLog.d("playvideo","播放错误 what = "+what+" extra = "+extra+" finishStart = "+finishStart);
        if (!TextUtils.isEmpty(localPath) && !finishStart){
            if (-1010 == extra) {
                notsupportfinish = true;
                rsv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (notsupportfinish) {
                                MyToast.makeText(PlayVideoActivity.this, "本地视频已经损坏，无法播放").show();
                                File file = new File(localPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },1000);
                return true;
            } else {
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
                finish();
            }
        }
        return false;
    }

    /**
     * Ticks about once a second while playing and keeps lookDuration as the furthest position
     * reached. When the position falls below it, as after a loop restart, lookDuration jumps to
     * allDuration. For example, lookDuration 9500 and position 200 give 10000. The delay aligns
     * ticks to whole seconds: position 2350 waits 650 ms.
     */
    protected Runnable mShowProgress = new Runnable() {

        @Override
        public void run() {
            if (ijkVideoView.isPlaying()) {
                long pos = ijkVideoView.getCurrentPosition();
                if (pos > lookDuration){
                    lookDuration = pos;
                }else if (lookDuration !=0 && pos < lookDuration ){
                    lookDuration = allDuration;
                }
                long delayMillis = pos % 1000;
                rsv.postDelayed(mShowProgress, 1000 - delayMillis);
            }
        }
    };

    /**
     * Both are in milliseconds. lookDuration is the furthest point watched, and allDuration is the
     * length reported at state 2.
     */
    long lookDuration;
    long allDuration;
    /**
     * Shows the two indeterminate-looking bars, driven by an RxJava interval every 100 ms on the
     * main thread. It returns early if pb is already visible, so only one subscription runs at a
     * time. count goes 0, 10 … 90 and then wraps to 0, so each sweep takes one second. The
     * interval runs until cancel() disposes it.
     */
    public void showProgress(){
        MyLog.d("显示动画");
        if (pb.getVisibility() == View.VISIBLE)return;
        cancel();
                count = 0;
                pb.setVisibility(View.VISIBLE);
                pbTwo.setVisibility(View.VISIBLE);
                Observable.interval(100, TimeUnit.MILLISECONDS)
                        .take(Integer.MAX_VALUE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                mDisposable = d;
                            }

                            @Override
                            public void onNext(Long aLong) {
                                MyLog.d("-------aLong = "+aLong);
                                if (count >= 100){
                                    count = 0;
                                }
                                pb.setProgress(count);
                                pbTwo.setProgress(count);
                                count += 10;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    /**
     * Handle of the current progress interval. It is replaced on every subscription and disposed
     * by cancel().
     */
    Disposable mDisposable;
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();//解除订阅
        }
    }

    /**
     * Hiding the bars also stops the interval, so no ticks keep updating invisible views.
     */
    private void hideProgress(){
        pb.setVisibility(View.GONE);
        pbTwo.setVisibility(View.GONE);
        cancel();
    }

    /**
     * Loads the stored like record once, only for a logged-in user, and treats its presence as
     * liked. The shown count is then the stored count if it beats the server's, otherwise the
     * larger of the server count and the current praise. Stored 12 and server 10 give 12; stored
     * 8, server 10 and a local 11 give 11. Any exception, such as from parsing id, is printed and
     * leaves the counter unchanged.
     */
    private void setZanView(){
        try {
            if(videoZanBean == null && User.getInstance().getAutologin()){
                videoZanBean = DBHelpVideoZanBean.loadVideoZanBean(Long.parseLong(id));
                if (videoZanBean != null)haveZan = true;
            }
            if (videoZanBean != null){
                if (videoZanBean.getPraise() > marryBean.getPraise()){
                    praise = videoZanBean.getPraise();
                }else {
                    int pr = marryBean.getPraise();
                    if (pr > praise){
                        praise = pr;
                    }
                }
            }else{
                int pr = marryBean.getPraise();
                if (pr > praise){
                    praise = pr;
                }
            }
            showZanNum(PlayVideoActivity.this,tvVideoZan,haveZan,praise);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the count and the top icon of a like view; the icon is selected when havezan is true.
     * Bounds must be set on each drawable, because setCompoundDrawables draws with the bounds it
     * is given. The -3dp padding pulls the icon toward the number.
     */
    public static void showZanNum(Context context,TextView zanView,boolean havezan,int praise){
        MyLog.d("playvideo","showZanNum praise = "+praise);
        if(praise == 0){
            zanView.setText("0");
        }else{
            zanView.setText(""+praise);
        }
        if (havezan) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.video_zan_icon_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zanView.setCompoundDrawables(null, drawable, null, null);
            zanView.setCompoundDrawablePadding(DisplayUtil.dip2px(context, -3));
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.video_zan_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zanView.setCompoundDrawables(null, drawable, null, null);
            zanView.setCompoundDrawablePadding(DisplayUtil.dip2px(context, -3));
        }
    }

    /**
     * The checks run in order: login, network, own video, already liked. It then updates the count
     * and icon optimistically before sending the request. callBackFailed rolls the change back
     * only while no stored like record exists.
     */
    private void clickZan(){
        if (!checkLoginAuthor(PlayVideoActivity.this))return;
        if (!Utils.isNetworkAvailable(this)){
            MyToast.makeText(this,getString(R.string.netstate_notavaible)).show();
            return;
        }
        if (User.getInstance().getAutologin() && User.getInstance().getUid().equals(uid)) {
            MyToast.makeText(PlayVideoActivity.this,getString(R.string.no_zan_self_video)).show();
            return;
        }

        if (haveZan){
            MyToast.makeText(PlayVideoActivity.this,getString(R.string.have_video_zan)).show();
            return;
        }
        haveZan = true;
        praise += 1;
        showZanNum(PlayVideoActivity.this,tvVideoZan,haveZan,praise);

        RequestMethod.getInstance().praiseVideo(this,id);
    }

    /**
     * Arms tap-to-close on the play area only after 600 ms.
     */
    public void clickClose(final View ll_play_view) {
        ll_play_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyLog.d("playvideo", "clickClose");
                ll_play_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        },600);
    }

    public void onPlayCompletion() {
        finish();
    }

    /**
     * Marking finishStart here, as well as in finishStart(), stops later playVideo calls and
     * error() handling once finishing has begun. Recorded videos keep the default exit transition;
     * all others have it switched off.
     */
    @Override
    public void finish() {
        super.finish();
        finishStart = true;
        if (!isAuthorVideo) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * finishStart is set by finish() and by the pull-back close callback. isFinishing is set only
     * by clickFinish and stops the delayed task in prepared().
     */
    boolean finishStart = false;
    boolean isFinishing;

    /**
     * Every user close goes through the pull-back view so its exit animation runs; this activity
     * is registered as that view's FinishListener.
     */
    private void clickFinish(){
        isFinishing = true;
        rsv.finish();
    }

    /**
     * At the start of the pull-back close, for non-recorded videos, the cover is shown again, the
     * player is stopped and paused, and the bars and overlays are hidden, so only the still image
     * is left on screen.
     */
    @Override
    public void finishStart() {
        finishStart = true;
        if (!isAuthorVideo) {
            videoImage.setVisibility(View.VISIBLE);
            ijkVideoView.stopPlayback();
            ijkVideoView.pause();
            hideProgress();
            cardView.setVisibility(View.GONE);
            cardViewJianbian.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving the screen always pauses. If the overlay was never built (imgPlay is null), the
     * activity finishes instead of waiting to be resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pause();
        if (imgPlay == null) finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        checkToBackground(true);
    }

    /**
     * Applies only to another user's non-dynamic video while no close or share is under way. A
     * backgrounded app finishes at once. With isStop true, as from onStop, another activity on top
     * also finishes it, unless that activity is OtherPersonPhoto. In that case it checks again
     * after one second and finishes only if the app has gone to the background by then.
     */
    private void checkToBackground(boolean isStop){
        if (!TextUtils.isEmpty(uid) && !isDynamicVideo && !finishStart){
            if (InstanceUtils.getInstanceUtils().isshareing) return;
            boolean isbackground= Utils.isApplicationBroughtToBackground(PlayVideoActivity.this);
            if (isbackground){
                finish();
            } else{
                BaseActivity baseActivity = application.getBaseActivity();
                if (!isStop || baseActivity instanceof OtherPersonPhoto) {
                    rsv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isbackground= Utils.isApplicationBroughtToBackground(PlayVideoActivity.this);
                            if (isbackground){
                                finish();
                            }
                        }
                    },1000);
                }else{
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen clears the shared sharing flag, so onStop and state 3 no
        // longer treat a share as in progress.
        InstanceUtils.getInstanceUtils().isshareing = false;
        // The status bar is hidden with the fullscreen flag only when hideBottomNavigation returns
        // false.
        if (!DisplayUtil.hideBottomNavigation(this)){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        Utils.hideSoftInputDelayed(getWindow().getDecorView());
    }

    /**
     * Releases the player and stops the ticker and the progress interval. For another user's
     * dynamic video watched for at least 1000 ms, it uploads whole seconds capped at the duration.
     * For example, 15800 ms watched of 12000 total is reported as 12.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ijkVideoView != null){
            ijkVideoView.release();
        }
        rsv.removeCallbacks(mShowProgress);
        hideProgress();
        MyLog.e("播放时长 = "+lookDuration+" 总时长 = "+allDuration);
        if (!isSelf && isDynamicVideo && lookDuration >= 1000){
            if(lookDuration > allDuration){
                lookDuration = allDuration;
            }
            RequestMethod.getInstance().uploadVideoDuration(getApplicationContext(),uid,id,(int)(lookDuration/1000),true);
        }
    }

    /**
     * Handles the video detail reply, matched by VIDEOITEM_ACTION plus uid or VIDEOINFO_ACTION
     * plus id, and the like reply, matched by VIDEOPRAISE_ACTION plus id. Any exception thrown
     * while handling either one is printed and ignored.
     */
    @Override
    public void callBackSuccess(String action, JSONObject json, Map<String, String> params, boolean isFromCache, BaseBean object, Object... params2) {
        super.callBackSuccess(action, json, params, isFromCache, object, params2);
        try {
            if ((Uris.VIDEOITEM_ACTION+uid).equals(action) || (Uris.VIDEOINFO_ACTION+id).equals(action)) {
                if (object.getErrcode() == 0) {
                    JSONObject videojson = json.getJSONObject("video");
                    // A marryBean passed in at launch is kept; only a missing one is parsed from
                    // the "video" object before the overlay is built.
                    if(marryBean == null) {
                        marryBean = JSON.parseObject(videojson.toString(),MarryBean.VUser.class);
                    }
                    String votenum = videojson.getString("votenum");
                    String vpaht = videojson.getString("vpath");

                    initCardView();
                    if (iskg){
                        int pr = videojson.getIntValue("praise");
                        marryBean.setPraise(pr);
                        setZanView();
                    }

                    //shareUrl
                    if ((iskg || !(uid.equals(User.getInstance().getUid())) || path.equals(vpaht))) {
                        String shareJson = VideosActivity.parseShare(json);
                        if (!TextUtils.isEmpty(shareJson)) {
                            // For a direct non-kg launch, shareurl is rebuilt from surl with the
                            // uploader and "cover|video" appended. For example, surl S, uid 42,
                            // cover c.jpg and video v.mp4 give "S?sid=42&path=c.jpg|v.mp4".
                            if(!iskg  && !fromList) {
                                JSONObject sharelJson = JSON.parseObject(shareJson);
                                String surl = sharelJson.getString("surl");
                                if (!TextUtils.isEmpty(surl)) {
                                    sharelJson.put("shareurl", surl + "?sid=" + uid + "&path=" + imageFrist + "|" + path);
                                    shareJson = sharelJson.toString();
                                }
                            }
                            this.shareJson = shareJson;
                            if (isFromCache) {
                                InstanceUtils.getInstanceUtils().showShareDialog(PlayVideoActivity.this, PlayVideoActivity.this.getString(R.string.tuijian_friend), shareJson, 1);
                            }
                        }
                    }else{
                        if (videoShare != null)videoShare.setVisibility(View.GONE);
                    }
                }
            }
            else if(action.equals(Uris.VIDEOPRAISE_ACTION+id)){
                // Error codes 0 and 4 both save a like record for this id. The stored count is
                // updated only on 0 with a non-zero praise, and only then does a VideosActivity on
                // the stack get the new count for this video.
                if (object.getErrcode() == 0 || object.getErrcode() == 4){
                    String videoid = params.get("id");
                    if (videoid.equals(id)){
                        if (videoZanBean == null){
                            videoZanBean = new VideoZanBean();
                            videoZanBean.setId(Long.parseLong(id));
                        }
                        //设置点赞数
                        if (object.getErrcode() == 0 && praise != 0)videoZanBean.setPraise(praise);
                        DBHelpVideoZanBean.insertOrReplace(videoZanBean);
                    }
                    if (object.getErrcode() == 0 && praise != 0){
                        BaseActivity baseActivity = StaticMethodUtils.getActivityFromStack(VideosActivity.class.getSimpleName());
                        if (baseActivity != null){
                            VideosActivity videosActivity  = ((VideosActivity)baseActivity);
                            if (videosActivity.getVideosFragment() != null){
                                videosActivity.getVideosFragment().updatePraise(marryBean,praise);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rolls back an optimistic like when the request fails, but only if no stored like record
     * backs the liked state.
     */
    @Override
    public void callBackFailed(String tag, Exception e, Map<String, String> map, boolean flag, Object... obj) {
        super.callBackFailed(tag, e, map, flag, obj);
        if ((Uris.VIDEOPRAISE_ACTION + id).equals(tag) && haveZan && videoZanBean == null) {
            haveZan = false;
            praise--;
            showZanNum(PlayVideoActivity.this, tvVideoZan, haveZan, praise);
        }
    }

    /**
     * Only the superclass runs; extras on a new intent are not read, so the current video stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * When a profile update for this uploader changes at least one field of marryBean, as counted
     * by checkZiLiaoUpdate, the overlay is rebuilt.
     */
    public void checkIsModified(OnLineBean bean) {
        try {
            int modify = 0;
            if (marryBean != null && (bean.getUid() + "").equals(uid)) modify = StaticMethodUtils.checkZiLiaoUpdate(marryBean, bean, true);
            if (modify > 0){
                isupdateDialogViewS = false;
                initCardView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A changed ischat value for this uploader decides whether the hidden-profile placeholder is
     * used, so the overlay is rebuilt.
     */
    public void updateHide(OnLineBean bean){
        try {
            if (marryBean != null && (bean.getUid()+"").equals(uid)){
                if (marryBean.getIschat() != bean.getIschat()){
                    marryBean.setIschat(bean.getIschat());
                    isupdateDialogViewS = false;
                    initCardView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the animated close and consumes the key, so the default finish without
        // animation never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            clickFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drag-progress callback from the pull-back view; nothing here reacts to it.
     */
    @Override
    public void backTranste(float percent) {
    }

}
