/*
 * Hosts a VideosFragment in one of two themed modes chosen by the boolean isk extra. When isk is
 * true, the title, background and status bar use the K-song ranking look; otherwise they use the
 * video matchmaking look. The same flag is passed to the fragment as an argument, and it picks
 * which stored share string the top-right button offers. Static helpers keep video status values
 * and per-mode share strings in app preferences through PreferencesUtils. parseShare turns a
 * server reply into the share string format.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.fragment.VideosFragment;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;

/**
 * @Description: 单身K歌榜 / 小视频相亲大会
 */
public class VideosActivity extends BaseActivity {

    VideosFragment videosFragment;

    /**
     * Stays false, the matchmaking mode, until init reads the launch extra.
     */
    boolean isk = false;

    public VideosFragment getVideosFragment() {
        return videosFragment;
    }

    public static int getVideostatus() {
        // Reads 0 when nothing has been stored under videostatus.
        return PreferencesUtils.getValueByKey(MyApplication.getApplication().getApplicationContext(), "videostatus", 0);

    }

    public static void setVideostatus(int status) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication().getApplicationContext(), "videostatus", status);
    }


    public static int getVideostatusLocal() {
        // Unlike videostatus, this value reads 1 when it is unset.
        return PreferencesUtils.getValueByKey(MyApplication.getApplication().getApplicationContext(), "videostatuslocal", 1);

    }

    public static void setVideostatusLocal(int status) {
        PreferencesUtils.addConfigInfo(MyApplication.getApplication().getApplicationContext(), "videostatuslocal", status);
    }

    public static String getShareVideoIndex(boolean isk) {

        // The key ends in the text of the flag, so VideoIndextrue and VideoIndexfalse keep
        // separate share strings for the two modes. An empty string means nothing is stored.
        return PreferencesUtils.getValueByKey(MyApplication.getApplication().getApplicationContext(), "VideoIndex" + isk, "");
    }

    public static void setShareVideoIndex(boolean isk, String videoIndex) {

        PreferencesUtils.addConfigInfo(MyApplication.getApplication().getApplicationContext(), "VideoIndex" + isk, videoIndex);
    }

    public static void startActivity(BaseActivity ctx, boolean isk) {
        // Ignores a launch that comes too soon after another tap, so a double tap opens one
        // screen.
        if (Utils.isFastDoubleClickTwo()) {
            return;
        }
        Intent intent = new Intent(ctx, VideosActivity.class);
        intent.putExtra("isk", isk);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        init();

    }

    public void init() {
        // A missing extra means false, the matchmaking mode.
        isk = getIntent().getBooleanExtra("isk", false);
        if (isk) {
            getTopMiddleTitle().setText("单身K歌榜");
            findViewById(R.id.ll_c).setBackgroundResource(R.drawable.kk_bg);

            setStatusBarColor(R.color.k_bg_color);
            changeTopTitleColor(0);
        } else {
            getTopMiddleTitle().setText("小视频相亲大会");
            setStatusBarColor(R.color.marry_bg_color);
            changeTopTitleColor(getResources().getColor(R.color.color_ff6f5c)



                    );
            findViewById(R.id.rl_kvideo).setBackgroundColor(Color.parseColor("#ffcfa7"));
        }


        setTopLeftViewListener();
        findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
        getTopRightView().setVisibility(View.VISIBLE);
        getTopRightView().setBackgroundResource(R.drawable.share_icon_threes);
        getTopRightView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the string stored for the current mode at the moment of the tap. If
                // nothing has been stored yet, the button does nothing.
                String shareinfo = VideosActivity.getShareVideoIndex(isk);
                if (!TextUtils.isEmpty(shareinfo)) {
                    InstanceUtils.getInstanceUtils().showShareDialog(VideosActivity.this, getString(R.string.tuijian_friend), shareinfo, 1);
                }
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        // After recreation, the fragment manager restores the fragment already in the container.
        // Reusing it avoids adding a second copy on top.
        if (fm.findFragmentById(R.id.fragment) instanceof VideosFragment) {
            videosFragment = (VideosFragment) fm.findFragmentById(R.id.fragment);
            return;
        }
        videosFragment = new VideosFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the same mode flag through its arguments, which survive recreation.
        bundle.putBoolean("isk", isk);
        videosFragment.setArguments(bundle);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment, videosFragment);
        transaction.commit();
    }

    /**
     * Accepts two reply shapes. When a share key exists, its value is a JSON string whose img,
     * url, content, title and surl fields are renamed to shareimg, shareurl, sharestr, sharetitle
     * and surl. For example, a share value of {"img":"a","url":"b"} gives shareimg a and shareurl
     * b. Otherwise the flat fields are copied, with sharecontent renamed to sharestr, but only
     * when shareurl is non-empty.
     */
    public static String parseShare(JSONObject json) {
        JSONObject ret = new JSONObject();
        if (json.containsKey("share")) {
            String str = json.getString("share");
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObj = JSON.parseObject(str);
                ret.put("shareimg", jsonObj.getString("img"));
                ret.put("shareurl", jsonObj.getString("url"));
                ret.put("sharestr", jsonObj.getString("content"));
                ret.put("sharetitle", jsonObj.getString("title"));
                ret.put("surl", jsonObj.getString("surl"));
            }
        } else {
            String shareurl = json.getString("shareurl");
            if (!TextUtils.isEmpty(shareurl)) {
                ret.put("shareimg", json.getString("shareimg"));
                ret.put("shareurl", shareurl);
                ret.put("sharestr", json.getString("sharecontent"));
                ret.put("sharetitle", json.getString("sharetitle"));
            }
        }
        // Returns an empty string rather than {} when neither shape supplied data, which matches
        // the empty check the share button makes.
        if (ret.isEmpty()) {
            return "";
        }
        return ret.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard after a delay each time the screen returns to the foreground.
        Utils.hideSoftInputDelayed(getWindow().getDecorView());

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
