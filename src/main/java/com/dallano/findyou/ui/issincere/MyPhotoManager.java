/*
 * Shows the signed-in user's certified face photo with its review status, description and
 * hidden-avatar state, and lets the user replace the photo. On open it draws the AuthorBean cached
 * in the User singleton, then may ask the server for fresh cert info with
 * RequestMethod.getCertInfo; callBackSuccess merges the reply into User, AuthorBean and
 * preferences and redraws through updateView. The picture is fetched with Glide through ImageTools
 * at screen width, sometimes after a smaller preview, and the maxloadSuccess and mimloadSuccess
 * flags decide which bitmap wins. Replacing runs changeFace, then the inherited upFace, then
 * handleSuccess, then CutPhotoActivity, then onActivityResult and updateFaceImage. The doNetWork
 * flag allows only one cert request at a time.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.fragment.MyFragment;
import com.dallano.findyou.interfaces.HandlePhotoCallBack;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.PicViewActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.cut.CutPhotoActivity;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.MoneyPublicDialog;

import java.io.File;
import java.util.Map;

/**
 * Serves as its own click listener, as the network callback for the cert request, and as the photo
 * callback that receives a picked image file.
 */
public class MyPhotoManager extends BaseActivity implements OnClickListener, NetDateCallBack,HandlePhotoCallBack {
    /**
     * Intent extra key; its value is read into frompage and defaults to 0 when absent.
     */
    public static final String FROMPAGE = "frompage";
    /**
     * Preference key for the face-change chance; changeFace treats a stored 0 as a free change and
     * any other value as a paid change.
     */
    public static final String CHANCEFACE = "chanceface";
    int frompage = 0;
    ImageView image_face,shenhe_status_icon,iv_browse;
    TextView shenhe_status;

    /**
     * Source of the face image, which may be a local file path, the server path, or the User face
     * value; set by getPath and updateFaceImage and passed to PicViewActivity on tap.
     */
    String path;
    ProgressBar pb;
    LinearLayout ll_no_person, llPb,ll_browse;
    /**
     * True while a getCertInfo request is in flight. refresh returns at once while it is set, and
     * it is cleared at the end of a successful reply or in updateErrorView.
     */
    boolean doNetWork;
    RelativeLayout rl_photo_desiption;
    TextView my_photo_value_des,tv_browse;
    MoneyPublicDialog dialogCF;

    /**
     * True once cached or server cert data exists; while false, refresh and updateErrorView use
     * the full-screen loading and empty layouts instead of keeping the current picture.
     */
    boolean isLocalHave;
    /**
     * Set after the first successful server reply; from then on updateView skips the
     * low-resolution preview load.
     */
    boolean isNetData;
    /**
     * Writes the server's chance value to app preferences, so the next changeFace call still knows
     * whether a change is free.
     */
    public static void setChanceFace(int value){
        PreferencesUtils.addConfigInfo(MyApplication.getApplication(), CHANCEFACE, value);
    }
    /**
     * Returns 1 when nothing was stored, so the paid-change dialog text is shown until the server
     * sends chance=0.
     */
    public static int getChanceFace(){
        return PreferencesUtils.getValueByKey(MyApplication.getApplication(), CHANCEFACE, 1);
    }


    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Inflates the page layout and hands it to the base activity, which holds the title bar
        // used by setTopMiddleTitle and getTopRightView.
        View view = LayoutInflater.from(this).inflate(R.layout.my_photo_manager, null);
        addContentView(view);

        // Must run before initData, because initData can call updateView and refresh, which use
        // the views found here.
        initView();
        initData();

    }


    private void initView() {
        setTopLeftViewListener();
        ll_no_person = (LinearLayout) findViewById(R.id.ll_no_person);

        image_face=(ImageView) findViewById(R.id.image_face);
        // Sizes the photo as a square with the screen width as both sides, matching the size
        // loadImage requests.
        Point point = DisplayUtil.getScreenMetrics(this);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(point.x, point.x);
        image_face.setLayoutParams(lp);

        shenhe_status_icon=(ImageView) findViewById(R.id.shenhe_status_icon);
        shenhe_status=(TextView) findViewById(R.id.shenhe_status);

        pb = (ProgressBar) findViewById(R.id.progress);
        llPb = (LinearLayout) findViewById(R.id.ll_pb);

        rl_photo_desiption=(RelativeLayout) findViewById(R.id.rl_photo_desiption);
        // Sets background alpha to 120 of 255, so the description strip is partly see-through over
        // the photo.
        rl_photo_desiption.getBackground().setAlpha(120);
        rl_photo_desiption.setOnClickListener(this);
        my_photo_value_des=(TextView) findViewById(R.id.my_photo_value_des);



        ll_browse=(LinearLayout) findViewById(R.id.ll_browse);
        tv_browse=(TextView) findViewById(R.id.tv_browse);
        iv_browse=(ImageView) findViewById(R.id.iv_browse);
        iv_browse.setOnClickListener(this);
    }
    private void initData() {
        try {
            AuthorBean authorBean = User.getInstance().getAuthorBean();
            MyLog.d("xiangxiang", "authorBean = " + authorBean);

            // Two cases follow: with no cached bean, refresh at once with the full loading layout;
            // with a cached bean, draw it first and refresh only under the conditions below.
            frompage = getIntent().getIntExtra(FROMPAGE, 0);
            if (authorBean.isNull()) {
                // Cleared before refresh so refresh shows the full-screen loading layout, because
                // there is no picture to keep on screen.
                isLocalHave = false;
                refresh(true);
            } else {
                updateView(authorBean);
                isLocalHave = true;

                int certFlag = User.getInstance().getCertFlag();
                // Refresh happens only for cert flags 4, 5 and 6, and only when one condition
                // holds: issincere is "1", a pending pao count exists, the bean is under audit
                // (isaudit 1), or the update flag is already set.
                if (certFlag == 4||certFlag==5||certFlag==6) {
                    if ("1".equals(User.getInstance().getIssincere()) || application.getMyPhotoManagerPao() > 0 || authorBean.getIsaudit() == 1 || application.isMyPhotoManagerIsUpdate()) {
                        // Stays true until a successful reply clears it in callBackSuccess, so a
                        // failed refresh is tried again the next time this screen opens.
                        application.setMyPhotoManagerIsUpdate(true);
                        // A pending pao count shows the progress spinner; otherwise the refresh
                        // runs without one.
                        if (application.getMyPhotoManagerPao() > 0) {
                            refresh(true);
                        } else {
                            refresh(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, for example while reading the cached bean, falls back to a full
            // refresh with the spinner.
            e.printStackTrace();
            refresh(true);
        }
    }

    /**
     * Starts the cert-info request unless one is already running; isShowDialog controls only the
     * small spinner, while the full loading layout depends on isLocalHave.
     */
    public void refresh(boolean isShowDialog) {
        if (doNetWork) {
            return;
        }
        if (!isLocalHave) {
            llPb.setVisibility(View.VISIBLE);
            ll_no_person.setVisibility(View.GONE);
        }
        if (isShowDialog) {
            pb.setVisibility(View.VISIBLE);
        }
        doNetWork = true;
        // Passes this as both context and callback; the reply comes back through callBackSuccess,
        // callBackFailed or callBackMiddle.
        RequestMethod.getInstance().getCertInfo(this, this);
    }
    /**
     * Shows the given description, or the default string resource when it is null or empty.
     */
    public void setDescrip(String content){
        if(!TextUtils.isEmpty(content)){
            my_photo_value_des.setText(content);
        }else{
            my_photo_value_des.setText(getString(R.string.face_des_default));
        }
    }

    /**
     * Touch coordinates from the last down and move events, compared in the image touch listener
     * to tell a tap from a drag.
     */
    float laterX=0,laterY=0;
    float previousX=0,previousY=0;




    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a description changed elsewhere is shown again.
        // Any cert flag other than 4, 5 or 6 closes the page.
        int certFlag = User.getInstance().getCertFlag();
        if (certFlag == 4||certFlag==5||certFlag==6) {
            AuthorBean authorBean = User.getInstance().getAuthorBean();
            if(authorBean != null) {
                setDescrip(authorBean.getDescrip());
            }
            application.cancelNotificationPhoto();
        }else {
            MyLog.d("还未提交认证资料");
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any dialog shown through InstanceUtils, so none stays open while the screen is
        // paused.
        InstanceUtils.getInstanceUtils().dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides both progress views when the screen is torn down.
        pb.setVisibility(View.GONE);
        llPb.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_photo_desiption:
                // Editing the description first needs permission check 8. Then, if the saved cdesc
                // flag is 1, the editor opens only when Utils.dateChange accepts the saved
                // cdesctime; otherwise the saved cdescinfo message is shown. Any other cdesc value
                // opens the editor directly.
                if (!DynamicControl.checkCommentPermission(this, 8)) {
                    return;
                }
                if (PreferencesUtils.getValueByKey(this, "cdesc", 0) == 1) {
                    if (Utils.dateChange(PreferencesUtils.getValueByKey(this, "cdesctime", 0L))) {
                        goModifyPhotoDesActivity();
                    } else {
                        showIknowDialog(this, PreferencesUtils.getValueByKey(this, "cdescinfo", ""), null);
                    }
                } else {
                    goModifyPhotoDesActivity();
                }
                break;
            case R.id.image_face:
                // A tap is ignored when the last gesture moved past the drag threshold set in
                // loadImage's touch listener.
                if (!isMove) {
                    // When the full image has not loaded and the sized URL of the User face
                    // contains the current path, that URL goes to the viewer as an extra argument.
                    // Otherwise an empty string is passed.
                    String oldPath = ImageTools.getSizePath(User.getInstance().getFace());
                    if(maxloadSuccess){
                        PicViewActivity.start(this, image_face, "",path, 2);
                    }else{
                        if (oldPath.contains(path)) {
                            PicViewActivity.start(this, image_face, oldPath,path, 2);
                        } else {
                            PicViewActivity.start(this, image_face, "",path, 2);
                        }
                    }
                }
                break;
            // This button is visible only when setTitleStatus shows it, that is for cert flag 5 or
            // 6 with an empty AuthorBean path.
            case R.id.tab_top_right_button:
                changeFace();
                break;
            case R.id.iv_browse:
                MyFragment.changePage(this,"9");
                break;
            default:
                break;
        }
    }

    /**
     * Confirms a face change after three checks: permission 8, a working network, and no confirm
     * dialog already showing.
     */
    private void changeFace() {
        if (!DynamicControl.checkCommentPermission(this, 8)) {
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            MyToast.makeText(MyPhotoManager.this, getString(R.string.netstate_notavaible)).show();
            return;
        }
        if (dialogCF != null && dialogCF.isShowing()) {
            return;
        }
        // Captured as final so the dialog listener sees the value read when the dialog was built.
        final int changeface = getChanceFace();
        // Both strings are pipe-separated. sb holds the message as three segments with an empty
        // middle one, and content holds the cancel label, a pipe, then the confirm label. The free
        // case and the paid case differ only in text.
        StringBuffer sb = new StringBuffer();
        StringBuffer content = new StringBuffer();
        if (changeface == 0) {
            sb.append("每月可以免费更换头像一次");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("(多次更换需支付1像豆/次)");
            content.append(getString(R.string.falses));
            content.append("|");
            content.append("免费更换");
        } else {
            sb.append("更换头像需支付1像豆");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("(更换成功后计费)");
            content.append(getString(R.string.falses));
            content.append("|");
            content.append("更换");
        }

        dialogCF = new MoneyPublicDialog(this, R.style.Normal_Dialog, content.toString(), sb.toString(), new MoneyPublicDialog.OnDialogSelectButtonListener() {
            @Override
            public boolean onSelectDialog(int model) {
                // Dismisses first on either button. Model 1 is the confirm button: a free change
                // goes straight to upFace, and a paid change first needs at least 1 bean.
                dialogCF.dismiss();
                if (model == 1) {
                    if (changeface == 0) {
                        upFace(MyPhotoManager.this, MyPhotoManager.this);
                    } else {
                        // Beans are compared as a number below 1, so a balance such as 0.5 still
                        // opens the recharge prompt. In that prompt, model 0 opens the recharge
                        // screen.
                        if (User.getInstance().getBeans() < 1) {
                            String[] content = new String[]{getText(R.string.insert_beans).toString(), getText(R.string.avchat_cancels).toString()};
                            String hint = getText(R.string.doudou_number).toString() + "，无法更换头像！";
                            InstanceUtils.getInstanceUtils().showButtomDialog(MyPhotoManager.this, hint, content, new ButtonToTopDialog.OnDialogSelectButtonListener() {
                                @Override
                                public boolean onSelectDialog(int model) {
                                    if (model == 0) {
                                        goRechargeActivity(MyPhotoManager.this);
                                    }
                                    return false;
                                }
                            });

                        } else {
                            upFace(MyPhotoManager.this, MyPhotoManager.this);
                        }
                    }
                }
                return false;
            }
        });
        dialogCF.show();
        // Set after show, so tapping outside cannot dismiss the confirmation.
        dialogCF.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult ----------");
        // The check is on the result code 130, which the cropper must return along with "path" and
        // "result" extras. The data intent is read without a null check.
        if (resultCode == 130) {
            String path = data.getStringExtra("path");
            String result = data.getStringExtra("result");
            updateFaceImage(new File(path), result);
        } else {
            // Every other result goes to the inherited onPhotoResult with this as the
            // HandlePhotoCallBack.
            onPhotoResult(this, requestCode, resultCode, data);
        }
    }
    @Override
    public void handleSuccess(File file) {
        // Sends the picked file to the cropper in type 2. The same 130 is used as the request code
        // that onActivityResult looks for in resultCode.
        Intent intent = new Intent(this, CutPhotoActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("type", 2);
        startActivityForResult(intent, 130);
    }

    /**
     * Applies a finished crop. The result JSON carries myface and path. The local file becomes the
     * displayed path, and the User face changes only when myface is non-empty. The bean stores
     * both local and server paths before it is saved, and the status is redrawn. Any exception is
     * only printed.
     */
    public void updateFaceImage(File file,String result){
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            String myface = jsonObject.getString("myface");
            String facePath = jsonObject.getString("path");
            this.path = file.getAbsolutePath();
            // Resets the drag flag and restores the tap listener, so the new picture can be opened
            // at once without waiting for the load callback.
            isMove = false;
            image_face.setOnClickListener(this);
            if (!TextUtils.isEmpty(myface)) {
                User.getInstance().setFace(myface);
            }
            AuthorBean authorBean = User.getInstance().getAuthorBean();
            authorBean.setLocalPath(path);
            authorBean.setPath(facePath);
            loadImage(path);
            User.getInstance().setAuthorBean(authorBean);
            // Runs after the server path is stored, so with cert flag 5 or 6 and a non-empty path
            // the status switches to verify_four and the upload button hides.
            updateFaceStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBackSuccess(String url, JSONObject jsonObject, Map<String, String> headers, boolean encrypt, BaseBean baseBean, Object... extra) {
        super.callBackSuccess(url, jsonObject, headers, encrypt, baseBean, extra);
        //检验信息返回
        if (url.contains(Uris.ACTION_CERTINFO)) {
            try {
                pb.setVisibility(View.GONE);
                llPb.setVisibility(View.GONE);

                // An errcode of 0 is success; any other value, or any exception while parsing,
                // leads to updateErrorView.
                if (baseBean.getErrcode() == 0) {
                    isNetData = true;
                    // Clears the flag that makes initData force a refresh.
                    application.setMyPhotoManagerIsUpdate(false);
                    int certFlag = User.getInstance().getCertFlag();
                    // A cert flag outside 4 to 6 sends the user to another page and finishes this
                    // one, but the reply is still parsed below.
                    if (certFlag != 4&&certFlag!=5&&certFlag!=6) {
                        goMyPhotoManagerOrAuthorActivity();
                        finish();
                    }
                    JSONObject jsonData = jsonObject.getJSONObject("certinfo");

                    AuthorBean authorBean = User.getInstance().getAuthorBean();
                    isLocalHave = true;

                    int isaudit = jsonData.getIntValue("isaudit");
                    String cid = jsonData.getString(UserBean.CID);
                    String age = jsonData.getString(UserBean.AGE);
                    String sex = jsonData.getString(UserBean.SEX);

                    // Spaces are stripped before the face value is compared with the stored one.
                    String myface = jsonData.getString("myface").replaceAll(" ", "");
                    // Copies cid, age and sex from the reply into the serialized UserBean in
                    // preferences and saves it back.
                    UserBean userbean = (UserBean) PreferencesUtils.getSerializationObject(MyApplication.getMyApplication().getApplicationContext(), UserBean.class);
                    userbean.setCid(cid);
                    userbean.setAge(age);
                    userbean.setSex(sex);
                    PreferencesUtils.saveSerializeObject(getApplicationContext(), userbean);
                    User.getInstance().setSex(sex);
                    // When the face changed on the server, the local path is cleared, so getPath
                    // falls back to the server path instead of an old local file.
                    if (!User.getInstance().getFace().equals(myface)) {
                        User.getInstance().setFace(myface);
                        MainActivity.NetworkUpdate();
                        authorBean.setLocalPath("");
                    }
                    // Resets the pending count, so later visits no longer force a refresh with a
                    // spinner.
                    application.setMyPhotoManagerPao(0);
                    String facePath = jsonData.getString("path");
                    System.out.println("path = " + facePath);
                    String descrip = jsonData.getString("descrip");
                    // browse is read from the top-level object, not from the certinfo block.
                    int browse=jsonObject.getIntValue("browse");
                    authorBean.setPath(facePath);
                    authorBean.setDescrip(descrip);
                    authorBean.setIsaudit(isaudit);
                    authorBean.setBrowse(browse);
                    User.getInstance().setAuthorBean(authorBean);


                    updateView(authorBean);

                    // up_flag 1 reports a failed face change; its text is under "certInfo" with a
                    // capital I, a different key from the "certinfo" block.
                    if (jsonObject.containsKey("up_flag")) {
                        if (jsonObject.getIntValue("up_flag") == 1) {
                            changeFaceFailDialog(jsonObject.getString("certInfo"));
                        }
                    }
                    if (jsonObject.containsKey("rinfo")) {
                        String rinfo = jsonObject.getString("rinfo");
                        User.getInstance().setRinfo(rinfo);
                    }
                    //设置可修改相相简描述
                    if (jsonObject.containsKey("cdesc")) {
                        // These values drive the description-edit gate in onClick and the
                        // free-change check in changeFace.
                        PreferencesUtils.addConfigInfo(this, "cdesc", jsonObject.getIntValue("cdesc"));
                    }
                    if (jsonObject.containsKey("cdescinfo")) {
                        PreferencesUtils.addConfigInfo(this, "cdescinfo", jsonObject.getString("cdescinfo"));
                    }
                    if (jsonObject.containsKey("chance")) {
                        setChanceFace(jsonObject.getIntValue("chance"));
                    }

                    if (jsonObject.containsKey("beans")) {
                        float beans = jsonObject.getFloat("beans");
                        User.getInstance().setBeans(beans);
                    }
                    //判断token，如果被顶，需要重新登录
                    if (jsonObject.containsKey(User.TOKEN)) {
                        // A missing local token defaults to "0". Any difference from the server
                        // token logs the user out, stores the new token, and then calls
                        // checkAVLogin.
                        String localToken = PreferencesUtils.getValueByKey(MyApplication.getApplication(), User.TOKEN, "0");
                        String netToken = jsonObject.getString(User.TOKEN);
                        if (!netToken.equals(localToken)) {
                            MyApplication.getMyApplication().unlogin();
                            PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), User.TOKEN, netToken);
                            checkAVLogin();
                        }
                    }
                    // Cleared only after the whole reply is applied; if an exception stops it
                    // earlier, updateErrorView clears it instead.
                    doNetWork = false;
                } else {
                    updateErrorView();
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateErrorView();
            }
        }
    }

    /**
     * Picks the title from issincere. The upload button in the top right is shown and styled only
     * for cert flag 5 or 6 while the AuthorBean has no server path.
     */
    private void setTitleStatus() {
        try {
            if ("1".equals(User.getInstance().getIssincere())) {
                setTopMiddleTitle(getResources().getString(R.string.my_card_photo));
            } else {
                setTopMiddleTitle(getResources().getString(R.string.get_author_title));
            }

            if ((User.getInstance().getCertFlag()==5||User.getInstance().getCertFlag()==6) && TextUtils.isEmpty(User.getInstance().getAuthorBean().getPath())) {
                getTopRightView().setVisibility(View.VISIBLE);
                getTopRightView().setBackgroundResource(R.drawable.save_btn_selector);
                getTopRightView().setTextColor(getResources().getColor(R.color.blue));
                getTopRightView().setTextSize(15);
                getTopRightView().setText(getResources().getString(R.string.upload_change_face));
                getTopRightView().setOnClickListener(this);
            } else {
                getTopRightView().setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        }

    }
    /**
     * Hides the status icon, description strip and browse row first, then shows them again only
     * where needed. Flag 4 sets verify_two. Flags 5 and 6 with a path set verify_four. Flags 5 and
     * 6 without a path set verify_one and show all three. Any other flag leaves the text
     * unchanged. It ends with setTitleStatus so the upload button matches.
     */
    public void updateFaceStatus(){
        try {
            shenhe_status_icon.setVisibility(View.GONE);
            rl_photo_desiption.setVisibility(View.GONE);
            ll_browse.setVisibility(View.GONE);

            int certFlag = User.getInstance().getCertFlag();

            if (4 == certFlag) {
                shenhe_status.setText(getResources().getString(R.string.verify_two));
            } else if (5 == certFlag||6 ==certFlag) {
                if (!TextUtils.isEmpty(User.getInstance().getAuthorBean().getPath())) {
                    shenhe_status.setText(getResources().getString(R.string.verify_four));
                } else {
                    shenhe_status.setText(getResources().getString(R.string.verify_one));
                    shenhe_status_icon.setVisibility(View.VISIBLE);
                    rl_photo_desiption.setVisibility(View.VISIBLE);
                    setDescrip(User.getInstance().getAuthorBean().getDescrip());
                    ll_browse.setVisibility(View.VISIBLE);
                    showBrower();
                }
            }
            setTitleStatus();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    private void showBrower() {
        // A hidden value of 0 shows the link text and icon, and tapping the text opens page "9".
        // Any other value shows the hidden-state text and icon, and no listener is set here.
        if (User.getInstance().getHidden()==0) {
            tv_browse.setText("头像设置隐身请点击 >");
            tv_browse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyFragment.changePage(MyPhotoManager.this,"9");
                }
            });
            iv_browse.setBackgroundResource(R.drawable.browse_icon);
        } else {
            tv_browse.setText("你的头像隐身中");
            iv_browse.setBackgroundResource(R.drawable.my_gone_icon_two);
        }

    }

    private void changeFaceFailDialog(String content) {
        try {
            // The click handler is empty, so the button only closes the dialog, if the shared
            // helper does that.
            showIknowDialogTwo(this, content, new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears doNetWork so a new request can start, and hides the progress views. If a picture is
     * already shown it stays as is. Otherwise the empty layout appears, the upload button hides,
     * and tapping the layout retries refresh(true) when the network is up.
     */
    private void updateErrorView() {
        try {
            doNetWork = false;
            pb.setVisibility(View.GONE);
            llPb.setVisibility(View.GONE);
            if (isLocalHave) {
            } else {
                ll_no_person.setVisibility(View.VISIBLE);
                getTopRightView().setVisibility(View.GONE);

                ll_no_person.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.isNetworkAvailable(MyPhotoManager.this)) {
                            MyToast.makeText(MyPhotoManager.this, getString(R.string.netstate_notavaible)).show();
                            return;
                        } else {
                            refresh(true);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Picks the image source in this order: the local path if the file exists and is non-empty,
     * then the AuthorBean server path, then the User face. For example, a zero-byte local file is
     * skipped and the server path is used. It also writes the choice to the path field.
     */
    private String getPath(AuthorBean authorBean) {
        path = authorBean.getLocalPath();
        MyLog.d("xiangxiang", "LocalPath = " + path);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists() || file.length() == 0) {
                path = "";
                MyLog.d("xiangxiang", "path = null");
            }
        }
        if(TextUtils.isEmpty(path)){
            path=authorBean.getPath();
        }
        if(TextUtils.isEmpty(path)){
            path=User.getInstance().getFace();
        }
        return path;
    }

    public void updateView(AuthorBean authorBean) {
        try {

            // Hides both the empty layout and the loading layout, because a bean is about to be
            // drawn.
            ll_no_person.setVisibility(View.GONE);
            llPb.setVisibility(View.GONE);
            updateFaceStatus();
            path=getPath(authorBean);
            // With no source at all, a silent refresh is started; loadImage below still runs with
            // the empty path.
            if (TextUtils.isEmpty(path)) {
                refresh(false);
            }

            // A preview is used only when issincere is "1", the path is a network path, and no
            // server reply has arrived yet. It loads the sized User face image first and shows it
            // only if the full image has not already landed.
            if ("1".equals(User.getInstance().getIssincere()) && !TextUtils.isEmpty(path) && (!isNetData && ImageUtils.isNetPath(path))) {
                try {
                    String oldPath = User.getInstance().getFace();
                    oldPath = ImageTools.getSizePath(oldPath);
                    if(!TextUtils.isEmpty(oldPath)) {
                        ImageTools.displayImagePreload(oldPath, new ImageTools.ImageLoaderListener() {
                            @Override
                            public void onLoadStart(String url, View view) {
                            }

                            @Override
                            public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                MyLog.d("xiangxiang", "face80 load succcess maxloadSuccess = " + maxloadSuccess + " bitmap = " + resource);
                                if (!maxloadSuccess) {
                                    image_face.setImageBitmap(resource);
                                    pb.setVisibility(View.GONE);
                                    mimloadSuccess = true;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadImage(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * maxloadSuccess is set when the full-size image is shown, mimloadSuccess when the preview is
     * shown, and isMove when the last touch counted as a drag.
     */
    boolean maxloadSuccess;
    boolean mimloadSuccess;
    boolean isMove;
    /**
     * Requests the image as a square of screen width by screen width. On failure, the error
     * picture is drawn only if neither image is shown, and tapping retries the same path when the
     * network is up.
     */
    private void loadImage(final String path) {
        MyLog.d("xiangxiang", "loadImage path = " + path);
        Point point = DisplayUtil.getScreenMetrics(this);
        ImageTools.displayImagePreload(ImageTools.getSizePath(path,point.x,point.x), new ImageTools.ImageLoaderListener() {

            @Override
            public void onLoadStart(String url, View view) {

            }

            @Override
            public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                pb.setVisibility(View.GONE);
                if (!maxloadSuccess&&!mimloadSuccess) {
                    image_face.setImageResource(R.drawable.err_fail_pic);
                }
                // Turns off focus on the image view after a failed load.
                image_face.setFocusable(false);

                image_face.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.isNetworkAvailable(MyPhotoManager.this)) {
                                    pb.setVisibility(View.VISIBLE);
                                    loadImage(path);
                                } else {
                                    MyToast.makeText(MyPhotoManager.this,getString(R.string.netstate_notavaible)).show();
                                }
                            }
                        });
            }

            @Override
            public void onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                MyLog.d("xiangxiang", "max load succcess bitmap = " + resource);
                // Marks the full-size image as shown, which stops a late preview from replacing
                // it. It also sets this activity as the tap handler, which opens the viewer.
                image_face.setImageBitmap(resource);
                maxloadSuccess = true;
                pb.setVisibility(View.GONE);
                image_face.setOnClickListener(MyPhotoManager.this);

                image_face.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The listener returns false, so taps still reach onClick. A move of more
                        // than 30 px across or 60 px down counts as a drag. For example, a down at
                        // (100,100) and a move to (120,170) gives dy 70, which sets isMove, so the
                        // tap is ignored.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            previousX = event.getX();
                            previousY = event.getY();
                            isMove = false;
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            laterX = event.getX();
                            laterY = event.getY();
                            if (Math.abs(laterX - previousX) > 30 || Math.abs(laterY - previousY) > 60) {
                                isMove = true;
                            }

                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        }
                        return false;
                    }
                });
            }

        });
    }

    @Override
    public void callBackFailed(String url, Exception e, Map<String, String> headers, boolean encrypt, Object... extra) {
        super.callBackFailed(url, e, headers, encrypt, extra);
        updateErrorView();
    }

    @Override
    public void callBackMiddle(String url, JSONObject jsonObject, int errorCode, Map<String, String> headers, boolean encrypt, Object... extra) {
        super.callBackMiddle(url, jsonObject, errorCode, headers, encrypt, extra);
        updateErrorView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the main screen on the current tab and finishes this one, and the key is
        // still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goMainActivity(MyApplication.getMyApplication().getCurrentTab());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
