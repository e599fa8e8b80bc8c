/*
 * Runs a daily sign-in and cash-out screen. On creation it requests the sign-in info, and the
 * reply either shows a pulsing sign-in button or shows the user's place, amount and cash-out
 * lines, and it also builds the share data. Sign-in and cash-out clicks pass through showAdv: its
 * callback sends the sign-in request, or starts a cash-out that needs a stored openid and logs in
 * first when none is stored. Every server reply comes back through the NetDateCallBack methods,
 * which close the loading dialog and then branch on the action constant. The share button's scale
 * loop and the share text's one-second background swap run until onDestroy stops them.
 */
package com.dallano.findyou.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.control.AVChatSoundPlayer;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.control.WXLoginImpl;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.zrq.spanbuilder.Spans;

import java.util.Map;

/**
 * Passed as the NetDateCallBack to every RequestMethod call it makes, so replies for sign info,
 * sign-in and cash-out all land in the callBack methods below.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener, NetDateCallBack {

    public  static void start(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        context.startActivity(intent);
    }

    View llContent;
    View buttonRight;
    View tvSignin;

    View tvSignRuleMiddle;
    View tvSignRuleBottom;

    TextView tvTiXian;
    TextView tvShare;
    TextView tvSignTime;
    TextView tvSignNum;

    TextView tvSignRule;

    TextView tvTiXianOne;
    TextView tvTiXianTwo;
    TextView tvTiXianThree;

    TextView tvSignTodayMoney;

    View ivSignImageTop;

    /**
     * Share payload built by setShare from a successful sign-info reply; it stays null until then,
     * and both share clicks do nothing while it is null.
     */
    JSONObject share;

    /**
     * SignInRewardVideoListener writes these two flags and calls showAD on rewardVideoAD when a
     * video is cached.
     */
    boolean onADLoad;
    boolean onVideoComplete;
    RewardVideoAD rewardVideoAD;

    /**
     * Flipped on each setTvShareAnim run; it picks which of the two share backgrounds is applied
     * next.
     */
    boolean isStyle;
    /**
     * setTvShareAnim reposts this runnable each time it runs, so a single post starts an endless
     * blink; onDestroy removes it from tvShare's queue.
     */
    Runnable shareRun=new Runnable() {
        @Override
        public void run() {
            setTvShareAnim();
        }
    };
    /**
     * Title passed to the share dialog; setShare fills it from "shareb" or from a default string
     * resource.
     */
    String shareTitle="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(this).inflate(R.layout.signin_activity, null);
        addContentView(content);
        initView();
    }

    /**
     * Binds the views and click listeners and sizes the ID icon for the screen type. It then shows
     * the loading dialog and sends the sign-info request; the reply drives updateView and
     * setShare.
     */
    private void initView() {
        setTopLeftViewListener();
        setTopMiddleTitle("抢喜钱，上像像！");
        buttonRight=getTopRightView();
        buttonRight.setVisibility(View.VISIBLE);
        buttonRight.setBackgroundResource(R.drawable.share_icon_two);
        ImageView ivSignIdIcon=(ImageView)findViewById(R.id.iv_sign_id_icon);
        llContent=findViewById(R.id.ll_content);
        tvSignin=findViewById(R.id.iv_qiandao);
        tvTiXian=(TextView)findViewById(R.id.tv_tixian);
        tvShare=(TextView)findViewById(R.id.tv_share);
        tvSignTime=(TextView)findViewById(R.id.tv_sign_time);
        tvSignNum=(TextView)findViewById(R.id.tv_sign_num);
        tvSignRule=(TextView)findViewById(R.id.tv_sign_rule);
        tvSignRuleMiddle=findViewById(R.id.tv_sign_rule_middle);
        tvSignRuleBottom=findViewById(R.id.tv_sign_rule_bottom);
        tvTiXianOne=(TextView)findViewById(R.id.tv_tixian_one);
        tvTiXianTwo=(TextView)findViewById(R.id.tv_tixian_two);
        tvTiXianThree=(TextView)findViewById(R.id.tv_tixian_three);
        tvSignTodayMoney=(TextView)findViewById(R.id.tv_sign_today_money);
        ivSignImageTop=findViewById(R.id.iv_sign_image_top);
        buttonRight.setOnClickListener(this);
        tvSignin.setOnClickListener(this);
        tvTiXian.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)ivSignIdIcon.getLayoutParams();
        LinearLayout.LayoutParams params1=(LinearLayout.LayoutParams)tvSignRule.getLayoutParams();
        // On a full-screen display the icon is 100dp tall and both extra rule views are shown;
        // otherwise it is 70dp, and only the middle rule view is hidden while the bottom one keeps
        // its layout default.
        if (DisplayUtil.isFullScreen(this)){
            params.height= DisplayUtil.dip2px(this,100f);
            tvSignRuleMiddle.setVisibility(View.VISIBLE);
            tvSignRuleBottom.setVisibility(View.VISIBLE);
        }else{
            params.height= DisplayUtil.dip2px(this,70f);
            tvSignRuleMiddle.setVisibility(View.GONE);
        }

        ivSignIdIcon.setLayoutParams(params);
        // The loading dialog stays up until one of the callBack methods dismisses it.
        DialogTools.showViewWhite(this);
        RequestMethod.getInstance().getSignInfo(this);
        setShareAnim();
    }

    /**
     * Restarts the same animation from its own end listener, so the sign-in button pulses in a
     * loop; the clearAnimation flag lets cancleAnim end that loop.
     */
    private void setAnim(){
        final Animation scaleAnimation =AnimationUtils.loadAnimation(this,R.anim.scale_max_small);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!clearAnimation)
                    tvSignin.startAnimation(scaleAnimation);
            }
        });
        tvSignin.startAnimation(scaleAnimation);
    }

    /**
     * Each call swaps tvShare between two background drawables and schedules itself again one
     * second later through shareRun, so one full blink cycle takes two seconds.
     */
    private void setTvShareAnim(){
        if(isStyle){
            tvShare.setBackground(getResources().getDrawable(R.drawable.share_shape));
        }else{
            tvShare.setBackground(getResources().getDrawable(R.drawable.share_shape_red));
        }
        isStyle=!isStyle;
        // Skips the repost once the activity is destroyed; onDestroy also removes any post still
        // pending.
        if(!isDestroyed())
        tvShare.postDelayed(shareRun,1000);
    }

    /**
     * Starts two loops together: the share button's scale animation, which restarts from its own
     * end listener, and the first delayed post of shareRun for the tvShare blink.
     */
    private void setShareAnim(){
        final Animation scaleAnimation =AnimationUtils.loadAnimation(this,R.anim.scale_max_small);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This loop ends once the activity is destroyed and onDestroy clears the animation.
                if(!isDestroyed())
                    buttonRight.startAnimation(scaleAnimation);
            }
        });
        buttonRight.startAnimation(scaleAnimation);
        tvShare.postDelayed(shareRun,1000);
    }

    /**
     * Set by cancleAnim and never cleared. Once it is true, setAnim's end listener stops
     * restarting the pulse, so a later setAnim call plays only one pass.
     */
    boolean clearAnimation;
    private void cancleAnim(){
        clearAnimation=true;
        tvSignin.clearAnimation();
    }

    /**
     * Stops all three repeating effects: the share-button scale loop, the pending shareRun post
     * and the sign-in pulse.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        buttonRight.clearAnimation();
        tvShare.removeCallbacks(shareRun);
        cancleAnim();
    }

    /**
     * Sign-in and cash-out clicks go through showAdv. Both callbacks then require
     * DynamicControl.checkCommentPermission with 10 to pass before any network work starts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_qiandao:
                showAdv(true, new ADLoadInterface() {
                    @Override
                    public void onLoadFinish() {
                        isSignVideoShow=true;
                        if(DynamicControl.checkCommentPermission(SignInActivity.this, 10)) {
                            DialogTools.showViewWhite(SignInActivity.this);
                            // The reply arrives in callBackSuccess under QIANDAO_ACTION.
                            RequestMethod.getInstance().qianDao(SignInActivity.this);
                        }
                    }
                });
                break;
            case R.id.tv_tixian:
                showAdv(false, new ADLoadInterface() {
                    @Override
                    public void onLoadFinish() {
                        isTiXianVidwoShow=true;
                        if(DynamicControl.checkCommentPermission(SignInActivity.this, 10))
                            checkStatus();
                    }
                });
                break;
            // Both share entry points open the same dialog with the payload and title from
            // setShare.
            case R.id.tab_top_right_button://share
                if(share!=null)
                InstanceUtils.getInstanceUtils().showShareDialog(this,shareTitle,share.toJSONString(),0);
                break;
            case R.id.tv_share:
                if(share!=null)
                    InstanceUtils.getInstanceUtils().showShareDialog(this,shareTitle,share.toJSONString(),0);
                break;

        }
    }

    /**
     * Gate for cash-out. It stops with a toast if the WeChat app is missing or there is no
     * network. It then either cashes out with the stored openid or, when none is stored, starts a
     * login instead; getOpenId finishes that path by saving the login data and calling tiXian.
     */
    private void checkStatus(){
        if(!WXLoginImpl.getInstance().getIwxApi().isWXAppInstalled()){
            MyToast.makeText(MyApplication.getApplication(), MyApplication.getApplication().getString(R.string.no_install_weixin_two)).show();
            WXLoginImpl.getInstance().clearData();
            return;
        }
        if(!Utils.isNetworkAvailable(this)) {
            MyToast.makeText(this, getResources().getString(R.string.netstate_notavaible)).show();
            return;
        }
        String openid= (String)PreferencesUtils.getValueByKey(MyApplication.getApplication(), "openid", "");
        if(TextUtils.isEmpty(openid)) {
            // getOpenId's callbacks dismiss the dialog shown here.
            DialogTools.showViewWhite(this);
            WXLoginImpl.getInstance().login();
        }else
            tiXian();

    }

    /**
     * Disables the cash-out button until a PHONECASHING_ACTION callback re-enables it, so repeated
     * taps can't send duplicate requests. The openid is encrypted through JNCryptorUtils, and a
     * newly generated random value is sent in RSA-encrypted form as keyJM.
     */
    public void tiXian(){
        tvTiXian.setClickable(false);
        DialogTools.showViewText(this,"正在提现中...");
        String openid= (String)PreferencesUtils.getValueByKey(MyApplication.getApplication(), "openid", "");
        String key=RsaUtils.getInstance().createRandom();
        String keyJM=RsaUtils.getInstance().createRsaSecret(getApplicationContext(), key);
        openid=JNCryptorUtils.getInstance().encryptData(openid, getApplicationContext());
        RequestMethod.getInstance().tiXian(this, openid, keyJM);
    }

    /**
     * Exchanges the given string for login data. On success it closes the loading dialog and, if
     * saveData accepts the data, cashes out at once; on failure it closes the dialog and shows a
     * timeout toast.
     */
    public void getOpenId(String str){
        WXLoginImpl.getInstance().getOpenId(str,new WXLoginImpl.WxLoginResultInterface() {
            @Override
            public void loginSuccess(JSONObject data) {
                DialogTools.dimssView();
                if(WXLoginImpl.getInstance().saveData(data)) {
                    tiXian();
                }
            }

            @Override
            public void loginFail() {
                DialogTools.dimssView();
                MyToast.makeText(SignInActivity.this, getString(R.string.timeout)).show();
            }
        });
    }

    boolean isSignVideoShow;
    boolean isTiXianVidwoShow;
    /**
     * Calls the callback straight away on the calling thread, so the sign-in and cash-out actions
     * run directly from the click.
     */
    public void showAdv(boolean isSign,final ADLoadInterface adLoadInterface){
        adLoadInterface.onLoadFinish();
    }

    /**
     * Reads "phonebill" as "|"-separated fields: "0" in the first field selects the unsigned
     * layout; any other value goes into tvSignNum, and the second field goes into
     * tvSignTodayMoney. For example, "12|0.58" shows 12 and 0.58 in red 24-size text. A value
     * without "|" works only when it is "0", because the other branch reads str[1].
     */
    private void updateView(JSONObject response){
        String[] str=response.getString("phonebill").split("\\|");
        tvTiXian.setVisibility(View.VISIBLE);
        tvShare.setVisibility(View.VISIBLE);
        if("0".equals(str[0])){
            llContent.setVisibility(View.GONE);
            tvSignin.setVisibility(View.VISIBLE);
            tvSignTodayMoney.setVisibility(View.GONE);
            tvTiXianOne.setVisibility(View.GONE);
            tvTiXianTwo.setVisibility(View.GONE);
            tvTiXianThree.setVisibility(View.GONE);
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)ivSignImageTop.getLayoutParams();
            // The heights 80 here and 30 in cashingView are raw pixels, not dp; the params object
            // is changed in place without a call to setLayoutParams.
            params.height=80;
            setAnim();
        }else{
            llContent.setVisibility(View.VISIBLE);
            tvSignin.setVisibility(View.GONE);
            tvSignTodayMoney.setVisibility(View.VISIBLE);
            String money=str[1];
            tvSignNum.setText(Spans.builder().text("你是今日第")
                    .text(str[0],24, getResources().getColor(R.color.red))
                    .text("位").build());
            // "mdate" is optional; when it is absent, tvSignTime keeps whatever text it had.
            if(response.containsKey("mdate")){
                String mdate=response.getString("mdate");
                tvSignTime.setText(mdate);
            }

            tvSignTodayMoney.setText(Spans.builder().text("恭喜你抢到")
                    .text(money,24, getResources().getColor(R.color.red))
                    .text("元").build());
            cashingView(response);
        }
        // The rule text is HTML, rendered through Html.fromHtml; it is applied in both branches
        // whenever the key is present.
        if(response.containsKey("billrule")){
            String billrule=response.getString("billrule");
            tvSignRule.setText(Html.fromHtml(billrule));
        }
    }

    /**
     * Splits "billadd" on "|" into up to three lines and needs at least two fields. With exactly
     * two, the third view becomes visible but keeps its earlier text; "a|b|c" fills all three.
     */
    private void cashingView(JSONObject response){
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)ivSignImageTop.getLayoutParams();
        params.height=30;
        String[] tixian=response.getString("billadd").split("\\|");
        tvTiXianOne.setVisibility(View.VISIBLE);
        tvTiXianTwo.setVisibility(View.VISIBLE);
        tvTiXianThree.setVisibility(View.VISIBLE);
        tvTiXianOne.setText(tixian[0]);
        tvTiXianTwo.setText(tixian[1]);
        if(tixian.length>2)
        tvTiXianThree.setText(tixian[2]);
    }

    /**
     * Cancels the sign-in pulse before redrawing, so the signed-in branch of updateView replaces
     * the button, and then plays the money sound.
     */
    private void qianDaoSuccess(JSONObject response){

        cancleAnim();
        updateView(response);
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.MONEY);
    }

    /**
     * A cash-out reply carries only the new "billadd" lines, so only they are redrawn.
     */
    private void cashingSuccess(JSONObject response){
        cashingView(response);
    }

    /**
     * Branches on the action. For all three actions, an errcode of 0 means success and any other
     * code shows errinfo in a dialog; for cash-out, code 5 also calls WXLoginImpl.clearData first.
     */
    @Override
    public void callBackSuccess(String action, JSONObject response, Map<String, String> postParams, boolean isHeadRequest, BaseBean bean, Object... obj) {
        super.callBackSuccess(action, response, postParams, isHeadRequest, bean, obj);
        // Dismissed before branching, so every reply, error codes included, closes the loading
        // dialog.
        DialogTools.dimssView();
        if(Uris.SIGNINFO_ACTION.equals(action)) {
            if (bean.getErrcode() == 0) {
                updateView(response);
                setShare(response);
            }else{
                showIknowDialog(this,bean.getErrinfo(),null);
            }
        } else if(Uris.QIANDAO_ACTION.equals(action)) {
            if (bean.getErrcode() == 0) {
                qianDaoSuccess(response);
            }else{
                showIknowDialog(this,bean.getErrinfo(),null);
            }
        } else if(Uris.PHONECASHING_ACTION.equals(action)){
            // Re-enabled for any code, undoing the disable done in tiXian.
            tvTiXian.setClickable(true);
            if(bean.getErrcode()==0){
                cashingSuccess(response);
                showIknowDialog(this,bean.getErrinfo(),null);
                setContextColor(getResources().getColor(R.color.red));
            }else if(bean.getErrcode()==5){
                WXLoginImpl.getInstance().clearData();
                showIknowDialog(this,bean.getErrinfo(),null);
            }else{
                showIknowDialog(this,bean.getErrinfo(),null);
            }
        }
    }

    /**
     * Copies the four share fields into a new payload, renaming "sharecontent" to "sharestr" and
     * fixing "shareapp" at 0; the field is replaced only after the payload and title are both
     * ready.
     */
    private void setShare(JSONObject response) {
        JSONObject shareJson = new JSONObject();
        String shareimg = response.getString("shareimg");
        String shareurl = response.getString("shareurl");
        String sharecontent = response.getString("sharecontent");
        String sharetitle = response.getString("sharetitle");
        shareJson.put("shareimg",shareimg);
        shareJson.put("shareurl",shareurl);
        shareJson.put("sharestr",sharecontent);
        shareJson.put("sharetitle",sharetitle);
        shareJson.put("shareapp",0);
        if(response.containsKey("shareb")) {
            shareTitle = response.getString("shareb");
        }else{
            shareTitle=getString(R.string.tuijian_friend);
        }
        share=shareJson;
    }

    /**
     * Only closes the dialog and re-enables cash-out, so a failed sign-info or sign-in request
     * leaves the screen as it was.
     */
    @Override
    public void callBackFailed(String action, Exception exception, Map<String, String> postParams, boolean isHeadRequest, Object... obj) {
        super.callBackFailed(action, exception, postParams, isHeadRequest, obj);
        DialogTools.dimssView();
        if(Uris.PHONECASHING_ACTION.equals(action)){
            tvTiXian.setClickable(true);
        }
    }

    /**
     * Handled like a failure: it closes the dialog and, for cash-out, re-enables the button.
     */
    @Override
    public void callBackMiddle(String action, JSONObject t, int progress, Map<String, String> postParams, boolean isHeadRequest, Object... obj) {
        super.callBackMiddle(action, t, progress, postParams, isHeadRequest, obj);
        DialogTools.dimssView();
        if(Uris.PHONECASHING_ACTION.equals(action)){
            tvTiXian.setClickable(true);
        }
    }

    /**
     * Callback run after the ad step. showAdv invokes it, and SignInRewardVideoListener calls it
     * on video completion and on ad close.
     */
    interface ADLoadInterface{
        void onLoadFinish();
    }
}
