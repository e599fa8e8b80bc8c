/*
 * Shows three toggle images whose selected state mirrors three boolean preferences, each of which
 * defaults to true when absent. Each click flips the image's selection and writes the new value
 * straight back, so the view and the stored value stay in step. Switching the self-recommend
 * toggle off is the one exception: it goes through a confirmation dialog and changes nothing
 * unless the user confirms. The host activity must be a MyFragmentMain, because the fragment sets
 * that activity's title. Page start and end are reported on resume and pause.
 */
package com.dallano.findyou.fragment;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.ui.MyFragmentMain;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.NormalDialog;

public class RecommentInvisibleFragment extends BaseFragment implements View.OnClickListener {

    private ImageView checkBoxAds,checkBoxDingTui;
    Application application;
    private int hidden;

    private ImageView checkBoxvisible;
    private ButtonToTopDialog buttonTopDialog;
  private int type=0;

    MyFragmentMain myFragmentMain;

    public RecommentInvisibleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recomment_invisible, container, false);

        // This cast throws if the fragment is hosted by any other activity. It must run before
        // initdata, which calls setTopMiddleTitle on the result.
        myFragmentMain = (MyFragmentMain) getActivity();

        application = MyApplication.getMyApplication();

        initdata(view);

        return view;
    }


    private void initdata(View v) {
        myFragmentMain.setTopMiddleTitle(getString(R.string.tuijian));
        checkBoxvisible = (ImageView) v.findViewById(R.id.checkbow_visible);

        checkBoxAds = (ImageView) v.findViewById(R.id.checkbow_ads);
        checkBoxDingTui = (ImageView) v.findViewById(R.id.checkbow_three);
        checkBoxvisible.setOnClickListener(this);
        checkBoxAds.setOnClickListener(this);
        checkBoxDingTui.setOnClickListener(this);
        // All three keys default to true, so on first launch every toggle appears selected until
        // the user turns it off.
        if (PreferencesUtils.getValueByKey(getContext(), "self_recommend", true)) {
            checkBoxvisible.setSelected(true);
        } else {
            checkBoxvisible.setSelected(false);
        }

        boolean adsrecommend = PreferencesUtils.getValueByKey(getContext(), "ads_recommend", true);
        if (adsrecommend) {
            checkBoxAds.setSelected(true);
        } else {
            checkBoxAds.setSelected(false);
        }

        boolean dingTuiService = PreferencesUtils.getValueByKey(getContext(), "ding_tui_service", true);
        if (dingTuiService) {
            checkBoxDingTui.setSelected(true);
        } else {
            checkBoxDingTui.setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is paired with onPageEnd in onPause so that every reported page start has a
        // matching end.
        BaseActivity.onPageStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseActivity.onPageEnd(this);
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        // The handling is asymmetric: turning visibility on is immediate, while turning it off is
        // deferred to setTuijian's confirm button.
        if (i == R.id.checkbow_visible) {
            if (checkBoxvisible.isSelected()) {
                setTuijian();
            } else {//add
                checkBoxvisible.setSelected(true);
                PreferencesUtils.addConfigInfo(getContext(), "self_recommend", true);
            }

        } else if (i == R.id.checkbow_ads) {
            // The ads and third toggles flip in both directions without confirmation. The view's
            // selection and the preference are always written together.
            if (checkBoxAds.isSelected()) {
                checkBoxAds.setSelected(false);
                PreferencesUtils.addConfigInfo(getContext(), "ads_recommend", false);
            } else {
                checkBoxAds.setSelected(true);
                PreferencesUtils.addConfigInfo(getContext(), "ads_recommend", true);
            }
        } else if (i == R.id.checkbow_three) {
            if (checkBoxDingTui.isSelected()) {
                checkBoxDingTui.setSelected(false);
                PreferencesUtils.addConfigInfo(getContext(), "ding_tui_service", false);
            } else {
                checkBoxDingTui.setSelected(true);
                PreferencesUtils.addConfigInfo(getContext(), "ding_tui_service", true);
            }
        }

    }

    /**
     * Builds a two-button dialog. Only the save button clears the visibility toggle and stores
     * false; cancel just dismisses the dialog, leaving the toggle selected and the preference
     * true.
     */
    private void  setTuijian(){
        final NormalDialog dialogs = new NormalDialog(getContext(), R.style.Normal_Dialog);
        dialogs.show();
        dialogs.setTitle("温馨提示");
        dialogs.setContent("关闭后，将无法更好的为您推荐像友");
        dialogs.setContentSize(20);
        dialogs.setSaveText("确定");
        dialogs.setSaveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
                checkBoxvisible.setSelected(false);
                PreferencesUtils.addConfigInfo(getContext(), "self_recommend", false);
            }
        });
        dialogs.setCancleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
            }
        });

    }

}
