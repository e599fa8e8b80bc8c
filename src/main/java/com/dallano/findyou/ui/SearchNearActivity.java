/*
 * Lets the user edit a nearby-people search filter and hand it back to the screen that opened it.
 * onCreate reads the NearBeanCondition passed under "nearBeanCondition", and initView fills the
 * sex, age, marriage and education rows from it. Each row's click opens a RegisterControl dialog,
 * and the dialog's callback writes the choice into both the row label and the condition. The
 * confirm button returns the edited condition as the "result" extra with result code 111 and
 * closes the screen. That one condition object is the state every callback changes.
 */
package com.dallano.findyou.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.NearBeanCondition;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.control.RegisterControl;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.findyou.interfaces.ClickAgeDialogListener;
import com.dallano.findyou.interfaces.ClickRegisterDialogListener;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.Utils;

public class SearchNearActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_sex, tv_age, tv_marry;
	AlertDialog ageDialog, marryDialog, educationDialog;
	NearBeanCondition nearBeanCondition;
	private TextView textViewEducation;
	/**
	 * Positions of the current minimum and maximum age in the age_v array, recomputed on every
	 * age-row click before the dialog opens.
	 */
	int minWhich, maxWhich;
	RegisterControl registerControl;


	/**
	 * Preferences key whose stored value decides whether the education row is shown; an absent key
	 * reads as "1", which shows it.
	 */
	public static final String NEARSEARCH = "nearsearch";
	private String controlValue;
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		LayoutInflater localLayoutInflater = LayoutInflater.from(this);
		View localView = localLayoutInflater.inflate(R.layout.near_search_condition, null);
		addContentView(localView);
		// getExtras() must be non-null and carry the condition, so the launching screen has to
		// supply it; all later reads and dialog callbacks change this same object.
		nearBeanCondition = (NearBeanCondition) getIntent().getExtras().getSerializable("nearBeanCondition");
		initView();
		onScrollToClose(localView);
		// Created after initView, but the listeners registered there only touch registerControl
		// when clicked, which happens after onCreate returns.
		registerControl = new RegisterControl();
	}

	private void initView() {
		// Every step sits in one try block, so an exception part way, such as an out-of-range
		// education index, stops the remaining labels and listeners from being set.
		try {
			setTopLeftViewListener();
			hideTabBar();
			setTopMiddleTitle("筛选附近的人");

			tv_sex = (TextView) findViewById(R.id.tv_sex);
			tv_age = (TextView) findViewById(R.id.tv_age);
			tv_marry = (TextView) findViewById(R.id.tv_marry);

			Button btn_true = (Button) findViewById(R.id.btn_true);
			DisplayUtil.setParamsScreenHalf(btn_true, 40);
			/** 性别选择框 */
			LinearLayout ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
			/** 年龄选择框 */
			LinearLayout ll_age = (LinearLayout) findViewById(R.id.ll_age);
			/** 婚姻状况选择 */
			LinearLayout ll_marry = (LinearLayout) findViewById(R.id.ll_marry);

			String sex = IndexFragment.getSex(this, nearBeanCondition.getSex(), 1);
			String age = IndexFragment.getAge(this, nearBeanCondition.getMinage(), nearBeanCondition.getMaxage());
			String marry = User.getInstance().getMarryString(nearBeanCondition.getMarray() + "");

			tv_sex.setText(sex);
			// When the age text equals the age_bu_xian string, the shorter bu_xian string is shown
			// instead.
			if(this.getResources().getString(R.string.age_bu_xian).equals(age)){
				tv_age.setText(this.getResources().getString(R.string.bu_xian));
			}else {
				tv_age.setText(age);
			}

			tv_marry.setText(marry);

			btn_true.setOnClickListener(this);
			ll_sex.setOnClickListener(this);
			ll_age.setOnClickListener(this);
			ll_marry.setOnClickListener(this);

			//学历选择框
			LinearLayout education = (LinearLayout) findViewById(R.id.liner_layout_education);
			textViewEducation = (TextView) findViewById(R.id.tv_education);
			final String [] eduLT = getResources().getStringArray(R.array.education_regeist_temp);
			// The stored education value is used directly as an index into the array, so it must
			// lie within the array's bounds.
			textViewEducation.setText(eduLT[nearBeanCondition.getEducation()]);

			controlValue = PreferencesUtils.getValueByKey(SearchNearActivity.this,NEARSEARCH,"1");
			// Any stored value containing "1" shows the row, for example "1" or "10"; anything
			// else hides it.
			if(controlValue.contains("1")){
				education.setVisibility(View.VISIBLE);
			}else{
				education.setVisibility(View.GONE);

			}

			education.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String [] eduT = getResources().getStringArray(R.array.education_regeist_temp);
					// Preselects the position matching the label's current text, so the dialog
					// opens on the last choice; the chosen index then becomes the stored education
					// value.
					int comPos = registerControl.getCurrentPos(SearchNearActivity.this, textViewEducation.getText().toString(), R.array.education_regeist_temp);
					registerControl.clickSelectDialog(SearchNearActivity.this,
							R.string.register_education, R.array.education_regeist_temp, comPos, new ClickRegisterDialogListener() {
								@Override
								public void setPositiveButton(int which, String str, Object... objects) {
									textViewEducation.setText(eduT[which]);
									nearBeanCondition.setEducation(which);
								}
							});
				}
			});

			findViewById(R.id.bt_anquan).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goUserAgreeMent(SearchNearActivity.this,5,false,"");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_true:
			if (!Utils.isNetworkAvailable(this)) {
				MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
				return;
			}
			search();
			break;

		case R.id.ll_sex:
			int sex = nearBeanCondition.getSex();
			// Dialog positions are the reverse of the stored codes: code 1 is position 0 and code
			// 0 is position 1. The code is swapped to get the preselected position, and any other
			// code passes through unchanged as the position.
			if(sex == 1){
				sex = 0;
			}else if(sex == 0){
				sex = 1;
			}
			registerControl.clickSelectDialog(SearchNearActivity.this,
					R.string.register_sex, R.array.sex_v, sex, new ClickRegisterDialogListener() {
						@Override
						public void setPositiveButton(int which, String str, Object... objects) {
							// Maps the picked position back: position 0 stores 1 and position 1
							// stores 0; any other position leaves the sex unchanged.
							switch (which) {
							case 0:
								nearBeanCondition.setSex(1);// 对方是1
								break;
							case 1:
								nearBeanCondition.setSex(0);// 对方是0
								break;
							}
							tv_sex.setText(IndexFragment.getSex(SearchNearActivity.this, nearBeanCondition.getSex(), 1));
						}
					});

			break;
		case R.id.ll_age:
			// 自定义的底部选择控件
			minWhich = registerControl.getCurrentPos(SearchNearActivity.this,
					nearBeanCondition.getMinage() + "岁", R.array.age_v);
			maxWhich = registerControl.getCurrentPos(SearchNearActivity.this,
					nearBeanCondition.getMaxage() + "岁", R.array.age_v);
			registerControl.clickSelectAgeDialog(SearchNearActivity.this, minWhich, maxWhich,
					new ClickAgeDialogListener() {
						// These parameters shadow the fields and are written as age values. With
						// 20 and 30 the label reads 20, app_age, " - ", 30, app_age; equal values
						// show one age only.
						@Override
						public void setPositiveButton(int minWhich, int maxWhich, Object... objects) {
							if(maxWhich == minWhich){
								tv_age.setText(minWhich + getResources().getString(R.string.app_age));
							}else{
								tv_age.setText(minWhich + getResources().getString(R.string.app_age) + " - " + maxWhich + getResources().getString(R.string.app_age));
							}

							nearBeanCondition.setMinage(minWhich);
							nearBeanCondition.setMaxage(maxWhich);
						}
					});

			break;
		case R.id.ll_marry:
			final String[] arrMarry = getResources().getStringArray(R.array.marry_search);
			// The current label text picks the preselected position; the chosen index is stored as
			// the marriage value and its array entry becomes the label.
			int comPos = registerControl.getCurrentPos(SearchNearActivity.this, tv_marry.getText().toString(), R.array.marry_search);
			registerControl.clickSelectDialog(SearchNearActivity.this,
					R.string.register_marry, R.array.marry_search, comPos, new ClickRegisterDialogListener() {
						@Override
						public void setPositiveButton(int which, String str, Object... objects) {
							tv_marry.setText(arrMarry[which]);
							nearBeanCondition.setMarray(which);
						}
					});
			break;
		default:
			break;
		}

	}

	public void search() {
		try {
			// With no network the screen still closes but no result is set, so the caller gets no
			// "result" extra. Otherwise the condition goes into the launching intent, which is
			// returned with code 111.
			if (!Utils.isNetworkAvailable(this)) {
				MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
			} else {
				Intent data = getIntent();
				data.putExtra("result",nearBeanCondition);
				setResult(111,data);
			}
			dismiss();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Dismisses each of the two dialog fields that is non-null and clears it, so a second call
	 * does nothing.
	 */
	public void dismiss() {
		try {
			if (ageDialog != null) {
				ageDialog.dismiss();
				ageDialog = null;
			}
			if (marryDialog != null) {
				marryDialog.dismiss();
				marryDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
