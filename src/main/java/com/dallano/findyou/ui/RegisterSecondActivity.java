/*
 * Runs the second registration step. It collects profile choices (height, education, marriage
 * status, work text, area) through pickers and saves each pick to preferences, so the form can be
 * refilled later. The send button encrypts the mobile and password and submits everything through
 * RegisterControl. Replies come back through callBackSuccess, callBackFailed and callBackMiddle. A
 * REGIST_ACTION reply goes to dealData: errcode 0 saves the user and runs registerFinish, while
 * errcode 3 starts a login whose LOGIN_ACTION reply either finishes the same way or opens
 * handleError's dialog. initRegisterInfo restores the saved picks at creation, and
 * clearRegisterInfo wipes them after errcode 0 or 3.
 */
package com.dallano.findyou.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.amap.BMapUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.control.OaidManager;
import com.dallano.findyou.control.RegisterControl;
import com.dallano.findyou.interfaces.ClickRegisterDialogListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.findyou.widget.dialog.PublicUtilsDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegisterSecondActivity extends BaseActivity implements View.OnClickListener {
	private TextView textViewarea, textViewHeight, textViewEducation,textViewMarry,textViewWork;
	private String mobile;
	private String password;
	public Button buttonSend;
	RegisterControl registerControl;
	/**
	 * The REGISTER* constants are preference keys. The pick handlers write them, initRegisterInfo
	 * reads them, and clearRegisterInfo resets them; they are public, so any class can address the
	 * same entries.
	 */
	public static final String REGISTERHEIGHT = "rheight";
	public static final String REGISTEREDUCATION = "reducation";
	public static final String REGISTERMARRY = "rmarry";
	public static final String REGISTERAREA = "rarea";
	public static final String REGISTERPROVINCENUM = "rnumprovince";
	public static final String REGISTERCITYNUM = "rnumcity";
	public static final String REGISTEREDUCATIONNUM = "rnumeducaiton";
	public static final String REGISTERMARRYNUM = "rnummarrynum";
	public static final String REGISTERWORK = "rwork";
	public static final String REGISTERYAO = "ryao";
	/**
	 * 1-based position of the chosen education entry, kept as a string; for example, picking the
	 * third item stores "3". It stays null until a pick is made or a saved value is restored.
	 */
	private String educationNumber;

	String provinceNum = "10001";
	String cityNum = "1000101";
	private String securityCode;
	private ScrollView scrollerView;
	private TextView ttatLeastWork;

	public String getEducationNumber() {
		return educationNumber;
	}

	/**
	 * 0-based position in marry_regeist; it stays 0 unless a pick is made or a saved value other
	 * than 10 is restored.
	 */
	int marry;

	public int getMarry() {
		return marry;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.register_second_main, null);
		addContentView(v);
		// init must run after addContentView, because every findViewById in it searches the layout
		// inflated just above.
		init();
	}

	private void init() {
		hideTabBar();
		setTopMiddleTitle(getString(R.string.register_dszx));
		setTopLeftViewListener();
		// Extras from the first step. Mobile and password are held as plain text here and are
		// encrypted only inside sendMethod.
		mobile = getIntent().getStringExtra(User.MOBILE);
		password = getIntent().getStringExtra(User.PASSWD);
		securityCode=getIntent().getStringExtra("securityCode");
		registerControl = new RegisterControl();
		// This one local is reused for each row; only the click listener it binds matters, and the
		// reference itself is dropped.
		RelativeLayout relativeMarry = (RelativeLayout) findViewById(R.id.relative_area);
		relativeMarry.setOnClickListener(this);
		textViewarea = (TextView) findViewById(R.id.register_area_val);
		relativeMarry = (RelativeLayout) findViewById(R.id.relative_height);
		relativeMarry.setOnClickListener(this);
		textViewHeight = (TextView) findViewById(R.id.register_height_val);

		relativeMarry = (RelativeLayout) findViewById(R.id.relative_education);
		relativeMarry.setOnClickListener(this);
		textViewEducation = (TextView) findViewById(R.id.register_education_val);
		relativeMarry = (RelativeLayout) findViewById(R.id.relative_marry);
		relativeMarry.setOnClickListener(this);
		textViewMarry = (TextView) findViewById(R.id.register_marry_val);
		RelativeLayout workLayout = (RelativeLayout) findViewById(R.id.workParent);
		ttatLeastWork = (TextView) findViewById(R.id.ttatLeastWork);
		textViewWork = (TextView) findViewById(R.id.register_work_val);
		workLayout.setOnClickListener(this);
		
		scrollerView = (ScrollView) findViewById(R.id.scroller_layout);
		// Any focus change on the work field, gained or lost, scrolls the form to a fixed vertical
		// offset of 500 pixels.
		textViewWork.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				scrollerView.scrollTo(0, 500);
			}
		});
		buttonSend = (Button) findViewById(R.id.register_sencode_next);
		setBackground(buttonSend, R.drawable.btn_yellow_selector);
		buttonSend.setOnClickListener(this);

		// Build.VERSION.SDK is the API level as a string, so it is parsed before the comparison;
		// over-scroll is turned off on API 10 and above.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) > 9) {
			scrollerView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		}
		initRegisterInfo();
	}

	/**
	 * An empty saved string means no pick, so that label keeps its layout default. A saved work
	 * text also hides the at-least hint. One try covers every key, so an exception stops the
	 * remaining restores without crashing the screen.
	 */
	private void initRegisterInfo() {
		try {
			String height = PreferencesUtils.getValueByKey(this, REGISTERHEIGHT, "");
			if (height != null && !height.equals("")) {
				textViewHeight.setText(height);
			}
			String work = PreferencesUtils.getValueByKey(this, REGISTERWORK, "");
			if (work != null && !work.equals("")) {
				textViewWork.setText(work);
				ttatLeastWork.setVisibility(View.GONE);
			}
			String educationString = PreferencesUtils.getValueByKey(this, REGISTEREDUCATION, "");
			if (educationString != null && !educationString.equals("")) {
				textViewEducation.setText(educationString);
			}
			String marryString = PreferencesUtils.getValueByKey(this, REGISTERMARRY, "");
			if (marryString != null && !marryString.equals("")) {
				textViewMarry.setText(marryString);
			}
			String educationNum = PreferencesUtils.getValueByKey(this, REGISTEREDUCATIONNUM, "");
			if (educationNum != null && !educationNum.equals("")) {
				educationNumber = educationNum;
			}
			// 10 marks "no marriage status saved"
			int marryNum = PreferencesUtils.getValueByKey(this, REGISTERMARRYNUM, 10);
			if (marryNum != 10) {
				marry = marryNum;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		// Each picker row first hides the keyboard tied to textViewWork. The work row skips this
		// and passes the trimmed current text to its own editor.
		switch (v.getId()) {

		case R.id.register_sencode_next:
			sendMethod();
			break;
		case R.id.relative_area:
			Utils.hideSoftInputFromWindow(textViewWork);
			clickArea();
			break;
		case R.id.relative_education:
                Utils.hideSoftInputFromWindow(textViewWork);
			clickEducation();
			break;
		case R.id.relative_height:
                           Utils.hideSoftInputFromWindow(textViewWork);
			clickHeight();
			break;
		case R.id.relative_marry:
			Utils.hideSoftInputFromWindow(textViewWork);
			clickMarry();
			break;
		case R.id.workParent:
			clickWork(textViewWork.getText().toString().trim());
			break;
		default:
			break;
		}

	}

	/**
	 * The callback stores the new text even when it is empty; empty text shows the hint with the
	 * work_text_length message, and any other text hides it.
	 */
	private void clickWork(String str) {
		registerControl.clickWork(this, str, new ClickRegisterDialogListener() {

			@Override
			public void setPositiveButton(int postion, String val, Object... objects) {
				textViewWork.setText(val);
				PreferencesUtils.addConfigInfo(RegisterSecondActivity.this, REGISTERWORK, val);
				if (TextUtils.isEmpty(val)) {
					ttatLeastWork.setVisibility(View.VISIBLE);
					ttatLeastWork.setText(getResources().getString(R.string.work_text_length));
				} else {
					ttatLeastWork.setVisibility(View.GONE);
				}
			}

		});
	}

	private void clickEducation() {
		String currentinfo = textViewEducation.getText().toString();
		// While the label still shows the register_qxz placeholder, a fixed default label is used
		// instead, so getCurrentPos looks up a real entry rather than the placeholder text.
		if(currentinfo.equals(getString(R.string.register_qxz))) {
			currentinfo = "本科";
		}
		int index = registerControl.getCurrentPos(this, currentinfo, R.array.education_regeist);
		registerControl.clickSelectDialog(this, R.string.register_education, R.array.education_regeist, index,
				new ClickRegisterDialogListener() {

					@Override
					public void setPositiveButton(int postion, String val, Object... objects) {
						// The position is shifted to 1-based and turned into a string; position 0
						// gives "1". The label and the number are both saved, so initRegisterInfo
						// can restore each one.
						educationNumber = postion + 1 + "";
						textViewEducation.setText(val);
						PreferencesUtils.addConfigInfo(RegisterSecondActivity.this, REGISTEREDUCATION, val);
						PreferencesUtils.addConfigInfo(RegisterSecondActivity.this, REGISTEREDUCATIONNUM, educationNumber);
					}

				});
	}

	private void clickMarry() {
		String currentinfo = textViewMarry.getText().toString();
		// Unlike education and height, there is no placeholder substitution; the label is passed
		// to getCurrentPos exactly as shown.
		int index = registerControl.getCurrentPos(this, currentinfo, R.array.marry_regeist);
		registerControl.clickSelectDialog(this, R.string.register_marry, R.array.marry_regeist, index,
				new ClickRegisterDialogListener() {

					@Override
					public void setPositiveButton(int postion, String val, Object... objects) {
						// Stored 0-based and saved as an int, not a string as the education number
						// is; initRegisterInfo reads it back with 10 as its default.
						marry = postion;
						textViewMarry.setText(val);
						PreferencesUtils.addConfigInfo(RegisterSecondActivity.this, REGISTERMARRY, val);
						PreferencesUtils.addConfigInfo(RegisterSecondActivity.this, REGISTERMARRYNUM, marry);
					}

				});

	}

	private void clickHeight() {
		String currentinfo = textViewHeight.getText().toString();
		if(currentinfo.equals(getString(R.string.register_qxz))) {
			// Same placeholder handling as education, with a fixed height label as the default
			// selection.
			currentinfo = "170cm";
		}
		int index = registerControl.getCurrentPos(this, currentinfo, R.array.heigh);
		registerControl.clickSelectDialog(this, R.string.register_height, R.array.heigh, index,
				new ClickRegisterDialogListener() {

					@Override
					public void setPositiveButton(int postion, String val, Object... objects) {
						// Only the label is saved for height; no index is kept, so the picker
						// position is worked out again from the label each time.
						textViewHeight.setText(val);
						PreferencesUtils.addConfigInfo(RegisterSecondActivity.this, REGISTERHEIGHT, val);
					}

				});
	}

	/**
	 * Acts only when User has no city code: it asks for coarse location with request code 111 and,
	 * once granted, asks BMapUtil for the address. A denial does nothing, and if a city code
	 * already exists nothing happens at all. textViewarea is not updated here.
	 */
	private void clickArea() {
		try{
		if (TextUtils.isEmpty(User.getInstance().getCityCode())) {
			String[] quanxian=new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
			PermissionUtils.requestPermissions(RegisterSecondActivity.this, 111, quanxian, new PermissionUtils.OnPermissionListener() {
				@Override
				public void onPermissionGranted() {
					BMapUtil.getInstance().getLocationAddress(RegisterSecondActivity.this);
				}
				@Override
				public void onPermissionDenied(String[] deniedPermissions) {
				}
			});
		}
	   }catch (Exception e) {
		e.printStackTrace();
	}
	}

	/**
	 * Walks BaseActivity's stack and finishes every first-step and second-step registration
	 * activity, this one included.
	 */
	public void finishRegister() {
		for (Activity activity : stack) {
			if (activity instanceof RegisterFristActivity) {
				((RegisterFristActivity) activity).finish();
			}
			if (activity instanceof RegisterSecondActivity) {
				((RegisterSecondActivity) activity).finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Labels are sent exactly as displayed, placeholder text included if a row was never picked;
	 * the stored numbers are not used. A new random is created on every send and the RSA secret is
	 * derived from it. callBackSuccess expects object[0] to be a map holding that random under
	 * "random".
	 */
	private void sendMethod() {
		String area = textViewarea.getText().toString();
		String height = textViewHeight.getText().toString();
		String education = textViewEducation.getText().toString();
		String marry = textViewMarry.getText().toString();
		String work=textViewWork.getText().toString();
		String random=RsaUtils.getInstance().createRandom();
		String secretKey = RsaUtils.getInstance().createRsaSecret(getApplicationContext(), random);
		String tmpEncrptMobile = JNCryptorUtils.getInstance().encryptData(mobile, getApplicationContext());
		String tmpEncrptPassword = JNCryptorUtils.getInstance().encryptData(password, getApplicationContext());
		registerControl.registerSecond(this, tmpEncrptMobile, tmpEncrptPassword,securityCode, area, height, education, marry,work,secretKey,random);
	}
	
	/**
	 * Used after a successful register or login, including the login that follows errcode 3. It
	 * dismisses the progress dialog, resets the application's tab and refresh flags, posts
	 * ChatFriendEvent(-1), selects tab 0 and pops the other activities. It logs whether a location
	 * request is pending and asks for the address again only if coarse location is already
	 * granted. Each step runs in one try, so an exception skips the rest of the steps.
	 */
	private void registerFinish() {
		try {
			DialogTools.dimssView();
			MyApplication.getMyApplication().setCurrentTab(0);
			application.setRefreshAllMember(2);
			application.setMyPhotoManagerPao(1);
			EventBus.getDefault().post(new ChatFriendEvent(-1));
			application.setClearAllFriends(true);
			checkAVLogin();
			onSelect(0, true);
			StaticMethodUtils.popOtherActivities();
			WriteLogToFile.getInstance().writeFile("注册获取地址位置 request = "+BMapUtil.getInstance().isRequest, "http.txt");
			if(PermissionUtils.isHasPermission(RegisterSecondActivity.this,Manifest.permission.ACCESS_COARSE_LOCATION)){
				BMapUtil.getInstance().getLocationAddress(RegisterSecondActivity.this);
			}
			StatService.onEvent(this, "register_success", "pass", 1);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private  void  dealData(BaseBean mBaseBean, Map<String, String> map  ,JSONObject jsonObject,String random){
		try {
			// Every nonzero errcode re-enables the button. The progress dialog stays open only for
			// 3, because a login request follows. Codes other than 0, 3, 5, 6, 7 and 8 only
			// re-enable the button and dismiss the dialog.
			if (0 != mBaseBean.getErrcode()) {
				buttonSend.setClickable(true);
			}
			if (3 != mBaseBean.getErrcode()) {
				DialogTools.dimssView();
			}
			if (0 == mBaseBean.getErrcode()) {
				closeSocket();
				// User data is saved before registerFinish switches tabs. The random passed in is
				// the one from the register request.
				StaticMethodUtils.saveUserInformation(this, jsonObject, map,random);
				registerFinish();
				OaidManager.getOaid(RegisterSecondActivity.this);
			} else if (3 == mBaseBean.getErrcode()) {
				// already registered: log in with the submitted credentials
				boolean inneedsign = (boolean) PreferencesUtils.getValueByKey(getApplicationContext(), "inneedsign",false);
				// The random from the register request is passed along with the submitted secret
				// key. The reply arrives as LOGIN_ACTION in callBackSuccess.
				RequestMethod.getInstance().logMethod(this, map.get(User.MOBILE),map.get(User.PASSWD), inneedsign,false, true, 1, getApplicationContext(),map.get("secretkey"),random,"","");
				OaidManager.getOaid(RegisterSecondActivity.this);
			} else if (5==mBaseBean.getErrcode()) {
				MyToast.makeText(this, getString(R.string.work_content_illegal)).show();
			}else if(6==mBaseBean.getErrcode() || 7==mBaseBean.getErrcode() || 8==mBaseBean.getErrcode()) {
				// Codes 6, 7 and 8 all show the same code_error dialog; confirming it finishes
				// only this activity, which leaves the first step on the stack.
				showIknowDialog(this, getString(R.string.code_error),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		} catch (Exception e) {
			// Any exception while handling the reply re-enables the button, so the user can send
			// again.
			e.printStackTrace();
			buttonSend.setClickable(true);
		}
	}
	
	/**
	 * Shows a one-button dialog with the given message. Tapping it sets
	 * RegisterFristActivity.clearInfo, copies the plain mobile and password into the User
	 * singleton with exit set to false, opens LoginActivity, and finishes both registration steps.
	 */
	private void handleError(String errormesString) {
		try {
			PublicUtilsDialog dialog=new PublicUtilsDialog(RegisterSecondActivity.this);
			dialog.show();
			dialog.initTitle("注册失败");
			dialog.setOneButton("确定");
			dialog.getContentView().setText(errormesString);
			dialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RegisterFristActivity.clearInfo = true;
					User.getInstance().setMobile(mobile);
					User.getInstance().setPasswd(password);
					User.getInstance().setExit(false);
					Intent intent=new Intent(RegisterSecondActivity.this,LoginActivity.class);
					startActivity(intent);
					finishRegister();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void callBackSuccess(String actionName, JSONObject jsonObject, Map<String, String> map, boolean isSaveCache,BaseBean mBaseBean, Object... object) {
		// The base class handles the reply first. For REGIST_ACTION, the saved picks are cleared
		// on 0 or 3 before dealData runs, so a later registration starts from empty preferences.
		super.callBackSuccess(actionName, jsonObject, map, isSaveCache, mBaseBean, object);
		if (Uris.REGIST_ACTION.equals(actionName)) {
			Map<String, Object> randommap=(Map<String, Object>)object[0];
			if (0==mBaseBean.getErrcode() || 3 == mBaseBean.getErrcode()) {
				clearRegisterInfo();
			}
			dealData(mBaseBean, map,jsonObject, randommap.get("random").toString());
		} else if (Uris.LOGIN_ACTION.equals(actionName)) {
			// A failed login after errcode 3 dismisses the dialog and sends the user to
			// handleError with the mobile_has_registed message; the button stays unclickable on
			// this path.
			if(0 == mBaseBean.getErrcode()) {
				Map<String, Object> randomMap = (Map<String, Object>) object[0];
				StaticMethodUtils.saveUserInformation(this,jsonObject,map,randomMap.get("random").toString());
				registerFinish();
			} else {
				DialogTools.dimssView();
				handleError(getString(R.string.mobile_has_registed));
			}

		}
	}
	
	@Override
	public void callBackFailed(String actionName, Exception exception, Map<String, String> map, boolean isSaveCache,
			Object... object) {
		// Runs for any action name: it records a register_fail event, dismisses the dialog and
		// re-enables the button, so a retry is possible.
		super.callBackFailed(actionName, exception, map, isSaveCache, object);
		StatService.onEvent(this, "register_fail", "pass", 1);
		DialogTools.dimssView();
		buttonSend.setClickable(true);
	}
	
	@Override
	public void callBackMiddle(String actionName, JSONObject jsonObject, int errcode, Map<String, String> map,
			boolean isSaveCache, Object... object) {
		// After the base handling, only the button and the dialog are reset; the errcode itself is
		// not examined here.
		super.callBackMiddle(actionName, jsonObject, errcode, map, isSaveCache, object);
		buttonSend.setClickable(true);
		DialogTools.dimssView();
	}
	
	/**
	 * Resets every register key to its empty value. The marriage number goes back to 10, the value
	 * initRegisterInfo treats as no saved status.
	 */
	private void clearRegisterInfo() {
		try {
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTERWORK, "");
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTEREDUCATION, "");
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTERMARRY, "");
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTERAREA, "");
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTERHEIGHT, "");
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTEREDUCATIONNUM, "");
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTERPROVINCENUM, "");
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTERCITYNUM, "");
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTERMARRYNUM, 10);
			PreferencesUtils.addConfigInfo(this, RegisterSecondActivity.REGISTERYAO, "");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
