/*
 * Drives the "my" tab of the main screen: it shows either a logged-in card with profile, badges
 * and settings entries or a logged-out card whose entries mostly lead to login. onCreateView
 * inflates the layout and init binds the views, then updateView picks which layout to show from
 * User.getInstance(). Later refreshes come through clickTab, called from onResume and
 * loginComplete, which redraws the header, face image and entry visibility. Network replies for
 * the praise count arrive through the NetDateCallBack methods, which first forward to MainActivity
 * and then update the count and cache the share data that the share entry reads.
 */
package com.dallano.findyou.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.LiveRoomActivity;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.MyFragmentMain;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.ui.RedpacketActivitysActivity;
import com.dallano.findyou.ui.StartPayActivity;
import com.dallano.findyou.ui.UserAgreeMent;
import com.dallano.findyou.ui.VeritySettingActivity;
import com.dallano.findyou.ui.VideoSettingActivity;
import com.dallano.findyou.ui.ZanListActivity;
import com.dallano.findyou.ui.wallet.SignInActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.PullScrollView;
import com.dallano.findyou.widget.dialog.NormalDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Listens for clicks on every entry, for touches on the two profile cards, and for replies to the
 * praise request it starts.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,NetDateCallBack{

	
	/**
	 * Root of the inflated layout; findViewById looks up child views through it, so it must be set
	 * before init runs.
	 */
	View view;

	/**
	 * Guard for clickTab: once true, further clickTab calls return at once until onResume or
	 * onPause sets it back to false.
	 */
	public boolean isResume;
	
	/**
	 * Set true when the view is created and false in destory.
	 */
	public boolean isShow;
	/**
	 * Touch-down position and the moved flag, shared across the events of one gesture on a profile
	 * card in onTouch.
	 */
	private int mLastMotionX, mLastMotionY;
	private boolean isMoved;
	/**
	 * Index of this tab, compared with the application's current tab in onResume and onPause.
	 */
	public static final int TAB = 4;
	/**点击pao的tab*/
	ImageView photo_pao;
	RelativeLayout redpacket_activity_id;
	RelativeLayout rl_qiandao;
	RelativeLayout my_card_view;
	PullScrollView loginScrollerView;
	
	
	MainActivity mainActivity;
	
	/**普通用户Layout*/
	LinearLayout unloginMyView;

	 
	/**是否显示已登录layout*/
	boolean showLoginView;
	
	
	/**是否显示未登录layout*/
	boolean showUnLoginView;
	
	View translucent_view;

	
	FrameLayout frmHeadImg;
	ImageView mHeadImg;
	View share_middle_line;
	
	/**我的支付入口*/
	RelativeLayout my_pay_relative;
	View my_pay_relative_middle_line;
	
	
	View xx_agora_relative;
	ImageView imageFace;
	TextView tv_cid;
	LinearLayout llZanAllNum;
	TextView tvZanAllNum;
	/**分享有礼、分享有钱标题*/
	LinearLayout llShare;
	
	/**选择开通vip的界面**/
	TextView toOrnotVip;
	TextView hiddenOrNot;
	TextView verityStatus;
	TextView tvVip;
	
	/**
	 * Holds only a weak reference to the fragment; in this class it is used just to post and
	 * remove the delayed scroll runnable.
	 */
	public final MyHandler handler=new MyHandler(this);
	/**
	 * Scrolls the logged-in scroll view back to the top; posted from onPause and removed again in
	 * onPause and destory.
	 */
	Runnable runnable=new Runnable() {	
		@Override
		public void run() {
			loginScrollerView.scrollTo(0, 0);
		}
	};

	static class MyHandler extends Handler{
		
		WeakReference<MyFragment> mActivity ;

		MyHandler(MyFragment  fragment){
			mActivity = new WeakReference<>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			

		}
		
		
	}
	
	
	
	
	
	/**
	 * Sets isShow only after init has bound all views and chosen the visible layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("MyFragment onCreateView");
		view = inflater.inflate(com.dallano.findyou.R.layout.fragment_my, container, false);
		init(view);
		
		isShow = true;

		return view;
	}
	
	private void init(View mView) {
		// The cast requires the host to be a MainActivity, otherwise it throws ClassCastException;
		// the stored reference is used for navigation, tab state and forwarding network replies.
		mainActivity = (MainActivity) getActivity();
		unloginMyView = (LinearLayout) mView.findViewById(com.dallano.findyou.R.id.unlogin_my_view);
		translucent_view = mView.findViewById(com.dallano.findyou.R.id.translucent_view);
		
		frmHeadImg = (FrameLayout) mView.findViewById(com.dallano.findyou.R.id.fr_background_img);
		
		this.loginScrollerView=(PullScrollView) mView.findViewById(R.id.scroller_view);
		
		
		mHeadImg=(ImageView)mView.findViewById(R.id.background_img);
		// Hands the header image to the PullScrollView so the header can react to pulling.
		loginScrollerView.setHeader(mHeadImg);
		
		findViewById();
		
		// Layout choice runs only after findViewById, because updateView touches
		// xx_agora_relative, which is bound there.
		updateView();
		//获取点赞数据
		if(User.getInstance().getAutologin()&&User.getInstance().getIssincere().equals("1"))
		{
			RequestMethod.getInstance().getPraiseNum(this);
		}
	}

	/**
	 * Switches between the two layouts from the login flag; the live entry is shown only when the
	 * user's anchor value is 1.
	 */
	private void updateView() {
		if(User.getInstance().getAutologin()) {
			unloginMyView.setVisibility(View.GONE);
			loginScrollerView.setVisibility(View.VISIBLE);
			frmHeadImg.setVisibility(View.VISIBLE);
			
			if(User.getInstance().getIsanchor()==1)
			{
				xx_agora_relative.setVisibility(View.VISIBLE);
			}
			else
				xx_agora_relative.setVisibility(View.GONE);
			
		} else {
			unloginMyView.setVisibility(View.VISIBLE);
			loginScrollerView.setVisibility(View.GONE);
			frmHeadImg.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Binds every entry of both layouts to this fragment's click listener; ids of the logged-out
	 * layout start with "un_" and are handled as their own cases in onClick.
	 */
	private void findViewById(){
		
		
		((RelativeLayout) view.findViewById(com.dallano.findyou.R.id.myziliao_relative)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(com.dallano.findyou.R.id.notification_listview)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(com.dallano.findyou.R.id.xx_wallet_relative)).setOnClickListener(this);
		rl_qiandao = (RelativeLayout) view.findViewById(R.id.rl_qiandao);
		rl_qiandao.setOnClickListener(this);
		
		((RelativeLayout) view.findViewById(R.id.rl_shipin_setting)).setOnClickListener(this);
		redpacket_activity_id =(RelativeLayout)view.findViewById(R.id.redpacket_activity_id);
		redpacket_activity_id.setOnClickListener(this);
		share_middle_line = view.findViewById(R.id.share_middle_line);

		((RelativeLayout) view.findViewById(R.id.fenxiang_id)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.setting_password)).setOnClickListener(this);
		((RelativeLayout) view.findViewById(R.id.setting_about)).setOnClickListener(this);
		
		view.findViewById(R.id.rl_tousu).setOnClickListener(this);
		
		toOrnotVip = (TextView) view.findViewById(R.id.vip_goorno);
		hiddenOrNot = (TextView) view.findViewById(R.id.hiddenornot);
		verityStatus = (TextView) view.findViewById(R.id.verity_status);
		
		((RelativeLayout) view.findViewById(R.id.re_invisible)).setOnClickListener(this);
		
		((RelativeLayout) view.findViewById(R.id.rl_verity_setting)).setOnClickListener(this);
		
		tvVip = (TextView) view.findViewById(R.id.tv_vip);
		my_pay_relative_middle_line = view.findViewById(R.id.setting_pay_middle_line);
		my_pay_relative = (RelativeLayout) view.findViewById(R.id.setting_pay);
		my_pay_relative.setOnClickListener(this);
		
		xx_agora_relative=view.findViewById(R.id.xx_agora_relative);
		xx_agora_relative.setOnClickListener(this);
		// Sets the live entry's first visibility from the anchor value, with the same rule as
		// updateView.
		if(User.getInstance().getIsanchor()==1)
		{
			xx_agora_relative.setVisibility(View.VISIBLE);
		}
		else
			xx_agora_relative.setVisibility(View.GONE);
		
		photo_pao = (ImageView) view.findViewById(R.id.photo_pao);
		
		// The badge starts hidden; showMyPao shows it when the application's pending count is
		// above zero.
		photo_pao.setVisibility(View.GONE);
		my_card_view = (RelativeLayout) view.findViewById(R.id.my_card_view);
		my_card_view.setOnTouchListener(this);
		
		imageFace = (ImageView) view.findViewById(R.id.face_my);
		
		tv_cid = (TextView) view.findViewById(R.id.tv_cid);
		
		
		
		tvZanAllNum = (TextView) view.findViewById(R.id.tv_zan_all_num);
		llZanAllNum = (LinearLayout) view.findViewById(R.id.ll_zan_all_num);
		llZanAllNum.setOnClickListener(this);
		llShare = (LinearLayout) view.findViewById(R.id.ll_share);
		llShare.setOnClickListener(this);
		view.findViewById(R.id.rl_tuijian).setOnClickListener(this);
		view.findViewById(R.id.rl_tuijian_unlogin).setOnClickListener(this);
		
		
		
		LinearLayout unLoginCard = (LinearLayout) view.findViewById(R.id.unlogin_my_card_view);
		
		RelativeLayout re_invisible = (RelativeLayout) view.findViewById(R.id.un_re_invisible);
		View incomm_tip=view.findViewById(R.id.un_re_qiandao);
		RelativeLayout setting_password = (RelativeLayout) view.findViewById(R.id.un_setting_password);
		ImageView login_btn=(ImageView) view.findViewById(R.id.un_login_btn);
		
		
		
		unLoginCard.setOnTouchListener(this);
		re_invisible.setOnClickListener(this);
		incomm_tip.setOnClickListener(this);
		
		setting_password.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		
		// The logged-out sign-in entry appears only when the user's phonebill value is 1.
		if(User.getInstance().getPhonebill() == 1) {
			incomm_tip.setVisibility(View.VISIBLE);
		} else {
			incomm_tip.setVisibility(View.GONE);
		}
		// Failures while resizing the background image, for example a missing view, are caught
		// here so the rest of init still runs.
		try {
			ImageView bgbg = (ImageView) unloginMyView.findViewById(R.id.imageView3);
			ViewGroup.LayoutParams parmsParams = bgbg.getLayoutParams();
			// Height is about 0.583 times the x value from DisplayUtil.getScreenMetrics, cast to
			// int; for x = 1200 that gives about 700 px.
			parmsParams.height = (int) (DisplayUtil.getScreenMetrics(mainActivity).x * 0.5833333F);
			parmsParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			bgbg.setLayoutParams(parmsParams);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// An empty listener makes the root view clickable, so taps on empty areas are handled by
		// the root.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}


	/**
	 * Dispatches by view id; several profile sub-pages open through changePage with a type string,
	 * and the others start their own activities.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.redpacket_activity_id:
				RedpacketActivitysActivity.startRedpacketActivitysActivity(getActivity());
				break;
		case R.id.rl_qiandao:
			SignInActivity.start(getActivity());
			break;
		case R.id.rl_shipin_setting:
			VideoSettingActivity.startVideoSettingActivity(getActivity());
			break;
		case R.id.myziliao_relative:
			changePage(mainActivity,"1");
			break;
		case R.id.rl_verity_setting:
			VeritySettingActivity.startVeritySettingActivity(getActivity());
			break;
		case R.id.face_my:
			// 我的相册管理
			mainActivity.goMyPhotoManagerOrAuthorActivity();
			break;
		case R.id.notification_listview:
			changePage(mainActivity,"3");
			break;
		case R.id.fenxiang_id:
			changePage(mainActivity,"4");
			break;
		case R.id.ll_share:
			//获取分享文件
			String praise=PreferencesUtils.getValueByKey(mainActivity,"sharePraise","");
			// With no cached data, a praise request is sent even when the network check fails; its
			// reply fills the cache, so only a later tap opens the share page.
			if(TextUtils.isEmpty(praise))
			{
				if(!Utils.isNetworkAvailable(getContext()))
					MyToast.makeText(getContext(), R.string.netstate_notavaible, Toast.LENGTH_SHORT).show();
				RequestMethod.getInstance().getPraiseNum(this);

			}
			else
			{
				// Copies the cached fields into the key names the share page reads, adds the
				// user's face as the share image, and opens UserAgreeMent with that JSON.
				JSONObject share=JSON.parseObject(praise);
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("loader_url", share.getString("myPraiseUrl"));
				jsonObject.put("sharetitle", share.getString("title"));
				jsonObject.put("sharecontent", share.getString("sharestr"));
				jsonObject.put("shareimg", User.getInstance().getFace());
				jsonObject.put("shareurl", share.getString("shareurl"));
				UserAgreeMent.goUserAgreeMent(mainActivity, 11, true, jsonObject.toString());
			}
			break;
		case R.id.re_invisible:
			changePage(mainActivity,"9");
			break;
		case R.id.setting_password:
			changePage(mainActivity,"5");
			break;
		case R.id.setting_about:
			changePage(mainActivity,"6");
			break;
		case R.id.un_login_btn:
		case R.id.un_re_invisible:
		case R.id.un_setting_password:
			
			mainActivity.goLoginActivity();
			break;
		case R.id.un_re_qiandao:
			SignInActivity.start(getContext());
			break;

		case R.id.ll_zan_all_num:
			ZanListActivity.start(getActivity());
			break;
		case R.id.rl_tousu:
			// startActivity throws when no installed app handles the chat URI; the catch then
			// shows a toast instead of crashing.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000001&version=1")));
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.makeText(mainActivity.getApplicationContext(),"无法跳转到QQ客服中心，请检查QQ是否安装").show();
			}
			break;
		case R.id.rl_tuijian:
			changePage(mainActivity,"10");
			break;
		case R.id.rl_tuijian_unlogin:
			changePage(mainActivity,"10");
			break;
		case R.id.setting_pay:
			// Utils.isFastDoubleClick filters rapid repeated taps so the pay screen is not started
			// twice.
			if(Utils.isFastDoubleClick())
				return;
			Intent intent=new Intent(getActivity(),StartPayActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.xx_agora_relative:
			openLive();
			break;
		case R.id.xx_wallet_relative:
			BaseActivity.goWalletActivity(getActivity());
			break;
		default:
			break;
		}
	}
	NormalDialog dialogs;
	/**
	 * Asks for confirmation before going live: confirm dismisses the dialog and starts
	 * LiveRoomActivity, cancel only dismisses it; the dialog is kept in a field so both listeners
	 * can reach it.
	 */
	public void openLive(){
		try{
	    	dialogs = new NormalDialog(getActivity(),
	    			R.style.Normal_Dialog);
	    	// The dialog is shown first, and its text and button setters are called after.
	    	dialogs.show();
	    	dialogs.setContent("是否开播");
	    	dialogs.setContentSize(20);
	    	dialogs.setSaveText("开播");
	    	
	    	dialogs.setSaveOnClickListener(new View.OnClickListener(){
	            public void onClick(View v) {
	            	dialogs.dismiss();
	        		LiveRoomActivity.start(mainActivity);


	            }
	        });

	    	dialogs.setCancleOnClickListener(new View.OnClickListener(){
		            public void onClick(View v) {
		            	dialogs.dismiss();
		            }
		        });
			}catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Tells a tap from a drag on either profile card; only a tap acts, and touches on other views
	 * return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(v.getId() == R.id.my_card_view
				||v.getId() == R.id.unlogin_my_card_view
				) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				MyLog.d("xiangxiang", "按下去");
				mLastMotionX = x;
				mLastMotionY = y;
				isMoved = false;
				// Returning true for the down event is what makes Android deliver the following
				// move and up events to this listener.
				return true;
			case MotionEvent.ACTION_MOVE:
				if(!isMoved) {
					int offsetX = Math.abs(mLastMotionX - x);
					int offsetY = Math.abs(mLastMotionY - y);
					MyLog.d("xiangxiang", "offsetX = " + offsetX + " offsetY = " + offsetY);
					// A move of more than 24 px on either axis marks the gesture as a drag; for
					// example, down at (100, 200) and move to (110, 230) gives offsets 10 and 30,
					// so isMoved becomes true.
					if((offsetX > 24) 
							|| (offsetY > 24)) {
						isMoved = true;
						MyLog.d("xiangxiang", "移动模式");
					} else {
						MyLog.d("xiangxiang", "点击模式");
					}
					return true;
				}
				
				// Once a drag is detected, later move events fall through and return false.
				break;
			case MotionEvent.ACTION_UP:
				MyLog.d("xiangxiang", "松开 isMoved = " + isMoved);
				// On a tap, a logged-in user whose sincere value is not "1" goes to the photo
				// manager or author page, a logged-in user with "1" gets no action, and a
				// logged-out user goes to login.
				if(!isMoved) {
					if(User.getInstance().getAutologin()) {
						if(!"1".equals(User.getInstance().getIssincere())){
							mainActivity.goMyPhotoManagerOrAuthorActivity();
						}
					}
					else {
						mainActivity.goLoginActivity();
					}
				}
				return true;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * Refreshes the tab after login through the same path as a tab click, without the clicked-tab
	 * extras.
	 */
	public void loginComplete() {
		MyLog.d("xiangxiang", "MyFragment loginComplete");
		clickTab(false);
	}
	
	
	/**
	 * 点击tab调用的方法
	 */
	public void clickTab(boolean isclickmy) {
		// Exceptions during the refresh are caught and printed, so a failure leaves the tab partly
		// updated instead of crashing.
		try {
			MyLog.d("xiangxiang", "isResume = " + isResume + " isclickmy = " + isclickmy + " mainActivity = " + mainActivity);
			// Returns when a refresh already ran since the last reset, or before init has set
			// mainActivity.
			if((isResume == true) || (mainActivity == null) ) {
				return;
			}
			isResume = true;
			System.out.println("clickTab MyFragment");
			updateView();
			if(User.getInstance().getAutologin()) {
				// Only a real tab click hides the main activity's tab badge and, for users with
				// sincere value "1", refreshes the praise count.
				if(isclickmy && mainActivity.getMy_tab_pao() != null) {
					mainActivity.getMy_tab_pao().setVisibility(View.GONE);
				}
				showMyPao();
				showMyCard();
				loginScrollerView.scrollTo(0, 0);
				//获取点赞数据
				if(isclickmy && User.getInstance().getIssincere().equals("1"))
				{
					RequestMethod.getInstance().getPraiseNum(this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Fills the logged-in card: the profile part depends on whether the sincere value is "1", then
	 * the red packet, sign-in, VIP, hidden and verify entries follow their User flags.
	 */
	private void showMyCard() {
		try {
			

			imageFace.setOnClickListener(this);
			my_card_view.setOnClickListener(this);
			
			MyLog.d("xiangxiang", "issincere = " + User.getInstance().getIssincere());
			
			//相册是否是真实
			if(User.getInstance().getIssincere().equals("1"))
			{
			// The saved UserBean supplies the number shown on the card; when none is stored the
			// method returns here, so the entry updates below it do not run.
			UserBean userBean = (UserBean) PreferencesUtils.getSerializationObject(MyApplication.getMyApplication().getApplicationContext(),
					UserBean.class);
			MyLog.d("xiangxiang", "showMyCard userBean = " + userBean);
			// Shows the pay entry for users with sincere value "1" whatever their VIP state.
			if(null==userBean)return;
				
				
				my_pay_relative.setVisibility(View.VISIBLE);
				my_pay_relative_middle_line.setVisibility(View.VISIBLE);
			
				tv_cid.setText("像像号 " +userBean.getCid());
			tv_cid.setCompoundDrawables(null, null, null, null);
			 String face80 = User.getInstance().getFace();
			
				translucent_view.getBackground().setAlpha(100);
				showHead(face80);
				llZanAllNum.setVisibility(View.VISIBLE);
				llShare.setVisibility(View.VISIBLE);
				String zan=OtherPersonPhoto.getZanContent(ZanListActivity.getZanNum());
				tvZanAllNum.setText(zan);
			}
			else
			{
				tv_cid.setText(mainActivity.getString(com.dallano.findyou.R.string.get_author_title));
				Drawable drawableRight = getResources().getDrawable(R.drawable.mm_submenu_white_select);
				drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
				tv_cid.setCompoundDrawables(null, null, drawableRight, null);
				imageFace.setTag(R.id.imagetag, "");
				imageFace.setImageResource(com.dallano.findyou.R.drawable.all_face_icon_my);
				translucent_view.getBackground().setAlpha(0);
				mHeadImg.setImageResource(R.drawable.my_card_login_bg);
				share_middle_line.setVisibility(View.GONE);
				llZanAllNum.setVisibility(View.GONE);
				llShare.setVisibility(View.GONE);
			}


			// The red packet block and the sign-in block both set share_middle_line, and the
			// sign-in block runs last; with red packets 1 and phonebill 0 the line ends up hidden.
			if(User.getInstance().getRedpackets() == 1){
				redpacket_activity_id.setVisibility(View.VISIBLE);
				share_middle_line.setVisibility(View.VISIBLE);

			}else{
				redpacket_activity_id.setVisibility(View.GONE);
				share_middle_line.setVisibility(View.GONE);
			}

			if(User.getInstance().getPhonebill() == 1){
				rl_qiandao.setVisibility(View.VISIBLE);
				share_middle_line.setVisibility(View.VISIBLE);
			}else{
				rl_qiandao.setVisibility(View.GONE);
				share_middle_line.setVisibility(View.GONE);
			}
			
			//设置vip
			if("1".equals(User.getInstance().getVip())){
				// A VIP user always sees the pay entry; for a non-VIP user it is hidden only when
				// the sincere value is not "1", so the earlier branch keeps it for the others.
				toOrnotVip.setText("已开通");
				my_pay_relative.setVisibility(View.VISIBLE);
				my_pay_relative_middle_line.setVisibility(View.VISIBLE);
			}else{
				toOrnotVip.setText("我要开通");
				if(!"1".equals(User.getInstance().getIssincere()))
				{
					my_pay_relative.setVisibility(View.GONE);
					my_pay_relative_middle_line.setVisibility(View.GONE);
				}
				
			}
			// A value of 1 from getHidden or getVerityStatus picks the "set" label; any other
			// value picks the "set it up" label.
			if(1 == User.getInstance().getHidden()){
				hiddenOrNot.setText("已设置");
			}else{
				hiddenOrNot.setText("我要设置");
			}
			if(1 == User.getInstance().getVerityStatus()){
				verityStatus.setText("已开启");
			}else{
				verityStatus.setText("我要开启");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Loads the face image into the card and uses a blurred copy of the same bitmap as the header
	 * background.
	 */
	private void showHead(String face80) {
		// Spaces are removed from the URL before ImageTools.getSizePath builds the final path.
		face80 = face80.replaceAll(" ", "");
        face80 = ImageTools.getSizePath(face80);
        
        MyLog.d("xiangxiang", "face80 = " + face80);
		ImageTools.displayImage(getActivity(), face80, imageFace,10, new ImageTools.ImageLoaderListener() {

			@Override
			public void onLoadStart(String imageUri, View view) {

			}

			@Override
			public void onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
					DataSource dataSource, boolean isFirstResource) {
				// The face bitmap is set before the null check; the blur runs only for a non-null
				// bitmap, and when the blur returns null the face view's tag is cleared instead.
				imageFace.setImageBitmap(resource);
				if(resource != null) {
					Bitmap blur = ImageTools.BoxBlurFilter(resource);
					if(blur != null) {
						mHeadImg.setImageBitmap(blur);
					} else {
						imageFace.setTag(R.id.imagetag, "");
					}
					
				}
			}

			@Override
			public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
					boolean isFirstResource) {

			}
		});

	}

	/**
	 * Shows the photo badge when the application's pending count is above zero, and reloads the
	 * face image or resets it to the default icon depending on the sincere value.
	 */
	public void showMyPao() {
		try {
			MyLog.d("xiangxiang", "getMyPhotoManagerPao = " + mainActivity.application.getMyPhotoManagerPao());
			if(mainActivity.application.getMyPhotoManagerPao() > 0 ) {
				photo_pao.setVisibility(View.VISIBLE);
			}
			else {
				photo_pao.setVisibility(View.GONE);
			}
			
			if("1".equals(User.getInstance().getIssincere())) {
				String face = User.getInstance().getFace();
				showHead(face);
				
			} else {
				imageFace.setTag(R.id.imagetag, "");
				imageFace.setImageResource(com.dallano.findyou.R.drawable.all_face_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("application.getMyPhotoManagerPao() = " + mainActivity.application.getMyPhotoManagerPao());
	}
	
	/**
	 * Refreshes only when this tab is current and the user is logged in; isResume is cleared first
	 * so clickTab's guard lets the refresh run.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if((mainActivity.application.getCurrentTab() == TAB) && User.getInstance().getAutologin()){
			isResume = false;
			clickTab(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.d("xiangxiang", "MyFragment onPause");
		isResume = false;
		if(mainActivity.application.getCurrentTab() == TAB) {
			// Removing first keeps at most one pending scroll; 600 ms later the scroll view
			// returns to the top.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 600l);
		}
	}
	
	
	/**
	 * Clears the view flags and drops any pending scroll so the runnable does not touch the scroll
	 * view after destruction.
	 */
	public void destory() {
		try {
			MyLog.d("xiangxiang", "MyFragment onDestroy");
			isShow = false;
			showLoginView = false;
			showUnLoginView = false;
			if(handler != null) {
				handler.removeCallbacks(runnable);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failures in the superclass call or in destory are caught and printed.
	 */
	@Override
	public void onDestroy() {
		try {
			super.onDestroy();

			destory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Opens MyFragmentMain with the given type string as the "type" extra;
	 * FLAG_ACTIVITY_SINGLE_TOP reuses that activity when it is already on top instead of starting
	 * another copy.
	 */
	public static void changePage(BaseActivity mainActivity,String type) {
		Intent intent  = new Intent(mainActivity, MyFragmentMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("type", type);
		mainActivity.startActivity(intent);
	}

	/* (non-Javadoc)
	 * @see com.dallano.findyou.model.NetDateCallBack#callBackSuccess(java.lang.String, com.alibaba.fastjson.JSONObject, java.util.Map, boolean, com.dallano.findyou.bean.BaseBean, java.lang.Object[])
	 */
	@Override
	public void callBackSuccess(String url, JSONObject object, Map<String, String> map, boolean isFromCache,
			BaseBean baseBean, Object... args) {
		// The main activity sees every reply first; this fragment then handles only successful
		// MY_ACTION replies.
		mainActivity.callBackSuccess(url, object, map, isFromCache, baseBean, args);
		// Only an errcode of 0 counts as success for the praise data.
		if(Uris.MY_ACTION.equals(url)&& baseBean.getErrcode()==0)
		{

			// The praise count is formatted for the label and also stored through
			// ZanListActivity.setZanNum, where showMyCard reads it back with getZanNum.
			int porise=object.getIntValue("praise");
			String zan=OtherPersonPhoto.getZanContent(porise);
			tvZanAllNum.setText(zan);
			ZanListActivity.setZanNum(porise);
			// The share JSON is cached only when non-empty, so an empty reply keeps any earlier
			// cached value for the share entry.
			String share=object.getString("share");
			if(!TextUtils.isEmpty(share))
				PreferencesUtils.addConfigInfo(mainActivity,"sharePraise",share);
			// The video string is cached under a key made of the user id followed by "marryvideo",
			// so each user's value is stored separately.
			String videostr=object.getString("marryvideo");
			if(!TextUtils.isEmpty(videostr))
				PreferencesUtils.addConfigInfo(mainActivity,User.getInstance().getUid() + "marryvideo",videostr);

		}
	}

	/* (non-Javadoc)
	 * @see com.dallano.findyou.model.NetDateCallBack#callBackFailed(java.lang.String, java.lang.Exception, java.util.Map, boolean, java.lang.Object[])
	 */
	@Override
	public void callBackFailed(String url, Exception e, Map<String, String> map, boolean isFromCache, Object... args) {
		// Failures are passed on to the main activity unchanged, and this fragment adds no
		// handling of its own.
		mainActivity.callBackFailed(url, e, map, isFromCache, args);
	}

	/* (non-Javadoc)
	 * @see com.dallano.findyou.model.NetDateCallBack#callBackMiddle(java.lang.String, com.alibaba.fastjson.JSONObject, int, java.util.Map, boolean, java.lang.Object[])
	 */
	@Override
	public void callBackMiddle(String url, JSONObject object, int errcode, Map<String, String> map, boolean isFromCache,
			Object... args) {
		// Intermediate replies are likewise forwarded unchanged to the main activity.
		mainActivity.callBackMiddle(url, object, errcode, map, isFromCache, args);
	}
}
