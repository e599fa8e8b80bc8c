/*
 * Provides a two-page search screen: the first page edits search criteria (sex, age, area,
 * education, marital status) carried in the launching intent, and the second looks up one member
 * by a typed number. Criteria rows open RegisterControl dialogs whose callbacks write into
 * newIndexBean. search() returns that bean with result code 110 and finishes, and the top-left
 * button, the search button and the back key all go through it. The number lookup calls
 * RequestMethod.checkUid, and the NetDateCallBack methods hide the progress bar and then open a
 * profile, log in again and retry, or show a reason text. The last typed number and the last
 * reason text are kept in InstanceUtils, so both are shown again when the screen is reopened.
 */
package com.dallano.findyou.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ViewPagerAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.IndexBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.control.RegisterControl;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.findyou.interfaces.ClickAgeDialogListener;
import com.dallano.findyou.interfaces.ClickRegisterDialogListener;
import com.dallano.findyou.model.LoginCallBack;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements  ViewPager.OnPageChangeListener,TextWatcher,NetDateCallBack{
	
	ViewPager viewpager;
	TextView tab_one;
	TextView tab_two;
	TextView textViewSex;
	TextView textViewage;
	TextView textViewArea;
	TextView textViewEducation;
	TextView textViewMarry;
	
	private List<View> views = new ArrayList<View>();
	EditText edittext;
	
	Dialog sexDialog;
	Dialog ageDialog;
	Dialog areaDialog;
	Dialog educationDialog;
	Dialog heightDialog;
    Dialog marryDialog;
	public LinearLayout ll_pb;
	TextView failResult;

	/**
	 * Replaced in onCreate by the bean from the intent extra "indexBean"; every criteria dialog
	 * writes into this object, and search() hands it back to the caller.
	 */
	IndexBean newIndexBean = new IndexBean();
	/**
	 * Positions of the current minimum and maximum age in the age_v array, recomputed on each
	 * click of the age row.
	 */
	int minWhich;
	int maxWhich;
	
	int cityNum;
	int provinceNum;
	
	private String controlValue;// 根据服务器条件来显示搜索项

	RegisterControl registerControl;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.view_pager_layout, null);
		this.addContentView(view);
		// getExtras() must be non-null here, so the launching intent has to carry extras.
		newIndexBean = (IndexBean) this.getIntent().getExtras().getSerializable("indexBean");
		if(newIndexBean != null){
			newIndexBean.setStr("");
		}
		
		initView();
		onScrollToClose(view);
		// Created after initView, but the listeners only use it when clicked, so it is set by
		// then.
		registerControl = new RegisterControl();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		try {
			hideTopTitle();
			hideTabBar();
			tab_one = (TextView) findViewById(R.id.tab_one);
			tab_two = (TextView) findViewById(R.id.tab_two);
		    Button topButton = (Button) findViewById(R.id.tab_top_left_buttonpop);
		    topButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					search();
				}
			});
		    
		    tab_one.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					viewpager.setCurrentItem(0);
				}
			});
		    tab_two.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Turns swipe-back off before showing the number page, so horizontal drags
					// there reach the pager instead of closing the screen; this is skipped while
					// isScrolling is set.
					if(isSwipe&&!isScrolling){
						SwipeBackHelper.setConfigControl(SearchActivity.this, false);
						isSwipe = false;
					}
					viewpager.setCurrentItem(1);
				}
			});
		    
		    View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.select_all_member, null, true);
			View view2 = LayoutInflater.from(SearchActivity.this).inflate(R.layout.select_all_member_two, null, true);
			
			view2.findViewById(R.id.bt_anquan).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goUserAgreeMent(SearchActivity.this, 5, false, "");
				}
			});
			view.findViewById(R.id.bt_anquan).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goUserAgreeMent(SearchActivity.this, 5, false, "");
				}
			});
			// Page order matters: index 0 is the criteria page and index 1 the number page,
			// matching whichTab and the tab handlers.
			views.clear();
			views.add(view);
			views.add(view2);

			ViewPagerAdapter adapter = new ViewPagerAdapter(views);
			viewpager = (ViewPager) findViewById(R.id.viewpager);
			viewpager.setAdapter(adapter);
			viewpager.setOnPageChangeListener(this);
			// Setting the first page directly does not fire onPageSelected, so tab_one is marked
			// selected by hand.
			whichTab = 0;
			tab_one.setSelected(true);
			viewpager.setCurrentItem(whichTab);
			
			LinearLayout liner_layout_sex_first = (LinearLayout) view.findViewById(R.id.liner_layout_sex_first);
			LinearLayout liner_layout_age_sencode = (LinearLayout) view.findViewById(R.id.liner_layout_age_sencode);
			LinearLayout liner_layout_area_sencode = (LinearLayout) view.findViewById(R.id.liner_layout_area_sencode);
			LinearLayout liner_layout_education = (LinearLayout) view.findViewById(R.id.liner_layout_education);
			LinearLayout liner_layout_marry = (LinearLayout) view.findViewById(R.id.liner_layout_marry);
			
			textViewSex = (TextView) view.findViewById(R.id.age_search_item_mid);
			textViewage = (TextView) view.findViewById(R.id.area_search_item_mid);
			textViewArea = (TextView) view.findViewById(R.id.area_search_item_button);
			textViewEducation = (TextView) view.findViewById(R.id.tv_education);
			textViewMarry = (TextView) view.findViewById(R.id.tv_marry);
			
			
			edittext = (EditText) view2.findViewById(R.id.edittext);
			edittext.setText(InstanceUtils.getInstanceUtils().getOldcid());
			// Puts the cursor after the restored number.
			edittext.setSelection(InstanceUtils.getInstanceUtils().getOldcid().length());
			// Registered after setText, because onTextChanged calls setFailResult(""), which would
			// erase the stored reason before it is read just below.
			edittext.addTextChangedListener(this);
			
			Button btn_searchL = (Button) view.findViewById(R.id.true_menu_marry);
			DisplayUtil.setParamsScreenHalf(btn_searchL, 40);
			Button btn_sure = (Button) view2.findViewById(R.id.btn_sure);
			
            this.ll_pb = (LinearLayout) view2.findViewById(R.id.ll_pbp);
            failResult = (TextView) view2.findViewById(R.id.fail_result);
            failResult.setText(InstanceUtils.getInstanceUtils().getResult());
			
			//性别显示
			textViewSex.setText(IndexFragment.getSex(SearchActivity.this,newIndexBean.getSex(),1));
			
			// The stored flags are matched by substring, e.g. "134" shows area, education and
			// marital rows, while the default "0" hides all three; the sex and age rows are always
			// shown.
			controlValue = PreferencesUtils.getValueByKey(SearchActivity.this, "suearchstr", "0");
			//隐藏地区
			if(controlValue.contains("1")){
				//地区显示
				liner_layout_area_sencode.setVisibility(View.VISIBLE);
			}else{
				liner_layout_area_sencode.setVisibility(View.GONE);
			}
			//隐藏学历
			if(controlValue.contains("3")){
				liner_layout_education.setVisibility(View.VISIBLE);
			}else{
				liner_layout_education.setVisibility(View.GONE);
			}
			//婚姻显示
			if(controlValue.contains("4")){
				liner_layout_marry.setVisibility(View.VISIBLE);
			}else{
				liner_layout_marry.setVisibility(View.GONE);
			}
			//年龄显示
			String ageString = IndexFragment.getAge(SearchActivity.this, newIndexBean.getMinage(), newIndexBean.getMaxage());
			// The "no limit" age text returned by IndexFragment is shown with the shorter bu_xian
			// string instead.
			if(getResources().getString(R.string.age_bu_xian).equals(ageString)){
				textViewage.setText(getResources().getString(R.string.bu_xian));
			}else{
				textViewage.setText(ageString);
			}
			
			//地区显示
			String two = "";
			// If the province or city index is out of range, the area text stays empty.
			try{
				two = IndexFragment.getAreaTwo(SearchActivity.this, newIndexBean.getProvince(), newIndexBean.getCity());
			}catch(IndexOutOfBoundsException e) {
			    e.printStackTrace();
			}
			
			textViewArea.setText(two);
			
			//婚姻信息显示
			textViewMarry.setText(User.getInstance().getMarryString(newIndexBean.getMarray()+""));
		    
			String[] strArray = getResources().getStringArray(R.array.education_regeist_temp);
	    	try{
	    		int education = newIndexBean.getEducation();
	    		// Clamps to the last entry, e.g. with 6 entries an education value of 9 shows
	    		// index 5; any other failure leaves the text as laid out.
	    		if(education >= strArray.length){
	    			education = strArray.length - 1;
	    		}
	    		textViewEducation.setText(strArray[education]);
	    	}catch (Exception e){
	    		e.printStackTrace();
	    	}
			 
		  liner_layout_sex_first.setOnClickListener(new OnClickListener() {
	    	 @Override
	    	 public void onClick(View v) {
	    		 // The dialog lists sex in the opposite order to the stored value: stored 1 opens
	    		 // at position 0 and stored 0 at position 1; any other value is passed through
	    		 // unchanged.
	    		 int curValue = newIndexBean.getSex();
	    		 if(curValue == 1){
	    			 curValue = 0;
	    		 }else if(curValue == 0){
	    			 curValue = 1;
	    		 }
	    		 registerControl.clickSelectDialog(SearchActivity.this, R.string.register_sex, R.array.sex_v, curValue,  new ClickRegisterDialogListener() {
					
					@Override
					public void setPositiveButton(int which, String str, Object... value) {
						// Position 0 stores sex 1 and position 1 stores sex 0, undoing the mapping
						// used to open the dialog.
						switch (which) {
						case 0:
							newIndexBean.setSex(1);
							break;
						case 1:
							newIndexBean.setSex(0);
							break;
						}
						textViewSex.setText(IndexFragment.getSex(SearchActivity.this,newIndexBean.getSex(),1));
					} 
				});
	    	 }
	     }); 
	     
	     liner_layout_age_sencode.setOnClickListener(new OnClickListener() {//滚动 年龄
	    	@Override
	    	public void onClick(View v) {
	    		// Ages are located by looking up the text "<age>岁" in age_v, e.g. 25 is matched as
	    		// "25岁".
	    		minWhich = registerControl.getCurrentPos(SearchActivity.this, newIndexBean.getMinage()+"岁",R.array.age_v);
	    		maxWhich = registerControl.getCurrentPos(SearchActivity.this, newIndexBean.getMaxage()+"岁",R.array.age_v);
	    		registerControl.clickSelectAgeDialog(SearchActivity.this,minWhich, maxWhich, new ClickAgeDialogListener() {
					
					@Override
					public void setPositiveButton(int minAge, int maxAge, Object... value) {
					    // Equal bounds show one age, e.g. 25 to 25 shows "25" plus the age unit;
					    // otherwise a range "min - max" is shown.
					    if(maxAge==minAge){textViewage.setText(minAge+getResources().getString(R.string.app_age));
					    }else{
					    	textViewage.setText(minAge+getResources().getString(R.string.app_age)+" - "+maxAge+getResources().getString(R.string.app_age));
					    }
					    newIndexBean.setMinage(minAge);
					    newIndexBean.setMaxage(maxAge);
					}
				});
	    	}
	    	
	     }); 
	     liner_layout_area_sencode.setOnClickListener(new OnClickListener() { //滚动 地区
	    	 @Override
	    	 public void onClick(View v) {
	    		 // all_province_temp_num and all_province_temp are parallel arrays: the stored
	    		 // province number gives the position, the dialog lists names, and the chosen
	    		 // position is mapped back to its number.
	    		 int currentSelect = registerControl.getCurrentPos(SearchActivity.this,newIndexBean.getProvince()+"", R.array.all_province_temp_num);
	    		 final String [] countryStrings =  getResources().getStringArray(R.array.all_province_temp_num);
	    		 registerControl.clickSelectDialog(SearchActivity.this, R.string.register_area, R.array.all_province_temp, currentSelect, new ClickRegisterDialogListener() {
					
					@Override
					public void setPositiveButton(int which, String str, Object... value) {
							 
							 MyLog.d("xiangxiang", "地区 = "
										+ str + " num = " + countryStrings[which]);
							 textViewArea.setText(str);
							 newIndexBean.setProvince(Integer.parseInt(countryStrings[which]));
					}
				});
	    	 }
	    });
	   
	    liner_layout_education.setOnClickListener(new OnClickListener() {//滚动学历
	    	@Override
	    	public void onClick(View v) {
	    		// The start position comes from the displayed text, not from the stored education
	    		// value.
	    		int currentSelect = registerControl.getCurrentPos(SearchActivity.this,textViewEducation.getText().toString(), R.array.education_regeist_temp);
	    		registerControl.clickSelectDialog(SearchActivity.this, R.string.register_education, R.array.education_regeist_temp, currentSelect, new ClickRegisterDialogListener() {
					
					@Override
					public void setPositiveButton(int which, String str, Object... value) {
						textViewEducation.setText(str);
						// Education is stored as the position in education_regeist_temp, the same
						// index used to show it when the page opens.
						newIndexBean.setEducation(which);
					}
				});
    	}
    }); 
	       
	    liner_layout_marry.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		// The stored marital value is used directly as the dialog position, and the chosen
	    		// position is stored back.
	    		int currentSelect = newIndexBean.getMarray();
	    		registerControl.clickSelectDialog(SearchActivity.this, R.string.register_marry, R.array.marry_search, currentSelect, new ClickRegisterDialogListener() {
					
					@Override
					public void setPositiveButton(int which, String str, Object... value) {
						textViewMarry.setText(str);
						newIndexBean.setMarray(which);
					}
				});
    	}
    });
	   
	    
	    //搜索
	    btn_searchL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network is checked first, so a toast is shown and the screen stays open; fast
				// repeated taps are ignored after that check.
				if(!Utils.isNetworkAvailable(SearchActivity.this)){
					MyToast.makeText(SearchActivity.this, getString(R.string.netstate_notavaible)).show();
				}else{
					if(Utils.isFastDoubleClick())return;
					search();
				}
			}
		});
	    
	    btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the saved user cannot be read, userBean stays null and the own-number branch
				// below is never taken.
				UserBean userBean = null;
		        try {
		        	userBean = (UserBean) PreferencesUtils.getSerializationObject(SearchActivity.this, UserBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String cid = edittext.getText().toString().trim();
				if (!Utils.isNetworkAvailable(SearchActivity.this)) {
					MyToast.makeText(SearchActivity.this,
							getString(R.string.netstate_notavaible)).show();
				}else if(TextUtils.isEmpty(cid)){
					InstanceUtils.getInstanceUtils().setOldcid(cid);
					setFailResult("请输入像像号");
				}else if(!"0".equals(cid)&&User.getInstance().getAutologin()&&userBean!=null&&cid.equals(userBean.getCid())){//用户 自己的cid
					dismiss();
					Utils.hideSoftInputFromWindow(v);
					goMyPhotoManagerOrAuthorActivity();
					InstanceUtils.getInstanceUtils().setOldcid(cid);
					setFailResult("");
				}else {
				    // Shows the progress bar until one of the callbacks hides it; the screen width
				    // is sent with the request, and the number is saved for the next visit.
				    if(!Utils.isFastDoubleClick()){
						ll_pb.setVisibility(View.VISIBLE);
						RequestMethod.getInstance().checkUid(SearchActivity.this, cid, DisplayUtil.getScreenMetrics(SearchActivity.this).x);
						InstanceUtils.getInstanceUtils().setOldcid(cid);
				    }
				}
			}
		});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 返回搜索条件并关闭页面
	 */
	public void search(){
		// Without network no result is set, but the dialogs are still dismissed and the screen
		// still finishes.
		try {
			if(Utils.isNetworkAvailable(SearchActivity.this)){
				setResult(110,this.getIntent().putExtra("result", newIndexBean));
				Utils.hideSoftInputFromWindow(edittext);
			}else{
				MyToast.makeText(SearchActivity.this,getString(R.string.netstate_notavaible)).show();
			}
			//关闭对话框
			dismiss();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
	
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * Closes each dialog that is open and clears its field, so repeated calls do nothing.
	 */
	public void dismiss(){
		try {
			if(sexDialog!=null){
				sexDialog.dismiss();
				sexDialog = null;
			}
			if(ageDialog!=null){
				ageDialog.dismiss();
				ageDialog = null;
			}
			if(areaDialog!=null){
				areaDialog.dismiss();
				areaDialog = null;
			}
			if(educationDialog!=null){
				educationDialog.dismiss();
				educationDialog = null;
			}
			if(heightDialog!=null){
				heightDialog.dismiss();
				heightDialog = null;
			}
			if(marryDialog!=null){
				marryDialog.dismiss();
				marryDialog = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Index of the visible page, kept current by onPageSelected and read by the swipe logic.
	 */
	int whichTab;
	/**
	 * X position of the last ACTION_DOWN, used to tell the direction of later moves.
	 */
	float downX;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Example: down at x=100 then a move to 140 on page 0 turns swipe-back on; a move to 60
	    // turns it off unless isScrolling is set. The event is always passed on, so the pager
	    // still gets it.
	    if(ev.getAction()==MotionEvent.ACTION_DOWN){
	        downX = ev.getX();
	    }else if(ev.getAction()==MotionEvent.ACTION_MOVE){
	        if(ev.getX()>downX){
	            if(whichTab==0&&!isSwipe){
	                SwipeBackHelper.setConfigControl(SearchActivity.this, true);
	                isSwipe = true;
	            }
	        }else{
	            if(isSwipe&&!isScrolling){
	                SwipeBackHelper.setConfigControl(SearchActivity.this, false);
	                isSwipe = false;
	            }
	        }
	    }
	    return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onPageSelected(int arg0) {
		// Keeps the tab highlight in step with the page, and hides the keyboard when leaving the
		// number page.
		whichTab = arg0;
		if(tab_one!=null && tab_two!=null){
			if(whichTab == 0){
				tab_one.setSelected(true);
				tab_two.setSelected(false);
				Utils.hideSoftInputFromWindow(edittext);
			}else if(1 == whichTab){
				tab_two.setSelected(true);
				tab_one.setSelected(false);
			}
		}
		
		// Returning to the criteria page turns swipe-back on again.
		if(whichTab == 0&&!isSwipe){
		    SwipeBackHelper.setConfigControl(SearchActivity.this, true);
            isSwipe = true;
		}
		
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through search() so the criteria are returned before finishing; the event is
		// still passed to the superclass.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			search();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Updates the label when it exists and always stores the text in InstanceUtils, so it survives
	 * reopening the screen.
	 */
	public void setFailResult(String result){
		if(failResult!=null){
		  	failResult.setText(result);
		}
		InstanceUtils.getInstanceUtils().setResult(result);
	}
	
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit to the number clears the old reason text.
		setFailResult("");
	}
	
	//开关滑动的标示
	boolean isSwipe = true;
	@Override
	public void callBackSuccess(String action, JSONObject jsonsource, final Map<String, String> params, boolean choice,BaseBean receiveJson,Object... obj) {
		super.callBackSuccess(action, jsonsource, params, choice,receiveJson,obj);
		// Only number-lookup responses are handled here, after the superclass has seen every
		// response.
		if(Uris.CHECKUID_ACTION.equals(action)){
	     try {
	    	 ll_pb.setVisibility(View.GONE);
			// On success userinfo.ischat is read; a logged-in user with ischat -1 logs in again
			// and then repeats the lookup with the same cid taken from the request parameters.
			if(receiveJson.getErrcode() == 0){
				 JSONObject userinfoJsonobject = jsonsource.getJSONObject("userinfo");
				 int ischat = userinfoJsonobject.getIntValue("ischat");
				 final String cid = params.get("cid");
				 if(User.getInstance().getAutologin() && ischat == -1){
					 NetRequestQueueUtils.getInstance().requestLogin(SearchActivity.this, Uris.LOGIN_ACTION, Uris.LOGIN,new LoginCallBack() {
						@Override
						public void LoginSuccess(String action,BaseBean baseBean,JSONObject jsonsource) {
							 // The progress bar was hidden when this response arrived, so it is
							 // shown again for the repeated request.
							 ll_pb.setVisibility(View.VISIBLE);
					         RequestMethod.getInstance().checkUid(SearchActivity.this, cid, DisplayUtil.getScreenMetrics(SearchActivity.this).x);
						}
						
						@Override
						public void LoginFailed(String action, Exception e) {
							
						}
						
						@Override
						public void LoginMiddle(String action, JSONObject jsonsource,BaseBean baseBean) {
							// This login result leads to exitLoginActivity() instead of a repeated
							// lookup.
							exitLoginActivity();
						}
					});
				 }else {
		    	    // Otherwise the whole response JSON goes to OtherPersonPhoto with source code
		    	    // 6, the reason text is cleared, and this screen closes.
		    	    Intent intent = new Intent(this, OtherPersonPhoto.class);
		    	    intent.putExtra("uid", "");
		    	    intent.putExtra("checkuidarray", jsonsource.toString());
		    	    intent.putExtra(OtherPersonPhoto.FROMWHERE, 6);
		    	    startActivity(intent);
		    	    setFailResult("");
					finish();
				 }

		    	//没有搜索到的原因
			}else if(receiveJson.getErrcode() == 6){
				setFailResult(receiveJson.getErrinfo());
			}else if(receiveJson.getErrcode() == 7){
				setFailResult(receiveJson.getErrinfo());
			}else if(receiveJson.getErrcode() == 5){
				setFailResult(receiveJson.getErrinfo());
			}else{
				setFailResult(getString(R.string.no_have_xxh));
			}
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		}
	}

	@Override
	public void callBackFailed(String action, Exception e,Map<String, String> params, boolean choice, Object... value) {
		super.callBackFailed(action, e, params, choice, value);
		// For any failed request the progress bar is hidden and a timeout toast is shown.
		ll_pb.setVisibility(View.GONE);
    	MyToast.makeText(SearchActivity.this, getResources().getString(R.string.timeout)).show();
	}

	
	@Override
	public void callBackMiddle(String action,JSONObject jsonobject,int errorCode,Map<String,String> params, boolean choice,Object... value) {
		super.callBackMiddle(action, jsonobject, errorCode, params, choice, value);
		// Only hides the progress bar; any further handling is left to the superclass.
		ll_pb.setVisibility(View.GONE);
	}
}
