/*
 * Gates and starts one-to-one video calls from a hosting screen, and owns the popups around them:
 * a fee confirmation, an add-friend prompt, a report dialog, a top-up prompt and a small centred
 * status popup. requestVideoMethod (reached directly or through clickVideoBtn) stores the target
 * OnLineBean in the shared bean field, checks account type, live state and network, shows the fee
 * dialog, and on confirm asks the server for a video index with this object as the callback.
 * callBackSuccess then switches on the reply's errcode to open the call screen after permission
 * checks, ask for a top-up, refresh chat data or show relation notices. destory closes every
 * dialog and clears the activity, after which the three callbacks return at once.
 */
package com.dallano.findyou.control;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.LiveRoomActivity;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.ChatCallBackBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.WaitBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.avchat.activity.AVChatActivity;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.fragment.DatingFragment;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.ui.DynamicOtherActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.findyou.widget.dialog.JuBaoDialog;
import com.dallano.findyou.widget.dialog.LayoutDialog;
import com.dallano.findyou.widget.dialog.MoneyPublicDialog;

import java.util.Map;

/**
 * Implements NetDateCallBack so replies to the video-index request come back here; each callback
 * first forwards to the hosting activity, then acts only when the action contains the video-index
 * action.
 */
public class OpenVideoControl implements NetDateCallBack {
    BaseActivity baseActivity;
    JuBaoDialog juBaoDialog;
    MoneyPublicDialog dialog;
    ButtonToTopDialog moneyDialog;
    PopupWindow popupWindow;
    TextView popupText;
    ProgressBar PbBlack;
    /**
     * Becomes true when showWindowSuccess(2) runs and is cleared in clickVideoBtn when the target
     * uid changes, so a second tap on "add" for the same person re-shows the success popup instead
     * of sending another friend request.
     */
    public boolean isAddSuccess;
    /**
     * Inflated once in initPopupWindow; popupText and PbBlack both live inside it, and
     * showWindowLoading and showWindowSuccess switch between them.
     */
    View toastView = null;
    /**
     * The three VIDEO_* keys hold text shown in the normal fee dialog; the AGORA_* keys below hold
     * the same kind of text for the dating flow.
     */
    public static final String VIDEO_FEE = "video_fee";
    public static final String VIDEO_MEMO = "video_memo";
    public static final String VIDEO_BEAN = "video_bean";
    LayoutDialog layoutDialog;
    /**
     * Target of the latest request; callBackSuccess reads it when the reply arrives, so a newer
     * request made before that reply replaces the user the reply is applied to.
     */
    OnLineBean bean;
    public static final String AGORA_VIDEO_FEE = "agora_video_fee";
    public static final String AGORA_VIDEO_MEMO = "agora_video_memo";
    public static final String AGORA_VIDEO_BEAN = "agora_video_bean";

    /**
     * Builds the popup right away, so the activity must already be able to inflate layouts and
     * report screen metrics when this is constructed.
     */
    public OpenVideoControl(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        initPopupWindow();
    }

    /**
     * Stores the target before any check, then stops early for a system account, an open live room
     * or a live dating fragment, or no network; only after all of these pass is the fee dialog
     * shown.
     */
    public void requestVideoMethod(final OnLineBean bean) {
        this.bean = bean;
        // Only ChatActivity and OtherPersonPhoto show a message for a system account; any other
        // host returns without feedback.
        if (bean.getUgroup() == 1) {
            if (baseActivity instanceof ChatActivity) {
                ((ChatActivity) baseActivity).showSystemAccountDialog(baseActivity.getText(R.string.system_account_shipin_ststem).toString());
            } else  if (baseActivity instanceof OtherPersonPhoto) {
                MyToast.makeText(baseActivity,
                        baseActivity.getText(R.string.system_account_shipin_ststem).toString()).show();
            }
            return;
        }

        // A non-null result means a LiveRoomActivity is still on the stack, and a call is refused
        // while one is open.
        Object aactivity = StaticMethodUtils.getActivityFromStack(LiveRoomActivity.class.getSimpleName());
        if(aactivity!=null){
            MyToast.makeText(baseActivity,baseActivity.getString(R.string.liveing_call_error)).show();
            return;
        }
        DatingFragment datingFragment = MainActivity.getDatingFragment();
        if(datingFragment!=null && datingFragment.getCurrentLiveStatus()){
            MyToast.makeText(baseActivity,baseActivity.getString(R.string.liveing_call_error)).show();
            return;
        }

        if (!Utils.isNetworkAvailable(baseActivity)) {
            MyToast.makeText(baseActivity,
                    baseActivity.getString(R.string.netstate_notavaible)).show();
        } else {
            // These preference values only fill the dialog text; the balance check in
            // callBackSuccess uses the video_bean price sent back by the server instead.
            String video_bean = PreferencesUtils.getValueByKey(MyApplication.getApplication(), VIDEO_BEAN, "1.2");
            String video_fee = PreferencesUtils.getValueByKey(MyApplication.getApplication(), VIDEO_FEE, "1");
            String video_hint = PreferencesUtils.getValueByKey(MyApplication.getApplication(), VIDEO_MEMO, "");
            StringBuffer sbf = new StringBuffer();
            StringBuffer sbf_btn = new StringBuffer();
            // The message has three pipe-separated parts: fee line, price line with a unit suffix,
            // and memo. With fee "1", price "1.2" and no memo it becomes
            // "<hint3>1<hint2>|<hint1>1.2<unit>|", leaving the third part empty.
            sbf.append(baseActivity.getText(R.string.avchat_hint3).toString() + video_fee + baseActivity.getText(R.string.avchat_hint2).toString()).append("|").append(
                    baseActivity.getText(R.string.avchat_hint1).toString() + video_bean + "像豆").append("|").append(
                    video_hint);
            sbf_btn.append(baseActivity.getText(R.string.avchat_cancels).toString()).append("|").append(baseActivity.getText(R.string.avchat_hujiao).toString());
            // Returns if the fee dialog is already up, so repeated taps do not stack dialogs;
            // showVideoDialog repeats this check.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            showVideoDialog(sbf.toString(),
                    new MoneyPublicDialog.OnDialogSelectButtonListener() {
                        @Override
                        public boolean onSelectDialog(int status) {
                            // Only status 1 starts the request; any other status just ends here,
                            // because showVideoDialog has already dismissed the dialog.
                            if (status == 1) {
                                // The wait view opened here is closed by dimssView in each of the
                                // three callbacks for the video-index action.
                                DialogTools.showView(baseActivity);
                                // The local relation record for the uid supplies its last timer;
                                // when no record exists, lasttime stays 0 and 0 is sent.
                                DBHelpRelativeRecode.queryRelativeRecord("" + bean.getUid(), new OnDataListener() {
                                    @Override
                                    public void onComplete(Object object) {
                                        long lasttime = 0;
                                        RelativeRecord myRelativeRecord = (RelativeRecord) object;
                                        if (myRelativeRecord != null) {
                                            lasttime = myRelativeRecord.getLasttimer();
                                        }
                                        // Passing this as the callback routes the reply into
                                        // callBackSuccess, which reads the bean field set above.
                                        RequestMethod.getInstance().videoIndex(OpenVideoControl.this, "" + bean.getUid(), 0, System.currentTimeMillis(), lasttime);
                                    }
                                });
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Same fee dialog flow without the system-account and live checks, reading the AGORA_* keys.
     * The bean field is not updated, and the reply to sendVideo goes to the caller's
     * netDateCallBack, not to the callbacks in this class.
     */
    public void requestDatingVideoMethod(NetDateCallBack netDateCallBack, WaitBean bean) {
        if (!Utils.isNetworkAvailable(baseActivity)) {
            MyToast.makeText(baseActivity,
                    baseActivity.getString(R.string.netstate_notavaible)).show();
        } else {
            // These keys default to empty, so when none is stored the message reads
            // "<hint3><hint2>|<hint1><unit>|" with blank values.
            String video_bean = PreferencesUtils.getValueByKey(MyApplication.getApplication(), AGORA_VIDEO_BEAN, "");
            String video_fee = PreferencesUtils.getValueByKey(MyApplication.getApplication(), AGORA_VIDEO_FEE, "");
            String video_hint = PreferencesUtils.getValueByKey(MyApplication.getApplication(), AGORA_VIDEO_MEMO, "");
            StringBuffer sbf = new StringBuffer();
            StringBuffer sbf_btn = new StringBuffer();
            sbf.append(baseActivity.getText(R.string.avchat_hint3).toString() + video_fee + baseActivity.getText(R.string.avchat_hint2).toString()).append("|").append(
                    baseActivity.getText(R.string.avchat_hint1).toString() + video_bean + "像豆").append("|").append(
                    video_hint);
            sbf_btn.append(baseActivity.getText(R.string.avchat_cancels).toString()).append("|").append(baseActivity.getText(R.string.avchat_hujiao).toString());
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            showVideoDialog(sbf.toString(),
                    new MoneyPublicDialog.OnDialogSelectButtonListener() {
                        @Override
                        public boolean onSelectDialog(int status) {
                            if (status == 1) {
                                DialogTools.showView(baseActivity);
                                RequestMethod.getInstance().sendVideo(netDateCallBack, bean);
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Wraps the caller's listener so the dialog always closes before the caller sees the status;
     * the buttons are "cancel|call", and nothing is shown while an earlier fee dialog is still
     * visible.
     */
    public void showVideoDialog(String tishi, final MoneyPublicDialog.OnDialogSelectButtonListener listener) {
        StringBuffer sbf_btn = new StringBuffer();
        sbf_btn.append(baseActivity.getText(R.string.avchat_cancels).toString()).append("|").append(baseActivity.getText(R.string.avchat_hujiao).toString());
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new MoneyPublicDialog(baseActivity, R.style.Normal_Dialog,
                sbf_btn.toString(),
                tishi,
                new MoneyPublicDialog.OnDialogSelectButtonListener() {
                    @Override
                    public boolean onSelectDialog(int status) {
                        // Dismissing first makes isShowing false by the time the caller's listener
                        // runs, so the guard above does not block a dialog opened from that
                        // listener.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSelectDialog(status);
                        }
                        return false;
                    }
                }
        );
        dialog.show();
        // An outside tap cannot close it, so the dialog only ends through a button that reports a
        // status.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getIvTitle().setImageResource(R.drawable.tishi_icon_three);
    }

    /**
     * Decides the outcome from the target's flags: a blocked target only gets a notice; a chat
     * partner gets a relation notice or the video request; anyone else gets the add-friend prompt.
     */
    public void clickVideoBtn(final OnLineBean bean) {
        // Checked before ischat, so a blocked target wins even for a chat partner: isvisible 2
        // with ischat 1 shows only this notice.
        if (bean.getIsvisible() == 2) {
            MyToast.makeText(baseActivity.getApplicationContext(),
                    baseActivity.getString(R.string.mobile_pingbi)).show();
            return;
        }
        // For example, ischat 1, issincere 1 and isvisible 0 pass both checks and reach
        // requestVideoMethod; issincere 0 stops first regardless of isvisible.
        if (bean.getIschat() == 1) {
            if (bean.getIssincere() == 0) {
                MyToast.makeText(baseActivity, baseActivity.getString(R.string.remove_no_issince_relation)).show();
            } else if (bean.getIsvisible() == 1) {
                MyToast.makeText(baseActivity, baseActivity.getString(R.string.remove_friend_relation)).show();
            } else {
                OpenVideoControl.this.requestVideoMethod(bean);
            }
        } else {
            // The uids are compared as strings; a first call or a new target clears isAddSuccess,
            // so the friend request is sent again for a different person.
            if (this.bean == null || !String.valueOf(this.bean.getUid()).equals(String.valueOf(bean.getUid()))) {
                isAddSuccess = false;
            }
            this.bean = bean;
            // Only one prompt at a time; the bean field has already been replaced even when this
            // returns.
            if (layoutDialog != null && layoutDialog.isShowing()) return;
            layoutDialog = new LayoutDialog(baseActivity, R.style.Normal_Dialog_CannotCanceled_OnTouchOutside, R.layout.money_public_dialog_layout);
            layoutDialog.show();
            layoutDialog.setCanceledOnTouchOutside(false);
            // Together with the dialog style and the outside-touch setting, this leaves the two
            // buttons as the only way to close the prompt.
            layoutDialog.setCancelable(false);
            ImageView ivTitle = layoutDialog.findViewById(R.id.tv_tishi_title);
            ivTitle.setImageResource(R.drawable.tishi_icon_three);
            // The shared layout has three text views; two are hidden so only content_two shows the
            // fixed line of text set below.
            layoutDialog.findViewById(R.id.money_public_dialog__content).setVisibility(View.GONE);
            layoutDialog.findViewById(R.id.money_public_dialog__content_three).setVisibility(View.GONE);
            TextView contentTwo = layoutDialog.findViewById(R.id.money_public_dialog__content_two);
            contentTwo.setText("像友之间才能视频聊天");
            Button cancel = layoutDialog.findViewById(R.id.money_public_cancelid);
            Button ok = layoutDialog.findViewById(R.id.money_public_trueid);

            ok.setText("加像友");
            cancel.setText(baseActivity.getString(R.string.avchat_cancels));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt closes before the network check, so it goes away whether or not a
                    // request is sent.
                    layoutDialog.dismiss();
                    if (!Utils.isNetworkAvailable(baseActivity)) {
                        MyToast.makeText(baseActivity, baseActivity.getString(R.string.netstate_notavaible)).show();
                    } else {
                        // When a request to this same person was already marked sent, only the
                        // success popup is shown again and no new request is made.
                        if (isAddSuccess) {
                            showWindowSuccess(2);
                        } else {
                            // The spinner popup shown here stays up until showWindowSuccess
                            // switches it to text or dismiss closes it; nothing in this method
                            // hides it.
                            showWindowLoading();

                            RequestMethod.getInstance().toFriend(baseActivity, bean.getUid(), null, bean);

                        }
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutDialog.dismiss();
                }
            });
        }
    }

    /**
     * The null check makes repeat calls do nothing. Screens wider than 720 px get the large
     * layout: 1080 uses toast_layout, while exactly 720 uses toast_layout_small because the test
     * is strictly greater.
     */
    public void initPopupWindow() {
        if (popupWindow == null) {
            Point outSize = DisplayUtil.getScreenMetrics(baseActivity);
            if (outSize.x > 720) {
                toastView = LayoutInflater.from(baseActivity).inflate(
                        R.layout.toast_layout, null);
            } else {
                toastView = LayoutInflater.from(baseActivity).inflate(
                        R.layout.toast_layout_small, null);
            }
            popupText = (TextView) toastView.findViewById(R.id.text);
            PbBlack = (ProgressBar) toastView.findViewById(R.id.progress_black);
            popupWindow = new PopupWindow(toastView,  WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            popupWindow.setAnimationStyle(R.style.popupother_animation);
            // A background drawable is set so the outside-touch setting takes effect and a tap
            // outside can close the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Shows the spinner with the text hidden, centred on the activity's decor view; it has no
     * timeout, and any exception while showing is caught and only printed.
     */
    public void showWindowLoading() {
        try {
            if (popupWindow != null) {
                popupText.setVisibility(View.GONE);
                PbBlack.setVisibility(View.VISIBLE);
                popupWindow.showAtLocation(baseActivity.getWindow()
                        .getDecorView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Status 1 shows the request text in orange at a width-based size, status 2 the friend-request
     * text, and status 3 the video-sent text; any other value keeps the earlier text. The spinner
     * is then hidden and the popup closes itself after 700 ms.
     */
    public void showWindowSuccess(int status) {
        try {
            // The flag is set before the popup check, so status 2 marks the request as sent even
            // when no popup exists.
            if (status == 2) {
                isAddSuccess = true;
            }
            if (popupWindow != null) {
                popupText.setVisibility(View.VISIBLE);
                if (status == 1) {
                    popupText.setText(baseActivity
                            .getString(R.string.request_send_succes_two));
                    popupText.setTextColor(baseActivity.getResources().getColor(R.color.orange_two));
                    Point outSize = DisplayUtil.getScreenMetrics(baseActivity);
                    // Uses the same 720 px threshold as the layout choice: 18sp above it, 17sp
                    // otherwise. Only status 1 sets a size, so statuses 2 and 3 keep whatever size
                    // was last applied.
                    if(outSize.x > 720) {
                        popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    }else {
                        popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                    }
                } else if (status == 2) {
                    popupText
                            .setText(baseActivity.getString(R.string.request_send_succes));
                    popupText.setTextColor(baseActivity.getResources().getColor(R.color.request_send_succes_color));
                } else if(status==3) {
                    popupText.setText("视频请求已发送");
                    popupText.setTextColor(baseActivity.getResources().getColor(R.color.request_send_succes_color));
                }
                PbBlack.setVisibility(View.GONE);
                // When the loading popup is already up, it is reused and only its content changes
                // from spinner to text, with no second showAtLocation on it.
                if (!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(baseActivity.getWindow()
                            .getDecorView(), Gravity.CENTER, 0, 0);
                }
                // Posted on the text view so it runs on the UI thread 700 ms later; the isShowing
                // check keeps it harmless if the popup was closed in the meantime.
                popupText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }, 700);
            } else {
                // With no popup, this path only closes the report dialog if it is open.
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes only the report dialog and the popup; the fee, add-friend and top-up dialogs are left
     * to destory.
     */
    public void dismiss() {
        try {
            if (juBaoDialog != null && juBaoDialog.isShowing()) {
                juBaoDialog.dismiss();
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns if a report dialog is already open. A user target that is a system account gets a
     * message instead of a dialog; otherwise the dialog gets the uid as a string, while a
     * DynamicBean is passed to the dialog whole. The activity argument is used rather than the
     * stored one.
     */
    public void requestJuBaoMethod(BaseActivity activity, Object baseBean) {
        if (juBaoDialog != null && juBaoDialog.isShowing()) {
            return;
        }
        if (baseBean instanceof OnLineBean) {
            OnLineBean datingBean = (OnLineBean) baseBean;
            if (datingBean.getUgroup() == 1) {
                if (activity instanceof ChatActivity) {
                    ((ChatActivity) activity).showSystemAccountDialog(activity.getText(R.string.system_account_jubao_ststem).toString());
                } else if (activity instanceof OtherPersonPhoto){
                    MyToast.makeText(activity,
                            activity.getString(R.string.system_account_jubao_ststem)).show();
                }
                return;
            }
            juBaoDialog = new JuBaoDialog(activity, R.style.Bottom_Dialog, datingBean.getUid() + "");
        } else if (baseBean instanceof DynamicBean) {
            DynamicBean dynamic = (DynamicBean) baseBean;
            juBaoDialog = new JuBaoDialog(activity, R.style.Bottom_Dialog, dynamic);
        }
        juBaoDialog.show();
        juBaoDialog.setCanceledOnTouchOutside(true);
        juBaoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * One top-up prompt at a time; button 0 (the insert-beans entry) opens the recharge screen,
     * and either choice closes the prompt.
     */
    public void gotoMoney(float money) {
        if (moneyDialog != null && moneyDialog.isShowing()) return;
        String[] strings = new String[]{baseActivity.getText(R.string.insert_beans).toString(), baseActivity.getText(R.string.avchat_cancels).toString()};
        moneyDialog = new ButtonToTopDialog(baseActivity, R.style.Bottom_Dialog, strings,
                new ButtonToTopDialog.OnDialogSelectButtonListener() {

                    @Override
                    public boolean onSelectDialog(int status) {
                        if (status == 0) {
                            BaseActivity.goRechargeActivity(baseActivity);
                        }
                        moneyDialog.dismiss();
                        return false;
                    }
                });
        moneyDialog.show();
        if (String.valueOf(money).contains(".0")) {
            moneyDialog
                    .setTitle(
                            baseActivity.getText(R.string.doudou_number).toString()
                                    + baseActivity.getText(R.string.doudou_number1).toString());
        } else {
            moneyDialog
                    .setTitle(
                            baseActivity.getText(R.string.doudou_number).toString()
                                    + baseActivity.getText(R.string.doudou_number1).toString());
        }
    }

    /**
     * The hosting activity always sees the reply first; the rest runs only for the video-index
     * action, and the action is matched with contains rather than equals.
     */
    @Override
    public void callBackSuccess(String action, JSONObject json, Map<String, String> params, boolean simpleJson, BaseBean basebean, Object... obj) {
        if (baseActivity == null) {
            return;
        }
        baseActivity.callBackSuccess(action, json, params, simpleJson, basebean, obj);
        if (action.contains(Uris.VIDEOINDEX_ACTION)) {
            try {
                // Closes the wait view opened when the fee dialog was confirmed, before the
                // errcode is examined.
                DialogTools.dimssView();
                // Codes 0, 2, 6 to 10 have handling below; any other code only closes the wait
                // view. Exceptions anywhere in the switch are caught by the outer catch and
                // printed.
                final int errcode = basebean.getErrcode();
                switch (errcode) {
                    case 0: {
                        float beans = json.getFloat("beans");
                        int next = json.getIntValue("next");
                        String video_bean_pay = json.getString("video_bean");
                        String video_hint = json.getString("video_hint");

                        // The balance from the reply is stored in the User singleton before
                        // deciding, so it is updated even when the user must top up.
                        User.getInstance().setBeans(beans);
                        if (next == 1) {
                            // The server price is parsed as a float; a missing or non-numeric
                            // value throws and ends handling in the outer catch. For example,
                            // beans 1.0 with price "1.2" opens the top-up prompt, while beans 5.0
                            // moves on to the permission request.
                            if (beans < Float.valueOf(video_bean_pay)) {
                                gotoMoney(beans);
                            } else {
                                try {
                                    // Camera and microphone permissions use request code 123. Only
                                    // the granted path moves on: checkAVLoginStatus, then the call screen.
                                    PermissionUtils.requestPermissions(baseActivity, 123, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionUtils.OnPermissionListener() {

                                        @Override
                                        public void onPermissionGranted() {
                                            MyApplication.getMyApplication().checkAVLoginStatus();
                                            // Starts the call screen with the bean field, the
                                            // target of the most recent requestVideoMethod or
                                            // clickVideoBtn.
                                            AVChatActivity.start(baseActivity, bean);
                                        }

                                        @Override
                                        public void onPermissionDenied(String[] deniedPermissions) {
                                            MyToast.makeText(baseActivity, "权限没有打开").show();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // When next is not 1, a reply with a list refreshes chat data. A
                            // ChatActivity host loads it as page 1 without scrolling; other hosts
                            // show the status 3 popup and move the friend to the top.
                            if (json.containsKey("list")) {
                                if (baseActivity instanceof ChatActivity) {
                                    ChatCallBackBean chatCallBackBean = new ChatCallBackBean();
                                    chatCallBackBean.setPage(1);
                                    chatCallBackBean.setIsscrool(false);
                                    chatCallBackBean.setDealPage(false);
                                    ChatActivity activity = ((ChatActivity) baseActivity);
                                    activity.showListView();
                                    activity.dealData(json.getJSONArray("list").toString(), false, json, true, chatCallBackBean, true);
                                    if(baseActivity instanceof ChatActivity){
                                        ChatActivity.updateFriendTop(bean);
                                    }
                                } else {
                                    showWindowSuccess(3);
                                    // The stored friend record is preferred for the top update;
                                    // the bean field is used when no record is stored for that
                                    // uid.
                                    OnLineBean dbbean = DBHelperOnlineBean.loadFriend(bean.getUid());
                                    if(dbbean!=null) {
                                        ChatActivity.updateFriendTop(dbbean);
                                    }else{
                                        ChatActivity.updateFriendTop(bean);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Code 2 closes the current screen and returns to login.
                    case 2:
                        baseActivity.finish();
                        baseActivity.exitLoginActivity();
                        break;
                    // Code 6 uses the remove_friend_relation text and 7 the mobile_pingbi text. In
                    // the chat, main or dynamic screens the notice's button hides the keyboard and
                    // deletes the friend with true; OtherPersonPhoto gets the code to update its
                    // own view; other hosts do nothing.
                    case 6:
                    case 7:
                        if (baseActivity instanceof ChatActivity
                                || baseActivity instanceof MainActivity || baseActivity instanceof DynamicOtherActivity) {
                            String tishi;
                            if (basebean.getErrcode() == 6) {
                                tishi = baseActivity.getString(R.string.remove_friend_relation);
                            } else {
                                tishi = baseActivity.getString(R.string.mobile_pingbi);
                            }
                            baseActivity.showIknowDialog(baseActivity,
                                    tishi, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Utils.hideSoftInputFromWindow(v);
                                            FriendsControl.deleteFriendBean(bean, true);
                                        }
                                    });
                        } else if (baseActivity instanceof OtherPersonPhoto) {
                            ((OtherPersonPhoto) baseActivity).updatePingbiZhuXiaoView(basebean.getErrcode());
                        }
                        break;
                    // Code 8 uses the remove_friend_relation text and 9 the
                    // remove_no_issince_relation text; only 8 deletes the friend, with false.
                    // OtherPersonPhoto shows toasts instead of a dialog.
                    case 8:
                    case 9:
                        if (baseActivity instanceof ChatActivity
                                || baseActivity instanceof MainActivity || baseActivity instanceof DynamicOtherActivity) {
                            String tishi;
                            // errcode is a final local, so the click listener below can read it
                            // when the button is pressed later.
                            if (errcode == 8) {
                                tishi = baseActivity.getString(R.string.remove_friend_relation);
                            } else {
                                tishi = baseActivity.getString(R.string.remove_no_issince_relation);
                            }
                            baseActivity.showIknowDialog(baseActivity,
                                    tishi, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Utils.hideSoftInputFromWindow(v);
                                            if (errcode == 8) {
                                                FriendsControl.deleteFriendBean(bean, false);
                                            }
                                        }
                                    });
                        } else if (baseActivity instanceof OtherPersonPhoto) {
                            if (basebean.getErrcode() == 8) {
                                MyToast.makeText(baseActivity, baseActivity.getString(R.string.remove_friend_relation)).show();
                                FriendsControl.deleteFriendBean(bean, false);
                            } else {
                                MyToast.makeText(baseActivity, baseActivity.getString(R.string.remove_no_issince_relation)).show();
                            }
                        }
                        break;
                    // Code 10 only shows a notice with no click action.
                    case 10:
                        baseActivity.showIknowDialog(baseActivity, baseActivity.getString(R.string.no_send_video_call), null);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On failure the video-index wait view is also closed, so it does not stay up after a failed
     * request.
     */
    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> params, boolean simpleJson, Object... obj) {
        if (baseActivity == null) {
            return;
        }
        baseActivity.callBackFailed(action, e, params, simpleJson, obj);
        if (action.contains(Uris.VIDEOINDEX_ACTION)) {
            DialogTools.dimssView();
        }
    }

    /**
     * A middle or progress reply for the video index closes the wait view too, in the same way as
     * success and failure.
     */
    @Override
    public void callBackMiddle(String action, JSONObject json, int progress, Map<String, String> params, boolean simpleJson, Object... obj) {
        if (baseActivity == null) {
            return;
        }
        baseActivity.callBackMiddle(action, json, progress, params, simpleJson, obj);
        if (action.contains(Uris.VIDEOINDEX_ACTION)) {
            DialogTools.dimssView();
        }
    }

    /**
     * Closes the report dialog, popup, fee, top-up and add-friend dialogs, then drops the
     * references; exceptions during teardown are caught and printed.
     */
    public void destory() {
        try {
            this.dismiss();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (moneyDialog != null && moneyDialog.isShowing()) {
                moneyDialog.dismiss();
            }
            if (layoutDialog != null && layoutDialog.isShowing()) {
                layoutDialog.dismiss();
            }
            // With baseActivity null, all three callbacks return at their first check, so replies
            // that arrive after teardown do not touch the finished activity.
            this.baseActivity = null;
            this.juBaoDialog = null;
            this.moneyDialog = null;
            this.dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
