/*
 * Shows two lists of dynamics as pages 0 and 1 of a pager, with two header buttons that mirror the
 * selected page and small badges that flag new items on the page not in view. Whenever a page is
 * selected, onPageSelected closes open comment dialogs, syncs the buttons, currentPage and badges,
 * and then either opens the page's list or asks refresh to decide whether to reload it. Other
 * classes reach the instance through MainActivity.getDynamicFragment and push updates into one
 * list by fixed index: comment replacement, hide state and new comments go to page 0, while
 * counts, likes, sent items and the news row go to page 1. The isShow flag becomes true once
 * onCreateView has built the pages and false in destory before the pages are cleared, and most
 * update methods check it before indexing views. EventBus registration is attempted in both
 * onCreate and onCreateView, each guarded by isRegistered, and is undone in destory.
 */
package com.dallano.findyou.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ViewPagerAdapter;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.bean.eventbus.SendDynamicEvent;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.interfaces.OnChangeListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.RewardListActivity;
import com.dallano.findyou.ui.SendDynamicActivity;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.widget.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicFragment extends BaseFragment implements View.OnClickListener, NetDateCallBack, ViewPager.OnPageChangeListener {
    public static final String XXWARING = "110";
    /**
     * Host activity, set in init from getActivity(); used for the tab bar, status bar, login
     * screen and starting other activities.
     */
    MainActivity mainActivity;
    // 默认刷新起始位置
    public static final String DYNAMICMYSTARTTIME = "dynamicMystarttime";
    // 默认刷新结束位置
    public static final String DYNAMICMYENDTIME = "dynamicMyendtime";
    // 默认刷新起始位置
    public static final String DYNAMICOTHERSTARTTIME = "dynamicOtherstarttime";
    // 默认刷新结束位置
    public static final String DYNAMICOTHERENDTIME = "dynamicOtherendtime";
    // 默认刷新结束
    public static final String DYNAMICOTHERLOADFINISH = "dynamicOtherLoadFinish";
    // 默认刷新结束
    public static final String DYNAMICMYLOADFINISH = "dynamicMyLoadFinish";
    /**
     * 动态数量
     */
    final public static String DYNAMICNEWSCNT = "dynamicNewsCnt";
    /**
     * Used both as a key in a server JSON reply and as a preference key holding the last accepted
     * value, see checkvRemoveState.
     */
    public static final String DYNAMICVREMOVE = "vremove";

    /**
     * Index of the selected page, 0 or 1; assigned only in onPageSelected and read by the badge,
     * refresh and tab-click logic.
     */
    public int currentPage = 0;
    /**
     * The two ListDynamicView pages in page order. Most methods cast every element to
     * ListDynamicView and index 0 or 1 directly, so they assume init has filled it; destory
     * empties it.
     */
    public List<View> views = new ArrayList<View>();
    /**
     * Header buttons in the same order as views, so button index j in changeBtnsStatus matches
     * page index j.
     */
    public List<View> btns = new ArrayList<View>();
    MyApplication application;
    /**
     * Badge over the page 0 button; textPaoTwo is the one over the page 1 button. showDynamicPao
     * sets both.
     */
    TextView textPao;
    TextView textPaoTwo;
    /**
     * Loading indicators for the two header buttons, found in init and exposed as public fields.
     */
    public ProgressBar pbOne;
    public ProgressBar pbTwo;
    InfiniteViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Used as the page count in init's loop and also compared with the application's current tab
     * in onResume.
     */
    public static final int TAB = 2;
    /**
     * True from the end of onCreateView until destory; static helpers and update methods check it
     * before touching pages.
     */
    public boolean isShow = false;
    /**
     * Reward list icon; goneOrvisible shows or hides it from the user's reward flag.
     */
    ImageView ivHongbao;
    /**
     * Created in init with the host activity, so it is null before the view exists.
     */
    OpenVideoControl openVideoControl;
    public OpenVideoControl getOpenVideoControl() {
        return openVideoControl;
    }

    /**
     * Stores the count persistently under DYNAMICNEWSCNT; showNewsNum reads it back to fill the
     * news row on page 1.
     */
    public static void setDynamicNewsCnt(int num) {
        MyLog.d("DynamicLog", "setDynamicNewsCnt num = " + num);
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), DYNAMICNEWSCNT, num);
    }

    public static int getDynamicNewsCnt() {
        // Falls back to 0 when nothing is stored, which keeps the news row hidden.
        int num = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), DYNAMICNEWSCNT, 0);
        MyLog.d("DynamicLog", "getDynamicNewsCnt num = " + num);
        return num;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Set true while clickTab runs and false at its end; refresh and setSelectionTop take their
     * own isClickTab parameter instead of reading this field.
     */
    public boolean isClickTab = true;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        System.out.println("DynamicFragment onCreateView");
        // init must run before getMainActivity is used below, because it is init that assigns
        // mainActivity.
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        init(view);
        // Set only after init so that views already holds both pages when isShow becomes true.
        isShow = true;
        try {
            // onCreate may already have registered; the isRegistered check keeps EventBus from
            // registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final LinearLayout tabbar = (LinearLayout) getMainActivity().getTabBar();
        ChatActivity.setKeyBoardModelResize(getMainActivity());
        // Listener on the layout container: type 0 shows the tab bar and closes comment dialogs,
        // type 1 hides the tab bar.
        getMainActivity().addOnLayoutChangeListener(getMainActivity(),view.findViewById(R.id.fl_change), new OnChangeListener() {

            @Override
            public void onChange(int type, boolean listtouch) {
                if (type == 0) {
                    tabbar.setVisibility(View.VISIBLE);
                    // A pending IgnoreEvent skips the dialog close exactly once: the flag is
                    // cleared and the method returns before hiddenCommentDialog.
                    if (oneceIgnore) {
                        oneceIgnore = false;
                        return;
                    }
                    hiddenCommentDialog();
                } else if (type == 1) {
                    tabbar.setVisibility(View.INVISIBLE);
                }
            }
        },false);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here as well lets onEvent receive posts before the view is built;
        // onCreateView repeats the guarded check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Armed by CommentDialogFragment.IgnoreEvent in onEvent and consumed by the next type 0 layout
     * change in onCreateView.
     */
    public boolean oneceIgnore;

    private void init(View view) {
        try {
            // A failed cast is only printed, so mainActivity keeps its previous value.
            mainActivity = (MainActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        application = MyApplication.getMyApplication();
        openVideoControl = new OpenVideoControl(mainActivity);
        View startbar_view_dynamic = view.findViewById(R.id.startbar_view_dynamic);
        mainActivity.setStatusBarColor(startbar_view_dynamic);

        viewPager = (InfiniteViewPager) view.findViewById(R.id.chat_friend_centers);
        textPao = (TextView) view.findViewById(R.id.cricle_one_pao);
        textPaoTwo = (TextView) view.findViewById(R.id.cricle_two_pao);
        RelativeLayout rl_cricle_one = (RelativeLayout) view.findViewById(R.id.rl_cricle_one);
        rl_cricle_one.setOnClickListener(this);
        RelativeLayout rl_cricle_two = (RelativeLayout) view.findViewById(R.id.rl_cricle_two);
        pbOne = (ProgressBar) view.findViewById(R.id.cricle_one_pb);
        pbTwo = (ProgressBar) view.findViewById(R.id.cricle_two_pb);
        rl_cricle_two.setOnClickListener(this);
        // Cleared so a repeated init does not append a second pair of buttons and shift the index
        // mapping.
        btns.clear();
        btns.add(rl_cricle_one);
        btns.add(rl_cricle_two);
        // Pages left from an earlier view are cleared first, so that index
        // 0 and 1 are the two pages built below.
        if (views == null) {
            views = new ArrayList<View>();
        }
        views.clear();
        ListDynamicView listDynamicView;
        // Builds TAB pages; each page receives its own index and this fragment through init(i,
        // this).
        for (int i = 0; i < TAB; i++) {
            listDynamicView = (ListDynamicView) LayoutInflater
                    .from(mainActivity).inflate(R.layout.dynamic_main,
                            null);
            listDynamicView.init(i, this);
            views.add(listDynamicView);
        }
        viewPager.setOverScrollMode(InfiniteViewPager.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(this);
        adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Opens on page 1 when its badge flag is 1; otherwise both remaining branches select page
        // 0 by calling onPageSelected directly.
        if (application.getDynamicPaoTwo() == 1) {
            viewPager.setCurrentItem(1, false);
        } else if (application.getDynamicPaoOne() == 1) {
            onPageSelected(0);
        } else {
            onPageSelected(0);
        }
        // 消费点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ImageView fragment_top_camera = (ImageView) view.findViewById(R.id.fragment_top_camera);
        // Opens the compose screen only for a logged-in user; otherwise sends the user to login.
        fragment_top_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getInstance().getAutologin()) {
                    SendDynamicActivity.start(mainActivity);
                } else {
                    mainActivity.goLoginActivity();
                }
            }
        });
        ivHongbao = (ImageView) view.findViewById(R.id.fragment_top_hb);
        // Same login check as the camera button, but opens the reward list.
        ivHongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().getAutologin()) {
                    RewardListActivity.start(getMainActivity());
                } else {
                    mainActivity.goLoginActivity();
                }
            }
        });
    }

    /**
     * 广播 通知更新 用户视图
     */
    @Subscribe
    public void onEvent(Object object) {
        // Subscribes to Object, so every event posted on the default bus arrives here and is
        // filtered by type. A ChatFriendEvent of type -1 clears both lists, and an IgnoreEvent
        // arms oneceIgnore.
        try {
            if (object instanceof ChatFriendEvent) {
                ChatFriendEvent chatFriendEvent = (ChatFriendEvent) object;
                MyLog.d("DynamicLog", "----onEvent type = " + chatFriendEvent.getType());
                if (chatFriendEvent.getType() == -1) {
                    clearAllDynamic();
                }
            } else if (object instanceof CommentDialogFragment.IgnoreEvent) {
                oneceIgnore = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static entry point: removes stored beans, sets the application's page 0 refresh flag to 1 so
     * the next refresh(0) reloads, then, if the fragment is shown with pages, calls
     * changeCurLvDataState on page 0 after 500 ms. Any exception is only printed.
     */
    public static void clearFriendDynamic() {
        final DynamicFragment dynamicFragment;
        try {
            StaticMethodUtils.removeDynamicBean(false);
            MyApplication.getMyApplication().setDynamicRefreshOne(1);
            dynamicFragment = MainActivity.getDynamicFragment();
            if (dynamicFragment != null && dynamicFragment.isShow && dynamicFragment.views.size() > 0) {
                final ListDynamicView listDynamicView = (ListDynamicView) dynamicFragment.views.get(0);
                listDynamicView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listDynamicView.changeCurLvDataState();
                    }
                }, 500);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除全部动态
     */
    private void clearAllDynamic() {
        MyLog.d("DynamicLog", "clearAllDynamic");
        WriteLogToFile.getInstance().writeFile("clearAllDynamic", "http.txt");
        try {
            // Every page loses its data, is marked not shown and hides its news row; with isShow
            // false, the next onPageSelected for a logged-in user calls loginView and
            // initLocalData on it again.
            for (View view : views) {
                if (view instanceof ListDynamicView) {
                    ListDynamicView listView = (ListDynamicView) view;
                    listView.deleteALLDynamic();
                    listView.isShow = false;
                    listView.rlNews.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void notifyDataSetChanged() {
        ListDynamicView listView;
        try {
            // A shown page with items gets networkChanged; every shown page, empty or not, gets
            // checkIssincere.
            for (View view : views) {
                listView = (ListDynamicView) view;
                if (listView.isShow && listView.getUser().size() > 0) {
                    listView.networkChanged();
                }
                if (listView.isShow) {
                    listView.checkIssincere();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void makeHongbao(boolean open) {
        try {
            // When no pages exist yet, an open request is remembered in isred; with pages present,
            // open is passed to each page.
            if (views.size() == 0 && open) {
                isred = true;
            }
            ListDynamicView listView;
            for (View view : views) {
                listView = (ListDynamicView) view;
                listView.sethongbao(open);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isred;


    /**
     * Returns true unconditionally.
     */
    public boolean getHbys() {
        return true;
    }


    /**
     * 关闭评论框
     */
    public void hiddenCommentDialog() {
        try {
            // Runs on pause, on every page selection and on layout change type 0. Each shown page
            // dismisses a visible comment dialog and its dynamic control, then calls
            // checkIssincere.
            for (View view : views) {
                ListDynamicView listView = (ListDynamicView) view;
                if (listView.isShow) {
                    if (listView.commentDialogFragment != null && listView.commentDialogFragment.isVisible()) {
                        listView.commentDialogFragment.dismissDialog(false);
                    }
                    listView.getDynamicControl().dismiss();
                    listView.checkIssincere();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private int getPos() {
        // Picks the page whose badge flag is set, preferring page 1: flags (one=1, two=1) give 1,
        // (1, 0) give 0, and (0, 0) give -1.
        int pos = -1;
        int dynamicpaoOne = application.getDynamicPaoOne();
        if (application.getDynamicPaoTwo() == 1) {
            pos = 1;
        } else {
            if (dynamicpaoOne == 1) {
                pos = 0;
            }
        }
        return pos;
    }

    // 显示新动态提示泡泡
    public void showDynamicPao() {
        try {
            // Does nothing before onCreateView has set isShow. A badge shows only when its flag is
            // 1 and its page is not current: with currentPage 0 and both flags 1, textPao is
            // hidden and textPaoTwo is visible.
            if (isShow) {
                if (User.getInstance().getAutologin()) {
                    int dynamicpaoOne = application.getDynamicPaoOne();
                    int dynamicpaoTwo = application.getDynamicPaoTwo();
                    if (dynamicpaoOne == 1 && currentPage != 0) {
                        textPao.setVisibility(View.VISIBLE);
                    } else {
                        textPao.setVisibility(View.GONE);
                    }
                    if (dynamicpaoTwo == 1 && currentPage != 1) {
                        textPaoTwo.setVisibility(View.VISIBLE);
                    } else {
                        textPaoTwo.setVisibility(View.GONE);
                    }
                } else {
                    // Logged out users see no badges regardless of the flags.
                    textPao.setVisibility(View.GONE);
                    textPaoTwo.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 要刷新到第一页时候被调用
    public void setSelectionTop(int i, boolean isClickTab) {
        try {
            // Acts only on the current page. onClick calls this before switching pages, so tapping
            // the other button does nothing here and the switch is handled by onPageSelected.
            if (currentPage == i) {
                View view;
                view = views.get(currentPage);
                if (view instanceof ListDynamicView) {
                    ListDynamicView listView = (ListDynamicView) view;
                    if (listView.isShow) {
                        listView.friendListview.setSelection(0);
                    }
                }

                // Page 0 refreshes whether or not the user is logged in; page 1 refreshes only for
                // a logged-in user.
                if (i == 0) {
                    refresh(i, isClickTab);
                } else {
                    if (User.getInstance().getAutologin()) {
                        refresh(i, isClickTab);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes comment dialogs and controls so none stay open over a paused screen.
        hiddenCommentDialog();
    }

    public void updateBeanCard(OnLineBean onLineBean) {
        try {
            // When pages exist, both must exist: page 0 is checked with mode 1 and page 1 with
            // mode 2.
            if (views.size() > 0) {
                ListDynamicView listView = (ListDynamicView) views.get(0);
                listView.checkIsModified(onLineBean, 1);
                ListDynamicView listViewOne = (ListDynamicView) views.get(1);
                listViewOne.checkIsModified(onLineBean, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sendDynamicEvent(SendDynamicEvent sendDynamicEvent) {
        // Does nothing when MainActivity holds no fragment instance; the lookup result is written
        // to the log file either way.
        DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
        WriteLogToFile.getInstance().writeFile("收到发送动态的事件 dynamicFragment = " + dynamicFragment, "http.txt");
        if (dynamicFragment != null) {
            dynamicFragment.addBeanSelectionTop(sendDynamicEvent.getRdynamicBean(), sendDynamicEvent.getType(), sendDynamicEvent.getNetDynamicBean(), sendDynamicEvent.getJsonObject());
        }
    }

    public void addBeanSelectionTop(DynamicBean dynamicBean, int type, DynamicBean netDynamicBean, JSONObject jsonObject) {
        try {
            // New items always go to page 1. Type 1 switches to page 1 with the pager's default
            // scroll before adding; types 3 and 4 add without switching; other types are ignored.
            if (views.size() > 1) {
                View view = views.get(1);
                if (type == 1) {
                    viewPager.setCurrentItem(1);
                    if (view instanceof ListDynamicView) {
                        ListDynamicView listView = (ListDynamicView) view;
                        listView.addSendDynamic(dynamicBean, type, netDynamicBean, jsonObject);
                    }
                } else if (type == 3 || type == 4) {
                    if (view instanceof ListDynamicView) {
                        ListDynamicView listView = (ListDynamicView) view;
                        listView.addSendDynamic(dynamicBean, type, netDynamicBean, jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showNewsNum() {
        try {
            // Reads the persisted count: 3 with a logged-in user shows "3条新消息"; 0 or a logged-out
            // user hides the row, leaving tvNews as it was.
            if (views.size() > 0) {
                ListDynamicView listView = (ListDynamicView) views.get(1);
                int dynamicNew = getDynamicNewsCnt();
                if (dynamicNew > 0 && User.getInstance().getAutologin()) {
                    listView.rlNews.setVisibility(View.VISIBLE);
                    listView.tvNews.setVisibility(View.VISIBLE);
                    listView.tvNews.setText(dynamicNew + "条新消息");
                } else {
                    listView.rlNews.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void insertNewsComment(List<CommentBean> list) {
        // Only beans of type 2 are inserted, and only into page 0 while that page is shown.
        if (isShow && views.size() > 0 && list.size() > 0) {
            ListDynamicView listView = (ListDynamicView) views.get(0);
            for (CommentBean bean : list) {
                if (bean.getType() == 2 && listView.isShow) {
                    listView.insertCommentBean(bean);
                }
            }


        }
    }

    // 评论
    public void updateCmtsNum(Map<Long, Integer> maps) {
        // Each entry maps a dynamic id to its new comment count; updateCmts applies it to page 1.
        for (Map.Entry<Long, Integer> entry : maps.entrySet()) {
            updateCmts(entry.getKey(), entry.getValue());
        }
    }

    // 打赏
    public void updateRewardsNum(Map<Long, Integer> maps) {
        // Each entry maps a dynamic id to its new reward count; updateReward applies it to page 1.
        for (Map.Entry<Long, Integer> entry : maps.entrySet()) {
            updateReward(entry.getKey(), entry.getValue());
        }
    }

    public void insertNewsZan(List<DynamicZan> list, Map<Long, Integer> praiseMaps) {
        try {
            // Likes are inserted only when page 1 is shown, while the praise counts are passed to
            // updatePraises in every case, which checks page 1 itself.
            if (isShow && views.size() > 0) {
                ListDynamicView listView = (ListDynamicView) views.get(1);
                if (listView.isShow) {
                    listView.insertDynamicZan(list);
                }

                for (Map.Entry<Long, Integer> entry : praiseMaps.entrySet()) {
                    updatePraises(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 更新评论
    public void updateCmts(long id, int cmts) {
        // isShow true implies views still holds both pages, since destory clears isShow before
        // emptying the list. Only the first bean with a matching id is updated and redrawn; no
        // match changes nothing.
        if (isShow) {
            ListDynamicView listView = (ListDynamicView) views.get(1);
            if (listView.isShow) {
                List<DynamicBean> users = listView.getUser();
                for (DynamicBean dynamicBean : users) {
                    if (id == dynamicBean.getId()) {
                        dynamicBean.setCmts(cmts);
                        listView.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }

    }

    // 更新打赏数量
    public void updateReward(long id, int reward) {
        // Same search as updateCmts: the first page 1 bean with this id gets the new reward count
        // and the list is redrawn once.
        if (isShow) {
            ListDynamicView listView = (ListDynamicView) views.get(1);
            if (listView.isShow) {
                List<DynamicBean> users = listView.getUser();
                for (DynamicBean dynamicBean : users) {
                    if (id == dynamicBean.getId()) {
                        dynamicBean.setReward(reward);
                        listView.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }

    }

    // 刷新
    public void updateHide(OnLineBean bean) {
        // On page 0 every bean by this uid is synced, with no early break, because one user can
        // own several items. The list is redrawn once, and only if ischat, hidden or sex actually
        // changed; page 1 is handed to checkIsModified with mode 2.
        if (views.size() > 0 && isShow) {
            ListDynamicView listView = (ListDynamicView) views.get(0);
            if (listView.isShow) {
                List<DynamicBean> users = listView.getUser();
                boolean isupdate = false;
                for (DynamicBean dynamicBean : users) {
                    if (dynamicBean.getUid() == bean.getUid()) {
                        if (dynamicBean.getIschat() != (bean.getIschat())) {
                            dynamicBean.setIschat(bean.getIschat());
                            isupdate = true;
                        }
                        if (dynamicBean.getHidden() != bean.getHidden()) {
                            dynamicBean.setHidden(bean.getHidden());
                            isupdate = true;
                        }
                        if (dynamicBean.getSex() != bean.getSex()) {
                            dynamicBean.setSex(bean.getSex());
                            isupdate = true;
                        }
                    }
                }
                if (isupdate) {
                    listView.notifyDataSetChanged();
                }
            }
            ListDynamicView viewOne = (ListDynamicView) views.get(1);
            if (viewOne.isShow) {
                viewOne.checkIsModified(bean, 2);
            }

        }
    }

    // 点赞
    public void updatePraises(long id, int praise) {
        // First page 1 bean with this id gets the new praise count; the rest of the list is not
        // searched.
        if (isShow) {
            ListDynamicView listView = (ListDynamicView) views.get(1);
            if (listView.isShow) {
                List<DynamicBean> users = listView.getUser();
                for (DynamicBean dynamicBean : users) {
                    if (id == dynamicBean.getId()) {
                        dynamicBean.setPraise(praise);
                        listView.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    // 刷新评论
    public void replaceComments(long uid, long id, List<CommentBean> list) {
        // The page 0 bean must match both uid and id; its comment list is emptied and refilled in
        // place, so the bean keeps the same list object.
        if (isShow) {
            ListDynamicView listView = (ListDynamicView) views.get(0);
            if (listView.isShow) {
                List<DynamicBean> users = listView.getUser();
                for (DynamicBean dynamicBean : users) {
                    if (uid == dynamicBean.getUid() && id == dynamicBean.getId()) {
                        MyLog.d("DynamicLog", "------替换---" + list.size());
                        dynamicBean.getCommentBeans().clear();
                        dynamicBean.getCommentBeans().addAll(list);
                        listView.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 删除评论或者动态
     *
     * @param uid
     * @param id
     * @param isMine
     */

    public static void deleteDynamic(long uid, long id, boolean isMine) {
        try {
            // Mine deletes from page 1, others from page 0; nothing happens when the fragment is
            // absent, not shown or has no pages.
            DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
            if (dynamicFragment != null && dynamicFragment.isShow && dynamicFragment.views.size() > 0) {
                ListDynamicView listView;
                if (isMine) {
                    listView = (ListDynamicView) dynamicFragment.views.get(1);
                } else {
                    listView = (ListDynamicView) dynamicFragment.views.get(0);
                }
                if (listView.isShow) {
                    listView.deleteDynamic(uid, id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 刷新动态信息
    public void refreshDy() {
        try {
            if (views != null) {
                ListDynamicView listView;
                // Redraws only pages that are shown and hold at least one item; a null views list
                // is skipped.
                for (View view : views) {
                    listView = (ListDynamicView) view;
                    if (listView.isShow && listView.getUser().size() > 0) {
                        listView.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Scrolls and refreshes first if the tapped page is already current, then switches without
        // animation.
        switch (v.getId()) {
            case R.id.rl_cricle_one:
                setSelectionTop(0, false);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rl_cricle_two:
                setSelectionTop(1, false);
                viewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }

    // 获取数据
    public void refresh(int position, boolean isClickTab) {
        try {
            // Page 0, logged in: reloads when a tab click, badge flag or refresh flag asks for it;
            // otherwise only when the list is empty, no load-finish flag is stored and the stored
            // start time is 0. Logged out: scrolls to the top and reloads unconditionally.
            if (position == 0) {
                ListDynamicView listView = (ListDynamicView) views.get(0);
                if (User.getInstance().getAutologin()) {
                    int dynamicpaoOne = application.getDynamicPaoOne();
                    int dynamicRefreshOne = application.getDynamicRefreshOne();
                    MyLog.d("DynamicLog", "dynamicPaoOne =" + dynamicpaoOne + "  dynamicRefreshOne = " + dynamicRefreshOne);
                    if (isClickTab || dynamicpaoOne == 1 || dynamicRefreshOne == 1) {
                        listView.refresh(true);
                    } else {
                        boolean dynamicLoadFinish = PreferencesUtils.getValueByKey(mainActivity.getApplicationContext(), DYNAMICOTHERLOADFINISH, false);
                        long oneStartTime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), DYNAMICOTHERSTARTTIME, 0l);
                        // 数据为空且从来没有加载过数据时才刷新
                        if (listView.getUser().size() == 0 && !dynamicLoadFinish && oneStartTime == 0) {
                            listView.refresh(true);
                        }
                    }

                } else {
                    listView.friendListview.setSelection(0);
                    listView.refresh(true);
                }

            } else if (position == 1) {
                // Page 1 checks no login here, because callers do. It reloads on a badge or
                // refresh flag, or when the list is empty and both the stored start time is 0 and
                // the finish flag is false; an empty list with a start time already stored is left
                // alone.
                ListDynamicView listView = (ListDynamicView) views.get(1);
                int dynamicpaoTwo = application.getDynamicPaoTwo();
                int dynamicRefreshTwo = application.getDynamicRefreshTwo();
                MyLog.d("DynamicLog", "dynamicPaoTwo =" + dynamicpaoTwo + "  dynamicRefreshTwo = " + dynamicRefreshTwo + " isAutoRefresh = " + isClickTab);
                if (dynamicpaoTwo == 1 || dynamicRefreshTwo == 1) {
                    listView.refresh(true);
                } else {
                    if (listView.getUser().size() == 0) {
                        long mystartTime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), DYNAMICMYSTARTTIME, 0l);
                        boolean myloadFinish = PreferencesUtils.getValueByKey(mainActivity.getApplicationContext(), DYNAMICMYLOADFINISH, false);
                        if (mystartTime == 0 && !myloadFinish) {
                            // 刷新
                            listView.refresh(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickTab() {
        MyLog.d("DynamicLog", "DynamicFragment clickTab");
        try {
            // Logged in: when the current page has not opened yet, every closed page is opened and
            // then the preferred page from getPos is selected.
            if (User.getInstance().getAutologin()) {
                isClickTab = true;
                boolean isShow;
                if (currentPage == 0) {
                    ListDynamicView listView = (ListDynamicView) views.get(currentPage);
                    isShow = listView.isShow;
                } else {
                    ListDynamicView listView = (ListDynamicView) views.get(currentPage);
                    isShow = listView.isShow;
                }
                WriteLogToFile.getInstance().writeFile("listDynamicView.isShow = " + isShow + " currentPage = " + currentPage, "dynamic.txt");
                if (!isShow) {
                    ListDynamicView listDynamicView;
                    for (View view : views) {
                        if (view instanceof ListDynamicView) {
                            listDynamicView = (ListDynamicView) view;
                            if (!listDynamicView.isShow) {
                                listDynamicView.loginView();
                            }
                        }
                    }

                    int pos = getPos();
                    MyLog.d("DynamicLog", "currentPage = " + currentPage + "  pos = " + pos);
                    // When the preferred page is already current, onPageSelected is called
                    // directly; with no preferred page, page 0 is selected directly if current and
                    // switched to otherwise.
                    if (currentPage == pos) {
                        onPageSelected(pos);
                    } else if (pos == -1) {
                        if (currentPage == 0) {
                            onPageSelected(0);
                        } else {
                            viewPager.setCurrentItem(0, false);
                        }
                    } else {
                        viewPager.setCurrentItem(pos, false);
                    }
                } else {
                    // When the activity's tab badge is visible, the current page either refreshes
                    // or the pager switches to the preferred page.
                    if (mainActivity.getDynamic_tab__pao() != null && mainActivity.getDynamic_tab__pao().getVisibility() == View.VISIBLE) {
                        int pos = getPos();
                        // Since && binds tighter than ||, this reads (page 0 and flag one) or
                        // (page 1 and flag two) or the current page is the preferred one.
                        if (currentPage == 0 && application.getDynamicPaoOne() == 1 || (currentPage == 1 && application.getDynamicPaoTwo() == 1) || currentPage == pos) {
                            refresh(currentPage, false);
                        } else {
                            viewPager.setCurrentItem(pos, false);
                        }
                    } else {
                        refresh(currentPage, false);
                    }


                }
                // Cleared after the branch work, then the news row is refreshed from the stored
                // count.
                isClickTab = false;
                showNewsNum();
            } else {
                // Logged out: page 0 still reloads, while page 1 shows its logged-out view.
                if (views.size() > 0) {
                    ListDynamicView view;
                    view = (ListDynamicView) views.get(0);
                    view.refresh(true);
                    view = (ListDynamicView) views.get(1);
                    view.unLoginView();
                }

            }
            // Runs after either login branch: page 0 gets checkIssincere whenever pages exist.
            if (views.size() > 0) {
                ListDynamicView view;
                view = (ListDynamicView) views.get(0);
                view.checkIssincere();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickTwoTab() {
        MyLog.d("DynamicLog", "DynamicFragment clickTwoTab");
        WriteLogToFile.getInstance().writeFile("DynamicFragment clickTwoTab", "dynamic.txt");
        // Same as tapping the already-current button, but with isClickTab true, so a logged-in
        // page 0 always reloads.
        setSelectionTop(currentPage, true);
    }

    public boolean checkvRemoveState(JSONObject reObject, int type) {

        // Acts only when the reply carries the key and its value is larger than the stored one
        // (default 0): stored 3 and reply 4 store 4, call vRemoveChange(type) on every page and
        // return true, while reply 3 returns false.
        if (reObject.containsKey(DYNAMICVREMOVE)) {
            int vremove = reObject.getIntValue(DYNAMICVREMOVE);
            int localvremove = PreferencesUtils.getValueByKey(getContext(), DYNAMICVREMOVE, 0);
            if (vremove > localvremove) {
                PreferencesUtils.addConfigInfo(getContext(), DYNAMICVREMOVE, vremove);
                for (View view : views) {
                    ListDynamicView listView = (ListDynamicView) view;
                    listView.vRemoveChange(type);
                }
                return true;
            }
        }
        return false;
    }

    public static final int PAGESIZE = 20;

    /**
     * All three network callbacks are empty; this fragment does nothing with responses delivered
     * through them.
     */
    @Override
    public void callBackSuccess(String url, JSONObject reObject,
                                Map<String, String> params, boolean isfore, BaseBean basebean, Object... obj) {
    }

    @Override
    public void callBackFailed(String url, Exception e,
                               Map<String, String> params, boolean isfore, Object... obj) {
    }

    @Override
    public void callBackMiddle(String url, JSONObject reObject,
                               int httpStatus, Map<String, String> params, boolean isfore, Object... obj) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the reward flag each time the fragment resumes; onCreateView has already set
        // ivHongbao by then.
        goneOrvisible();
        // Asks page 0 to load its video ad only when this tab is current, the fragment is shown
        // with pages, the device runs Android 8.0 (API 26) or later, and page 0's ad control holds
        // entries.
        if (application.getCurrentTab() == TAB && isShow && views.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ListDynamicView listDynamicView = (ListDynamicView) views.get(0);
            if (listDynamicView.baiduMobAdsControl != null && listDynamicView.baiduMobAdsControl.getAdsListDynamic().size() > 0) {
                listDynamicView.loadTtAdvVideo();
            }
        }
    }

    public void goneOrvisible() {
        if (User.getInstance().getShowRewardFlag()) {
            ivHongbao.setVisibility(View.VISIBLE);
        } else {
            ivHongbao.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // All teardown is in destory, which other code can also call directly.
        super.onDestroy();
        destory();
    }

    public void destory() {
        try {
            MyLog.d("DynamicLog", "DynamicFragment onDestroy");
            // Cleared first so static helpers and update methods stop indexing views before it is
            // emptied.
            isShow = false;
            ListDynamicView listView;
            for (View view : views) {
                if (view instanceof ListDynamicView) {
                    listView = (ListDynamicView) view;
                    // Each page stops network work, is marked not shown and loses its data before
                    // the list is cleared.
                    listView.setDoNetWork(false);
                    listView.isShow = false;
                    listView.deleteALLDynamic();
                }
            }
            views.clear();
            // Called without an isRegistered check; a failure is caught and printed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void changeBtnsStatus(int i) {
        try {
            // Exactly one button is selected: for i = 1, button 0 is deselected and button 1
            // selected.
            for (int j = 0; j < btns.size(); j++) {
                View view = btns.get(j);
                if (i == j) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int i) {
        try {
            MyLog.d("DynamicLog", "onPageSelected i = " + i);
            // Dialogs close first, and currentPage is updated before showDynamicPao so the new
            // page's own badge is hidden.
            hiddenCommentDialog();
            changeBtnsStatus(i);
            this.currentPage = i;
            showDynamicPao();
            ListDynamicView listDynamicView = (ListDynamicView) views.get(i);
            MyLog.d("DynamicLog", "onPageSelected isShow = " + listDynamicView.isShow);
            WriteLogToFile.getInstance().writeFile("  i = " + i + " isShow = " + listDynamicView.isShow, "dynamic.txt");
            // Logged in: a page opened for the first time gets loginView and its local data; an
            // open page goes through refresh with isClickTab false.
            if (User.getInstance().getAutologin()) {
                if (!listDynamicView.isShow) {
                    listDynamicView.loginView();
                    listDynamicView.initLocalData();
                } else {
                    refresh(currentPage, false);
                }
                listDynamicView.checkIssincere();
            } else {
                // Logged out: page 0 may still reload, while page 1 only shows its logged-out
                // view.
                if (this.currentPage == 0) {
                    refresh(currentPage, false);
                } else {
                    listDynamicView.unLoginView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
