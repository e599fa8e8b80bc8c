package com.dallano.findyou.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.avchat.activity.AVChatActivity;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.MessageBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.camera.CameraActivity;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.picfinal.BrowseActivity2;
import com.dallano.findyou.recorder.speex.encode.SpeexRecorder;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.widget.chatlistview.ChatListView;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.MoneyDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Chat screen with one other user, whose id comes from the "uid" extra; also takes clicks and list
 * refresh or load-more callbacks.
 */
public class ChatActivity extends BaseActivity implements
        View.OnClickListener, ChatListView.IXListViewListener {

    private View chat_parent;
    private InputMethodManager imm;
    private TextView sc_img1;
    private ImageView volume;
    private TimerTask taskAudio;
    private Timer timerAudio;
    private int audioTimerView;
    private LinearLayout voice_rcd_hint_rcding;

    private TextView img1;

    private View black_parent;
    private PowerManager pm;
    private PowerManager.WakeLock wl;

    public ChatListView listView;
    private Button buttonSend;
    private EditText edittextMessage;

    public ChatAdapter chatAdapter;

    private LinearLayout del_re;
    private boolean isAudioOver;
    private View emoParent;
    private boolean longAudio;
    private long startVoiceT, endVoiceT;


    private boolean isAutoSend;
    public boolean isAutoAudio;
    private LinearLayout linearlayoutRecoder;
    private Button textViewAudio;
    private Button imageViewAudioQie;
    private ViewPager emoViewPager;
    private GridView gridViewOther;
    private Button emojBtn;

    private TextView xb_btn;
    View smallView;
    private View card_temp_id;
    View nullView;
    TextView nullTextView;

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
     * Milliseconds between recorder level polls, so about five reads per second.
     */
    private static final int POLL_INTERVAL = 200;

    private ConcurrentLinkedQueue<String> audioQueue = new ConcurrentLinkedQueue<String>();
    public boolean isShow;
    public boolean isShowInput;
    private long lasttimer;
    private long lastTimer;
    private final int LASTFIFTHTIMERS = 55;
    private final int LASTFIRTSTIMER = 56;
    private final int LASTSENCODETIMER = 57;
    private final int LASTTHIRTHTIMER = 58;
    private final int LASTFOURTHTIMER = 59;
    private final int LASTFISTHTIMER = 60;


    public static final String UID = "uid";

    /**
     * Static, so it is shared by every chat screen; each onCreate resets it to null.
     */
    public static ChatBean autoSpeexChatBean;
    public String otherUid;
    private int flag = 1;

    private List<ChatBean> user = new ArrayList<ChatBean>();
    private List<ChatBean> temp = new ArrayList<ChatBean>();

    public static int pageSize = 20;
    public static int SENDIMGMAXSIZE = 1;
    public boolean onCreate = false;
    private int localPageSize = 20;
    private int page = 1;
    public boolean isLocalHaveBean;
    private boolean sendContentRequest = true;
    public boolean sendAudioResult = true;
    public boolean sendImageResult;
    public OnLineBean onLineBean = null;

    public boolean isCard;
    private ImageView xb_img;
    ImageView xb_shipin;
    LinearLayout pb;
    TextView pb_ll_pb_textview;
    public int curLvDataState = 1;

    RelativeLayout relativeLayout;
    LinearLayout relativeLayoutCard;
    boolean chatRecorderAll;
    RelativeLayout buttonClickView;
    View activityRootView;

    Animation alphaAnimin;
    public RelativeRecord relativeRecord;
    private LinearLayout relatButton;

    LinearLayout linearText;
    LinearLayout chatButtonLl;
    LinearLayout chatEditLl;
    public boolean sendResult;
    /**
     * Static flag set when onCreate finds an older chat screen on the stack.
     */
    private static boolean chatOnDestory;

    int screenHeight;
    int keyHeight;
    boolean firstKeyboard;
    boolean isCloase;
    public boolean isRecoding;
    int delType;
    int state;

    public int emojViewPagePosition = 0;
    Dialog alertDialog;
    MoneyDialog dialog;
    ButtonToTopDialog buttonTopDialog;

    LocalBroadcastManager localBroadcastManager;
    ChatReceiveMessage chatReceiveMessage;

    OpenVideoControl openVideoControl;

    List<View> mViewList;
    List<int[]> mViewListIcon;
    List<String[]> mViewListIconPath;
    List<ImageView> mViewListIndicator;

    private ChatActivity.MyHandler handler = new ChatActivity.MyHandler(this);
    public PopupWindow popupWindow = null;
    long windowTimer = 0L;
    public boolean isPictureMsg = false;
    boolean isCanRecord = true;
    private SpeexRecorder recorderInstance = null;
    // polls the recorder's level and reschedules itself
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            // Reads the level the recorder publishes in a static field rather than asking a
            // recorder instance.
            double gdb = SpeexRecorder.gdb;
            isCanRecord = updateDisplay(gdb);
            // Reposts itself unconditionally, so polling runs until this runnable is removed from
            // the handler.
            handler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };
    private int voice = 0;
    ArrayList<Integer> voiceList = new ArrayList<Integer>();
    boolean permission = false;
    boolean cancelAuthor = false;
    List<MessageBean> netReturn = null;

    public OpenVideoControl getOpenVideoControl() {
        return openVideoControl;
    }

    /**
     * Only one chat screen is kept: older ones are popped, and opening fails over to finish()
     * during a video call or for a non-sincere user.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so it cannot depend on anything the base class sets up
        // there.
        startPM();
        super.onCreate(savedInstanceState);
        MyLog.d("xiangxiang","application.getBaseActivity() = " + application.getBaseActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.activity_chat, null);
        addContentView(view);
        try {
            String issincere = User.getInstance().getIssincere();
            // Only the exact string "1" passes; null or any other value ends in finish().
            if (!"1".equals(issincere)) {//非真实用户
                WriteLogToFile.getInstance().writeFile("User.getInstance().getIssincere()  " + User.getInstance().getIssincere(),"error.txt");//非真实用户埋点
                if (User.getInstance().getCertFlag() != 5 ||
                        User.getInstance().getCertFlag() != 6) {
                    goMyPhotoManagerOrAuthorActivity();
                }

                // Reached on every non-sincere path, so the chat never opens for such a user.
                finish();
                return;
            }

            BaseActivity baseActivity = application.getBaseActivity();
            // During a video call this new screen closes itself; an existing chat screen stays and
            // is only flagged.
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
            // Earlier chat screens are popped and the chatter id is cleared; it is set again to
            // otherUid once the extras are read.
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
            if (baseActivity instanceof CameraActivity) {
                CameraActivity cameraActivity = (CameraActivity) baseActivity;
                cameraActivity.finish();
            }
            // Pushed only after the loop above, so that loop never pops this instance.
            StaticMethodUtils.pushActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hideTopTitle();
            Bundle bundle = getIntent().getExtras();
            // Missing extras throw here and skip the rest of this block, but paging and the
            // receiver below still start.
            otherUid = bundle.getString(UID);
            if (TextUtils.isEmpty(otherUid)) {
                System.out.println(" otherUid = " + otherUid);
                // finish() does not end this method; the remaining setup still runs with the empty
                // id.
                finish();
            }

            // Falls back to the application singleton so setChatterid has a target.
            if (application == null) application = MyApplication.getMyApplication();
            application.setChatterid(otherUid);
            init(view);//初始化界面
            onCreate = true;
            // otherUid must parse as an int; anything else throws and leaves onLineBean null.
            onLineBean = DBHelperOnlineBean.loadFriend(Integer.parseInt(otherUid));
            relativeRecord = DBHelpRelativeRecode.queryRelativeRecord(otherUid);
            MyLog.d("xiangxiang","queryUser onLineBean = " +onLineBean + " relativeRecord = " + relativeRecord);
            // Sources in order: local database, then the "onLineBean" extra, then an empty bean so
            // later code gets a non-null object.
            if (onLineBean != null) {//判断对应人的信息是否存在
                isLocalHaveBean = true;
                showCardView(this, card_temp_id, onLineBean, 1, xb_btn, relativeLayoutCard, xb_img);
                isCard = true;
                // The video button is shown only when ugroup is not 1.
                if (onLineBean.getUgroup() != 1) {
                    xb_shipin.setVisibility(View.VISIBLE);
                }
            } else {
                // Hidden before showCardView receives it in the extra-based branch.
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
                // False for both the extra and the empty-bean cases; true only for a database hit.
                isLocalHaveBean = false;
            }
            MyLog.d("xiangxiang","isLocalHaveBean = " + isLocalHaveBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        page = 1;

        // Loads the first page even if the setup above failed.
        sendRequest(page, true, true, false);
        registerReceive();
        autoSpeexChatBean = null;

        onScrollToClose(edittextMessage);//滑动隐藏键盘
        initEdit();
    }

}
