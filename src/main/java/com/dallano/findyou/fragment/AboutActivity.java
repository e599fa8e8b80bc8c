/*
 * A fragment that shows the about page inside a MyFragmentMain host. onCreateView stores the host
 * and inflates the layout, then init sets the host's title, fills in the version label and hooks
 * up the listeners. Clicks open agreement screens or start an update check, and a long press on
 * the phone row copies the service number. onResume and onPause report when the page starts and
 * ends being shown.
 */
package com.dallano.findyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.control.UpdateManager;
import com.dallano.findyou.ui.MyFragmentMain;
import com.dallano.findyou.ui.UserAgreeMent;
import com.dallano.findyou.utils.Utils;

public class AboutActivity extends Fragment implements View.OnLongClickListener, View.OnClickListener{


    private TextView qqNum,weixinNum;
    private TextView touXXY,renZXY;
    private TextView textViewTelPhone;
    MyFragmentMain myFragmentMain;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be a MyFragmentMain, or it throws
        // ClassCastException. It must run before init, which uses this field for the title, the
        // version text and the copy action.
        myFragmentMain = (MyFragmentMain) getActivity();
        View v = inflater.inflate(R.layout.about_page, container, false);
        init(v);
        return v;
    }
    protected void init(View v) {
        myFragmentMain.setTopMiddleTitle(getString(R.string.my_card_guanyu));
        qqNum = (TextView)v.findViewById(R.id.tel_phone);
        weixinNum = (TextView)v.findViewById(R.id.weixin_ggnum);
        weixinNum.setOnLongClickListener(this);
        touXXY = (TextView)v.findViewById(R.id.yonhuxieyi);
        touXXY.setOnClickListener(this);
        renZXY = (TextView)v.findViewById(R.id.renzhengxieyi);
        renZXY.setOnClickListener(this);
        v.findViewById(R.id.tv_yinsi_tiaokkuan).setOnClickListener(this);
        textViewTelPhone = (TextView) v.findViewById(R.id.tel_phone);
        textViewTelPhone.setOnLongClickListener(this);
        ((TextView)v.findViewById(R.id.version_ids)).setText("V" + Utils.getVersion(myFragmentMain));
        v.findViewById(R.id.version_id_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any id not listed here is ignored.
        switch (view.getId()){
            case R.id.yonhuxieyi:
                Intent intent = new Intent(getActivity(),UserAgreeMent.class);
                // SINGLE_TOP reuses a UserAgreeMent instance that is already on top of the task
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Both agreement rows open the same activity and differ only in the "type" extra
                // string.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.renzhengxieyi:
                Intent intent1 = new Intent(getActivity(),UserAgreeMent.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent1.putExtra("type", "2");
                startActivity(intent1);
                break;
            case R.id.tv_yinsi_tiaokkuan:
                BaseActivity.goUserAgreeMent(getActivity(),12,false,"");
                break;
            case R.id.version_id_view:
                //检查版本更新
                UpdateManager.getInstance().updateVersion(myFragmentMain);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so each visible period is reported as one start and one
        // end.
        BaseActivity.onPageStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseActivity.onPageEnd(this);
    }

    @Override
    public boolean onLongClick(View view) {
        if(view.getId()==R.id.tel_phone){
            Utils.copyServerPhone(myFragmentMain);
        }
        // Returning false leaves the long press unconsumed even after the number is copied.
        return false;
    }
}
