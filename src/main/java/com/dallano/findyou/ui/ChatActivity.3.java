package com.dallano.findyou.ui;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.greenDao.MessageBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.camera.CameraActivity;
import com.dallano.findyou.control.ChatControl;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.engine.ImageCompressEngine;
import com.dallano.findyou.engine.ImageEngine;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.picfinal.BrowseActivity2;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.chatlistview.ChatListView;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.MoneyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatListView.IXListViewListener {

    public static int pageSize = 20; //加载的聊天记录数目

    private List<ChatBean> user = new ArrayList<ChatBean>();

    private int page = 1;
    public ChatAdapter chatAdapter;
    LinearLayout pb;
    RelativeLayout relativeLayout;

    TextView pb_ll_pb_textview;

    private int localPageSize;

    private ChatActivity.MyHandler handler;

    ButtonToTopDialog buttonTopDialog;

    MoneyDialog dialog;

    public boolean sendResult;//在没拿到服务器的服务器结果的时候,不能进行刷新操作

    public boolean isLocalHaveBean;//表示本地是否有数据

    public int curLvDataState;

    boolean chatRecorderAll;//标识记录是否被删除，若在删除记录时为true

    TextView nullTextView;
    View nullView;
    RelativeLayout buttonClickView;
    public OnLineBean onLineBean;
    private GridView gridViewOther;
    private View emoParent;
    private ViewPager emoViewPager;
    public ChatListView listView;
    public RelativeRecord relativeRecord;
    OpenVideoControl openVideoControl;
    boolean isCanRecord;
    boolean cancelAuthor;
    Dialog alertDialog;
    public String otherUid;
    public boolean onCreate;
    int delType;
    int state;
    private Timer timerAudio;
    private LinearLayout voice_rcd_hint_rcding;

    public void startPM() {
        try {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 刷新或者加载更多方法
     */
    @Override
    public void onRefresh() {

        try {
            if (!sendResult) {
                // State 3 is set in showData when the first page on open is empty after all
                // records were deleted; later pulls only close the header.
                if (curLvDataState == 3) {
                    listView.stopRefresh();
                    listView.loadDataAll();
                } else {
                    // The page number is raised before the load. The catch below resets sendResult
                    // so a failed attempt does not block later pulls.
                    page = page + 1;
                    sendRequest(page, false, true, true);
                }
            }

        } catch (Exception e) {
            sendResult = false;
            listView.stopRefresh();
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void showHongbaoDialog(ChatBean bean, int position) {
        // Type 1 with ctype 4 opens the money dialog. Any other bean is handled as a video tap.
        if (bean.getMessageBean().getType() == 1 && bean.getMessageBean().getCtype() == 4) {
            // Only one money dialog at a time. A second tap while it shows does nothing.
            if (dialog != null && dialog.isShowing()) {
                return;
            } else {
                dialog = new MoneyDialog(ChatActivity.this, R.style.Normal_Dialog, onLineBean.getFace(), new MoneyDialog.OnDialogSelectButtonListener() {
                    @Override
                    public boolean onSelectDialog(int buttonId) {
                        if (buttonId == 1) {
                            //同意视频
                            if (!Utils.isNetworkAvailable(ChatActivity.this)) {
                                MyToast.makeText(ChatActivity.this, getString(R.string.netstate_notavaible)).show();
                            } else {
                                long endtempTime = System.currentTimeMillis();
                                if (pb != null) {
                                    pb_ll_pb_textview.setVisibility(View.GONE);
                                    pb.setVisibility(View.VISIBLE);
                                }
                                updateFriendTop(onLineBean);
                                // The agree request carries the current time together with the
                                // record's last time.
                                RequestMethod.getInstance().videoAgree(ChatActivity.this, otherUid, endtempTime, relativeRecord.getLasttimer());
                            }
                        }
                        return false;
                    }
                });
            }
            dialog.show();
        } else {
            try {
                if (!Utils.isNetworkAvailable(ChatActivity.this)) {
                    MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
                } else {
                    // An unread bean is marked read in memory and in the database before the video
                    // request, and only when the network is up.
                    if (bean.getMessageBean().getIsread() == 0) {
                        // Transcript scrolling is disabled before the read flag changes so that
                        // refreshing one row does not jump the list to the bottom.
                        listViewModeNotScroller();
                        user.get(position).getMessageBean().setIsread(1);
                        chatAdapter.notifyDataSetChanged();
                        DBHelpMessageBean.updateMessageBean(user.get(position).getMessageBean());
                    }
                    clickVideoBtn();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void closeBuuble(long msgId) {
        try {
            MessageBean messageBean = null;
            // Same reason as above: marking a row read must not scroll the list. Only the first
            // bean with the id is updated, and nothing is saved when there is no match.
            listViewModeNotScroller();
            for (ChatBean chatBean : user) {
                if (chatBean.getMessageBean().getMsgid() == msgId) {
                    messageBean = chatBean.getMessageBean();
                    messageBean.setIsread(1);
                    break;
                }
            }
            if (messageBean != null) {
                chatAdapter.notifyDataSetChanged();
                DBHelpMessageBean.updateMessageBean(messageBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void audioFailed(int type) {
        MyLog.d("xiangxiang", "audioFailed type = " + type);
        isCanRecord = false;
        // The head of the message queue is dropped before the error is shown.
        getMessageQueue().poll();
        recodererror(type);
    }

    private void recodererror(int type) {
        try {
            if (voice_rcd_hint_rcding.getVisibility() == View.VISIBLE) {
                voice_rcd_hint_rcding.setVisibility(View.GONE);
            }

            // The timer is cancelled and the recorder stopped and released before the dialog, so a
            // dialog already on screen does not leave recording running.
            if (timerAudio != null) {
                timerAudio.cancel();
            }
            stopRecoder();
            releaseRecoder();
            // At most one error dialog is shown at a time.
            if (alertDialog != null && alertDialog.isShowing())
                return;
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getText(R.string.ti_shi))
                    .setCancelable(false)
                    .setMessage(getString(R.string.audio_error))
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int position) {
                                    alertDialog.dismiss();
                                }
                            })
                    .create();
            alertDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置listview 的选择项在最下方
     *
     * @param position
     */
    public void setSelectionBottom(int position) {

        try {
            if (chatAdapter != null) {
                // Always-scroll mode has to be set before notifying, so the rows just added scroll
                // into view. The count comes from the list's adapter, so headers and footers are
                // included in the last index.
                listViewModeScroller();
                chatAdapter.notifyDataSetChanged();
                listView.setSelection(listView.getAdapter().getCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 处理请求到的列数据 -》非历史记录使用该方法
     *
     * @param list   请求到的第一层聊天项
     * @param header 为true时需要对列表重新排序
     */
    private void addMessage(int type, List<ChatBean> list, boolean header) {

        try {
            MyLog.e("type  "+type);
            if (list != null && list.size() > 0) {
                if (header) {
                    WriteLogToFile.getInstance().writeFile("来了消息到界面上显示,size = "+list.size() + " " + list.get(0).getMessageBean().getContent()+" chatAdapter = "+chatAdapter, "http.txt");
                } else {
                    WriteLogToFile.getInstance().writeFile("发送到界面上显示,size = "+list.get(0).getMessageBean().getContent()+" chatAdapter = "+chatAdapter, "http.txt");
                }
            }
            // The adapter must exist before user grows, otherwise the first batch would have no
            // adapter to show it.
            initAdapter();

            if (list != null && list.size() > 0) {
                //去掉已在列表中的消息
                Iterator<ChatBean> chatBeans = list.iterator();
                // Duplicates are found by equal send time, not message id. Matches are removed
                // from the caller's list in place, so the caller sees only the new beans
                // afterwards.
                while (chatBeans.hasNext()) {
                    ChatBean cur = chatBeans.next();
                    for (ChatBean chatBean : user) {
                        if (cur.getMessageBean().getSendtime() == chatBean.getMessageBean().getSendtime()) {
                            chatBeans.remove();
                            break;
                        }
                    }
                }
                // New beans are appended at the end; only header updates are re-sorted, so sent
                // messages keep their append order.
                if (list.size() > 0) user.addAll(user.size(), list);

                if (header) {
                    //对列表重新排序
                    ChatControl.getInstance().sortList(user);
                }
                BaseActivity curActivity = application.getBaseActivity();
                if (curActivity instanceof BrowseActivity2) {
                    ((BrowseActivity2) curActivity).isNew = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置listview 的选择项在最下方
     *
     */
    private void setSelectionBottomAdd() {

        try {
            listViewModeScroller();
            chatAdapter.notifyDataSetChanged();
            listView.setSelection(listView.getAdapter().getCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 设置当listview的item取多的时候，新增item时listview的滑动情况
     */
    private void listViewModeScroller() {
        try {
            if (listView != null) {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listViewModeNormalScroller() {
        try {
            if (listView != null) {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listViewModeNotScroller() {
        try {
            if (listView != null) {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this, onLineBean,
                    user, handler, otherUid);
            listView.setAdapter(chatAdapter);
            listView.setXListViewListener(this);
            // The observer is registered once, together with the adapter. It keeps the footer in
            // step with emptiness and reveals the list as soon as any row appears.
            chatAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    listView.addOrRemoveFooterView(chatAdapter.isEmpty());
                    if (!chatAdapter.isEmpty() && (listView.getVisibility() == View.GONE || nullView.getVisibility() == View.VISIBLE)) {
                        nullView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 请求结果为空时，要清空列表项，显示无聊天记录的图片
     *
     * @param state
     */
    public void updateNullView(int state) {
        this.state = state;

        if (user.size() == 0) {
            // The deleted-records view needs local data, the record-all flag, isnew 0, and must
            // not be the first call after opening. In any other empty case the views are left as
            // they are.
            if (isLocalHaveBean && relativeRecord.getRecordall() && onLineBean.getIsnew() == 0 && !onCreate) {
                //显示已结束界面,删除记录的情况下,且不是刚打开就是onCreate的时候
                listView.setVisibility(View.GONE);
                nullView.setVisibility(View.VISIBLE);
                nullTextView.setText("你已删除全部记录");
                listView.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                chatRecorderAll = true;
            } else if (!relativeRecord.getRecordall() && state == 5) {

                listView.setVisibility(View.GONE);
                nullView.setVisibility(View.VISIBLE);
                nullTextView.setText(getString(R.string.net_not));
                relativeLayout.setVisibility(View.GONE);
                chatRecorderAll = false;
            }
        } else {
            nullView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
            chatRecorderAll = false;
        }
        // This is cleared on every call, so the first-open exception applies to one call only.
        onCreate = false;
    }

    /**
     * 露出listview而不是提示的文字
     */
    public void showListView() {
        nullView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.VISIBLE);
        chatRecorderAll = false;
    }


    /**
     * 请求网络
     *
     * @param page5          第几页
     * @param needNetWork    true需要网络请求，false表示从本地查询
     */
    private void realRequest(int page5, boolean needNetWork) {
        // The progress bar shows only when nothing is listed and not everything is loaded, or when
        // records were deleted and isnew is 1. A missing record always shows it.
        if (page5 == 1) {
            try {
                //首次request
                if (relativeRecord != null) {
                    boolean haveall = relativeRecord.getLoadAll();
                    if (user.size() == 0 && !haveall) {
                        pb.setVisibility(View.VISIBLE);
                        customDir();
                    } else if (relativeRecord.getRecordall() && user.size() == 0 && onLineBean.getIsnew() == 1) {
                        pb.setVisibility(View.VISIBLE);
                        customDir();
                    }
                } else {
                    pb.setVisibility(View.VISIBLE);
                    customDir();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Page 1 is an incremental fetch from the last known time; older pages use the start
            // time instead. Both fall back to 0 when there is no record.
            long endtimer = relativeRecord != null ? relativeRecord.getLasttimer() : 0;

            // This stays true until the result handler clears it, and onRefresh ignores pulls
            // while it is set, so no second page can be requested in parallel.
            sendResult = true;
            MyLog.i("xiangxiang", " 增量 request endtime" + endtimer);
            RequestMethod.getInstance().sendRequest(this, otherUid, page5, endtimer, true, false);

        } else if (needNetWork) {

            sendResult = true;
            long endtimer = relativeRecord != null ? relativeRecord.getStarttimer() : 0;
            MyLog.i("xiangxiang", "全量 request endtime" + endtimer);
            RequestMethod.getInstance().sendHirstyRequest(this, otherUid, page5, endtimer, "0");
        }
    }

    /**
     * 显示当前页的消息列表
     */
    private void showData(List<MessageBean> msgBeans, boolean isscreenButton, boolean isonCreate, int pagee, boolean curHaveData) {
        boolean needNetWork = true;
        if (msgBeans != null && msgBeans.size() > 0) {
            // On first open a short local page (for example 12 rows when pageSize is 20) means the
            // database holds less than a page, so the network is asked too. On later pages a
            // non-empty local page never triggers a network request.
            if ((isonCreate ? (msgBeans.size() != pageSize) : msgBeans.size() == 0)) {
                needNetWork = true;
            } else {
                needNetWork = false;
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < msgBeans.size(); i++) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("chatterid", msgBeans.get(i).getChatterid());
                    object.put("type", msgBeans.get(i).getType());
                    object.put("ctype", msgBeans.get(i).getCtype());
                    object.put("content", msgBeans.get(i).getContent());
                    object.put("msgid", msgBeans.get(i).getMsgid());
                    object.put("atime", msgBeans.get(i).getAtime());
                    object.put("successfull", msgBeans.get(i).getSuccessfull());
                    object.put("sendtime", msgBeans.get(i).getSendtime());
                    object.put("isread", msgBeans.get(i).getIsread());
                    object.put("localpath", msgBeans.get(i).getLocalPath());
                    jsonArray.add(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Local rows are turned into the same JSON shape the server returns, so dealData
            // handles both paths. A bean that throws while being copied is skipped and the others
            // are kept.
            dealData(jsonArray.toJSONString(), true, new JSONObject(), false, null, isscreenButton);
        } else {
            // With no local rows the network flag stays true, so the request below still runs.
            if (pagee == 1 && isonCreate && relativeRecord.getRecordall() && onLineBean.getIsnew() == 0) {
                curLvDataState = 3;
            }
            updateNullView(4);
        }
        if (isonCreate || needNetWork) {
            if (!Utils.isNetworkAvailable(getApplication())) {
                listView.stopRefresh();
                sendResult = false;
                // State 5 shows the no-network text only when nothing is on screen yet. onCreate
                // is set first so updateNullView does not show the deleted-records view.
                if (pagee == 1 && user.size() == 0) {
                    onCreate = true;
                    updateNullView(5);
                }
                MyToast.makeText(ChatActivity.this, getResources().getString(R.string.netstate_notavaible)).show();
            } else {
                // The start time must come from a message the server accepted. If user[0] and
                // user[1] have successfull 0 and user[2] does not, user[2]'s atime is used. If
                // none were accepted, the start time is left unchanged.
                if (curHaveData && user != null && user.size() > 0) {
                    //以第一条发送成功的消息时间作为起始时间
                    if (user.get(0).getMessageBean().getSuccessfull() == 0) {
                        for (int i = 0; i < user.size(); i++) {
                            if (user.get(i).getMessageBean().getSuccessfull() != 0) {
                                relativeRecord.setStarttimer(user.get(i).getMessageBean().getAtime());
                                break;
                            }
                        }
                    } else {
                        relativeRecord.setStarttimer(user.get(0).getMessageBean().getAtime());
                    }
                }
                realRequest(pagee, needNetWork);
            }
        }
    }


    /**
     * 从本地加载聊天记录后再决定是否请求网络
     *
     * @param pages          第几页
     * @param isscreenButton 是否为筛选
     */
    private void sendRequest(final int pages, final boolean isscreenButton, final boolean isonCreate, final boolean onRefresh) {

        page = pages;
        // The local query offset is the number of rows already shown, so each pull continues after
        // the oldest loaded row. The result arrives in a callback, not on return.
        int currentPageSize = user == null ? 0 : user.size();

        DBHelpMessageBean.loadLimitRxjava(currentPageSize, localPageSize, otherUid, new OnDataListener() {
            @Override
            public void onComplete(Object object) {
                List<MessageBean> msgBeans = (List<MessageBean>) object;
                showData(msgBeans, isscreenButton, isonCreate, pages, onRefresh);
            }
        });
    }

    public void sendHirstyRequest() {
        // With delType 1 no history request is sent at all.
        if (delType == 1) {
            return;
        } else {
            long endtimer = relativeRecord.getLasttimer();
            RequestMethod.getInstance().sendHirstyRequest(this, otherUid, page, endtimer, "1");
        }
    }

    /**
     * 自定义语音存储的路径
     */
    private void customDir() {
        try {
            // The directory is created on a background executor to keep disk work off the UI
            // thread.
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {

                    File file = SDCardUtils.getVoiceCacheDir();
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏底部按钮列表
     */
    public void hidenToolBar() {
        try {
            setKeyBoardModelResize(this);
            buttonClickView.setVisibility(View.GONE);
            gridViewOther.setVisibility(View.GONE);
            emoViewPager.setVisibility(View.GONE);
            emoParent.setVisibility(View.GONE);
            // Swipe-back is enabled again once the bottom panels are hidden.
            SwipeBackHelper.setConfigControl(this, true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGridViewOtherClick(int position) {

        if (position == 0) {

            if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
                MyToast.makeText(getApplicationContext(),
                        getText(R.string.sd_error_out)).show();
                return;
            }
            // The gallery and the camera share request code 191.
            PermissionUtils.requestPermissions(this, 191,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            PictureSelector.create(ChatActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(ImageEngine.createGlideEngine())
                                    .setCompressEngine(new ImageCompressEngine())
                                    .setSelectionMode(1)
                                    .isDisplayCamera(false)
                                    .isCameraRotateImage(true)
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .isGif(false)
                                    .isPageStrategy(true, 60, true)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            // 结果回调
                                            if (result != null && result.size() > 0) {

                                                LocalMedia localMedia = result.get(0);
                                                String imgPath = ImageTools.getPickureSelectionPath(localMedia);
                                                sendImageStart(imgPath, localMedia.getWidth(), localMedia.getHeight());
                                            }
                                        }
                                        @Override
                                        public void onCancel() {
                                        }

                                    });
                        }
                        @Override
                        public void onPermissionDenied(String[] deniedPermissions) {

                        }
                    });
        } else if (position == 1) {
            PermissionUtils.requestPermissions(this, 191, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionListener() {


                @Override
                public void onPermissionGranted() {
                    try {
                        // The camera path checks network, then storage, then stops the audio timer
                        // before opening the camera.
                        if (!Utils.isNetworkAvailable(getApplication())) {
                            MyToast.makeText(getApplicationContext(),
                                    getText(R.string.netstate_notavaible)).show();
                            return;
                        } else {
                            try {
                                if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
                                    MyToast.makeText(getApplicationContext(),
                                            getText(R.string.sd_error_out)).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            initAudioTimerCancel();
                            if (Utils.isSdExist()) {
                                CameraActivity.start(ChatActivity.this, true, false, false);
                            } else {
                                MyToast.makeText(getApplicationContext(),
                                        getText(R.string.sd_noexist).toString()).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPermissionDenied(String[] deniedPermissions) {

                }
            });

        } else if (position == 2) {
            //举报
            openVideoControl.requestJuBaoMethod(ChatActivity.this, onLineBean);
        } else if (position == 3) {
            //黑名单
            if (buttonTopDialog != null && buttonTopDialog.isShowing())
                return;
            // Accounts with ugroup 1 get a dialog instead of the delete flow.
            if (onLineBean.getUgroup() == 1) {
                showSystemAccountDialog(getText(R.string.system_account_lahei_ststem).toString());
            } else {
                deleteChat();
            }

        } else if (position == 4) {

            clickVideoBtn();

        } else {
            // Any position above 4 clears the chat content, and only when the network is
            // available.
            if (!Utils.isNetworkAvailable(this)) {
                MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
            } else {
                deleteChatContent();
            }
        }

    }


    public void clickVideoBtn() {
        MyLog.d("xiangxiang", "clickVideoBtn cancelAuthor = " + cancelAuthor);
        // When cancelAuthor is set, the video request is replaced by delete dialog type 2.
        if (cancelAuthor) {
            delDialog(2, getString(R.string.remove_no_issince_relation));
        } else {
            openVideoControl.requestVideoMethod(onLineBean);
        }
    }

}
