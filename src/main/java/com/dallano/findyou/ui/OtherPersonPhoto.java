/*
 * Shows another user's profile screen: a square photo, description, action card, like count and a
 * dynamics entry. onCreate seeds the shared onLineBean from an intent extra, either a bean or a
 * JSON string. Without the JSON it calls getDateToServer, and the ACTION_LOOKPHOTO branch of
 * callBackSuccess replaces the bean and redraws through updateView, checkFromStatus and
 * setOtherView. Taps and a left swipe funnel into sendRequest with a numeric action code. That
 * method gates chat, add-friend, video, like and dynamics on login and visibility. The request
 * callbacks then update shared state: onLineBean, praise/haveZan/iZanBean, isAdding and shareInfo.
 */
package com.dallano.findyou.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.OnlineMemberVerityAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.AddFriendDraftBean;
import com.dallano.findyou.bean.greenDao.IZanBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.OnLineBeanVerity;
import com.dallano.findyou.bean.greenDao.XXDao;
import com.dallano.findyou.bean.greenDao.ZanBean;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.control.TTManager;
import com.dallano.findyou.db.DBHelpAddFriendDraft;
import com.dallano.findyou.db.DBHelpIZanBean;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.fragment.DatingFragment;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.LoginCallBack;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.EmojUtils;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.HomeAdView;
import com.dallano.findyou.widget.dialog.LayoutDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

public class OtherPersonPhoto extends BaseActivity implements OnClickListener{

	public static final String BANNEROPENOPP = "banneropenopp";
	/**
	 * Preference key under which parseSelfBanner stores the first banner JSON when the calling
	 * context is this activity.
	 */
	public static final String BANNEROPPCONTENT = "banneroppcontent";
	/**
	 * Intent extra keys read in onCreate: UID is the profile uid as a string, FRISTBEAN a
	 * Serializable bean, CHECKUIDARRAY a JSON string carrying userinfo, greet, share and advs
	 * fields.
	 */
	public static final String UID = "uid";
	public static final String FRISTBEAN = "fristbean";
	public static final String CHECKUIDARRAY = "checkuidarray";
	/**
	 * Intent extra key for an int source code, defaulting to 0; onCreate, sendRequest,
	 * checkFromStatus and the image URL logic branch on values 1, 3, 4 and 6.
	 */
	public static String FROMWHERE = "fromwhere";
	
	String smailPath;
	ProgressBar Pb;
	LinearLayout rlPersonInformation,llTextDes,llDynamic;
	LinearLayout llNoPersonInformation;
	ImageView imageView,btnSiliao,btnShiPin,newCertImage;
	ImageView btnZan;
	TextView textDes,textXXnum,tvDynamicNum,tvZanNum;
	LinearLayout llBtnZan;
	View smallCard,smallCardManager;
	Dialog alertDialog;

	RelativeLayout llTextXXnum;
	View view;
	
	/**
	 * True once onLineBean came from a server reply or CHECKUIDARRAY JSON; selects the
	 * screen-width image URL instead of the list-sized one.
	 */
	boolean isNetData;
	/**
	 * Set when the full bitmap is shown; afterwards later load-start and load-failed handlers
	 * leave the image alone.
	 */
	boolean maxLoadFinish;
	/**
	 * Set by the reveal animation in addFriendSuccess so the next loaded bitmap fades in with
	 * visible_to, then cleared.
	 */
	private boolean hiddenSuccessTest;
	String uid;
	/**
	 * Profile being shown; null until an extra or reply supplies it and nulled in onDestroy, which
	 * routes late add-friend replies to the null branch of handlerAddResult.
	 */
	private OnLineBean onLineBean;
	public OpenVideoControl getOpenVideoControl() {
		return openVideoControl;
	}
	/**
	 * Touch gesture state for onTouchListener: isMoved is 0 while no move has been seen since
	 * ACTION_DOWN, 1 after a plain move, 2 once a left swipe has fired sendRequest(5).
	 */
	private int mLastMotionX, mLastMotionY;
	private int isMoved;
	int isNew;
	OpenVideoControl openVideoControl;
	
	/**
	 * Screen size captured in init; its width makes the photo view square.
	 */
	Point point;
	public boolean isFullScreen;
	
	HomeAdView homeAdView;
	FrameLayout fr_banner;
	
	/**
	 * Guards against two add-friend requests in flight; set in toFriend and cleared by the add
	 * reply, failure or middle callback.
	 */
	boolean isAdding;
	private int fromwhere;
	
	public FrameLayout getFr_banner() {
		return fr_banner;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// Views are inflated and wired by init before the extras are read, because updateView
			// below touches them immediately.
			view = LayoutInflater.from(this).inflate(R.layout.other_person_photo_main, null);
			addContentView(view);
			init(view);
			uid = getIntent().getStringExtra(UID);
			String checkUidArrrayInfo = getIntent().getStringExtra(CHECKUIDARRAY);
			Serializable bean = getIntent().getSerializableExtra(FRISTBEAN);
			// Any of four bean types may arrive; the three that are not OnLineBean are converted
			// into a fresh OnLineBean with StaticMethodUtils.reflectionBean.
			if (bean instanceof OnLineBean) {
				onLineBean = (OnLineBean) bean;
				// A passed OnLineBean has newcert forced to 0, so the new-cert badge stays hidden
				// until server data sets it again.
				onLineBean.setNewcert(0);
				isNew = onLineBean.getIsnew();
			} else if (bean instanceof XXDao) {
				XXDao works = (XXDao) bean;
				onLineBean = new OnLineBean();
				StaticMethodUtils.reflectionBean(works, onLineBean);
			} else if (bean instanceof OnLineBeanVerity) {
				OnLineBeanVerity works = (OnLineBeanVerity) bean;
				onLineBean = new OnLineBean();
				StaticMethodUtils.reflectionBean(works, onLineBean);
			} else if (bean instanceof ZanBean) {
				ZanBean works = (ZanBean) bean;
				onLineBean = new OnLineBean();
				StaticMethodUtils.reflectionBean(works, onLineBean);
			}
			fromwhere = getIntent().getIntExtra(FROMWHERE,0);
			// CHECKUIDARRAY JSON is treated as already-fetched server data: its userinfo replaces
			// any bean, uid is taken from it, the greet text becomes the default greeting, and no
			// server request is made.
			if (!TextUtils.isEmpty(checkUidArrrayInfo)){
				JSONObject checkUidArrrayJSONObject = JSON.parseObject(checkUidArrrayInfo);
				OnLineBean onlinebean = JSON.parseObject(checkUidArrrayJSONObject.getJSONObject("userinfo").toString(),OnLineBean.class);
				onLineBean = onlinebean;
				uid = onLineBean.getUid() + "";
				isNetData = true;
				updateView();
				defaultAddFriendContent = checkUidArrrayJSONObject.getString("greet");
				setOtherView(checkUidArrrayJSONObject);
				checkFromStatus();
			}else{

				// Without the JSON the cached bean is shown at once and then refreshed from the
				// server; logged-out viewers always get ischat 0, logged-in viewers from source 1
				// or 3 get ischat 1, other sources keep the bean's value.
				if(onLineBean != null){
					if(User.getInstance().getAutologin()){
						if(fromwhere == 1){
							onLineBean.setIschat(1);
						}else if(fromwhere == 3){
							onLineBean.setIschat(1);
						}
					}else{
						onLineBean.setIschat(0);
					}
					smailPath = onLineBean.getFace();
					updateView();
				}
				getDateToServer(uid);
			}
		}catch(Exception e){
			e.printStackTrace();
			WriteLogToFile.getInstance().writeFile("OtherPersonPhoto error = " + e.getMessage(),"http.txt");
		}
	}
	
	
	/**
	 * Sizes the card once per activity, latched by issetMinimumHeight, using a dp height from
	 * InstanceUtils. The manager card is sized for ugroup 1, the normal card otherwise. In
	 * full-screen mode the three inner rows each get a third of the card height, e.g. a 300 px
	 * card gives 100 px rows. With no bean yet it does nothing and leaves the latch unset, so the
	 * calls from onResume and updateView can retry.
	 */
	private void setMinimumHeight(){
		if(onLineBean != null){
			if(issetMinimumHeight){
				return;
			}
			if(onLineBean.getUgroup() == 1){
				if(smallCardManager != null){
					int height = InstanceUtils.getInstanceUtils().getCardTempHeightAtOtherPersonPhoto(this,1);
					smallCardManager.setMinimumHeight(DisplayUtil.dip2px(getApplicationContext(),height));
				}
			}else{
				if(smallCard != null){
					int height = InstanceUtils.getInstanceUtils().getCardTempHeightAtOtherPersonPhoto(this,0);
					height = DisplayUtil.dip2px(getApplicationContext(),height);
					smallCard.setMinimumHeight(height);
					if(isFullScreen){
						int dis = height / 3;
						View llDistance = view.findViewById(R.id.ll_distance);
						View llziliao = view.findViewById(R.id.ll_ziliao);
						View rlbtn = view.findViewById(R.id.rl__btn);
						llDistance.setMinimumHeight(dis);
						llziliao.setMinimumHeight(dis);
						rlbtn.setMinimumHeight(dis);
					}
				}
			}
			issetMinimumHeight = true;
		}
	}
	
	boolean issetMinimumHeight;
	@Override
	protected void onResume() {
		super.onResume();
		setMinimumHeight();
		try{
			SwipeBackHelper.setConfigControl(this, true);
			
			// The soft keyboard is hidden now and again 50 ms later through handler; onDestroy
			// removes the posted runnable if the activity ends first.
			Utils.hideSoftInputFromWindow(getWindow().getDecorView());
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					try{
						Utils.hideSoftInputFromWindow(getWindow().getDecorView());
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			},50);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
			// Closes any openVideoControl window and turns swipe-back off while paused; onResume
			// turns it back on.
			openVideoControl.dismiss();
			SwipeBackHelper.setConfigControl(this, false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The dating fragment is stopped only when the activity recorded by
		// application.getBaseActivity() is not an OtherPersonPhoto, so opening another profile on
		// top leaves it running.
		if(!(application.getBaseActivity() instanceof OtherPersonPhoto)){
			DatingFragment dat = MainActivity.getDatingFragment();
			if(dat != null){
				dat.forceStop();
			}
		}
	}

	/**
	 * Must run before any other view access; it also creates openVideoControl, which onPause,
	 * onDestroy and the add-friend flow rely on.
	 */
	private void init(View view){
		
		hideTopTitle();
		hideTabBar();
		LinearLayout llTab = (LinearLayout) findViewById(R.id.tab_bottom);
		llTab.setBackgroundColor(getResources().getColor(R.color.tab_bottom_color));
		point = DisplayUtil.getScreenMetricsTwo(this);
		openVideoControl = new OpenVideoControl(this);

		findViewById(R.id.btn_return).setOnClickListener(this);
		llNoPersonInformation = (LinearLayout) findViewById(R.id.ll_no_person_information);
		rlPersonInformation = (LinearLayout) findViewById(R.id.rl_person_information);

		smallCard = view.findViewById(R.id.other_head_card);
		smallCardManager = findViewById(R.id.other_head_card_namager);


		llBtnZan = view.findViewById(R.id.ll_btn_zan);
		llBtnZan.setOnClickListener(this);
		btnZan = view.findViewById(R.id.btn_zan);
		tvZanNum = view.findViewById(R.id.tv_zan_num);

		btnShiPin = view.findViewById(R.id.btn_shipin);
		btnShiPin.setOnClickListener(this);
		llTextXXnum = (RelativeLayout) findViewById(R.id.ll_other_head_card);
		textXXnum = (TextView) findViewById(R.id.otherphoto_xiangxiangnum);

		//更多菜单
	    ImageView imgMore = (ImageView) findViewById(R.id.more_iv);
	    imgMore.setOnClickListener(this);

		Pb = (ProgressBar) view.findViewById(R.id.progress); 
		llPb = (LinearLayout) view.findViewById(R.id.ll_pb);
		if(DisplayUtil.isFullScreen(this)){
			isFullScreen = true;
		}
		imageView= (ImageView) view.findViewById(R.id.image);
		// The photo view is forced square at the screen width, e.g. 1080 by 1080 on a 1080 px wide
		// screen.
		imageView.setLayoutParams(new FrameLayout.LayoutParams(point.x, point.x));
		textDes = (TextView) view.findViewById(R.id.photo_desiption);
		llTextDes = (LinearLayout) view.findViewById(R.id.ll_photo_desiption);
		newCertImage = (ImageView) view.findViewById(R.id.new_cert_image);

		llDynamic = view.findViewById(R.id.ll_dynamic);
		tvDynamicNum = view.findViewById(R.id.tv_dynamic_num);
		llDynamic.setOnClickListener(this);


		// The root view gets the shared swipe/tap listener now; the photo view only gets it in
		// onClickTouch after its bitmap loads.
		view.setOnTouchListener(onTouchListener);

		fr_banner = findViewById(R.id.fr_banner);
		showBanner(fr_banner);
	}
	
	
	/**
	 * Called when a friendship ends; it acts only when the uid matches the shown profile, then
	 * clears ischat and the add-success flag and redraws the button.
	 */
	public void updateIsFriend(long uid){
		try{
			MyLog.d("xiangxiang", "updateIsFriend uid = " + uid);
			if(onLineBean != null && uid == onLineBean.getUid()){
				onLineBean.setIschat(0);
				openVideoControl.isAddSuccess = false;
				initSiliaoButton();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	int dyncnt;
	/**
	 * Redraws only when the count changes for the uid being shown; other uids are ignored.
	 */
	public void updateDyncnt(long uid,int dyncnt){
		try{
			MyLog.d("xiangxiang", "updateDyncnt uid = " + uid);
			if(onLineBean != null && uid == onLineBean.getUid()){
				if(this.dyncnt != dyncnt){
					this.dyncnt = dyncnt;
					setDyncnt();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	public void initSiliaoButton() {
		try{
			if (onLineBean.getIschat() != 1 && User.getInstance().getAutologin() && "1".equals(User.getInstance().getIssincere())) {
				setBackground(btnSiliao, R.drawable.card_add_f_normal_two);
			} else {
				setBackground(btnSiliao, R.drawable.card_siliao_normal_two);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}




	/**
	 * Friends (ischat 1) always load the real photo. Otherwise a profile with issincere 1 and
	 * hidden 1 gets a fixed image chosen by sex "男" or "女", and a touch listener that handles
	 * nothing replaces the shared one, so taps no longer open PicViewActivity. A hidden profile
	 * with any other sex value, and all remaining cases, load the real photo.
	 */
	public void showPhoto(){
		try{
			if (onLineBean.getIschat() == 1) {
				toRefreshImageView();
			} else {
				if (onLineBean.getIssincere() == 1 && onLineBean.getHidden() == 1 && onLineBean.getSex().equals("男")) {
					imageView.setImageResource(R.drawable.yinshens_man_big);
					imageView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				}else if(onLineBean.getIssincere() == 1 && onLineBean.getHidden() == 1 && onLineBean.getSex().equals("女")){
					imageView.setImageResource(R.drawable.yinshens_woman_big);
					imageView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				} else {
					toRefreshImageView();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void getDateToServer(String uid) {
		try{
			// The no-network toast does not stop the request; it is still sent.
			if (!Utils.isNetworkAvailable(this)) {
				MyToast.makeText(OtherPersonPhoto.this,getString(R.string.netstate_notavaible)).show();
			}
			// The spinner and hidden panels appear only when there is no bean to show yet, so a
			// cached profile stays visible during the refresh.
			if (onLineBean == null) {
				llPb.setVisibility(View.VISIBLE);
				rlPersonInformation.setVisibility(View.GONE);
				llDynamic.setVisibility(View.GONE);
			}
			// The activity is passed as the callback target, and the reply arrives in the
			// ACTION_LOOKPHOTO branches of the callbacks below. The screen width sent here matches
			// the width used for the image URL once isNetData is true.
			RequestMethod.getInstance().getOtherPersonPhone(this,uid,DisplayUtil.getScreenMetrics(this).x);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Marks the shown profile as a friend when the uid string matches and it was not one yet. It
	 * redraws the button and forwards the bean to a DynamicOtherActivity found on the stack by
	 * simple class name.
	 */
	public void updateIschat(String uid){
		if(onLineBean != null && onLineBean.getIschat() != 1 && (""+onLineBean.getUid()).equals(uid)){
			onLineBean.setIschat(1);
			initSiliaoButton();
			BaseActivity activity =  StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
			if(activity != null){
				((DynamicOtherActivity) activity).updateFriendRelation(onLineBean);
			}
		}
	}

	/**
	 * Works out the like count to show. The saved IZanBean is loaded at most once per activity,
	 * and haveZan turns true when its like time passes isToday. If the saved count beats the
	 * bean's, it is taken. Otherwise the bean's count is taken only when it beats praise. The
	 * number already on screen is then parsed back and wins when larger, so a redraw does not
	 * lower a shown count.
	 */
	private void setZanView(){
		try {
			if (iZanBean == null) {
				iZanBean = DBHelpIZanBean.loadIZanBean(Long.parseLong(uid));
				if (iZanBean != null) {
					if (OnlineMemberVerityAdapter.isToday(iZanBean.getZantime())){
						haveZan = true;
					}
				}
			}
			if (iZanBean != null) {
				if (iZanBean.getPraise() > onLineBean.getPraise()) {
					praise = iZanBean.getPraise();
				} else {
					int pr = onLineBean.getPraise();
					if (pr > praise) {
						praise = pr;
					}
				}
			}else{
				int pr = onLineBean.getPraise();
				if (pr > praise) {
					praise = pr;
				}
			}
			String zanNum = tvZanNum.getText().toString();
			// The label "赞" or an empty label means no number is shown yet. Shortened forms are
			// expanded back: "2.5万" gives 25000 and "1.5亿" gives 150000000. Because getZanContent
			// truncates, 25999 shows as "2.5万" and parses back to 25000.
			if ("赞".equals(zanNum) || TextUtils.isEmpty(zanNum)) {

			} else {
				int num = 0;
				if (zanNum.contains("万")) {
					num = (int) (Double.parseDouble(zanNum.replace("万", "")) * 10000);
				} else if (zanNum.contains("亿")) {
					num = (int) (Double.parseDouble(zanNum.replace("亿", "")) * 100000000);
				} else {
					num = Integer.parseInt(zanNum);
				}
				if (num > praise) {
					praise = num;
				}
			}
			showZanNum(praise);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Zero shows the word label "赞" instead of a number; the color marks whether the viewer has
	 * liked today (haveZan).
	 */
	private void showZanNum(int praise) {
		MyLog.d("xiangxiang", "showZanNum praise = " + praise);
		if (praise == 0) {
			tvZanNum.setText("赞");
		} else {
			String num = getZanContent(praise);
			tvZanNum.setText(num);
		}
		if (haveZan) {
			tvZanNum.setTextColor(getResources().getColor(R.color.zan_select_num_color));
		} else {
			tvZanNum.setTextColor(getResources().getColor(R.color.glay));

		}
	}

	/**
	 * Keeps one decimal with rounding down, using US symbols so the separator is always a dot. The
	 * text is then re-parsed as a double, so a whole value keeps its ".0". Examples: 25999 gives
	 * 2.5999, then "2.5", then "2.5万"; 20000 gives "2.0万"; 150000000 gives "1.5亿"; 9999 stays
	 * "9999".
	 */
	public static String getZanContent(int praise) {
		MyLog.d("xiangxiang", "getZanContent num = " + praise);
		String  pr = "";
		if (praise >= 100000000) {
			DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			df.setRoundingMode(RoundingMode.DOWN);
			double dis = Double.parseDouble(df.format(praise / 100000000.0));
			pr = dis + "亿";
		} else if (praise >= 10000) {
			DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			df.setRoundingMode(RoundingMode.DOWN);
			double dis = Double.parseDouble(df.format(praise / 10000.0));
			pr = dis + "万";
		} else {
			pr = praise + "";
		}
		return pr;
	}
	
	public static String getNumContent(int praise){
		return getZanContent(praise);
	}

	/**
	 * Reads the share text and userinfo.dyncnt from a profile reply and stores its banner. A reply
	 * without share leaves shareInfo empty or null, and the share menu then fetches it separately.
	 */
	private void setOtherView(JSONObject jsonObject){
		try {
			shareInfo = jsonObject.getString("share");
			JSONObject userInfoObject = jsonObject.getJSONObject("userinfo");
			dyncnt = userInfoObject.getIntValue("dyncnt");
			setDyncnt();
			parseSelfBanner(this, jsonObject);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stores the first entry of advs.normal in preferences as a JSON string stamped with the
	 * current millis under "time". The key depends on the caller's class, this activity or
	 * DynamicOtherActivity, and any other context writes nothing. An empty normal array keeps the
	 * previous value, while a reply with no advs clears the key to an empty string.
	 */
	public static final void parseSelfBanner(Context context, JSONObject jsonObject) {
		if (jsonObject.containsKey("advs")){
			JSONObject advs = jsonObject.getJSONObject("advs");
			JSONArray normal = advs.getJSONArray("normal");
			if (normal.size() > 0){
				JSONObject banner = normal.getJSONObject(0);
				banner.put("time", System.currentTimeMillis());
				if (context instanceof OtherPersonPhoto) {
					PreferencesUtils.addConfigInfo(context, BANNEROPPCONTENT, banner.toString());
				}else if (context instanceof DynamicOtherActivity) {
					PreferencesUtils.addConfigInfo(context, "bannerdoacontent", banner.toString());
				}
			}
		}else {
			if (context instanceof OtherPersonPhoto) {
				PreferencesUtils.addConfigInfo(context, BANNEROPPCONTENT, "");
			}else if (context instanceof DynamicOtherActivity){
				PreferencesUtils.addConfigInfo(context, "bannerdoacontent", "");
			}
		}
	}

	private void  setDyncnt(){
		try{
			tvDynamicNum.setText(dyncnt + "");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * With no bean it shows the retry panel, whose click re-requests only when the network is up;
	 * otherwise it lays out the whole profile from onLineBean.
	 */
	private void updateView(){
		try{
			Pb.setVisibility(View.GONE);
			llPb.setVisibility(View.GONE);
			if (onLineBean == null) {
				llNoPersonInformation.setVisibility(View.VISIBLE);
				llNoPersonInformation.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Utils.isNetworkAvailable(OtherPersonPhoto.this)) {
							MyToast.makeText(OtherPersonPhoto.this,getString(R.string.netstate_notavaible)).show();
						} else {
							llNoPersonInformation.setVisibility(View.GONE);
							getDateToServer(uid);
						}
					}
				});
				rlPersonInformation.setVisibility(View.GONE);
			}else{
				// setMinimumHeight is retried here because onResume may have run before any bean
				// existed.
				setMinimumHeight();
				llNoPersonInformation.setClickable(false);
				llNoPersonInformation.setFocusable(false);
				llNoPersonInformation.setVisibility(View.GONE);
				rlPersonInformation.setVisibility(View.VISIBLE);

				llTextXXnum.setVisibility(View.VISIBLE);
				textXXnum.setText("像像号 " + onLineBean.getCid());
				String descrip = "";
				if (onLineBean.getDescrip() != null) {
					descrip = onLineBean.getDescrip().trim();
				}

				// Description styling: isvisible 2 gets the muted color. A profile that is not
				// sincere also gets the default photo and a touch listener that handles nothing.
				// An isnormal profile is centered and colored by fstyle 1, 2 or other. Everything
				// else is left-aligned.
				if (onLineBean.getIsvisible() == 2) {
					llTextDes.setGravity(Gravity.CENTER);
					textDes.setTextColor(getResources().getColor(R.color.descrip_pingbi_color_two));
				}else {
					if (onLineBean.getIssincere() != 1) {
						llTextDes.setGravity(Gravity.CENTER);
						textDes.setTextColor(getResources().getColor(R.color.descrip_pingbi_color_two));
						imageView.setImageResource(R.drawable.default_other);
						imageView.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return false;
							}
						});
						imageView.setClickable(false);
					} else if(onLineBean.getIsnormal() == 1){
						llTextDes.setGravity(Gravity.CENTER);
						if(onLineBean.getFstyle() == 1){
							textDes.setTextColor(getResources().getColor(R.color.descrip_isnormal_color_two));
						}else if(onLineBean.getFstyle() == 2){
							textDes.setTextColor(getResources().getColor(R.color.descrip_pingbi_color_two));
						}else {
							textDes.setTextColor(getResources().getColor(R.color.other_backgroundsize));
						}
					} else {
						llTextDes.setGravity(Gravity.LEFT);
						textDes.setTextColor(getResources().getColor(R.color.other_backgroundsize));
					}
				}

				//文字描述
				if (TextUtils.isEmpty(descrip) || onLineBean.getUgroup() == 1) {
					// Manager profiles (ugroup 1) never show the description strip, because their
					// card shows descrip as the name instead.
					llTextDes.setVisibility(View.GONE);
				} else {
					llTextDes.setVisibility(View.VISIBLE);
					// Background alpha 120 of 255 leaves the strip a little under half opaque over
					// the photo.
					llTextDes.getBackground().setAlpha(120);
					textDes.setText(descrip);
				}

				//新认证
				if (onLineBean.getNewcert() == 1) {
					newCertImage.setVisibility(View.VISIBLE);
				} else {
					newCertImage.setVisibility(View.GONE);
				}

				//下面按钮显示
				if (onLineBean.getUgroup() == 1) {
					// ugroup 1 swaps in the manager card with no dynamics entry and no like count.
					// btnSiliao is looked up again from whichever card is visible, because each
					// card holds its own button.
					llDynamic.setVisibility(View.GONE);
					smallCardManager.setVisibility(View.VISIBLE);
					smallCard.setVisibility(View.GONE);
					btnSiliao = smallCardManager.findViewById(R.id.btn_siliao);
					TextView name = smallCardManager.findViewById(R.id.nickname_manager);
					name.setText(onLineBean.getDescrip());
				} else {
					smallCard.setVisibility(View.VISIBLE);
					llDynamic.setVisibility(View.VISIBLE);
					smallCardManager.setVisibility(View.GONE);
					btnSiliao = smallCard.findViewById(R.id.btn_siliao);
					initSiliaoButton();
					updateShiPinBtn(onLineBean.getVideo());
					showCardView(this, smallCard, onLineBean, 0, null, null, null);
					setZanView();
				}
				btnSiliao.setOnClickListener(this);
				showPhoto();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Syncs local friend records with fresh profile data. From source 1, a non-friend who is not
	 * the viewer is passed to deleteFriendBean. A friend missing from the database is inserted. An
	 * existing friend has its stored kind compared with the new kind, and when checkKingStatus
	 * returns 2 the stored kind is updated and MessageFragment is told.
	 */
	private void checkFromStatus(){
		try{
			if(fromwhere == 1){
				if(onLineBean != null && onLineBean.getIschat() != 1 && !User.getInstance().getUid().equals("" + onLineBean.getUid())){
					FriendsControl.deleteFriendBean(onLineBean,false);
				}
			}
			OnLineBean bean = null;
			// This local fromwhere shadows the field and holds the stored friend kind, not the
			// source code; -1 means no stored friend to compare.
			int fromwhere = -1;
			int nowwhere = -1;
			if(onLineBean.getIschat() == 1){
				bean = DBHelperOnlineBean.loadFriend(onLineBean.getUid());
				if(bean != null){
					fromwhere = bean.getKind();
					nowwhere = onLineBean.getKind();
				}else{
					DBHelperOnlineBean.insertOrReplace(onLineBean);
				}
			}
			if(fromwhere != -1 && FriendsControl.checkKingStatus(this, fromwhere, nowwhere, onLineBean, null) == 2){
				bean.setKind(nowwhere);
				DBHelperOnlineBean.updateFriend(bean);
				MessageFragment mf = MainActivity.getMessageFragment();
				if (mf != null) {
					mf.changeBlackStatus(bean);
				}
			}
			FriendsControl.updateLocalField(this, onLineBean);
			if(onLineBean.getIschat() == 1){
				// An open ChatActivity, found on the stack by simple class name, receives the
				// refreshed bean for friends only.
				BaseActivity activity =  StaticMethodUtils.getActivityFromStack(ChatActivity.class.getSimpleName());
				if(activity != null){
					((ChatActivity) activity).updateCard(onLineBean);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_return) {
			this.finish();
		} else if (id == R.id.btn_siliao) {
			sendRequest(1);
		}else if(id == R.id.more_iv){
			showMoreSelectWindow(v);
		}else if(id == R.id.btn_shipin){
			sendRequest(3);
		} else if (id == R.id.ll_btn_zan) {
			sendRequest(4);
		} else if (id == R.id.ll_dynamic) {
			sendRequest(5);
		}
	}

	/**
	 * A second like is blocked once haveZan is set. The request is sent before the 300 ms
	 * double-size bounce on btnZan. The count is bumped at animation start and shown at the end,
	 * with the button unclickable in between. The PRAISE_ACTION reply replaces the count only with
	 * a value at least as large.
	 */
	private void dianZan(){
		try{
			if (haveZan) {
				MyToast.makeText(this,getString(R.string.have_zan)).show();
				return;
			}
			RequestMethod.getInstance().praise(onLineBean.getUid(),this);
			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator animation1 = ObjectAnimator.ofFloat(btnZan, "scaleY", 1.0f, 2f, 1.0f);
			ObjectAnimator animation2 = ObjectAnimator.ofFloat(btnZan, "scaleX", 1.0f, 2.0f, 1.0f);
			animatorSet.playTogether(animation1, animation2);
			animatorSet.setDuration(300);
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					WriteLogToFile.getInstance().writeFile("---  \n  animat start","dianzanshibai.txt");
					tvZanNum.setVisibility(View.INVISIBLE);
					setBackground(btnZan,R.drawable.zan_icon_select);
					llBtnZan.setClickable(false);
					haveZan = true;
					praise ++;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					WriteLogToFile.getInstance().writeFile("---  \n  animat end","dianzanshibai.txt");
					MyLog.d("xiangxiang", "animation1 onAnimationEnd");
					tvZanNum.setVisibility(View.VISIBLE);
					setBackground(btnZan,R.drawable.zan_icon);
					llBtnZan.setClickable(true);
					showZanNum(praise);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					WriteLogToFile.getInstance().writeFile("---  \n  animat cancel","dianzanshibai.txt");
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					WriteLogToFile.getInstance().writeFile("---  \n  animat repeat","dianzanshibai.txt");
				}
			});
			animatorSet.start();

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	private void sendRequest(int id) {
		try{
			// Every action first needs checkLoginAuthor to pass and then a profile that is not
			// blocked (isvisible 2).
			if (checkLoginAuthor(this)) {
				if(onLineBean.getIsvisible() == 2){
					MyToast.makeText(getApplicationContext(), getString(R.string.mobile_pingbi)).show();
					return;
				}
				if (id == 1) {
					if (onLineBean.getIschat() == 1 || onLineBean.getUgroup() == 1) {// 好友进去聊天
						goChatActivity(onLineBean);
					} else {
						// For a non-friend, offline gives a toast and a prior add success only
						// reopens the success window. Source 6 with ischat 0 opens the greeting
						// editor, and every other case sends the add with empty content.
						if (!Utils.isNetworkAvailable(getApplicationContext())) {
							MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
						}else if(openVideoControl.isAddSuccess){
							openVideoControl.showWindowSuccess(2);
						}else{
							if(fromwhere == 6 && onLineBean.getIschat() == 0){
								showModifiedDialog();
							}else{
								toFriend("");
							}
						}
					}
				}else if(id == 2){//举报
					openVideoControl.requestJuBaoMethod(this,onLineBean);
				} else if (id == 3) {//跳转视频接口
					// Video needs issincere not 0, then friendship, then isvisible not 1, checked
					// in that order with a toast for the first that fails.
					if (onLineBean.getIssincere() == 0) {
						MyToast.makeText(getApplicationContext(), getString(R.string.remove_no_issince_relation)).show();
					} else if (onLineBean.getIschat() != 1) {
						MyToast.makeText(getApplicationContext(), getString(R.string.pls_add_friend)).show();
					} else {
						if (onLineBean.getIsvisible() == 1) {
							MyToast.makeText(getApplicationContext(), getString(R.string.remove_friend_relation)).show();
						} else {
							openVideoControl.requestVideoMethod(onLineBean);
						}
					}
				} else if (id == 4){
					if (!Utils.isNetworkAvailable(getApplicationContext())) {
						MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
					} else {
						dianZan();
					}
				} else if (id == 5) {
					// Also reached from a left swipe in onTouchListener.
					if (onLineBean != null) {
						DynamicOtherActivity.start(this, onLineBean, dyncnt);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * The first call plays a TTManager video and sends the add only from its success callback, on
	 * the UI thread, and only if the activity is not finishing. Later calls skip the video but are
	 * ignored within 3 seconds of that first click. isAdding blocks a second request while one is
	 * in flight. Example: clicks at 0 s, 2 s and 5 s give the video, nothing, then a direct
	 * request.
	 */
	private void toFriend(String content){
		if (clickTTtime == 0) {
			clickTTtime = System.currentTimeMillis();
			TTManager.getInstance().showVideo(this, new TTManager.LoadTTSuccessListener() {
				@Override
				public void onSuccess() {
					runOnUiThread(() ->{
						if (!isFinishing() && onLineBean != null) {
							openVideoControl.showWindowLoading();
							if (!isAdding) {
								isAdding = true;
								RequestMethod.getInstance().toFriend(OtherPersonPhoto.this, onLineBean.getUid(), content, onLineBean);
							}
						}
					});
				}
			});
		} else if (Math.abs(System.currentTimeMillis() - clickTTtime) > 3000) {
			openVideoControl.showWindowLoading();
			if (!isAdding) {
				isAdding = true;
				RequestMethod.getInstance().toFriend(OtherPersonPhoto.this, onLineBean.getUid(), content, onLineBean);
			}
		}
	}

	/**
	 * Fallback greeting taken from the JSON "greet" field; stays empty when the screen was opened
	 * without that JSON.
	 */
	String defaultAddFriendContent = "";


	/**
	 * Any earlier greeting dialog is dismissed before a new one is built. The editor is limited to
	 * 18 characters and prefilled with the saved draft for this uid, or the default greeting when
	 * no draft text exists.
	 */
	private void showModifiedDialog(){
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
		AddFriendDraftBean drftMessage = DBHelpAddFriendDraft.loadFriend(onLineBean.getUid());
		String strContent = "";
		if (drftMessage != null) {
			strContent = drftMessage.getContent();
		}
		if (TextUtils.isEmpty(strContent)) {
			strContent = defaultAddFriendContent;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.add_friend_draft_edit, null);
		final EditText edit_contact_item = (EditText) view.findViewById(R.id.edit_contact_item);
		int maxLength = 18;
		edit_contact_item.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		dialog_title.setText("限" + maxLength + "字，禁含联系方式。");
		final TextView text_errortishi = (TextView) view.findViewById(R.id.text_errortishi);
		Button button_ok = (Button) view.findViewById(R.id.button_ok);
		Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
		edit_contact_item.setText(strContent);
		edit_contact_item.setSelection(strContent.length());
		alertDialog = new Dialog(this, R.style.Normal_Dialog);
		alertDialog.setContentView(view);

		// Clearing these two flags and asking for SOFT_INPUT_STATE_VISIBLE lets the EditText take
		// focus and raise the keyboard as the dialog opens.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager.LayoutParams param = alertDialog.getWindow()
				.getAttributes();
		Point point = DisplayUtil.getScreenMetrics(this);
		int height = -2;
		// The width is 82 percent of the screen with integer division, e.g. 1080 px gives 885 px;
		// height -2 is WRAP_CONTENT.
		int width = (point.x * 82) / 100;
		param.width = width;
		param.height = height;
		alertDialog.getWindow().setAttributes(param);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);

		edit_contact_item.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				text_errortishi.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			// Every edit is saved as the draft for this uid at once, so the text survives
			// cancelling and is reloaded next time.
			@Override
			public void afterTextChanged(Editable ed) {
				AddFriendDraftBean drfBean = new AddFriendDraftBean();
				drfBean.setContent(ed.toString());
				drfBean.setUid(onLineBean.getUid());
				DBHelpAddFriendDraft.insertOrReplace(drfBean);
			}
		});

		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = edit_contact_item.getText().toString().trim();
				int length = str.length();

				// Empty input falls back to the default greeting. A leading space is added before
				// emoji filtering, and whitespace-only output shows an error.
				str = " " + (("".equals(str) || null == str) ? defaultAddFriendContent : str);
				String content = EmojUtils.filterEmoji(str);
				if (TextUtils.isEmpty(content.trim())) {
					text_errortishi.setText(R.string.emoj_name);
					return;
				}
				if (length > 19) {
					text_errortishi.setText("内容不能超过18个字");
				} else {
					// Angle brackets and all spaces are then stripped; if nothing remains the
					// default greeting is sent instead.
					String contact = content.replace("<", "");
					contact = contact.replace(">", "");
					contact = contact.replace(" ", "");
					String finalContent = TextUtils.isEmpty(contact.trim()) ? defaultAddFriendContent : contact;
					Utils.hideSoftInputFromWindow(edit_contact_item);
					alertDialog.dismiss();
					toFriend(finalContent);
				}
			}
		});
		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftInputFromWindow(edit_contact_item);
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Opens a screen-sized menu popup below the icon and ignores the call while one is showing.
	 * Tapping the dimmed backdrop (ll) closes it. On Android 7.0 and later the height becomes the
	 * space below the anchor, e.g. a 2340 px screen with the anchor bottom at 200 gives 2140 px.
	 */
	@SuppressLint("NewApi")
	public void showMoreSelectWindow(View v) {
		try{
			if(morePopupWindow != null && morePopupWindow.isShowing()){
				return;
			}
			View view = LayoutInflater.from(this).inflate(R.layout.more_select_otherphoto, null);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_more_select);
			TextView anquan = (TextView) view.findViewById(R.id.tv_anquan);
			TextView share = (TextView) view.findViewById(R.id.tv_share);
			TextView jubao = (TextView) view.findViewById(R.id.tv_jubao);
			View xian = view.findViewById(R.id.tv_xian);
			View xian_two = view.findViewById(R.id.tv_xian_two);
			xian.getBackground().setAlpha(100);
			xian_two.getBackground().setAlpha(100);
			ll.getBackground().setAlpha(80);
			anquan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					morePopupWindow.dismiss();
					goUserAgreeMent(OtherPersonPhoto.this,5,false,"");
				}
			});
			jubao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					morePopupWindow.dismiss();
					sendRequest(2);
				}
			});
			share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					morePopupWindow.dismiss();
					// A cached share text opens the dialog at once. Otherwise it is fetched, the
					// spinner stays up until the SHAREINFO_ACTION reply opens the dialog, and a
					// failure only hides the spinner.
					if (TextUtils.isEmpty(shareInfo)) {
						RequestMethod.getInstance().getShareContent(uid,OtherPersonPhoto.this);
						Pb.setVisibility(View.VISIBLE);
					} else {
						InstanceUtils.getInstanceUtils().showShareDialog(
								OtherPersonPhoto.this,
								getString(R.string.tuijian_friend), shareInfo, 0);
					}
				}
			});
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					morePopupWindow.dismiss();
				}
			});
			morePopupWindow = new PopupWindow(view,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			morePopupWindow.setOutsideTouchable(true);
			morePopupWindow.setFocusable(true);
			// A background drawable is set so outside touches and the back key can dismiss the
			// popup on older Android versions.
			morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			morePopupWindow.setAnimationStyle(0);
			morePopupWindow.setWidth(DisplayUtil.getScreenMetrics(this).x );
			morePopupWindow.setHeight(DisplayUtil.getScreenMetrics(this).y);
			// 设置popupWindow监听
			morePopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
						}
					});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Rect rect = new Rect();
				v.getGlobalVisibleRect(rect);
				int h = v.getResources().getDisplayMetrics().heightPixels - rect.bottom;
				morePopupWindow.setHeight(h);
			}
			morePopupWindow.showAsDropDown(v);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void backgroundAlpha(float bgAlpha) {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = bgAlpha;
		window.setAttributes(lp);
	}
	
	
	/**
	 * codetype 6 ends the friendship locally (isvisible 1, ischat 0, button redrawn) and 7 marks
	 * the profile blocked (isvisible 2). deleteFriendBean runs with true for every codetype.
	 */
	public void updatePingbiZhuXiaoView(int codetype){
		if(codetype == 6){
			MyToast.makeText(getApplicationContext(), getString(R.string.remove_friend_relation)).show();
			onLineBean.setIsvisible(1);
			onLineBean.setIschat(0);
			initSiliaoButton();
		}
		if(codetype == 7){
			MyToast.makeText(getApplicationContext(), getString(R.string.mobile_pingbi)).show();
			onLineBean.setIsvisible(2);
		}
		FriendsControl.deleteFriendBean(onLineBean,true);
	}
		
	
	/**
	 * Applies an add-friend reply to a bean, and only replies with type "1" count. ischat 0 in the
	 * reply means newly added, so atime and kind are copied, ischat becomes 1, and MessageFragment
	 * is told. Otherwise one of two refresh flags is raised depending on type 1 or not.
	 */
	public static void haveFinishPage(JSONObject json,int type,OnLineBean onLineBean){
		if(json.getString("type").equals("1")){
			int ischat = json.getIntValue("ischat");
			if(ischat == 0){
				long atime = json.getLongValue("atime");
				int kind = json.getIntValue("kind");
				onLineBean.setAtime(atime);
				onLineBean.setKind(kind);
				onLineBean.setIschat(1);
				MessageFragment.addFriendSuccess(onLineBean);
			}else{
				if(type == 1){
					MyApplication.getMyApplication().setChatFriendRefreshOne(1);
				}else{
					MyApplication.getMyApplication().setChatFriendRefreshTwo(1);
				}
				
			}
			
		}
	}

	/**
	 * For a hidden profile, plays inviable_to_visible, then hides the image and reloads it with
	 * hiddenSuccessTest set so the loaded bitmap fades in.
	 */
	public void addFriendSuccess(long uid){
		try{
			if(onLineBean != null && onLineBean.getUid() == uid){
				onLineBean.setIschat(1);
				initSiliaoButton();
				if (onLineBean.getHidden() == 1) {
					Animation hiddentovisibleAnimation = AnimationUtils.loadAnimation(this, R.anim.inviable_to_visible);
					hiddentovisibleAnimation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							hiddenSuccessTest = true;
							imageView.setVisibility(View.INVISIBLE);
							toRefreshImageView();
						}
					});
					imageView.startAnimation(hiddentovisibleAnimation);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * With no bean left, only a success reply is applied, through haveFinishPage with the bean
	 * that travelled with the request. Otherwise isAdding is cleared first, and replies for
	 * another uid (map sid) are dropped. Every code other than 0 and 6 closes the loading window.
	 * Code 6 marks isvisible 1 and shows success, 7 marks the profile blocked, and 0 is finished
	 * by DynamicControl.addFriendSuccess.
	 */
	private void handlerAddResult(JSONObject jsonObject,BaseBean baseBean,Map<String, String> map,OnLineBean onLineBean2){
		try{
			if(onLineBean == null){
				if(baseBean.getErrcode() == 0){
					haveFinishPage(jsonObject,0,onLineBean2);
				}
			}else{
				isAdding = false;
				long uid = Long.parseLong(map.get("sid"));
				MyLog.d("xiangxiang", "加好友返回结果 uid = " + uid);
				if(onLineBean.getUid() != uid){
					return;
				}
				if(baseBean.getErrcode() != 0 && baseBean.getErrcode() != 6){
					openVideoControl.dismiss();
				}
				if (baseBean.getErrcode() == 6) {
					onLineBean.setIsvisible(1);
					openVideoControl.showWindowSuccess(2);
				}else if(baseBean.getErrcode() == 7){
					MyToast.makeText(getApplicationContext(), getString(R.string.mobile_pingbi)).show();
					onLineBean.setIsvisible(2);
				}else if(baseBean.getErrcode() == 0){
					DynamicControl.addFriendSuccess(this,openVideoControl,
							jsonObject, onLineBean);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
			openVideoControl.dismiss();
		}
	}

	/**
	 * Like state shared by setZanView, dianZan and the PRAISE_ACTION reply: the saved like record,
	 * the count shown, and whether the viewer has liked today.
	 */
	IZanBean iZanBean = null;
	int praise = 0;
	boolean haveZan = false;
	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it alive. Message
	 * what 3 dismisses the PopupWindow passed in obj if it is still showing.
	 */
	static class MyHandler extends Handler {
		
		WeakReference<OtherPersonPhoto> mActivity;

		MyHandler(OtherPersonPhoto activity) {
			mActivity = new WeakReference<OtherPersonPhoto>(activity);
		} 

		@Override
		public void handleMessage(Message msg) {
			try{
				OtherPersonPhoto theActivity = mActivity.get();
				if (theActivity == null) {
					return;
				}
				if (msg.what == 3) {
					try {
						PopupWindow popup = (PopupWindow) msg.obj;
						if (popup != null && popup.isShowing()) {
							popup.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					MyLog.i("xiangxiang", "handleMessage popupWindow.dismiss");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the delayed keyboard hide from onResume; onDestroy clears its queue and nulls it.
	 */
	public MyHandler handler = new MyHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// The bean is nulled first so add-friend replies that arrive later take the null-bean
			// path.
			if(onLineBean != null){
				onLineBean = null;
			}
			if(homeAdView !=null){
				homeAdView.stopADRotate();
			}
			handler.removeCallbacksAndMessages(null);
			handler = null;
			openVideoControl.destory();
			fr_banner.removeAllViews();
			// Pending profile requests are cancelled so no reply reaches the destroyed screen.
			NetRequestQueueUtils.getInstance().requestQueueCancelAll(Uris.ACTION_LOOKPHOTO);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	LinearLayout llPb;
	PopupWindow morePopupWindow;
	/**
	 * Share text from the profile or share reply; empty makes the menu fetch it on demand.
	 */
	String shareInfo = "";
	@Override
	public void callBackSuccess(String action, JSONObject jsonObject,
								Map<String, String> map, boolean cache,BaseBean baseBean,
								Object... objects) {
		super.callBackSuccess(action, jsonObject, map, cache,baseBean, objects);
		// Both spinners hide on every reply, whatever its action.
		Pb.setVisibility(View.GONE);
		llPb.setVisibility(View.GONE);
		if (action.contains(Uris.ACTION_LOOKPHOTO)) {
			try{
				if (baseBean.getErrcode() == 0) {
					JSONObject s = jsonObject.getJSONObject("userinfo");
					if(s != null){
						// When the reply has no userinfo, the previous bean is kept.
						onLineBean = JSON.parseObject(s.toString(), OnLineBean.class);
					}
					MyLog.d("xiangxiang", "ischat = " + onLineBean.getIschat());
					// A logged-in viewer with ischat -1 triggers a re-login followed by a refetch,
					// and this reply is not drawn. LoginMiddle leaves through exitLoginActivity.
					// Logged-out viewers are always shown as non-friends.
					if(User.getInstance().getAutologin()){
						if(onLineBean.getIschat() != -1){
							
						}else{
							NetRequestQueueUtils.getInstance().requestLogin(this, Uris.LOGIN_ACTION, Uris.LOGIN, new LoginCallBack() {

								@Override
								public void LoginSuccess(String action,
										BaseBean baseBean, JSONObject jsonObject) {
									Pb.setVisibility(View.VISIBLE);
									getDateToServer(uid);
								}

								@Override
								public void LoginMiddle(String action,
										JSONObject jsonObject, BaseBean baseBean) {
									exitLoginActivity();
								}

								@Override
								public void LoginFailed(String action,
										Exception e) {
									
								}
							});
							return;
						}
					}else{
						onLineBean.setIschat(0);
					}
					if(onLineBean != null){
						isNetData = true;
						updateView();
						checkFromStatus();
						setOtherView(jsonObject);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				Pb.setVisibility(View.GONE);
				MyToast.makeText(getApplicationContext(), R.string.timeout).show();
			}
		} else if (action.contains(Uris.ACTION_ADDFRIEND)) {
			handlerAddResult(jsonObject,baseBean,map,(OnLineBean)objects[0]);
		} else if (action.equals(Uris.SHAREINFO_ACTION)) {
			if (baseBean.getErrcode() == 0) {
				shareInfo = jsonObject.getString("share");
				InstanceUtils.getInstanceUtils().showShareDialog(OtherPersonPhoto.this,
						getString(R.string.tuijian_friend), shareInfo, 0);
			} else {
				MyToast.makeText(this, getResources().getString(R.string.timeout)).show();
			}
		} else if (action.equals(Uris.PRAISE_ACTION)) {
			WriteLogToFile.getInstance().writeFile("---  \n  dianzan request ", "dianzanshibai.txt");
			// errcode 0 and 3 are both applied, and only for the uid on screen. A praise of 0 in
			// the reply keeps the current count. A reply count below the shown one is not drawn.
			if (baseBean.getErrcode() == 0 || baseBean.getErrcode() == 3) {
				int pr = jsonObject.getIntValue("praise");
				if (map.get("sid").equals(uid)) {
					if (pr != 0) {
						if (pr >= praise) {
							WriteLogToFile.getInstance().writeFile("---  \n  dianzan request success ", "dianzanshibai.txt");
							praise = pr;
							tvZanNum.setTextColor(getResources().getColor((R.color.zan_select_num_color)));
							showZanNum(pr);
						}
					}
					// The like is always saved with the current time, even when the count is 0;
					// setZanView reads that time through isToday on the next open.
					if (iZanBean == null) {
						iZanBean = new IZanBean();
						iZanBean.setUid(Long.parseLong(uid));
					}
					if (pr != 0) {
						iZanBean.setPraise(pr);
					}
					iZanBean.setZantime(Utils.getCurrentDatemills());
					DBHelpIZanBean.insertOrReplace(iZanBean);
				}
			}
		}
	}

	@Override
	public void callBackFailed(String action, Exception e,
							   Map<String, String> map, boolean cache, Object... objects) {
		super.callBackFailed(action, e, map, cache, objects);
		// A failed profile fetch still calls updateView: with no bean it shows the retry panel,
		// and a cached bean is simply redrawn.
		if (action.contains(Uris.ACTION_LOOKPHOTO)) {
			Pb.setVisibility(View.GONE);
			llPb.setVisibility(View.GONE);
			updateView();
		}else if (action.contains(Uris.ACTION_ADDFRIEND)) {
			// A failed add clears the in-flight guard so the user can retry, and closes the
			// loading window.
			isAdding = false;
			MyToast.makeText(this, getResources().getString(R.string.timeout)).show();
			openVideoControl.dismiss();
		}else if (action.equals(Uris.SHAREINFO_ACTION)) {
			Pb.setVisibility(View.GONE);
		}
	}

	@Override
	public void callBackMiddle(String action, JSONObject jsonObject, int type,
			Map<String, String> map, boolean cache, Object... objects) {
		super.callBackMiddle(action, jsonObject, type, map, cache, objects);
		Pb.setVisibility(View.GONE);
		// Intermediate replies are handled like failures: the profile branch redraws and the add
		// branch clears the guard and closes the window.
		if (action.contains(Uris.ACTION_LOOKPHOTO)) {
			llPb.setVisibility(View.GONE);
			updateView();
		}else if (action.contains(Uris.ACTION_ADDFRIEND)) {
			isAdding = false;
			openVideoControl.dismiss();
		}
	}

	/**
	 * A move counts once either axis passes 12 px. For non-manager profiles a leftward drag of at
	 * least 10 px opens dynamics once per gesture. Example: down at x 300 and move to x 285 gives
	 * 15 px, so dynamics opens and isMoved becomes 2. A move of 20 px straight down only sets
	 * isMoved 1, so the release opens nothing.
	 */
	@SuppressLint("ClickableViewAccessibility") OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			MyLog.d("xiangxiang", "onTouch  " + event.getAction());
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MyLog.d("xiangxiang", "按下去");
					mLastMotionX = x;
					mLastMotionY = y;
					isMoved = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					MyLog.d("xiangxiang", "ACTION_MOVE x = " + (mLastMotionX - x) + " Y = " + (mLastMotionY - y));
					if (Math.abs(mLastMotionX - x) >= 12  || Math.abs(mLastMotionY - y) >= 12) {
						if (onLineBean != null && onLineBean.getUgroup() != 1) {
							if (mLastMotionX - x >= 10) {
								if (isMoved != 2) {
									isMoved = 2;
									sendRequest(5);
								}
							} else if (isMoved != 2) {
								isMoved = 1;
							}
						} else {
							isMoved = 1;
						}
					}

					break;
				case MotionEvent.ACTION_UP:
					MyLog.d("xiangxiang", "松开 isMoved = " + isMoved);
					if (isMoved == 0) {
						// A release with no move opens the viewer only when the touched view is
						// the photo, not the root view.
						if(v.getId() == R.id.image){
							try {
								String thumImageUrl = "";
								if (isNetData) {
									// The URL is built exactly as in toRefreshImageView, so the
									// viewer receives the same sized image the screen loaded.
									int w = DisplayUtil.getScreenMetrics(OtherPersonPhoto.this).x;
									thumImageUrl = ImageTools.getSizePath(onLineBean.getFace(), w, w);
								} else {
									if (fromwhere == 4) {
										thumImageUrl = ImageTools.getSizePath(onLineBean.getFace(), IndexFragment.getImgw(OtherPersonPhoto.this), IndexFragment.getImgw(OtherPersonPhoto.this));
									} else {
										thumImageUrl = ImageTools.getSizePath(onLineBean.getFace());
									}
								}
								PicViewActivity.start(OtherPersonPhoto.this, imageView,thumImageUrl,"",0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				default:
					return false;
			}
			return true;
		}
	};
	

	/**
	 * Attached only after a bitmap is shown, so taps open the viewer only when a real photo is on
	 * screen.
	 */
	private void onClickTouch(){
		MyLog.d("xiangxiang", "onClickTouch");
		imageView.setOnTouchListener(onTouchListener);
	}
	
	/**
	 * Back finishes the activity and the event still goes on to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Returns without loading when issincere and isvisible are both 0. Server data requests a
	 * square at screen width. Cached data from source 4 uses IndexFragment's image width, and any
	 * other source uses the default size.
	 */
	public void toRefreshImageView(){
		try {
			if (onLineBean.getIssincere() == 0 && onLineBean.getIsvisible() == 0) {
				return;
			}
			String thumImageUrl = "";
			if (!isNetData) {

				if (fromwhere == 4) {
					thumImageUrl = ImageTools.getSizePath(onLineBean.getFace(), IndexFragment.getImgw(this), IndexFragment.getImgw(this));
				} else {
					thumImageUrl = ImageTools.getSizePath(onLineBean.getFace());
				}
			} else {
				int w = DisplayUtil.getScreenMetrics(this).x;
				thumImageUrl = ImageTools.getSizePath(onLineBean.getFace(),w,w);
			}
			ImageTools.displayImagePreload(this, thumImageUrl, new ImageTools.ImageLoaderListener() {

				@Override
				public void onLoadStart(String imageUri, View view) {
					try{
						// While loading, taps on the photo are disabled, unless a full bitmap is
						// already shown.
						if (imageView != null && !maxLoadFinish) {
							imageView.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									return false;
								}
							});
							imageView.setFocusable(false);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean b) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								MyLog.d("xiangxiang", "max onLoadingComplete uid = " + uid);
								if (onLineBean == null || imageView == null) {
									return;
								}
								// The load can finish after the activity is gone, so the bitmap is
								// then dropped.
								if (isDestroyed()) {
									return;
								}
								imageView.setImageBitmap(resource);
								maxLoadFinish = true;
								// The fade-in only happens after the reveal animation in
								// addFriendSuccess, and the flag is cleared so later loads do not
								// repeat it.
								if (hiddenSuccessTest) {
									imageView.setVisibility(View.VISIBLE);
									Animation hiddentovisibleAnimation = AnimationUtils
											.loadAnimation(OtherPersonPhoto.this, R.anim.visible_to);
									imageView.startAnimation(hiddentovisibleAnimation);
									hiddenSuccessTest = false;
								}

								imageView.setVisibility(View.VISIBLE);
								onClickTouch();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}

				@Override
				public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean b) {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The error image appears only if no full bitmap has been shown,
								// so a failed reload keeps the earlier photo.
								if (imageView != null & !maxLoadFinish) {
									imageView.setFocusable(false);
									imageView.setImageResource(R.drawable.err_fail_pic);
								}
							}
						});
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}


			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateShiPinBtn(int km){
	}

	/**
	 * Shows a notice built from the remove_friend_relation layout; it closes on btn_know, an
	 * outside touch or back.
	 */
	public void removetoFriendRelationDialog(long uid){
		final LayoutDialog dialog = new LayoutDialog(this,
				R.style.Normal_Dialog_CannotCanceled_OnTouchOutside,
				R.layout.remove_friend_relation);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.xb_round_bg);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Button btn_know = (Button) dialog.findViewById(R.id.btn_know);
		btn_know.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
}
