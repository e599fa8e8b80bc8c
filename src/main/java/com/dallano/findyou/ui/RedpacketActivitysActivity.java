/*
 * Shows a red packet campaign screen whose text, share payload and chat target come from one
 * server request. onCreate inflates the layout, shows any hint text cached in preferences, then
 * calls initData, which asks RequestMethod for the content with this activity as the callback. On
 * success for REDINDEX_ACTION, the callback fills the text views, keeps the chat uid, and caches
 * the share JSON and hint text in preferences. The share and claim buttons rely on that cached
 * share info and uid, and request the content again when either is missing. The progress bar and
 * the claim button's clickability are toggled by initData and restored by all three callbacks.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;

import java.util.Map;

public class RedpacketActivitysActivity extends BaseActivity implements View.OnClickListener,NetDateCallBack {
    TextView content_one,content_two,content_three,content_four,content_five,ivLingRedpacket;
    ProgressBar pb;
    String uid="";
    String hinttext;

    /**
     * Taps that Utils.isFastDoubleClick reports as too quick are dropped so a double tap does not
     * launch the screen twice; CLEAR_TOP brings an existing instance forward instead of stacking
     * another.
     */
    public static void startRedpacketActivitysActivity(Activity context){

        if (Utils.isFastDoubleClick()) {
            return;
        }
        Intent intent=new Intent(context,RedpacketActivitysActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        LayoutInflater inflate = LayoutInflater.from(this);
        View view=inflate.inflate(R.layout.redpacket_activitys_layout,null);
        addContentView(view);
        initView();
        initData();
    }

    private void initView() {
        setTopLeftViewListener();
        setTopMiddleTitle(getString(R.string.xx_redpacket_activity));
        Button tab_top_right_button = getTopRightView();
        tab_top_right_button.setVisibility(View.VISIBLE);
        tab_top_right_button.setBackgroundResource(R.drawable.share_icon_two);
        tab_top_right_button.setOnClickListener(this);

        pb = (ProgressBar) this.findViewById(R.id.pb);
        content_one = (TextView) this.findViewById(R.id.content_one);
        content_two = (TextView) this.findViewById(R.id.content_two);
        content_three = (TextView) this.findViewById(R.id.content_three);
        content_four = (TextView) this.findViewById(R.id.content_four);
        content_five = (TextView) this.findViewById(R.id.content_five);
        ivLingRedpacket = (TextView) this.findViewById(R.id.iv_ling_redpacket);
        TextView rule= (TextView) this.findViewById(R.id.tv_activitys_rule);
        ivLingRedpacket.setOnClickListener(this);
        rule.setOnClickListener(this);
        // Showing the cached hint first gives text before the network replies; the empty title
        // leaves content_one to content_four unchanged.
        hinttext= PreferencesUtils.getValueByKey(this,HINTTEXT,"");
        if (!TextUtils.isEmpty(hinttext)) {
            updateView("", hinttext);
        }
    }

    /**
     * Preference key written by callBackSuccess and read back by initView on the next launch.
     */
    public static String HINTTEXT="hinttext";
    public void initData() {

        // The claim button stays unclickable until one of the callbacks re-enables it, so it
        // cannot send a second request while one is pending.
        pb.setVisibility(View.VISIBLE);
        ivLingRedpacket.setClickable(false);
        RequestMethod.getInstance().getRedPacketActivitysContent(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tab_top_right_button:

                // Share info is read from preferences rather than a field, so a payload cached in
                // an earlier session can be shared before this request finishes; with nothing
                // cached the tap re-requests instead.
                String shareinfoactivity = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "shareinfoactivity", "");
                if (TextUtils.isEmpty(shareinfoactivity)){
                    initData();
                }else {
                    InstanceUtils.getInstanceUtils().showShareDialog(this, "把像像红包分享给朋友", shareinfoactivity, 0);
                }

                break;
            case R.id.iv_ling_redpacket:

                // Checks run in order: logged in, then identity verified (issincere "1"), then a
                // known uid; each failure stops the click there.
                if(!User.getInstance().getAutologin()){
                    goLoginActivity();
                    return;
                }
                if(!"1".equals(User.getInstance().getIssincere())){
                    InstanceUtils.getInstanceUtils().showIssincereDialog(this,"身份认证后才能领红包");
                    return;
                }
                // An empty uid means no successful content response yet, so the tap re-requests
                // instead of opening a chat.
                if (TextUtils.isEmpty(uid)){
                    initData();
                }else {
                    goChatActivity(uid);
                }

                break;
            case R.id.tv_activitys_rule:
                goUserAgreeMent(this,7,false,"");
                break;

        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes any dialog InstanceUtils is showing, such as the share or verification dialog,
        // when the screen loses focus.
        InstanceUtils.getInstanceUtils().dismissDialog();
    }

    /**
     * Title "A|B|C" fills content_one to three, "A" fills only content_four, and "A|B" matches no
     * branch so nothing changes; split drops trailing empties, so "A|B|" counts as two. hint must
     * be non-null because replace is called on it; "x|y" shows as two lines.
     */
    public void updateView(String title, String hint) {

        // title holds '|'-separated lines for the content views
        if (!TextUtils.isEmpty(title)) {
            String[] lines = title.split("\\|");
            if (lines.length == 1) {
                content_four.setText(lines[0]);
            } else if (lines.length == 3) {
                content_one.setText(lines[0]);
                content_two.setText(lines[1]);
                content_three.setText(lines[2]);
            } else if (lines.length == 4) {
                content_one.setText(lines[0]);
                content_two.setText(lines[1]);
                content_three.setText(lines[2]);
                content_four.setText(lines[3]);
            }
        }

        content_five.setText(hint.replace("|","\n"));
    }

    @Override
    public void callBackSuccess(String action, JSONObject jObject, Map<String, String> requestParams, boolean flag, BaseBean data, Object... obj) {
        super.callBackSuccess(action, jObject, requestParams, flag, data,obj);
        if (Uris.REDINDEX_ACTION.equals(action)) {
            pb.setVisibility(View.GONE);
            ivLingRedpacket.setClickable(true);
            // Only errcode 0 updates the screen and caches; other codes just clear the progress
            // state above.
            if (data.getErrcode() == 0) {
                String content=jObject.getString("stattext");
                hinttext=jObject.getString("hinttext");
                updateView(content,hinttext);
                uid=jObject.getString("snu");
                String shareinfo=jObject.getString("share");
                PreferencesUtils.addConfigInfo(RedpacketActivitysActivity.this,"shareinfoactivity",shareinfo);
                PreferencesUtils.addConfigInfo(RedpacketActivitysActivity.this,HINTTEXT, hinttext);

                JSONObject shareinfo1= JSON.parseObject(shareinfo);

                // The share JSON's shareimg URL is resized to a 120 by 120 path and preloaded so
                // the share dialog can show it quickly.
                String url=shareinfo1.getString("shareimg");
                url= ImageTools.getSizePath(url,120,120);
                ImageTools.displayImagePreload(url);
            }

        }
    }

    @Override
    public void callBackFailed(String action, Exception exception, Map<String, String> params, boolean flag, Object... obj) {
        // Failure and middle callbacks restore the progress bar and the claim button for every
        // action, so the user can tap again to retry.
        super.callBackFailed(action, exception, params, flag, obj);
        pb.setVisibility(View.GONE);
        ivLingRedpacket.setClickable(true);
    }

    @Override
    public void callBackMiddle(String action, JSONObject jObject,int code, Map<String, String> params, boolean flag, Object... obj) {
        super.callBackMiddle(action, jObject,code, params, flag, obj);
        pb.setVisibility(View.GONE);
        ivLingRedpacket.setClickable(true);
    }
}
