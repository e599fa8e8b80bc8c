/*
 * Shows the list of new activity messages (likes, comments, replies, rewards and deleted posts)
 * fetched from the server, and syncs what they report into the DynamicFragment and the local
 * database. init builds the list around user and calls refresh, which sends the request with the
 * stored ENDTIME value. callBackSuccess parses the reply into temp, and updateView prepends temp
 * to user, pushes the derived likes, replies and counts to the fragment and tables, then saves the
 * first item's atime as the next ENDTIME. Other code can call the public methods to patch or prune
 * entries in user by uid or did; each such method closes the screen once user is empty.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.DynamicNewsAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.DynamicNewsBean;
import com.dallano.findyou.bean.PraiseNumBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.db.DBHelperCommentBean;
import com.dallano.findyou.db.DBHelperDynamicBean;
import com.dallano.findyou.db.DBHelperDynamicZan;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 动态 新消息
 */
public class DynamicNewsActivity extends BaseActivity implements NetDateCallBack {

    /**
     * Preference key for the atime of the first message of the last merged batch; refresh reads it
     * with a default of 0 and updateView writes it.
     */
    public static final String ENDTIME = "endtime";

    LinearLayout linearLayoutNull;
    LinearLayout llPb;
    ImageView nullImageview;
    TextView nullTextview;
    PullToRefreshListView listView;
    DynamicNewsAdapter adapter;

    /**
     * Staging list for one server batch only: it is cleared before each parse and again after
     * updateView has merged and synced it.
     */
    List<DynamicNewsBean> temp = new ArrayList<>();
    /**
     * Backing list of the adapter, which is built around this same instance, so in-place edits
     * followed by notifyDataSetChanged are enough to redraw the list.
     */
    List<DynamicNewsBean> user = new ArrayList<>();

    /**
     * The fast double click guard drops a rapid second tap so two copies of the screen are not
     * opened.
     */
    public static void start(BaseActivity baseActivity) {
        if (Utils.isFastDoubleClickTwo()) {
            return;
        }
        Intent intent = new Intent(baseActivity, DynamicNewsActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.base_list_view, null);
        addContentView(view);
        init();

    }

    private void init() {
        setTopMiddleTitle("新消息");
        setTopLeftViewListener();
        hideTabBar();
        linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
        llPb = (LinearLayout) findViewById(R.id.ll_pb);
        nullImageview = (ImageView) findViewById(R.id.null_imageview);
        nullTextview = (TextView) findViewById(R.id.null_textview);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.removeHeaderView();
        adapter = new DynamicNewsAdapter(this,user);
        listView.setAdapter(adapter);
        // First fetch, run once the views and adapter exist, because the empty view and spinner
        // are touched right away.
        refresh();
    }

    private void refresh() {
        // When offline no request is sent; type 5 shows the network error state, which retries
        // refresh on tap.
        if (!Utils.isNetworkAvailable(this)) {
            updateIsNullView(5);
            MyToast.makeText(this, getResources().getString(R.string.netstate_notavaible)).show();
            return;
        }
        // The spinner is shown only while nothing is listed, so a retry does not cover entries
        // already on screen.
        if(user.size() == 0) {
            llPb.setVisibility(View.VISIBLE);
        }
        linearLayoutNull.setVisibility(View.GONE);
        long endTime = PreferencesUtils.getValueByKey(this,ENDTIME,0L);
        // The activity passes itself as the callback, so the result arrives in callBackSuccess,
        // callBackFailed or callBackMiddle below.
        RequestMethod.getInstance().getDynamicNews(this,endTime);
    }

    /**
     * Entries are matched to userInfo by uid for types 2 and 5 and by sid for types 0, 1 and 4;
     * other types are skipped. isUodate is overwritten, not combined, so the return value and the
     * refresh decision come from the last matching entry: matches returning 1 and then 0 give 0.
     * If an exception is thrown it is swallowed and the value held so far is returned.
     */
    public int checkIsModified(OnLineBean userInfo){
        int isUodate = 0;
        try {
            for (int i = 0; i < user.size(); i++) {
                DynamicNewsBean beans = user.get(i);
                if (beans.getType() == 2 || beans.getType() == 5) { //被回复
                    if (userInfo.getUid() != (beans.getUid())) {
                        continue;
                    }
                    isUodate = StaticMethodUtils.checkZiLiaoUpdate(beans, userInfo, true);

                } else if (beans.getType() == 0 || beans.getType() == 1 || beans.getType() == 4){
                    if (userInfo.getUid() != (beans.getSid())) {
                        continue;
                    }
                    isUodate = StaticMethodUtils.checkZiLiaoUpdate(beans, userInfo, true);
                }
            }
            if(isUodate != 0) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUodate;
    }

    /**
     * Uses the same uid/sid matching rule as checkIsModified to set ischat to 1, and notifies the
     * adapter even when nothing matched.
     */
    public void updateHide(OnLineBean userInfo){
        try {
            for (int i = 0; i < user.size(); i++) {
                DynamicNewsBean beans = user.get(i);
                if (beans.getType() == 2 || beans.getType() == 5) { //被回复
                    if (userInfo.getUid() != (beans.getUid())) {
                        continue;
                    }
                    beans.setIschat(1);
                } else if (beans.getType() == 0 || beans.getType() == 1 || beans.getType() == 4){
                    if (userInfo.getUid() != (beans.getSid())) {
                        continue;
                    }
                    beans.setIschat(1);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every entry whose sid or uid equals the given uid. The iterator's remove is used so
     * the list can shrink during the loop without a ConcurrentModificationException.
     */
    public void delete(long uid){
        try {
            boolean delete = false;
            for(Iterator<DynamicNewsBean> iterator = user.iterator();iterator.hasNext();) {
                DynamicNewsBean dynamicNewsBean = iterator.next();
                if(dynamicNewsBean.getSid() == uid || dynamicNewsBean.getUid() == uid) {
                    iterator.remove();
                    delete = true;
                }
            }
            if(delete) {
                adapter.notifyDataSetChanged();
            }
            // Also finishes when the list was already empty before the call.
            if(user.size() == 0) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on entries with both the given did and uid. Type 1 clears the entry's did to 0 but
     * keeps it; type 2 removes it unless the entry itself is type 3; any other type only marks a
     * change and redraws.
     */
    public void updateStatus(long did,long uid,int type){
        try {
            boolean isUpdate = false;
            for(Iterator<DynamicNewsBean> iterator = user.iterator();iterator.hasNext();) {
                DynamicNewsBean dynamicNewsBean = iterator.next();
                if (dynamicNewsBean.getDid() == did && dynamicNewsBean.getUid() == uid) {
                    if(type == 1) {
                        dynamicNewsBean.setDid(0L);
                    } else if (type == 2) {
                        if (dynamicNewsBean.getType() != 3) {
                            iterator.remove();
                        }
                    }
                    isUpdate = true;
                }
            }
            if(isUpdate) {
                adapter.notifyDataSetChanged();
            }
            if(user.size() == 0) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every step runs inside one try block, so an exception stops the remaining syncing, ENDTIME
     * is not saved and temp stays filled until the next parse clears it.
     */
    private void updateView() {
        try {
            // The new batch goes in front of the existing entries, keeping the server's order
            // within the batch.
            user.addAll(0,temp);
            adapter.notifyDataSetChanged();
            // Type 4 is not 5, so if the list is still empty the "no new messages" text is shown
            // and the empty view is not clickable.
            updateIsNullView(4);
            DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
            if(dynamicFragment != null){
                dynamicFragment.showNewsNum();
            }
            // An empty batch only redraws and refreshes the badge; nothing is synced and ENDTIME
            // keeps its old value.
            if(temp.size() > 0) {
                listView.setSelection(0);
                List<CommentBean> commentBeens = new ArrayList<>(); //被回复不为0但type不是3
                List<DynamicZan> dynamicZans = new ArrayList<>();
                Map<Long, Integer> cmtsmap = new HashMap<>();
                Map<Long, Integer> rewardsmap = new HashMap<>();
                Map<Long, Integer> praisemap = new HashMap<>();
                // Only entries with a non-zero did that are not type 3 are synced. Type 0 becomes
                // a like record. For any other type the entry also needs a non-zero commentid:
                // types 2 and 5 become reply records, type 1 with cmts above 0 gives a comment
                // count, and type 4 gives a reward count.
                for(DynamicNewsBean bean:temp) {
                    if(bean.getDid() != 0 && bean.getType() != 3) {
                        if(bean.getType() == 0) {
                            DynamicZan dynamicZan = new DynamicZan();
                            dynamicZan.setSid(bean.getSid());
                            dynamicZan.setAtime(bean.getAtime());
                            dynamicZan.setFace(bean.getFace());
                            dynamicZan.setDid(bean.getDid());
                            dynamicZan.setSex(bean.getSex());
                            dynamicZan.setHidden(bean.getHidden());
                            dynamicZan.setIschat(bean.getIschat());
                            dynamicZans.add(dynamicZan);
                            // containsKey keeps the first value seen for each did in batch order:
                            // two likes on did 7 with praise 3 then 2 store 3.
                            if(bean.getPraise() > 0 && !praisemap.containsKey(bean.getDid())){
                                praisemap.put(bean.getDid(),bean.getPraise());
                            }
                        } else {
                            if(bean.getCommentid() != 0) {
                                if(bean.getType() == 2|| bean.getType() == 5) {
                                    CommentBean commentBean = new CommentBean();
                                    commentBean.setId(bean.getId());
                                    commentBean.setContent(bean.getContent());
                                    commentBean.setDid(bean.getDid());
                                    commentBean.setFace(bean.getFace());
                                    commentBean.setAtime(bean.getAtime());
                                    commentBean.setCommentid(bean.getCommentid());
                                    commentBean.setSid(bean.getSid());
                                    commentBean.setUid(bean.getUid());
                                    commentBean.setType(bean.getType());
                                    commentBean.setSex(bean.getSex());
                                    commentBean.setHidden(bean.getHidden());
                                    commentBean.setIschat(bean.getIschat());
                                    // ordertime arrives as a string; a value that cannot be parsed
                                    // is stored as 0.
                                    long otime = 0;
                                    try {
                                        otime = Long.parseLong(bean.getOrdertime());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    commentBean.setOrdertime(otime);
                                    commentBeens.add(commentBean);
                                }
                                if(bean.getType() == 1 && bean.getCmts() > 0) {
                                    if(!cmtsmap.containsKey(bean.getDid())) {
                                        cmtsmap.put(bean.getDid(), bean.getCmts());
                                    }
                                }
                                if(bean.getType() == 4) {
                                    if(!rewardsmap.containsKey(bean.getDid())) {
                                        rewardsmap.put(bean.getDid(), bean.getReward());
                                    }
                                }
                            }
                        }
                    }
                    // Type 3 removes that post from the fragment and the post table, whatever its
                    // did.
                    if(bean.getType() == 3) {
                        DynamicFragment.deleteDynamic(bean.getDid(),bean.getUid(),true);
                        DBHelperDynamicBean.deleteDynamic(bean.getDid(),bean.getUid(),false);
                    }
                }
                // Without a live fragment only its update is skipped; the database writes below
                // still run.
                if(dynamicFragment != null) {
                    dynamicFragment.updateCmtsNum(cmtsmap);
                    dynamicFragment.updateRewardsNum(rewardsmap);
                    dynamicFragment.insertNewsZan(dynamicZans, praisemap);
                }
                //更新评论
                updateReplys(commentBeens);
                for (Map.Entry<Long, Integer> entry : cmtsmap.entrySet()) {
                    DBHelperDynamicBean.updateCmts(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<Long, Integer> entry : rewardsmap.entrySet()) {
                    DBHelperDynamicBean.updateReward(entry.getKey(), entry.getValue());
                }
                MyLog.d("xiangxiang","返回新消息，赞size = " + dynamicZans.size());
                updateLocalPraise(dynamicZans,praisemap);
                // The first batch item's atime becomes the end time of the next request.
                PreferencesUtils.addConfigInfo(this,ENDTIME,temp.get(0).getAtime());
                // Cleared so a later call cannot merge and sync the same batch twice.
                temp.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * checkCommentByReply decides each reply's fate. Result 1 drops the reply. Result 2 drops it
     * and asks the server for that post's full comment list, which then replaces the comments held
     * locally. Any other result keeps the reply so it is inserted into the fragment and the
     * comment table at the end.
     */
    public static void updateReplys(List<CommentBean> replys){
        if(replys.size() > 0) {
            DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
            for(Iterator<CommentBean> iterator = replys.iterator();iterator.hasNext();) {
                CommentBean commentBean = iterator.next();
                int result = DBHelperCommentBean.checkCommentByReply(commentBean.getUid(), commentBean.getDid(), commentBean.getCommentid());
                MyLog.d("xiangxiang"," 是否存在回复对应的评论 did = " + commentBean.getDid() + " Commentid = " + commentBean.getCommentid()+ " result = " + result);
                if(result == 1) {
                    iterator.remove();
                } else if(result == 2) {
                    //请求某个评论的所有回复
                    iterator.remove();
                    // This request runs asynchronously. Its callback uses the fragment captured
                    // above and takes the uid and did from the first returned comment; failures
                    // are ignored.
                    RequestMethod.getInstance().getDynamicDetail(new NetDateCallBack() {
                        @Override
                        public void callBackSuccess(String uri, JSONObject resultObj, Map<String, String> headMap, boolean fromCacheFile, BaseBean other, Object... args) {
                            String json = resultObj.getString("commentlist");
                            if (!TextUtils.isEmpty(json)) {
                                List<CommentBean> list = JSON.parseArray(json, CommentBean.class);
                                if (list != null && list.size() > 0) {
                                    if (dynamicFragment != null) {
                                        dynamicFragment.replaceComments(list.get(0).getUid(), list.get(0).getDid(), list);
                                    }
                                    DBHelperCommentBean.insertOrReplaceInTx(list);
                                }
                            }
                        }

                        @Override
                        public void callBackFailed(String uri, Exception e, Map<String, String> headMap, boolean fromCacheFile, Object... args) {

                        }

                        @Override
                        public void callBackMiddle(String uri, JSONObject resultObj, int downfilepos, Map<String, String> headMap, boolean fromCacheFile, Object... args) {

                        }
                    }, false, commentBean.getDid(), commentBean.getUid(), 0, 0L, 0L, 2);
                }
            }
            if(dynamicFragment != null){
                dynamicFragment.insertNewsComment(replys);
            }
            DBHelperCommentBean.insertOrReplaceInTx(replys);
        }
    }

    /**
     * Stores the like records, then writes each post's praise count with the current user's uid.
     * Long.parseLong throws if that uid is null or not numeric; when called from updateView, the
     * catch there absorbs it.
     */
    public static void updateLocalPraise(List<DynamicZan> dynamicZans,Map<Long, Integer> praisemap){
        if(dynamicZans.size() > 0) {
            //存入本地sqlit
            DBHelperDynamicZan.insertOrReplaceInTx(dynamicZans,null); //新消息
        }
        for (Map.Entry<Long, Integer> entry : praisemap.entrySet()) {
            long did = entry.getKey();
            int praise = entry.getValue();
            PraiseNumBean bean = new PraiseNumBean();
            bean.setDid(did);
            bean.setUid(Long.parseLong(User.getInstance().getUid()));
            bean.setPraise(praise);
            DBHelperDynamicBean.updatePraise(bean);
        }
    }

    /**
     * The spinner is always hidden. The empty view shows only while user is empty: type 5 shows
     * the network error text and retries refresh on tap, and any other type shows "暂无新消息" with
     * clicking turned off.
     */
    private void updateIsNullView(int type) {
        try {
            llPb.setVisibility(View.GONE);
            if(user.size() == 0) {
                linearLayoutNull.setVisibility(View.VISIBLE);
                nullImageview.setVisibility(View.GONE);
                nullTextview.setVisibility(View.VISIBLE);
                if(type == 5) {
                    nullTextview.setText(getString(R.string.net_not));
                    linearLayoutNull.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh();
                        }
                    });
                } else {
                    nullTextview.setText("暂无新消息");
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
     * Only replies to the new message URI are handled. A non-zero errcode shows the error state.
     * An exception, such as a bad "list" array or a null other, shows the error state and a
     * timeout toast.
     */
    @Override
    public void callBackSuccess(String uri, JSONObject resultObj, Map<String, String> headMap, boolean fromCacheFile, BaseBean other, Object... args) {
        super.callBackSuccess(uri, resultObj, headMap, fromCacheFile, other, args);
        if(uri.contains(Uris.NEWMSG_ACTION)) {
            try {
                if (other.getErrcode() == 0) {
                    String json = resultObj.getString("list");
                    List<DynamicNewsBean> list = JSON.parseArray(json,DynamicNewsBean.class);
                    // Cleared first so that a batch left over from an interrupted updateView is
                    // not merged again.
                    temp.clear();
                    temp.addAll(list);
                    MyLog.d("xiangxiang","返回新消息的大小size = " + temp.size());
                    updateView();
                } else {
                    updateIsNullView(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateIsNullView(5);
                MyToast.makeText(this, getResources().getString(R.string.timeout)).show();
            }
        }
    }

    /**
     * A failed request for new messages leaves the retry state showing.
     */
    @Override
    public void callBackFailed(String uri, Exception e, Map<String, String> headMap, boolean fromCacheFile, Object... args) {
        super.callBackFailed(uri, e, headMap, fromCacheFile, args);
        if(uri.contains(Uris.NEWMSG_ACTION)) {
            updateIsNullView(5);
        }
    }

    /**
     * A middle callback for this URI is handled like a failure, so the retry state is shown.
     */
    @Override
    public void callBackMiddle(String uri, JSONObject resultObj, int downfilepos, Map<String, String> headMap, boolean fromCacheFile, Object... args) {
        super.callBackMiddle(uri, resultObj, downfilepos, headMap, fromCacheFile, args);
        if(uri.contains(Uris.NEWMSG_ACTION)) {
            updateIsNullView(5);
        }
    }
}
