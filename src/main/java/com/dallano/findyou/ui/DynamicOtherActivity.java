/*
 * Shows another user's dynamic posts in a pull-to-refresh list, filled first from the local
 * database in pages of 20 and then from the server, and handles comments, praise counts, rewards
 * and a per-user hide setting. Local pages go loadLocalData → onDataListener → loadLocalDataUpdate
 * → updateView(false); network pages go refresh → getDyanmicZone → callBackSuccess → parseList →
 * updateView(true). Both kinds of batch are staged in temp before they join the displayed list
 * user. The persisted DynamicTime holds the fetched time window and a load-finished flag,
 * doNetWork blocks overlapping loads until updateIsNullView clears it, and curLvDataState decides
 * whether paging continues.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.DynamicOtherAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.DynamicViewHolder;
import com.dallano.findyou.bean.PraiseNumBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicOtherBean;
import com.dallano.findyou.bean.greenDao.DynamicTime;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.db.DBHelperCommentBean;
import com.dallano.findyou.db.DBHelperDynamicOtherBean;
import com.dallano.findyou.fragment.CommentDialogFragment;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.fragment.ListDynamicView;
import com.dallano.findyou.interfaces.OnChangeListener;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.PullToRefreshListView;
import com.dallano.findyou.widget.XListViewFooter;
import com.dallano.findyou.widget.dialog.LayoutDialog;
import com.dallano.findyou.widget.ninegridlayout.NineGridTestLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements NetDateCallBack so that RequestMethod calls can pass this activity, and every server
 * response then comes back through callBackSuccess, callBackFailed or callBackMiddle, which branch
 * on the action string.
 */
public class DynamicOtherActivity extends BaseActivity implements View.OnClickListener, NetDateCallBack {
    public static final String BANNERDOACONTENT = "bannerdoacontent";
    public static final String BANNEROPENDOA = "banneropendoa";
    /**
     * Config from the latest showCommentWindow call; its circlePosition is read after keyboard
     * layout changes and after a submit to keep the list end in view when the last post is
     * commented on.
     */
    CommentConfig commentConfig;
    CommentDialogFragment commentDialogFragment;
    public DynamicOtherAdapter dynamicAdapter;
    DynamicControl dynamicControl;
    ImageView dynamicHead;
    ImageView dynamicSetting;
    DynamicTime dynamicTime;
    ViewGroup fr_banner;
    public PullToRefreshListView friendListview;
    /**
     * Post count shown for this user: starts from the intent extra (default 0), is replaced by the
     * server's "dyncnt" in parseList, is decremented in delete(long, long), and is pushed to
     * OtherPersonPhoto by setDyncnt.
     */
    int dyncnt;
    /**
     * Hide flag for this user's posts: the dialog maps the "show" checkbox to 0 and the "hidden"
     * one to 1; only setDynamicHiddenSuccess and parseList change it.
     */
    int dynflag;
    /**
     * isReadLocalFinish becomes true once the database has no further page to give (the last read
     * returned fewer than 20 rows or none), which sends later loads to the network; isRefresh is
     * true while the pending network batch holds newer posts that must be prepended.
     */
    boolean isReadLocalFinish, isRefresh;
    LayoutDialog layoutDialog;
    LinearLayout llTitleTishi;
    public LinearLayout llPb;
    TextView tvTitleTishi;
    public OnLineBean onLineBean;
    OpenVideoControl openVideoControl;
    /**
     * requestSuccess turns true on the first updateView and gates the hide dialog; isScroll is
     * false only for the first local read, so that read chains exactly one incremental refresh.
     */
    boolean requestSuccess, isScroll;
    private LinearLayout linearLayoutNull;
    ImageView nullImageview;
    TextView nullTextview;
    ProgressBar pbSmail;
    /**
     * Last state passed to updateIsNullView, reused by the adapter observer to redraw the empty
     * view whenever the list becomes empty.
     */
    int state;

    /**
     * Opens this screen for one user; a fast double tap is ignored, and the two extras are read
     * back in onCreate and initView.
     */
    public static void start(BaseActivity context, OnLineBean onLineBean, int dyncnt) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, DynamicOtherActivity.class);
        intent.putExtra("onLineBean", onLineBean);
        intent.putExtra("dyncnt", dyncnt);
        context.startActivity(intent);
    }

    XListViewFooter footerView;
    /**
     * Displayed rows, passed by reference to the adapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<DynamicOtherBean> user = new ArrayList<DynamicOtherBean>();
    /**
     * Staging list for one batch: filled by loadLocalDataUpdate or parseList, deduplicated and
     * merged into user by updateView, then cleared there.
     */
    private List<DynamicOtherBean> temp = new ArrayList<DynamicOtherBean>();
    /**
     * Busy flag shared by database reads and network requests; loadLocalData, onloadMore and
     * refresh all return early while it is set, and updateIsNullView or a failure callback resets
     * it.
     */
    private boolean doNetWork = false;
    /**
     * Paging state: 1 lets the scroll listener call onloadMore and means more data may exist, 3 is
     * set when everything is loaded; updateView and updateIsNullView map it to footer states.
     */
    public int curLvDataState = 1;
    /**
     * The handler holds the activity only through a WeakReference, so queued messages do not keep
     * a finished activity reachable.
     */
    public final DynamicOtherActivity.MyHandler handler = new DynamicOtherActivity.MyHandler(this);

    /** 关闭列表里 index 处的广告条目 */
    public void deleteBean(int index) {
        // Only an empty list is guarded against; index must still be a valid position in user or
        // remove throws.
        if (user.size() > 0) {
            user.remove(index);
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list itself, so a caller's changes show up after the next adapter
     * notification.
     */
    public List<DynamicOtherBean> getUser_2() {
        return user;
    }

    public DynamicControl getDynamicControl() {
        return dynamicControl;
    }

    public OpenVideoControl getOpenVideoControl() {
        return openVideoControl;
    }

    /**
     * The view is inflated without a parent and handed to BaseActivity.addContentView; if the
     * OnLineBean extra is missing the activity finishes before initView, so none of the views or
     * controls get created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dynamic_other, null);
        addContentView(inflate);
        onLineBean = (OnLineBean) getIntent().getSerializableExtra("onLineBean");
        if (onLineBean == null) {
            finish();
            return;
        }
        initView();
        // Passing false marks this as the first read, so the first local updateView also starts a
        // refresh(true) for posts newer than the stored window.
        loadLocalData(false);
        ChatActivity.setKeyBoardModelResize(this);
        // The listener reports a status: 0 restores the tab bar line and closes the comment dialog
        // and copy popup, 1 hides the line. An IgnoreEvent beforehand makes exactly one callback
        // be skipped, because oneceIgnore is reset when it is consumed.
        addOnLayoutChangeListener(this, inflate, new OnChangeListener() {
            @Override
            public void onChange(int status, boolean isLock) {
                MyLog.d("xiangxiang", " onceignore = " + oneceIgnore);
                if (oneceIgnore) {
                    oneceIgnore = false;
                    return;
                }
                if (status == 0) {
                    findViewById(R.id.tabbar_line_view).setVisibility(View.VISIBLE);
                    if (commentDialogFragment != null && commentDialogFragment.isVisible()) {
                        commentDialogFragment.dismissDialog(false);
                    }
                    if (dynamicControl.popupWindow != null && dynamicControl.popupWindow.isShowing()) {
                        dynamicControl.popupWindow.dismiss();
                    }
                } else if (status == 1) {
                    findViewById(R.id.tabbar_line_view).setVisibility(View.GONE);
                }
                if (commentConfig != null) {
                    // When the comment targets the last post, the list selects position
                    // user.size(), one past the last row, after 200 ms so the resized layout has
                    // settled and the end stays visible.
                    if (commentConfig.circlePosition == user.size() - 1) {
                        friendListview.postDelayed(new Runnable() {
                            public void run() {
                                friendListview.setSelection(user.size());
                            }
                        }, 200);
                    }
                }
            }
        });
        // The isRegistered check keeps the subscriber from being registered twice; onDestroy
        // unregisters it.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the IgnoreEvent subscriber and cleared by the next layout-change callback, which it
     * suppresses.
     */
    public boolean oneceIgnore = false;

    @Subscribe
    public void onEvent(CommentDialogFragment.IgnoreEvent event) {
        oneceIgnore = true;
    }

    private void initView() {
        openVideoControl = new OpenVideoControl(this);
        dyncnt = getIntent().getIntExtra("dyncnt", 0);
        hideTopTitle();
        hideTabBar();
        Button back = (Button) findViewById(R.id.dynamic_back);
        dynamicHead = (ImageView) findViewById(R.id.dynamic_head);
        dynamicHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLineBean != null) {
                    goOtherPersonPhoto("" + onLineBean.getUid(), onLineBean, 5);
                }
            }
        });
        TextView title = (TextView) findViewById(R.id.dynamic_title);
        // The title text is picked by comparing the user's sex field with a single literal; any
        // other value, null included, gets the second title.
        if ("男".equals(onLineBean.getSex())) {
            title.setText("他的像像动态");
        } else {
            title.setText("她的像像动态");
        }
        dynamicSetting = (ImageView) findViewById(R.id.dynamic_setting);
        back.setOnClickListener(this);
        dynamicSetting.setOnClickListener(this);
        llTitleTishi = (LinearLayout) findViewById(R.id.ll_title_tishi);
        tvTitleTishi = (TextView) findViewById(R.id.tv_title_tishi);
        linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
        llPb = (LinearLayout) findViewById(R.id.ll_pb);
        nullImageview = (ImageView) findViewById(R.id.null_imageview);
        nullTextview = (TextView) findViewById(R.id.null_textview);
        pbSmail = (ProgressBar) findViewById(R.id.pb_smail);
        fr_banner = (ViewGroup) findViewById(R.id.fr_banner_dynamic);
        initListView();
        // The stored window for this uid is loaded before any paging; when none exists, a new
        // record is used and takes DynamicTime's defaults.
        dynamicTime = DBHelperDynamicOtherBean.loadDynamicTime(onLineBean.getUid());
        if (dynamicTime == null) {
            dynamicTime = new DynamicTime();
        }
        // dynflag must be set from the stored record before updateFriendRelation, because that
        // call ends with updateDynflag(dynflag).
        dynflag = dynamicTime.getDynflag();
        updateFriendRelation(onLineBean);
        // The uid is set so that later insertOrReplace calls save the record under this user even
        // when it was newly created.
        dynamicTime.setUid(onLineBean.getUid());
        MyLog.d("xiangxiang", "DynamicOtherActivity OnCtreate dynamicTime = " + dynamicTime.toString());
        setDyncnt(false);
        showBanner(fr_banner);
    }

    private void initListView() {
        footerView = new XListViewFooter(this);
        friendListview = (PullToRefreshListView) findViewById(R.id.listview);
        int TABBAR_HEIGHT = getResources().getDimensionPixelSize(R.dimen.tab_top_height);
        dynamicControl = new DynamicControl(friendListview, TABBAR_HEIGHT);
        dynamicAdapter = new DynamicOtherAdapter(this, user);
        friendListview.setAdapter(dynamicAdapter);
        // Whenever the adapter reports a change and no rows remain, the empty view is redrawn with
        // the last recorded state.
        dynamicAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                MyLog.d("xiangxiang", "registerDataSetObserver size = " + user.size());
                if (dynamicAdapter.isEmpty() || user.size() == 0) {
                    updateIsNullView(state);
                }
            }
        });
        friendListview.removeHeaderView();
        // The footer is added as a non-selectable row, so getCount() includes it in the scroll
        // threshold below.
        friendListview.addFooterView(footerView, null, false);
        friendListview.setDivider(null);
        friendListview.setDividerHeight(0);
        friendListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean needload = false;
                try {
                    // Loading starts when the last visible position is within 10 rows of the end;
                    // e.g. 30 posts plus the footer give count 31 and a threshold of 21, so last
                    // position 22 triggers it. The check runs only on scroll-state changes, and an
                    // exception counts as no load.
                    if (friendListview.getLastVisiblePosition() > friendListview.getCount() - 10) {
                        needload = true;
                    }
                } catch (Exception e) {
                    needload = false;
                }
                try {
                    // Paging is attempted only in state 1, and onloadMore still returns early
                    // while doNetWork is set.
                    if (needload && curLvDataState == 1) {
                        onloadMore();
                    }
                    // Each scroll-state change also hides the soft keyboard and the copy popup.
                    Utils.hideSoftInputFromWindow(view);
                    dynamicControl.dissmissCopy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void updateFriendRelation(OnLineBean bean) {
        // Only the bean for the displayed user is applied: its ischat value is copied, the setting
        // icon is shown only when ischat is 1, and the avatar and hide banner are redrawn because
        // both depend on ischat.
        if (onLineBean != null && onLineBean.getUid() == bean.getUid()) {
            onLineBean.setIschat(bean.getIschat());
            if (bean.getIschat() == 1) {
                dynamicSetting.setVisibility(View.VISIBLE);
            } else {
                dynamicSetting.setVisibility(View.GONE);
            }
            loadImage(onLineBean);
            updateDynflag(dynflag);
        }
    }

    /**
     * Handles one database page. When the server has already delivered everything, a page under 20
     * rows means both sources are exhausted, so the state becomes 3. Otherwise a page under 20
     * rows shows what was read and then fetches older posts with refresh(false); e.g. 12 rows are
     * shown and the request follows. size is taken before updateView clears temp. If updateView
     * has already started the first incremental request, this refresh returns at the doNetWork
     * guard.
     */
    private void loadLocalDataUpdate(List<DynamicOtherBean> data) {
        try {
            temp.addAll(data);
            boolean isFinish = dynamicTime.getLoadfinish();
            MyLog.d("xiangxiang", " dynamicother isFinish = " + isFinish);
            if (isFinish) {
                MyLog.d("xiangxiang", "动态已经全部加载完成，从本地获取数量= " + temp.size());
                if (temp.size() < 20) {
                    curLvDataState = 3;
                    isReadLocalFinish = true;
                } else {
                    curLvDataState = 1;
                    isReadLocalFinish = false;
                }
                updateView(false);
            } else {
                curLvDataState = 1;
                int size = temp.size();
                MyLog.d("xiangxiang", "聊友还未全部加载完成，本地还有数据，从本地获取数量 temp.size() " + temp.size() + "  user.size() = " + user.size());
                if (size > 0) {
                    updateView(false);
                    if (size < 20) {
                        isReadLocalFinish = true;
                        footerView.setState(1);
                        refresh(false);
                        //读取网络数据
                    } else {
                        isReadLocalFinish = false;
                    }
                } else {
                    // For an empty page doNetWork is cleared by hand, since loadLocalData set it
                    // and no updateView ran to clear it; otherwise refresh would return at once.
                    isReadLocalFinish = true;
                    doNetWork = false;
                    refresh(false);
                    //读取网络数据
                }
            }
            // For a non-empty page, the shown posts are sent to the server as "uid_id" pairs
            // joined by '|' to get fresh praise counts. For rows (5,100) and (5,101) the string is
            // "5_100|5_101", the trailing '|' being cut off. data is used because temp has been
            // cleared by then; the answer arrives as GETDPRAISES_ACTION.
            if (data.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (DynamicOtherBean dynamicOtherBean : data) {
                    sb.append(dynamicOtherBean.getUid() + "_" + dynamicOtherBean.getId());
                    sb.append("|");
                }
                String dids = sb.substring(0, sb.length() - 1);
                MyLog.d("xiangxiang", "dids = " + dids);
                RequestMethod.getInstance().getZansByDids(this, dids, llPb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides where the next page comes from. Without a finished load and without a stored
     * endtime, nothing has been fetched, so the network is asked. Otherwise the database is read
     * at offset user.size(), 20 rows at a time, unless the local rows are used up, in which case
     * an older page is requested from the server. isScroll records whether this call came from
     * scrolling.
     */
    private void loadLocalData(boolean isscroll) {
        MyLog.d("xiangxiang", "loadLocalData doNetWork= " + doNetWork);
        if (doNetWork) {
            return;
        }
        isScroll = isscroll;
        long endtime = dynamicTime.getEndtime();
        if (Uris.ISDEBUG) {
            MyLog.d("xiangxiang", "endtime = " + endtime + " isReadLocalFinish = " + isReadLocalFinish);
        }
        boolean isFinish = dynamicTime.getLoadfinish();
        if (!isFinish && endtime == 0) {
            // With endtime 0, refresh(true) finds no window to extend, so it sends add 0 and atime
            // 0 and treats the reply as a full load rather than a prepend.
            refresh(true);
        } else {
            MyLog.d("xiangxiang", " dyanmic isFinish = " + isFinish);
            if (isFinish) {
                doNetWork = true;
                // The offset is the number of rows already shown, so successive calls read rows
                // 0–19, 20–39 and so on.
                int size = 0;
                if (user.size() != 0) {
                    size = user.size();
                }
                DBHelperDynamicOtherBean.loadDynamicLimit(onLineBean.getUid(), size, 20, onDataListener);
            } else {
                curLvDataState = 1;
                if (isReadLocalFinish) {
                    refresh(false);
                } else {
                    int size = 0;
                    doNetWork = true;
                    if (user.size() != 0) {
                        size = user.size();
                    }
                    DBHelperDynamicOtherBean.loadDynamicLimit(onLineBean.getUid(), size, 20, onDataListener);
                }
            }
        }
    }

    /**
     * Receives database pages; a null result still runs updateView(false), which clears the busy
     * flag and redraws the footer and empty view.
     */
    OnDataListener onDataListener = new OnDataListener() {
        @Override
        public void onComplete(Object data) {
            List<DynamicOtherBean> values = (List<DynamicOtherBean>) data;
            if (values == null) {
                updateView(false);
            } else {
                loadLocalDataUpdate(values);
            }
        }
    };

    /**
     * Skipped while a load is running; otherwise the batch is marked as older posts (isRefresh
     * false) to be appended, and a local read is tried before the network.
     */
    public void onloadMore() {
        MyLog.d("xiangxiang", "onloadMore doNetWork= " + doNetWork);
        WriteLogToFile.getInstance().writeFile("onloadMore doNetWork= " + doNetWork, "dynamic.txt");
        if (doNetWork) return;
        footerView.setState(1);
        isRefresh = false;
        loadLocalData(true);
    }

    /**
     * addright true asks for posts newer than endtime (add 1), e.g. endtime 5000 sends add 1 and
     * atime 5000; if endtime is 0 it falls back to add 0, atime 0 and isRefresh false. addright
     * false asks for posts older than starttime. The large spinner appears only for an empty list.
     * Without network the footer, a toast and the error view (state 5) take over, and that view's
     * tap retries with refresh(true).
     */
    public void refresh(boolean addright) {
        try {
            MyLog.d("xiangxiang", "refresh doNetWork = " + doNetWork);
            WriteLogToFile.getInstance().writeFile("refresh doNetWork= " + doNetWork, "dynamic.txt");
            if (doNetWork) {
                return;
            }
            if (Utils.isNetworkAvailable(DynamicOtherActivity.this)) {
                if (user.size() == 0) {
                    llPb.setVisibility(View.VISIBLE);
                    linearLayoutNull.setVisibility(View.GONE);
                }
                isRefresh = addright;
                int add = 0;
                long atime = 0;
                if (addright) {
                    atime = dynamicTime.getEndtime();
                    if (atime != 0) {
                        add = 1;
                    } else {
                        isRefresh = false;
                    }
                } else {
                    atime = dynamicTime.getStarttime();
                }
                MyLog.d("xiangxiang", " dynamicOther add = " + add + " atime = " + atime);
                doNetWork = true;
                RequestMethod.getInstance().getDyanmicZone(this, onLineBean.getUid(), add, atime);
            } else {
                footerView.setState(4);
                MyToast.makeText(DynamicOtherActivity.this, getResources().getString(R.string.netstate_notavaible)).show();
                updateIsNullView(5);
            }
        } catch (Exception e) {
            // doNetWork is cleared on an exception so that a failed start does not block every
            // later load.
            e.printStackTrace();
            doNetWork = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_back:
                finish();
                break;
            case R.id.dynamic_setting:
                setDynamicHidden();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (openVideoControl != null) {
            openVideoControl.destory();
        }
        if (fr_banner != null) {
            fr_banner.removeAllViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (commentDialogFragment != null && commentDialogFragment.isVisible()) {
            commentDialogFragment.dismissDialog(false);
        }
        if (dynamicControl.popupWindow != null && dynamicControl.popupWindow.isShowing()) {
            dynamicControl.popupWindow.dismiss();
        }
    }

    private void loadImage(OnLineBean onLineBean) {
        // A generic image chosen by sex replaces the avatar only when ischat is not 1 and both
        // hidden and issincere are 1; otherwise the face image is loaded at its sized path.
        if (onLineBean.getIschat() != 1 && onLineBean.getHidden() == 1 && onLineBean.getIssincere() == 1) {
            CommentListView.loadHiddenImage(onLineBean.getSex(), dynamicHead, 7);
        } else {
            ImageTools.displayImage(this, ImageTools.getSizePath(onLineBean.getFace()), dynamicHead, 7);
        }
    }


    public int checkIsModified(OnLineBean onLineBean) {
        // The avatar is redrawn when face, hidden or ischat differ, but the return value comes
        // only from the comments. checkZiLiaoUpdate runs for every type-2 comment by this uid
        // across all posts, only its first non-zero result is kept, and the adapter is refreshed
        // only if that result is non-zero. A null face makes equals throw, the exception is
        // caught, and the value reached so far is returned.
        int modified = 0;
        try {
            if (onLineBean.getUid() == this.onLineBean.getUid()) {
                boolean isModified = false;
                if (!onLineBean.getFace().equals(this.onLineBean.getFace())) {
                    loadImage(onLineBean);
                    isModified = true;
                }
                if (onLineBean.getHidden() != this.onLineBean.getHidden()) {
                    isModified = true;
                }
                if (onLineBean.getIschat() != this.onLineBean.getIschat()) {
                    isModified = true;
                }
                if (isModified) {
                    loadImage(onLineBean);
                }
            }
            // only changes in the comment lists count towards the result
            for (int i = 0; i < user.size(); i++) {
                DynamicOtherBean bean = user.get(i);
                for (CommentBean commentBean : bean.getCommentBeans()) {
                    if (onLineBean.getUid() == commentBean.getUid()) {
                        if (commentBean.getType() == 2) {
                            int result = StaticMethodUtils.checkZiLiaoUpdate(commentBean, onLineBean, true);
                            if (modified == 0) {
                                modified = result;
                            }
                        }
                    }
                }
            }
            if (modified != 0) {
                dynamicAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modified;
    }


    private void setDynamicHidden() {
        // Nothing happens until the first load has finished. A new dialog is built unless one is
        // already showing, with the checkbox matching the current dynflag ticked.
        if (!requestSuccess) {
            return;
        }
        if (layoutDialog == null || !layoutDialog.isShowing()) {
            layoutDialog = new LayoutDialog(this, R.style.Normal_Dialog, R.layout.dynamic_hidden_permission_dialog);
            layoutDialog.show();
            LinearLayout ll_dynamic_show = (LinearLayout) layoutDialog.findViewById(R.id.ll_dynamic_show);
            LinearLayout ll_dynamic_hidden = (LinearLayout) layoutDialog.findViewById(R.id.ll_dynamic_hidden);
            CheckBox checkbox_show = (CheckBox) layoutDialog.findViewById(R.id.checkbox_show);
            CheckBox checkbox_hidden = (CheckBox) layoutDialog.findViewById(R.id.checkbox_hidden);
            Button btn_cancle = (Button) layoutDialog.findViewById(R.id.btn_cancle);
            Button btn_sure = (Button) layoutDialog.findViewById(R.id.btn_sure);
            if (dynflag == 0) {
                checkbox_show.setChecked(true);
            } else {
                checkbox_hidden.setChecked(true);
            }
            ll_dynamic_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkbox_show.setChecked(true);
                    checkbox_hidden.setChecked(false);
                }
            });
            ll_dynamic_hidden.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkbox_show.setChecked(false);
                    checkbox_hidden.setChecked(true);
                }
            });
            // Confirming needs a network connection (otherwise the dialog stays open), then closes
            // the dialog. No request is sent when the choice equals dynflag. Otherwise the banner
            // is redrawn for the new flag at once and the request is sent; dynflag itself changes
            // only on success. E.g. dynflag 0 with "hidden" picked sends flag 1.
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isNetworkAvailable(DynamicOtherActivity.this)) {
                        MyToast.makeText(DynamicOtherActivity.this, getString(R.string.netstate_notavaible)).show();
                        return;
                    }
                    layoutDialog.dismiss();
                    if (dynflag == 0 && checkbox_show.isChecked()) {
                        return;
                    }
                    if (dynflag == 1 && checkbox_hidden.isChecked()) {
                        return;
                    }
                    int flag = (!checkbox_show.isChecked()) ? 1 : 0;
                    updateDynflag(flag);
                    RequestMethod.getInstance().setDyanmicHidden(DynamicOtherActivity.this, onLineBean.getUid(), flag);
                }
            });
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutDialog.dismiss();
                }
            });
        }
    }

    public void setDynamicHiddenSuccess(BaseBean baseBean, Map<String, String> map) {
        // Flag and sid are read back from the request parameters. On errcode 0 a flag of 1 passes
        // sid to DynamicControl.deleteDynamic, and the new flag is stored in dynamicTime and
        // saved. Errcode 5 shows a toast, and it and any other code redraw the banner from the
        // unchanged dynflag. A parse failure is caught.
        try {
            if (baseBean.getErrcode() == 0) {
                int newFlag = Integer.parseInt(map.get("flag"));
                long sid = Long.parseLong(map.get("sid"));
                if (newFlag == 1) {
                    //屏蔽
                    DynamicControl.deleteDynamic(sid, false);
                }
                dynflag = newFlag;
                updateDynflag(dynflag);
                dynamicTime.setDynflag(dynflag);
                DBHelperDynamicOtherBean.insertOrReplace(dynamicTime);
            } else if (baseBean.getErrcode() == 5) {
                MyToast.makeText(DynamicOtherActivity.this, "对方不是你的像友").show();
                setDynamicHiddenFail(map);
            } else {
                setDynamicHiddenFail(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDynamicHiddenFail(Map<String, String> map) {
        // The banner is redrawn from the last confirmed dynflag, undoing the change made when the
        // choice was confirmed.
        updateDynflag(dynflag);
    }

    public void showCommentWindow(int position, CommentConfig commentConfig) {
        // PUBLIC comments are checked with permission type 1 and REPLY with type 2; other types
        // skip the check. A second dialog is never opened over a visible one. circlePosition
        // indexes user directly. On submit, a DynamicBean with the post's id and uid and the same
        // comment list object is passed to submitComment, and the server reply returns as
        // COMMENT_ACTION.
        this.commentConfig = commentConfig;
        boolean isNotice = true;
        if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
            isNotice = DynamicControl.checkCommentPermission(this, 1);
        } else if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            isNotice = DynamicControl.checkCommentPermission(this, 2);
        }
        if (!isNotice) {
            return;
        }
        if (commentDialogFragment != null && commentDialogFragment.isVisible()) {
            return;
        }
        final DynamicOtherBean dynamicBean = user.get(commentConfig.circlePosition);
        dynamicControl.setViewTreeObserver(this, commentConfig);
        FragmentManager fragmentManager = getSupportFragmentManager();
        commentDialogFragment = new CommentDialogFragment(this, dynamicBean, commentConfig);
        commentDialogFragment.show(fragmentManager, "custom");
        commentDialogFragment.setSubmitListener(new CommentDialogFragment.SubmitListener() {
            @Override
            public void submit(String comment) {
                DynamicBean bean = new DynamicBean();
                bean.setId(dynamicBean.getId());
                bean.setUid(dynamicBean.getUid());
                bean.setCommentBeans(dynamicBean.getCommentBeans());
                dynamicControl.submitComment(DynamicOtherActivity.this, DynamicOtherActivity.this, DynamicOtherActivity.this.commentConfig, comment, bean);
                if (DynamicOtherActivity.this.commentConfig != null) {
                    if (DynamicOtherActivity.this.commentConfig.circlePosition == user.size() - 1) {
                        friendListview.postDelayed(new Runnable() {
                            public void run() {
                                friendListview.setSelection(user.size());
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    public void addCommentItem(CommentConfig commentConfig, DynamicBean dynamicBean, CommentBean commentBean) {
        // The post is matched by both id and uid and only the first match is changed; a public
        // comment is appended as it is, while a reply is appended and the list is then re-sorted
        // by DynamicControl.sortCommentList.
        try {
            for (DynamicOtherBean dynamicBean1 : user) {
                if (dynamicBean1.getId() == dynamicBean.getId() && dynamicBean1.getUid() == dynamicBean.getUid()) {
                    if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {//动态下有评论
                        dynamicBean1.getCommentBeans().add(commentBean);
                        dynamicAdapter.notifyDataSetChanged();
                    } else {
                        //动态下回复
                        dynamicBean1.getCommentBeans().add(commentBean);
                        DynamicControl.sortCommentList(dynamicBean1.getCommentBeans());
                        dynamicAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateZan(DynamicBean dynamicBean, boolean needUpdate) {
        // The matching post takes the new praise count and is marked as praised with anim reset to
        // 0; the adapter is refreshed only when needUpdate is true, so callers can batch redraws.
        for (DynamicOtherBean bean1 : user) {
            if (bean1.getId() == dynamicBean.getId() && bean1.getUid() == dynamicBean.getUid()) {
                bean1.setPraise(dynamicBean.getPraise());
                bean1.setIspraise(1);
                bean1.setAnim(0);
                if (needUpdate) {
                    dynamicAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void updatePraise(List<PraiseNumBean> praiseNumBeans) {
        // Counts only ever rise: a stored 5 with a server value of 3 stays 5, while a server value
        // of 8 replaces it. Each praise entry stops at its first match, and the adapter is
        // refreshed once, only if something rose.
        try {
            if (praiseNumBeans != null && praiseNumBeans.size() > 0) {
                boolean isModifiedOK = false;
                for (PraiseNumBean praise : praiseNumBeans) {
                    for (DynamicOtherBean bean : user) {
                        if (praise.getDid() == bean.getId() && praise.getUid() == bean.getUid()) {
                            if (praise.getPraise() > bean.getPraise()) {
                                bean.setPraise(praise.getPraise());
                                isModifiedOK = true;
                            }
                            break;
                        }
                    }
                }
                if (isModifiedOK) {
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDyncnt(boolean needUpdate) {
        // The count is pushed only when asked and not negative, and only to an OtherPersonPhoto
        // instance still on the activity stack.
        if (dyncnt >= 0 && needUpdate) {
            BaseActivity activity = StaticMethodUtils.getActivityFromStack(OtherPersonPhoto.class.getSimpleName());
            if (activity != null) {
                ((OtherPersonPhoto) activity).updateDyncnt(onLineBean.getUid(), dyncnt);
            }
        }
    }

    private void updateDynflag(int dynflag) {
        // The banner appears only when the hide flag is 1 and ischat is 1; the parameter shadows
        // the field, so callers can show a pending value without storing it.
        if (dynflag == 1 && onLineBean.getIschat() == 1) {
            llTitleTishi.setVisibility(View.VISIBLE);
        } else {
            llTitleTishi.setVisibility(View.GONE);
        }
    }

    public void updateCommentItem(int type, long touid, long sid, CommentBean objBean, CommentBean commentBean) {
        // Matching and editing are delegated to DynamicControl.updateDynamicBean for each post in
        // turn; the first post for which it returns true is redrawn and the loop stops.
        for (DynamicOtherBean dynamicBean1 : user) {
            if (dynamicControl.updateDynamicBean(type, touid, sid, dynamicBean1.getId(), dynamicBean1.getUid(), dynamicBean1.getCommentBeans(), objBean, commentBean)) {
                dynamicAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void notifyDataSetChanged() {
        // getChildAt takes indexes of visible child views, so user.size() is only an upper bound
        // and out-of-range indexes return null. Each bound holder with both a grid and a comment
        // list has both tags reset to an empty string before the full adapter refresh.
        try {
            for (int i = 0; i <= user.size(); i++) {
                View itemView = friendListview.getChildAt(i);
                if (itemView != null) {
                    DynamicViewHolder holder = (DynamicViewHolder) itemView.getTag();
                    if (holder != null) {
                        NineGridTestLayout nineGridTestLayout = holder.getNineGridTestLayout();
                        CommentListView commentList = holder.getCommentList();
                        if (commentList != null && nineGridTestLayout != null) {
                            MyLog.d("xiangxiang", "更新 DynamicOtherActivity notifyDataSetChanged");
                            nineGridTestLayout.setTag("");
                            commentList.setTag("");
                        } else {
                            MyLog.d("xiangxiang", "view空，不能更新 DynamicOtherActivity notifyDataSetChanged");
                        }
                    }
                }
            }
            dynamicAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void isLoadMore() {
        // Runs only with auto-login on. After one second, if fewer than 6 posts are shown and
        // either the server or the database may still hold more, one more page is requested so
        // that a short list fills up.
        if (User.getInstance().getAutologin()) {
            llPb.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean needLoadMore = false;
                    if (user.size() < 6 || user.size() == 0) {
                        if (!dynamicTime.getLoadfinish() || !isReadLocalFinish) {
                            needLoadMore = true;
                        }
                    }
                    if (needLoadMore) {
                        onloadMore();
                    }
                }
            }, 1000);

        }
    }

    public void delete(long touid) {
        // Only applies to the displayed user: ischat is set to 0, and that user's comments of type
        // 1 or 2 are removed from every post through the iterator, which avoids a
        // concurrent-modification error.
        try {
            if (touid == onLineBean.getUid()) {
                onLineBean.setIschat(0);
                boolean needUpdate = false;
                for (DynamicOtherBean bean : user) {
                    Iterator<CommentBean> cs = bean.getCommentBeans().iterator();
                    while (cs.hasNext()) {
                        CommentBean next = cs.next();
                        if (next.getUid() == touid && (next.getType() == 1 || next.getType() == 2)) {
                            cs.remove();
                            needUpdate = true;
                        }
                    }
                }
                if (needUpdate) {
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when a praise response reports a deleted post, so that the next delete(long, long) does
     * not decrement dyncnt; that method clears the flag again each time it runs.
     */
    boolean isGetPraiseDel = false;

    public void delete(long didSendTime, long touid) {
        // Removes the first post matching both uid and id, shows the empty view if nothing
        // remains, lowers and pushes dyncnt unless isGetPraiseDel was set, and then may load more
        // rows to fill the gap.
        try {
            Iterator<DynamicOtherBean> iterator = user.iterator();
            while (iterator.hasNext()) {
                DynamicOtherBean next = iterator.next();
                if (next.getUid() == touid && next.getId() == didSendTime) {
                    iterator.remove();
                    dynamicAdapter.notifyDataSetChanged();
                    break;
                }
            }
            if (user.size() == 0) {
                updateIsNullView(state);
            }
            if (!isGetPraiseDel) {
                dyncnt--;
                setDyncnt(true);
            }
            isGetPraiseDel = false;
            isLoadMore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        // Clears the displayed rows; the adapter observer then redraws the empty view with the
        // stored state.
        try {
            user.clear();
            dynamicAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRequestDataNetTime() {
        // Keeps the persisted time window in step with the batch in temp. A prepend sets endtime
        // from the first item's atime. A full load sets starttime from the last item's atime and,
        // when the list was empty before this batch, endtime from the first. E.g. atimes 900…400
        // into an empty list give endtime 900 and starttime 400, so later requests ask newer than
        // 900 or older than 400.
        boolean updateTime = false;
        int size = temp.size();
        if (size > 0) {
            updateTime = true;
            if (isRefresh) {//增量加载
                long fristTime = temp.get(0).getAtime();
                dynamicTime.setEndtime(fristTime);
                MyLog.d("xiangxiang", " 增量回来 fristTime = " + fristTime);
            } else {//全量加载
                long lasttime = temp.get(temp.size() - 1).getAtime();
                dynamicTime.setStarttime(lasttime);
                long fristTime = 0;
                if (user.size() == 0) {
                    fristTime = temp.get(0).getAtime();
                    dynamicTime.setEndtime(fristTime);
                }
                MyLog.d("xiangxiang", " 全量回来 lasttime = " + lasttime + " fristTime = " + fristTime);
            }
        }
        // A full load that ended in state 3 marks the server side as finished; the record is saved
        // only when something changed.
        if (!isRefresh && curLvDataState == 3) {
            dynamicTime.setLoadfinish(true);
            updateTime = true;
        }
        if (updateTime) {
            DBHelperDynamicOtherBean.insertOrReplace(dynamicTime);
        }
    }

    public void parseList(JSONObject json) {
        // The counters are read from the response before the list: dyncnt goes to
        // OtherPersonPhoto, dynflag redraws the banner and is saved only when it differs from the
        // stored value.
        dyncnt = json.getIntValue("dyncnt");
        dynflag = json.getIntValue("dynflag");
        setDyncnt(true);
        updateDynflag(dynflag);
        if (dynflag != dynamicTime.getDynflag()) {
            dynamicTime.setDynflag(dynflag);
            DBHelperDynamicOtherBean.insertOrReplace(dynamicTime);
        }
        temp.clear();
        List<DynamicOtherBean> list = new ArrayList();
        List<CommentBean> comments = new ArrayList<>();
        String listString = json.getString("list");
        JSONArray jsonArray = JSON.parseArray(listString);
        // Each element holds a "dynamicInfo" object and an optional "commentlist" array; the
        // comments are attached to their post and also gathered so that posts and comments are
        // each saved in one transaction.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            DynamicOtherBean bean = JSON.parseObject(obj.getString("dynamicInfo"), DynamicOtherBean.class);
            String modelStr = obj.getString("commentlist");
            if (!TextUtils.isEmpty(modelStr)) {
                List<CommentBean> parseArray = JSON.parseArray(modelStr, CommentBean.class);
                bean.getCommentBeans().addAll(parseArray);
                comments.addAll(parseArray);
            }
            list.add(bean);
        }
        MyLog.d("xiangxiang", "请求数据返回的大小size = " + list.size());
        temp.addAll(list);
        if (list.size() > 0) {
            DBHelperDynamicOtherBean.insertOrReplaceInTx(list);
        }
        if (comments.size() > 0) {
            DBHelperCommentBean.insertOrReplaceInTx(comments);
        }
        // This runs before updateView, so user.size() inside it still reflects the list before
        // this batch is merged.
        setRequestDataNetTime();
    }

    private synchronized void updateView(boolean isNet) {
        // Merges temp into user and is synchronized on the activity. Posts are matched by
        // sendtime: a network batch replaces shown posts with the same sendtime, while a local
        // batch drops its own duplicates. Network prepends go to the top and all else is appended.
        // E.g. a shown post with sendtime 300 and a network post with sendtime 300 end as one row,
        // the server's.
        try {
            requestSuccess = true;
            llPb.setVisibility(View.GONE);
            if (isNet) {//去重
                Iterator<DynamicOtherBean> oldsReader = user.iterator();
                while (oldsReader.hasNext()) {
                    DynamicOtherBean oldbean = oldsReader.next();
                    for (DynamicOtherBean newBean : temp) {
                        if (oldbean.getSendtime() == newBean.getSendtime()) {
                            oldsReader.remove();
                            MyLog.e("xiangxiang", "动态列表 服务器返回 isRefresh = " + isRefresh + " 去重 = " + newBean.getId());
                        }
                    }
                }
                // New posts arriving at the top would shift positions under an open comment
                // dialog, so the dialog is closed first.
                if (isRefresh && temp.size() > 0) {
                    if (commentDialogFragment != null && commentDialogFragment.isVisible()) {
                        commentDialogFragment.dismissDialog(false);
                        MyLog.d("xiangxiang", "新数据回来，隐藏弹框");
                    }
                }
            } else {
                Iterator<DynamicOtherBean> newIt = temp.iterator();
                while (newIt.hasNext()) {
                    DynamicOtherBean bean = newIt.next();
                    for (DynamicOtherBean oldBean : user) {
                        if (bean.getSendtime() == oldBean.getSendtime()) {
                            newIt.remove();
                            MyLog.e("xiangxiang", "动态列表 读取本地返回 isRefresh = " + isRefresh + " 去重 = " + oldBean.getId());
                        }
                    }
                }
            }
            if (isRefresh) {
                if (isNet) {
                    user.addAll(0, temp);
                } else {
                    user.addAll(temp);
                }
            } else {
                user.addAll(temp);
            }
            dynamicAdapter.notifyDataSetChanged();
            // Each server post's praise count is forwarded through DynamicControl.updatePraiseNum
            // so other views showing the same post can update.
            if (isNet && temp.size() > 0) {
                List<PraiseNumBean> praiseNumBeans = new ArrayList<PraiseNumBean>();
                for (DynamicOtherBean bean : temp) {
                    PraiseNumBean numBean = new PraiseNumBean();
                    numBean.setDid(bean.getId());
                    numBean.setUid(bean.getUid());
                    numBean.setPraise(bean.getPraise());
                    praiseNumBeans.add(numBean);
                }
                DynamicControl.updatePraiseNum(DynamicOtherActivity.this, praiseNumBeans, false, true);
            }
            temp.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (curLvDataState == 3) {
            footerView.setState(3);
        } else if (curLvDataState == 1) {
            footerView.setState(2);
        }
        // updateIsNullView clears doNetWork; it must run before the refresh below, which would
        // otherwise return at the busy guard.
        updateIsNullView(4);
        // Only the first local batch (isScroll false) chains an incremental refresh, and isScroll
        // is set first so this happens once.
        if (!isNet && !isScroll) {
            isScroll = true;
            refresh(true);
        }
    }

    private void updateIsNullView(int state) {
        // Ends every load: it records the state, clears doNetWork, sets the footer and hides both
        // spinners. With no rows, state 5 shows the network-error text and makes the view retry
        // with refresh(true) on tap. Other states show the no-data image and make the view
        // unclickable only when both the server and the database are exhausted; a non-empty list
        // hides the view.
        try {
            this.state = state;
            doNetWork = false;
            if (curLvDataState == 1) {
                footerView.setState(4);
            } else if (curLvDataState == 3) {
                footerView.setState(3);
            }
            llPb.setVisibility(View.GONE);
            pbSmail.setVisibility(View.GONE);
            if (user.size() == 0) {
                nullTextview.setVisibility(View.VISIBLE);
                linearLayoutNull.setVisibility(View.VISIBLE);
                if (state == 5) {
                    nullImageview.setVisibility(View.GONE);
                    nullTextview.setText(getString(R.string.net_not));
                    linearLayoutNull.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh(true);
                        }
                    });
                } else {
                    if (dynamicTime.getLoadfinish() && isReadLocalFinish) {
                        nullImageview.setVisibility(View.VISIBLE);
                        nullImageview.setImageResource(R.drawable.no_dynaic_data);
                        nullTextview.setText("对方暂无像像动态");
                        linearLayoutNull.setClickable(false);
                    }

                }
            } else {
                linearLayoutNull.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加好友的返回结果
     *
     * @param jsonObject
     * @param baseBean
     * @param reqParams
     * @param onLineBean
     */
    private void addFriendResult(JSONObject jsonObject, BaseBean baseBean, Map<String, String> reqParams, OnLineBean onLineBean) {
        // Applies only when the request's sid equals the displayed uid. Errcode 0 hands off to
        // DynamicControl.addFriendSuccess, 6 sets isvisible to 1 and shows the success window, and
        // 7 shows a toast and sets isvisible to 2. Any code other than 0 or 6, and any parse
        // failure, dismisses the video control window.
        try {
            long uid = Long.parseLong(reqParams.get("sid"));
            MyLog.d("xiangxiang", "加好友返回结果 uid = " + uid);
            if (this.onLineBean.getUid() != uid) {
                return;
            }
            if (baseBean.getErrcode() != 0 && baseBean.getErrcode() != 6) {
                openVideoControl.dismiss();
            }
            if (baseBean.getErrcode() == 6) {
                this.onLineBean.setIsvisible(1);
                openVideoControl.showWindowSuccess(2);
            } else if (baseBean.getErrcode() == 7) {//对方拉黑了我
                MyToast.makeText(this, getString(R.string.mobile_pingbi)).show();
                this.onLineBean.setIsvisible(2);
            } else if (baseBean.getErrcode() == 0) {
                DynamicControl.addFriendSuccess(this, openVideoControl, jsonObject, this.onLineBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openVideoControl.dismiss();
        }
    }

    @Override
    public void callBackSuccess(String action, JSONObject jsonObject, Map<String, String> reqParams, boolean isCache, BaseBean baseBean, Object... extras) {
        super.callBackSuccess(action, jsonObject, reqParams, isCache, baseBean, extras);
        // Dynamic-list replies with errcode 0 are merged. Errcodes 8, 13, 9 and 12 show a dialog
        // whose confirm removes the friend record and finishes. Any other code or an exception
        // shows the error view.
        if (action.equals(Uris.DYANMICZONE_ACTION)) {
            try {
                pbSmail.setVisibility(View.GONE);
                if (baseBean.getErrcode() == 0) {
                    // For an incremental reply with isremove 1, this user's stored posts and time
                    // record are deleted, the state is reset and the list cleared, and isRefresh
                    // becomes false, so this reply is handled as a fresh full load.
                    if (isRefresh && jsonObject.containsKey("isremove")) {
                        int isremove = jsonObject.getIntValue("isremove");
                        MyLog.d("xiangxiang", "isremove = " + isremove);
                        if (1 == isremove) {
                            isReadLocalFinish = false;
                            DBHelperDynamicOtherBean.deleteDynamicOther(onLineBean.getUid());
                            DBHelperDynamicOtherBean.deleteDynamicTime(onLineBean.getUid());
                            curLvDataState = 1;
                            dynamicTime.setLoadfinish(false);
                            isRefresh = false;
                            deleteAll();
                        }
                    } else {
                        MyLog.d("xiangxiang", "isremove = 0");
                    }
                    // isfinish 1 marks a full load as complete (state 3); an absent key leaves the
                    // state as it was; any other value means more remains.
                    int isfinish = -1;//动态是否全部加载完成
                    if (jsonObject.containsKey("isfinish")) {
                        isfinish = jsonObject.getIntValue("isfinish");
                    }
                    if (jsonObject.containsKey("wversion")) {
                        int wversion = jsonObject.getIntValue("wversion");
                        if (wversion != User.getInstance().getWversion()) {
                            RequestMethod.getInstance().getSensitiveWord(this);
                        }
                    }
                    OtherPersonPhoto.parseSelfBanner(this, jsonObject);
                    if (isfinish == 1) {
                        if (!isRefresh) {
                            curLvDataState = 3;
                            dynamicTime.setLoadfinish(true);
                        }
                    } else if (isfinish == -1) {//不更新
                    } else {
                        curLvDataState = 1;
                        dynamicTime.setLoadfinish(false);
                    }
                    // A request whose endtime parameter was "0" is a first full page, so any shown
                    // rows are dropped and the database is not read further.
                    String key = reqParams.get("endtime");
                    if ("0".equals(key)) {
                        if (user.size() > 0) {
                            user.clear();
                        }
                        isReadLocalFinish = true;
                    }
                    parseList(jsonObject);
                    updateView(true);
                } else if (baseBean.getErrcode() == 13 || baseBean.getErrcode() == 8 || baseBean.getErrcode() == 9) {
                    showIknowDialog(this, baseBean.getErrcode() == 8 || baseBean.getErrcode() == 13 ? getString(R.string.remove_friend_relation) : getString(R.string.have_lahei), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FriendsControl.deleteFriendBean(onLineBean, false);
                            finish();
                        }
                    });
                } else if (baseBean.getErrcode() == 12) {
                    showIknowDialog(this, getString(R.string.mobile_pingbi), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FriendsControl.deleteFriendBean(onLineBean, true);
                            finish();
                        }
                    });
                } else {
                    updateIsNullView(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateIsNullView(5);
            }
        } else if (action.contains(Uris.COMMENT_ACTION)) {//评论
            // Comment replies are handed to DynamicControl.sendCommentSuccess and hide-setting
            // replies to setDynamicHiddenSuccess.
            DynamicControl.sendCommentSuccess(this, baseBean, jsonObject, reqParams, extras);
        } else if (action.contains(Uris.DYANMICHIDDEN_ACTION)) {//屏蔽
            setDynamicHiddenSuccess(baseBean, reqParams);
        } else if (action.equals(Uris.GETDPRAISES_ACTION)) {
            // Praise entries flagged isdel 1 set isGetPraiseDel, go to
            // DynamicControl.deleteDynamic and are removed from the list; the others are saved to
            // the database, and the remaining ones update other views and then this list through
            // updatePraise.
            if (baseBean.getErrcode() == 0) {
                String listString = jsonObject.getString("list");
                if (!TextUtils.isEmpty(listString)) {
                    List<PraiseNumBean> praiseNumBeans = JSON.parseArray(listString, PraiseNumBean.class);
                    Iterator<PraiseNumBean> iterator = praiseNumBeans.iterator();
                    while (iterator.hasNext()) {
                        PraiseNumBean next = iterator.next();
                        if (next.getIsdel() == 1) {
                            isGetPraiseDel = true;
                            DynamicControl.deleteDynamic(next.getDid(), next.getUid(), false, true);
                            iterator.remove();
                        } else {
                            DBHelperDynamicOtherBean.updatePraise(next);
                        }
                    }
                    DynamicControl.updatePraiseNum(DynamicOtherActivity.this, praiseNumBeans, false, true);
                    updatePraise(praiseNumBeans);
                }
            }
        } else if (action.contains(Uris.ACTION_ADDFRIEND)) {
            addFriendResult(jsonObject, baseBean, reqParams, (OnLineBean) extras[0]);
        } else if (action.equals(Uris.REWARD_ACTION)) {
            // Reward replies are serialized on the class lock. For errcode 0 or 15 the returned
            // comment takes the current user's uid as sid and the request's sid as uid, is saved,
            // and goes to the main feed view if that fragment is showing. It is then added to the
            // post with the same id; for errcode 15 it is skipped when an identical uid/sid/did
            // comment already exists.
            synchronized (DynamicOtherActivity.class) {
                try {
                    dynamicControl.dismiss();
                    long did = Long.parseLong(reqParams.get("did"));
                    long sid = Long.parseLong(reqParams.get("sid"));
                    if (baseBean.getErrcode() == 0 || baseBean.getErrcode() == 15) {
                        String commentInfo = jsonObject.getString("commentInfo");
                        CommentBean commentBean = JSON.parseObject(commentInfo, CommentBean.class);
                        commentBean.setSid(Long.parseLong(User.getInstance().getUid()));
                        commentBean.setUid(sid);
                        DBHelperCommentBean.insertOrReplace(commentBean);
                        DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
                        if (dynamicFragment != null && dynamicFragment.isShow) {
                            if (dynamicFragment.views.size() > 0) {
                                ListDynamicView listDynamicView = (ListDynamicView) dynamicFragment.views.get(0);
                                listDynamicView.updateRewardItem(did, commentBean);
                            }
                        }
                        for (int i = 0; i < user.size(); i++) {
                            DynamicOtherBean bean = user.get(i);
                            if (bean.getId() == did) {
                                boolean isReWard = false;
                                if (baseBean.getErrcode() == 15) {
                                    List<CommentBean> commentBeans = bean.getCommentBeans();
                                    for (int j = 0; j < commentBeans.size(); j++) {
                                        CommentBean commentBean1 = commentBeans.get(j);
                                        if (commentBean1.getUid() == commentBean.getUid() && commentBean1.getSid() == commentBean.getSid() && commentBean1.getDid() == commentBean.getDid()) {
                                            isReWard = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isReWard) {
                                    // The child index is taken relative to the first visible
                                    // position, so a null view means the post is off screen and
                                    // the comment is simply added.
                                    View view = friendListview.getChildAt(i - friendListview.getFirstVisiblePosition());
                                    if (view == null) {
                                        bean.getCommentBeans().add(commentBean);
                                        dynamicAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                    // The row's visible bottom is noted before the redraw; after
                                    // the next layout, if it grew by at most 30 px, the list is
                                    // scrolled 20 ms later to place position + 1 two-thirds down
                                    // the screen. The screen height is divided by 3 before
                                    // multiplying by 2, e.g. 1920 gives 1280.
                                    Rect mCurrentViewRect = new Rect();
                                    view.getGlobalVisibleRect(mCurrentViewRect);
                                    int fbottom = mCurrentViewRect.bottom;
                                    bean.getCommentBeans().add(commentBean);
                                    dynamicAdapter.notifyDataSetChanged();
                                    final int position = i;
                                    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                        @Override
                                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                            v.removeOnLayoutChangeListener(this);
                                            Rect mCurrentViewRect = new Rect();
                                            v.getGlobalVisibleRect(mCurrentViewRect);
                                            int nfbottom = mCurrentViewRect.bottom;
                                            if (nfbottom - fbottom <= 30) {
                                                friendListview.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        int fridtoscreen_y = DisplayUtil.getScreenMetrics(MyApplication.getApplication()).y / 3 * 2;
                                                        friendListview.setSelectionFromTop(position + 1, fridtoscreen_y);
                                                    }
                                                }, 20);
                                            }
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }
                    // DynamicControl.poseErr runs for every reward reply, whatever the errcode.
                    DynamicControl.poseErr(DynamicOtherActivity.this, baseBean, sid, did);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyHongbao() {
        // Only redraws the list; the adapter may still be null if onCreate finished early.
        if (dynamicAdapter != null) {
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> reqParams, boolean isCache, Object... extras) {
        super.callBackFailed(action, e, reqParams, isCache, extras);
        // A failed list request shows the error view and frees the busy flag, a failed hide
        // request redraws the banner from the confirmed flag, and a failed reward closes the
        // control's window.
        if (action.equals(Uris.DYANMICZONE_ACTION)) {
            updateIsNullView(5);
            doNetWork = false;
        } else if (action.contains(Uris.DYANMICHIDDEN_ACTION)) {//屏蔽
            setDynamicHiddenFail(reqParams);
        } else if (action.equals(Uris.REWARD_ACTION)) {
            dynamicControl.dismiss();
        }
    }

    static class MyHandler extends Handler {
        WeakReference<DynamicOtherActivity> mActivity;

        MyHandler(DynamicOtherActivity activity) {
            mActivity = new WeakReference<DynamicOtherActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The DynamicControl window is dismissed whenever the activity is no longer visible.
        dynamicControl.dismiss();
    }

    @Override
    public void callBackMiddle(String action, JSONObject json, int state, Map<String, String> reqParams, boolean isCache, Object... extras) {
        super.callBackMiddle(action, json, state, reqParams, isCache, extras);
        // These middle-state responses get the same handling as outright failures, so a list
        // request in this state also frees the busy flag.
        if (action.equals(Uris.DYANMICZONE_ACTION)) {
            updateIsNullView(5);
            doNetWork = false;
        } else if (action.contains(Uris.DYANMICHIDDEN_ACTION)) {//屏蔽
            setDynamicHiddenFail(reqParams);
        } else if (action.equals(Uris.REWARD_ACTION)) {
            dynamicControl.dismiss();
        }
    }
}
