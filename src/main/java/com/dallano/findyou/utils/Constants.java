/*
 * Holds shared static values: integer codes, list paging and request-state codes, callback key
 * strings, a channel string, a byte limit for pictures and settings for a web login. Everything
 * except DEBUG is a compile-time constant, so each of them can be used as a switch case label.
 */
package com.dallano.findyou.utils;

public class Constants {
	/**
	 * DEBUG is the only mutable field; it is not final, starts as false until some code assigns
	 * it, and as a plain static it is shared by the whole process.
	 */
	public static boolean DEBUG;
	/**
	 * The integer codes in this block and the next two (110 to 146, plus 888, 998 and 999) are all
	 * distinct, so any of them can sit in one switch without a duplicate case label.
	 */
	public static final int NOTIFITIONMAOPAO=133;
	public final static int INTENTFORCAMERA=128;
	public final static int INTENTFORPHOTO=129;
	public final static int INTENTFORVIDEO=132;
	public final static int INTENTFORCUT=130;
	public final static int UPDATEMESSAGE=127;
	public final static int SHOWMESSAGE=131;
	
	public final static int MUSTUPDATE=888;
	public final static int ONE=110;
	public final static int TWO=111;
	public final static int THREE=112;
	public final static int FOUR=113;
	public final static int FIVE=114;
	public static final int RECEIVEMESSAGE=115;
	public static final int DOWNLOADIMAGE=116;
	public static final int AUDIOTIMER=117;
	public static final int INPUTHANDLER=118;
	public static final int CHATDRAFT=119;
	public static final int TIMEOUT=120;
	public static final int ERROR=121;
	public static final int AUDIOPLAYING=122;
	public static final int AUDIOFAILED=123;//提示错误，用handler,异步提示
	public static final int UPDATEVIEW=124;
	public static final int LOADIMAGEUPDAVIEW=125;
	public static final int HIDESOFTINPUT=126;
	
	
	public static final int IMAGERELOAD=140;
	public static final int AdapterNoticationChange = 141;
	public static final int CHAT_DATA_DELETE = 142;
    public static final int CHAT_CHAI_HONGBAO = 143;
    public static final int DELAYFINISHMESSAGE = 144;
    public static final int DELAY_NIM_MESSAGE = 145;
    public static final int GPS_SETTING = 146;

	
	public final static int SYSTEMMAINTENANCE=999;
	public final static int MOREDEVICENOTIFITION=998;

	/**
	 * 服务器错误返回码
	 */
	public static final int ACCOUNTPINGBI=-3;
	/**
	 * Negative values keep these server codes apart from the positive codes defined in this class.
	 */
	public static final int NOSUPPORTFUN=-4;
	
	
	/**
	 * LISTVIEW_DATA_MORE and LISTVIEW_ACTION_REFRESH both equal 1, so a data-state code and an
	 * action code cannot be told apart if both kinds are stored in one variable or tested in one
	 * switch.
	 */
	public static final int LISTVIEW_DATA_MORE = 1;
	public static final int LISTVIEW_DATA_FULL = 3;

	/**
	 * 刷新数据
	 */
	public static final int LISTVIEW_ACTION_REFRESH = 1;
	/**
	 * 获取更多
	 */
	public static final int LISTVIEW_ACTION_MORE = 2;

	public static final String SENDCALLBAKSUCCESS = "sendcallBackSuccess";
	public static final String SENDCALLBACKPROGRESS = "sendcallBackprogress";
	public static final String SENDCALLBACKFAILED = "sendcallBackFailed";
	//从网络请求回来的数据
	public static final int REQUEST_DATA_SUCCESS = 4;
	public static final int REQUEST_DATA_FAIL = 5;
	//请求本地数据
	public static final int REQUEST_DATA_LOCAL = 6;
	//请求网络数据
	public static final int REQUEST_DATA_WEB = 7;



	public static final String DEFAULTCHANNEL = "1000";

	/**
	 * 15 * 1024 * 1024 = 15728640, so the limit is 15 MiB when compared with a size in bytes.
	 */
	public static final int MAXPICTURESIZE=15728640;//15*1024*1024

	// 如需使用网页登录，请设置 Redirect URL
	public static final String REDIRECT_URL = "http://www.sina.com";
	// 如果您需要再调用OpenAPI，scope请设置为需要申请的高级权限，多个权限间用英文半角逗号“,”隔开
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

	/** 
	 * 微博应用的 App Key
	 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";


}
