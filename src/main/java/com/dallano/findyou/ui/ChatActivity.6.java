package com.dallano.findyou.ui;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.ChatCallBackBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.chatlistview.ChatListView;
import com.dallano.findyou.widget.dialog.DialogTools;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatListView.IXListViewListener {
    /**
     * Static, so it is shared by every chat screen and replaced by the server value on each fresh
     * first page.
     */
    public static int pageSize = 20;
    public String otherUid;
    public RelativeRecord relativeRecord;
    public OnLineBean onLineBean;
    public int curLvDataState;
    public boolean isCard;
    public boolean isLocalHaveBean;
    public ChatAdapter chatAdapter;
    public boolean sendResult;
    RelativeLayout buttonClickView;
    LinearLayout relativeLayoutCard;
    LinearLayout pb;
    ImageView xb_shipin;
    boolean cancelAuthor;
    private View card_temp_id;
    private ImageView xb_img;
    private TextView xb_btn;
    private List<ChatBean> user = new ArrayList();
    private GridView gridViewOther;
    private Button textViewAudio;
    private EditText edittextMessage;
    private Button emojBtn;
    private ViewPager emoViewPager;
    private int page = 1;

    LinearLayout linearText;

    private View emoParent;

    public void clickAudioBtn() {
        setSelectionBottom(6);
        initAudioTimerCancel();
        if (gridViewOther.getVisibility() == View.VISIBLE) {
            buttonClickView.setVisibility(View.GONE);
            gridViewOther.setVisibility(View.GONE);
        }

        // Toggle: a visible voice button means switch back to text input; otherwise ask for the
        // microphone and switch to voice.
        if (textViewAudio.getVisibility() == View.VISIBLE) {
            setKeyBoardModelResize(this);
            linearText.setVisibility(View.VISIBLE);
            emojBtn.setVisibility(View.VISIBLE);


            // Send button placement depends on trimmed text; whitespace-only input counts as
            // empty.
            if (TextUtils.isEmpty(edittextMessage.getText().toString().trim())) {
                showSendBtnLeft();
            } else {
                showSendBtnRight();
            }

            textViewAudio.setVisibility(View.GONE);
            edittextMessage.setVisibility(View.VISIBLE);
            edittextMessage.setFocusable(true);
            edittextMessage.setFocusableInTouchMode(true);
            edittextMessage.requestFocus();
            edittextMessage.setCursorVisible(true);

            // Reported after requestFocus so the listener sees the new focus state.
            onFocusChange(edittextMessage.isFocused());

            setImageViewAudioQie();
            changeSmile();

        } else {
            // If permission is denied nothing changes and the screen stays in text mode.
            PermissionUtils.requestPermissions(this, 191, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    linearText.setVisibility(View.GONE);
                    emoParent.setVisibility(View.GONE);
                    SwipeBackHelper.setConfigControl(ChatActivity.this, true);
                    emojBtn.setVisibility(View.GONE);
                    emoViewPager.setVisibility(View.GONE);
                    edittextMessage.setVisibility(View.GONE);

                    onFocusChange(edittextMessage.isFocused());

                    showSendBtnLeft();

                    edittextMessage.setVisibility(View.GONE);
                    textViewAudio.setVisibility(View.VISIBLE);
                    setImageViewAudioQiePress();
                }

                @Override
                public void onPermissionDenied(String[] deniedPermission) {

                }
            });

        }
    }

    private void changeSmile() {
        try {
            // A missing or non-Integer tag throws here and is caught, leaving the button as is.
            // Tag 2 is reset to the smile icon with tag 1.
            if ((Integer) emojBtn.getTag() == 2) {
                setBackground(emojBtn, R.drawable.chatting_smile);
                emojBtn.setTag(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSystemAccountDialog(String message) {
        showIknowDialog(ChatActivity.this, message, null);
    }

    public void updatePingbiZhuXiaoView(int errcode) {
        // Errcode 6 shows the removed-relation text and any other code the blocked text. The
        // friend bean is deleted before the dialog, whose button hides the keyboard and closes the
        // screen.
        String message = (errcode == 6 ? getString(R.string.remove_friend_relation) : getString(R.string.mobile_pingbi));
        FriendsControl.deleteFriendBean(onLineBean, true);
        showIknowDialog(ChatActivity.this, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputFromWindow(edittextMessage);
                finish();
            }
        });
    }

    private void gotoLogin() {
        exitLoginActivity();
        finish();
    }

    @Override
    public void callBackSuccess(String uri, JSONObject jo, Map<String, String> params, boolean justDb, BaseBean result, Object... extend) {
        super.callBackSuccess(uri, jo, params, justDb, result, extend);

        try {
            // The progress view is hidden for every response, whatever its URI or result.
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
            if (uri.equals(Uris.CHATWINDOW_ACTION + otherUid) && xb_btn.getVisibility() == View.GONE) {
                xb_btn.setVisibility(View.VISIBLE);
            }
            if (uri.equals(Uris.CHATWINDOW_ACTION + otherUid) || uri.equals(Uris.HISTORYLIST_ACTION + otherUid)) {
                showListView();
                // Errcode 9 is handled like success, except that it sets cancelAuthor.
                if (result.getErrcode() == 0 || result.getErrcode() == 9) {

                    if (result.getErrcode() == 9) {
                        cancelAuthor = true;
                    } else {
                        cancelAuthor = false;
                    }
                    ChatCallBackBean cb;
                    // Falls back to a default callback bean when extend[0] is of another type, so
                    // cb is not null after this.
                    if (extend[0] instanceof ChatCallBackBean) {
                        cb = (ChatCallBackBean) extend[0];
                    } else {
                        cb = new ChatCallBackBean();
                    }
                    int isOpen = 0;

                    onLineBean.setIschat(1);

                    // Chatter info is only parsed for the first page of a fresh request
                    if (page == 1 && cb != null && !cb.isDealPage()) {
                        // fastjson getIntValue returns 0 when the key is absent, so a reply
                        // without "pagesize" sets the shared static page size to 0.
                        pageSize = jo.getIntValue("pagesize");
                        JSONObject obj = jo.getJSONObject("chatterinfo");
                        onLineBean.setUid(Integer.parseInt(otherUid));
                        onLineBean.setCid(obj.getIntValue("cid"));
                        // -1 means "no comparison". Both values are set only when a local bean
                        // already existed and the server sent a kind, so the status check further
                        // down runs only in that case.
                        int onlineKing = -1;
                        int listKind = -1;
                        // With no local bean, chatterinfo is parsed straight into onLineBean.
                        // Otherwise it is parsed into a separate bean and compared, and a non-zero
                        // isOpen marks a profile change.
                        if (!isLocalHaveBean) {

                            StaticMethodUtils.parseChatterinfo(onLineBean, obj, isLocalHaveBean);

                        }
                        else {


                            // Captured before checkZiLiaoUpdate runs, so this stays the locally
                            // stored kind even if that call changes the bean.
                            onlineKing = onLineBean.getKind();
                            if (obj.containsKey("kind")) {
                                listKind = obj.getIntValue("kind");

                            }
                            OnLineBean dbBean = JSON.parseObject(obj.toString(), OnLineBean.class);
                            dbBean.setIschat(1);
                            isOpen = StaticMethodUtils.checkZiLiaoUpdate(onLineBean, dbBean, true);
                        }
                        // Any ugroup other than 1 shows the video icon.
                        if (onLineBean.getUgroup() != 1) {
                            xb_shipin.setVisibility(View.VISIBLE);
                        }
                        showCardView(this, card_temp_id, onLineBean, 1, xb_btn, relativeLayoutCard, xb_img);
                        isCard = true;

                        if (onlineKing != -1 && listKind != -1) {
                            int action = FriendsControl.checkKingStatus(this, onlineKing, listKind, onLineBean, this);
                            // Action 2 saves the changed friend and updates its blocked state in
                            // the message list, if that list exists.
                            if (action == 2) {
                                DBHelperOnlineBean.updateFriend(onLineBean);
                                MessageFragment messageFragment = MainActivity.getMessageFragment();
                                if (messageFragment != null) {
                                    WriteLogToFile.getInstance().writeFile("  messageFragment is not null", "fblack.txt");
                                    messageFragment.changeBlackStatus(onLineBean);
                                }
                            }
                        }
                    }
                    try {
                        // page is overwritten here from the callback bean, after the chatter-info
                        // check above has already used the old field value; the page == 1 test
                        // below therefore uses the page of the request that just returned.
                        if (extend[0] != null && extend[0] instanceof ChatCallBackBean) {
                            page = ((ChatCallBackBean) extend[0]).getPage();
                        }
                        JSONArray data = jo.getJSONArray("list");
                        if (page == 1) {
                            haveNewChatRecord(jo, isOpen);
                            if (data.size() != 0) {
                                dealData(data.toString(), false, jo, true, (ChatCallBackBean) extend[0], cb.isscreenButton());
                            } else {
                                // The first page is empty, nothing is shown locally, and the
                                // record says everything was fetched, so the list goes to empty
                                // state 3 and the record is saved.
                                if (uri.equals(Uris.CHATWINDOW_ACTION + otherUid) && data.size() == 0 && user.size() == 0 && relativeRecord.getRecordall()) {
                                    curLvDataState = 3;
                                    DBHelpRelativeRecode.updateRelativeRecord(relativeRecord);
                                }
                            }
                            if (chatAdapter != null) {
                                chatAdapter.chatBean = onLineBean;
                                // Redraw only when rows arrived or the profile comparison reported
                                // a change; the adapter always gets the updated bean first.
                                if (data.size() != 0 || isOpen != 0) {
                                    chatAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Only a history page triggered by the bottom button rather than by
                            // scrolling takes the true branch of dealData's fourth argument.
                            if (uri.equals(Uris.HISTORYLIST_ACTION + otherUid) && cb.isscreenButton && !cb.isscrool) {
                                dealData(data.toString(), false, jo, true, (ChatCallBackBean) extend[0], cb.isscreenButton());
                            } else {
                                dealData(data.toString(), false, jo, false, (ChatCallBackBean) extend[0], cb.isscreenButton());
                            }
                            if (uri.equals(Uris.HISTORYLIST_ACTION + otherUid)) {
                                String ad = params.get("add");
                                try {
                                    // "1" in the request's add parameter re-runs the new-record
                                    // check with no profile change; otherwise an empty list in
                                    // state 3 persists the record.
                                    if ("1".equals(ad)) {
                                        haveNewChatRecord(jo, 0);
                                    } else {
                                        if (user.size() == 0) {
                                            if (curLvDataState == 3) {
                                                DBHelpRelativeRecode.updateRelativeRecord(relativeRecord);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        String happy;
                        // The happy value is preloaded and saved only when present and different
                        // from the stored one, so an unchanged value costs no reload.
                        if (jo.containsKey("happy") && !(happy = jo.getString("happy")).equals((String) PreferencesUtils.getValueByKey(this, "happy", ""))) {
                            ImageTools.displayImagePreload(happy);
                            PreferencesUtils.addConfigInfo(this, "happy", happy);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uri.contains(Uris.CHATWINDOW_ACTION)) {
                        String endtime = params.get("endtime");
                        WriteLogToFile.getInstance().writeFile("聊天窗口更新界面完成 nettype " + Utils.getNetwork(MyApplication.getApplication()) + " endtime = " + endtime, "devlog_friend.txt");
                    }
                } else if (result.getErrcode() == 7) {
                    try {
                        JSONObject obj = jo.getJSONObject("chatterinfo");
                        if (obj != null) {

                            StaticMethodUtils.parseChatterinfo(onLineBean, obj, isLocalHaveBean);

                        }
                        onLineBean.setUid(Integer.parseInt(otherUid));
                        showCardView(this, card_temp_id, onLineBean, 1, xb_btn, relativeLayoutCard, xb_img);
                        isCard = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updatePingbiZhuXiaoView(result.getErrcode());
                } else if (result.getErrcode() == 8 || result.getErrcode() == 6) {
                    try {
                        JSONObject obj = jo.getJSONObject("chatterinfo");
                        if (obj != null) {
                            StaticMethodUtils.parseChatterinfo(onLineBean, obj, isLocalHaveBean);

                        }
                        onLineBean.setUid(Integer.parseInt(otherUid));
                        showCardView(this, card_temp_id, onLineBean, 1, xb_btn, relativeLayoutCard, xb_img);
                        isCard = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        delDialog(1, getString(R.string.remove_friend_relation));
                        FriendsControl.deleteFriendBean(onLineBean, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (uri.contains(Uris.SETASTERISK_ACTION)) {
                if (result.getErrcode() == 0 && jo.containsKey("kind")) {
                    int kindd = jo.getIntValue("kind");
                    // Kind 1 means starred, so the button offers to unstar and the star image
                    // shows. atime is stored only in that case.
                    if (kindd == 1) {
                        xb_btn.setText(getString(R.string.set_unasterisk));
                        xb_img.setVisibility(View.VISIBLE);
                    } else {
                        xb_btn.setText(getString(R.string.set_asterisk));
                        xb_img.setVisibility(View.GONE);
                    }
                    onLineBean.setKind(kindd);
                    if (kindd == 1) {
                        long atime = jo.getLongValue("atime");
                        onLineBean.setAtime(atime);
                    }
                    // Saved before the message list is told, so the list reads the new kind.
                    DBHelperOnlineBean.insertOrReplace(onLineBean);

                    MessageFragment messageFragment = MainActivity.getMessageFragment();
                    if (messageFragment != null) {
                        messageFragment.updateAsterisk(onLineBean);
                    }
                } else {
                    if (result.getErrcode() == 8) {
                        if (!TextUtils.isEmpty(otherUid)) {
                            delDialog(1, getString(R.string.remove_friend_relation));
                        }
                        FriendsControl.deleteFriendBean(onLineBean, false);
                    }
                }
            } else if (uri.equals(Uris.VIDEOINDEX_AGREE_ACTION + otherUid)) {
                if (result.getErrcode() == 0) {

                    // A reply carrying a list is treated as a fresh first page, without page
                    // handling, and scrolled to the bottom.
                    if (jo.containsKey("list")) {
                        ChatCallBackBean chatCallBackBean = new ChatCallBackBean();
                        chatCallBackBean.setPage(1);
                        chatCallBackBean.setIsscrool(false);
                        chatCallBackBean.setDealPage(false);
                        dealData(jo.getJSONArray("list").toString(), false, jo, true, chatCallBackBean, true);
                        setSelectionBottom(3);
                    }
                } else if (result.getErrcode() == 2) {
                    // Errcode 2 leaves for the login screen and closes this one.
                    gotoLogin();
                } else if (result.getErrcode() == 6 || result.getErrcode() == 7) {
                    updatePingbiZhuXiaoView(result.getErrcode());
                } else if (result.getErrcode() == 8) {
                    delDialog(1, getString(R.string.remove_friend_relation));
                    FriendsControl.deleteFriendBean(onLineBean, false);

                } else if (result.getErrcode() == 9) {
                    delDialog(2, getString(R.string.remove_no_issince_relation));
                }
            } else if (uri.equals(Uris.DELALL_ACTION)) {
                // The dialog is dismissed and voice playback stopped whatever the result, so
                // nothing keeps playing a deleted message.
                DialogTools.dimssView();
                hidenToolBar();
                if (InstanceUtils.getInstanceUtils().getSpeekPlay() != null) {
                    InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);
                }
                if (result.getErrcode() == 0) {
                    // After deleting all, paging restarts at 1 and stored messages, the relation
                    // record and the new-message flag are all cleared before the empty view is
                    // shown.
                    page = 1;
                    DBHelpMessageBean.delete(otherUid);
                    DBHelpRelativeRecode.updateRelativeRecord(relativeRecord);
                    if (onLineBean.getIsnew() == 1) {
                        onLineBean.setIsnew(0);
                        FriendsControl.changeIsNewStatus(true,onLineBean);
                    }
                    if (user != null && chatAdapter != null) {
                        user.clear();
                        chatAdapter.notifyDataSetChanged();
                    }
                    updateNullView(4);
                } else {
                    MyToast.makeText(getApplicationContext(), "删除失败", 0).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including swallowed exceptions, so sendResult is always reset
            // after a response.
            sendResult = false;
        }
    }
}
