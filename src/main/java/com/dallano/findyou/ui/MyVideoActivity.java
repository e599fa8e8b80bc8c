/*
 * Shows the current user's list of uploaded videos in a two-column grid, lets them send a newly
 * recorded clip, and tracks each entry's upload and review state. init first renders the JSON
 * record cached in SharedPreferences, then requests a fresh one; callBackSuccess passes the
 * server's "video" JSON to doWithSuccess, which rebuilds list through setStatus and caches the
 * record again. onActivityResult takes a recorded file into sendVideo, and handSendVideo turns the
 * upload's result code into sendSuccess, sendFail or a follow-up reload. Per-uid preference keys
 * are the shared state: "vpath"/"vsize"/"vtime" hold a failed upload, and
 * "sendtime"/"sendpath"/"sendsize"/"sendvtime" hold the one most recently started, so setStatus
 * can rebuild local entries the server record does not include.
 */
package com.dallano.findyou.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.MyVideoAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.MyMarryVideo;
import com.dallano.findyou.bean.MyMarryVideo2;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.VideoPaoBus;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageCacheUtils;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements NetDateCallBack so RequestMethod calls can report back to callBackSuccess here; the
 * adapter, list and the videoPath/vsize/vtime fields all describe the newest entry, which is
 * always the last element of list.
 */
public class MyVideoActivity extends BaseActivity implements NetDateCallBack {
    ImageView iv_dh;
    ImageView iv_record;
    /**
     * Read by setStatus when it rebuilds a recently started upload: true shows it as COMMITING,
     * false as COMMITFAIL.
     */
    public static boolean isUploading = false;
    TextView tv_tip;
    View lln;
    View rlconten;
    MyVideoAdapter myVideoAdapter;
    RecyclerView rv_list;
    /**
     * When true, the next PASS entry built by setStatus shows a vote count of "0" instead of the
     * server value, and the flag is reset to false.
     */
    public boolean isReceive = false;
    /**
     * The adapter is built on this same list object, so changes made here appear after
     * notifyDataSetChanged; record, retry, sendVideo, sendFail and sendSuccess all act on the last
     * element as the newest entry.
     */
    ArrayList<MyMarryVideo.MyVideo> list = new ArrayList<>();
    /**
     * Local path, "width_height" size and recording time in seconds of the video being uploaded;
     * restored from preferences by setStatus so a retry can resend it.
     */
    String videoPath = null;
    String vsize = null;
    long vtime;

    /**
     * Opens the screen only if the permission check for type 6 passes and the tap is not a fast
     * double click.
     */
    public static void startActivity(BaseActivity context) {
        if (DynamicControl.checkCommentPermission(context, 6)) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            context.startActivity(new Intent(context, MyVideoActivity.class));
        }
    }

    /**
     * Stores the raw video-record JSON under uid + "my_marray" in the "marry" preferences; commit
     * writes synchronously.
     */
    public void cache(String s) {
        SharedPreferences.Editor e = mShareConfig.edit();
        e.putString(User.getInstance().getUid() + "my_marray", s);
        e.commit();
    }

    /**
     * Returns "" when nothing is cached, which doWithSuccess treats as nothing to show.
     */
    public String getCache() {

        return mShareConfig.getString(User.getInstance().getUid() + "my_marray", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_my_video, null);
        addContentView(view);
        init();
    }

    /**
     * Assigned in init before getCache is first called; cache and getCache need it set.
     */
    SharedPreferences mShareConfig;

    public void init() {
        // Registered so a posted Refresh reloads the list; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mShareConfig = getSharedPreferences("marry", Context.MODE_PRIVATE);

        setTopLeftViewListener();
        hideTabBar();
        setStatusBarColor(R.color.marry_bg_color);
        changeTopTitleColor(MyVideoActivity.this.getResources().getColor(R.color.color_ff6f5c));
        getTopMiddleTitle().setText("我的相亲小视频");
        setTopLeftViewListener();
        getTopRightView().setVisibility(View.GONE);
        iv_dh = (ImageView) findViewById(R.id.iv_dh);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        rlconten = findViewById(R.id.rl_c);
        lln = findViewById(R.id.ll_n);
        // Chooses between the content area and the no-network layout before any data arrives.
        setTv_tip();
        // Tapping the empty-state text reloads the list without sending anything.
        findViewById(R.id.null_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_list.setLayoutManager(linearLayoutManager);
        // The adapter observer is registered before any notify call so every notifyDataSetChanged
        // also toggles the empty-list hint.
        myVideoAdapter = new MyVideoAdapter(this, list, R.layout.video_one_myitem, R.layout.video_two_myitem, R.layout.video_two_myitem);
        myVideoAdapter.registerAdapterDataObserver(adapterDataObserver);
        rv_list.setAdapter(myVideoAdapter);
        myVideoAdapter.notifyDataSetChanged();
        iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkAvailable(MyVideoActivity.this)) {
                    MyToast.makeText(MyVideoActivity.this, R.string.netstate_notavaible).show();
                    return;
                }
                if (!DynamicControl.checkCommentPermission(MyVideoActivity.this, 6)) {
                    return;
                }
                // Only the newest entry is checked: recording is refused while it is still
                // CHECKING or COMMITING; an empty list or any other status opens the camera.
                if (list.size() > 0) {
                    if (list.get(list.size() - 1).getStatus() == MyMarryVideo.CHECKING) {
                        MyToast.makeText(MyVideoActivity.this, "你有相亲小视频正在审核中，暂时不能录制新的视频。").show();
                    } else if (list.get(list.size() - 1).getStatus() == MyMarryVideo.COMMITING) {
                        MyToast.makeText(MyVideoActivity.this, "你有相亲小视频正在提交中，暂时不能录制新的视频。").show();

                    } else {
                        goCamera();
                    }
                } else {
                    goCamera();
                }
            }


        });


        myVideoAdapter.setRetrySendListenser(new MyVideoAdapter.RetrySendListenser() {
            @Override
            public void retry() {
                if (!Utils.isNetworkAvailable(MyVideoActivity.this)) {
                    MyToast.makeText(MyVideoActivity.this, R.string.netstate_notavaible).show();
                    return;
                }
                if (!DynamicControl.checkCommentPermission(MyVideoActivity.this, 6)) {
                    return;
                }
                // With entries present, reloads with isSend true so doWithSuccess resends only if
                // the refreshed newest entry is not CHECKING or COMMITING; with an empty list it
                // resends videoPath straight away.
                if (list.size() >= 1) {
                    loadData(true);
                } else {
                    sendVideo(videoPath);
                }
            }

            @Override
            public void showiknow(String str) {
                showIknowDialog(MyVideoActivity.this, str, null);
            }
        });

        myVideoAdapter.setOnItemClickListener(new EasyRVAdapter.OnItemClickListener<MyMarryVideo.MyVideo>() {
            @Override
            public void onItemClick(View view, int viewType, MyMarryVideo.MyVideo data) {
                try {
                    String url = !TextUtils.isEmpty(data.getVpic()) && !data.getVpath().startsWith("/") ? data.getVpic() + "|" + data.getVpath() : data.getVpath();
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    int cornorRadius = DisplayUtil.dip2px(MyVideoActivity.this, 3);
                    // Shrinks the on-screen item bounds by its padding so the player receives the
                    // visible content rectangle.
                    rect.left = rect.left + view.getPaddingLeft();
                    rect.right = rect.right - view.getPaddingRight();
                    rect.top = rect.top + view.getPaddingTop();
                    rect.bottom = rect.bottom - view.getPaddingBottom();
                    PlayVideoActivity.start(MyVideoActivity.this, User.getInstance().getUid(), url, data.getPsize(), rect);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The cached record is shown first so the list is not empty while the network request
        // runs; its result later replaces it.
        doWithSuccess(getCache(), false);
        loadData(false);
    }

    /**
     * A non-empty stored tip shows the content area; with no tip and no network the no-network
     * layout is shown instead; with no tip and a network, visibility is left as it is.
     */
    public void setTv_tip() {
        String tip = PreferencesUtils.getValueByKey(MyVideoActivity.this, "marry_tip_n", "");
        if (!TextUtils.isEmpty(tip)) {
            tv_tip.setText(tip);
            rlconten.setVisibility(View.VISIBLE);
            lln.setVisibility(View.GONE);
        } else {
            if (!Utils.isNetworkAvailable(MyVideoActivity.this)) {
                rlconten.setVisibility(View.GONE);
                lln.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * The isSend flag travels with the request and comes back in callBackSuccess, where it decides
     * whether doWithSuccess resends videoPath.
     */
    public void loadData(boolean isSend) {
        RequestMethod.getInstance().myMarryList(MyVideoActivity.this, isSend);
    }

    @Subscribe
    public void onEvent(Refresh event) {
        loadData(false);
    }

    /**
     * Handles any request code with RESULT_OK; a null data Intent would throw here. Example: a 480
     * by 640 recording gives vsize "480_640", and vtime is the current time in whole seconds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("select_result");
            int mRecordWidth = data.getIntExtra("mRecordWidth", 0);
            int mRecordHeight = data.getIntExtra("mRecordHeight", 0);
            videoPath = result;
            vsize = mRecordWidth + "_" + mRecordHeight;
            //记录录制时间点
            vtime = System.currentTimeMillis() / 1000;

            sendVideo(result);
        }
    }

    /**
     * Set true in onDestroy; handSendVideo then posts a Refresh when an upload result arrives.
     */
    boolean isSendM = false;

    /**
     * A file that exists replaces a trailing non-PASS entry (pending or failed) with a new
     * COMMITING one, so list holds at most one PASS entry plus one pending entry; a missing file
     * only shows a toast. addNew reads the videoPath and vsize fields, not path.
     */
    public void sendVideo(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (list.size() > 0) {
                    if (list.get(list.size() - 1).getStatus() != MyMarryVideo.PASS)
                        list.remove(list.size() - 1);
                }
                addNew();
                myVideoAdapter.notifyDataSetChanged();

                // sendtime is stored in milliseconds; setStatus uses it to rebuild this upload for
                // two minutes if the server record does not yet include it.
                PreferencesUtils.addConfigInfoCommit(MyVideoActivity.this, User.getInstance().getUid() + "sendtime", System.currentTimeMillis());
                PreferencesUtils.addConfigInfoCommit(MyVideoActivity.this, User.getInstance().getUid() + "sendpath", path);
                PreferencesUtils.addConfigInfoCommit(MyVideoActivity.this, User.getInstance().getUid() + "sendsize", vsize);//设置视频尺寸
                //记录录制时间点
                PreferencesUtils.addConfigInfoCommit(MyVideoActivity.this, User.getInstance().getUid() + "sendvtime", vtime);

                // vtime is sent with the file; setStatus later compares it with the server
                // record's timestamp to tell whether the server already has this upload.
                RequestMethod.getInstance().sendMarryVideo(MyVideoActivity.this, file, vtime);
            } else {
                MyToast.makeText(MyVideoActivity.this, "录制失败").show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goCamera(){

    }

    /**
     * Uses the current videoPath and vsize fields; the overload below takes them as arguments for
     * values restored from preferences.
     */
    public void addNew() {
        MyMarryVideo.MyVideo myVideo = new MyMarryVideo.MyVideo();
        myVideo.setStatus(MyMarryVideo.COMMITING);
        myVideo.setVpath(videoPath);
        myVideo.setPsize(vsize);
        list.add(myVideo);
    }

    public void addNew(String vpath, String vsize) {
        MyMarryVideo.MyVideo myVideo = new MyMarryVideo.MyVideo();
        myVideo.setStatus(MyMarryVideo.COMMITING);
        myVideo.setVpath(vpath);
        myVideo.setPsize(vsize);
        list.add(myVideo);
    }


    /**
     * Same as addNew but marks the entry COMMITFAIL, so the adapter shows it as a failed send that
     * can be retried.
     */
    public void addNewC(String vpath, String vsize) {
        MyMarryVideo.MyVideo myVideo = new MyMarryVideo.MyVideo();
        myVideo.setStatus(MyMarryVideo.COMMITFAIL);
        myVideo.setVpath(vpath);
        myVideo.setPsize(vsize);
        list.add(myVideo);
    }

    /**
     * Only onChanged is overridden, so only full-data notifications toggle the hint; every notify
     * in this file is notifyDataSetChanged. An empty list shows the animated hint, any entry hides
     * it.
     */
    RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            Log.e("onChanged", "onChanged  ");
            if (list == null || list.size() == 0) {
                visibleDh();
            } else {
                goneDh();
            }
        }
    };


    /**
     * Cancelling the animator stops its near-endless repeat; isSendM set here lets a late upload
     * result post a Refresh.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        myVideoAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        isSendM = true;
        super.onDestroy();
    }

    public void goneDh() {
        iv_dh.setVisibility(View.GONE);
    }

    ObjectAnimator objectAnimator = null;

    /**
     * The animator is created once and reused; it moves the hint down 22 dp and back over 2000 ms,
     * restarting about Integer.MAX_VALUE times. If the animator reports a duration of 0 after
     * setDuration, setDuration below writes the field directly.
     */
    public void visibleDh() {
        try {

            iv_dh.setVisibility(View.VISIBLE);
            if (objectAnimator == null) {
                objectAnimator = ObjectAnimator.ofFloat(iv_dh, "translationY", 0, DisplayUtil.dip2px(this, 22), 0);
                objectAnimator.setDuration(2000);
                if (objectAnimator.getDuration() == 0) {
                    setDuration(objectAnimator, 2000);
                }
                objectAnimator.setRepeatCount(Integer.MAX_VALUE - 1);
                objectAnimator.setRepeatMode(ValueAnimator.RESTART);
                objectAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes ValueAnimator's private "mDuration" field through reflection; any failure, such as
     * the field not being found, is printed and ignored.
     */
    public void setDuration(ValueAnimator valueAnimator, long value){
        try {
            Field field = ValueAnimator.class.getDeclaredField("mDuration");
            field.setAccessible(true);
            field.set(valueAnimator, value);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * After a successful upload, copies the newest entry's psize, vpath and vpic into the cached
     * record's audit fields, so the next cached render rebuilds that entry as CHECKING. An empty
     * cache returns early; an empty list throws on get(-1) and is caught.
     */
    public void addStr() {
        try {

            String json = getCache();
            if ("".equals(json) || json == null) {
                return;
            }
            MyMarryVideo2 myMarryVideo = JSON.parseObject(json, MyMarryVideo2.class);
            if (myMarryVideo != null) {
                MyMarryVideo.MyVideo myVideo = list.get(list.size() - 1);
                myMarryVideo.setAudit_psize(myVideo.getPsize());
                myMarryVideo.setAudit_vpath(myVideo.getVpath());
                myMarryVideo.setAudit_vpic(myVideo.getVpic());
            }
            cache(JSONObject.toJSONString(myMarryVideo));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the record's timestamp string; a null or non-numeric value gives 0, which the callers
     * treat as "no timestamp".
     */
    public long getVtime(MyMarryVideo2 myMarryVideo2) {
        long vtime = 0;
        try {
            vtime = Long.parseLong(myMarryVideo2.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vtime;
    }

    /**
     * An empty or null json returns without touching the list. Otherwise the list is rebuilt and
     * shown before any resend, and the json is cached only after both succeed, so a parse
     * exception leaves the previous cache in place.
     */
    public void doWithSuccess(String json, boolean isSend) {
        try {
            if ("".equals(json) || json == null) {
                return;
            }
            MyMarryVideo2 myMarryVideo2 = JSON.parseObject(json, MyMarryVideo2.class);
            list.clear();
            setStatus(myMarryVideo2);
            myVideoAdapter.notifyDataSetChanged();
            // On a resend request the upload starts again only when the refreshed newest entry is
            // neither CHECKING nor COMMITING.
            if (isSend) {
                if (list.size() > 0) {
                    if (list.get(list.size() - 1).getStatus() == MyMarryVideo.CHECKING ||
                            list.get(list.size() - 1).getStatus() == MyMarryVideo.COMMITING) {
                    } else {
                        sendVideo(videoPath);
                    }
                } else {
                    sendVideo(videoPath);
                }

            }
            cache(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds entries in a fixed order: the PASS video, the CHECKING video under review, a
     * CHECKFAIL rejected video only when nothing is under review, then a locally stored failed
     * upload, then a recently started upload; later steps read earlier ones through the last
     * element.
     */
    public synchronized void setStatus(MyMarryVideo2 myMarryVideo2) {
        if (myMarryVideo2 != null) {
            try {
                if (myMarryVideo2.getVpic() != null && !"".equals(myMarryVideo2.getVpic())) {
                    MyMarryVideo.MyVideo myVideo = new MyMarryVideo.MyVideo();
                    myVideo.setStatus(MyMarryVideo.PASS);
                    myVideo.setVpic(myMarryVideo2.getVpic());
                    myVideo.setVpath(myMarryVideo2.getVpath());
                    myVideo.setPsize(myMarryVideo2.getPsize());
                    if (isReceive) {
                        myVideo.setVotenum("0");
                        isReceive = false;
                    } else {
                        myVideo.setVotenum(myMarryVideo2.getVotenum());
                    }
                    list.add(myVideo);
                }
                //原视频审核
                int num = 0;
                if (myMarryVideo2.getAudit_vpath() != null && !"".equals(myMarryVideo2.getAudit_vpath())) {
                    num++;
                    MyMarryVideo.MyVideo myVideo = new MyMarryVideo.MyVideo();
                    myVideo.setStatus(MyMarryVideo.CHECKING);
                    myVideo.setVpic(myMarryVideo2.getAudit_vpic());
                    myVideo.setVpath(myMarryVideo2.getAudit_vpath());
                    myVideo.setPsize(myMarryVideo2.getAudit_psize());
                    list.add(myVideo);
                }
                //修改视频审核
                if (myMarryVideo2.getRefuse_vpic() != null && !"".equals(myMarryVideo2.getRefuse_vpic())) {
                    if (num == 0) {
                        MyMarryVideo.MyVideo myVideo = new MyMarryVideo.MyVideo();
                        myVideo.setStatus(MyMarryVideo.CHECKFAIL);
                        myVideo.setVpic(myMarryVideo2.getRefuse_vpic());
                        myVideo.setVpath(myMarryVideo2.getRefuse_vpath());
                        myVideo.setPsize(myMarryVideo2.getRefuse_psize());
                        myVideo.setRefuse(myMarryVideo2.getRefuse());
                        list.add(myVideo);
                    }
                }
                //上传本地成功但没请求到服务器的视频
                long souVtime = getVtime(myMarryVideo2);
                // True, so the stored failed upload is cleared, when the list is not empty, a
                // single entry is CHECKING or COMMITING, and two entries do not end in CHECKFAIL.
                // Examples: [CHECKING] or [PASS, CHECKING] clear; [], [PASS], [CHECKFAIL] and
                // [PASS, CHECKFAIL] fall to the else branch.
                if (list.size() != 0 && (list.size() != 1 || list.get(0).getStatus() == MyMarryVideo.CHECKING ||
                        list.get(0).getStatus() == MyMarryVideo.COMMITING) && (list.size() != 2 || list.get(1).getStatus() != MyMarryVideo.CHECKFAIL)) {
                    PreferencesUtils.addConfigInfo(MyVideoActivity.this, User.getInstance().getUid() + "vpath", "");
                    PreferencesUtils.addConfigInfo(MyVideoActivity.this, User.getInstance().getUid() + "vsize", "");
                    PreferencesUtils.addConfigInfo(MyVideoActivity.this, User.getInstance().getUid() + "vtime", (long) 0);
                } else {
                    // Restoring these into the fields lets the retry button resend the stored
                    // failed upload.
                    String vpath = PreferencesUtils.getValueByKey(MyVideoActivity.this, User.getInstance().getUid() + "vpath", "");
                    String vsize = PreferencesUtils.getValueByKey(MyVideoActivity.this, User.getInstance().getUid() + "vsize", "");
                    long eVtime = PreferencesUtils.getValueByKey(MyVideoActivity.this, User.getInstance().getUid() + "vtime", (long) 0);
                    if (vpath != null && !"".equals(vpath)) {
                        this.videoPath = vpath;
                        this.vsize = vsize;
                        this.vtime = eVtime;
                        MyMarryVideo.MyVideo myVideo = new MyMarryVideo.MyVideo();
                        myVideo.setStatus(MyMarryVideo.COMMITFAIL);
                        myVideo.setVpic(myMarryVideo2.getRefuse_vpic());
                        myVideo.setVpath(vpath);
                        myVideo.setPsize(vsize);
                        // A nonzero stored time different from the server timestamp means the
                        // server does not have this upload, so a trailing CHECKFAIL is replaced by
                        // the COMMITFAIL entry. A zero time or a matching one means the server has
                        // it, and the stored failure is cleared.
                        if (!(eVtime == 0) && eVtime != souVtime) {
                            if (list.size() > 0 && list.get(list.size() - 1).getStatus() == MyMarryVideo.CHECKFAIL) {
                                list.remove(list.size() - 1);
                            }
                            list.add(myVideo);

                        } else {//成功就将没过审核得删除
                            if (list.size() > 0) {
                                String str = list.get(list.size() - 1).getVpath();
                                // When the server has a remote URL and the stored path is local,
                                // the local file is copied into the video cache under md5Url of
                                // that URL plus "auto.mp4", the same name handSendVideo uses.
                                if (str.startsWith("http") && vpath.startsWith("/")) {
                                    File newFile = new File(SDCardUtils.getVideoCacheDir(), ImageTools.md5Url(str) + "auto" + ".mp4");
                                    try {
                                        if (!newFile.exists()) {
                                            ImageCacheUtils.copyFile(new File(vpath), newFile);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!newFile.exists()) {
                                    }
                                }
                            }
                            clearCach();
                        }
                    }
                }
                //上传到服务器未请求成功的视频,没过审核得拿不到
                if (list.size() == 0 || list.get(list.size() - 1).getStatus() == MyMarryVideo.CHECKFAIL ||
                        list.get(list.size() - 1).getStatus() == MyMarryVideo.PASS) {
                    long time = PreferencesUtils.getValueByKey(MyVideoActivity.this, User.getInstance().getUid() + "sendtime", (long) 0);
                    if (System.currentTimeMillis() - time < 2 * 60 * 1000) {
                        String vpath = PreferencesUtils.getValueByKey(MyVideoActivity.this, User.getInstance().getUid() + "sendpath", "");
                        String vsize = PreferencesUtils.getValueByKey(MyVideoActivity.this, User.getInstance().getUid() + "sendsize", "");
                        long souSendVtime = PreferencesUtils.getValueByKey(MyVideoActivity.this, User.getInstance().getUid() + "sendvtime", (long) 0);
                        // As above, a zero or matching send time means the server record already
                        // holds this upload, so nothing is added.
                        if (!(souSendVtime == 0) && souSendVtime != souVtime) {
                            if (list.size() > 0 && list.get(list.size() - 1).getStatus() == MyMarryVideo.CHECKFAIL) {
                                list.remove(list.size() - 1);
                            }
                            this.videoPath = vpath;
                            this.vsize = vsize;
                            this.vtime = souSendVtime;
                            if (isUploading) {
                                addNew(vpath, vsize);
                            } else {
                                addNewC(vpath, vsize);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears sendtime before handling the code so setStatus no longer rebuilds this upload as in
     * progress. Code 0 is success, 14 means a video is already under review, 15 shows a dialog,
     * and every other code or any exception ends in sendFail; code 8 also sets the user status to
     * 2.
     */
    public void handSendVideo(int code, JSONObject data) {
        try {
            if (isSendM) {
                EventBus.getDefault().post(new Refresh());
            }
            PreferencesUtils.addConfigInfo(MyVideoActivity.this, User.getInstance().getUid() + "sendtime", (long) 0);
            switch (code) {
                case 0: {
                    String vpath = null;
                    if (data != null) {
                        JSONObject video = data.getJSONObject("video");
                        if (video != null) {
                            vpath = video.getString("vpath");
                            ImageTools.displayImagePreload(video.getString("vpic"));
                        }

                    }

                    if (vpath != null) {
                        // Copies the local recording into the video cache under a name derived
                        // from the server vpath, matching the name setStatus builds for the same
                        // URL.
                        File newFile = new File(SDCardUtils.getVideoCacheDir(), ImageTools.md5Url(vpath) + "auto" + ".mp4");
                        ImageCacheUtils.copyFile(new File(videoPath), newFile);
                    }
                    // sendSuccess runs first because addStr copies the newest entry's fields into
                    // the cached record.
                    sendSuccess();
                    addStr();
                    break;
                }
                case 6: {
                    sendFail(0x06);
                    break;
                }
                case 7: {
                    sendFail(0x07);
                    break;
                }
                case 8: {
                    User.getInstance().setUserstatus(2);
                    sendFail(0x08);
                    break;
                }
                case 9: {
                    sendFail(0x09);
                    break;
                }
                case 11: {
                    sendFail(0x0b);
                    break;
                }
                case 12: {
                    sendFail(0x0c);
                    break;
                }
                case 13: {
                    sendFail(0x0d);
                    break;
                }
                case 14: {
                    sendChecking();
                    break;
                }
                case 15: {
                    showJqDialog();
                    break;
                }
                default: {
                    sendFail(100);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendFail(100);
        }
    }

    /**
     * Saves the current upload's path, size and time so setStatus can rebuild it as COMMITFAIL
     * after a reload, then marks the newest entry COMMITFAIL; an empty list only saves.
     */
    public void sendFail(int errorCode) {

        PreferencesUtils.addConfigInfo(MyVideoActivity.this, User.getInstance().getUid() + "vpath", videoPath);
        PreferencesUtils.addConfigInfo(MyVideoActivity.this, User.getInstance().getUid() + "vsize", vsize);
        PreferencesUtils.addConfigInfo(MyVideoActivity.this, User.getInstance().getUid() + "vtime", vtime);
        if (list.size() > 0 && list.get(list.size() - 1) != null) {
            list.get(list.size() - 1).setStatus(MyMarryVideo.COMMITFAIL);
            myVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads so the list shows the video the server reports as under review.
     */
    public void sendChecking() {
        MyToast.makeText(MyVideoActivity.this, "已经有正在审核中的视频").show();
        loadData(false);
    }


    /**
     * Clears the stored failed upload and marks the newest entry CHECKING; with an empty list
     * nothing changes.
     */
    public void sendSuccess() {

        if (list.size() > 0 && list.get(list.size() - 1) != null) {
            clearCach();
            list.get(list.size() - 1).setStatus(MyMarryVideo.CHECKING);
            myVideoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Acts only on the list action with errcode 0. flag[0] is cast to Boolean and passed on as
     * isSend. The tip is saved and applied before the list is rebuilt, and the refuse reasons are
     * stored with each followed by a newline, e.g. ["a","b"] gives "a\nb\n".
     */
    @Override
    public void callBackSuccess(String action, JSONObject data, Map<String, String> params, boolean cache, BaseBean b, Object... flag) {
        super.callBackSuccess(action, data, params, cache, b, flag);
        if (action.equals(Uris.MY_MARRYLIST_ACTION) && b.getErrcode() == 0) {
            try {
                PreferencesUtils.addConfigInfoCommit(MyVideoActivity.this, "marry_tip_n", data.getString("refusehint"));
                setTv_tip();
                doWithSuccess(data.getString("video"), (Boolean) flag[0]);
                JSONArray arry = data.getJSONArray("refusereason");
                String str = data.getString("refusehint");
                if (arry != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < arry.size(); i++) {
                        stringBuilder.append(arry.getString(i) + "\n");
                    }
                    PreferencesUtils.addConfigInfo(MyVideoActivity.this, "marry_err_reason", stringBuilder.toString());
                }
                if (!TextUtils.isEmpty(str)) {
                    PreferencesUtils.addConfigInfo(MyVideoActivity.this, "marry_err_refusehint", str);

                }
                // VideosActivity's static status is reset and a VideoPaoBus event posted only
                // while a VideosActivity is on the activity stack.
                if (StaticMethodUtils.getActivityFromStack(VideosActivity.class.getSimpleName()) != null) {
                    if (VideosActivity.getVideostatus() == 1){
                        VideosActivity.setVideostatus(0);
                    }
                    VideosActivity.setVideostatusLocal(0);
                    EventBus.getDefault().post(new VideoPaoBus());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void callBackFailed(String action, Exception ex, Map<String, String> params, boolean cache, Object... flag) {
        super.callBackFailed(action, ex, params, cache, flag);
    }

    @Override
    public void callBackMiddle(String action, JSONObject response, int COUNT, Map<String, String> params, boolean cache, Object... flag) {
        super.callBackMiddle(action, response, COUNT, params, cache, flag);
    }

    /**
     * Clears the stored failed upload's path and size but leaves "vtime" as is.
     */
    public void clearCach() {
        PreferencesUtils.addConfigInfo(MyVideoActivity.this, User.getInstance().getUid() + "vpath", "");
        PreferencesUtils.addConfigInfo(MyVideoActivity.this, User.getInstance().getUid() + "vsize", "");
    }

    /**
     * Static so it can run without this screen, using the application context; it clears the
     * failed-upload and send keys but not "sendtime".
     */
    public static void clearAllCach() {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), User.getInstance().getUid() + "vpath", "");
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), User.getInstance().getUid() + "vsize", "");
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), User.getInstance().getUid() + "vtime", (long) 0);

        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), User.getInstance().getUid() + "sendpath", "");
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), User.getInstance().getUid() + "sendsize", "");
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), User.getInstance().getUid() + "sendvtime", (long) 0);
    }

    /**
     * Event with no fields; posting it makes onEvent reload the list.
     */
    public static class Refresh {

    }
}
