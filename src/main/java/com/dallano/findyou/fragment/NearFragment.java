/*
 * Hosts the nearby-people list (NearPersonView) inside the parent SquareFrament and decides when
 * that list queries the network again. onCreateView binds the view and hands it this fragment, so
 * the view must exist before any other method runs. onResume and the tab-click methods call
 * refresh, which reloads only once the stored refresh timestamp is older than a configurable
 * interval, or when the user forces it. The search condition is loaded lazily from preferences,
 * sent to SearchNearActivity, and received back in onActivityResult. loginComplete resets the
 * stored timestamp to 0 so the next refresh check always passes.
 */
package com.dallano.findyou.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.amap.BMapUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.NearBeanCondition;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.SearchNearActivity;
import com.dallano.findyou.utils.Utils;

public class NearFragment extends Fragment {

    /**
     * Preferences key holding the last refresh time; refresh compares it against the current time
     * in seconds.
     */
    public static final String WOMANREFRESHTIME = "refreshtime";
    /**
     * Preferences key for the minimum refresh interval in seconds; refresh falls back to 600 when
     * it is unset.
     */
    public static final String NEARRTIMES = "NEARRTIMES";
    public static final String LOCATIONTIMES = "locationtimes";
    /**
     * Null until onCreateView runs init; most methods dereference it without a check.
     */
    public NearPersonView npv;
    /**
     * Cache filled on first use by getNearCondition and reused after that.
     */
    private NearBeanCondition nearBeanCondition;
    MainActivity mainActivity;
    MyApplication application;
    SquareFrament squareFrament;

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {
        System.out.println("NearFragment onCreateView");
        mainActivity = (MainActivity) getActivity();
        application = MyApplication.getMyApplication();
        // Cast of the parent fragment; onResume reads its currentView and setRefreshProgressBar
        // calls it.
        squareFrament = (SquareFrament) getParentFragment();
        // With a null root, layout params declared on the XML root are not applied.
        View v = inflater.inflate(R.layout.near_fragment, null);
        init(v);
        return v;
    }

    private void init(View v) {
        npv = (NearPersonView) v.findViewById(R.id.near_person_main);
        // Gives the view a back-reference so it can call into this fragment.
        npv.init(NearFragment.this);
    }

    /**
     * 当登陆完成之后
     */
    public void loginComplete() {
        try {
            NearBeanCondition bean = getNearCondition();
            // For a user whose issincere is "1", the condition's sex is set opposite to the
            // user's: sex "0" gives 1 and any other number gives 0. A non-numeric sex throws here,
            // so the catch below also skips the timestamp reset.
            if ("1".equals(User.getInstance().getIssincere())) {
                if (Integer.parseInt(User.getInstance().getSex()) == 0) {
                    bean.setSex(1);
                } else {
                    bean.setSex(0);
                }
            }
            // While the tab is shown the condition goes straight to the view; otherwise it is only
            // stored and the title updated.
            if (isShow) {
                npv.setArguments(bean);
                npv.removeMySelf();
            } else {
                setNearCondition(bean);
                setTitle();
            }
            // 把刷新时间改为0
            PreferencesUtils.addConfigInfo(MyApplication.getApplication(),
                    WOMANREFRESHTIME, 0L);
        } catch (Exception e) {
            // Any failure leaves the stored refresh time unchanged.
            e.printStackTrace();
        }

    }

    /**
     * 当地理位置有变换时
     *
     * @param jingdu  经度
     * @param weidu   纬度
     * @param cityint
     */
    public void updateLatLng(double jingdu, double weidu, int cityint) {
        try {
            // Branches on whether the list is currently empty. A location counts as known only
            // when neither coordinate is exactly 0.0.
            if (npv.getUser().size() == 0) {
                if (0.0 != jingdu && 0.0 != jingdu && 0.0 != weidu && 0.0 != weidu) {
                    // 重新刷新
                    npv.setDoNetWork(false);
                    npv.refresh(1, false);
                } else {
                    // With no location, cityint 12 or 13 is passed through to the empty-state
                    // view, and any other value becomes 5.
                    if (cityint == 12 || cityint == 13) {
                        npv.updateIsNullView(cityint);
                    } else {
                        npv.updateIsNullView(5);
                    }
                }

            } else {
                if (0.0 != jingdu && 0.0 != jingdu && 0.0 != weidu && 0.0 != weidu) {
                    // getDoNetWork false only clears the empty hint; true clears the flag and
                    // reloads page 1.
                    if (!npv.getDoNetWork()) {
                        // 移除无数据提示
                        npv.updateIsNullView(4);
                    } else {
                        // 重新刷新
                        npv.setDoNetWork(false);
                        npv.refresh(1, true);
                    }

                    npv.notifyDataSetChanged();
                } else {
                    // 有人员,可以移动
                    if (cityint == 12 || cityint == 13) {
                        // For cityint 12 or 13 the existing people are dropped before the empty
                        // state is shown.
                        npv.getUser().clear();
                        npv.notifyDataSetChanged();
                        npv.updateIsNullView(cityint);
                    } else {
                        npv.updateIsNullView(4);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NearBeanCondition getNearCondition() {

        // The first call reads the serialized condition from preferences and falls back to a fresh
        // instance. Later calls return that same object.
        if (nearBeanCondition == null) {
            nearBeanCondition = (NearBeanCondition) PreferencesUtils.getSerializationObject(
                    MyApplication.getMyApplication().getApplicationContext(),
                    NearBeanCondition.class);
            if (nearBeanCondition == null) {
                nearBeanCondition = new NearBeanCondition();
            }
        }
        MyLog.d("xiangxiang", " nearBeanCondition = " + nearBeanCondition.toString());
        return nearBeanCondition;
    }

    public void setNearCondition(NearBeanCondition nearCondition) {
        // Delegates to replace, passing the given condition and the cached one. getNearCondition
        // loads the cached one first if needed.
        nearCondition.replace(nearCondition, getNearCondition());
        MyLog.d("xiangxiang", "setArguments newNearBeanCondition = " + nearCondition.toString());

    }

    /**
     * 跳转高级搜索页面
     */
    public void goSearchNearActivity(int currentView) {
        Intent intent = new Intent(getActivity(), SearchNearActivity.class);
        intent.putExtra("nearBeanCondition", getNearCondition());
        intent.putExtra("currentView",currentView);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Launched with request code 0; the result comes back through onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("xiangxiang", "NearFragment onActivityResult");
        // Result code 111 means the search screen returned a new condition under "result", and
        // data must carry extras.
        if (resultCode == 111) {
            NearBeanCondition nearCon = (NearBeanCondition) data.getExtras().getSerializable(
                    "result");
            npv.setArguments(nearCon);
        } else if (requestCode == 146) {
            // 判断定位是否打开
            if (BMapUtil.isGPSOPen(getActivity())) {
                // Request code 146 is checked only when the result code is not 111, and reloads
                // only if GPS is on.
                npv.refresh(1, true);
            }
        }
    }

    /**
     * Set true by clickTab and false by destory; loginComplete branches on it.
     */
    public boolean isShow = false;

    /**
     * Called from onDestroy. It marks the view as needing network work and empties its list.
     */
    public void destory() {
        try {
            MyLog.d("xiangxiang", "NearFragment onDestroy");
            this.isShow = false;
            if (npv != null) {
                npv.setDoNetWork(true);
                npv.getUser().clear();
                npv.destory();
                npv.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes arriving in quick succession skip the refresh.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        MyLog.d("xiangxiang", "NearFragment onResume");
        // Refreshes only while the parent shows view 1; the forced adapter notify runs only on API
        // 26 and above.
        if (squareFrament != null && squareFrament.currentView == 1) {
            if (isShow) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    npv.notifyDataSetChanged();
                }
            }
            clickTab();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            destory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectionTop() {
        try {
            // Scrolls to the top and then runs a non-forced refresh.
            npv.friendListview.setSelection(0);
            refresh(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickTab() {
        MyLog.d("xiangxiang", "NearFragment clickTab");
        isShow = true;
        refresh(false);
    }

    public void clickTwoTab() {
        MyLog.d("xiangxiang", "NearFragment clickTwoTab");
        // Refreshes, then setSelectionTop refreshes once more.
        refresh(false);
        setSelectionTop();
    }

    public void setRefreshProgressBar() {
        // The parent's progress bar shows only when a network load is pending and people are
        // already listed.
        if (npv.getDoNetWork() && npv.getUser().size() > 0) {
            squareFrament.setRefreshPb(true);
        } else {
            squareFrament.setRefreshPb(false);
        }
    }

    public void setTitle() {
        if (npv != null) npv.setTitle();
    }


    /**
     * 进行刷新 查询网络
     *
     * @param isclickRefresh
     */
    public void refresh(boolean isclickRefresh) {
        // Seconds, to match the stored timestamp.
        long curTime = System.currentTimeMillis() / 1000;
        long nearRefreshTime = PreferencesUtils.getValueByKey(MyApplication.getApplication(), NEARRTIMES, 600L).longValue();

        MyLog.d("xiangxiang", " isAutoRefresh = " + isclickRefresh);
        if (null != npv) {
            // A refresh happens when the view is shown and at least the interval has passed. For
            // example, after loginComplete stores 0, the elapsed time equals the current epoch
            // seconds and far exceeds 600. A shown view within the interval does nothing unless
            // isclickRefresh is set. Every other case scrolls to the top and reloads.
            if (npv.isShow && Math.abs(curTime
                    - PreferencesUtils.getValueByKey(MyApplication.getApplication(), WOMANREFRESHTIME, Long.valueOf(0L)).longValue()) >= nearRefreshTime) {
                // 超过设定的刷新间隔后刷新
                npv.refresh(1, false);
            } else if (npv.isShow && !isclickRefresh) {
                // 没有超过设定的时间内自动刷新 d话滑动到开始位置
            } else {
                // 点击刷新手动刷新
                npv.friendListview.setSelection(0);
                npv.refresh(1, false);
            }
        }
    }

    public void switchPage() {

    }
}
