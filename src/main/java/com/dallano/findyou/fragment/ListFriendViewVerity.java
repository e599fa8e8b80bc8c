/*
 * Shows the friend-verification requests in a pull-to-refresh list inside the message screen,
 * filling it page by page from a local database and from the server. Loading starts at
 * initLocalData or onloadMore, which call loadLocalVerityData; it either asks DBHelperOnlineBean
 * for a page, whose result comes back through MyHandler to loadLocalVerityDataUpdate, or calls
 * refresh, whose server reply arrives in callBackSuccess. Both paths gather rows in temp and end
 * in updateView, which merges them into user, updates the adapter and the paging times kept in
 * PreferencesUtils, then calls updateIsNullView. The doNetWork flag is cleared while a load is
 * pending and set again when it ends, so scroll and touch events cannot start a second load; init
 * must run before any other call because it sets the activity, application and views.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.OnlineMemberVerityAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.OnLineBeanVerity;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.PullToRefreshListView;
import com.dallano.findyou.widget.XListViewFooter;
import com.dallano.findyou.widget.dialog.LayoutDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the network callback for its own requests, so the friend-verification list and
 * add-friend replies return to callBackSuccess, callBackFailed or callBackMiddle below.
 */
public class ListFriendViewVerity extends LinearLayout implements NetDateCallBack {


    public PullToRefreshListView friendListview;
    public OnlineMemberVerityAdapter friendAdapter;
    /**
     * Rows the adapter shows; the adapter is built on this same list object, so changes made here
     * appear after notifyDataSetChanged.
     */
    private List<OnLineBeanVerity> user = new ArrayList<OnLineBeanVerity>();
    /**
     * Staging list for one freshly loaded page, from the database or the server; updateView merges
     * it into user and then clears it.
     */
    private List<OnLineBeanVerity> temp = new ArrayList<OnLineBeanVerity>();
    /**
     * Load gate: false while a database page or server request is pending, true when none is;
     * every entry point that starts a load returns early while it is false.
     */
    private boolean doNetWork = true;
    /**
     * Paging state read by the scroll and touch listeners and the footer: 1 lets more pages load,
     * 3 is set once no more data is expected.
     */
    public int curLvDataState = 1;
    private BaseActivity baseActivity;

    public MessageFragment messageFragment;

    public LinearLayout llPb;
    public LinearLayout addFriendPb;

    private LinearLayout linearLayoutNull;
    ImageView nullImageview;
    TextView nullTextview;
    public LayoutDialog dialog;
    /**
     * Set by updateIsNullView after the first load finishes; initLocalData only resets the
     * local-read flags while this is still false, and checkIsModified ignores calls until it is
     * true.
     */
    public boolean isShow;
    public ListFriendViewVerity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoNetWork(boolean doNetWork) {
        this.doNetWork = doNetWork;
    }

    public List<OnLineBeanVerity> getUser() {
        return user;
    }

    public ListFriendViewVerity(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Must be called once after inflation and before any load, because the listeners and loaders
     * below use baseActivity, application and the views found here.
     */
    public void init(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
        baseActivity =  messageFragment.getMainActivity();
        application = MyApplication.getMyApplication();
        findViewByIds();
    }

    private MyApplication application;

    /**
     * initListView runs first, so the list, adapter and footer exist before the other views are
     * looked up.
     */
    private void findViewByIds() {

        initListView();
        linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
        llPb = (LinearLayout) findViewById(R.id.ll_pb);
        addFriendPb = (LinearLayout) findViewById(R.id.add_friend_pb);
        // An empty listener makes the overlay take the clicks itself, so taps do not pass through
        // to the list while it is visible.
        addFriendPb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        nullImageview = (ImageView) findViewById(R.id.null_imageview);//当空的时候，这个是显示在中间的图标
        nullTextview = (TextView) findViewById(R.id.null_textview);//当空的时候，这个是显示在中间的文字

    }

    XListViewFooter footerView;

    /**
     * Builds the adapter on the user list and adds the observer, the load-more triggers and the
     * long-click handler.
     */
    private void initListView() {
        footerView = new XListViewFooter(baseActivity);
        friendListview = (PullToRefreshListView) findViewById(R.id.listview);



        friendAdapter = new OnlineMemberVerityAdapter(baseActivity, user,this);// 在线成员的adapter
        friendListview.setAdapter(friendAdapter);
        // Runs after every notifyDataSetChanged; an empty list re-applies the empty view with the
        // last mode stored in state, otherwise it hides the empty view.
        friendAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                MyLog.d("xiangxiang","verity registerDataSetObserver size = "+user.size());
                if(friendAdapter.isEmpty() || user.size() == 0) {
                    updateIsNullView(state);
                }else  {
                    linearLayoutNull.setVisibility(View.GONE);
                }

            }
        });
        friendListview.removeHeaderView();
        // The footer is added as not selectable and sits after the rows, so with the header
        // removed its position equals user.size().
        friendListview.addFooterView(footerView, null, false);
        friendListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

                // Near-end test: with 30 items and the last visible position at 21, 21 > 30 - 10
                // holds and a page is requested before the very end is reached.
                boolean scrollEnd = false;
                try {
                    if (friendListview.getLastVisiblePosition() > friendListview.getCount() - 10){
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                }
                System.out.println("--------onScrollStateChanged scrollEnd = " + scrollEnd + "  doNetWork = "+doNetWork+" curLvDataState = "+curLvDataState);
                // Loads only when no load is pending and the paging state still allows more.
                if (scrollEnd && doNetWork && curLvDataState == 1) {
                     onloadMore();
                }

            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });


        // A list of 1 to 4 rows may not scroll, so no scroll-state event fires; a touch while the
        // last item is visible stands in for reaching the end.
        friendListview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean scrollEnd = false;
                try {
                    if (user.size() > 0  && user.size() <= 4 && friendListview.getLastVisiblePosition() == friendListview.getCount() - 1){
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                }
                System.out.println("--------onTouch scrollEnd = " + scrollEnd + "  doNetWork = "+doNetWork+" curLvDataState = "+curLvDataState);
                if (scrollEnd && doNetWork && curLvDataState == 1) {
                   onloadMore();
                }
                // Returning false leaves the touch to the list's own handling.
                return false;
            }
        });

        friendListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Positions at or past user.size() belong to the footer, so only real rows open
                // the dialog.
                if (position < user.size() && user.size() != 0) {
                    OnItemLongClistener(position, view);
                }

                // The long click is always consumed, so no item click follows it.
                return true;
            }
        });
    }

    /**
     * Opens the action dialog for one row; an already showing dialog blocks a second one.
     */
    private void OnItemLongClistener(final int position, View view) {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new LayoutDialog(baseActivity, R.style.Normal_Dialog, R.layout.chat_friend_dialog);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.xb_round_bg);
            dialog.show();

            ImageView head = (ImageView) dialog.findViewById(R.id.head);
            Button xb_button = (Button) dialog.findViewById(R.id.bj_xb_button);
            xb_button.setVisibility(View.GONE);
            Button delete = (Button) dialog.findViewById(R.id.delete);
            // The row is captured now, so the delete button acts on this entry even if the list
            // changes while the dialog is open.
            final OnLineBeanVerity selected = user.get(position);


            String face = user.get(position)
                    .getFace();
			/*判断是不是神秘人的逻辑*/
            if (user.get(position).getIsadd() == 1 && user.get(position).getHidden() == 1 && user.get(position).getIssincere() == 1) {
                CommentListView.loadHiddenImage(user.get(position).getSex(), head, 7);
            } else {
                ImageTools.displayImage(null, ImageTools.getSizePath(face), head, 7);
            }
            delete.setText(baseActivity.getString(R.string.lahei_other));

            Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Delete sends delChatter to the server with this view as callback, removes the entry
            // locally at once through FriendsControl, then closes the dialog; without a network it
            // only shows a toast.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isNetworkAvailable(baseActivity)) {
                        MyToast.makeText(baseActivity, baseActivity.getString(R.string.netstate_notavaible)).show();
                        return;
                    }
                    OnLineBeanVerity ob = selected;
                    RequestMethod.getInstance().delChatter(baseActivity, ListFriendViewVerity.this, ob.getUid());
                    FriendsControl.deleteFriendBean(ob, true);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the first load; before the first result is shown it resets the local-read
     * flag and the not-added count, then reads with isScroll false, so updateView later asks
     * messageFragment to refresh its current page.
     */
    public void initLocalData(){
        if (!doNetWork) {
            return;
        }

        if(!isShow)
        {
            isReadLocalVerityFinish =false;
            isaddCount = 0;
        }
        loadLocalVerityData(false);
    }



    /**
     * Loads the next page: the footer is set to state 1 first and isRefresh is cleared, so the
     * result is appended and paging uses the start time.
     */
    public void onloadMore() {
        if (!doNetWork) {
            return;
        }
        footerView.setState(1);
        isRefresh = false;
        loadLocalVerityData(true);

    }





    boolean isRefresh;
    /**
     * Sends the server request; isRefresh true asks for rows newer than the stored end time, false
     * asks for the next older page from the stored start time.
     */
    public void refresh(boolean isRefresh)
    {

        try {
            MyLog.d("xiangxiang","listFriendViewVerity doNetWork = " +doNetWork);
            WriteLogToFile.getInstance().writeFile("listFriendViewVerity doNetWork = " +doNetWork,"listFriendViewVerity.txt");
            if (!doNetWork) {
                return;
            }

            // An empty list shows the full progress overlay; a refresh over existing rows shows
            // the button progress only when the application flag is 1.
            if(user.size()==0)
            {
                llPb.setVisibility(View.VISIBLE);
            }else if(isRefresh&&application.getChatFriendPaoThree()==1)
            {
                messageFragment.pb_btnthree.setVisibility(View.VISIBLE);
            }

            this.isRefresh = isRefresh;
            //判断网络状态
            if (!Utils.isNetworkAvailable(baseActivity)) {
                // Offline the footer goes to state 4 and the empty view to mode 5; the toast is
                // skipped when isChatFriendRefresh holds, and both branches return without a
                // request.
                footerView.setState(4);
                updateIsNullView(5);
                if(!isChatFriendRefresh()) {
                    MyToast.makeText(baseActivity,
                            baseActivity.getResources().getString(R.string.netstate_notavaible)).show();
                    return;
                }
                return;
            }


            // Blocks further loads until a callback or updateIsNullView sets the flag back to
            // true.
            doNetWork = false;
            int type = 0;

            long atime = 0;
            if(isRefresh)
            {

                // A refresh with no stored end time has nothing to be newer than, so it becomes a
                // full request with type 0 and isRefresh false, and the reply is handled as a
                // page.
                atime =  PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "friendverityendtime", 0l);
                if(atime == 0)
                {
                    type = 0;
                    this.isRefresh =false;
                }else {
                    type = 1;
                }
                MyLog.d("xiangxiang","请求增量更新的接口");
            }else {
                atime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "friendveritystarttime", 0l);
                MyLog.d("xiangxiang","请求全量翻页的接口");

            }


            RequestMethod.getInstance().getAddFriends(baseActivity, this
                    ,type,atime);
            MyLog.d("xiangxiang","listFriendViewVerity  atime = "+atime);

        } catch (Exception e) {
            e.printStackTrace();

            // Reopens the gate if building the request failed, so a later scroll can retry.
            doNetWork = true;
        }

    }

    /***
     * pao三并且处于刷新状态
     */
    public boolean isChatFriendRefresh()
    {
        // True only during a refresh while the application's pao-three flag is 0 and its
        // refresh-three flag is 1; it decides whether offline toasts are shown and which cache
        // flag failures pass on.
        return  isRefresh && application.getChatFriendPaoThree()==0 && application.getChatFriendRefreshThree() == 1;
    }
    boolean isReadLocalVerityFinish;
    /**
     * 加载好友验证本地数据
     */
    private void loadLocalVerityDataUpdate(List<OnLineBeanVerity> list) {
        try {

            // Rows are added to temp, not replaced, so anything already staged stays for
            // updateView.
            temp.addAll(list);
            boolean isFinish = PreferencesUtils.getValueByKey(baseActivity, "friendsVerifyLoadFinish", false);
            if(Uris.ISDEBUG)
            {
                StringBuffer sb = new StringBuffer();

                for(OnLineBeanVerity tempBean:temp)
                {
                    sb.append(tempBean.getUid()+"-");
                }
                MyLog.d("xiangxiang","加载本地好友验证数量 size = "+temp.size()+" sb = "+sb+" isFinish = "+isFinish);
                WriteLogToFile.getInstance().writeFile("加载本地好友验证数量 size = "+temp.size()+" sb = "+sb+" isFinish = "+isFinish,"listFriendViewVerity.txt");
            }
            // Once the full list has been downloaded, the database is the only source: a page
            // shorter than the page size means the end was reached and state becomes 3.
            if (isFinish) {
                MyLog.d("xiangxiang","好友验证已经全部加载完成，从本地获取数量 "+temp.size());
                if (temp.size() < MessageFragment.getPageSize()) {
                    curLvDataState= 3;
                } else {
                    curLvDataState= 1;
                }
                updateView(false,0);
            } else {

                curLvDataState= 1;
                MyLog.d("xiangxiang","listFriendViewVerity user.size() = "+user.size()+" temp.size = "+temp.size());

                int size = temp.size();
                // A full page means more local rows may exist, so the next scroll reads the
                // database again; a short page means local rows ran out, so the flag is set and
                // the server is asked for the next page.
                if (size > 0) {
                    updateView(false,0);
                    if(size < MessageFragment.getPageSize())
                    {
                        isReadLocalVerityFinish = true;
                        footerView.setState(1);
                        refresh(false);
                    }else {
                        isReadLocalVerityFinish = false;
                    }
                } else {
                    // An empty page opens the gate that loadLocalVerityData closed, because
                    // refresh returns at once while doNetWork is false.
                    doNetWork = true;
                    isReadLocalVerityFinish = true;
                    refresh(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    boolean isScroll;
    /**
     * Chooses the source for the next page; isScroll false marks the first load, after which
     * updateView refreshes the message fragment.
     */
    private void loadLocalVerityData(boolean isScroll) {
        this.isScroll = isScroll;

        if(Uris.ISDEBUG)
        {
            int size = DBHelperOnlineBean.loadAllFriendsVerity().size();
            MyLog.d("xiangxiang","verity all sieze = "+size);
            WriteLogToFile.getInstance().writeFile("verity alll size = "+size+" isaddCount = "+isaddCount,"listFriendViewVerity.txt");
        }
        try {
            boolean isFinish = PreferencesUtils.getValueByKey(baseActivity, "friendsVerifyLoadFinish", false);
            MyLog.d("xiangxiang"," verity isFinish = "+isFinish+" isaddCount = "+isaddCount);
            if (isFinish) {
                doNetWork = false;
                // Rows marked not added are left out of the offset: with 20 rows of which 2 have
                // isadd 0, the read starts at 18; the page returns through handler with what 113.
                int offset = user.size()-isaddCount;
                DBHelperOnlineBean.loadFriendsVerityLimit(offset, MessageFragment.getPageSize(), handler, 113);
                return;
            } else {
                //在加载中，如果已经加载完本地，则还是去网络请求

                curLvDataState= 1;
            long endId =    PreferencesUtils.getValueByKey(baseActivity, "friendverityendtime", 0l);
            // With no stored end time nothing was ever downloaded, so the server is asked
            // directly.
            if(endId == 0)
            {
                refresh(false);
            }else {

                // After local rows ran out, further pages come from the server; until then the
                // next page is read from the database and doNetWork stays false until it arrives.
                if (isReadLocalVerityFinish) {
                    refresh(false);
                } else {
                    doNetWork = false;
                    DBHelperOnlineBean.loadFriendsVerityLimit(user.size()-isaddCount, MessageFragment.getPageSize(), handler, 113);
                }
            }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last mode passed to updateIsNullView, reused by the adapter observer when the list becomes
     * empty.
     */
    int state;
    /**
     * 游客的显示界面
     */
    public void unLoginView() {
        linearLayoutNull.setVisibility(View.VISIBLE);
        nullImageview.setVisibility(View.VISIBLE);
        nullImageview.setImageResource(R.drawable.login_person_selecter);
        nullImageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goLoginActivity();
            }
        });
        nullTextview.setVisibility(View.GONE);
        if (llPb.getVisibility() == View.VISIBLE) {
            llPb.setVisibility(View.GONE);
        }
        doNetWork = true;// 如果在loading时候，进行切换游客的情况，此时一定
        // 要将doNetWork状态进行更新
    }

    public void loginView() {
        if (linearLayoutNull.getVisibility() == View.VISIBLE) {
            linearLayoutNull.setVisibility(View.GONE);
        }
    }
    public float locationX;
    public float locationY;
    int repeatCount;
    /**
     * Merges temp into user and refreshes the list; synchronized because it is reached both from
     * the database handler and from network callbacks.
     */
    private synchronized void updateView(boolean isGetFromNet,int isRemove) {
        try {
            locationX = messageFragment.tvBtntwo.getX();
            locationY =  messageFragment.tvBtntwo.getY();

            MyLog.d("xiangxiang","locationX = "+locationX+" locationY = "+locationY);

            // A network result for a refresh or for an empty list clears the application's
            // refresh-three flag.
            if(isGetFromNet&&(isRefresh||user.size()==0))
            {
                application.setChatFriendRefreshThree(0);
            }

            llPb.setVisibility(View.GONE);

            for(OnLineBeanVerity bean:temp)
            {
                ImageTools.displayImagePreload(ImageTools.getSizePath(bean.getFace()));
            }
            messageFragment.showFriendPao();
               //按照uid去重复
            repeatCount = 0;
            // Any existing row whose uid also appears in temp is removed, so the new copy replaces
            // it instead of showing twice; repeatCount counts the removals.
            Iterator<OnLineBeanVerity> iterator =  user.iterator();
            while (iterator.hasNext())
            {
                OnLineBeanVerity bean = iterator.next();
            	 for (OnLineBeanVerity tempOb : temp) {

                     if(bean.getUid() == tempOb.getUid())
                     {
                         iterator.remove();
                         repeatCount++;
                         MyLog.d("xiangxiang","isRefresh = "+ isRefresh+" 好友验证去重 = "+tempOb.getUid());
                     }
                }
            }

                // On refresh, network rows are newest first: before prepending them, rows marked
                // not added are dropped and the stored end time becomes the first new row's atime.
                if(isRefresh)
            {
                if(isGetFromNet&&temp.size()>0) {
                    boolean isRemoveState = false;
                    Iterator<OnLineBeanVerity> iteratorRemove =  user.iterator();
                    while (iteratorRemove.hasNext())
                    {
                        OnLineBeanVerity bean = iteratorRemove.next();
                        if(bean.getIsadd()==0)
                        {
                            iteratorRemove.remove();
                            isRemoveState = true;
                        }
                    }
                    //如果清除了未添加的好友，就把没有添加好友的数量置0
                    if(isRemoveState) {
                        isaddCount = 0;
                        friendAdapter.notifyDataSetChanged();
                    }

                    PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendverityendtime", temp.get(0).getAtime());
                }
                if(isGetFromNet)
                {
                    //请求的接口前置
                    user.addAll(0,temp);
                }else {
                    user.addAll(temp);
                }
            }else {

                // For a page from the server, the start time for the next older page is the last
                // row's atime; the end time is set only for the very first fill, when the list is
                // empty and no end time exists.
                if(isGetFromNet&&temp.size()>0)
                {
                    long emdFace =  PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "friendverityendtime", 0l);
                    if(user.size()==0&&emdFace==0) {
                        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendverityendtime", temp.get(0).getAtime());
                    }
                    PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendveritystarttime", temp.get(temp.size()-1).getAtime());
                }
                //翻页的接口
                user.addAll(temp);
            }

            // Clearing temp ensures rows are merged only once, since both loaders add to it.
            temp.clear();

            friendAdapter.notifyDataSetChanged();
            // Footer follows the paging state: state 3 sets footer state 3 and state 1 sets footer
            // state 2.
            if(curLvDataState == 3)
            {
                footerView.setState(3);
            }else if(curLvDataState == 1) {
                footerView.setState(2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the merge threw, so the gate and progress views are always reset.
        updateIsNullView(4);
        // Only the first load triggers the message fragment refresh; the flag is set true so later
        // merges skip it.
        if(!isScroll)
        {
            isScroll = true;
            messageFragment.refresh(messageFragment.currentPage,false);
        }
    }

    /**
     * Ends a load: opens the gate, marks the view shown, hides both progress views, sets the
     * footer, and when user is empty shows the empty view in the given mode.
     */
    private void updateIsNullView(int what) {
        try {
            MyLog.d("xiangxiang","verity updateIsNullView ");
            this.state = what;
            doNetWork = true;
            isShow = true;
            llPb.setVisibility(View.GONE);
            messageFragment.pb_btnthree.setVisibility(View.GONE);

            if(curLvDataState == 1)
            {
                footerView.setState(4);
            }else if(curLvDataState == 3)
            {
                footerView.setState(3);
                footerView.setFinishFullText(2, user.size());
            }

            if (user.size() == 0) {
                linearLayoutNull.setVisibility(View.VISIBLE);
                String text;
                // Mode 5, used on failures, hides the image and makes the whole empty view a retry
                // button that calls refresh(true); the text shows only for auto-login users.
                if (what == 5) {
                    nullImageview.setVisibility(View.GONE);
                    if (User.getInstance().getAutologin()) {
                        nullTextview.setVisibility(View.VISIBLE);
                        text = baseActivity
                                .getString(R.string.net_not);
                        nullTextview.setText(text);
                    }
                    linearLayoutNull.setClickable(true);
                    linearLayoutNull.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(baseActivity)) {
                                llPb.setVisibility(View.VISIBLE);
                                linearLayoutNull.setVisibility(View.GONE);
                            }
                            refresh(true);
                        }
                    });
                } else {
                    nullImageview.setVisibility(View.VISIBLE);
                    nullTextview.setVisibility(View.GONE);
                    linearLayoutNull.setClickable(false);
                    // Any other mode shows an image: auto-login users go to tab 0 of the activity,
                    // others go to login.
                    nullImageview.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (User.getInstance().getAutologin()) {
                                baseActivity.onSelect(0, true);
                            } else {
                                baseActivity.goLoginActivity();
                            }
                        }
                    });
                    if (User.getInstance().getAutologin()) {
                        nullImageview
                                .setImageResource(R.drawable.no_friend_liaotian_selecter);
                    } else {
                        nullImageview.setImageResource(R.drawable.login_person_selecter);
                    }
                }
            } else
                linearLayoutNull.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新好友状态View
     *
     * @param uid
     */
    public void updateChatFriendView(long uid, int status) {
        try {
            if (user == null || friendAdapter == null)
                return;
            if (user.size() > 0) {
                //初始化清除数据
                if(status==-1)
                {
                    isaddCount = 0;
                    user.clear();
                    friendAdapter.notifyDataSetChanged();
                    return;
                }
                for (int i = 0; i < user.size(); i++) {

                    if (uid == user.get(i).getUid()) {

                        if (4 == status) {
                            user.get(i).setIsadd(0);
                            isaddCount += 1;
                        }
                        friendAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新OnLineBean
     *
     * @param ob
     */
    public int checkIsModified(OnLineBean ob) {

        int tempPosition = 0;
        try {
            if (isShow && user != null && friendAdapter != null) {
                for (int i = 0; i < user.size(); i++) {
                    OnLineBeanVerity obCon = user.get(i);
                    if (ob.getUid() == obCon.getUid()) {
                        return StaticMethodUtils.checkZiLiaoUpdate(obCon, ob, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempPosition;
    }

    /**
     * Returns the matching row's isadd value, and 1 when the uid is not in the list.
     */
    public int getItemStatus(long uid)
    {
       for(OnLineBeanVerity ob:user)
       {
           if(ob.getUid() == uid)
           {
               return ob.getIsadd();
           }
       }
       return 1;
    }
/****
 * 通过uid删除
 * @param uid
 */

    public boolean deleteBean(long uid)
    {
        for(OnLineBeanVerity ob:user)
        {
            if(ob.getUid() == uid)
            {
                if(ob.getIsadd()==0) {
                    deleteBean(ob.getUid(), false, true);
                    return true;
                }else {
                    return false;
                }
            }
        }
        return true;
    }

    public int isaddCount;
    /**
     * With isDeleteNotAdd any match is removed and the not-added count drops if it had isadd 0;
     * otherwise only an added match is removed. Only the first match is handled.
     */
    public boolean deleteBean(long uid, boolean isreq, boolean isDeleteNotAdd) {
        boolean deleted = false;
        try {
            if (user == null || friendAdapter == null)
                return false;
            if (user.size() > 0) {
                Iterator<OnLineBeanVerity> oblIteraotr = user.iterator();
                while (oblIteraotr.hasNext()) {
                    OnLineBeanVerity cob = oblIteraotr.next();
                    if (cob.getUid() == uid) {

                        if (isDeleteNotAdd) {
                            if (cob.getIsadd() == 0)
                                isaddCount -= 1;
                            oblIteraotr.remove();
                            deleted = true;
                            friendAdapter.notifyDataSetChanged();
                        } else {
                            if (cob.getIsadd() == 1) {
                                oblIteraotr.remove();
                                friendAdapter.notifyDataSetChanged();
                                deleted = true;
                            }
                        }

                        break;
                    }
                }


                // When isreq is set and fewer than 6 rows remain while the download is unfinished,
                // the next page is loaded so the list does not look empty.
                if (isreq && user.size() < 6 && !PreferencesUtils.getValueByKey(baseActivity, "friendsVerifyLoadFinish", false))
                    onloadMore();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deleted;
    }


    /**
     * Shows a message the user must confirm; the dialog cannot be cancelled, and only pressing the
     * button removes the entry through FriendsControl.
     */
    public void removeFriendRelationDialog(String message, final OnLineBeanVerity bean)
    {
        try {
            final LayoutDialog dialog = new LayoutDialog(baseActivity, R.style.Normal_Dialog, R.layout.remove_friend_relation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.xb_round_bg);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView content = (TextView) dialog.findViewById(R.id.content);
            content.setText(message);
            Button btn_know = (Button) dialog.findViewById(R.id.btn_know);
            btn_know.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    FriendsControl.removeOnlineBeanVerity(bean.getUid());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    @Override
    public void callBackSuccess(String action, JSONObject json, Map<String, String> requestParams, boolean isCache, BaseBean bean, Object... params) {
        // The activity sees every reply first, before the list-specific handling below.
        baseActivity.callBackSuccess(action, json, requestParams, isCache, bean, params);

        if (Uris.ACTION_FRIENDVERITYLIST.equals(action)) {
            try {
                // The request is finished whatever the reply, so the load gate opens again.
                doNetWork = true;
                if (bean.getErrcode() == 0) {
                    int isremove = 0;
                    // The isremove flag is read only on refresh; 1 clears the list, resets the
                    // removal status of verification messages and reopens paging from local data.
                    if(isRefresh&&json.containsKey("isremove"))
                    {
                        isremove = json.getIntValue("isremove");
                        MyLog.d("xiangxiang","isremove = "+isremove);
                        if(1 == isremove)
                        {
                            updateChatFriendView(0,-1);

                            StaticMethodUtils.removeMessageVerityListStatus(true);
                            isReadLocalVerityFinish = false;
                            curLvDataState = 1;

                        }
                    }else {
                        MyLog.d("xiangxiang","isremove = 0");
                    }
                    JSONArray array = JSON.parseArray(json.getString("list"));
                    // -1 marks a missing isdown: the paging state is left as it was.
                    int is_more = -1;

                    if(json.containsKey("isdown")) {
                        is_more = json.getIntValue("isdown");

                    }
                    MyLog.d("xiangxiang","好友验证  isdown = "+ is_more);
                    temp.clear();
                    List<OnLineBeanVerity> friendList = JSON
                            .parseArray(array.toString(), OnLineBeanVerity.class);
                    MyLog.d("xiangxiang","请求数据返回的大小 list.size = "+ friendList.size());
                    // isdown 0 on a page request means nothing older remains: paging stops and the
                    // finished flag is saved, after which pages come from the database; on refresh
                    // it changes nothing.
                    if (is_more == 0) {//后续没有数据
                        if(isRefresh)
                        {
                        }else {
                            curLvDataState = 3;
                            PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "friendsVerifyLoadFinish", true);
                        }

                    } else if (is_more != -1){//表示后续还有数据
                        curLvDataState = 1;

                    }

                    // An end time of "0" in the request marks a full reload, so existing rows are
                    // dropped before the new ones are merged.
                    if(null != requestParams.get("endtime") && "0".equals(requestParams.get("endtime")))
                    {
                        if(user.size() > 0)
                        {
                            user.clear();
                        }


                    }
                    if(friendList.size()>0)
                    {
                        // Downloaded rows are marked added before being stored, so getItemStatus
                        // and deleteBean treat them as added.
                        for(OnLineBeanVerity ob:friendList)
                        {
                            ob.setIsadd(1);
                        }
                        DBHelperOnlineBean.insertOrReplaceInTxVerity(friendList);
                    }
                    temp.addAll(friendList);
                    // isremove is passed to updateView, which does not read it.
                    updateView(true,isremove);
                    ListFriendView.parseShareObject(json);
                } else
                    updateIsNullView(5);
            } catch (Exception e) {
                e.printStackTrace();
                updateIsNullView(5);
                MyToast.makeText(baseActivity, baseActivity.getResources().getString(R.string.timeout)).show();
            }
        }else if (action.contains(Uris.ACTION_ADDFRIEND)) {

            try {
                addFriendPb.setVisibility(View.GONE);
                messageFragment.showFriendPao();
                if(bean.getErrcode()==0) {
                    // params[0] is the row the add request was sent for; its fields are copied
                    // into a new OnLineBean with the reply's atime and kind and ischat 1, which is
                    // passed to MessageFragment and used to animate the clicked view.
                    OnLineBeanVerity ob = (OnLineBeanVerity) params[0];
                    long atime = json.getLongValue("atime");
                    int kind = json.getIntValue("kind");
                    OnLineBean newOb = new OnLineBean();
                    StaticMethodUtils.reflectionBean(ob,newOb);
                    newOb.setAtime(atime);
                    newOb.setKind(kind);
                    newOb.setIschat(1);
                    MessageFragment.addFriendSuccess(newOb);
                    friendAdapter.setTranslateAnim(friendAdapter.clickView,ob.getFace(),messageFragment);

                }else if(6==bean.getErrcode()|| 7==bean.getErrcode())
                {
                    OnLineBeanVerity ob = (OnLineBeanVerity) params[0];
                    if(6==bean.getErrcode())
                    {
                        removeFriendRelationDialog(baseActivity.getString(R.string.mobile_guanbi),ob);
                    }else {
                        removeFriendRelationDialog(baseActivity.getString(R.string.mobile_pingbi),ob);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> requestParams, boolean isCache, Object... params) {
        // During a chat-friend refresh the failure is passed on with isCache false.
        if(isChatFriendRefresh())
        {
            baseActivity.callBackFailed(action, e, requestParams, false, params);
        }else {
            baseActivity.callBackFailed(action, e, requestParams, isCache, params);
        }
        doNetWork = true;
        // A failed list request ends in empty-view mode 5, which offers a retry; a failed add only
        // hides its overlay.
        if (Uris.ACTION_FRIENDVERITYLIST.equals(action)) {
            updateIsNullView(5);
        }else if (action.contains(Uris.ACTION_ADDFRIEND)) {
            addFriendPb.setVisibility(View.GONE);
        }

    }

    @Override
    public void callBackMiddle(String action, JSONObject json, int errcode, Map<String, String> requestParams, boolean isCache, Object... params) {
        // A reply with an error code is treated like a failure: the gate opens and the same views
        // are reset.
        baseActivity.callBackMiddle(action, json, errcode, requestParams, isCache, params);
        doNetWork = true;
        if (Uris.ACTION_FRIENDVERITYLIST.equals(action)) {
            updateIsNullView(5);
        }else if (action.contains(Uris.ACTION_ADDFRIEND)) {
            addFriendPb.setVisibility(View.GONE);
        }
    }

    /**
     * Delivers database pages on the handler's thread; the weak reference lets the view be
     * collected while a read is still pending, and such a late message is only logged.
     */
    static class MyHandler extends Handler {
        WeakReference<ListFriendViewVerity> lfv;

        MyHandler(ListFriendViewVerity lfv) {
            this.lfv = new WeakReference<ListFriendViewVerity>(lfv);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            try {
                ListFriendViewVerity fl = lfv.get();
                MyLog.d("xiangxiang","listFriendViewVerity = "+fl);
                if (fl == null) {
                    WriteLogToFile.getInstance().writeFile("listFriendViewVerity handler==null","listfriendView.txt");
                    return;
                }
                List<OnLineBeanVerity> friendList = (List<OnLineBeanVerity>) msg.obj;

                // A null list still runs updateView, so the loading views and the gate are reset
                // even when the read produced nothing.
                if(friendList==null)
                {
                    fl.updateView(false,0);
                }else  if(msg.what==113)
                {
                    fl.loadLocalVerityDataUpdate(friendList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created when the field is initialised, so it exists before any load passes it to
     * DBHelperOnlineBean.
     */
    public final MyHandler handler = new MyHandler(this);




}
