/*
 * Lists the current user's published K-song videos in a two-column staggered grid. init first
 * shows the JSON list cached for this user, then requests a fresh one with RequestMethod.myKList.
 * A successful MYKLIST_ACTION reply stores its notice under "knotice" and passes its "list" to
 * doWithSuccess. That method refills the shared list, refreshes the adapter, caches the string and
 * sets the title. setTv_tip then switches the notice, empty-state and offline views based on the
 * notice and the list size. Tapping an item opens PlayVideoActivity with the item's screen bounds,
 * a video URL and optional share data.
 */
package com.dallano.findyou.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.VideoAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//我的K歌发布
public class MyKVideoActivity extends BaseActivity implements NetDateCallBack {
    /**
     * The adapter is built on this same list, so doWithSuccess changes it in place (clear and
     * addAll) rather than replacing it.
     */
    public ArrayList<MarryBean.VUser> list = new ArrayList<>();
    MyKVideoAdapter myVideoAdapter;
    RecyclerView rv_list;
    /**
     * lln is the offline view that setTv_tip shows in place of rlconten when there is no notice,
     * no items and no network.
     */
    View lln, rlconten;
    TextView tv_tip,tv_tip2;
    LinearLayout ll_e;
    SharedPreferences mShareConfig;
    View iv_txt;

    public static void startActivity(BaseActivity mActivity) {
        // Opening needs checkCommentPermission(…, 6) to pass and must not be a fast double click;
        // if either check fails, nothing starts.
        if (DynamicControl.checkCommentPermission(mActivity, 6)) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            mActivity.startActivity(new Intent(mActivity, MyKVideoActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_k_my_video, null);
        addContentView(view);
        init();
    }

    public void cache(String str) {
        SharedPreferences.Editor editor = mShareConfig.edit();
        // The key combines the uid and "my_marray_k", so each account keeps its own cached list;
        // commit writes synchronously.
        editor.putString(User.getInstance().getUid() + "my_marray_k", str);
        editor.commit();
    }

    public String getCache() {
        // Returns "" when nothing is cached, which doWithSuccess treats as empty.
        return mShareConfig.getString(User.getInstance().getUid() + "my_marray_k", "");
    }

    public void init() {
        // mShareConfig must be set here before getCache is called further down in init.
        mShareConfig = getSharedPreferences("marry", Context.MODE_PRIVATE);
        setTopLeftViewListener();
        hideTabBar();
        setStatusBarColor(R.color.k_bg_color);
        ll_e = findViewById(R.id.ll_e);
        iv_txt = findViewById(R.id.iv_txt);
        changeTopTitleColor(getResources().getColor(R.color.color_6252de));
        setTopLeftViewListener();
        getTopRightView().setVisibility(View.GONE);
        tv_tip = findViewById(R.id.tv_tip);
        tv_tip2 = findViewById(R.id.tv_tip2);
        rlconten = findViewById(R.id.rl_c);
        lln = findViewById(R.id.ll_n);
        findViewById(R.id.null_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state text retries the network request.
                loadData();
            }
        });
        findViewById(R.id.tab_top_relative).setVisibility(View.GONE);
        Button back_btn = (Button) findViewById(R.id.tab_top_left_button2);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteLogToFile.getInstance().writeFile("left btn click ", "sendbtn.txt");
                Utils.hideSoftInputFromWindow(v);

                //回到首页
                goMainActivity(MyApplication.getMyApplication().getCurrentTab());
                finish();

            }
        });

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_list.setLayoutManager(gridLayoutManager);
        // getLayoutIndex chooses among these layouts; the second and third ids are the same
        // layout.
        myVideoAdapter = new MyKVideoAdapter(this, list, R.layout.video_one_myitem, R.layout.video_two_myitem, R.layout.video_two_myitem);
        rv_list.setAdapter(myVideoAdapter);
        myVideoAdapter.notifyDataSetChanged();
        myVideoAdapter.setOnItemClickListener(new EasyRVAdapter.OnItemClickListener<MarryBean.VUser>() {
            @Override
            public void onItemClick(View view, int position, MarryBean.VUser t) {
                try {
                    String url = "";
                    // If a cover image exists and vpath does not start with "/", the URL joins the
                    // two with "|" (vpic "a.jpg", vpath "v.mp4" gives "a.jpg|v.mp4"); otherwise
                    // vpath alone is passed. Any exception here is caught, and no player opens.
                    if (!TextUtils.isEmpty(t.getVpic()) && !t.getVpath().startsWith("/")) {
                        url = t.getVpic() + "|" + t.getVpath();
                    } else {
                        url = t.getVpath();
                    }
                    Rect rect = new Rect();
                    // Takes the item's visible bounds on screen and shrinks them by its padding:
                    // left 0 and right 540 with 6 px padding each side become 6 and 534.
                    view.getGlobalVisibleRect(rect);
                    int with = DisplayUtil.dip2px(MyKVideoActivity.this, 3);
                    rect.left += view.getPaddingLeft();
                    rect.right -= view.getPaddingRight();
                    rect.top += view.getPaddingTop();
                    rect.bottom -= view.getPaddingBottom();
                    String shareStr = "";
                    // Share data is built only when a share URL exists; otherwise shareStr stays
                    // "".
                    if(!TextUtils.isEmpty(t.getShareurl())){
                        JSONObject shareJson = new JSONObject();
                        shareJson.put("shareimg",t.getShareimg());
                        shareJson.put("shareurl",t.getShareurl());
                        shareJson.put("sharestr",t.getSharecontent());
                        shareJson.put("sharetitle",t.getSharetitle());
                        shareStr = shareJson.toString();
                    }
                    PlayVideoActivity.start(MyKVideoActivity.this, rect, url, t, true,shareStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The cached list is shown before the request returns, so setTv_tip first runs against the
        // cached item count.
        String cache = getCache();
        doWithSuccess(cache);
        loadData();
        setTv_tip();
    }

    private void setTitle(boolean isshow){
        if(isshow){
            TextView textView = (TextView) findViewById(R.id.tab_title2);
            textView.setText("我的上榜歌曲");
        }else{
            TextView textView = (TextView) findViewById(R.id.tab_title2);
            textView.setText("");
        }
    }

    public void setTv_tip() {
        String k = PreferencesUtils.getValueByKey(this, "knotice", "");
        // No notice and no items: the offline view replaces the content only when there is no
        // network, and when online those two views are left as they were.
        if (TextUtils.isEmpty(k) && list.size() <= 0) {
            if(!Utils.isNetworkAvailable(this)) {
                rlconten.setVisibility(View.GONE);
                lln.setVisibility(View.VISIBLE);
            }
            iv_txt.setVisibility(View.GONE);
        } else {
            // A non-empty notice goes into both tv_tip and tv_tip2, and the content view is shown.
            if (TextUtils.isEmpty(k)) {
                tv_tip.setVisibility(View.GONE);
            } else {
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setText(k);
                tv_tip2.setText(k);
            }
            rlconten.setVisibility(View.VISIBLE);
            lln.setVisibility(View.GONE);
            iv_txt.setVisibility(View.VISIBLE);
        }
        // An empty list shows ll_e and hides tv_tip even when a notice exists; with notice "x" and
        // no items, tv_tip ends hidden while tv_tip2 still holds "x".
        if (list.size() > 0) {
            ll_e.setVisibility(View.GONE);
        } else {
            ll_e.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.GONE);
        }
    }

    public void loadData() {
        // The result arrives later through callBackSuccess or callBackFailed on this activity.
        RequestMethod.getInstance().myKList(this);
    }

    /**
     * Sizes each grid cell from the screen width and binds the cover image and praise count.
     */
    public class MyKVideoAdapter extends EasyRVAdapter<MarryBean.VUser> {
        Point mPoint;
        BaseActivity mActivity;

        public MyKVideoAdapter(Context context, List<MarryBean.VUser> data, int... layoutId) {
            super(context, data, layoutId);
            mActivity = (BaseActivity) context;
            mPoint = DisplayUtil.getScreenMetrics(mActivity);
            // Shrinks the usable width by 4 dp: a 1080 px screen at density 3 gives 1080 − 12 =
            // 1068.
            mPoint.x = mPoint.x - DisplayUtil.dip2px(context, 4);
        }

        @Override
        public void onViewAttachedToWindow(EasyRVHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                // The first item is set explicitly to take one column instead of spanning both.
                if (holder.getLayoutPosition() == 0) {
                    p.setFullSpan(false);
                }
            }
        }

        @Override
        public int getLayoutIndex(int position, MarryBean.VUser marryJson) {
            try {
                // A cover taller than wide (from psize) gets LL, and anything else gets SS. A
                // parse failure falls back to LL.
                PointF bl = VideoAdapter.getPoint(marryJson.getPsize());
                if (bl.y > bl.x) {
                    return VideoAdapter.LL;
                } else {
                    return VideoAdapter.SS;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return VideoAdapter.LL;
        }

        @Override
        protected void onBindData(EasyRVHolder holder, int position, MarryBean.VUser marryJson) {
            try {
                // Only LL and SS items are bound; other view types are left untouched.
                if (holder.getItemViewType() == VideoAdapter.LL || holder.getItemViewType() == VideoAdapter.SS) {
                    final int left_right = DisplayUtil.dip2px(mActivity, 6);
                    int top_bottom = DisplayUtil.dip2px(mActivity, 4);
                    RelativeLayout relative = (RelativeLayout) holder.getView(R.id.content);
                    RelativeLayout ll_no = (RelativeLayout) holder.getView(R.id.ll_no);
                    ll_no.setVisibility(View.GONE);
                    // With mPoint.x = 1068, each cell is 534 wide; LL is 534/0.75 = 712 high and
                    // SS is 1068/3 = 356 high.
                    int with = mPoint.x / 2;
                    int height = (int) (mPoint.x / 2 / 0.75);
                    if (holder.getItemViewType() == VideoAdapter.LL) {
                        height = (int) (mPoint.x / 2 / 0.75);
                    } else if (holder.getItemViewType() == VideoAdapter.SS) {
                        height = mPoint.x / 3;
                    }
                    if (relative != null) {
                        //按布局类型固定条目的宽高
                        if (relative.getLayoutParams() != null) {
                            ViewGroup.LayoutParams layoutParams = relative.getLayoutParams();
                            layoutParams.width = with;
                            layoutParams.height = height;
                            relative.setLayoutParams(layoutParams);
                        } else {
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    with, height);
                            relative.setLayoutParams(params);
                        }

                    }
                    // Each side gets half of 4 dp, which is 6 px at density 3.
                    relative.setPadding(top_bottom / 2, top_bottom / 2, top_bottom / 2, top_bottom / 2);

                    ImageView imageView = (ImageView) holder.getView(R.id.img);
                    String f = ImageTools.getSizePath(marryJson.getVpic(), -2, -2);
                    ImageTools.displayImageRounded(mActivity, f, imageView, 0);
                    // Shows the praise count and hides the popularity label on every bound item.
                    holder.getView(R.id.ll_n).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_n,"" + marryJson.getPraise());
                    holder.getView(R.id.tv_renqi).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void doWithSuccess(String response) {
        try {
            // A null response also returns here because the null check follows the "" check. The
            // current list is kept, and only the title is cleared.
            if ("".equals(response) || response == null) {
                setTitle(false);
                return;
            } else {
                // If parsing throws, the catch leaves the previous list, cache and title
                // unchanged.
                List<MarryBean.VUser> array = JSONArray.parseArray(response, MarryBean.VUser.class);
                list.clear();
                list.addAll(array);
                myVideoAdapter.notifyDataSetChanged();
                // The string is cached only after it parsed, so the cache always holds a list that
                // parsed before.
                cache(response);
                setTitle(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBackSuccess(String url, JSONObject response, Map<String, String> hashParams, boolean isGetRequest, BaseBean bb, Object... params) {
        super.callBackSuccess(url, response, hashParams, isGetRequest, bb, params);
        if (url.equals(Uris.MYKLIST_ACTION)) {
            // Only a zero errcode is handled. The notice is stored before setTv_tip runs, so it
            // reads the new value.
            if (bb.getErrcode() == 0) {
                try {
                    PreferencesUtils.addConfigInfoCommit(this, "knotice", response.getString("notice"));
                    doWithSuccess(response.getString("list"));
                    setTv_tip();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void callBackFailed(String url, Exception error, Map<String, String> hashParams, boolean isGetRequest, Object... params) {
        // Nothing extra happens on failure, so the cached list and views from init stay on screen.
        super.callBackFailed(url, error, hashParams, isGetRequest, params);
    }

    @Override
    public void callBackMiddle(String url, JSONObject response, int errcode, Map<String, String> hashParams, boolean isGetRequest, Object... params) {
        super.callBackMiddle(url, response, errcode, hashParams, isGetRequest, params);
    }
}
