/*
 * Gives lazy, cached access to the child views of one list-item layout. Each getter looks up its
 * view by id under baseView on the first call, stores it in a field, and returns that field on
 * later calls, so repeated calls skip the tree search. If an id is absent from the inflated
 * layout, findViewById returns null, the field stays null, and the search runs again on each call.
 * The holder must be built with a non-null root before any getter runs.
 */
package com.dallano.findyou.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.widget.HomeAdView;

public class UserViewHolder {

	/**
	 * Root view that every getter searches; it is set once in the constructor, and a null root
	 * makes the first getter call throw NullPointerException.
	 */
	private View baseView;
	/**
	 * These fields and the later view fields start null and are filled in by their getters; they
	 * are package-private, so code in this package can read or overwrite them directly.
	 */
	TextView tv_marry,tv_distance;
	ImageView xbImg;
	TextView add_friend;
	RelativeLayout relativeParent;
	LinearLayout ll_timediff;
	TextView tv_timediff;
	TextView tv_black_name;
	ImageView iv_hi;

	LinearLayout ll_ads_title;
	TextView ads_title;
	TextView ads_content;
	ImageView ads_face;
	HomeAdView home_ad_view;
	TextView iv_ads;
	/**
	 * 视频模式
	 */
	LinearLayout img_shipin_mushi;
	/**
	 * Stores the root only; no view is looked up until a getter is called.
	 */
	public UserViewHolder(View baseView) {
		super();
		this.baseView = baseView;
		
	}
	
	/**
	 * Cached view behind getSendMessage, found by the id author_im.
	 */
	private ImageView button; // 申请加好友/聊天
	
	public ImageView getSendMessage() {
		if (button == null) {
			// The cast throws ClassCastException if the view with this id is not an ImageView;
			// every other getter casts in the same way.
			button = (ImageView) baseView.findViewById(R.id.author_im);
		}
		return button;
	}
	
	private TextView liebiao_des;
	public TextView getLiebiao_des() {
		if (liebiao_des == null) {
			liebiao_des = (TextView) baseView.findViewById(R.id.liebiao_des);
		}
		return liebiao_des;
	}
	
	ImageView img_vip;
	public ImageView getImgvip() {
		if (img_vip == null) {
			img_vip = (ImageView) baseView.findViewById(R.id.img_vip);
		}
		return img_vip;
	}
	
	private ImageView face;
	public ImageView getFace() {
		if (face == null) {
			face = (ImageView) baseView.findViewById(R.id.face);
		}
		return face;
	}
	private RelativeLayout re_addfriend;
	public RelativeLayout getRe_addfriend(){
		if (re_addfriend == null) {
			re_addfriend = (RelativeLayout) baseView.findViewById(R.id.re_addfriend);
		}
		return re_addfriend;
	}
	/**
	 * Replaces the cached view, so getRe_addfriend returns this one without a lookup; passing null
	 * makes the next getter call search baseView again.
	 */
	public void setRe_addfriend(RelativeLayout addfriend){
		
		this.re_addfriend = addfriend;
	}
	
	private TextView sex;
	public TextView getSex() {
		if (sex == null) {
			sex = (TextView) baseView.findViewById(R.id.sex);
		}
		return sex;
	}
	
	private TextView education;
	public TextView getEducation() {
		if (education == null) {
			education = (TextView) baseView.findViewById(R.id.education);
		}
		return education;
	}
	
	private TextView work;
	public TextView getWork() {
		if (work == null) {
			work = (TextView) baseView.findViewById(R.id.work);
		}
		return work;
	}
	
	// 上次聊天验证
	private TextView chat_time_verity;
	public TextView getChatTimeVerity() {
		if (chat_time_verity == null) {
			chat_time_verity = (TextView) baseView.findViewById(R.id.chat_time_verity);
		}
		return chat_time_verity;
	}
	
	private TextView chat_time;
	public TextView getChatTime() {
		if (chat_time == null) {
			chat_time = (TextView) baseView.findViewById(R.id.chat_time);
		}
		return chat_time;
	}
	
	/**
	 * tv_marry and tv_distance share one declaration line but are cached and looked up
	 * independently.
	 */
	public TextView getTvmarry(){
		if(tv_marry==null){
			tv_marry = (TextView) baseView.findViewById(R.id.tv_marry);;
		}
		return tv_marry;
	}
	public TextView getTvdistance(){
		if(tv_distance==null){
			tv_distance = (TextView) baseView.findViewById(R.id.tv_distance);
		}
		return tv_distance;
	}
	
	public ImageView getXbImg(){
		if(xbImg == null){
			xbImg = (ImageView) baseView.findViewById(R.id.xb_img);
		}
		return xbImg;
	}
	
	public TextView getAddFriend(){
		if(add_friend == null){
			add_friend = (TextView) baseView.findViewById(R.id.add_friend);
		}
		return add_friend;
	}
	
	
	

	public RelativeLayout getParent() {
		if(relativeParent==null){
			relativeParent = (RelativeLayout) baseView.findViewById(R.id.useritem_parent);
		}
		return relativeParent;
	}
	
	public LinearLayout getLlTimediff() {
		if(ll_timediff==null){
			ll_timediff = (LinearLayout) baseView.findViewById(R.id.ll_timediff);
		}
		return ll_timediff;
	}
	
	public TextView getTvTimediff() {
		if(tv_timediff==null){
			tv_timediff = (TextView) baseView.findViewById(R.id.tv_timediff);
		}
		return tv_timediff;
	}
	
	public TextView getTv_black_name() {
		if(tv_black_name==null){
			tv_black_name  = (TextView) baseView.findViewById(R.id.tv_black_name);
		}
		return tv_black_name;
	}
	
	public ImageView getIv_hi() {
		if(iv_hi==null){
			iv_hi  = (ImageView) baseView.findViewById(R.id.iv_hi);
		}
		return iv_hi;
	}
	
	public TextView getAdsContent() {
		if(ads_content==null){
			ads_content  = (TextView) baseView.findViewById(R.id.ads_content);
		}
		return ads_content;
	}
	
	public TextView getAdsTitle() {
		if(ads_title==null){
			ads_title  = (TextView) baseView.findViewById(R.id.ads_title);
		}
		return ads_title;
	}
	
	public LinearLayout getllAdsTitle() {
		if(ll_ads_title==null){
			ll_ads_title  = (LinearLayout) baseView.findViewById(R.id.ll_ads_title);
		}
		return ll_ads_title;
	}
	
	public ImageView getAdsFace() {
		if(ads_face==null){
			ads_face  = (ImageView) baseView.findViewById(R.id.ads_face);
		}
		return ads_face;
	}
	
	public TextView getIvAds() {
		if(iv_ads==null){
			iv_ads  = (TextView) baseView.findViewById(R.id.iv_ads);
		}
		return iv_ads;
	}
	public LinearLayout getImgShipinMushi(){
		if(img_shipin_mushi==null){
			img_shipin_mushi = (LinearLayout) baseView.findViewById(R.id.img_shipin_mushi);
		}
		return img_shipin_mushi;
	}
	
	/**
	 * The view with id home_ad_view must be a HomeAdView or a subclass of it for this cast to
	 * pass.
	 */
	public HomeAdView getHome_ad_view(){
		if(home_ad_view==null){
			home_ad_view = (HomeAdView) baseView.findViewById(R.id.home_ad_view);
		}
		return home_ad_view;
	}
}
