package com.dallano.findyou.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.chatservice.utils.Net;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.adapter.PlateAdapter;
import com.dallano.findyou.adapter.SmiliesAdapter;
import com.dallano.findyou.avchat.activity.AVChatActivity;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AudioMessageBean;
import com.dallano.findyou.bean.AudioUpdateBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.CardPlateBean;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.ChatCallBackBean;
import com.dallano.findyou.bean.ChatInstance;
import com.dallano.findyou.bean.ImageMessageBean;
import com.dallano.findyou.bean.TextMessageBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.MessageBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.camera.CameraActivity;
import com.dallano.findyou.control.ChatControl;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.db.DBHelpChatDraft;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.engine.ImageCompressEngine;
import com.dallano.findyou.engine.ImageEngine;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.ShowProgressUpload;
import com.dallano.findyou.model.TextNormalRequest;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.multimageselect.ImagePagerActivity;
import com.dallano.findyou.picfinal.BrowseActivity2;
import com.dallano.findyou.receiver.ReceiveMessage;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.recorder.speex.encode.SpeexPlayer;
import com.dallano.findyou.recorder.speex.encode.SpeexRecorder;
import com.dallano.findyou.ui.multimageselect.MultiImageSelectorActivity;
import com.dallano.findyou.utils.CamParaUtil;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageCacheUtils;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.chatlistview.ChatListView.IXListViewListener;
import com.dallano.findyou.widget.chatlistview.ChatListView;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog.OnDialogSelectButtonListener;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.findyou.widget.dialog.MoneyDialog;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 聊天界面
 * Chat screen with one other user, whose id comes from the "uid" extra; also takes clicks and list
 * refresh or load-more callbacks.
 */
@SuppressWarnings("deprecation")
public class ChatActivity extends BaseActivity implements
        View.OnClickListener, ChatListView.IXListViewListener {

    private View chat_parent;
    /**
     * Input method service fetched in init; immView uses it to toggle the keyboard on or to hide
     * it from the message box's window.
     */
    private InputMethodManager imm;
    @SuppressWarnings("unused")
    private TextView sc_img1;
    /**用于表示音频的图片控件***/
    private ImageView volume;
    /**
     * Per-second task built fresh by initAudioTimer for each recording; initAudioTimerCancel
     * cancels it and sets it back to null, so a stale task is never reused for the next press.
     */
    private TimerTask taskAudio;
    /**
     * Timer that runs taskAudio one second after the press and then every second. A cancelled
     * java.util.Timer cannot be scheduled again, which is why initAudioTimer creates a new one on
     * every press.
     */
    private Timer timerAudio;
    /**
     * Whole seconds elapsed in the current recording, written by the timer task on every tick from
     * the press and release timestamps.
     */
    private int audioTimerView;
    /**
     * Hint panel shown while a recording is in progress; recodererror and short recordings hide it
     * again.
     */
    private LinearLayout voice_rcd_hint_rcding;

    private TextView img1;

    /**
     * When this view is visible, the back key finishes the screen straight away, without saving a
     * draft or closing panels first.
     */
    private View black_parent;
    /**
     * Power service fetched anew on each press-to-talk so a screen-bright wake lock can be taken
     * for the recording.
     */
    private PowerManager pm;
    /**
     * Wake lock held from press until releaseRecoder; each press releases any lock still held
     * before acquiring a new one, so at most one is held at a time.
     */
    private PowerManager.WakeLock wl;

    /**
     * Message list; its adapter is only created by initAdapter when the first data or first sent
     * message arrives.
     */
    public ChatListView listView;
    /**
     * Dual-purpose button whose tag holds its mode: tag 1 shows the more icon and opens the
     * options grid, tag 2 shows 发送 and sends the typed text. showSendBtnRight and showSendBtnLeft
     * are the only places that switch it.
     */
    private Button buttonSend;
    /**
     * Text box whose tag records the colour state: 1 for normal black text, 2 for red text once
     * the content passes 1200 characters.
     */
    private EditText edittextMessage;

    /**
     * Built by initAdapter over the same user list object, so changing user and then calling
     * notifyDataSetChanged is how every part of this class updates the screen.
     */
    public ChatAdapter chatAdapter;

    /**
     * Cancel-send hint shown when the finger slides more than 50 px above the record button.
     */
    private LinearLayout del_re;
    /**
     * True from a press until releaseRecoder or a recording failure clears it. While true, new
     * presses, the video button and the more button are ignored, and the timer task keeps counting
     * instead of cancelling itself.
     */
    private boolean isAudioOver;
    private View emoParent;
    /**
     * Set when the 60-second limit fires; the release that follows then sends nothing more and
     * resets it to false.
     */
    private boolean longAudio;
    /**
     * Press and release times in milliseconds; (end - start) / 1000 gives whole seconds, so 2999
     * ms counts as 2 seconds and 800 ms as 0.
     */
    private long startVoiceT, endVoiceT;


    /**
     * Set after the 60-second auto-send; releaseRecoder clears it with the other recording flags.
     */
    private boolean isAutoSend;
    // 超过60秒结束录制
    public boolean isAutoAudio;
    /**
     * Recording overlay; the back key hides it first when it is visible, before closing anything
     * else.
     */
    private LinearLayout linearlayoutRecoder;
    /**用于展示按住说话以及松开发送的文本控件**/
    private Button textViewAudio;
    /**
     * Toggle between voice mode and text mode; its background shows which mode the next tap
     * switches to.
     */
    private Button imageViewAudioQie;
    // 表情pager
    private ViewPager emoViewPager;
    //其他选项;
    //拍照或者视频具体点击项
    private GridView gridViewOther;
    /**
     * Tag 1 means the smile icon is shown and the emoji panel is closed or covered by the
     * keyboard; tag 2 means the keyboard icon is shown with the emoji panel active. changeSmile
     * resets it to 1.
     */
    private Button emojBtn;

    /**
     * Card button that toggles the asterisk mark through setAsterisk; its label and xb_img follow
     * the kind returned by the server.
     */
    private TextView xb_btn;
    View smallView;
    /**
     * Header card showing the chatter's profile; its height is the starting y when placing the
     * long-press popup.
     */
    private View card_temp_id;
    /**
     * Empty-state panel shown instead of the list; tapping it either closes the input panels or
     * retries the first page, depending on chatRecorderAll.
     */
    View nullView;
    TextView nullTextView;

    /**
     * Microphone panel shown while recording and hidden while the cancel hint is shown.
     */
    private LinearLayout linearLayoutMobile;


    public final static int MESSAGE = 1;
    public final static int PICTURE = 2;
    public final static int AUDIO = 3;
    public final static int MESSAGE_4 = 4;
    public final static int MESSAGE_5 = 5;
    public final static int MESSAGE_6 = 6;
    public final static int MESSAGE_7 = 7;
    public final static int MESSAGE_8 = 8;
    public final static int MESSAGE_9 = 9;
    public final static int MESSAGE_10 = 10;
    public final static int MESSAGE_11 = 11;
    public final static int MESSAGE_13 = 13;
    public final static int MESSAGE_14 = 14;
    public final static int MESSAGE_15 = 15;

    /**
     * Milliseconds between level readings taken by mPollTask, so five readings per second go into
     * voiceList.
     */
    private static final int POLL_INTERVAL = 200;

    /**
     * Holds the file name of the recording in progress, which is the press time in ms. A press
     * offers one name; release, cancel, the 60-second auto-send and a silence failure each poll
     * it.
     */
    private ConcurrentLinkedQueue<String> audioQueue = new ConcurrentLinkedQueue<String>();
    // 避免在close后继续显示
    public boolean isShow;
    /**
     * Keyboard state inferred by the layout listener in init from how far the root view's bottom
     * edge moves.
     */
    public boolean isShowInput;
    /**
     * atime of the last message kept from a page in dealData; saveRelativeRecord moves the
     * record's lasttimer forward to it.
     */
    private long lasttimer;
    /**
     * Time of the last accepted press, used to ignore presses that come less than a second apart.
     */
    private long lastTimer;
    private final int LASTFIFTHTIMERS = 55;
    private final int LASTFIRTSTIMER = 56;
    private final int LASTSENCODETIMER = 57;
    private final int LASTTHIRTHTIMER = 58;
    private final int LASTFOURTHTIMER = 59;
    private final int LASTFISTHTIMER = 60;


    /**
     * Intent extra key holding the other user's id; onCreate finishes the screen when it is empty.
     */
    public static final String UID = "uid";

    /**
     * Static, so it is shared by every chat screen; each onCreate resets it to null.
     * Static, so it outlives this activity and is shared by every instance until a download_over
     * match clears it.
     */
    // 自动发语音的bean，为了触发子线程操作
    //准备下载完成自动播放的消息
    public static ChatBean autoSpeexChatBean;
    /**
     * otherUid 是聊天对象的id
     */
    //对方用户id
    public String otherUid;
    private int flag = 1;

    // 信息集合
    private List<ChatBean> user = new ArrayList<ChatBean>();
    /**
     * Scratch list shared by localMessageSendToServer and dealData; both clear it before use and
     * both are synchronized on the activity, so they never fill it at the same time.
     */
    private List<ChatBean> temp = new ArrayList<ChatBean>();

    /**
     * Static, so it is shared by every chat screen and replaced by the server value on each fresh
     * first page.
     */
    //加载的聊天记录数目
    public static int pageSize = 20;
    public static int SENDIMGMAXSIZE = 1;
    /**
     * True only until the first updateNullView call, so the deleted-all-records view is not shown
     * during the very first load; showData sets it again before reporting an offline empty first
     * page.
     */
    public boolean onCreate = false;
    /**
     * Number of rows read from the database for each local page.
     */
    private int localPageSize = 20;
    /**
     * Current page: 1 is the newest page, and each pull-down moves one page further into older
     * history.
     */
    private int page = 1;
    //表示本地是否有数据
    public boolean isLocalHaveBean;
    /**
     * Set while a send is in flight. Cleared after every send callback and set whenever a
     * broadcast arrives while logged out.
     */
    //每次只能请求一个消息 网络访问。
    //发送请求的上锁和解锁
    private boolean sendContentRequest = true;
    // 发送录音
    public boolean sendAudioResult = true;
    public boolean sendImageResult;
    /**
     * Chatter profile. It starts from the local friend table, from the serializable onLineBean
     * extra, or as an empty bean, and server replies fill or update it.
     */
    public OnLineBean onLineBean = null;

    /**
     * True once the card has been shown; until then the more, emoji and voice buttons return at
     * once.
     */
    public boolean isCard;
    private ImageView xb_img;
    ImageView xb_shipin;
    LinearLayout pb;
    TextView pb_ll_pb_textview;
    /**
     * 1 while older history may still exist, 3 once everything is loaded; onRefresh stops the
     * header without a request at 3.
     */
    public int curLvDataState = 1;

    RelativeLayout relativeLayout;
    LinearLayout relativeLayoutCard;
    //标识记录是否被删除，若在删除记录时为true
    boolean chatRecorderAll;
    //其他选项父布局
    //按钮点击栏 拍照或者视频
    RelativeLayout buttonClickView;
    View activityRootView;

    Animation alphaAnimin;
    public RelativeRecord relativeRecord;
    private LinearLayout relatButton;

    LinearLayout linearText;
    LinearLayout chatButtonLl;
    LinearLayout chatEditLl;
    //在没拿到服务器的服务器结果的时候,不能进行刷新操作
    public boolean sendResult;
    /**
     * Static flag set when onCreate replaces an older chat screen. The older screen's onDestroy
     * then leaves the app's chatter id alone, because the new screen has already set it, and
     * clears the flag.
     */
    private static boolean chatOnDestory;

    int screenHeight;
    int keyHeight;
    boolean firstKeyboard;
    boolean isCloase;
    // 正在录音
    public boolean isRecoding;
    /**
     * Set by delDialog; at 1, after the friend-relation-removed dialog, pushed messages are
     * ignored and push-triggered history requests are skipped.
     */
    int delType;
    /**
     * Last state given to updateNullView; reused when a failed send leaves the list empty.
     */
    int state;

    /**
     * Index of the emoji page on screen, set by the pager listener and used by the grid click to
     * choose the matching icon and text arrays.
     */
    public int emojViewPagePosition = 0;
    /**
     * Recorder error dialog; recodererror shows no second one while this one is showing, and the
     * short-recording toast is suppressed while it is up.
     */
    Dialog alertDialog;
    MoneyDialog dialog;
    ButtonToTopDialog buttonTopDialog;

    /**
     * Local broadcast manager used to register and later unregister chatReceiveMessage.
     */
    LocalBroadcastManager localBroadcastManager;
    /**
     * Receiver registered in onCreate and removed in onDestroy.
     */
    ChatReceiveMessage chatReceiveMessage;

    /**
     * 视频播放控制对象
     */
    OpenVideoControl openVideoControl;

    /**
     * Parallel per-page lists for the four emoji pages: views, icon resource arrays, text codes
     * and indicator dots, all indexed by page position.
     */
    List<View> mViewList;
    List<int[]> mViewListIcon;
    List<String[]> mViewListIconPath;
    List<ImageView> mViewListIndicator;

    /**
     * Handler that holds the activity only weakly, so messages still queued after the screen
     * closes find no activity and are dropped.
     */
    private ChatActivity.MyHandler handler = new ChatActivity.MyHandler(this);
    /**
     * Long-press popup offering Delete and, for copyable text, Copy. Layout changes, scroll-driven
     * keyboard closing and the back key dismiss it.
     */
    public PopupWindow popupWindow = null;
    /**
     * Time the popup was last shown. Within 300 ms of that a new long press is refused, and a
     * dismiss is answered by showing the popup again.
     */
    long windowTimer = 0L;
    public boolean isPictureMsg = false;
    /*
     * 声音权限判断入口
     */
    boolean isCanRecord = true;
    // 定义录音类对象
    private SpeexRecorder recorderInstance = null;
    /**
     * 轮询读取音频数值
     */
    // polls the recorder's level and reschedules itself
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            // SpeexRecorder.gdb is a static level written by the recorder thread and read here on
            // the UI thread every POLL_INTERVAL milliseconds.
            double gdb = SpeexRecorder.gdb;
            // A negative level makes isCanRecord false, and the release that follows then sends
            // nothing.
            isCanRecord = updateDisplay(gdb);
            // Reschedules itself until stopRecoder, recordFailed or onDestroy removes the
            // callback.
            handler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };
    /**
     * Last polled level; the timer task runs its silence check only on ticks where this is 0.
     */
    private int voice = 0;
    /**
     * Holds every volume reading of the current recording for the no-permission check.
     */
    //统计无音频
    ArrayList<Integer> voiceList = new ArrayList<Integer>();
    /**
     * Set true when the readings look like the microphone gives no sound.
     */
    //解决没有录音权限的问题
    boolean permission = false;
    /**
     * Set when a chat reply carries errcode 9 and cleared on errcode 0; while set, clickVideoBtn
     * shows a dialog instead of starting a video request.
     */
    boolean cancelAuthor = false;
    /**
     * Messages of the last network page, collected by dealData so saveRelativeRecord can store
     * them.
     */
    List<MessageBean> netReturn = null;

    public OpenVideoControl getOpenVideoControl() {
        return openVideoControl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The dismiss-keyguard flag is added before the content view is set up, so the chat can
        // show over the lock screen.
        startPM();
        super.onCreate(savedInstanceState);
        MyLog.d("xiangxiang","application.getBaseActivity() = " + application.getBaseActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.activity_chat, null);
        addContentView(view);
        try {
            // Users whose issincere is not "1" cannot chat: unless their cert flag is 5 or 6 they
            // are sent to photo or author management, and this screen closes either way.
            String issincere = User.getInstance().getIssincere();
            if (!"1".equals(issincere)) {//非真实用户
                WriteLogToFile.getInstance().writeFile("User.getInstance().getIssincere()  " + User.getInstance().getIssincere(),"error.txt");//非真实用户埋点
                if (User.getInstance().getCertFlag() != 5 &&
                        User.getInstance().getCertFlag() != 6) {
                    goMyPhotoManagerOrAuthorActivity();
                }

                finish();
                return;
            }

            // If a video call screen is in front, this chat does not open. An older chat screen in
            // the stack is flagged so that its own onDestroy keeps the current chatter id.
            BaseActivity baseActivity = application.getBaseActivity();
            if (baseActivity instanceof AVChatActivity) {//视频通话
                for (Activity activity : stack) {
                    if (activity instanceof ChatActivity) {
                        chatOnDestory = true;
                        MyLog.e("tag","===chatOnDestory＝＝＝＝");
                        break;
                    }
                }
                MyLog.e("tag","===finish＝＝＝＝");
                finish();
                return;
            }
            // Only one chat screen is kept: each older ChatActivity in the stack is popped after
            // the chatter id is cleared, and flagged so its onDestroy does not wipe the id set
            // below.
            for (Activity activity : stack) {
                if (activity instanceof ChatActivity) {
                    application.setChatterid("");
                    StaticMethodUtils.popActivity(activity);
                    chatOnDestory = true;
                    continue;
                } else if (activity instanceof PicViewActivity) {
                    // left open
                } else if (activity instanceof BrowseActivity2) {
                    // left open
                }
            }

            baseActivity = application.getBaseActivity();
            // A camera screen still on top is closed so the chat comes to the front.
            if (baseActivity instanceof CameraActivity) {
                CameraActivity cameraActivity = (CameraActivity) baseActivity;
                cameraActivity.finish();
            }
            // Registers this screen in the activity stack that onCreate searches on the next
            // launch and that onDestroy removes it from.
            StaticMethodUtils.pushActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hideTopTitle();
            Bundle bundle = getIntent().getExtras();
            otherUid = bundle.getString(UID);
            if (TextUtils.isEmpty(otherUid)) {
                System.out.println(" otherUid = " + otherUid);
                finish();
            }

            if (application == null) application = MyApplication.getMyApplication();
            // Records which chatter is on screen; onDestroy clears it again unless a newer chat
            // screen has taken over.
            application.setChatterid(otherUid);
            init(view);//初始化界面
            onCreate = true;
            // A local friend row makes isLocalHaveBean true and shows the card at once. Without
            // one, the card comes from the optional serializable extra, or waits for the server's
            // chatterinfo.
            onLineBean = DBHelperOnlineBean.loadFriend(Integer.parseInt(otherUid));
            // Per-chat sync record holding lasttimer, starttimer and the load flags that decide
            // which requests are sent.
            relativeRecord = DBHelpRelativeRecode.queryRelativeRecord(otherUid);
            MyLog.d("xiangxiang","queryUser onLineBean = " +onLineBean + " relativeRecord = " + relativeRecord);
            if (onLineBean != null) {//判断对应人的信息是否存在
                isLocalHaveBean = true;
                showCardView(this, card_temp_id, onLineBean, 1, xb_btn, relativeLayoutCard, xb_img);
                isCard = true;
                // The video button is shown for every user group except 1; group 1 is also refused
                // voice and blacklisting elsewhere in this class.
                if (onLineBean.getUgroup() != 1) {
                    xb_shipin.setVisibility(View.VISIBLE);
                }
            } else {
                xb_btn.setVisibility(View.GONE);
                if (getIntent().getExtras().containsKey("onLineBean") ) {
                    Bundle bundle1 = getIntent().getExtras();
                    onLineBean = (OnLineBean) bundle1.getSerializable("onLineBean");
                    showCardView(this, card_temp_id, onLineBean, 1, xb_btn, relativeLayoutCard, xb_img);
                    if (onLineBean.getUgroup() != 1) {
                        xb_shipin.setVisibility(View.VISIBLE);
                    }
                    isCard = true;
                } else {
                    onLineBean = new OnLineBean();
                }
                isLocalHaveBean = false;
            }
            MyLog.d("xiangxiang","isLocalHaveBean = " + isLocalHaveBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First load: page 1, jump to the bottom, treated as the create load, and no starttimer
        // update beforehand.
        page = 1;

        sendRequest(page, true, true, false);
        registerReceive();
        // Clears any auto-play bean left by an earlier chat screen, since the field is static.
        autoSpeexChatBean = null;

        // Scrolling the list hides the keyboard for the message box.
        onScrollToClose(edittextMessage);//滑动隐藏键盘
        // Draft loading runs after init so the text box exists when the asynchronous read returns.
        initEdit();
    }

    public void notifyDataSetChanged() {
        // Null-checked adapter refresh used by handler code 141 and by resend when the upload had
        // already finished.
        try {
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(View paramView) {
        try {
            openVideoControl = new OpenVideoControl(this);
            // Resize mode lets the list shrink above the keyboard; pan mode is used instead while
            // the option or emoji panel is open.
            ChatActivity.setKeyBoardModelResize(this);
            nullView = (LinearLayout) findViewById(R.id.null_view);
            nullView.setOnClickListener(this);
            nullTextView = (TextView) findViewById(R.id.null_textview);
            findViewById(R.id.tabbar_line_view).setVisibility(View.GONE);
            relativeLayout = (RelativeLayout) findViewById(R.id.chat_button_rl);
            activityRootView = paramView.findViewById(R.id.activity_chat_id);
            linearText = (LinearLayout) findViewById(R.id.edit_linear);
            relativeLayoutCard = (LinearLayout) findViewById(R.id.nickname_temps_relative);
            screenHeight = CamParaUtil.getInstance().getScreenWH(getApplication()).widthPixels;
            hideTabBar();

            // Watches the root view's bottom edge to tell keyboard open from closed and to learn
            // the keyboard height.
            activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Any layout change dismisses the long-press popup, since its position was
                    // measured against the old layout.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    int screenHeight = CamParaUtil.getInstance().getScreenWH(getApplication()).widthPixels;

                    // The threshold is a third of the width in pixels. For a 1080 px width it is
                    // 360, so a bottom edge that shrinks by more than 360 px means the keyboard
                    // opened, and one that grows by as much means it closed.
                    int  marginHeightx = screenHeight / 3;
                    if ((bottom - oldBottom) > marginHeightx) {
                        isShowInput = false;
                    } else if ((oldBottom - bottom) > marginHeightx) {
                        isShowInput = true;
                    }
                    // Each time the keyboard is taken as hidden, the adapter's retryLookPic is
                    // called.
                    if(!isShowInput) {
                        if(chatAdapter != null) {
                            chatAdapter.retryLookPic();
                        }
                    }
                    // Zero bottoms come from the first layout pass and are skipped. When
                    // InstanceUtils reports a new keyboard height, reloadView resizes the panels
                    // to match it.
                    if(oldBottom != 0 && bottom != 0) {
                        if(InstanceUtils.getInstanceUtils().setKeyboardHeight(oldBottom,bottom)) {
                            reloadView();
                        }
                    }
                }
            });
            ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(this);
            card_temp_id = findViewById(R.id.card_temp_id);
            xb_btn = (TextView) card_temp_id.findViewById(R.id.xb_btn);
            xb_btn.setOnClickListener(this);
            xb_shipin = (ImageView) card_temp_id.findViewById(R.id.xb_shipin);
            xb_shipin.setOnClickListener(this);
            emojBtn = (Button) findViewById(R.id.emoj_btn);
            emojBtn.setOnClickListener(this);
            // Emoji button starts in smile mode (tag 1).
            emojBtn.setTag(1);
            xb_img = (ImageView) card_temp_id.findViewById(R.id.xb_img);
            chat_parent = findViewById(R.id.chat_parent);
            black_parent = findViewById(R.id.black_parent);
            nullView = findViewById(R.id.null_view);
            nullTextView = (TextView) findViewById(R.id.null_textview);
            relatButton = (LinearLayout) findViewById(R.id.tab_bar);
                pb = (LinearLayout) findViewById(R.id.ll_pb);
                pb_ll_pb_textview = (TextView) findViewById(R.id.ll_pb_textview);

            listView = (ChatListView) findViewById(R.id.chat_listview);
                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            edittextMessage = (EditText) findViewById(R.id.chat_msg);
            buttonSend = (Button) findViewById(R.id.more_view);
           // Send button starts in more mode (tag 1).
           buttonSend.setTag(1);
            emoParent = findViewById(R.id.rlemo);
            emoViewPager = (ViewPager) findViewById(R.id.chat_viewpage_emou);
            LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicator_view_id);
            mViewList = new ArrayList<>();
            mViewListIndicator = new ArrayList<>();
            mViewListIcon = new ArrayList<>();
            mViewListIconPath = new ArrayList<>();
            int[] iconInts = null;
            String[] iconPaths = null;
            // Builds the four emoji pages. Each gets a grid, an indicator dot with the first one
            // selected, and parallel icon and text arrays taken from ChatSmileParse.
            for (int i = 0; i < 4; i++) {
                View mView = LayoutInflater.from(this).inflate(R.layout.chat_emo_viewpage_item, null);
                GridView mGridView = (GridView) mView.findViewById(R.id.grid_view_emou);
                mViewList.add(mView);
                ImageView indicator = new ImageView(this);
                mViewListIndicator.add(indicator);
                int viewPagerImageSize = (int) getResources().getDimension(R.dimen.indicator_size);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewPagerImageSize, viewPagerImageSize);
                indicator.setLayoutParams(layoutParams);
                layoutParams.setMargins(0, 0, (int) (getResources().getDimension(R.dimen.indicator_size)), 0);
                if (i == 0) {
                    indicator.setBackgroundResource(R.drawable.indicator_dian_select);
                } else {
                    indicator.setBackgroundResource(R.drawable.indicator_dian);
                }
                indicatorLayout.addView(indicator);

                if (i == 0) {
                    iconInts = ChatSmileParse.chatEmoImgPage1;
                    iconPaths = ChatSmileParse.chatEmoPage1Text;
                } else if (i == 1) {
                    iconInts = ChatSmileParse.chatEmoImgPage2;
                    iconPaths = ChatSmileParse.chatEmoPage2Text;
                } else if (i == 2) {
                    iconInts = ChatSmileParse.chatEmoImgPage3;
                    iconPaths = ChatSmileParse.chatEmoPage3Text;
                } else if (i == 3) {
                    // The fourth page holds large stickers, laid out in three columns with 40 dp
                    // between rows and using the MAXSIZE cell size.
                    iconInts = ChatSmileParse.chatEmoImgPage4;
                    iconPaths = ChatSmileParse.chatEmoPage4Text;
                    mGridView.setNumColumns(3);
                    mGridView.setVerticalSpacing(DisplayUtil.dip2px(this, 40.0f));
                }
                mViewListIcon.add(iconInts);
                mViewListIconPath.add(iconPaths);
                List<HashMap<String, Object>> paramList = new ArrayList<>();
                for (int i2 = 0; i2 < iconInts.length; i2++) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("image", iconInts[i2]);
                    paramList.add(hashMap);
                }
                SmiliesAdapter emosAdapters;
                if (i == 3) {
                    emosAdapters = new SmiliesAdapter(getApplicationContext(), iconInts, mGridView, SmiliesAdapter.MAXSIZE);
                } else {
                    emosAdapters = new SmiliesAdapter(getApplicationContext(), iconInts, mGridView, SmiliesAdapter.SMALLSIZE);
                }
                mGridView.setAdapter(emosAdapters);

                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parant, View v, int position, long id) {
                        try {
                            // Position 17 on any page, and position 14 on the third page, act as
                            // delete keys and call deleteEmo instead of inserting anything.
                            if ((position != 17) && !(emojViewPagePosition == 2 && position == 14)) {
                                // Stickers on the last page are sent at once as a text message
                                // whose content is the sticker's text code; the panel then closes
                                // and resize mode returns.
                                if (emojViewPagePosition == 3) {
                                    TextMessageBean bean = new TextMessageBean();
                                    bean.setContent(mViewListIconPath.get(emojViewPagePosition)[position]);
                                    localMessageSendToServer(false, bean);
                                    buttonClickView.setVisibility(View.GONE);
                                    gridViewOther.setVisibility(View.GONE);
                                    emoViewPager.setVisibility(View.GONE);
                                    emoParent.setVisibility(View.GONE);
                                    changeSmile();
                                    ChatActivity.setKeyBoardModelResize(ChatActivity.this);
                                } else {
                                    // Other pages insert the face as a span at the cursor, built
                                    // from the tapped page's icon and text arrays.
                                    SpannableString face = ChatSmileParse.insertFace(ChatActivity.this, position, mViewListIcon.get(emojViewPagePosition), mViewListIconPath.get(emojViewPagePosition));
                                    int index = edittextMessage.getSelectionStart();// 需要插入的位置
                                    edittextMessage.getText().insert(index, face);
                                }
                            } else {
                                deleteEmo(edittextMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            // An offscreen limit of 3 with four pages keeps every page attached, so swiping does
            // not rebuild the grids.
            emoViewPager.setAdapter(new MyPagerAdapter());
            emoViewPager.setCurrentItem(0);
            emoViewPager.setOffscreenPageLimit(3);
            // listening the pageviewpager
            emoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    // Stores the selected page for the grid click handler and moves the selected
                    // dot to it.
                    emojViewPagePosition = arg0;
                    for (int i = 0; i < mViewListIndicator.size(); i++) {
                        if (i == arg0) {
                            mViewListIndicator.get(i).setBackgroundResource(R.drawable.indicator_dian_select);
                        } else {
                            mViewListIndicator.get(i).setBackgroundResource(R.drawable.indicator_dian);
                        }
                    }
                }
            });

            edittextMessage.setOnClickListener(this);
            buttonSend.setOnClickListener(this);
            chatButtonLl = (LinearLayout) findViewById(R.id.chat_button_ll);
            chatEditLl = (LinearLayout) findViewById(R.id.chat_edit_ll);
            edittextMessage.setTag(1);
            edittextMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        MyLog.e("tag", s.toString().length() + "==");
                        int tag = (int) edittextMessage.getTag();
                        // Above 1200 characters the text turns red (tag 2), and the send click
                        // refuses such text. The tag check avoids setting the colour again on
                        // every keystroke.
                        if (s.toString().length() > 1200) {
                            if (tag != 2) {
                                edittextMessage.setTag(2);
                                edittextMessage.setTextColor(getResources().getColor(R.color.red));
                            }
                        } else {
                            if (tag != 1) {
                                edittextMessage.setTag(1);
                                edittextMessage.setTextColor(getResources().getColor(R.color.black));
                            }
                        }
                        // In voice mode the send button keeps its voice icon, so typing does not
                        // swap it.
                        if (textViewAudio.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        // Non-empty text swaps the button to 发送 only when it shows the more icon;
                        // empty text swaps it back only when it shows 发送.
                        int tag2 = (int) buttonSend.getTag();
                        if (!TextUtils.isEmpty(s.toString())) {
                            if (tag2 == 1) {
                                showSendBtnRight();
                            }
                        } else {
                            if (tag2 == 1) {
                                return;
                            }
                            showSendBtnLeft();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }
            });

            imageViewAudioQie = (Button) findViewById(R.id.iv_popup);
            textViewAudio = (Button) findViewById(R.id.start_audio_chat_msg);
            gridViewOther = (GridView) findViewById(R.id.grid_view_max);
            ArrayList<CardPlateBean> plateList = new ArrayList<CardPlateBean>();
            // Six option cells; their index is the position onGridViewOtherClick handles: 0 photo,
            // 1 camera, 2 report, 3 blacklist, 4 video, anything else delete history.
            for (int i = 0; i < 6; i++) {
                CardPlateBean bean = new CardPlateBean();
                if (i == 0) {
                    bean.setRes(R.drawable.chat_button_photo);
                    bean.setValue("照片");
                } else if (i == 1) {
                    bean.setRes(R.drawable.chat_button_camera);
                    bean.setValue("拍照");
                } else if (i == 2) {
                    bean.setRes(R.drawable.chat_black_button);
                    bean.setValue("举报");
                } else if (i == 3) {
                    bean.setRes(R.drawable.chat_button_delete);
                    bean.setValue("拉黑");
                } else if (i == 4) {
                    bean.setRes(R.drawable.chat_avchat_button);
                    bean.setValue("像像视频");
                } else {
                    bean.setRes(R.drawable.delete_chat);
                    bean.setValue("删除记录");
                }
                plateList.add(bean);
            }
            PlateAdapter adapter = new PlateAdapter(this, plateList);
            gridViewOther.setAdapter(adapter);
            linearlayoutRecoder = (LinearLayout) findViewById(R.id.rc_chat_popup);
            volume = (ImageView) findViewById(R.id.volume);
            imageViewAudioQie.setOnClickListener(this);
            textViewAudio.setOnClickListener(this);
            sc_img1 = (TextView) findViewById(R.id.sc_img1);
            del_re = (LinearLayout) findViewById(R.id.del_re);
            voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
            linearLayoutMobile = (LinearLayout) findViewById(R.id.recod_ing_ll);
            img1 = (TextView) findViewById(R.id.img1);
            edittextMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        int emojtag = (int) emojBtn.getTag();
                        // If the emoji panel was active (tag 2), touching the text box restores
                        // the smile icon and opens the keyboard.
                        if (emojtag == 2) {
                            changeSmile();
                            emojBtn.setTag(1);
                            immView(true);
                        }
                        // Text already present switches the button to 发送 at once.
                        if (edittextMessage.getText().toString().trim().length() > 0) {
                            showSendBtnRight();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        edittextMessage.setCursorVisible(true);
                        listViewModeScroller();
                        // Code 140 runs hidenToolBar 200 ms later, after the keyboard has started
                        // to show; removing pending ones first keeps only the latest request.
                        handler.removeMessages(140);
                        handler.sendEmptyMessageDelayed(140, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the EditText handle the touch as usual, so the cursor
                    // and selection still work.
                    return false;
                }
            });
            // Press-to-talk is driven only by SpeakTouchListener's touch events, so click handling
            // is turned off for this button.
            textViewAudio.setOnTouchListener(new SpeakTouchListener());
            textViewAudio.setClickable(false);
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            listView.setOnScrollListener(new ChatListView.OnXScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                            break;
                        // A fling closes the keyboard and both panels; slow drags and idle leave
                        // them as they are.
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            closeSoftInput();
                            hidenToolBar();
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }

                @Override
                public void onXScrolling(View view) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        buttonClickView = (RelativeLayout) findViewById(R.id.gridview_max_idview);
        // Sizes the panels from the keyboard height saved by an earlier session, if there is one.
        reloadView();
    }

    public static void deleteEmo(EditText edit) {
        // Deletes the emoji code just before the cursor, or one character when none matches.
        // Substrings of 4, 5, 3 and 6 characters ending at the cursor are checked against
        // chatEmoText, and the first match in that order is deleted. With a 4-character code
        // ending at index 10, characters 6 to 10 are removed.
        int index = edit.getSelectionStart();
        // Cursor at the start: nothing to delete.
        if (index == 0) {
            return;
        }
        String str = edit.getText().toString();
        // Text shorter than three characters cannot hold a code, so one character is removed.
        if (edit.length() < 3) {
            edit.getText().delete(index - 1, index);
            return;
        }

        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        // substring throws when the cursor is too close to the start; the string then stays null
        // and is not matched.
        try {
            str2 = str.substring(index - 4, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            str3 = str.substring(index - 5, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            str4 = str.substring(index - 3, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            str5 = str.substring(index - 6, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean txt4 = Arrays.asList(ChatSmileParse.chatEmoText).contains(str2);
        boolean txt5 = Arrays.asList(ChatSmileParse.chatEmoText).contains(str3);
        boolean txt3 = Arrays.asList(ChatSmileParse.chatEmoText).contains(str4);
        boolean txt6 = Arrays.asList(ChatSmileParse.chatEmoText).contains(str5);
        Editable ea = edit.getText();
        if (txt4 || txt3 || txt5 || txt6) {
            if (txt4) {
                ea.delete(index - 4, index);
            } else if (txt5) {
                ea.delete(index - 5, index);
            } else if (txt3) {
                ea.delete(index - 3, index);
            } else if (txt6) {
                ea.delete(index - 6, index);
            }
        } else {
            ea.delete(index - 1, index);
        }
    }

    class MyPagerAdapter extends PagerAdapter {
        /**
         * Pages are the pre-built views in mViewList; the view itself serves as the page key, so
         * isViewFromObject compares identity.
         */
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            MyLog.d("xiangxiang", "instantiate item:" + position);
            ((ViewPager) container).addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            MyLog.d("xiangxiang", "destroy item:" + position);
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public void startPM() {
        try {
            // Lets the window be shown above the keyguard.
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

        // Pull-down loads older history, and is ignored while a request is in flight (sendResult).
        // At state 3 everything is already loaded, so the header just stops and shows the
        // all-loaded state.
        try {
            if (!sendResult) {
                if (curLvDataState == 3) {
                    listView.stopRefresh();
                    listView.loadDataAll();
                } else {
                    // Next older page: sendRequest reads the next local slice first, and with
                    // onRefresh true showData moves starttimer before any history call.
                    page = page + 1;
                    sendRequest(page, false, true, true);
                }
            }

        } catch (Exception e) {
            // On an exception the in-flight flag is cleared so a later pull-down can try again.
            sendResult = false;
            listView.stopRefresh();
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void showHongbaoDialog(ChatBean bean, int position) {
        // Handler code 143 from the adapter. An incoming (type 1) ctype 4 message opens
        // MoneyDialog, and accepting it sends videoAgree with the record's lasttimer and moves
        // this friend to the top. Any other message is marked read if unread and starts a video
        // request.
        if (bean.getMessageBean().getType() == 1 && bean.getMessageBean().getCtype() == 4) {
            // Only one such dialog is shown at a time.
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
                                // The current time is the end time for videoAgree; the reply's
                                // list is merged in callBackSuccess.
                                long endtempTime = System.currentTimeMillis();
                                if (pb != null) {
                                    // Spinner without text, which the xb_btn click treats as not
                                    // busy.
                                    pb_ll_pb_textview.setVisibility(View.GONE);
                                    pb.setVisibility(View.VISIBLE);
                                }
                                updateFriendTop(onLineBean);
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
                    if (bean.getMessageBean().getIsread() == 0) {
                        // Transcript scrolling is disabled so marking the message read does not
                        // jump the list to the bottom.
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
        // Handler code 131: finds the message with this msgid, marks it read, refreshes and saves
        // it. An unknown msgid changes nothing.
        try {
            MessageBean messageBean = null;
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
        // Handler code 123, sent by the timer task with obj 0 when the recording looks silent.
        MyLog.d("xiangxiang", "audioFailed type = " + type);
        isCanRecord = false;
        // The pending recording's file name is dropped before the error is shown.
        audioQueue.poll();
        // The pending file name was dropped first, so the release that follows finds no name to
        // send.
        recodererror(type);
    }

    private void recodererror(int type) {
        // Hides the hint, stops the timer, recorder, poll and wake lock, then shows at most one
        // error dialog.
        try {
            if (voice_rcd_hint_rcding.getVisibility() == View.VISIBLE) {
                voice_rcd_hint_rcding.setVisibility(View.GONE);
            }

            if (timerAudio != null) {
                timerAudio.cancel();
            }
            stopRecoder();
            releaseRecoder();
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

        // Switches to always-scroll mode, refreshes, and selects the last row the list adapter
        // reports, which counts header and footer rows too.
        try {
            if (chatAdapter != null) {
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

        // Appends new messages to the end of user, dropping any whose sendtime already appears
        // there; header true, used for pushed messages, re-sorts the whole list. The adapter is
        // created first so the very first message has a list to appear in, and the screen refresh
        // is left to the caller, which posts code 127.
        try {
            MyLog.e("type  "+type);
            if (list != null && list.size() > 0) {
                if (header) {
                    WriteLogToFile.getInstance().writeFile("来了消息到界面上显示,size = "+list.size() + " " + list.get(0).getMessageBean().getContent()+" chatAdapter = "+chatAdapter, "http.txt");
                } else {
                    WriteLogToFile.getInstance().writeFile("发送到界面上显示,size = "+list.get(0).getMessageBean().getContent()+" chatAdapter = "+chatAdapter, "http.txt");
                }
            }
            initAdapter();

            if (list != null && list.size() > 0) {
                //去掉已在列表中的消息
                Iterator<ChatBean> chatBeans = list.iterator();
                while (chatBeans.hasNext()) {
                    ChatBean cur = chatBeans.next();
                    for (ChatBean chatBean : user) {
                        // Duplicates are found by sendtime alone: if a shown message and a new one
                        // both have sendtime 1000, the new one is removed from the incoming list.
                        if (cur.getMessageBean().getSendtime() == chatBean.getMessageBean().getSendtime()) {
                            chatBeans.remove();
                            break;
                        }
                    }
                }
                if (list.size() > 0) user.addAll(user.size(), list);

                if (header) {
                    //对列表重新排序
                    ChatControl.getInstance().sortList(user);
                }
                // An open image browser is told new content arrived.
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
            // Used by handler code 127 after a message is added, so the list ends on the new row.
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
        // ALWAYS_SCROLL jumps to the bottom on every data change. Callers choose this, NORMAL or
        // DISABLED just before notifyDataSetChanged to decide whether the list jumps.
        try {
            if (listView != null) {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listViewModeNormalScroller() {
        // NORMAL scrolls only when the last row was already visible; dealData uses it for history
        // pages.
        try {
            if (listView != null) {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listViewModeNotScroller() {
        // DISABLED keeps the current position; used when marking read or when playback ends.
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
        // Built only once. The observer adds or removes the list footer for the empty state, and
        // swaps the empty view for the list as soon as data arrives.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this, onLineBean,
                    user, handler, otherUid);
            listView.setAdapter(chatAdapter);
            listView.setXListViewListener(this);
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
        // State 4 follows data handling and 5 follows a network failure or offline start. With no
        // messages, record flags all set, a known friend who is not new and not the first call,
        // 'deleted all' is shown with the input bar. State 5 without those flags shows the network
        // error and hides the input bar. Any messages show the list.
        this.state = state;

        if (user.size() == 0) {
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
        // Cleared so only the very first call sees the create state.
        onCreate = false;
    }

    /**
     * 露出listview而不是提示的文字
     */
    public void showListView() {
        // Called on every chat-window or history reply, before the reply is handled.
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
        // Page 1 asks for messages newer than the record's lasttimer, or 0 without a record. Other
        // pages ask for history older than starttimer, and only when the local slice was empty.
        if (page5 == 1) {
            try {
                //首次request
                if (relativeRecord != null) {
                    boolean haveall = relativeRecord.getLoadAll();
                    // The spinner shows when nothing is on screen and the record has not loaded
                    // yet, when everything is loaded but the friend has new messages, or when
                    // there is no record at all.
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

            long endtimer = relativeRecord != null ? relativeRecord.getLasttimer() : 0;

            // Blocks pull-down until callBackSuccess or callBackFailed clears it in their finally
            // blocks.
            sendResult = true;
            MyLog.i("xiangxiang", " 增量 request endtime" + endtimer);
            RequestMethod.getInstance().sendRequest(this, otherUid, page5, endtimer, true, false);

        } else if (needNetWork) {

            sendResult = true;
            // History is requested from starttimer, which showData set to the oldest shown message
            // that was not a pending send.
            long endtimer = relativeRecord != null ? relativeRecord.getStarttimer() : 0;
            MyLog.i("xiangxiang", "全量 request endtime" + endtimer);
            RequestMethod.getInstance().sendHirstyRequest(this, otherUid, page5, endtimer, "0");
        }
    }

    /**
     * 显示当前页的消息列表
     */
    private void showData(List<MessageBean> msgBeans, boolean isscreenButton, boolean isonCreate, int pagee, boolean curHaveData) {
        // On the create load the server is always asked. On later pages a non-empty local slice is
        // enough and only an empty one goes to the network: with pageSize 20, 12 local rows on
        // page 3 are shown without a request.
        boolean needNetWork = true;
        if (msgBeans != null && msgBeans.size() > 0) {
            if ((isonCreate ? (msgBeans.size() != pageSize) : msgBeans.size() == 0)) {
                needNetWork = true;
            } else {
                needNetWork = false;
            }
            // Local rows are turned into the same JSON shape the server sends so dealData parses
            // both the same way.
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
            dealData(jsonArray.toJSONString(), true, new JSONObject(), false, null, isscreenButton);
        } else {
            // An empty first local slice, with the record flags set and the friend not new, means
            // nothing more to load (state 3).
            if (pagee == 1 && isonCreate && relativeRecord.getRecordall() && onLineBean.getIsnew() == 0) {
                curLvDataState = 3;
            }
            updateNullView(4);
        }
        if (isonCreate || needNetWork) {
            // Offline: stop the header, allow new requests, and show the network error when the
            // first page is empty.
            if (!Utils.isNetworkAvailable(getApplication())) {
                listView.stopRefresh();
                sendResult = false;
                if (pagee == 1 && user.size() == 0) {
                    onCreate = true;
                    updateNullView(5);
                }
                MyToast.makeText(ChatActivity.this, getResources().getString(R.string.netstate_notavaible)).show();
            } else {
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

        // Reads localPageSize rows, skipping as many as are already shown, on a background path;
        // the callback feeds showData. With 40 rows shown, rows 40 to 59 are read.
        page = pages;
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
        // After a push, asks history with add flag "1" from lasttimer; callBackSuccess treats that
        // flag as new-record activity. Skipped once delType is 1.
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
        // Creates the voice cache folder on the shared executor so the UI thread does not wait on
        // storage.
        try {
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
            // Closes the option and emoji panels, returns to resize mode, and turns swipe-back on
            // again, since the emoji panel turns it off.
            setKeyBoardModelResize(this);
            buttonClickView.setVisibility(View.GONE);
            gridViewOther.setVisibility(View.GONE);
            emoViewPager.setVisibility(View.GONE);
            emoParent.setVisibility(View.GONE);
            SwipeBackHelper.setConfigControl(this, true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGridViewOtherClick(int position) {

        // Position matches the six plate cells built in init.
        if (position == 0) {

            // A return of 1 from getAvailableExternalStorageSize shows the sd_error_out toast and
            // stops.
            if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
                MyToast.makeText(getApplicationContext(),
                        getText(R.string.sd_error_out)).show();
                return;
            }
            PermissionUtils.requestPermissions(this, 191,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Single-image gallery pick (mode 1), no camera cell, no GIFs, 60 per
                            // page; the first result is sent through sendImageStart with the size
                            // the picker reports.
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
                    // Needs network and storage, and cancels any recording timer, before opening
                    // the camera; its result returns through onActivityResult.
                    try {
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
            // Group 1 accounts cannot be blacklisted; a notice is shown instead.
            if (onLineBean.getUgroup() == 1) {
                showSystemAccountDialog(getText(R.string.system_account_lahei_ststem).toString());
            } else {
                deleteChat();
            }

        } else if (position == 4) {

            clickVideoBtn();

        } else {
            // Deleting the whole history needs the network, because the server deletes it first.
            if (!Utils.isNetworkAvailable(this)) {
                MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
            } else {
                deleteChatContent();
            }
        }

    }


    public void clickVideoBtn() {
        // While cancelAuthor is set, video is refused with a dialog; otherwise OpenVideoControl
        // makes the request.
        MyLog.d("xiangxiang", "clickVideoBtn cancelAuthor = " + cancelAuthor);
        if (cancelAuthor) {
            delDialog(2, getString(R.string.remove_no_issince_relation));
        } else {
            openVideoControl.requestVideoMethod(onLineBean);
        }
    }

	public void deleteChatContent(){
		// At most one bottom sheet at a time. Picking the first entry shows a deleting view and
		// posts delall; callBackSuccess then clears the database and the list.
		if (buttonTopDialog != null && buttonTopDialog.isShowing()) {
			return;
		}
		String[] listString = new String[]{"删除全部聊天记录", getText(R.string.falses).toString()};

		buttonTopDialog = new ButtonToTopDialog(this, R.style.Bottom_Dialog,
				listString, new OnDialogSelectButtonListener(){

			@Override
			public boolean onSelectDialog(int nPos) {
				if(nPos == 0){
					if (!Utils.isNetworkAvailable(ChatActivity.this)) {
						MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
					}else{
						DialogTools.showViewText(ChatActivity.this, "删除中");
						RequestMethod.getInstance().postDelall(ChatActivity.this,ChatActivity.this, otherUid);
					}
					buttonTopDialog.dismiss();
				} else {
					if (buttonTopDialog != null) {
						buttonTopDialog.dismiss();
					}
				}
				return false;
			}

		});
		buttonTopDialog.show();
	}
	private void initAudioTimerCancel() {
		// Cancels and nulls both; the null checks make repeated calls harmless, and the next press
		// builds new ones.
		if (timerAudio != null) {
			timerAudio.cancel();
			timerAudio = null;
		}
		if (taskAudio != null) {
			taskAudio.cancel();
			taskAudio = null;
		}
	}

	private void releaseRecoder() {
		// Resets the recording flags, releases the wake lock and frees the shared music player.
		try {
			isAutoSend = false;
			isAudioOver = false;
			if (wl != null) {
				wl.release();
				wl = null;
			}
			InstanceUtils.getInstanceUtils().releaseMusic(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showLongTouchView(int position, final View view) {
		// Handler code 142 with the adapter position and the item view. Shows a Delete popup, plus
		// Copy for copyable text, above the item, or below it when the item sits near the top.
		try {
			if (user == null) {
				return;
			}
			if (user.size() == 0) {
				return;
			}
			if (user.size() <= position) {
				return;
			}
			MyLog.e("tag","position "+position);
			final int p = position;
			final ChatBean bean = user.get(position);
			if (bean == null) {
				return;
			}

			// a message still being sent (less than five minutes old) gets no popup
			if (bean.getMessageBean().getSuccessfull() == 0
					&& bean.getMessageBean().getSendtime() != 0) {
				// With a send time of 2 minutes ago and successfull still 0 the press is ignored;
				// after 5 minutes the message can be deleted.
				if (System.currentTimeMillis() - bean.getMessageBean().getSendtime() < 5 * 60 * 1000) {
					return;
				}
			}
			
			int type = user.get(position).getMessageBean().getType();
			int ctype = user.get(position).getMessageBean().getCtype();

			// isNoCopy true keeps Copy and the double-width popup. Type 0 with ctype 2 or 3, type
			// 1 with ctype 2, 3 or 4, and sticker codes get Delete only.
			boolean isNoCopy = true;
			if (0 == type) {
				if (3 == ctype || 2 == ctype) {
					isNoCopy = false;
				}
			} else if (1 == type) {
				if (2 == ctype || 3 == ctype || 4 == ctype) {
					isNoCopy = false;
				}
			}

			for (int i = 0; i < ChatSmileParse.chatEmoPage4Text.length; i++) {
				if(ChatSmileParse.chatEmoPage4Text[i].equals(bean.getMessageBean().getContent())){
					isNoCopy = false;
					break;
				}
			}

			int[] location = new int[2];
			view.getLocationOnScreen(location);
			View contentView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.chat_item_popup, null);
			if(!isNoCopy){
				contentView.findViewById(R.id.pop_line).setVisibility(View.GONE);
				contentView.findViewById(R.id.delete_labelcopy).setVisibility(View.GONE);
				TextView deletelabel = ((TextView) contentView.findViewById(R.id.delete_label));
                deletelabel.setBackgroundResource(R.drawable.delete_selecter);
			}
			// The starting y is the card's height, then adjusted to where the item sits.
			int height = card_temp_id.getHeight();

			int width = 0;
			int hei = 0;
			if(isNoCopy){
				width = (int) this.getResources().getDimension(R.dimen.delete_double_width);
			}else{
				width = (int) this.getResources().getDimension(R.dimen.delete_width);
			}
			hei = (int) this.getResources().getDimension(R.dimen.delete_height);
			// Item below the card: the popup goes above it by its own height plus a default gap.
			// With the item at y 800, a 60 px popup and a 20 px gap, y is 720.
			if(height < location[1]){
				height = location[1] - hei - (int) this.getResources().getDimension(R.dimen.delete_delfult_height);
			}else if(location[1] >= 0 && height - location[1] <= 50) {
				// too close to the top: show the popup below the item instead
				height = location[1] + view.getHeight() + (int) getResources().getDimension(R.dimen.delete_delfult_height);
				// The below-item variant uses up-pointing backgrounds and a thinner divider with
				// 10 dp and 5 dp margins.
				TextView delete_label = (TextView) contentView.findViewById(R.id.delete_label);
				TextView delete_labelcopy = (TextView) contentView.findViewById(R.id.delete_labelcopy);
				View pop_line = contentView.findViewById(R.id.pop_line);
				LinearLayout.LayoutParams deleteParam = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
				deleteParam.setMargins(0, DisplayUtil.dip2px(this, 10f), 0, DisplayUtil.dip2px(this, 5f));
				pop_line.setLayoutParams(deleteParam);
				setBackground(delete_label, R.drawable.delete_up_selecter_right);
				setBackground(delete_labelcopy, R.drawable.delete_up_selecter_left);
			}
			int[] location2 = new int[2];
			chatButtonLl.getLocationOnScreen(location2);
			// If y still falls below the input bar's top, it is halved.
			if(height > location2[1]){
				height /= 2;
			}
			// Within 300 ms of the last show, a new long press does nothing.
			if(System.currentTimeMillis() - windowTimer < 300){
				return;
			}
			if(popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}

			if(contentView == null)
				return;

			popupWindow = new PopupWindow(contentView, width, hei);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			windowTimer = System.currentTimeMillis();
			// Centred on the item: with the item at x 100, 500 px wide, and a 200 px popup, x is
			// 250.
			final int x =  location[0] + (view.getWidth() - width ) / 2;
			MyLog.d("xiangxiang","showLongTouchView x = " + x + " y = " + height + " view.getWidth() = " + view.getWidth());
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, height);
			final int lastY = height;
			popupWindow.setOnDismissListener(
					new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// dismissed right after showing: show it again
							if(System.currentTimeMillis() - windowTimer < 300){
								MyLog.v("tag", "=========300====");
								// Shown again at the same spot when the dismiss came within 300 ms
								// of showing.
								popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x,lastY);
							}else{
								popupWindow = null;
							}
							MyLog.e("tag","setOnDismissListener");
						}

					}
			);
			contentView.findViewById(R.id.delete_label).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(popupWindow != null){
								popupWindow.dismiss();
							}
							// Delete removes the row locally first, stopping playback if this item
							// plays, then from the database and the server.
							if (!Net.isNetworkAvailable(ChatActivity.this)) {
								MyToast.makeText(getApplicationContext(), getText(R.string.netstate_notavaible)).show();
							} else {
								if (user != null && user.size() > p) {
									if (user.get(p).isStarting()) {
										if (null != InstanceUtils.getInstanceUtils().getSpeekPlay()) {
											InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);
										}
									}
									user.remove(p);
									if(user.size() == 0){
										listView.stopRefresh();
										listView.resetHeaderHeight();
									}
									chatAdapter.notifyDataSetChanged();
									DBHelpMessageBean.deleteBean(bean.getMessageBean());
									RequestMethod.getInstance().deleteMessage(getApplicationContext(), ChatActivity.this, bean, otherUid);
									// With five or fewer rows left, the next page is fetched while
									// history remains (state 1); once everything is loaded and the
									// list is empty, the empty view is shown.
									if(user.size() <= 5){
										if(curLvDataState == 1) {
											page++;
											sendRequest(page, false, false, false);
										}else if(user.size() == 0){
											if(curLvDataState == 3) {
												page = 1;
												DBHelpRelativeRecode.updateRelativeRecord(relativeRecord);
												updateNullView(4);
											}
										}
									}

								}
							}

						}
					});
			contentView.findViewById(R.id.delete_labelcopy).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(popupWindow != null){
						popupWindow.dismiss();
					}
					// ctype 6 content containing '|' drops its last two characters before copying;
					// for group 1 accounts enters are replaced in the copied text.
					if (user.get(p).getMessageBean()
							.getCtype() == 6) {
						if (user.get(p).getMessageBean()
								.getContent().trim()
								.contains("|")) {
							String con = user
									.get(p)
									.getMessageBean()
									.getContent();

							Utils.copyClipboard(
									ChatActivity.this,
									con.substring(0, con.length() - 2));
						} else {
							Utils.copyClipboard(
									ChatActivity.this,
									user.get(p)
											.getMessageBean()
											.getContent());
						}
					}else {
						String con = user.get(p).getMessageBean().getContent();
						if(onLineBean.getUgroup() == 1){
							con = Utils.replaceEnter(con);
						}
						Utils.copyClipboard(ChatActivity.this,con);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showSendBtnRight() {
		try {
			// Tag 2 is send mode; returning early keeps the fade-in from replaying on every
			// keystroke.
			if (2 == (Integer) buttonSend.getTag()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null == alphaAnimin) {
				alphaAnimin = AnimationUtils.loadAnimation(this,
						R.anim.chat_btn_in);
			}
			setBackground(buttonSend,R.drawable.chat_sender_selector);
				buttonSend.setText("发送");
			buttonSend.setTag(2);
			buttonSend.startAnimation(alphaAnimin);
			buttonSend.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSendBtnLeft() {
		try {
			// Tag 1 is more mode with the voice icon and no text.
			if (1 == (Integer) buttonSend.getTag()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null == alphaAnimin) {
				alphaAnimin = AnimationUtils.loadAnimation(this,
						R.anim.chat_btn_in);
			}
				buttonSend.setVisibility(View.VISIBLE);
			setBackground(buttonSend, R.drawable.chatting_setmode_voice_btn_new);
			buttonSend.setText("");
					
			buttonSend.setTag(1);
			buttonSend.startAnimation(alphaAnimin);
			
			MyLog.e("tag","showSendBtnLeft");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reloadView() {
		try {
			// Skipped while in send mode.
			if (2 != (Integer) buttonSend.getTag()) {
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			int height = PreferencesUtils.getValueByKey(getApplicationContext(), "keyHeight", 0);

			// With a saved keyboard height, the list sits above the input bar, the bar at the
			// bottom, and both panels exactly that tall, so a panel takes the keyboard's place. A
			// saved 800 px gives 800 px panels.
			if (0 != height) {
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.chat_button_ll);
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				layoutParams2.addRule(RelativeLayout.ABOVE, relativeLayout.getId());
				listView.setLayoutParams(layoutParams2);

				RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams3
						.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relativeLayout.setLayoutParams(layoutParams3);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, height);
				layoutParams.addRule(RelativeLayout.BELOW,
						linearLayout.getId());
				buttonClickView.setLayoutParams(layoutParams);
				
				RelativeLayout.LayoutParams layoutParamsForEmo = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, height);
				layoutParamsForEmo.addRule(RelativeLayout.BELOW,
						buttonClickView.getId());
				emoParent.setLayoutParams(layoutParamsForEmo);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getIntPx(int width) {
		return DisplayUtil.dip2px(getApplicationContext(), width);
	}
	public void delDialog(int type, String titleTxt) {
		// The type stays in delType; at 1 pushes and push-triggered history are ignored from then
		// on.
		delType = type;
		if (delType == 1) {
			// Friend relation removed: I-know closes the screen, and the other button opens a
			// report.
			showIknowDialog(this, titleTxt, getString(R.string.i_know)+"|我要举报",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeSoftInput();
							if(v.getId()==R.id.btn_know){
								finish();
							}else{
								openVideoControl.requestJuBaoMethod(ChatActivity.this,onLineBean);
							}
						}
					});
		} else {
			showIknowDialog(this, titleTxt,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeSoftInput();
						}
					});
		}
	}
	private void deleteChat(){
		 String[] listString = new String[]{getText(R.string.lahei_other).toString(), getText(R.string.falses).toString()};

		// Blacklist sheet: confirming posts delChatter, deletes the friend locally and closes the
		// screen.
		buttonTopDialog = new ButtonToTopDialog(this, R.style.Bottom_Dialog,
				listString, new OnDialogSelectButtonListener(){

			@Override
			public boolean onSelectDialog(int nPos) {
				if(nPos == 0){
					if (!Utils.isNetworkAvailable(ChatActivity.this)) {
						MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
					}else{

						// A new bean is used only to carry the parsed uid.
						OnLineBean bean = new OnLineBean();
						bean.setUid(Integer.parseInt(otherUid));
						RequestMethod.getInstance().delChatter(getApplicationContext(),
								ChatActivity.this, bean.getUid());
						buttonTopDialog.dismiss();
						FriendsControl.deleteFriendBean(onLineBean,true);
						finish();
					}
				} else {
					if (buttonTopDialog != null) {
						buttonTopDialog.dismiss();
					}
				}
				return false;
			}
		});
		buttonTopDialog.show();
	}

	private void reSendMessage(final ChatBean bean){
		// Handler code 113. Asks before resending a failed message.
		try{
		    AlertDialog.Builder build = new AlertDialog.Builder(
		    		ChatActivity.this);
			build.setTitle("重新发送");
			build.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!Utils.isNetworkAvailable(ChatActivity.this)) {
								MyToast.makeText(ChatActivity.this, getString(R.string.netstate_notavaible)).show();
								return;
							}
							// For images (ctype 2) the local path is field 0 and for voice (ctype
							// 3) field 2 of the '|' content; an address that is already on the
							// network means the upload finished, so the message is only marked
							// sent.
							if (2 == bean.getMessageBean().getCtype()
									|| 3 == bean.getMessageBean().getCtype()) {

								bean.setProgress(0);
								String[] con = bean.getMessageBean().getContent()
										.split("\\|");
								String path;
								if(2 == bean.getMessageBean().getCtype()){
									path = con[0];
								}else{
									path = con[2];
								}
								// already uploaded: just mark it as sent
								if (ImageUtils.isNetPath(path)) {
									bean.getMessageBean().setSuccessfull(1);
									DBHelpMessageBean.updateMessageBean(bean
											.getMessageBean());
									ChatActivity.this.notifyDataSetChanged();
									return;
								}

							}
							// Pending again with a fresh time, which the send callbacks will match
							// on.
							bean.getMessageBean().setSuccessfull(0);
							long time = System.currentTimeMillis();
							bean.getMessageBean().setAtime(time);
							bean.getMessageBean().setSendtime(time);

							// The bean, already in user, now carries the new sendtime, so the loop
							// finds and removes it, and it is added back at the end.
							for (int i = 0; i < user.size(); i++) {
								if (user.get(i)
										.getMessageBean()
										.getSendtime() == bean
										.getMessageBean()
										.getSendtime()) {
									user.remove(i);
									break;
								}
							}

							user.add(bean);
							setSelectionBottom(4);
							// Queued, and sent at once only when no other send is in flight.
							getMessageQueue().offer(bean);
							if (sendContentRequest) {
								pullBean();
							}

							DBHelpMessageBean.updateMessageBean(bean
									.getMessageBean());

							updateFriendTop(onLineBean);
						}
					});
			build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			build.create().show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void startRecoder(String str) {

		// Clears the level history so the silence check sees only this recording.
		if(voiceList != null){
			synchronized (voiceList) {
				voiceList.clear();
			}
		}

		this.isCanRecord = true;
		// The recorder writes <name>.spx into the voice cache on its own thread, and polling
		// starts 200 ms later.
		File file = new File(SDCardUtils.getVoiceCacheDir(),str+".spx");
		System.out.println("保存文件名：＝＝ "+file.getAbsolutePath());
		recorderInstance = new SpeexRecorder(file.getAbsolutePath(),handler);
		Thread th = new Thread(recorderInstance);
		th.start();
		recorderInstance.setRecording(true);
		handler.postDelayed(mPollTask, POLL_INTERVAL);

	}

	// 根据分贝值切换音量图片
	private boolean updateDisplay(double signalEMA) {
		// Every reading, negatives included, goes into voiceList for the silence check. Levels map
		// to nine images: below 20 amp1, up to amp9 at 80 and above; a level of 45 shows amp5.
		int db = (int) signalEMA;
		System.out.println("updateDisplay result:" + db);
		voice = db;
		synchronized (voiceList) {
			voiceList.add(voice);
		}
		// A negative level returns false, which mPollTask stores in isCanRecord.
		if (db < 0) {
			return false;
		}
		if (db < 20) {
			volume.setImageResource(R.drawable.amp1);
		} else if (db < 30) {
			volume.setImageResource(R.drawable.amp2);
		} else if (db < 35) {
			volume.setImageResource(R.drawable.amp3);
		} else if (db < 40) {
			volume.setImageResource(R.drawable.amp4);
		} else if (db < 50) {
			volume.setImageResource(R.drawable.amp5);
		} else if (db < 60) {
			volume.setImageResource(R.drawable.amp6);
		} else if (db < 70) {
			volume.setImageResource(R.drawable.amp7);
		} else if (db < 80) {
			volume.setImageResource(R.drawable.amp8);
		} else {
			volume.setImageResource(R.drawable.amp9);
		}
		return true;
	}

	private void stopRecoder() {
		// Stops writing, stops polling, resets the level image and cancels the timer.
		WriteLogToFile.getInstance().writeFile("  stopRecoder ==  ", "audittimer.txt");
		if (recorderInstance != null) {
			recorderInstance.setRecording(false);
		}
		if (handler != null) {
			handler.removeCallbacks(mPollTask);
		}
		volume.setImageResource(R.drawable.amp1);
		initAudioTimerCancel();
	}

	private void recordFailed() {
		// Like stopRecoder but leaves the timer running.
		if (recorderInstance != null) {
			recorderInstance.setRecording(false);
		}
		if (handler != null) {
			handler.removeCallbacks(mPollTask);
		}
		volume.setImageResource(R.drawable.amp1);
	}
	
	private void refershTimerView(){
		// First tick one second after the press, then every second.
		timerAudio.schedule(taskAudio, 1000, 1000);
	}
	
	private void initAudioTimer(){
		// The task runs on the Timer's thread, so UI work is handed to the handler with codes 117
		// and 123.
		longAudio=false;
		timerAudio = new Timer();
        taskAudio = new TimerTask() {
        	
        	
			@Override
			public void run() {
				String msgString = "";
				// The silence check runs only on ticks where the last polled level is 0.
				if (voice==0) {

				try {

					// Copied under the lock because the UI thread keeps adding readings.
					ArrayList<Integer> cVoice;
					synchronized (voiceList) {
						cVoice = new ArrayList<Integer>(voiceList);
					}
				 msgString =  cVoice.toString();
					MyLog.e("cVoice" + msgString);
					        if (cVoice.size()==0) {
								return;
							}
							String  voices;
							StringBuffer sb = new StringBuffer();
							int tVoice = 0;
							// Only positive readings are summed and logged.
							for (int i = 0; i < cVoice.size(); i++) {
								if (cVoice.get(i)>0) {
									tVoice = tVoice + cVoice.get(i);
								sb.append(cVoice.get(i)).append(" ");
								}
							}
							 voices= sb.toString();
					      WriteLogToFile.getInstance().writeFile("cVoice.size():  "+cVoice.size()  +"=====   "+voices, "voice.txt");
					// With more than six readings, the recording counts as silent when the
					// positive sum is at most half the count: 8 readings summing to 4 or less, or
					// 9 summing to 4 or less. The timer then stops, the release will not send, and
					// code 123 shows the error.
					if (cVoice.size()>6) {
								if (cVoice.size()%2==0) {
									int temp = cVoice.size()/2;
									if (tVoice<=temp) {

										permission = true;
										initAudioTimerCancel();
										sendAudioResult = false;
										MyLog.e("无音频权限");
										Message message = new Message();
										message.obj = 0;
										message.what = 123;
										handler.removeMessages(123);
										handler.sendMessage(message);
										isAudioOver = false;
										return;
									}
								}else {
									int temp = (cVoice.size()-1)/2;
									if (tVoice<=temp) {
										permission = true;
										initAudioTimerCancel();
										sendAudioResult = false;
										MyLog.e("无音频权限1");
										Message message = new Message();
										message.obj = 0;
										message.what = 123;
										handler.removeMessages(123);
										handler.sendMessage(message);
										isAudioOver = false;
										return;
									}
								}
							}
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyLog.d("xiangxiang", "recorder error");
				}
				// Whole seconds since the press.
				endVoiceT = System.currentTimeMillis();
				int nums=(int)((endVoiceT - startVoiceT) / 1000);
				audioTimerView = nums;
		
				MyLog.d("xiangxiang", "isAudioOver"+isAudioOver);
				MyLog.d("xiangxiang", "longAudio"+longAudio);
				// Once the press has ended the task cancels itself.
				if (!isAudioOver) {
					initAudioTimerCancel();
					return;
				}else {
					// After the 60-second auto-send the remaining ticks only cancel.
					if (longAudio) {
					longAudio=true;
					initAudioTimerCancel();
					}else {
						
										
						// Seconds 55 to 59 post countdown messages (code 117); second 60 sets
						// longAudio, posts the auto-send and stops the timer. Removing pending 117
						// messages first keeps only the newest tick.
						if (nums>=1) {
						WriteLogToFile.getInstance().writeFile("start recoding timer  every timer count " + nums + " longAudio  " + longAudio, "recoder.txt");
							if (nums==55) {
								if (!longAudio) {
									handler.removeMessages(117);
									Message message=new Message();
									message.what=117;
									message.obj=55;
									handler.sendMessage(message);
								}

							}else if (nums==56) {
								if (!longAudio) {
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=56;
								handler.sendMessage(message);
								}

							}else if (nums==57) {
								if (!longAudio) {
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=57;
								handler.sendMessage(message);
								}
								
							}else if (nums==58) {
								if (!longAudio) {
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=58;
								handler.sendMessage(message);
								}

							}else if (nums==59) {
								if (!longAudio) {
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=59;
								handler.sendMessage(message);
								}

							}else if (nums==60) {
								if (!longAudio) {
									longAudio=true;
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=60;
								handler.sendMessage(message);
								
								initAudioTimerCancel();
								}
							}
							}
						}
				}
						
						
			

			}
		};
	}
	
	private void dealAudio(AudioUpdateBean updateBean){
		// Handler code 114 when playback ends. Searches from the newest: by atime when sendTimer
		// is 0, otherwise by sendtime; clears the playing flag and, if asked, releases the player.
		for(int i=user.size()-1;i>=0;i--){
			if (updateBean.getSendTimer()==0) {
				if (user.get(i).getMessageBean().getAtime()==updateBean.getAtimer()) {
					user.get(i).setStarting(false);
					MyLog.d("播放停止 content1 = "+user.get(i).getMessageBean().getContent());
					WriteLogToFile.getInstance().writeFile("end 1 "+updateBean.getAtimer(), "audiot.txt");
					chatAdapter.notifyDataSetChanged();
					if (updateBean.isReleaseMusic()) {
					InstanceUtils.getInstanceUtils().releaseMusic(this);
					}
					break;
				}
			}else if (user.get(i).getMessageBean().getSendtime()==updateBean.getSendTimer()) {
				user.get(i).setStarting(false);
				MyLog.d("播放停止2 content = "+user.get(i).getMessageBean().getContent());
				WriteLogToFile.getInstance().writeFile("end 2 "+updateBean.getAtimer(), "audiot.txt");
				// Scrolling is disabled so the refresh does not jump the list.
				listViewModeNotScroller();
				chatAdapter.notifyDataSetChanged();
				if (updateBean.isReleaseMusic()) {
					InstanceUtils.getInstanceUtils().releaseMusic(this);	
				}
				break;
			}
		}

	}



	@Override
	protected void onResume() {
		super.onResume();

		// A pending notification for this chatter is cancelled while the chat is on screen.
		if (!TextUtils.isEmpty(ReceiveMessage.pushId)&&ReceiveMessage.pushId.equals(otherUid)) {
			application.cancelNotification();
		}
		updateShiPinBtn();

		User user= User.getInstance();
		user.getFace();
		

			Utils.thLastClick = System.currentTimeMillis() - 450;

		// 隐藏打开的图片控件
		handler.postDelayed(new Runnable() {
			@Override
             public void run() {
				try {
					// 100 ms after resume, image viewers left in the stack are closed.
					for (int i = 0; i < stack.size(); i++) {
						if (stack.get(i) instanceof BrowseActivity2) {
							((BrowseActivity2)stack.get(i)).finish();
						}else if (stack.get(i) instanceof ImagePagerActivity) {
							((ImagePagerActivity)stack.get(i)).finishNormal();
						}else if (stack.get(i) instanceof  MultiImageSelectorActivity){
							((MultiImageSelectorActivity)stack.get(i)).finishNormal();
						}else if (stack.get(i) instanceof  PicViewActivity){
							((PicViewActivity)stack.get(i)).finishNormal();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

             }
         },100);
		
	}
	
	
	  public static void setKeyBoardModelPan(BaseActivity activity) {
		 // Pan mode with the keyboard hidden; used while a panel replaces the keyboard.
		 activity.getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
	                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    }
	  
	  public static void setKeyBoardModelResize(BaseActivity activity) {
		  // Resize mode with the keyboard hidden; the list shrinks above the keyboard.
		  activity.getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
	                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    }
	    
	
	@Override
	protected void onPause() {
		super.onPause();
			MyLog.e("tag", "onPause isPictureMsg");

			// The draft is saved on every pause and read back by initEdit.
			saveChatDraft(otherUid);

		try {
			// Playback stops when the screen leaves the foreground.
			if (InstanceUtils.getInstanceUtils().getSpeekPlay() != null) {
				InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	
	private void showEdittextMessage(){
		// Makes the text box visible, focusable and focused with the cursor shown.
		edittextMessage.setVisibility(View.VISIBLE);

		edittextMessage.setFocusable(true);
		edittextMessage.setFocusableInTouchMode(true);
		edittextMessage.setCursorVisible(true);
		edittextMessage.requestFocus();
	}
	
	private void setemojBtnBackground(){
		setBackground(emojBtn,  R.drawable.chatting_setkey_board_btn);
	}
	
	private void setImageViewAudioQie(){
		setBackground(imageViewAudioQie,  R.drawable.chatting_setmode_msg_btn);
	}
	
	private void setImageViewAudioQiePress(){
		setBackground(imageViewAudioQie,  R.drawable.chatting_setkey_board_btn);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:

			// The keyboard is hidden before finishing.
			immView(false);

			finish();
			break;
		case R.id.xb_btn:
			// Needs a loaded card and the network, and is blocked while a spinner with text is
			// showing. Without a local row page 1 is loaded again too.
			if (onLineBean == null || onLineBean.getUid()==0||!isCard) {
				return ;
			}
			if (!Utils.isNetworkAvailable(this)) {
				MyToast.makeText(this,
						R.string.netstate_notavaible).show();
				return;
			}
			if (pb.getVisibility()==View.VISIBLE&&pb_ll_pb_textview.getVisibility()==View.VISIBLE) {
				return ;
			}
			pb.setVisibility(View.VISIBLE);
			pb_ll_pb_textview.setVisibility(View.GONE);
			RequestMethod.getInstance().setAsterisk(this, onLineBean,false);

			if (!isLocalHaveBean) {
				page = 1;
				sendRequest(page, true, true, false);
			}
			break;
		case R.id.null_view:
			if (!Utils.isNetworkAvailable(getApplication())) {
				MyToast.makeText(getApplicationContext(),
						getText(R.string.netstate_notavaible)).show();
				return;
			}
			// In the deleted-all state a tap only closes input; otherwise page 1 is requested from
			// the server again.
			if (chatRecorderAll) {
				closeSoftInput();
				hidenToolBar();
				changeSmile();
			} else {
				nullView.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				page = 1;
				realRequest(page, false);

			}
			break;
		case R.id.xb_shipin:
			if (isAudioOver) {
				return;
			}
			clickVideoBtn();
			break;
		case R.id.more_view:
			try {
				if (!isCard) {
					return;
				}
				if (isAudioOver) {
					return;
				}
				// Tag 1: from voice mode, switch to text with the options grid; if the grid is
				// open, switch to the keyboard; otherwise open the grid and hide the keyboard. Tag
				// 2 sends.
				if ((Integer) buttonSend.getTag() == 1) {
					setKeyBoardModelPan(this);
					setSelectionBottom(6);
					if (textViewAudio.getVisibility() == View.VISIBLE) {
						textViewAudio.setVisibility(View.GONE);
						linearText.setVisibility(View.VISIBLE);
						emojBtn.setVisibility(View.VISIBLE);
						setImageViewAudioQie();
						edittextMessage.setVisibility(View.VISIBLE);
						buttonClickView.setVisibility(View.VISIBLE);
						gridViewOther.setVisibility(View.VISIBLE);
						changeSmile();
					}else {
						if (gridViewOther.getVisibility() == View.VISIBLE) {
							showEdittextMessage();
							immView(true);

							if (edittextMessage.getText().toString().trim().length()>0) {
								showSendBtnRight();

							}
							handler.removeMessages(140);

							handler.sendEmptyMessageDelayed(140, 200);
						}else{
							emoViewPager.setVisibility(View.GONE);
							emoParent.setVisibility(View.GONE);
							SwipeBackHelper.setConfigControl(this,true);
							buttonClickView.setVisibility(View.VISIBLE);
							gridViewOther.setVisibility(View.VISIBLE);
							edittextMessage.setFocusable(true);
							//隐藏键盘
							immView(false);
							changeSmile();
							emojBtn.setTag(1);
						}
					}
				} else {
					String cText = edittextMessage.getText().toString().trim();
					if (TextUtils.isEmpty(cText)) {
						MyToast.makeText(getApplicationContext(),
								getText(R.string.chat_empty_null)).show();
						return;
					}
					if (!Utils.isNetworkAvailable(getApplication())) {
						MyToast.makeText(getApplicationContext(),
								getText(R.string.netstate_notavaible)).show();
						return;
					}
					// The same 1200-character limit that turns the text red.
					if (cText.length() > 1200) {
						MyToast.makeText(getApplicationContext(),getString(R.string.send_msg_large)).show();
						return;
					}
					TextMessageBean message = new TextMessageBean();
					message.setContent(cText);
					localMessageSendToServer(true,message);
					buttonClickView.setVisibility(View.GONE);
					gridViewOther.setVisibility(View.GONE);
					emoViewPager.setVisibility(View.GONE);
					emoParent.setVisibility(View.GONE);
					SwipeBackHelper.setConfigControl(this,true);
					closeSoftInput();
					changeSmile();
					setKeyBoardModelResize(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		case R.id.emoj_btn:

			if (!isCard) {
				return;
			}
			// Leaves voice mode first.
			if (textViewAudio.getVisibility()==View.VISIBLE) {
				textViewAudio.setVisibility(View.GONE);
				linearText.setVisibility(View.VISIBLE);
				emojBtn.setVisibility(View.VISIBLE);
				setImageViewAudioQie();
				edittextMessage.setVisibility(View.VISIBLE);
				buttonClickView.setVisibility(View.VISIBLE);
				gridViewOther.setVisibility(View.VISIBLE);
			}
			setSelectionBottom(6);
			setKeyBoardModelPan(this);
			edittextMessage.requestFocus();


			// Panel closed: open it and hide the keyboard. Open with tag 1 (keyboard over it):
			// take tag 2 and hide the keyboard. Tag 2: switch to the keyboard.
			if (emoParent.getVisibility()==View.GONE) {
				buttonClickView.setVisibility(View.GONE);
				gridViewOther.setVisibility(View.GONE);
				emoViewPager.setVisibility(View.VISIBLE);
				emoParent.setVisibility(View.VISIBLE);
				SwipeBackHelper.setConfigControl(this,false);
				immView(false);
				setemojBtnBackground();
				emojBtn.setTag(2);
				try {
					showEdittextMessage();
					if (edittextMessage.getText().toString().trim().length()>0) {
						showSendBtnRight();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				if ((Integer)emojBtn.getTag()==1) {
					setemojBtnBackground();
					emojBtn.setTag(2);
					immView(false);
				}else {
					changeSmile();
					emojBtn.setTag(1);
					edittextMessage.setSelected(true);
					edittextMessage.setFocusable(true);
					edittextMessage.setCursorVisible(true);
					immView(true);
					handler.removeMessages(140);
					handler.sendEmptyMessageDelayed(140, 200);
				}
			}




			break;


		case R.id.iv_popup:
			if (!isCard) {
				return;
			}
			if (isAudioOver) {
				return;
			}

			// Group 1 accounts are refused voice.
			if (onLineBean.getUgroup()==1) {
				showSystemAccountDialog(getText(R.string.system_account_yuyin_ststem).toString());return;
			}
			// The encryption key is loaded before voice mode can start.
			GetEncryptionKey.getInstance().load();
			clickAudioBtn();

			break;
		default:
			break;
		}

	}

    public void clickAudioBtn() {
        // Toggles voice and text mode. Leaving voice restores the text box and the right
        // send-button state; entering voice needs RECORD_AUDIO and hides the text widgets.
        setSelectionBottom(6);
        initAudioTimerCancel();
        if (gridViewOther.getVisibility() == View.VISIBLE) {
            buttonClickView.setVisibility(View.GONE);
            gridViewOther.setVisibility(View.GONE);
        }

        if (textViewAudio.getVisibility() == View.VISIBLE) {
            setKeyBoardModelResize(this);
            linearText.setVisibility(View.VISIBLE);
            emojBtn.setVisibility(View.VISIBLE);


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

            // Keyboard shown or hidden 100 ms later to match the box's focus.
            onFocusChange(edittextMessage.isFocused());

            setImageViewAudioQie();
            changeSmile();

        } else {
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
            // Back to the smile icon only when the emoji panel was active.
            if ((Integer) emojBtn.getTag() == 2) {
                setBackground(emojBtn, R.drawable.chatting_smile);
                emojBtn.setTag(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSystemAccountDialog(String message) {
        // Notice dialog with no click action.
        showIknowDialog(ChatActivity.this, message, null);
    }

    public void updatePingbiZhuXiaoView(int errcode) {
        // errcode 6 uses the relation-removed text and any other the blocked text; the friend is
        // deleted locally and closing the dialog closes the screen.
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
        // Leaves the login and closes this screen; used on errcode 2.
        exitLoginActivity();
        finish();
    }

    @Override
    public void callBackSuccess(String uri, JSONObject jo, Map<String, String> params, boolean justDb, BaseBean result, Object... extend) {
        super.callBackSuccess(uri, jo, params, justDb, result, extend);

        try {
            // Any reply ends the spinner.
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
            // The first chat-window reply shows the card button hidden when there was no local
            // row.
            if (uri.equals(Uris.CHATWINDOW_ACTION + otherUid) && xb_btn.getVisibility() == View.GONE) {
                xb_btn.setVisibility(View.VISIBLE);
            }
            // Chat-window and history replies share handling; errcode 0 is success and 9 success
            // with video refused.
            if (uri.equals(Uris.CHATWINDOW_ACTION + otherUid) || uri.equals(Uris.HISTORYLIST_ACTION + otherUid)) {
                showListView();
                if (result.getErrcode() == 0 || result.getErrcode() == 9) {

                    if (result.getErrcode() == 9) {
                        cancelAuthor = true;
                    } else {
                        cancelAuthor = false;
                    }
                    ChatCallBackBean cb;
                    // extend[0] carries the request's page and flags; without it defaults are
                    // used.
                    if (extend[0] instanceof ChatCallBackBean) {
                        cb = (ChatCallBackBean) extend[0];
                    } else {
                        cb = new ChatCallBackBean();
                    }
                    int isOpen = 0;

                    onLineBean.setIschat(1);

                    // Chatter info is only parsed for the first page of a fresh request
                    if (page == 1 && cb != null && !cb.isDealPage()) {
                        // The server's page size replaces the static pageSize, which decides the
                        // all-loaded state in dealData and saveRelativeRecord.
                        pageSize = jo.getIntValue("pagesize");
                        JSONObject obj = jo.getJSONObject("chatterinfo");
                        onLineBean.setUid(Integer.parseInt(otherUid));
                        onLineBean.setCid(obj.getIntValue("cid"));
                        int onlineKing = -1;
                        int listKind = -1;
                        // No local row: fill the bean from chatterinfo. Existing row: keep the old
                        // and new kind, and let checkZiLiaoUpdate merge; its result, isOpen, later
                        // forces a refresh and counts as new activity.
                        if (!isLocalHaveBean) {

                            StaticMethodUtils.parseChatterinfo(onLineBean, obj, isLocalHaveBean);

                        }
                        else {


                            onlineKing = onLineBean.getKind();
                            if (obj.containsKey("kind")) {
                                listKind = obj.getIntValue("kind");

                            }
                            OnLineBean dbBean = JSON.parseObject(obj.toString(), OnLineBean.class);
                            dbBean.setIschat(1);
                            isOpen = StaticMethodUtils.checkZiLiaoUpdate(onLineBean, dbBean, true);
                        }
                        if (onLineBean.getUgroup() != 1) {
                            xb_shipin.setVisibility(View.VISIBLE);
                        }
                        showCardView(this, card_temp_id, onLineBean, 1, xb_btn, relativeLayoutCard, xb_img);
                        isCard = true;

                        // Kind known on both sides: a checkKingStatus result of 2 updates the
                        // stored row and the message list's blacklist state.
                        if (onlineKing != -1 && listKind != -1) {
                            int action = FriendsControl.checkKingStatus(this, onlineKing, listKind, onLineBean, this);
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
                        if (extend[0] != null && extend[0] instanceof ChatCallBackBean) {
                            // Page comes from the request that this reply answers.
                            page = ((ChatCallBackBean) extend[0]).getPage();
                        }
                        JSONArray data = jo.getJSONArray("list");
                        // Page 1 updates the newest-activity time, then merges with dedup
                        // (addUpdate true).
                        if (page == 1) {
                            haveNewChatRecord(jo, isOpen);
                            if (data.size() != 0) {
                                dealData(data.toString(), false, jo, true, (ChatCallBackBean) extend[0], cb.isscreenButton());
                            } else {
                                // An empty first page, with nothing shown and all records loaded,
                                // sets state 3.
                                if (uri.equals(Uris.CHATWINDOW_ACTION + otherUid) && data.size() == 0 && user.size() == 0 && relativeRecord.getRecordall()) {
                                    curLvDataState = 3;
                                    DBHelpRelativeRecode.updateRelativeRecord(relativeRecord);
                                }
                            }
                            if (chatAdapter != null) {
                                chatAdapter.chatBean = onLineBean;
                                if (data.size() != 0 || isOpen != 0) {
                                    chatAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // History pages merge with dedup only for screen-button requests that
                            // are not scrolls; otherwise they are prepended.
                            if (uri.equals(Uris.HISTORYLIST_ACTION + otherUid) && cb.isscreenButton && !cb.isscrool) {
                                dealData(data.toString(), false, jo, true, (ChatCallBackBean) extend[0], cb.isscreenButton());
                            } else {
                                dealData(data.toString(), false, jo, false, (ChatCallBackBean) extend[0], cb.isscreenButton());
                            }
                            if (uri.equals(Uris.HISTORYLIST_ACTION + otherUid)) {
                                // add "1" marks the push-triggered history request from
                                // sendHirstyRequest.
                                String ad = params.get("add");
                                try {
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
                        // The happy image is preloaded once for each new value and remembered.
                        if (jo.containsKey("happy") && !(happy = jo.getString("happy")).equals(PreferencesUtils.getValueByKey(this, "happy", ""))) {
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
                    // errcode 7: show the card, then the blocked dialog that closes the screen.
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
                    // errcode 8 or 6: show the card, then the relation-removed dialog, and delete
                    // the friend locally.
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
                // kind 1 means marked: label, icon and the returned atime; the row is saved and
                // the message list updated.
                if (result.getErrcode() == 0 && jo.containsKey("kind")) {
                    int kindd = jo.getIntValue("kind");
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
                    DBHelperOnlineBean.insertOrReplace(onLineBean);

                    MessageFragment messageFragment = MainActivity.getMessageFragment();
                    if (messageFragment != null) {
                        messageFragment.updateAsterisk(onLineBean);
                    }
                } else {
                    // errcode 8 on asterisk: relation removed.
                    if (result.getErrcode() == 8) {
                        if (!TextUtils.isEmpty(otherUid)) {
                            delDialog(1, getString(R.string.remove_friend_relation));
                        }
                        FriendsControl.deleteFriendBean(onLineBean, false);
                    }
                }
            } else if (uri.equals(Uris.VIDEOINDEX_AGREE_ACTION + otherUid)) {
                if (result.getErrcode() == 0) {

                    // Video-agree replies carry the new list; merged as page 1 with dedup and
                    // scrolled to the bottom.
                    if (jo.containsKey("list")) {
                        ChatCallBackBean chatCallBackBean = new ChatCallBackBean();
                        chatCallBackBean.setPage(1);
                        chatCallBackBean.setIsscrool(false);
                        chatCallBackBean.setDealPage(false);
                        dealData(jo.getJSONArray("list").toString(), false, jo, true, chatCallBackBean, true);
                        setSelectionBottom(3);
                    }
                } else if (result.getErrcode() == 2) {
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
                DialogTools.dimssView();
                hidenToolBar();
                if (InstanceUtils.getInstanceUtils().getSpeekPlay() != null) {
                    InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);
                }
                if (result.getErrcode() == 0) {
                    // Deleting everything: reset the page, wipe stored rows, clear isnew, clear
                    // the list and show the empty view.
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
            // Always allow the next pull-down, whatever happened above.
            sendResult = false;
        }
    }

	public static void updateFriendTop(OnLineBean onLineBean)
	{
		try {
			// Gives the friend a top-of-list atime, saves it and moves it in the message list.
			setUpdateAtime(onLineBean);
			DBHelperOnlineBean.insertOrReplace(onLineBean);
			MessageFragment.addFriendTop(onLineBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改置顶时间 最大值时间 + 1000  否则 当前时间
	 */
	public static void setUpdateAtime(OnLineBean onLineBean)
	{
		// With now 5000 and stored max 7000 the atime is 8000; with now 9000 it is 9000. The
		// result is always greater than every stored atime.
		long currentDatemills= Utils.getCurrentDatemills();
		long maxUpdateTime = DBHelperOnlineBean.getMaxAtime();
		if(currentDatemills<=maxUpdateTime)
		{
			onLineBean.setAtime(maxUpdateTime+1000);
		}
		else
		{
			onLineBean.setAtime(currentDatemills);
		}
	}


	public void updateCard(OnLineBean onlinebean) {
		// Only for a known local friend with the same uid; copies four profile fields and redraws
		// the card.
		if(isLocalHaveBean)
		{
			if(onlinebean.getUid()==onLineBean.getUid() )
			{
				onLineBean.setDescrip(onlinebean.getDescrip());
				onLineBean.setFstyle(onlinebean.getFstyle());
				onLineBean.setIssincere(onlinebean.getIssincere());
				onLineBean.setIsnormal(onlinebean.getIsnormal());
				showCardView(this, card_temp_id, onLineBean, 1, xb_btn, relativeLayoutCard, xb_img);
			}
		}

	}

	private void immView(boolean show)
	{
		// toggleSoftInput flips the current state, so showing relies on the keyboard being hidden
		// at that moment.
		if(show)
		{
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else
		{
			imm.hideSoftInputFromWindow(edittextMessage.getWindowToken(), 0);
		}
	}

	/**
	 * 延迟通知 handler 更新输入框提示
	 */
	private void onFocusChange(final boolean hasFocus)
	{
		// Focus is read now, but the show or hide happens 100 ms later through code 118.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.removeMessages(118);
				Message msg=new Message();
				msg.what=118;
				if(hasFocus)
				{
					msg.obj="1";
				}
				else
				{
					msg.obj="0";
				}
				handler.sendMessage(msg);
			}
		},100);
	}

	private List<ChatBean> removeFailedMessage(List<ChatBean> tempList)
	{
		// Empty list: every incoming bean is new.
		if(user !=null && user.size()==0)
		{
			return tempList;
		}
		// Matches incoming beans with shown ones by sendtime. A shown bean already sent is
		// skipped. An unsent image keeps its bean, marked sent with the server atime; other kinds
		// are replaced by the server bean. The matched incoming bean is then removed, and what is
		// left is returned for adding.
		try {
			for(int i=0;i< user.size();i++)
			{
				ChatBean dBeans= user.get(i);
				for (int j = 0; j < tempList.size(); j++)
				{
					ChatBean tBeans= tempList.get(j);
					if(tBeans.getMessageBean().getSendtime()==dBeans.getMessageBean().getSendtime())
					{
						if(dBeans.getMessageBean().getSuccessfull()==1)
						{
							continue;
						}
						if(2==dBeans.getMessageBean().getCtype())
						{
							dBeans.getMessageBean().setSuccessfull(1);
							dBeans.getMessageBean().setAtime(tBeans.getMessageBean().getAtime());
							user.set(i, dBeans);
						}
						else
						{
							WriteLogToFile.getInstance().writeFile("removeFailedMessage "+dBeans.getMessageBean().getSendtime(),"zz.txt");
							user.set(i, tBeans);
						}
						tempList.remove(j);
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}

	private long getFirstMsgid()
	{
		// msgid of the first shown message marked sent (successfull 1), or 0 if none; dealData
		// keeps only history older than it.
		long firstMsgid=0;
		try {
			if(user !=null && user.size()>0)
			{
				for(int i=0;i<user.size();i++)
				{
					if(user.get(i).getMessageBean().getSuccessfull() ==1)
					{
						firstMsgid=user.get(i).getMessageBean().getMsgid();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firstMsgid;
	}

	private void haveNewChatRecord(JSONObject jsonObject,int isStepRecord_1)
	{
		try {
			// Clears isnew, and reports the change when it was set or isStepRecord_1 is nonzero.
			int isnew=onLineBean.getIsnew();
			MyLog.d("lanlan","isnew = "+isnew);

			onLineBean.setIsnew(0);
			FriendsControl.changeIsNewStatus(1==isnew || isStepRecord_1!=0,onLineBean);
			FriendsControl.updateLocalField(this, onLineBean);
			long newAtime=0;
			// Newest atime from chatterinfo, or from the last list entry when there is none.
			if(jsonObject.containsKey("chatterinfo"))
			{
				JSONObject chatterinfo= jsonObject.getJSONObject("chatterinfo");
				newAtime=chatterinfo.getLongValue("atime");
			}
			else
			{
				JSONArray contents=jsonObject.getJSONArray("list");
				MyLog.d("lanlan","检测是否有新聊天记录 size = "+contents.size()+"  onLineBean = "+onLineBean);
				if(contents.size()>0)
				{
					JSONObject messageBean = (JSONObject) contents.get(contents.size() - 1);
					newAtime = messageBean.getLongValue("atime");
				}
			}
			MyLog.d("lanlan","获取最新互动时间 newAtime = "+newAtime);
			if(newAtime>0)
			{
				boolean isCheckFriend=false;
				// Newer than the stored atime, or no local row yet: store it and move the friend
				// in the message list, or update the blacklist screen's time for kind 2.
				if(newAtime>onLineBean.getAtime() || !isLocalHaveBean )
				{
					//如果有新的聊天记录
					onLineBean.setAtime(newAtime);
					isCheckFriend=true;
				}
				MyLog.d("lanlan","haveNewChatRecord isCheckFriend = "+isCheckFriend);
				if(!isLocalHaveBean)
				{
					isLocalHaveBean=true;
				}
				// The row is saved in every case, which creates it when missing.
				DBHelperOnlineBean.insertOrReplace(onLineBean);
				if(isCheckFriend)
				{
					MessageFragment messageFragment=MainActivity.getMessageFragment();
					if(messageFragment!=null)
					{
						messageFragment.changeLocationByTime(onLineBean);
					}
					else
					{
						if(onLineBean.getKind()==2)
						{
							//黑名单页面的聊天时间也需要更新
							long currentForegroundTime=FriendsBlackActivity.getFriendBlackChatTime();
							if(onLineBean.getAtime()>currentForegroundTime)
							{
								FriendsBlackActivity.setFriendBlackChatTime(onLineBean.getAtime());
							}
						}

					}
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void closeSoftInput() {
		// Hides the keyboard, closes the popup and stops the list from jumping.
		try {
			if(edittextMessage!=null){
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edittextMessage.getWindowToken(), 0);
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
			listViewModeNotScroller();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The chatter and local-row flag survive a process restart.
		outState.putString("other_uid",otherUid);
		outState.putBoolean("isLocalHaveBean",isLocalHaveBean);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		otherUid=savedInstanceState.getString("other_uid");
		isLocalHaveBean=savedInstanceState.getBoolean("isLocalHaveBean");
		super.onRestoreInstanceState(savedInstanceState);
	}


	public synchronized void localMessageSendToServer(boolean isText,Object times)
	{
		// Builds a pending outgoing bean (type 0, successfull 0) with msgid, sendtime and atime
		// all set to now, shows it, queues it, and starts sending when idle. Synchronized with
		// dealData, since both use temp and user.
		try {

			ChatBean dBeans=new ChatBean();
			MessageBean messageBean=new MessageBean();
			final Long now=System.currentTimeMillis();
			if(times instanceof TextMessageBean)
			{
				messageBean.setCtype(1);
				// Text content is the typed text or a sticker code.
				messageBean.setContent(((TextMessageBean) times).getContent());
			}
			else if(times instanceof AudioMessageBean)
			{
				messageBean.setCtype(3);
				// Voice content is seconds|0|path.
				messageBean.setContent(((AudioMessageBean) times).getContent());
				dBeans.setAudioTimer(((AudioMessageBean) times).getTimer());
				((AudioMessageBean) times).getContent().split("\\|");
			}
			else if(times instanceof ImageMessageBean)
			{
				ImageMessageBean imgs=((ImageMessageBean) times);
				File file = new File(imgs.getMaxPath());
				// A missing image file ends the send without a message.
				if(!file.exists())
				{
					return;
				}
				messageBean.setCtype(2);
				// Image content is path|path|0|width|height, for example
				// /x/a.jpg|/x/a.jpg|0|720|1280.
				messageBean.setContent(imgs.getMaxPath()+"|"+imgs.getMaxPath()+"|0|"+imgs.getWidth()+"|"+imgs.getHeight());
				messageBean.setLocalPath(imgs.getMaxPath());
			}
			else
			{
				return;
			}
			messageBean.setType(0);
			// now in ms is the local msgid and the sendtime that send callbacks match on.
			messageBean.setMsgid(now);
			messageBean.setSendtime(now);
			messageBean.setChatterid(Integer.valueOf(otherUid));
			messageBean.setAtime(now);
			messageBean.setSuccessfull(0);
			dBeans.setCount(1);
			dBeans.setMessageBean(messageBean);
			temp.clear();
			temp.add(dBeans);
			// Text sends clear the box and its draft.
			if(isText)
			{
				edittextMessage.setText("");
				DBHelpChatDraft.deleteDraft(otherUid);
			}
			addMessage(1, temp, false);
			Message msg=new Message();
			// Scroll to the bottom 200 ms later (code 127), after the new row is laid out.
			msg.what=127;
			handler.sendMessageDelayed(msg, 200);
			MyLog.d("消息入队列 befer "+getMessageQueue().size()+" "+dBeans.getMessageBean().getContent()+" "+sendContentRequest);
			WriteLogToFile.getInstance().writeFile("消息入队列 befer "+getMessageQueue().size()+" "+dBeans.getMessageBean().getContent()+" "+sendContentRequest,"http.txt");
			getMessageQueue().offer(dBeans);
			ChatControl.getInstance().saveSendMessage(dBeans);
			// No send in flight: start now; otherwise the current send's callback pulls this one.
			if(sendContentRequest)
			{
				pullBean();
			}
			updateFriendTop(onLineBean);
		}
		catch (Exception e)
		{
			MyLog.d("保存到数据库,发送异常"+e.getLocalizedMessage());
			WriteLogToFile.getInstance().writeFile("保存到数据库,发送异常"+e.getLocalizedMessage(),"http.txt");
			e.printStackTrace();
		}
	}

	/**
	 * @param isLocal 数据来自本地数据库（倒序），否则来自网络并保存到数据库
	 */
	public synchronized void dealData(String jsonString, boolean isLocal, JSONObject jsonObject, boolean addUpdate, ChatCallBackBean callBackBean, boolean isScreenButton) {
		// isremove 1 from the server means replace the whole list.
		int isRemove = 0;
		if (jsonObject != null && jsonObject.containsKey("isremove")) {
			isRemove = jsonObject.getIntValue("isremove");
		}
		temp.clear();
		JSONArray contents = null;
		int count = 0;
		boolean removeAll = false;
		try {
			contents = JSON.parseArray(jsonString);
			MyLog.d("lanlan", "array " + contents.size());
			count = contents.size();
			// Local rows come newest first and are reversed to oldest first.
			if (isLocal) {
				Collections.reverse(contents);
			}
			if (isRemove == 1) {
				removeAll = true;
				addUpdate = false;
			}
			// Scroll requests: fewer than pageSize rows means the oldest page was reached (state
			// 3). Local loads without a callback reach state 3 when short and the record is all
			// loaded. With pageSize 20, 8 rows gives 3.
			if (callBackBean != null) {
				if (callBackBean.isscrool()) {
					if (count < pageSize) {
						curLvDataState = 3;
					} else {
						curLvDataState = 1;
					}
				}
			} else if (isLocal && count < pageSize && relativeRecord.getRecordall()) {
				curLvDataState = 3;
			} else {
				curLvDataState = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!isLocal) {
			netReturn = new ArrayList<MessageBean>();
		}
		MyLog.i("tag", "addUpdate  " + addUpdate);
		// addUpdate: dedup against the shown list through removeDuplicateRename.
		if (addUpdate) {
			if (user != null) {
				temp = ChatControl.getInstance().removeDuplicateRename(contents, true, false, null, user, otherUid, relativeRecord);
			}
		} else {
			try {
				int start = 0;
				// Without a full replace only the last pageSize rows are used: 25 rows with
				// pageSize 20 start at 5.
				if (!removeAll && count > pageSize) {
					start = count - pageSize;
				}
				long firstMsgid = getFirstMsgid();
				for (int i = start; i < count; i++) {
					ChatBean chatBean = ChatControl.getInstance().generateMessageBean((JSONObject) contents.get(i), isLocal, otherUid);
					if (chatBean == null) {
						continue;
					}
					long msgid = chatBean.getMessageBean().getMsgid();
					// A row is kept when older than the first sent shown message, when none is
					// shown, or on full replace; every network row still goes to netReturn for
					// saving.
					if (removeAll || msgid < firstMsgid || firstMsgid == 0) {
						temp.add(chatBean);
					}
					if (!isLocal) {
						netReturn.add(chatBean.getMessageBean());
					}
				}
				// lasttimer is taken from the last kept row.
				if (temp.size() > 0) {
					lasttimer = temp.get(temp.size() - 1).getMessageBean().getAtime();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//预加载图片消息
			try {
				// Image content with at least five '|' fields is preloaded from field 1 at the
				// size the adapter will draw.
				for (ChatBean chatBean : temp) {
					String content = chatBean.getMessageBean().getContent();
					if (chatBean.getMessageBean().getCtype() == 2 && !TextUtils.isEmpty(content)) {
						String[] parts = content.split("\\|");
						if (parts.length >= 5) {
							Point point = ChatAdapter.calculatePoint(content);
							ImageTools.displayImagePreload(ImageTools.getSizePath(parts[1], point.x, point.y));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isLocal) {
				saveRelativeRecord(netReturn, jsonObject, callBackBean);
			}
		}

		try {
			MyLog.i("tag", "temp  " + temp.size());
			listView.stopRefresh();
			if (curLvDataState == 3) {
				listView.loadDataAll();
			}
			initAdapter();
			// A local page 1 or a full replace rebuilds the list from scratch.
			if ((page == 1 && isLocal) || removeAll) {
				user.clear();
			}
			MyLog.i("lanlan", "show message " + temp.size());
			WriteLogToFile.getInstance().writeFile("show message " + temp.size() + " addUpdate = " + addUpdate + " page = " + page, "zz.txt");

			if (temp.size() != 0) {
				int nowPosition = temp.size();
				// Network page 1 with dedup: into an empty list all at once; otherwise beans are
				// appended, then the list is sorted.
				if (!isLocal && page == 1) {
					if (addUpdate) {
						if (user.size() == 0) {
							user.addAll(temp);
						} else {
							for (int i = 0; i < user.size(); i++) {
								long atime = user.get(i).getMessageBean().getAtime();
								for (int j = 0; j < temp.size(); j++) {
									if (temp.get(j).getMessageBean().getAtime() != atime) {
										user.add(user.size(), temp.get(j));
										temp.remove(j);
										break;
									}
								}
							}
							ChatControl.getInstance().sortList(user);
						}
					} else {
						// Otherwise beans are reconciled with pending sends, then prepended and
						// sorted.
						List<ChatBean> removeFailedMessage = removeFailedMessage(temp);
						if (removeFailedMessage != null && removeFailedMessage.size() > 0) {
							user.addAll(0, removeFailedMessage);
							ChatControl.getInstance().sortList(user);
						}
					}
				} else {
					List<ChatBean> removeFailedMessage = removeFailedMessage(temp);
					if (removeFailedMessage != null && removeFailedMessage.size() > 0) {
						user.addAll(0, removeFailedMessage);
						ChatControl.getInstance().sortList(user);
					}
				}
				// Screen-button loads jump to the bottom; history selects nowPosition + 1, so 20
				// new rows select row 21.
				if (isScreenButton) {
					setSelectionBottom(3);
					MyLog.e("tag", "isscreenButton");
				} else {
					MyLog.e("tag", "isscreenButton else" + user.size() + "  position  " + nowPosition);
					listViewModeNormalScroller();
					chatAdapter.notifyDataSetChanged();
					listView.setSelection(nowPosition + 1);
				}
			}
			temp.clear();
			// The empty view is re-checked after every merge.
			updateNullView(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveRelativeRecord(List<MessageBean> list, JSONObject jsonObject, ChatCallBackBean callBackBean) {
		try {
			// A page shorter than pageSize sets recordall; any page sets loadAll.
			if (list != null && list.size() > 0) {
				if (list.size() < pageSize) {
					relativeRecord.setRecordall(true);
				} else {
					relativeRecord.setRecordall(false);
				}
				relativeRecord.setLoadAll(true);
				if (jsonObject != null) {
					int isRemove = jsonObject.getIntValue("isremove");
					relativeRecord.setIsremove(isRemove);
					// isremove 1 replaces the chatter's stored messages; otherwise the rows are
					// added.
					if (1 == isRemove) {
						DBHelpMessageBean.deleteMessageAndInsert(otherUid, list);
					} else {
						DBHelpMessageBean.insertListMessageBean(list);
					}
				}
				if (callBackBean != null) {
					// lasttimer only moves forward: to dealData's lasttimer when larger, or to the
					// newest shown atime.
					if (lasttimer != 0) {
						if (relativeRecord.getLasttimer() == 0) {
							relativeRecord.setLasttimer(lasttimer);
						} else if (lasttimer > relativeRecord.getLasttimer()) {
							relativeRecord.setLasttimer(lasttimer);
						}
					} else if (relativeRecord.getLasttimer() < user.get(user.size() - 1).getMessageBean().getAtime()) {
						relativeRecord.setLasttimer(user.get(user.size() - 1).getMessageBean().getAtime());
					}
				}
				DBHelpRelativeRecode.insertRelativeRecord(relativeRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackFailed(String settings, Exception e, Map<String, String> postMap, boolean loadPrevPage, Object... datas) {
		try {
			// Failure callback for any request this screen sent.
			String sid=postMap.get("sid");
			if(pb!=null)
			{
				pb.setVisibility(View.GONE);
			}

			if(settings.equals(Uris.CHATWINDOW_ACTION+otherUid) && !isLocalHaveBean )
			{
				application.setChatFriendRefreshTwo(1);
			}
			else if(settings.equals(Uris.DELALL_ACTION))
			{
				DialogTools.dimssView();
			}

			// Base failure handling runs only for requests whose sid equals this chatter.
			if (otherUid.equals(sid)) {
				super.callBackFailed(settings, e, postMap, loadPrevPage, datas);
			}

			// Undo the page step: a failed page 3 leaves page 2, so the next pull asks again.
			if (datas[0]!=null&&datas[0] instanceof ChatCallBackBean) {
				if(!((ChatCallBackBean) datas[0]).isDealPage())
				{
					page=((ChatCallBackBean) datas[0]).getPage();
					if(page!=1){
						page-=1;
					}
				}
			}

			// An empty first page shows the network error.
			if(user !=null && user.size()==0 && page==1)
			{
				updateNullView(5);
			}

			if(settings.equals(Uris.HISTORYLIST_ACTION+otherUid)){
				listView.stopRefresh();
			}

			// Failed text send: marked failed (2), saved, refreshed, and the next queued message
			// is pulled.
			if (settings.equals(Uris.SENDTEXT_ACTION)) {
				Object obj = datas[0];
				if (obj instanceof ChatBean) {
					((ChatBean) obj).getMessageBean()
							.setSuccessfull(2);
					DBHelpMessageBean.updateMessageBean(((ChatBean) obj).getMessageBean());
					sendTextResult(false, (ChatBean) obj);
				}
				pullBean();
			}
			if (settings.contains(Uris.CHATWINDOW_ACTION)) {
				String endtime=postMap.get("endtime");
				WriteLogToFile.getInstance().writeFile("聊天窗口获取数据失败 nettype "+Utils.getNetwork(MyApplication.getApplication())+" endtime = "+endtime, "haoran_friend.txt");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			sendResult=false;
		}
	}

	@Override
	public void callBackMiddle(String settings, JSONObject jsonObject, int count, Map<String, String> postMap, boolean loadPrevPage, Object... datas) {
		super.callBackMiddle(settings, jsonObject, count, postMap, loadPrevPage, datas);
	}

    private synchronized void pullBean() {
        // Takes one bean off the queue; text goes to TextNormalRequest, images and voice to
        // ShowProgressUpload, on the shared executor.
        try {
            if (getMessageQueue() == null || getMessageQueue().size() == 0) {
                // Empty queue: idle again, so the next send starts at once.
                sendContentRequest = true;
                WriteLogToFile.getInstance().writeFile("消息入队列 return  " + getMessageQueue().size(), "http.txt");
                return;
            } else {
                // A send is now in flight; the next one is pulled by its callback.
                sendContentRequest = false;
            }
            ChatBean bean = getMessageQueue().poll();
            int ctype = bean.getMessageBean().getCtype();
            WriteLogToFile.getInstance().writeFile("取消息队列 pullBean  sCtype = " + ctype + " content=" + bean.getMessageBean().getContent(), "http.txt");

            if (1 == ctype) {    //发送普通信息
                InstanceUtils.getInstanceUtils().getExecutors().submit(new TextNormalRequest(bean, this.getApplicationContext()));
            } else if (2 == ctype || 3 == ctype) {
                InstanceUtils.getInstanceUtils().getExecutors().submit(new ShowProgressUpload(bean, this.getApplicationContext()));
            }
        }catch (Exception e){
            // On an exception the queue is marked idle.
            sendContentRequest = true;
            WriteLogToFile.getInstance().writeFile("取消息队列 pullBean exception=" + e.getMessage(), "http.txt");
            e.printStackTrace();
        }
    }


    public void sendKJYText(boolean b, String value, int mCtype) {

    }

    private void sendTextResult(boolean b, ChatBean msg) {
        if (msg == null)
            return;
        // Found by identity; successfull becomes 1 or 2 and count goes up.
        try {
            if (b) {
                for (int i = 0; i < user.size(); i++) {
                    if (user.get(i) == msg) {
                        msg.setCount(msg.getCount() + 1);
                        msg.getMessageBean().setSuccessfull(1);
                        user.set(i, msg);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < user.size(); i++) {
                    if (user.get(i) == msg) {
                        msg.setCount(msg.getCount() + 1);
                        msg.getMessageBean().setSuccessfull(2);
                        user.set(i, msg);
                        break;
                    }
                }
            }

            chatAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMore() {
    }

    private void registerReceive() {
        try {
            // Listens for the chat message action on the local broadcast manager.
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dallano.findyou.chatmessage");
            chatReceiveMessage = new ChatReceiveMessage();
            localBroadcastManager.registerReceiver(chatReceiveMessage, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void removeReceive() {
        try {
            if (localBroadcastManager != null && chatReceiveMessage != null) {
                localBroadcastManager.unregisterReceiver(chatReceiveMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void updateShiPinBtn() {

    }

    /**
     * 拍照和视频返回与选择照片返回和相册返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 128 returns one path: decoded only to read its size, recycled, then sent. 129 returns
        // one path, copied into the photo cache before sending, or several entries of
        // path|width|height. 202 comes from the camera.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 128) {    //拍照
                try {
                    String result = data.getStringExtra("select_result");
                    Bitmap bitmap = ImageCacheUtils.getPathFile(result);
                    if (bitmap == null) {
                        MyToast.makeText(this.getApplicationContext(), getText(R.string.photo_small_hint)).show();
                        return;
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Recycled at once, since only its size was needed.
                    bitmap.recycle();
                    sendImageStart(result, width, height);
                }catch (Exception e){
                    e.printStackTrace();
                    MyToast.makeText(this, getResources().getString(R.string.select_photo_failed)).show();
                    WriteLogToFile.getInstance().writeFile("拍摄照片失败 e = " + e.getMessage(), "http.txt");
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                    MyToast.makeText(this, getResources().getString(R.string.no_storage)).show();
                    WriteLogToFile.getInstance().writeFile("拍摄照片失败 内存不足 ", "http.txt");
                }
            } else if (requestCode == 129) {    //选择图片
                if (resultCode == RESULT_OK) {
                    try {
                        List<String> list = data.getStringArrayListExtra("select_result");
                        if (list.size() == 1) {
                            File fromFile = new File(list.get(0));
                            File toFile = new File(SDCardUtils.getPhotoCacheDir(), createLocalPhotoName());
                            if (!toFile.exists()) {
                                toFile.createNewFile();
                            }
                            ImageCacheUtils.copyStream(new FileInputStream(fromFile), new FileOutputStream(toFile));
                            Bitmap bitmap = ImageCacheUtils.getPathFile(toFile.getAbsolutePath());
                            if (bitmap == null) {
                                MyToast.makeText(this.getApplicationContext(), getText(R.string.photo_small_hint)).show();
                                return;
                            }
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            bitmap.recycle();
                            sendImageStart(toFile.getAbsolutePath(), width, height);
                        } else {
                            // 每项格式为 路径|宽|高
                            for (String result : list) {
                                String[] values = result.split("\\|");
                                String path = values[0];
                                int width = Integer.parseInt(values[1]);
                                int height = Integer.parseInt(values[2]);
                                sendImageStart(path, width, height);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        MyToast.makeText(this, getResources().getString(R.string.select_photo_failed)).show();
                        WriteLogToFile.getInstance().writeFile("选择照片失败 e = " + e.getMessage(), "http.txt");
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                        MyToast.makeText(this, getResources().getString(R.string.no_storage)).show();
                        WriteLogToFile.getInstance().writeFile("选择照片失败 内存不足 ", "http.txt");
                    }
                } else {
                    MyToast.makeText(this, getResources().getString(R.string.select_photo_failed)).show();
                    WriteLogToFile.getInstance().writeFile("选择照片失败 resultCode = " + resultCode, "http.txt");
                }
            }
        } else if (202 == resultCode) {
            buttonClickView.setVisibility(View.GONE);
            gridViewOther.setVisibility(View.GONE);
            isPictureMsg = false;
            if (data != null)
                sendImageStart(data.getExtras().getString("pathMax"), data.getExtras().getInt("width"), data.getExtras().getInt("height"));
        }
    }

    public void sendImageStart(String result, int width, int height) {
        // Wraps the path and size in an image message and sends it as a pending message.
        WriteLogToFile.getInstance().writeFile("开始发送图片 = " + result, "http.txt");
        ImageMessageBean imageMessageBean = new ImageMessageBean();
        imageMessageBean.setHeight(height);
        imageMessageBean.setWidth(width);
        imageMessageBean.setMaxPath(result);
        localMessageSendToServer(false, imageMessageBean);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes layers in order: popup, black screen, recorder overlay, option panel, emoji
        // panel; only then is the draft saved and the screen finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if(popupWindow != null){
                    popupWindow.dismiss();
                }
                if (black_parent.getVisibility() == View.VISIBLE) {
                    finish();
                    // otherUid is blanked before the screen goes; the receiver ignores broadcasts
                    // while it is empty.
                    otherUid = "";
                    return true;
                }

                if (linearlayoutRecoder.getVisibility() == View.VISIBLE) {
                    linearlayoutRecoder.setVisibility(View.GONE);
                    return true;
                }

                if (buttonClickView.getVisibility() == View.VISIBLE) {
                    hidenToolBar();
                    changeSmile();
                    return true;
                }

                if (emoParent.getVisibility() == View.VISIBLE) {
                    hidenToolBar();
                    changeSmile();
                    return true;
                }
                if (!TextUtils.isEmpty(otherUid))
                    saveChatDraft(otherUid);    //草稿
                otherUid = "";
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * 读取输入草稿
     */
    public void initEdit() {
        // Reads the saved draft in the background; empty or identical text is left alone,
        // otherwise codes become faces, inserted at the start with the cursor at the end.
        DBHelpChatDraft.readDrafr(otherUid, new OnDataListener() {
            @Override
            public void onComplete(Object object) {
                try {
                    String oldStr = (String) object;
                    if (TextUtils.isEmpty(oldStr))//清掉了草稿。
                        return;
                    if (edittextMessage.getText().toString().trim().equals(oldStr))//当前内容已存在
                        return;
                    showSendBtnRight();
                    SpannableString spannable = ChatSmileParse.insertFaceResume(ChatActivity.this, oldStr, ChatSmileParse.chatEmoImg, ChatSmileParse.chatEmoText);
                    MyLog.d("initEdit start");
                    edittextMessage.getText().insert(0, spannable);
                    edittextMessage.setSelection(edittextMessage.length());
                    MyLog.d("initEdit end");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    private void saveChatDraft(String otherUid) {
        // The trimmed text is saved, including an empty one, which clears the draft.
        if (edittextMessage != null)
            DBHelpChatDraft.saveChatDraft(otherUid, edittextMessage.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        // Cancels this chat's pending requests by tag, clears the chatter id unless a newer screen
        // owns it, and drops every queued handler message and the poll task.
        super.onDestroy();
        try {
            MyLog.e("tag", "===chat onDestroy 11=====");
            // Must run before otherUid is blanked, since the tags include it.
            NetRequestQueueUtils.getInstance().requestQueueCancelAll(Uris.CHATWINDOW_ACTION + otherUid);
            NetRequestQueueUtils.getInstance().requestQueueCancelAll(Uris.HISTORYLIST_ACTION + otherUid);
            otherUid = "";

            // Only cleared when no newer chat screen set the id.
            if (!chatOnDestory)
                application.setChatterid("");
            chatOnDestory = false;
            removeReceive();

            // Marks the shared queue idle.
            sendContentRequest = true;
            if (user != null)
                user.clear();
            if (temp != null)
                temp.clear();
            if (stack != null)
                stack.remove(this);
            handler.removeCallbacks(mPollTask);
            handler.removeMessages(126);
            handler.removeMessages(127);
            handler.removeMessages(131);
            handler.removeMessages(118);
            handler.removeMessages(114);
            handler.removeMessages(117);
            handler.removeMessages(113);
            handler.removeMessages(123);
            handler.removeCallbacksAndMessages(null);
            closeSoftInput();
            if (openVideoControl != null)
                openVideoControl.destory();//视频释放

            if (InstanceUtils.getInstanceUtils().getSpeekPlay() != null) {
                InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);
            }


            InstanceUtils.getInstanceUtils().releaseMusic(this);
            initAudioTimerCancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 不声明即抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast lets a checked exception be thrown without declaring it; the return
        // type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    public class ChatReceiveMessage extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                boolean auto_login = User.getInstance().getAutologin();
                if (!auto_login) {
                    // Logged out: the queue is marked idle.
                    sendContentRequest = true;
                    return;
                }
                synchronized (context) {
                    if (intent != null && intent.getExtras() != null) {
                        String type = intent.getExtras().getString("type");
                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(otherUid) ) {
                            if ("message".equals(type)) {
                                ArrayList list = intent.getExtras().getParcelableArrayList("findyou_showmessage_key");
                                if(list==null || list.size()==0)return;

                                // After the relation-removed dialog, pushes are ignored.
                                if(delType == 1)return;
                                MyLog.e("tag", "推送消息条数 " + list.size());
                                WriteLogToFile.getInstance().writeFile("聊天窗口接收消息通知 消息数量 = "+list.size(), "PushServer.txt");
                                List<ChatBean> l = new ArrayList<>();
                                // Pushed items are turned into chat beans by
                                // saveReceiveMessageToDB.
                                l = ChatControl.getInstance().saveReceiveMessageToDB(list,true);
                                try {
                                    addMessage(2, l, true);//服务器推送最新的消息，增加
                                    Message msg =new Message();
                                    msg.what = 127;
                                    handler.sendMessage(msg);
                                    // The friend moves to the top only once its profile is loaded
                                    // (face set).
                                    if(!TextUtils.isEmpty(onLineBean.getFace()))updateFriendTop(onLineBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (!Utils.isNetworkAvailable(getApplicationContext()))
                                        return;
                                    // Then history after lasttimer is requested.
                                    sendHirstyRequest();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("download_over".equals(type)) {//下载成功
                                try {
                                    intent.getExtras().getString("path");
                                    // Plays the voice message chosen for auto-play once its file
                                    // exists and is not empty; the name is the md5 of the third
                                    // '|' field plus auto.spx. The static bean is cleared once its
                                    // match is found.
                                    if (autoSpeexChatBean != null && user != null && user.size() > 0) {
                                        for (int i = 0; i < user.size(); i++) {
                                            ChatBean bean = user.get(i);
                                            if (autoSpeexChatBean.getMessageBean().getSendtime() ==bean.getMessageBean().getSendtime()) {
                                                bean.setLoading(0);
                                                String content1 = autoSpeexChatBean.getMessageBean().getContent();
                                                String[] vals = content1.split("\\|");
                                                String newString = vals[2];
                                                String filename = ImageTools.md5Url(newString)+"auto.spx";
                                                File file = new File(SDCardUtils.getVoiceCacheDir(), filename);
                                                if(file.exists() && file.length()!=0){
                                                    MyLog.e("语音下载完成，自动播放 file = " + file.getAbsolutePath());
                                                    SpeexPlayer speexPlayer = new SpeexPlayer(file.getAbsolutePath(), handler,
                                                            autoSpeexChatBean.getMessageBean().getSendtime(),autoSpeexChatBean.getMessageBean().getAtime());
                                                    InstanceUtils.getInstanceUtils().setSpeekPlay(speexPlayer);
                                                    speexPlayer.startPlay();
                                                    bean.setStarting(true);
                                                    if (bean.getMessageBean().getIsread() == 0) {//如果还是未读，更新成已读
                                                        bean.getMessageBean().setIsread(1);
                                                    }

                                                    DBHelpMessageBean.updateMessageBean(bean.getMessageBean());
                                                    chatAdapter.initMessageToRead(bean.getMessageBean().getMsgid(), bean);
                                                }
                                                autoSpeexChatBean = null;
                                                if(chatAdapter!=null)chatAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else if("download_over_error".equals(type)){
                                if(chatAdapter!=null)chatAdapter.notifyDataSetChanged();
                            } else if ("sendcallBack".equals(type)) {
                                try {
                                    long sendTimer = intent.getExtras()
                                            .getLong("sendtimer");
                                    MyLog.e("xiangxiang", "接收回调 发送ok sendTimer = " + sendTimer);
                                    WriteLogToFile.getInstance().writeFile("接收回调 发送ok sendTimer = " + sendTimer, "http.txt");
                                    String result = intent.getExtras().getString("result");
                                    String removeData = intent.getExtras().getString("removeData");
                                    if(user != null){
                                        // Searches from the newest for the sendtime the callback
                                        // reports.
                                        for (int i = user.size(); i > 0; i--) {
                                            if (user.get(i-1).getMessageBean().getSendtime() == sendTimer) {
                                                if ("sendcallBackFailed".equals(result)) {
                                                    // No removeData: a plain failure.
                                                    if(TextUtils.isEmpty(removeData)){//无错误数据，默认为失败
                                                        user.get(i-1).getMessageBean().setSuccessfull(2);
                                                        DBHelpMessageBean.updateMessageBean(user.get(i-1).getMessageBean());
                                                    }else{
                                                        org.json.JSONObject jsonObject = new org.json.JSONObject(removeData);
                                                        org.json.JSONObject errorObject = jsonObject.getJSONObject("error");
                                                        int errcode = errorObject.getInt("errcode");
                                                        // errcode 0 here still means failed; 6 and 7 remove
                                                        // the message and show the blocked dialog; 8
                                                        // relation removed; 10 removes the message; others
                                                        // mark it failed.
                                                        if(errcode == 0){
                                                            user.get(i-1).getMessageBean().setSuccessfull(2);
                                                            DBHelpMessageBean.updateMessageBean(user.get(i-1).getMessageBean());
                                                        }else if(errcode == 6 || errcode == 7){
                                                            DBHelpMessageBean.deleteBean(user.remove(i-1).getMessageBean());
                                                            updatePingbiZhuXiaoView(errcode);
                                                        }
                                                        else if(errcode == 8){
                                                            delDialog(1,getText(R.string.remove_friend_relation).toString());
                                                            DBHelpMessageBean.deleteBean(user.remove(i-1).getMessageBean());
                                                            FriendsControl.deleteFriendBean(onLineBean,false);
                                                        }
                                                        else if(errcode == 10){
                                                            DBHelpMessageBean.deleteBean(user.get(i-1).getMessageBean());
                                                            user.remove(i-1);
                                                        }else{
                                                            user.get(i-1).getMessageBean().setSuccessfull(2);
                                                            DBHelpMessageBean.updateMessageBean(user.get(i-1).getMessageBean());
                                                        }
                                                    }
                                                    if(chatAdapter!=null)chatAdapter.notifyDataSetChanged();
                                                    if(user.size() == 0)updateNullView(state);
                                                } else if (result.equals("sendcallBackSuccess")) {
                                                    JSONObject _json_ = JSON.parseObject(removeData);
                                                    JSONArray array = _json_.getJSONArray("list");
                                                    // The server returns the stored message or messages;
                                                    // removeDuplicateRename yields only beans not
                                                    // already shown. An empty result means the pending
                                                    // row was the same message, so it is just marked
                                                    // sent.
                                                    List<ChatBean> list = ChatControl.getInstance().removeDuplicateRename(array, false, false,ChatInstance.getInstance().getChatBean(),
                                                            user,otherUid,relativeRecord);
                                                    // 没有新增的消息时，当成发送成功
                                                    if(list == null || list.size()==0){
                                                        user.get(i-1).getMessageBean().setSuccessfull(1);
                                                        DBHelpMessageBean.updateMessageBean(user.get(i-1).getMessageBean());
                                                    }
                                                    MyLog.e("xiangxiang",
                                                            "接收发送图片语音成功的通知更新界面 sendTimer = " + sendTimer);
                                                    WriteLogToFile.getInstance()
                                                            .writeFile("接收发送图片语音成功的通知更新界面 sendTimer = "
                                                                    + sendTimer, "http.txt");
                                                    boolean pustdown = false;
                                                    if (list != null &&
                                                            list.size() > 0) {
                                                        pustdown = true;
                                                        // More than one new bean: reconciled with pending
                                                        // sends first.
                                                        if(list.size()>1){
                                                            List<ChatBean> titleChatBean = removeFailedMessage(list);
                                                            MyLog.e("xiangxiang","发送图片语音 文本11" +titleChatBean.size());
                                                            user.addAll(user.size(), titleChatBean);
                                                        }else{
                                                            user.addAll(user.size(), list);
                                                        }
                                                    }
                                                    if (list != null && list.size() > 0) {
                                                        ChatControl.getInstance().sortList(user);
                                                    } else {
                                                        getMessageQueue().size();
                                                    }
                                                    if (chatAdapter != null) {
                                                        if (pustdown) {
                                                            // 把点移动到当前的位置
                                                            listViewModeScroller();
                                                            chatAdapter.notifyDataSetChanged();
                                                            listView.setSelection(user.size());
                                                        } else {
                                                            chatAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                    // The last entry's atime updates the friend's place
                                                    // in the message list.
                                                    if (array != null && array.size() > 0) {
                                                        long atime = array.getJSONObject(array.size() - 1).getLongValue("atime");
                                                        BaseActivity activity = StaticMethodUtils.getActivityFromStack(MainActivity.class.getSimpleName());
                                                        if (activity != null) {
                                                            MainActivity mainActivity = (MainActivity) activity;
                                                            MessageFragment messagefragment = MainActivity.getMessageFragment();
                                                            if (messagefragment != null) messagefragment.updateAtimeBySendMsgSuccess(atime, onLineBean);
                                                        }
                                                    }
                                                }
                                                // A send clears isnew.
                                                int isnew = onLineBean.getIsnew();
                                                MyLog.d("xiangxiang", "sendtext isnew = "+isnew);
                                                if(isnew == 1){         // 新消息
                                                    onLineBean.setIsnew(0);
                                                    FriendsControl.changeIsNewStatus(true,onLineBean);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }finally {
                                    // The next message is always pulled, even after an exception,
                                    // so the queue keeps moving.
                                    sendContentRequest = false;
                                    pullBean();
                                }
                            }else if("sendcallBackprogress".equals(type)){
                                long sendTimer = intent.getExtras().getLong("sendtimer");
                                String result = intent.getExtras().getString("result");
                                MyLog.e("tag","发送进度"+result);
                                if(user != null){
                                    for (int i = user.size() - 1; i >= 0; i--) {
                                        if (user.get(i).getMessageBean().getSendtime() == sendTimer) {
                                            // result is the percent as text; text that is not a
                                            // number is ignored.
                                            if(!TextUtils.isEmpty(result)){
                                                try {
                                                    int progress = Integer.valueOf(result);
                                                    user.get(i).setProgress(progress);
                                                    user.set(i, user.get(i));
                                                    if(chatAdapter!=null)chatAdapter.notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }

                                    }
                                }

                            }else if("softinput".equals(type)){//关闭所有的键盘
                                try {
                                    // Closes keyboard, panels and popup.
                                    closeSoftInput();
                                    hidenToolBar();
                                    changeSmile();
                                    if(popupWindow!=null)popupWindow.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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
	 * 语音的开头按钮
	 */
	class SpeakTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				// 用户按下录音按钮
				case MotionEvent.ACTION_DOWN:
					try {
						// Network, storage and free space are needed before recording.
						if (!Utils.isNetworkAvailable(getApplication())) {
							MyToast.makeText(getApplicationContext(), getText(R.string.netstate_notavaible)).show();
							return false;
						}
						if (!Environment.getExternalStorageDirectory().exists()) {
							MyToast.makeText(getApplicationContext(), "请插入SD卡").show();
							return false;
						}
						if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
							MyToast.makeText(getApplicationContext(), getText(R.string.sd_error_out)).show();
							return false;
						}
						// Swipe-back is off while the button is held.
						SwipeBackHelper.setConfigControl(ChatActivity.this, false);
						//停止音乐播放
						InstanceUtils.getInstanceUtils().stopMusic(ChatActivity.this);
						long intX = System.currentTimeMillis();// 防止快速点击
						// A press 800 ms after the last accepted one is ignored.
						if (Math.abs((intX - lastTimer)) < 1000 || isAudioOver) {
							return false;
						}
						MyLog.e("tag", "========ACTION_DOWN========");
						lastTimer = intX;
						isRecoding = true;

						permission = false;

						initAudioTimerCancel();

						autoSpeexChatBean = null;

						//停止当前可能正在播放的语音
						if (InstanceUtils.getInstanceUtils().getSpeekPlay() != null)
							InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);

						// A fresh screen-bright wake lock for each press.
						if (pm != null) {
							pm = null;
						}
						if (wl != null) {
							wl.release();
							wl = null;
						}
						pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
						wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getCanonicalName());
						wl.acquire();
						// 我是按住说话的button
						textViewAudio.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
						// 我是录音显示的layout
						linearlayoutRecoder.setVisibility(View.VISIBLE);
                        // 我是录音中显示的layout
						voice_rcd_hint_rcding.setVisibility(View.GONE);

						img1.setVisibility(View.VISIBLE);
						img1.setText(getText(R.string.canle_send_no));
						// 我是删除显示的文字layout
						del_re.setVisibility(View.GONE);

						voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
						linearLayoutMobile.setVisibility(View.VISIBLE);
						setSelectionBottom(6);
						textViewAudio.setText(getText(R.string.unpress_end));
						// 以当前时间为文件名开始录音并计时
						if (!isAudioOver) {

							// Set before starting so the timer counts and a second press is
							// ignored.
							isAudioOver = true;
							String str = String.valueOf(System.currentTimeMillis());
							MyLog.e("tag", "========ACTION_DOWN========" + startVoiceT + "time" + str);
							// 记录文件名，抬起时取出
							audioQueue.offer(str);

							// Recorder first, then the start time, then the timer.
							startRecoder(str);
							startVoiceT = System.currentTimeMillis();

                            WriteLogToFile.getInstance().writeFile("  startVoice ==  " + startVoiceT, "audittimer.txt");
                            //录音计时
							initAudioTimer();

                            refershTimerView();

						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

					break;
				// 用户抬起
				case MotionEvent.ACTION_UP:
					try {
						SwipeBackHelper.setConfigControl(ChatActivity.this, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    WriteLogToFile.getInstance().writeFile("  ACTION_UP ==  ", "audittimer.txt");
					isRecoding = false;
					MyLog.i("tag", "=======ACTION_UP======" +sendAudioResult);
					textViewAudio.setText(getText(R.string.press_txt));
					textViewAudio.setBackgroundResource(R.drawable.voice_rcd_btn_nor);

					initAudioTimerCancel();

					linearlayoutRecoder.setVisibility(View.GONE);
					linearLayoutMobile.setVisibility(View.GONE);
					endVoiceT = System.currentTimeMillis();
					MyLog.i("tag", "=======ACTION_UP======" + endVoiceT);
					// Whole seconds: 0.8 s gives 0, which counts as too short.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					isShow = false;
                    WriteLogToFile.getInstance().writeFile("  endVoiceT ==  " + endVoiceT, "audittimer.txt");
					// 如果录音时间小于1秒等为制空处理，用户可能为点击了一下
					if (time < 1) {
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						stopRecoder();
						String fileName = audioQueue.poll();
						if (!"".equals(fileName)) {
							File mMediaFile = new File(SDCardUtils.getVoiceCacheDir(), fileName + ".spx");
							if (mMediaFile.exists()) {
								mMediaFile.delete();
							}
						}
						if (alertDialog == null || !alertDialog.isShowing())
							MyToast.makeText(getApplicationContext(), "录音时间太短").show();
						sendAudioResult = true;
						releaseRecoder();
						MyLog.e("tag", "=====录音时间太短=======");

					}
					// 已经完成了录音，就要关闭录音
					else {
						MyLog.i("tag", "=======ACTION_UP====>1==");
						stopRecoder();
						String fileName = audioQueue.poll();
						// Slide-to-cancel or silence set sendAudioResult false: the file is
						// deleted and nothing is sent.
						if (!sendAudioResult) {
							if (!"".equals(fileName)) {
								File mMediaFile = new File(SDCardUtils.getVoiceCacheDir(), fileName + ".spx");
								if (mMediaFile.exists()) {
									mMediaFile.delete();
								}
							}
							sendAudioResult = true;
							releaseRecoder();
							return false;
						}
						// Silence was detected; code 123 handles it.
						if (permission) {
							return false;
						}
						// 权限
						if (isCanRecord) {
							isAutoAudio = false;
							// longAudio means the 60-second handler already sent it; just reset.
							if (!longAudio) {
								// 判断录音时时间是否超过限定时长
								if (time > 60) {
									// 页面显示
									AudioMessageBean bean = new AudioMessageBean();
									bean.setFileName(fileName);
									bean.setTimer("60");
									String filePath = SDCardUtils.getVoiceCacheDir().getAbsoluteFile() + "/" + fileName + ".spx";
									bean.setContent("60|" + '0' + "|" + filePath);
									localMessageSendToServer(false, bean);
								} else {
									AudioMessageBean bean = new AudioMessageBean();
									bean.setFileName(fileName);
									bean.setTimer(String.valueOf(time));
									String filePath = SDCardUtils.getVoiceCacheDir().getAbsoluteFile() + "/" + fileName + ".spx";
									bean.setContent(String.valueOf(time) + "|" + '0' + "|" + filePath);
									localMessageSendToServer(false, bean);
								}
								MyLog.e("tag", "localMessageSendToServer");
								setSelectionBottom(7);
							} else {
								longAudio = false;
							}

						}
						releaseRecoder();
					}
					break;
				// 手指在录音按钮上向上滑动
				case MotionEvent.ACTION_MOVE:
					// y is relative to the button; more than 50 px above its top means cancel.
					if (!longAudio) {
						// 这里代表用户已经想要取消发送
						if (event.getY() < -50) {
							img1.setVisibility(View.VISIBLE);

							del_re.setVisibility(View.VISIBLE);
							linearLayoutMobile.setVisibility(View.GONE);
							sc_img1.setVisibility(View.VISIBLE);

							sc_img1.setText(getText(R.string.canle_send_text));
							del_re.setBackgroundResource(R.drawable.voice_rcd_hint_bg);
							sendAudioResult = false;
							textViewAudio.setText(getText(R.string.press_txt));
						} else {
							// isShow, set by the countdown, keeps its text from being replaced.
							if (isShow) {
								return true;
							}
							linearLayoutMobile.setVisibility(View.VISIBLE);
							img1.setVisibility(View.VISIBLE);
							del_re.setVisibility(View.GONE);
							del_re.setBackgroundResource(0);
							textViewAudio.setText(getText(R.string.unpress_end));
							sendAudioResult = true;
						}
					}
					break;
				// 触摸被取消，丢弃本次录音
				case MotionEvent.ACTION_CANCEL:
					// The touch was taken away, so the recording is stopped and its file deleted.
					try {
						SwipeBackHelper.setConfigControl(ChatActivity.this, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MyLog.i("tag", "=======ACTION_CANCEL====>1==");
					isRecoding = false;
					textViewAudio.setText(getText(R.string.press_txt));
					textViewAudio.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
					linearlayoutRecoder.setVisibility(View.GONE);
					linearLayoutMobile.setVisibility(View.GONE);
					stopRecoder();
					String cancelFileName = audioQueue.poll();
					if (!"".equals(cancelFileName)) {
						File mMediaFile = new File(SDCardUtils.getVoiceCacheDir(), cancelFileName + ".spx");
						if (mMediaFile.exists()) {
							mMediaFile.delete();
						}
					}
					releaseRecoder();
					initAudioTimerCancel();
					return false;
				default:
					return false;
			}
			// Returning true consumes the touch.
			return true;
		}
	}

	// 处理器循环
	static class MyHandler extends Handler {
		/**
		 * Weak reference so pending messages do not keep a closed screen alive.
		 */
		WeakReference<ChatActivity> mActivity;

		MyHandler(ChatActivity activity) {
			mActivity = new WeakReference<ChatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes: 127 scroll to bottom, 117 countdown, 114 playback ended, 118 keyboard, 131
			// mark read, 123 silent recording, 143 showHongbaoDialog, 140 hide panels, 141
			// refresh, 142 long press, 113 resend.
			try {
				MyLog.e("tag", "handleMessage" + msg.what);
				ChatActivity theActivity = mActivity.get();
				if (null == theActivity) {
					return;
				}
				switch (msg.what) {
                    case 127:
                        theActivity.setSelectionBottomAdd();
					break;
				case 117:
					try {
						int times = (Integer) msg.obj;
						    // 4 restores the normal recording panel.
						    if (times == 4)
                            {
                                theActivity.linearLayoutMobile.setVisibility(View.VISIBLE);
                                theActivity.img1.setVisibility(View.VISIBLE);
                                theActivity.del_re.setVisibility(View.GONE);
                                theActivity.del_re.setBackgroundResource(0);
                            }	
							else
							{
                                // isShow freezes the slide-to-cancel display during the countdown.
                                theActivity.isShow = true;

								theActivity.linearLayoutMobile.setVisibility(View.VISIBLE);
								theActivity.del_re.setVisibility(View.GONE);
								theActivity.del_re.setBackgroundResource(R.drawable.voice_rcd_hint_bg);

								theActivity.sc_img1.setVisibility(View.GONE);
                                WriteLogToFile.getInstance().writeFile("start recoding timer  every timer count handler" + times, "recoder.txt");
                                if (times == 55) {
									theActivity.volume.setImageResource(R.drawable.amp1);
									theActivity.img1.setText(theActivity.getString(R.string.last_audio_fifth));
								} else if (times == 56) {
									theActivity.img1
											.setText(theActivity.getString(R.string.last_audio_fourth));
								} else if (times == 57) {
									theActivity.img1
											.setText(theActivity.getString(R.string.last_audio_thirth));
								} else if (times == 58) {
									theActivity.img1
											.setText(theActivity.getString(R.string.last_audio_sencond));
								} else if (times == 59) {
									theActivity.img1.setText(theActivity.getString(R.string.last_audio_first));
								} else if (times == 60) {

									// At 60 s the recording stops and is sent as a 60-second voice
									// note. isAudioOver stays true until release, so no new
									// recording starts, and release sees longAudio and does not
									// send again.
									theActivity.linearLayoutMobile.setVisibility(View.GONE);
									theActivity.linearlayoutRecoder.setVisibility(View.GONE);
									theActivity.img1.setVisibility(View.GONE);
									theActivity.del_re.setVisibility(View.GONE);
									theActivity.stopRecoder();
									String fileName = theActivity.audioQueue.poll();
									theActivity.isAutoAudio = true;
									AudioMessageBean bean = new AudioMessageBean();
									bean.setFileName(fileName);
									bean.setTimer("60");
									String filePath = SDCardUtils.getVoiceCacheDir().getAbsolutePath()
											+ File.separator + fileName + ".spx";
									bean.setContent("60|" + '0' + "|" + filePath);
									theActivity.localMessageSendToServer(false, bean);
									theActivity.isAutoSend = true;
									theActivity.isAudioOver = true;
									if (theActivity.timerAudio != null) {
										theActivity.timerAudio.cancel();
									}
									if (theActivity.taskAudio != null) {
										theActivity.taskAudio = null;
									}
									theActivity.setSelectionBottom(13);
									theActivity.textViewAudio.setText(theActivity.getText(R.string.press_txt)
											.toString());
								}

							}


					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 114:
					try {
						theActivity.dealAudio((AudioUpdateBean) msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 118:
					if ("1".equals((String)msg.obj)) {

						theActivity.immView(true);
					} else {
						theActivity.immView(false);

					}
					break;
					//关闭buuble
				case 131:
					theActivity.closeBuuble((Long)msg.obj);
					break;


        case 123:
			theActivity.audioFailed((Integer)msg.obj);
			break;

				case 143:
					try {
						theActivity
								.showHongbaoDialog((ChatBean) msg.obj, msg.arg2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 140:
					theActivity.hidenToolBar();
					break;
				case 141:
					theActivity.notifyDataSetChanged();
					break;
        case 142:
            try {
                View view = (View) msg.obj;
				theActivity.showLongTouchView(msg.arg1, view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case 113:
			theActivity.reSendMessage((ChatBean) msg.obj);
			break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
