/*
 * Shows the rewards received on the user's posts by merging rows cached in the local database with
 * pages fetched from the server. Two asynchronous getAtime queries give the newest and oldest
 * cached atime, and whichever answers second starts the first loadMoreNet. loadMoreNet serves a
 * local page when its cursor falls inside the cached range; otherwise it asks the server for rows
 * newer than the cache (add "1") or older than the last shown row (add "0"). Server pages arrive
 * in callBackSuccess through temp, and updateView saves them, merges them into user and sets the
 * footer. The loading flag blocks overlapping loads, and an "l" appended to a row's sex or marry
 * field marks the end of the list.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.RewardListAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.BubblingBaseBean;
import com.dallano.findyou.bean.PraiseNumBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RewardBean;
import com.dallano.findyou.db.DBHelperCommentBean;
import com.dallano.findyou.db.DBHelperRewardBean;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.PullToRefreshListView;
import com.dallano.findyou.widget.XListViewFooter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//收到打赏的列表界面
public class RewardListActivity extends BaseActivity implements NetDateCallBack {

    /**
     * Holds the latest server page between callBackSuccess and updateView; updateView saves it,
     * merges it into user and then empties it.
     */
    List<RewardBean> temp = new ArrayList<>();
    /**
     * Backs the adapter; the atime of its last entry is the paging cursor for older rows.
     */
    List<RewardBean> user = new ArrayList<>();
    /**
     * Newest and oldest atime found in the local cache; 0 means no cached row was found for that
     * bound.
     */
    long maxLocalAtime = 0;
    long minLocalAtime = 0;
    /**
     * 1 lets scrolling to the bottom or a footer tap load more; updateView and callBackSuccess set
     * it to 3 at the end of the list, and nothing in this class sets it back to 1.
     */
    int curLvDataState = 1;//列表底部下拉时的状态

    /**
     * Oldest cached row, used by updateView to carry its "l" end marker over to the same row when
     * the server returns it again.
     */
    RewardBean minReward;

    RewardListAdapter adapter;

    PullToRefreshListView listView;

    XListViewFooter footerView;
    LinearLayout linearLayoutNull;
    ImageView nullImageview;
    TextView nullTextview;
    /**
     * Read from preferences under uid + "hongbaonumber"; callBackSuccess also treats user.size()
     * == number on an add "1" reply as the end of the list.
     */
    int number;//动态收到的打赏次数

    boolean isfirst = true;
    LinearLayout llPb;//第一次加载的loading效果
    /**
     * Set before a local or network load starts and cleared by its callback, so loadMoreNet
     * ignores calls while a load is in flight.
     */
    boolean loading=false;

    /**
     * Returns without opening the screen when Utils.isFastDoubleClickTwo reports a rapid repeat
     * tap.
     */
    public static void start(BaseActivity activity){
        if (Utils.isFastDoubleClickTwo()) {
            return;
        }

        Intent intent  = new Intent(activity, RewardListActivity.class);
        activity.startActivity(intent);


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreates();

    }

    /**
     * init must run before the two getAtime queries, because their callbacks reach loadMoreNet,
     * which uses user, llPb and linearLayoutNull created there.
     */
    private void onCreates() {

        //清除缓存
        DBHelperRewardBean.clearCach();
        View contentView = LayoutInflater.from(this).inflate(R.layout.base_list_view, null);
        addContentView(contentView);
        init();

        // The "desc" query returns the newest cached row. Each callback sets its own flag, and
        // only the callback that finds both flags set calls loadMoreNet, so the first load waits
        // for both bounds. With an empty cache the bounds stay 0.
        DBHelperRewardBean.getAtime("desc", Long.parseLong(User.getInstance().getUid()), new OnDataListener() {
            @Override
            public void onComplete(Object object) {
                if(object != null){
                    maxLocalAtime = ((RewardBean)object).getAtime();
                }
                max = true;
                if(min && max){
                    loadMoreNet();
                }
            }
        });
        // The "asc" query returns the oldest cached row; it is kept whole in minReward as well as
        // its atime in minLocalAtime.
        DBHelperRewardBean.getAtime("asc", Long.parseLong(User.getInstance().getUid()), new OnDataListener() {

            @Override
            public void onComplete(Object object) {
                if(object != null){
                    minReward = (RewardBean) object;
                    minLocalAtime = minReward.getAtime();
                }
                min = true;
                if(min && max){
                    loadMoreNet();
                }
            }
        });
        // A footer tap loads more only while curLvDataState is still 1.
        footerView.setOnClickListener(new View.OnClickListener()

                                      {
                                          @Override
                                          public void onClick(View v) {
                                              if (curLvDataState == 1) {
                                                  loadMoreNet();
                                              }
                                          }

                                      }

        );
    }


    /**
     * Set by the two getAtime callbacks; the first load starts only once both are true.
     */
    boolean min;
    boolean max;

    /**
     * Reads the stored reward count for the current uid (default 0) and writes it into the title.
     */
    public void refreshNumber(){
        number = PreferencesUtils.getValueByKey(RewardListActivity.this, User.getInstance().getUid()+"hongbaonumber",0);
        setTopMiddleTitle("我的动态收到" +number+"次打赏");
    }
    /**
     * Builds the list with the footer in state 1 and the pull header removed. Scroll events are
     * forwarded to the list widget first so that it keeps its own pull state.
     */
    private void init() {
        refreshNumber();
        setTopLeftViewListener();
        hideTabBar();
        linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
        llPb = (LinearLayout) findViewById(R.id.ll_pb);
        nullImageview = (ImageView) findViewById(R.id.null_imageview);
        nullTextview = (TextView) findViewById(R.id.null_textview);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new RewardListAdapter(this, user);
        adapter.setReward(true);
        listView.setAdapter(adapter);

        footerView = new XListViewFooter(this);
        listView.addFooterView(footerView, null, false);
        footerView.setState(1);
        listView.removeHeaderView();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listView.onScrollStateChanged(view, scrollState);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                //当前listView滚动状态为最后一条
                if(firstVisibleItem+visibleItemCount == totalItemCount){
                    View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);

                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == listView.getHeight()) {
                        if (curLvDataState == 1) {
                            loadMoreNet();
                        }
                    }
                }
            }
        });

    }


    /**
     * Checks connectivity, showing a toast when offline, and otherwise only sets the footer back
     * to state 1; it starts no fetch itself.
     */
    public void onloadMore() {

        if (!Utils.isNetworkAvailable(RewardListActivity.this)) {
            MyToast.makeText(this, R.string.netstate_notavaible).show();
            return;
        }

        footerView.setState(1);


    }

    /**
     * The cursor moreAtime is Long.MAX_VALUE for an empty list, otherwise the last row's atime.
     * Example with cache 100..500: a cursor of 300 lies strictly inside, so loading(300) reads the
     * next local page. A cursor of 100 is not above minLocalAtime, so the server is asked for add
     * "0" before 100. With an empty list while online, cached rows show at once and the server is
     * asked for rows newer than 500.
     */
    private void loadMoreNet() {
        // Network and local loads set loading; a second call while one is pending does nothing.
        if(loading){
            return;
        }
        if(user.size() == 0){
            llPb.setVisibility(View.VISIBLE);
        }
        linearLayoutNull.setVisibility(View.GONE);
        long moreAtime = Long.MAX_VALUE;
        if (user != null && user.size() > 0) {
            moreAtime = user.get(user.size() - 1).getAtime();
        }
        // Serves a local page when the cursor lies inside the cached range, or when offline with
        // an empty list and a non-empty cache.
        if ((moreAtime> minLocalAtime && moreAtime < maxLocalAtime) || (Utils.isNetworkAvailable(RewardListActivity.this) == false && moreAtime == Long.MAX_VALUE && minLocalAtime>0)) {
            // Offline with an empty list and getHbys() true, the toast warns that the cached rows
            // may be stale while they are still shown.
            if(!Utils.isNetworkAvailable(RewardListActivity.this) && (moreAtime>maxLocalAtime && MainActivity.getDynamicFragment().getHbys())){
                MyToast.makeText(RewardListActivity.this, getResources().getString(R.string.netstate_notavaible)).show();
            }
            loading(moreAtime);
            return;
        } else {
            // With an empty list, a non-empty cache and getHbys() false, the cache alone is shown
            // and no network request is made.
            if (!MainActivity.getDynamicFragment().getHbys() && moreAtime==Long.MAX_VALUE && maxLocalAtime != 0){
                loading(moreAtime);
                return;
            }
            // Offline with nothing to serve locally: the empty view shows the network message
            // (code 5) and the footer goes to state 4.
            if (Utils.isNetworkAvailable(RewardListActivity.this) == false) {
                updateIsNullView(5);
                MyToast.makeText(RewardListActivity.this, getResources().getString(R.string.netstate_notavaible)).show();
                footerView.setState(4);
                return;
            } else {
                if (moreAtime==Long.MAX_VALUE) {
                    // Fills the first screen from the cache while the request for newer rows runs.
                    // This callback does not clear loading; the network callback does.
                    DBHelperRewardBean.loadRewardLimit(moreAtime,20,Long.parseLong(User.getInstance().getUid()),new OnDataListener() {

                        @Override
                        public void onComplete(Object object) {
                            if(object != null){
                                List<RewardBean> lsit = (List<RewardBean>) object;
                                if (lsit.size() > 0) {
                                    user.addAll(lsit);
                                    adapter.notifyDataSetChanged();
                                    updateView(false);
                                }
                            }
                        }
                    });//查询第一页最大数据
                    loading=true;
                    // add "1" with maxLocalAtime asks for rows newer than the newest cached one;
                    // callBackSuccess prepends them.
                    RequestMethod.getInstance().rewardList(RewardListActivity.this, "1", maxLocalAtime + "");
                } else {
                    loading=true;
                    // add "0" with the last shown atime asks for older rows; callBackSuccess
                    // appends them.
                    RequestMethod.getInstance().rewardList(RewardListActivity.this, "0", moreAtime + "");
                }
            }
        }

    }

    /**
     * Reads up to 20 local rows for the given cursor. The callback clears loading, appends any
     * rows and calls updateView(false), which with an empty temp only refreshes the footer and the
     * empty view.
     */
    public void loading(long moreAtime) {
        loading = true;
        DBHelperRewardBean.loadRewardLimit(moreAtime,20,Long.parseLong(User.getInstance().getUid()),new OnDataListener() {

            @Override
            public void onComplete(Object object) {
                List<RewardBean> lsit = (List<RewardBean>) object;
                loading = false;
                if (lsit.size() > 0) {
                    user.addAll(lsit);
                    adapter.notifyDataSetChanged();
                }
                updateView(false);
            }
        });
    }


    /**
     * Copies a new face from onLineBean into matching rows: type 2 rows match on uid, type 0 and 1
     * rows match on sid. Returns 1 and refreshes the adapter if any face changed, otherwise 0; an
     * exception is caught and the flag reached so far is returned.
     */
    public int checkIsModified(OnLineBean onLineBean) {
        boolean isModified = false;
        try {
            for (int i = 0; i < user.size(); i++) {
                RewardBean myDynamic = user.get(i);
                if (myDynamic.getType() == 2
                        && onLineBean.getUid() == myDynamic.getUid()) {

                    if (!onLineBean.getFace().equals(myDynamic.getFace())) {
                        myDynamic.setFace(onLineBean.getFace());
                        isModified = true;
                    }
                } else if ((myDynamic.getType() == 0 || myDynamic
                        .getType() == 1) && onLineBean.getUid() == myDynamic.getSid()) {

                    if (!onLineBean.getFace().equals(myDynamic.getFace())) {
                        myDynamic.setFace(onLineBean.getFace());
                        isModified = true;
                    }
                }

            }
            if (isModified) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isModified ? 1 : 0;

    }

    /**
     * Removes every row whose sid or uid equals did. The screen closes whenever the list ends up
     * empty, including when it was already empty.
     */
    public void delete(long did) {
        try {
            boolean isModified = false;
            Iterator<RewardBean> iterator = user.iterator();
            while (iterator.hasNext()) {
                RewardBean dynamicBean = iterator.next();
                if (dynamicBean.getSid() == did || dynamicBean.getUid() == did) {
                    iterator.remove();
                    isModified = true;
                }
            }
            if (isModified) {
                adapter.notifyDataSetChanged();
            }
            if(user.size()==0){
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * @param did  动态ID
     * @param aid 动态对应人的ID
     * @param type 1为清除动态ID，2为移除类型不为3的记录
     *
     */
    public void updateStatus(long did,long aid ,int type) {
        try {
            boolean isModified = false;
            Iterator<RewardBean> iterator = user.iterator();
            while (iterator.hasNext()) {
                RewardBean myDynamic = iterator.next();
                if (myDynamic.getDid() == did && myDynamic.getUid() == aid) {
                    if (type==1) {
                        myDynamic.setDid(0L);

                    }else
                        if (type==2  && myDynamic.getType()!=3) {
                        iterator.remove();
                    }
                    isModified = true;
                }
            }
            if (isModified) {
                adapter.notifyDataSetChanged();
            }
            if(user.size()==0){
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * isFirst true prepends temp (newer rows from an add "1" reply); false appends it. A page of
     * fewer than 12 rows puts the footer in state 2. A last row whose sex or marry ends in "l"
     * switches footer and curLvDataState to 3.
     */
    private void updateView(boolean isFirst) {
        try {

            // The first and last entries of temp are taken as the newest and oldest rows of the
            // page; the whole page is written to the database before the bounds are checked.
            if (temp.size() > 0) {
                RewardBean dyMax = temp.get(0);
                RewardBean dyMin = temp.get(temp.size() - 1);

                List<RewardBean> list = new ArrayList<RewardBean>();
                list.addAll(temp);
                DBHelperRewardBean.insertOrReplace(list);
                // minLocalAtime is lowered to the page's oldest atime only when a cache bound
                // already exists; a 0 bound stays 0.
                if (minLocalAtime != 0
                        && dyMin.getAtime() < minLocalAtime) {
                    minLocalAtime = dyMin.getAtime();
                }

                // If the oldest cached row carried the "l" end marker and the page's oldest row is
                // that same row (same uid, sid and atime), the marker is copied to the new copy
                // and saved 100 ms later, so the end state survives the replace.
                if (minReward != null && minReward.getSex().endsWith("l") && dyMin.getUid() == minReward.getUid() && dyMin.getSid() == minReward.getSid() && dyMin.getAtime() == minReward.getAtime()) {
                    dyMin.setSex(dyMin.getSex() + "l");
                    getTopRightView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DBHelperRewardBean.insertOrReplaceInTx(dyMin);
                        }
                    },100);

                }


            }
            if(isFirst){
                user.addAll(0, temp);
            } else {
                user.addAll(temp);
            }

            adapter.notifyDataSetChanged();
            updateIsNullView(4);
            DynamicFragment instance = MainActivity.getDynamicFragment();
            if(instance!=null){
                instance.showNewsNum();
            }
            if(temp.size()>0)
            {
                temp.clear();
            }

            if (user.size() < 12) {
                footerView.setState(2);
            } else {
                footerView.setState(1);
            }
            if (user.size() > 0 && (user.get(user.size() - 1).getSex().endsWith("l")|| user.get(user.size() - 1).getMarry().endsWith("l"))) {

                footerView.setState(3);
                curLvDataState = 3;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新动态回复
    public static void updateReplys(List<CommentBean> commendlist) {
        if (commendlist.size() > 0) {
            final DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
            Iterator<CommentBean> iterator = commendlist.iterator();
            while(iterator.hasNext()){
                final CommentBean commendBean = iterator.next();
                int result = DBHelperCommentBean.checkCommentByReply(commendBean.getUid(), commendBean.getDid(), commendBean.getCommentid());
                MyLog.d("xiangxiang"," 是否存在回复对应的评论 did = "+commendBean.getDid()+" Commentid = "+ commendBean.getCommentid()+" result = "+result);
                if(result == 1 || result == 2){
                    iterator.remove();
                    if(result == 2){

                        RequestMethod.getInstance().getDynamicDetail(new NetDateCallBack() {
                            @Override
                            public void callBackSuccess(String action, JSONObject jsonObject, Map<String, String> mParams, boolean firstAdd, BaseBean baseBean, Object... objects) {
                                String commentlist = jsonObject.getString("commentlist");
                                if(!TextUtils.isEmpty(commentlist)) {
                                    List<CommentBean> lists = JSON.parseArray(commentlist, CommentBean.class);
                                    if (lists != null && lists.size() > 0) {
                                        dynamicFragment.replaceComments(lists.get(0).getUid(),lists.get(0).getDid(),lists);
                                        DBHelperCommentBean.insertOrReplaceInTx(lists);
                                    }
                                }
                            }

                            @Override
                            public void callBackFailed(String action, Exception arg, Map<String, String> mParams, boolean firstAdd, Object... objects) {

                            }

                            @Override
                            public void callBackMiddle(String action, JSONObject jsonObject, int arg2, Map<String, String> mParams, boolean firstAdd, Object... objects) {

                            }
                        },false,commendBean.getDid(),commendBean.getUid(),0,0L,0L,2);
                    }
                }
            }
            if(dynamicFragment !=null){
                dynamicFragment.insertNewsComment(commendlist);
            }
            DBHelperCommentBean.insertOrReplaceInTx(commendlist);
        }
    }

    public static void updateLocalPraise(List<DynamicZan> dynamicZanList,Map<Long,Integer> zanMap){
        int sum = dynamicZanList.size();
        for (Map.Entry<Long,Integer> entry : zanMap.entrySet()){
            long did = entry.getKey();
            int number = entry.getValue();
            PraiseNumBean bean = new PraiseNumBean();
            bean.setDid(did);
            bean.setUid(Long.parseLong(User.getInstance().getUid()));
            bean.setPraise(number);
        }
    }


    /**
     * Always hides the first-load spinner. With an empty list, code 5 shows the network message
     * and makes a tap retry loadMoreNet; any other code shows the no-rewards text and makes the
     * view non-clickable.
     */
    private void updateIsNullView(int isNullView) {

        try {
            llPb.setVisibility(View.GONE);
            if (user.size() == 0) {
                linearLayoutNull.setVisibility(View.VISIBLE);
                nullImageview.setVisibility(View.GONE);
                nullTextview.setVisibility(View.VISIBLE);
                if(isNullView == 5){
                    nullTextview.setText(getString(R.string.net_not));
                    linearLayoutNull.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMoreNet();
                        }
                    });
                } else {
                    nullTextview.setText("还没有人给你的动态打赏");
                    linearLayoutNull.setClickable(false);
                }
            } else {
                linearLayoutNull.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Handles only reward-list actions. It clears loading first so that any outcome allows a
     * retry. A non-zero errcode or an exception shows the network empty view; an exception also
     * shows a timeout toast.
     */
    @Override
    public void callBackSuccess(String action, JSONObject jsonObject, Map<String, String> mParams, boolean firstAdd, BaseBean baseBean, Object... objects) {
        super.callBackSuccess(action, jsonObject, mParams, firstAdd, baseBean, objects);

        if (action.contains(Uris.REWARDLIST_ACTION)) {
            try {
                loading = false;
                if (baseBean.getErrcode() == 0) {


                    String isfinish = jsonObject.getString("isfinish");

                    List<RewardBean> dynamicList = JSON.parseArray(jsonObject.getString("list"),
                            RewardBean.class);
                    temp.clear();
                    temp.addAll(dynamicList);
                    // When the server reports isfinish "1" with no rows, the last shown row gets
                    // the "l" end marker and is saved, so later visits stop at it.
                    if("1".equals(isfinish) && temp.size() == 0 && user.size() > 0){
                        user.get(user.size() - 1).setSex(user.get(user.size() - 1).getSex() + "l");
                        DBHelperRewardBean.update(user.get(user.size() - 1));
                    }

                    try {
                        // mystatus is read only on the first successful reply; a dreward value
                        // there updates the stored count and the title.
                        if(firstSuccess && jsonObject.containsKey("mystatus")) {
                            JSONObject o = jsonObject.getJSONObject("mystatus");
                            BubblingBaseBean bubblingBaseBean = JSON.parseObject(o.toString(), BubblingBaseBean.class);
                            if( o.containsKey("dreward")){
                                PreferencesUtils.addConfigInfo(MyApplication.getApplication(), User.getInstance().getUid()+ "hongbaonumber",bubblingBaseBean.getDreward());
                                refreshNumber();
                            }
                        }
                        firstSuccess = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The add parameter sent with the request tells a newer-rows reply ("1") from
                    // an older-rows reply; isremove "1" on a newer-rows reply empties both the
                    // list and the cached rows before the page is prepended.
                    if(Long.parseLong(mParams.get("add")) == 1){

                        if("1".equals(jsonObject.getString("isremove"))){
                            user.clear();
                            DBHelperRewardBean.deleteAllSy();
                        }

                        updateView(true);

                    } else {
                        updateView(false);
                    }

                    MyLog.d("xiangxiang","返回新消息的大小size = "+temp.size());

                    if("1".equals(isfinish)){
                        footerView.setState(3);
                        curLvDataState = 3;
                    }
                    // Example: number 3 and three rows shown after an add "1" reply means every
                    // reward is present, so the footer ends and the last row is marked; this
                    // marker is set in memory only, unlike the one above.
                    if("1".equals(mParams.get("add")) && user.size() == number){
                        footerView.setState(3);
                        curLvDataState = 3;
                        if(user.size() > 0 && !user.get(user.size() - 1).getSex().endsWith("l")){
                            user.get(user.size() - 1).setSex(user.get(user.size() - 1).getSex() + "l");
                        }

                    }
                    // On an add "1" reply, if the list is empty or its first row is at least as
                    // new as the cache, the fragment's makeHongbao is called with false.
                    if(((user.size()>0 && user.get(0).getAtime()>=maxLocalAtime) || user.size() == 0) && "1".equals(mParams.get("add")))
                    {
                        DynamicFragment dynamicFragment =   MainActivity.getDynamicFragment();
                        if(dynamicFragment !=null){
                            dynamicFragment.makeHongbao(false);
                        }
                        MyLog.e("xiangxiang","xxxxxxxxh false  ");
                    }
                } else {
                    updateIsNullView(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateIsNullView(5);
                MyToast.makeText(RewardListActivity.this, getResources().getString(R.string.timeout)).show();
            }

        }
    }

    private void refresh() {
    }
    /**
     * True until the first successful reward-list reply has been handled, limiting the mystatus
     * read to that reply.
     */
    boolean firstSuccess = true;

    /**
     * A failed reward-list request clears loading and shows the network empty view, whose tap
     * retries the load.
     */
    @Override
    public void callBackFailed(String action, Exception arg, Map<String, String> mParams, boolean firstAdd, Object... objects) {
        super.callBackFailed(action, arg, mParams, firstAdd, objects);

        if (action.contains(Uris.REWARDLIST_ACTION)) {

            loading=false;
            updateIsNullView(5);

        }

    }

    /**
     * callBackMiddle for reward-list actions is handled like a failure: loading is cleared and the
     * network empty view is shown.
     */
    @Override
    public void callBackMiddle(String action, JSONObject jsonObject, int arg2, Map<String, String> mParams, boolean firstAdd, Object... objects) {
        super.callBackMiddle(action, jsonObject, arg2, mParams, firstAdd, objects);

        if (action.contains(Uris.REWARDLIST_ACTION)) {

            loading=false;
            updateIsNullView(5);


        }

    }


    /**
     * Sets isdel to type on every row with the given did in memory. The database gets 2 when type
     * is 2 and 0 for any other type.
     */
    public void updateList(long did, int type) {
        for (int i = 0; i < user.size(); i++) {
            RewardBean dynamicBean = user.get(i);
            if(did == dynamicBean.getDid()){
                dynamicBean.setIsdel(type);
            }

        }
        if(type == 2){

            DBHelperRewardBean.update(did, 2);
        } else {
            DBHelperRewardBean.update(did, 0);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Passes each row whose sid equals dy's uid to StaticMethodUtils.checkZiLiaoUpdate. The first
     * non-zero result is kept, and the adapter refreshes only if that result is positive.
     */
    public void updateRewardHidden(OnLineBean dy) {
        try {
            if(adapter != null){
                int isNoify = 0;
                for(int i=0;i<adapter.getList().size();i++){
                    RewardBean rewardBean = adapter.getList().get(i);
                    if(rewardBean.getSid() == dy.getUid()){
                        int result = StaticMethodUtils.checkZiLiaoUpdate(rewardBean,dy,true);
                        if(isNoify == 0){ isNoify = result;}
                    }
                }
                if(isNoify >0){
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
