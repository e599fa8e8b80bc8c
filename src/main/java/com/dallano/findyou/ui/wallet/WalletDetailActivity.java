/*
 * Shows one of three paged record lists, chosen by the whichView intent extra, and lets the user
 * clear that list on the server. onCreate builds the views and then calls refresh, which sends a
 * request keyed by the id of the last loaded row. The reply comes back through callBackSuccess,
 * callBackFailed or callBackMiddle, which append the parsed page, set curLvDataState and redraw
 * through updateView and updateIsNullView. The doNetWork flag is shared by all these paths:
 * refresh clears it, each reply path sets it again, and refresh does nothing while it is false.
 * Scrolling near the end of the list triggers the next refresh while more pages may remain.
 */
package com.dallano.findyou.ui.wallet;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.CashingDetailAdapter;
import com.dallano.findyou.adapter.WalletDetailAdapter;
import com.dallano.findyou.adapter.XdouDetailAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.CashingDetailBean;
import com.dallano.findyou.bean.WalletDetailBean;
import com.dallano.findyou.bean.XdouDetailBean;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.VideoSettingActivity;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.PullToRefreshListView;
import com.dallano.findyou.widget.XListViewFooter;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WalletDetailActivity extends BaseActivity implements NetDateCallBack {
    /**
     * Only the list matching whichView is created in initView, and the other two stay null. This
     * is why the clear-button check and refresh each test for null.
     */
    private List<WalletDetailBean> walletDetailList;
    private List<XdouDetailBean> xdouDetailList;
    private List<CashingDetailBean> cashingDetailList;
    /**
     * Guard for refresh. It is false while a list request is outstanding and is set back to true
     * by updateView, updateIsNullView and the list branches of all three callbacks.
     */
    private boolean doNetWork = true;
    /**
     * 1 means the last page came back full, so more may follow; 3 means it was shorter than
     * pagesize. It starts at 1 so the first scroll can load more, and the scroll listener only
     * loads while it is 1.
     */
    public int curLvDataState = 1;
    XdouDetailAdapter xadapter;
    CashingDetailAdapter cadapter;
    WalletDetailAdapter wadapter;
    ImageView nullImageview;
    TextView nullTextview;
    PullToRefreshListView friendListview;
    XListViewFooter footerView;
    RelativeLayout linearLayoutNull;
    LinearLayout llPb;
    LinearLayout llTitleTishi;
    TextView tvTitleTishi;
    LinearLayout llTitleTishiTwo;
    TextView tvTitleTishiTwo;


    int whichView;//0:代表钱包详情，1代表星豆详情,2：提现记录
    public static final String WHICHVIEW = "whichView";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View layout = layoutInflater.inflate(R.layout.wallet_detail_layout, null);
        addContentView(layout);

        // Defaults to 0 when the extra is absent. Any value other than 0, 1 or 2 leaves every list
        // and adapter unset.
        whichView = getIntent().getIntExtra(WHICHVIEW,0);

        initView();
        // Loads the first page. With all lists empty, the request carries lastid 0.
        refresh();
    }


    ButtonToTopDialog buttonTopDialog;
    public void deleteChatContent() {
        // Returns early if the dialog is already on screen, so repeated taps do not stack dialogs.
        if (buttonTopDialog != null && buttonTopDialog.isShowing()) {
            return;
        }

        // Index 0 confirms clearing; index 1 is the cancel label taken from resources.
        String names[] = { "清空全部相关记录", getText(R.string.falses).toString() };

        buttonTopDialog = new ButtonToTopDialog(WalletDetailActivity.this,
                R.style.Bottom_Dialog, names, new ButtonToTopDialog.OnDialogSelectButtonListener() {

            @Override
            public boolean onSelectDialog(int position) {
                // Only index 0 sends a clear request, and the request matches whichView. Its reply
                // is handled in the clear branch of the callbacks, which also dismisses the
                // progress text shown here.
                if (position == 0) {
                    DialogTools.showViewText(getApplicationContext(), "正在清空中");
                    if (whichView==0){
                        RequestMethod.getInstance().clearWalletDetail(WalletDetailActivity.this);
                    }else if (whichView==1){
                        RequestMethod.getInstance().clearXingbeanDetail(WalletDetailActivity.this);
                    }else if (whichView==2){
                        RequestMethod.getInstance().clearWalletCashDetail(WalletDetailActivity.this);
                    }
                }
                // The dialog is dismissed for either choice.
                buttonTopDialog.dismiss();
                return false;
            }
        });
        buttonTopDialog.show();
    }

    /*
     * 初始化相关的控件信息,注册listview的监听器
     */
    private void initView() {
        hideTabBar();
        setTopLeftViewListener();
        if (whichView==0){
            setTopMiddleTitle(getString(R.string.wallet_detail_title));
        }else if (whichView==1){
            setTopMiddleTitle(getString(R.string.xdou_detail_title));
        }else if (whichView==2){
            setTopMiddleTitle(getString(R.string.wallet_cashing_detail_title));
        }
        // The clear button starts hidden. callBackSuccess shows it once the active list holds at
        // least one row.
        getTopRightView().setVisibility(View.GONE);
        getTopRightView().setBackgroundResource(R.drawable.save_btn_selector);
        getTopRightView().setTextColor(getResources().getColor(R.color.blue));
        getTopRightView().setTextSize(15);
        getTopRightView().setText("清空记录");
        getTopRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.isFastDoubleClick();
                if(!Utils.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.netstate_notavaible,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any non-empty list enables clearing. Only the list for whichView is ever
                // created, so this amounts to checking the list on screen.
                if ((walletDetailList!=null &&walletDetailList.size()>0) || (xdouDetailList!=null&&xdouDetailList.size()>0 )||(cashingDetailList!=null &&cashingDetailList.size()>0) ){
                deleteChatContent();
                }else{
                    Toast.makeText(getApplicationContext(),"没有相关记录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        llPb = (LinearLayout) findViewById(R.id.ll_pb);
        linearLayoutNull = (RelativeLayout) findViewById(R.id.null_view);
        nullTextview = (TextView) findViewById(R.id.null_textview);
        nullImageview = (ImageView) findViewById(R.id.null_imageview);
        tvTitleTishi = (TextView) findViewById(R.id.tv_title_tishi);
        llTitleTishi = (LinearLayout) findViewById(R.id.ll_title_tishi);
        tvTitleTishiTwo = (TextView) findViewById(R.id.tv_title_tishi_two);
        llTitleTishiTwo= (LinearLayout) findViewById(R.id.ll_title_tishi_two);
        footerView = new XListViewFooter(this);
        friendListview = (PullToRefreshListView) findViewById(R.id.listview);
        if (whichView==0){
            walletDetailList = new ArrayList<WalletDetailBean>();
           wadapter = new WalletDetailAdapter(this, walletDetailList);
            friendListview.setAdapter(wadapter);
            // The observer runs on each notifyDataSetChanged from updateView. It shows the empty
            // view only when the adapter and the backing list are both empty.
            wadapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (wadapter.isEmpty() && walletDetailList.size() == 0) {
                        linearLayoutNull.setVisibility(View.VISIBLE);
                    } else {
                        linearLayoutNull.setVisibility(View.GONE);
                    }
                }});
            llTitleTishi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoSettingActivity.startVideoSettingActivity(WalletDetailActivity.this);
                }
            });
            llTitleTishiTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoSettingActivity.startVideoSettingActivity(WalletDetailActivity.this);
                }
            });
        }else if (whichView==1){
            // The tappable hint row is only used for view 0, so it is hidden here and for view 2.
            llTitleTishi.setVisibility(View.GONE);
            xdouDetailList = new ArrayList<XdouDetailBean>();
            xadapter = new XdouDetailAdapter(this, xdouDetailList);
            friendListview.setAdapter(xadapter);
            xadapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (xadapter.isEmpty() && xdouDetailList.size() == 0) {
                        linearLayoutNull.setVisibility(View.VISIBLE);
                    } else {
                        linearLayoutNull.setVisibility(View.GONE);
                    }
                }});
        }else if (whichView==2){
            llTitleTishi.setVisibility(View.GONE);
            cashingDetailList = new ArrayList<CashingDetailBean>();
            cadapter = new CashingDetailAdapter(this, cashingDetailList);
            friendListview.setAdapter(cadapter);
            cadapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (cadapter.isEmpty() && cashingDetailList.size() == 0) {
                        linearLayoutNull.setVisibility(View.VISIBLE);
                    } else {
                        linearLayoutNull.setVisibility(View.GONE);
                    }
                }});
        }

        friendListview.removeHeaderView();
        // The footer is added as a non-selectable item, and ListView.getCount includes it.
        friendListview.addFooterView(footerView, null, false);
        friendListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean scrollEnd = false;
                try {
                    // Counts as near the end when the last visible position is within 10 of the
                    // item count. For example, with 25 items, position 16 or beyond qualifies
                    // since 16 > 15. Any exception just leaves scrollEnd false.
                    if (friendListview.getLastVisiblePosition() > friendListview.getCount() - 10) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {

                }
                System.out.println("--------onScrollStateChanged scrollEnd = " + scrollEnd + "  doNetWork = " + doNetWork
                        + " curLvDataState = " + curLvDataState);
                // Loads the next page only if no request is pending and the previous page was
                // full. This runs on scroll state changes, not on every onScroll.
                if (scrollEnd && doNetWork && curLvDataState == 1) {
                    refresh();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    private void refresh() {
        if (!doNetWork) {
            return; // 避免连续请求
        }
        // Cleared before the request, so further scroll events or retry taps are ignored until a
        // reply path resets it.
        doNetWork = false;
        footerView.setState(1);
        // Stays 0 when the active list is null or empty, which is the first-page case. Otherwise
        // it is the id of the last row; with rows of ids 30, 29, 28 loaded, lastid is 28.
        int lastid= 0;
        //拿到钱包详情的最后一个id
        if (whichView==0){
            if (walletDetailList != null && walletDetailList.size() != 0) {
                lastid= walletDetailList.get(walletDetailList.size() - 1).getId();
            }
            //拿到星豆详情的最后一个id
        }else if (whichView==1){
            if (xdouDetailList != null && xdouDetailList.size() != 0) {
                lastid= xdouDetailList.get(xdouDetailList.size() - 1).getId();
            }
        }else if (whichView==2){
            if (cashingDetailList != null && cashingDetailList.size() != 0) {
                lastid= cashingDetailList.get(cashingDetailList.size() - 1).getId();
            }
        }

        // whichView is passed along, and the reply arrives under one of the three list actions
        // handled in the callbacks.
        RequestMethod.getInstance().getWalletDetail(this,lastid,whichView);
}
    /**
     * Redraws after a list change. Notifying the adapter fires the empty-view observer, then
     * updateIsNullView(4) sets the final footer state and empty text. Because updateIsNullView
     * runs last, a footer set to 2 here ends as 4 when curLvDataState is 1.
     */
    private synchronized void updateView() {
        try {
            llPb.setVisibility(View.GONE);
            if (whichView==0){
                // For view 0, the hint row is shown once any reply has been drawn.
                llTitleTishi.setVisibility(View.VISIBLE);
                wadapter.notifyDataSetChanged();
            }else if (whichView==1){
                xadapter.notifyDataSetChanged();
            }else if (whichView==2){
                cadapter.notifyDataSetChanged();
            }

            if (curLvDataState == 3) {
                footerView.setState(3);

            } else if (curLvDataState == 1) {
                footerView.setState(2);
            }

            // Any value other than 5 counts as a normal result, so an empty list shows the
            // per-view empty message rather than the retry text.
            updateIsNullView(4);
        } catch (Exception e) {
            // Exceptions are only printed, and doNetWork is still reset after the try block.
            e.printStackTrace();
        }
        doNetWork = true; // 请求完毕，将标志改为可以请求状态
    }
    /**
     * netState 5 marks a failed or rejected request, and any other value a normal result. The
     * footer is set to 4 while more pages may remain and to 3 after the last page.
     */
    private void updateIsNullView(int netState) {
        try {
            doNetWork = true;
            if (curLvDataState == 1) {
                footerView.setState(4);

            } else if (curLvDataState == 3) {
                footerView.setState(3);
            }
            llPb.setVisibility(View.GONE);
            int count=0;
            if (whichView==0){
                count= walletDetailList.size();
            }else if (whichView==1){
                count= xdouDetailList.size();
            }else if (whichView==2){
                count= cashingDetailList.size();
            }
            // The empty view appears only when the active list holds no rows. When rows are
            // present, a failure leaves the list on screen as it was.
            if ( count== 0) {
                linearLayoutNull.setVisibility(View.VISIBLE);
                if (netState == 5) {
                    nullTextview.setVisibility(View.VISIBLE);
                    nullImageview.setVisibility(View.GONE);
                    nullTextview.setText(getString(R.string.net_not));
                    linearLayoutNull.setFocusable(true);
                    // Tapping the retry view calls refresh. The progress bar replaces the view
                    // only when the network is up; otherwise the empty view stays.
                    linearLayoutNull.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            refresh();
                            if (Utils.isNetworkAvailable(WalletDetailActivity.this)) {
                                llPb.setVisibility(View.VISIBLE);
                                linearLayoutNull.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // Turns off the tap-to-retry listener that an earlier failure may have
                    // attached, since setOnClickListener had made the view clickable.
                    linearLayoutNull.setClickable(false);
                    linearLayoutNull.setFocusable(false);
                    nullImageview.setVisibility(View.GONE);
                    nullTextview.setVisibility(View.VISIBLE);
                    if (whichView==0) {
                        nullTextview.setText(getString(R.string.no_wallet_num));
                    }else if (whichView==1){
                        nullTextview.setText(getString(R.string.no_xdou_num));
                    }else if (whichView==2){
                        nullTextview.setText(getString(R.string.no_cashing_detail));
                    }
                }
            } else {
                linearLayoutNull.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBackSuccess(String action, JSONObject jobj, Map<String, String> params, boolean fromCache, BaseBean basebean, Object... objs) {
        super.callBackSuccess(action, jobj, params, fromCache, basebean, objs);
        // List replies for all three kinds share this path. The branch taken below follows
        // whichView, not the action.
        if (Uris.WALLETLIST_ACTION.equals(action) || Uris.XDOULIST_ACTION.equals(action) || Uris.CASHINGLIST_ACTION.equals(action)) {
            try{
                // Reset first, so a parse error below still allows another request.
                doNetWork = true;
                // A non-zero errcode goes to the retry empty view instead of parsing.
                if (basebean.getErrcode() == 0) {
                    JSONArray welfareArr = JSON.parseArray(jobj.getString("list"));
                    // pagesize decides paging. With pagesize 20, a reply of 12 rows sets
                    // curLvDataState to 3 and stops scroll loading, while 20 rows sets it to 1.
                    int pageSize = jobj.getIntValue("pagesize");
                    if (whichView==0){
                        // remind fills both hint rows. The second row is made visible only while
                        // the list is still empty.
                        String remind=jobj.getString("remind");
                        tvTitleTishi.setText(remind);
                        List<WalletDetailBean> datas = JSON.parseArray(welfareArr.toString(), WalletDetailBean.class);
                        if (walletDetailList == null) {
                            walletDetailList = new ArrayList<WalletDetailBean>();
                        }
                        // Rows are appended, so each page extends the list and its last id becomes
                        // the next lastid in refresh.
                        walletDetailList.addAll(datas);
                        if (walletDetailList.size() > 0) {
                            getTopRightView().setVisibility(View.VISIBLE);
                        }
                        MyLog.d("walletdetail", "请求红包数据返回的大小 list.size = " + datas.size());
                        if (datas.size() < pageSize) {
                            curLvDataState = 3;
                        } else {
                            curLvDataState = 1;
                        }
                        if (walletDetailList.size()==0){
                            llTitleTishiTwo.setVisibility(View.VISIBLE);
                        }
                        tvTitleTishiTwo.setText(remind);

                    }else if (whichView==1){
                        List<XdouDetailBean> datas = JSON.parseArray(welfareArr.toString(), XdouDetailBean.class);
                        if (xdouDetailList == null) {
                            xdouDetailList = new ArrayList<XdouDetailBean>();
                        }
                        xdouDetailList.addAll(datas);
                        if (xdouDetailList.size() > 0) {
                            getTopRightView().setVisibility(View.VISIBLE);
                        }
                        MyLog.d("walletdetail", "请求像豆数据返回的大小 list.size = " + datas.size());
                        if (datas.size() < pageSize) {
                            curLvDataState = 3;
                        } else {
                            curLvDataState = 1;
                        }
                    }else if (whichView==2){
                        List<CashingDetailBean> datas = JSON.parseArray(welfareArr.toString(),  CashingDetailBean.class);
                        if ( cashingDetailList == null) {
                            cashingDetailList = new ArrayList<CashingDetailBean>();
                        }
                        cashingDetailList.addAll(datas);
                        if ( cashingDetailList.size() > 0) {
                            getTopRightView().setVisibility(View.VISIBLE);
                        }
                        MyLog.d("walletdetail", "请求像豆数据返回的大小 list.size = " + datas.size());
                        if (datas.size() < pageSize) {
                            curLvDataState = 3;
                        } else {
                            curLvDataState = 1;
                        }
                    }
                    updateView();
                } else {
                    updateIsNullView(5);
                }
            }catch(Exception e) {
                e.printStackTrace();
                updateIsNullView(5);
                MyToast.makeText(this, getResources().getString(R.string.timeout)).show();
            }
        }else if (Uris.WALLETLIST_CLEAR_ACTION.equals(action) || Uris.XDOULIST_ACTION_CLEAR.equals(action) || Uris.CASHINGLIST_ACTION_CLEAR.equals(action)){
            DialogTools.dimssView();
            // On success, the active list is emptied and updateView redraws, which shows the empty
            // message through updateIsNullView(4). curLvDataState is left unchanged here.
            if (basebean.getErrcode() == 0) {
                if (whichView==0){
                    walletDetailList.clear();
                }else if (whichView==1){
                    xdouDetailList.clear();
                }else if (whichView==2){
                    cashingDetailList.clear();
                }
                getTopRightView().setText("清空记录");
                updateView();
                if (whichView==0) {
                    // After clearing, the second hint row stays visible only for view 0.
                    llTitleTishiTwo.setVisibility(View.VISIBLE);
                }else{
                    llTitleTishiTwo.setVisibility(View.GONE);
                }

            }else{
                // On a non-zero errcode the list is kept, and only this toast is shown.
                Toast.makeText(getApplication(),"删除失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> params, boolean fromCache, Object... objs) {
        super.callBackFailed(action, e, params, fromCache, objs);
        // A failed list request keeps any loaded rows. When none are loaded, it shows the
        // tap-to-retry view.
        if (Uris.WALLETLIST_ACTION.equals(action) || Uris.XDOULIST_ACTION.equals(action) || Uris.CASHINGLIST_ACTION.equals(action)) {
            doNetWork = true;
            updateIsNullView(5);
        }else if (Uris.WALLETLIST_CLEAR_ACTION.equals(action) || Uris.XDOULIST_ACTION_CLEAR.equals(action) || Uris.CASHINGLIST_ACTION_CLEAR.equals(action)) {
            DialogTools.dimssView();
            updateView();
        }
    }

    @Override
    public void callBackMiddle(String action, JSONObject jobj, int returnState, Map<String, String> params, boolean fromCache, Object... objs) {
        super.callBackMiddle(action, jobj, returnState, params, fromCache, objs);
        // Handled the same way as callBackFailed, and returnState is not inspected.
        if (Uris.WALLETLIST_ACTION.equals(action) || Uris.XDOULIST_ACTION.equals(action) || Uris.CASHINGLIST_ACTION.equals(action)) {
            doNetWork = true;
            updateIsNullView(5);
        }else if (Uris.WALLETLIST_CLEAR_ACTION.equals(action) || Uris.XDOULIST_ACTION_CLEAR.equals(action) || Uris.CASHINGLIST_ACTION_CLEAR.equals(action)) {
            DialogTools.dimssView();
            updateView();
        }
    }
}
