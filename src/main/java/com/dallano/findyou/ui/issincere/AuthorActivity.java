/*
 * Runs the three-page identity certification screen (face photo, video, ID card details), with one
 * tab button per page and a submit button in the title bar. On creation it closes any open
 * certification-related screens, builds the pager and asks the server for the current
 * certification info. The response decrypts the name and ID number, fills the shared AuthorBean,
 * picks the page to show, saves the bean and pushes it into each fragment whose views are ready,
 * or leaves the screen when the server's next step is not one of the three pages. Submit reads the
 * fragments' current values and passes several checks before it saves the bean, records the submit
 * state and time, and opens MyPhotoManager. An intent-chosen tab in selectTab overrides the
 * server's page until a response arrives, and swipe-back is switched on and off by touch direction
 * and page changes.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.dallano.common.PrefStore;
import com.dallano.common.ToastUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ViewPagerFragmentAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.UserSession;
import com.dallano.findyou.listener.OnPhotoPickedListener;
import com.dallano.findyou.log.AppLog;
import com.dallano.findyou.log.FileLog;
import com.dallano.findyou.net.CertRequest;
import com.dallano.findyou.net.Config;
import com.dallano.findyou.net.RequestManager;
import com.dallano.findyou.util.ActivityStack;
import com.dallano.findyou.util.AppUtil;
import com.dallano.findyou.util.ScreenUtil;
import com.dallano.findyou.util.security.cipher.CipherUtil;
import com.dallano.findyou.widget.InfiniteViewPager;
import com.dallano.findyou.widget.cut.CutPhotoActivity;
import com.dallano.findyou.widget.dialog.CustomDialog;
import com.dallano.findyou.widget.dialog.PopupManager;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * 身份认证界面：分为人脸照片、视频、身份证信息三页
 */
public class AuthorActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,OnPhotoPickedListener{

	InfiniteViewPager viewPager;
	ViewPagerFragmentAdapter pagerAdapter;
	AuthorBean author;
	ProgressBar progressBar;
	/**
	 * Taken from the "certflag" field of the cert info response; a value of 2 shows the
	 * review-failed dialog.
	 */
	int certFlag;
	/**
	 * Decides whether a picked photo is sent to the crop screen and whether a crop result updates
	 * the face image; saved under "whichUpPhoto" so it survives recreation.
	 */
	int uploadType;
	CustomDialog failDialog;
	/**
	 * X position of the last ACTION_DOWN, compared with later moves to tell the swipe direction.
	 */
	float downX;
	private int currentPage;
	ArrayList<Button> tabButtons = new ArrayList<Button>();
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public static String modifiedFinishKey="ismodifiedfinish";//上传个人信息是否完成的key
	public static String submitStatusKey="submitstatus";//是否是提交状态
	public static String submitTimeKey="submittime";//提交时间戳key
	public static String selectTabKey="selecttab";//选择的tab
	/**
	 * -1 means no tab was requested; any other value comes from the intent and wins over the
	 * server's page in setCurrentTab until a cert info response succeeds or fails.
	 */
	int selectTab=-1;
	/**
	 * Mirrors the last value passed to SwipeBackHelper.setConfigControl so the helper is only
	 * called when the state actually changes.
	 */
	boolean swipeBackEnabled = true;
	UserCenter userCenter = new UserCenter(this);
	
	/**
	 * Must run before loadAuthor: it reads the stored bean (possibly null) and looks up the
	 * progress bar that loadAuthor shows.
	 */
	private void initViews(){
		initTitleBar();
		author=(AuthorBean)PrefStore.readObject(getApplicationContext(), AuthorBean.class);
		//退出键
		getLeftButton().setVisibility(View.VISIBLE);
		getLeftButton().setOnClickListener(this);
		TextView title=(TextView)findViewById(R.id.tab_title);
		title.setText(getResources().getString(R.string.get_author_title));
		title.setTextSize(17);
		//提交
		Button button=getRightButton();
		button.setVisibility(View.VISIBLE);
		button.setText(getString(R.string.submit));
		setButtonBackground(button,R.drawable.save_yellow_btn_selector);
		button.setTextColor(getResources().getColor(R.color.white));
		button.setOnClickListener(this);
		progressBar=(ProgressBar)findViewById(R.id.progress);
		viewPager=(InfiniteViewPager)findViewById(R.id.viewpager);
		//初始化页面
		AuthorFrist frist=new AuthorFrist();
		AuthorSecond second=new AuthorSecond();
		AuthorThree  three=new AuthorThree();
		// Rebuilds the list if releaseResources has already set it to null.
		if(fragments==null){
			fragments=new ArrayList<Fragment>();
		}
		// The order added below is relied on by the getters, which cast items 0, 1 and 2 to the
		// face, video and ID fragments.
		fragments.clear();
		fragments.add(frist);
		fragments.add(second);
		fragments.add(three);
		
		Button button1=(Button)findViewById(R.id.tab_frist);
		Button button2=(Button)findViewById(R.id.tab_second);
		Button button3=(Button)findViewById(R.id.tab_three);
		
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		// Button positions match page indexes, which updateTabSelection depends on.
		tabButtons.clear();
		tabButtons.add(button1);
		tabButtons.add(button2);
		tabButtons.add(button3);
		pagerAdapter=new ViewPagerFragmentAdapter(getSupportFragmentManager(),fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// With only three pages this keeps every fragment alive, so fillFragments and the submit
		// checks can reach all of them.
		viewPager.setOffscreenPageLimit(2);//缓存当前页前后两页
		
		// A stored next step outside 0 to 2 falls back to the first page.
		if(UserSession.getInstance().getCertNext()==0||UserSession.getInstance().getCertNext()==1||UserSession.getInstance().getCertNext()==2){
			setCurrentTab(UserSession.getInstance().getCertNext());
			
		}else{
			setCurrentTab(0);
		}
		
	}
	/**
	 * Clears the pager and lists so the fragments can be released; the null checks make repeat
	 * calls harmless, because the dialog buttons call it before finish() and onDestroy calls it
	 * again.
	 */
	private void releaseResources(){
		try {
			pagerAdapter=null;
			viewPager=null;
			if(tabButtons!=null){
				tabButtons.clear();
				tabButtons=null;
			}
			if(fragments!=null){
				for(Fragment fragment:fragments){
				}
				fragments.clear();
				fragments=null;
			}
			if(failDialog!=null&&failDialog.isShowing()){
				failDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 已有内容但状态为0的字段标记为已上传(状态2)
	 */
	private void markUploadedStatus(AuthorBean authorBean){
		try {
			//图片
			if(authorBean.getPathStatus()==0&&!TextUtils.isEmpty(authorBean.getPath())){
				authorBean.setPathStatus(2);
			}
			//视频
			if(authorBean.getVideopathStatus()==0&&!TextUtils.isEmpty(authorBean.getVideopath())){
				authorBean.setVideopathStatus(2);
			}
			//真实名字
			if(authorBean.getRealnameStatus()==0&&!TextUtils.isEmpty(authorBean.getRealname())){
				authorBean.setRealnameStatus(2);
			}
			//身份证号
			if(authorBean.getIdcardStatus()==0&&!TextUtils.isEmpty(authorBean.getIdcard())){
				authorBean.setIdcardStatus(2);
			}
			//人和身份证图片
			if(authorBean.getCardpathStatus()==0&&!TextUtils.isEmpty(authorBean.getCardpath())){
				authorBean.setCardpathStatus(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将本地照片移动到缓存目录并以网络路径文件名的MD5重新命名，
	 * 目标文件不存在且移动成功时更新本地路径
	 * @param type  3:身份证图片  1：头像
	 */
	public static void moveImageToCache(AuthorBean authorBean,int type){
		try {
			String urlpath="";
			String newpath="";
			if(type==1){
				urlpath = authorBean.getPath();
				newpath = authorBean.getLocalPath();
			}else if(type==3){
				urlpath = authorBean.getCardpath();
				newpath = authorBean.getLocalCardpath();
			}
			
			Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
			// Keeps only the last path segment, so "dir/abc.jpg" becomes "abc.jpg"; a path with no
			// slash is used whole because lastIndexOf gives -1 and the start becomes 0.
			urlpath = urlpath.substring(urlpath.lastIndexOf("/")+1, urlpath.length());
			String imagename = md5FileNameGenerator.generate(urlpath);
			File files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+Config.imageCacheDir+imagename);
			boolean b =  false;
			// If a cached file with that name already exists, nothing is moved, the flag stays
			// false and the local path keeps pointing at the original file.
			if(!files.exists()){
				b = new File(newpath).renameTo(files);
			}
			if(b){
				if(type==1){
					authorBean.setLocalPath(files.getAbsolutePath());
				}else if(type==3){
					authorBean.setLocalCardpath(files.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Width is half the screen in pixels and height is converted from dp, so on a 1080-pixel-wide
	 * screen at scale 3 a height of 40 gives 540 by 120 pixels; the view's parent must use
	 * LinearLayout params or the cast fails.
	 */
	public static void setHalfWidthAndHeight(View v,int heightDp){
		Point screenPoint = ScreenUtil.getScreenSize(MyApplication.getInstance().getApplicationContext());
		int width = screenPoint.x/2;
		int height = ScreenUtil.dip2px(MyApplication.getInstance().getApplicationContext(), heightDp);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.width = width;
		lp.height = height;
		v.setLayoutParams(lp);
	}
	
	/**
	 * Fragments whose views are not yet built are skipped; the third fragment reports this with
	 * viewsInitialized rather than initialized.
	 */
	private void fillFragments(AuthorBean authorBean){
		try {
			for(Fragment fragment:fragments){
				if(fragment instanceof AuthorFrist){
					AuthorFrist authorFrist=(AuthorFrist) fragment;
					if(authorFrist.initialized){
						authorFrist.showFace(authorBean);
					}
				}
				if(fragment instanceof AuthorSecond){
					AuthorSecond authorSecond=(AuthorSecond) fragment;
					if(authorSecond.initialized){
						authorSecond.showVideo(authorBean);
					}
				}
				if(fragment instanceof AuthorThree){
					AuthorThree authorThree=(AuthorThree) fragment;
					if(authorThree.viewsInitialized){
						authorThree.showAuthorInfo(authorBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 切换到指定页，Intent中指定了页时优先使用该页
	 */
	private void setCurrentTab(int state){
		AppLog.debug("xiangxiang", "selecttab = "+selectTab);
		try {
			if(selectTab!=-1){
				viewPager.setCurrentItem(selectTab, false);
				updateTabSelection(selectTab);
			}else{
				viewPager.setCurrentItem(state, false);
				updateTabSelection(state);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public  AuthorBean getAuthorBean(){
		return author;
	}
	
	/**
	 * Both branches send the same request; an existing bean also resets the stored submit status
	 * to 0, and a missing bean is replaced with an empty one so the response handler has an object
	 * to write into.
	 */
	public void loadAuthor(){
		if(author!=null){
			progressBar.setVisibility(View.VISIBLE);
			requestAuthorInfo();
			PrefStore.put(getApplicationContext(), submitStatusKey, 0);
		}else{
			author=new AuthorBean();
			progressBar.setVisibility(View.VISIBLE);
			requestAuthorInfo();

		}
	}
	  
	 public void requestAuthorInfo(){
		 // The response comes back through onRequestSuccess or onRequestFailed, where the method
		 // name is matched against Config.certInfoUrl.
		 CertRequest.getInstance().requestCertInfo(this, this);
	}

	/**
	 * Uses the same layout and text as the fail dialog for type 6, but its single button closes
	 * this screen instead of only the dialog.
	 */
	public void showKefuDialog(){
		try {
			final CustomDialog dialog=new CustomDialog(this,R.style.Normal_Dialog,R.layout.auther_submit_fail_layout); 
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			TextView l_tv = (TextView)dialog.findViewById(R.id.tv_title);
			TextView l_tv2 = (TextView)dialog.findViewById(R.id.tv_titlet);
			TextView l_tv3 = (TextView) dialog.findViewById(R.id.tv_author_qq);
			TextView tv_title_three=(TextView) dialog.findViewById(R.id.tv_title_three);
			l_tv3.setVisibility(View.GONE);
			l_tv.setText("你提交的身份证号无法认证，");
			l_tv2.setText("详情咨询像像客服中心");
			tv_title_three.setVisibility(View.VISIBLE);
			tv_title_three.setText(getString(R.string.kefu_phonenum_all_two));
			// Returning false leaves the long click unconsumed after the number has been copied.
			tv_title_three.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					//长按复制客服电话
					ClipboardManager myClipboard;
					myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					String phone = getString(R.string.kefu_phonenum_all_two);
					ClipData myClip = ClipData.newPlainText(phone,phone);
					myClipboard.setPrimaryClip(myClip);
					return false;
				}
			});
			Button button = (Button) dialog.findViewById(R.id.button_three);
			setHalfWidthAndHeight(button,40);
			LinearLayout ll = (LinearLayout)dialog.findViewById(R.id.ll_button);
			ll.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					releaseResources();
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Each getter assumes the three-fragment order set in initViews and returns null once
	 * releaseResources has run.
	 */
	public AuthorFrist getAuthorFrist2(){
		return fragments!=null&&fragments.size()>0?(AuthorFrist)fragments.get(0):null;
	}
	public void setUploadType(int uploadType) {
			this.uploadType = uploadType;
	}
	@Override
	public void onPhotoPicked(File file) {
		if(uploadType==1||uploadType==2){
			Intent intent=new Intent(AuthorActivity.this,CutPhotoActivity.class);
			intent.putExtra("path", file.getAbsolutePath());
			intent.putExtra("type",uploadType);
			startActivityForResult(intent, 130);
		}
	}

	
	@Override
	public void onRequestSuccessBasic(String method, JSONObject jsonObject,int errcode, Map map, boolean saveToCache, Object... extraParams) {
		super.onRequestSuccessBasic(method, jsonObject, errcode, map, saveToCache, extraParams);
	}
	@Override
	public void onRequestSuccess(String method, JSONObject jsonObject,Map map, boolean saveToCache, BaseBean baseBean,Object... extraParams) {
		super.onRequestSuccess(method, jsonObject, map, saveToCache, baseBean, extraParams);
		// Only cert info responses are handled here; other methods go only to the base class.
		if(method.contains(Config.certInfoUrl)){
			try {
				if(baseBean.getErrcode()==0){
					certFlag=jsonObject.getIntValue("certflag");
					String issincere=jsonObject.getString("issincere");
					UserSession.getInstance().setIssincere(issincere);
					JSONObject certinfo=jsonObject.getJSONObject("certinfo");
					String path=certinfo.getString("path");
					String realname=certinfo.getString("realname");
					String idcard=certinfo.getString("idcard");
					String cardpath=certinfo.getString("cardpath");
					String videopath=certinfo.getString("videopath");
					// The first extra parameter must be the request's parameter map; its "random"
					// entry, together with userCenter, is the input for decrypting the name and ID
					// number.
					HashMap<String, Object> params = (HashMap<String, Object>) extraParams[0];
					//姓名和身份证号是加密返回的
					if(!TextUtils.isEmpty(realname)){
						realname=CipherUtil.getInstance().decrypt(realname, userCenter, params.get("random").toString());
					}
					if(!TextUtils.isEmpty(idcard)){
						idcard=CipherUtil.getInstance().decrypt(idcard, userCenter, params.get("random").toString());
					}
					
					int certnext=certinfo.getIntValue("certnext");
					// Defaults to 0 when the server omits the field, so neither fail-dialog branch
					// below is taken because of it.
					int cardflag=0;
					if(jsonObject.containsKey("cardflag")){
						cardflag=jsonObject.getIntValue("cardflag");
					}
					if(jsonObject.containsKey("token")){
						PrefStore.put(getApplicationContext(), "token", jsonObject.getString("token"));
					}
					author.setPath(path);
					author.setRealname(realname);
					author.setIdcard(idcard);
					author.setCardpath(cardpath);
					author.setVideopath(videopath);
					author.setCardflag(cardflag);
					// Empty name or ID number gets status 3, which markUploadedStatus then leaves
					// alone because it only changes status 0.
					if(TextUtils.isEmpty(realname)){
						author.setRealnameStatus(3);
					}
					if(TextUtils.isEmpty(idcard)){
						author.setIdcardStatus(3);
					}
					
					UserSession.getInstance().setCertNext(certnext);//保存下一步认证页
					// Any next step outside the three pages leaves the screen; the early return
					// skips the selectTab reset because the activity is finishing.
					if(certnext==0||certnext==1||certnext==2){
						markUploadedStatus(author);
						//设置相应tab
						setCurrentTab(certnext);
						AppLog.debug("xiangxiang", "certnext = " + certnext+" certflag = "+certFlag+" cardflag = "+cardflag);
						//弹出失败对话框
						if(cardflag==6){
							showAuthorFailDialog(6);
							PrefStore.put(this,modifiedFinishKey, false);
						}
						else if(certFlag==2){//审核失败
							showAuthorFailDialog(2);
							PrefStore.put(this,modifiedFinishKey, false);
						}
						
						//填充数据
						PrefStore.saveObject(getApplicationContext(), author);
						fillFragments(author);
					}else{
						exitPage();
						finish();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared after the first response so later setCurrentTab calls follow the server's
			// page.
			selectTab=-1;
		}
		
	
	}
	@Override
	public void onRequestFailed(String method, Exception exception, Map map,boolean saveToCache, Object... extraParams) {
		super.onRequestFailed(method, exception, map, saveToCache, extraParams);
		selectTab=-1;
	}
	
	
	public AuthorSecond getAuthorSecond2(){
		return fragments!=null&&fragments.size()>0?(AuthorSecond)fragments.get(1):null;
	}
	public AuthorThree getAuthorThree2(){
		return fragments!=null&&fragments.size()>0?(AuthorThree)fragments.get(2):null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			if(ev.getAction()== MotionEvent.ACTION_DOWN){
				downX = ev.getX();
			}else{
				if(ev.getAction()==MotionEvent.ACTION_MOVE){
					if(ev.getX()>downX){//在第一页向右滑时启用滑动关闭
						if(currentPage==0&&!swipeBackEnabled){
							SwipeBackHelper.setConfigControl(AuthorActivity.this, true);
							swipeBackEnabled = true;
						}
					}else{
						if(swipeBackEnabled&&!swipeBackLocked){
							SwipeBackHelper.setConfigControl(AuthorActivity.this, false);
							swipeBackEnabled = false;
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Exactly the matching button is selected; an index outside 0 to 2 leaves all three
	 * unselected.
	 */
	public void updateTabSelection(int index){
		try {
			for(int i=0;i<tabButtons.size();i++){
				if(index==i){
					tabButtons.get(i).setSelected(true);
				}else{
					tabButtons.get(i).setSelected(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Type -1 means an upload failed, 2 rejected data, 4 an existing certification, 6 an ID number
	 * that cannot be certified; any other value shows the incomplete-data text. Type 4's button
	 * closes the screen, while every other type closes only the dialog and drops the reference so
	 * the next call builds a new one.
	 */
	public void showAuthorFailDialog(final int type){
		try {
			if(failDialog==null|| !failDialog.isShowing()){//防止对话框重复弹出
				AppLog.debug("xiangxiang", "showAuthorFailDialog type = "+type);
				// The dialog prefers the AuthorActivity instance registered in ActivityStack as
				// its context and falls back to this instance when none is found.
				BaseActivity currentActivity = ActivityStack.findActivity(AuthorActivity.class.getSimpleName());
				if(currentActivity!=null){
					failDialog=new CustomDialog(currentActivity,R.style.Normal_Dialog,R.layout.auther_submit_fail_layout);
				}else{
					failDialog=new CustomDialog(this,R.style.Normal_Dialog,R.layout.auther_submit_fail_layout);
				}
				failDialog.setCancelable(false);
				failDialog.setCanceledOnTouchOutside(false);
				failDialog.show();
				TextView l_tv = (TextView)failDialog.findViewById(R.id.tv_title);
				TextView l_tv2 = (TextView)failDialog.findViewById(R.id.tv_titlet);
				TextView tv_title_three=(TextView) failDialog.findViewById(R.id.tv_title_three);
				TextView l_tv3 = (TextView) failDialog.findViewById(R.id.tv_author_qq);
				l_tv3.setVisibility(View.GONE);
				if(type==-1){//上传失败
					l_tv2.setText(getString(R.string.format_error));
					l_tv.setVisibility(View.GONE);
				}else if(type==2){//资料不符合要求
					l_tv.setText("你的资料不符合认证要求，");
					l_tv2.setText("请更改后重新提交。");
				}else if(type==4){
					l_tv.setText(getString(R.string.xx_have_author));
				}else if(type==6){
					l_tv.setText("你提交的身份证号无法认证，");
					l_tv2.setText("详情咨询像像客服中心");
					tv_title_three.setVisibility(View.VISIBLE);
					tv_title_three.setText(getString(R.string.kefu_phonenum_all_two));
					tv_title_three.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							//长按复制客服电话
							ClipboardManager myClipboard;
							myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							String phone = getString(R.string.kefu_phonenum_all_two);
							ClipData myClip = ClipData.newPlainText(phone,phone);
							myClipboard.setPrimaryClip(myClip);
							return false;
						}
					});
				}else{
					l_tv.setText("你的认证资料不完善，");
					l_tv2.setText("请完善后重新提交！");
				}
				Button button = (Button) failDialog.findViewById(R.id.button_three);
				setHalfWidthAndHeight(button,40);
				LinearLayout ll = (LinearLayout)failDialog.findViewById(R.id.ll_button);
				ll.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(type==4){
							releaseResources();
							finish();
						}else if(type==-1){
							if(failDialog!=null&&failDialog.isShowing()){
								failDialog.cancel();
							}
							failDialog = null;
						}else{
							if(failDialog!=null&&failDialog.isShowing()){
								failDialog.cancel();
							}
							failDialog = null;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(final int requestCode,int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.debug("xiangxiang", "onActivityResult----");
		// The crop screen's result is recognised by result code 130, not request code; only upload
		// type 1 applies the returned "result" string to the face page, and everything else goes
		// to the base class handler.
		if(resultCode==130){
			 String jb=data.getExtras().getString("result");
			 if(uploadType==1){
				 getAuthorFrist2().updateFaceImage(jb);
			 }
		 }else{
			handleActivityResult(this,requestCode,resultCode,data);
		 }
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab buttons only move the pager; the tab highlight follows in onPageSelected.
		case R.id.tab_frist:
			if(viewPager!=null){
				viewPager.setCurrentItem(0,false);
			}
			break;
		case R.id.tab_second:
			if(viewPager!=null){
				viewPager.setCurrentItem(1,false);
			}
			break;
		case R.id.tab_three:
			if(viewPager!=null){
				viewPager.setCurrentItem(2,false);
			}
			break;
		
		// Submit checks run in order: every field filled, last rejection since edited, no upload
		// at status 4, network present, not a repeated fast click; only then is anything saved.
		case R.id.tab_top_right_button:
			try {
				int certnext=UserSession.getInstance().getCertNext();
	           	AppLog.debug("xiangxiang", "certnext = "+certnext);
				AppLog.debug("xiangxiang", "getAuthorFrist().path = "+getAuthorFrist2().localFacePath+" getAuthorSecond().path = "+getAuthorSecond2().localVideoPath);
				AppLog.debug("xiangxiang", "getAuthorThree().edittextName.getText() = "+ getAuthorThree2().nameText.getText()+" getAuthorThree().edittextCard.getText() = "+ getAuthorThree2().cardText.getText());
				AppLog.debug("xiangxiang", "getAuthorThree().path = "+getAuthorThree2().cardPath);
				if(TextUtils.isEmpty(getAuthorFrist2().localFacePath)||TextUtils.isEmpty(getAuthorSecond2().localVideoPath)||TextUtils.isEmpty(getAuthorThree2().nameText.getText().toString())||TextUtils.isEmpty(getAuthorThree2().cardText.getText().toString())||TextUtils.isEmpty(getAuthorThree2().cardPath)){
					// A missing field shows the incomplete-data dialog only while the next step is
					// one of the three pages; otherwise the click does nothing.
					if(certnext==0||certnext==1||certnext==2){
						showAuthorFailDialog(0);
					}
				}else{
					// Defaults to true, so a user who has never been rejected passes this check.
					Boolean isModifiedFinish=(Boolean)PrefStore.get(this, modifiedFinishKey, true);
					if(!isModifiedFinish){//上次提交的资料未修改
						int certflag=author.getCardflag();
						if(certflag==6){//身份证号无法认证
							showAuthorFailDialog(6);
						}else{
							showAuthorFailDialog(2);
						}
						return ;
					}
					if(author.getPathStatus()==4||author.getVideopathStatus()==4||author.getCardpathStatus()==4){
						showAuthorFailDialog(-1);//上传图片失败
						return ;
					}
					if(!AppUtil.isNetworkAvailable(this)){
						ToastUtil.makeText(this, getString(R.string.netstate_notavaible)).show();
						return ;
					}
					if(AppUtil.isFastClick()){
						return ;
					}
					// The bean's time is stored in seconds while submitTimeKey keeps milliseconds;
					// submit status 1 marks a pending submission.
					author.setAtime(AppUtil.currentTimeMillis()/1000);
					PrefStore.saveObject(getApplicationContext(), author);
					PrefStore.put(getApplicationContext(), submitStatusKey,1);
					PrefStore.put(getApplicationContext(), submitTimeKey, AppUtil.currentTimeMillis());
					Intent intent=new Intent(this,MyPhotoManager.class);
					intent.putExtra("frompage", 1);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				Intent intent=new Intent(MyApplication.getInstance().getApplicationContext(), AuthorActivity.class);
				intent.putExtra(selectTabKey, 2);
				MyApplication.getInstance().getTopActivity().startActivity(intent);
				e.printStackTrace();
			}
			break;

			case R.id.tab_top_left_button:
				AppLog.debug("xiangxiang", "onClick tab_top_left_button");
				// The back button in the title bar and the hardware back key go to the same stored
				// back page.
				backTo(MyApplication.getInstance().getBackPage());
				finish();
				break;
			default:
				break;
			}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().getExtras()!=null){
			selectTab=getIntent().getExtras().getInt(selectTabKey,-1);
		}
		FileLog.getInstance().write("AuthorActivity onCreate savedInstanceState = "+savedInstanceState+"   selecttab = "+selectTab,"author.txt");
		AppLog.debug("xiangxiang", "AuthorActivity onCreate savedInstanceState = "+savedInstanceState+"   selecttab = "+selectTab);
		if(savedInstanceState!=null){
			uploadType = savedInstanceState.getInt("whichUpPhoto");
		}
		View view= LayoutInflater.from(this).inflate(R.layout.author_activity_layout, null);
		addContentView(view);
		//关闭已打开的认证相关界面
		Iterator<Activity> iterator = activityList.iterator();
		while(iterator.hasNext()){
			Activity activity = iterator.next();
			if(activity instanceof CutPhotoActivity||activity instanceof MyPhotoManager||activity instanceof AuthorActivity){
				activity.finish();
				iterator.remove();
			}
		}
		// Registered before any dialog is built, so showAuthorFailDialog can find this instance.
		ActivityStack.addActivity(this);
		initViews();
		userCenter.setPageType(1);
		loadAuthor();
		
		onScrollToClose(view);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FileLog.getInstance().write("AuthorActivity onDestroy","author.txt");
		AppLog.debug("xiangxiang", "AuthorActivity onDestroy");
		RequestManager.getInstance().cancelRequest(Config.certInfoUrl+getLocalClassName());
		releaseResources();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// An open popup takes the back key first; the screen stays and the event is reported
			// as unhandled.
			if(PopupManager.getInstance().isShowing()){
				PopupManager.getInstance().dismiss();
				return false;
			}
			backTo(MyApplication.getInstance().getBackPage());
			finish();
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}
	@Override
	public void onPageSelected(int idle) {
		try {
			this.currentPage = idle;
			if(idle==1){
				if(getAuthorSecond2().initialized){
					getAuthorSecond2().scrollView.scrollTo(0, 0);
				}
			}else if(idle==2){
				if(getAuthorThree2().viewsInitialized){
					getAuthorThree2().scrollView.scrollTo(0, 0);
				}
			}
			updateTabSelection(idle);
			if(currentPage==0&&!swipeBackEnabled){
				SwipeBackHelper.setConfigControl(AuthorActivity.this, true);
				swipeBackEnabled = true;
			}else if(currentPage!=0&&swipeBackEnabled&&!swipeBackLocked){
				SwipeBackHelper.setConfigControl(AuthorActivity.this, false);
				swipeBackEnabled = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the upload type a second time, after onCreate has already read it from the same
		// bundle.
		uploadType = savedInstanceState.getInt("whichUpPhoto");
		FileLog.getInstance().write("onRestoreInstanceState","author.txt");
		super.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	protected void onResume() {
		super.onResume();
		userCenter.refresh();
		AppLog.debug("xiangxiang", "onResume----");
		
	}
	

	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
		 // Stores the upload type under the key that onCreate and onRestoreInstanceState read
		 // back.
		 outState.putInt("whichUpPhoto", uploadType);
		 if(getRightButton()!=null)
				 getRightButton().setOnClickListener(this);
		 	FileLog.getInstance().write("onSaveInstanceState","author.txt");
			super.onSaveInstanceState(outState);
	}

	 /**
	  * 设置协议点击事件
	  * @param view
	  */
	 public void setAuthorXieYi(View view){
		 try {
			 //协议设置
			TextView tv_xieyi=(TextView) view.findViewById(R.id.tv_xieyi);
			Spanned spanned= Html.fromHtml(tv_xieyi.getText().toString().trim());
			SpannableString s = new SpannableString(spanned);
			s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0,tv_xieyi.getText().toString().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置文字颜色
			tv_xieyi.setText(s);
			tv_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
			tv_xieyi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Intent intent=new Intent(AuthorActivity.this,WebViewDisplay_AuthorActivity.class);
						intent.putExtra(WebViewKeys.Title,getString(R.string.cert_xieyi));
						intent.putExtra(WebViewKeys.Path, Config.baseurl+Config.dl_agreement);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		
	 }

}
