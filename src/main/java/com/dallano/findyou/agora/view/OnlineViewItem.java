/*
 * Shows a paged, vertically scrolling list of users that is filled from one of two server requests
 * chosen by which. refresh starts a request unless one is already running, and every result path
 * ends in updateIsNullView, which clears the in-flight flag, tells the list whether more pages can
 * load, and shows or hides the empty-state text. Successful responses are parsed from their "list"
 * field, stripped of uids already shown, and appended. For the online list, the atime of the last
 * received item becomes the cursor for the next request.
 */
package com.dallano.findyou.agora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.adapter.OnlineAdapter;
import com.dallano.findyou.agora.bean.ActiveBean;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OnlineViewItem extends LinearLayout implements NetDateCallBack {
    LoadMoreRecyclerView recyclerView;
    TextView nullView;
    /**
     * A value of 0 requests the love list; any other value requests the online list.
     */
    int which;
    /**
     * 1 means the last online page was full, so more may follow; 3 means no further pages are
     * expected.
     */
    public int curLvDataState = 1;
    /**
     * True while a request is outstanding; only updateIsNullView clears it, so every response path
     * must reach that method or refresh stays blocked.
     */
    boolean doNetWork;
    public boolean isRefresh;
    List<ActiveBean> user = new ArrayList<>();
    OnlineAdapter adapter;
    /**
     * Paging cursor sent with the online-list request; 0 for the first page.
     */
    long endtime = 0;
    boolean isBroadcaster;
    Context context;

    public OnlineViewItem(Context context, int which, boolean isBroadcaster) {
        super(context);
        this.context = context;
        // These are assigned before initView because the adapter is built there with which and
        // isBroadcaster.
        this.which = which;
        this.isBroadcaster = isBroadcaster;
        initView();
    }

    /**
     * This constructor leaves which at 0 and isBroadcaster false, so an instance made from XML
     * loads the love list.
     */
    public OnlineViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.agora_online_view_item, this);
        nullView = findViewById(R.id.null_view);
        recyclerView = findViewById(R.id.listview_item);
        adapter = new OnlineAdapter(getContext(), user, which, isBroadcaster);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getApplication(), RecyclerView.VERTICAL, false));
        recyclerView.setAutoLoadMoreEnable(true);
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                refresh();
            }
        });

    }

    public void refresh() {
        isRefresh = true;
        // A second call while a request is in flight is ignored rather than queued.
        if (doNetWork) {
            return;
        }
        // When offline, no request is made and doNetWork is not set; the failure text is shown
        // straight away.
        if (!Utils.isNetworkAvailable(context)) {
            MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
            updateIsNullView(5);
            return;
        }
        doNetWork = true;
        if (which == 0) {
            RequestMethod.getInstance().getLoveList(this);
        } else {
            RequestMethod.getInstance().getOnLines(this, endtime);
        }
    }

    public void updateIsNullView(int type) {
        doNetWork = false;
        // Passes true only when curLvDataState is 1, that is, when the last page had ten or more
        // items.
        recyclerView.notifyMoreFinish(curLvDataState == 1);
        if (user.size() == 0) {
            nullView.setVisibility(VISIBLE);
            // Type 4 is used after a successful load and shows the no-data text; every other type
            // shows the network-error string.
            if (type == 4) {
                nullView.setText("暂无数据");
            } else {
                nullView.setText(getContext().getString(R.string.net_not));
            }
        } else {
            nullView.setVisibility(GONE);
        }
    }

    private void updateView(List<ActiveBean> list) {
        // The cursor is taken from the last item received, before duplicates are removed; an empty
        // page leaves endtime unchanged.
        if (list.size() > 0) {
            endtime = list.get(list.size() - 1).getAtime();
        }
        // Removing through the iterator avoids a ConcurrentModificationException; an incoming item
        // whose uid matches one already shown is dropped.
        Iterator<ActiveBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            ActiveBean bean = iterator.next();
            for (ActiveBean activeBean : user) {
                if (bean.getUid().equals(activeBean.getUid())) {
                    iterator.remove();
                    break;
                }
            }
        }
        user.addAll(list);
        updateIsNullView(4);
    }

    @Override
    public void callBackSuccess(String action, JSONObject json, Map<String, String> map1, boolean isCache, BaseBean baseBean, Object... objects) {
        if (Uris.USERLIST_ACTION.equals(action)) {
            if (baseBean.getErrcode() == 0) {
                String userStr = json.getString("list");
                List<ActiveBean> list = JSON.parseArray(JSON.parseArray(userStr).toString(), ActiveBean.class);
                // A page of 7 items sets state 3 and stops further loading; a page of 10 sets
                // state 1 so scrolling to the end requests again with the new endtime.
                if (list.size() < 10) {
                    curLvDataState = 3;
                } else {
                    curLvDataState = 1;
                }
                updateView(list);
            } else {
                updateIsNullView(5);
            }
        } else if (Uris.LOVELIST_ACTION.equals(action)) {
            if (baseBean.getErrcode() == 0) {
                String userStr = json.getString("list");
                List<ActiveBean> list = JSON.parseArray(JSON.parseArray(userStr).toString(), ActiveBean.class);
                // The love list is requested without a cursor, so it is treated as a single page.
                curLvDataState = 3;
                updateView(list);
            } else {
                updateIsNullView(5);
            }
        }
    }

    @Override
    public void callBackMiddle(String s, JSONObject jsonObject, int i, Map<String, String> map, boolean b, Object... objects) {
        // Intermediate and failed responses both finish the request the same way, which clears
        // doNetWork so a later refresh can run.
        updateIsNullView(5);
    }

    @Override
    public void callBackFailed(String s, Exception e, Map<String, String> map, boolean b, Object... objects) {
        updateIsNullView(5);
    }
}
