/*
 * Lets the user switch their account between visible and hidden. initdata reads the current hidden
 * flag from the User singleton and checks one of two checkboxes. Tapping the other row stores the
 * requested state in `type`, sends a sethidden request and shows a loading view. Hiding is only
 * requested when the user is both verified and VIP; otherwise a bottom dialog offers the pay or
 * verification screen. The network callbacks are first forwarded to the hosting MyFragmentMain. On
 * success, callBackSuccess dismisses the loading view and applies `type` to the checkboxes and to
 * User.
 */
package com.dallano.findyou.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.MyFragmentMain;
import com.dallano.findyou.ui.StartPayActivity;
import com.dallano.findyou.ui.issincere.MyPhotoManager;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.Map;

public class InvisibleFragment extends BaseFragment implements View.OnClickListener,NetDateCallBack {
	private RelativeLayout revisible;
	private RelativeLayout reinvisible;
	private CheckBox checkBoxvisible;
	private CheckBox checkBoxinvisible;
	private int hidden;//当前隐身状态
	MyFragmentMain myFragmentMain;
	private ButtonToTopDialog buttonTopDialog;
	/**
	 * Kept between the request and its callback so callBackSuccess knows which state was asked
	 * for: 0 is visible, 1 is hidden.
	 */
	private int type = 0;//选中的隐身类型，0为可见
	Application application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invisible, container,false);
		// The host activity is cast to MyFragmentMain; it supplies the title bar, the loading view
		// anchor and the forwarded callbacks.
		myFragmentMain = (MyFragmentMain) getActivity();
		application = MyApplication.getMyApplication();
		initdata(view);
		return view;
	}
	private void initdata(View view){
		myFragmentMain.setTopMiddleTitle(getString(R.string.invisible));
		checkBoxvisible = (CheckBox)view.findViewById(R.id.checkbow_visible);
		checkBoxinvisible = (CheckBox)view.findViewById(R.id.checkbow_invisible);
		revisible = (RelativeLayout) view.findViewById(R.id.fragment_revisible);
		revisible.setOnClickListener(this);
		reinvisible = (RelativeLayout) view.findViewById(R.id.fragment_reinvisible);
		reinvisible.setOnClickListener(this);
		hidden =User.getInstance().getHidden();
		// Only 0 counts as visible; any other stored value checks the invisible box.
		if(hidden  == 0){
			checkBoxvisible.setChecked(true);
		}else {
			checkBoxinvisible.setChecked(true);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		BaseActivity.onPageStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BaseActivity.onPageEnd(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogTools.dimssView();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_reinvisible:
				// Tapping the row that is already checked sends nothing.
				if(!checkBoxinvisible.isChecked()){
					// Two gates in order: issincere must be "1", then vip must be "1"; only then
					// is a hide request sent.
					if ("1".equals(User.getInstance().getIssincere())) {
						if ("1".equals(User.getInstance().getVip())) {
							type = 1;
							RequestMethod.getInstance().sethidden(this, type);
							// The loading view is dismissed again in each of the three network
							// callbacks.
							DialogTools.showView(myFragmentMain);
						} else {
							String[] bottmes = new String[2];
							bottmes[0] = (String) getText(R.string.tovipnow);
							bottmes[1] = (String) getText(R.string.next_button);
							buttonTopDialog = new ButtonToTopDialog(getActivity(), R.style.Bottom_Dialog, bottmes, new ButtonToTopDialog.OnDialogSelectButtonListener() {
								@Override
								public boolean onSelectDialog(int index) {
									// Index 0 is the "tovipnow" button and opens the pay screen;
									// any other index just closes the dialog.
									selected(index);
									return false;
								}
							});
							buttonTopDialog.show();
							buttonTopDialog.setTitle("只有VIP会员才能设置隐身功能");

						}

					} else {
						String[] bottmes = new String[2];
						bottmes[0] = (String) getText(R.string.go_author);
						bottmes[1] = (String) getText(R.string.next_button);

						buttonTopDialog = new ButtonToTopDialog(getActivity(), R.style.Bottom_Dialog, bottmes, new ButtonToTopDialog.OnDialogSelectButtonListener() {
							@Override
							public boolean onSelectDialog(int index) {
								// Index 0 is the first button, "go_author"; every choice closes
								// the dialog.
								if (index == 0) {
									//去认证
									myFragmentMain.goMyPhotoManagerOrAuthorActivity();
								}
								buttonTopDialog.dismiss();
								return false;
							}
						});
						buttonTopDialog.show();
						buttonTopDialog.setTitle("身份认证后才能设置隐身功能");
					}
				}
				break;
			case R.id.fragment_revisible:
				//设置为可见隐身状态
				if(!checkBoxvisible.isChecked()){
					type = 0;
					RequestMethod.getInstance().sethidden(this, type);
					DialogTools.showView(myFragmentMain);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void callBackSuccess(String action, JSONObject result, Map<String, String> paramMap,
			boolean isNetDate, BaseBean baseBean, Object... valuse) {
		myFragmentMain.callBackSuccess(action, result, paramMap, isNetDate, baseBean, valuse);
		// Only the hidden-state result updates this screen; other actions are just forwarded.
		if(action.equals(Uris.ISHIDDEN_ACTION)){
			DialogTools.dimssView();
			// With errcode 0, the checkboxes and User.hidden are set from the remembered `type`,
			// not from the response. Errcode 4 shows a prompt to open VIP, and other codes change
			// nothing here.
			if(baseBean.getErrcode() == 0){
				//设置成功，刷新本地标识
				if(type == 0){
					checkBoxvisible.setChecked(true);
					checkBoxinvisible.setChecked(false);
					User.getInstance().setHidden(0);
				}else {
					checkBoxvisible.setChecked(false);
					checkBoxinvisible.setChecked(true);
					User.getInstance().setHidden(1);
				}
				// If a MyPhotoManager screen is still on the activity stack, it refreshes its face
				// status so it matches the new hidden state.
				BaseActivity activity = StaticMethodUtils.getActivityFromStack(MyPhotoManager.class.getSimpleName());
				if(activity != null){
					((MyPhotoManager)activity).updateFaceStatus();
				}
			}else if(baseBean.getErrcode() == 4){
				MyToast.makeText(getActivity(), myFragmentMain.getString(R.string.pls_open_vip), Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void callBackFailed(String action, Exception exception, Map<String, String> paramMap,
			boolean isNetDate, Object... valuse) {
		myFragmentMain.callBackFailed(action, exception, paramMap, isNetDate, valuse);
		DialogTools.dimssView();
	}
	@Override
	public void callBackMiddle(String action, JSONObject result, int progress,
			Map<String, String> paramMap, boolean isNetDate, Object... valuse) {
		myFragmentMain.callBackMiddle(action, result, progress, paramMap, isNetDate, valuse);
		// Middle-stage callbacks also end the loading view.
		DialogTools.dimssView();
	}
	//选择对话框选项
	private void selected(int index){
		// Both branches close the dialog if it is still showing; only index 0 also opens
		// StartPayActivity.
		if(index == 0){
			startActivity(new Intent(getActivity(), StartPayActivity.class));
			if(buttonTopDialog.isShowing()){
				buttonTopDialog.dismiss();
			}
		}else {
			if(buttonTopDialog.isShowing()){
				buttonTopDialog.dismiss();
			}
		}
	}
}
