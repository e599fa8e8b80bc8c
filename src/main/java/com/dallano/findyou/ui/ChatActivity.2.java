package com.dallano.findyou.ui;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.adapter.PlateAdapter;
import com.dallano.findyou.adapter.SmiliesAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.CardPlateBean;
import com.dallano.findyou.bean.TextMessageBean;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.utils.CamParaUtil;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.widget.chatlistview.ChatListView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatListView.IXListViewListener {
    public boolean isShowInput = false;
    int screenHeight;
    public int emojViewPagePosition = 0;
    TextView nullTextView;
    View nullView;
    LinearLayout linearText;
    LinearLayout relativeLayoutCard;
    private View card_temp_id;

    private TextView xb_btn;
    public PopupWindow popupWindow;
    OpenVideoControl openVideoControl;
    LinearLayout chatButtonLl;
    private View chat_parent;
    private View black_parent;
    LinearLayout chatEditLl;
    private LinearLayout relatButton;

    View activityRootView;

    private ViewPager emoViewPager; // 表情pager

    List<View> mViewList;
    List<ImageView> mViewListIndicator;
    List<int[]> mViewListIcon;
    List<String[]> mViewListIconPath;
    private View emoParent;
    private Button emojBtn;
    ImageView xb_shipin;
    private ImageView xb_img;
    private Button buttonSend;

    public ChatAdapter chatAdapter;
    private GridView gridViewOther;//其他选项;
    private TextView img1;
    @SuppressWarnings("unused")
    private TextView sc_img1;
    private Button imageViewAudioQie, textViewAudio;
    private EditText edittextMessage;
    public ChatListView listView;
    private InputMethodManager imm;
    LinearLayout pb;
    TextView pb_ll_pb_textview;
    private LinearLayout linearlayoutRecoder, del_re;
    private ImageView volume;
    private LinearLayout voice_rcd_hint_rcding, linearLayoutMobile;
    RelativeLayout relativeLayout;
    RelativeLayout buttonClickView;//其他选项父布局
    private MyHandler handler;

    public void notifyDataSetChanged() {
        try {
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the chat screen. Everything except the last two steps runs inside one catch-all, so a
     * failure part way leaves later views unbound. buttonClickView and reloadView() still run
     * either way.
     */
    private void init(View paramView) {
        try {
            openVideoControl = new OpenVideoControl(this);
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

            // Detects the soft keyboard from how far the root view's bottom edge moves. Any popup
            // is dismissed first because its anchor position is about to change.
            activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Recomputed on every layout and shadows the field. The threshold is one third
                    // of this value, e.g. 1080 gives 360 px.
                    int screenHeight = CamParaUtil.getInstance().getScreenWH(getApplication()).widthPixels;

                    int  marginHeightx = screenHeight / 3;
                    // Only a jump larger than the threshold flips isShowInput. Smaller moves leave
                    // the previous state unchanged.
                    if ((bottom - oldBottom) > marginHeightx) {
                        isShowInput = false;
                    } else if ((oldBottom - bottom) > marginHeightx) {
                        isShowInput = true;
                    }
                    if(!isShowInput) {
                        if(chatAdapter != null) {
                            chatAdapter.retryLookPic();
                        }
                    }
                    // On the first layout the old bounds are all 0, so the keyboard height is only
                    // measured once both edges are real.
                    if(oldBottom != 0 && bottom != 0) {
                        // The view is rebuilt only when setKeyboardHeight reports true.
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
            // Tag 1 means the emoji panel is closed. The touch listener on the message field reads
            // it with an int cast, so it must be set before any touch.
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
           // Send-button state read by the text watcher. Tag 1 is the initial state; the watcher
           // casts it to int, so it must exist before text changes.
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
            // Four emoji pages, each with its own grid and indicator dot. The dot at index i
            // matches page i, and the first dot starts selected.
            for (int i = 0; i < 4; i++) {
                View mView = LayoutInflater.from(this).inflate(R.layout.chat_emo_viewpage_item, null);
                GridView mGridView = (GridView) mView.findViewById(R.id.grid_view_emou);
                mViewList.add(mView);
                ImageView indicator = new ImageView(this);
                mViewListIndicator.add(indicator);
                int viewPagerImageSize = (int) getResources().getDimension(R.dimen.indicator_size);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewPagerImageSize, viewPagerImageSize);
                indicator.setLayoutParams(layoutParams);
                // Right margin equal to the dot size spaces the dots one dot-width apart.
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
                            // Position 17 on every page, and position 14 on page 2, act as a
                            // backspace instead of inserting. The page comes from
                            // emojViewPagePosition, which onPageSelected keeps in step with the
                            // visible page.
                            if ((position != 17) && !(emojViewPagePosition == 2 && position == 14)) {
                                // Items on the last page are sent straight away as their own
                                // message rather than inserted. The panels are then closed and the
                                // resize mode restored.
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
                                    SpannableString face = ChatSmileParse.insertFace(ChatActivity.this, position, mViewListIcon.get(emojViewPagePosition), mViewListIconPath.get(emojViewPagePosition));
                                    // Inserts at the cursor rather than appending, so text after
                                    // the cursor is kept.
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

            emoViewPager.setAdapter(new MyPagerAdapter());
            emoViewPager.setCurrentItem(0);
            // With four pages, a limit of 3 keeps every page attached, so the page views are never
            // destroyed while scrolling.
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
                        // Past 1200 characters the text only turns red; input is not cut off. The
                        // tag records the current color so the color is set only when it actually
                        // changes.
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
                        // While the hold-to-talk button is showing, the send button is left as it
                        // is. textViewAudio is bound further down in init; a change before that
                        // ends in the catch.
                        if (textViewAudio.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        int tag2 = (int) buttonSend.getTag();
                        if (!TextUtils.isEmpty(s.toString())) {
                            // On non-empty text the send button moves right only from state 1. On
                            // empty text it moves left only when it is not already in state 1.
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
                        // Tag 2 means the emoji panel is open. Touching the text field swaps it
                        // back to the keyboard and resets the tag to 1.
                        if (emojtag == 2) {
                            changeSmile();
                            emojBtn.setTag(1);
                            immView(true);
                        }
                        if (edittextMessage.getText().toString().trim().length() > 0) {
                            showSendBtnRight();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        edittextMessage.setCursorVisible(true);
                        listViewModeScroller();
                        // Removing before re-posting keeps at most one pending message 140, so
                        // rapid touches fire it once, 200 ms after the last touch.
                        handler.removeMessages(140);
                        handler.sendEmptyMessageDelayed(140, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns false so the EditText still handles the touch itself, placing the
                    // cursor and taking focus.
                    return false;
                }
            });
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
                        // Only a fling hides the keyboard and tool bar. A slow finger drag leaves
                        // them open.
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
        reloadView();
    }

    /**
     * Backspace that removes a whole emoji code ending at the cursor in one step. Otherwise it
     * removes one character. Does nothing when the cursor is at the start.
     */
    public static void deleteEmo(EditText edit) {
        int index = edit.getSelectionStart();
        if (index == 0) {
            return;
        }
        String str = edit.getText().toString();
        // With fewer than three characters no code length below is checked; one character before
        // the cursor is removed.
        if (edit.length() < 3) {
            edit.getText().delete(index - 1, index);
            return;
        }

        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        // When index is smaller than the length, substring throws. The string stays null and that
        // length is treated as no match.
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
        // Lengths are tried in the order 4, 5, 3, 6, and the first match wins. For example, when
        // the last four characters before the cursor form a listed code, exactly those four are
        // deleted.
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

    /**
     * Pages are the four prebuilt views in mViewList. Each page's view is also its key object, so
     * isViewFromObject compares identity.
     */
    class MyPagerAdapter extends PagerAdapter {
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

}
