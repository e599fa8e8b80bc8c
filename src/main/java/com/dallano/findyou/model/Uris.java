/*
 * Holds the app's shared string and number settings as static fields, with no methods or instances
 * needed. Nearly all web endpoints are built by joining HOST with a path, and most are followed by
 * a matching _ACTION tag string. Local folder paths are built from DIR. Fields are set in textual
 * order when the class first loads. Derived paths and URLs keep the values DIR and HOST had at
 * that moment, so reassigning a base field later does not change them.
 */
package com.dallano.findyou.model;

/**
 * Only the fields marked final are fixed. Every other field is public, static and assignable from
 * anywhere, so one assignment changes the value for all readers in the process.
 */
public class Uris {

	/**
	 * Being final and built from a literal, HOST is a compile-time constant. Final fields made
	 * from it, such as BUILD, are compile-time constants too and are copied into the classes that
	 * use them, so changing HOST means recompiling those classes.
	 */
	public final static String HOST = "https://m.server.example";
	
	/**
	 * Three separate integer ids, 1000, 1001 and 1002. They are not final, so two of them could be
	 * made equal by an assignment at run time.
	 */
	public static int NOTIFICATIONID = 1000;
	public static int NOTIFICATIONPHOTOID = 1001;
	public static int NOTIFICATIONSINCERTID = 1002;
	
	//事件通知
	public static String ACTION_ZHUXIAO = "action_zhuxiao";
	/**
	 * Tags with the ACTION_ prefix are plain identifier strings, not URLs. Several of them share
	 * their name stem with an endpoint field further down, for example ACTION_FRIENDLIST and
	 * FRIENDLIST.
	 */
	public static String ACTION_LOOKPHOTO = "action_lookphoto";
	public static String ACTION_NOTICE = "action_notice";
	/**
	 * The stored value puts the word action last, "exitapp_action", even though the field name
	 * puts it first. Code comparing against this tag has to use the value, not the name.
	 */
	public static String ACTION_EXITAPP = "exitapp_action";
	public static String ACTION_GETINFORMATION = "action_getinformation";
	public static String ACTION_ALERTINFORMATION = "action_alertinformation";
	public static String ACTION_ALERTPASSWORD = "action_alertpassword";
	public static String ACTION_ISUNREADER = "action_isunreader";
	public static String ACTION_FRIENDLIST = "action_friendlist";
	public static String ACTION_FRIENDVERITYLIST = "action_friendveritylist";
	public static String ACTION_FRIENDBLACKLIST = "action_friendblacklist";
	public static String ACTION_CERTINFO = "action_certinfo";
	public static String ACTION_DELNOTIFICATION = "action_delnotification";
	public static String ACTION_ADDFRIEND = "action_addfriend";
	public static String ACTION_COMPOLINT = "action_compolint";
	public static String ACTION_ALLMEMBER = "action_allmember";



	/**
	 * DIR has no leading slash and a trailing slash, so the paths built from it concatenate
	 * without doubled separators. Moving this line below any field that uses it would be an
	 * illegal forward reference and would not compile.
	 */
	public static String DIR = "XiangXiang/";

	/**
	 * Unlike the path fields around it, this one is not built from DIR and stands as its own
	 * relative segment.
	 */
	public static String XXOUPAPATCH = "xxoutapatch/";
	
	/**
	 * Trace: "/" + "XiangXiang/" + "apk/" gives "/XiangXiang/apk/", with both a leading and a
	 * trailing slash. CHATPATH and the later paths have no leading "/", so they stay relative.
	 */
	public static String LOCALAPKPATH = "/"+DIR+"apk/";
	
	public static String LOCALPATCHPATH = "/"+DIR+"patch/";
	
	public static String CHATPATH = DIR+"image/";
	
	/**
	 * The result is "XiangXiang/image/voice/", a folder nested inside the CHATPATH folder rather
	 * than next to it.
	 */
	public static String CHATPATHVOICE = DIR+"image/voice/";
	
	public static String VIDEOPATH = DIR+"video/";
	
	public static String LOCALLOG = DIR + "log/";
	
	/**
	 * Declared final, but DIR is not final, so this is not a compile-time constant. It is computed
	 * once at class load and keeps "XiangXiang/uuid/" even if DIR is changed later.
	 */
	public static final String UUIDNAMEDIR = DIR+"uuid/";

	/**
	 * Page addresses built from HOST. No _ACTION tag is paired with this one or with DY_XIEYI.
	 */
	public static String PRIVACY_XIEYI = HOST + "/index/privacy/"; //隐私协议
	
	public static String DY_XIEYI = HOST + "/index/xxdongtaixieyi/";
	
	/**
	 * The channel id is kept as the string "100", not as a number.
	 */
	public static String PUSH_CHANNEL_ID = "100";
	
	/**
	 * Both this and SHOWSTANNER are non-final booleans, so they can be switched at run time by any
	 * code.
	 */
	public static boolean ISDEBUG = false;
	
	/**
	 * Has slashes at both ends and does not depend on DIR.
	 */
	public static final String SAVECHATIMAGEDIR = "/Pictures/";
	
	public static boolean SHOWSTANNER = true;
	
	public static String ISHIDDEN_ACTION = "hidden";
	
	/**
	 * From here on, most endpoint fields are followed by a matching *_ACTION tag, a value that
	 * names the request rather than locating it.
	 */
	public static final String BUILD = HOST+"/V230/matchmaker/build/";
	public static String BUILD_ACTION = "build_action";
	
	public static String GROUPSEND = HOST+"/V230/matchmaker/msend/";
	public static String GROUPSEND_ACTION = "groupsend_action";
	
	/**
	 * The version segment is lower-case "v230" here, while BUILD and GROUPSEND use "V230". Each
	 * string is used exactly as written.
	 */
	public static final String MESSAGESHARE = HOST+"/v230/message/share/"; //分享消息显示
	public static String MESSAGESHARE_ACTION = "messageshare_action";
	/**
	 * The tag that goes with TONGJI, TONGJI_ACTION, is declared much further down, not next to it.
	 */
	public static final String TONGJI = HOST + "/V200/index/updata/";
	
	public static final String MATCHMAKERINDEX = HOST + "/V230/matchmaker/index/";
	public static String MATCHMAKERINDEX_ACTION = "matchmakerindex_action";
	
	public static String JOINROOM =  HOST + "/V230/matchmaker/joinroom/";
	public static String JOINROOM_ACTION =  "joinroom_action";
	
	public static String LOVELIST = HOST + "/V230/matchmaker/lovelist/";
	public static String LOVELIST_ACTION = "lovelist_action";
	
	public static String GETBEAN = HOST + "/V230/matchmaker/bean/";
	public static String GETBEAN_ACTION = "getbean_action";
	
	public static String SENDMSG = HOST + "/v230/matchmaker/sendmsg/";
	/**
	 * This tag's value is "matchmaker_sendmsg" and does not follow the "..._action" form used by
	 * its neighbours.
	 */
	public static String SENDMSG_ACTION = "matchmaker_sendmsg";
	
	public static final String VIDEODURATION = HOST + "/v220/dynamic/duration/";
	public static String VIDEODURATION_ACTION = "videoDuration_action";
	
	
	/**
	 * 直播 
	 */
	public static final String AGORAGETTOKEN = HOST+"/V230/matchmaker/getToken/";
	/**
	 * The live-room requests that follow all sit under the same "/V230/matchmaker/" path, and each
	 * one has its own tag.
	 */
	public static String AGORAGETTOKEN_ACTION = "agoragettoken_action";
	
	public static final String AGORAOPENROOM = HOST+"/V230/matchmaker/openroom/";
	public static String AGORAOPENROOM_ACTION = "agoraopenroom_action";
	
	public static final String AGORAHEARTROOM = HOST+"/V230/matchmaker/heartroom/";
	public static String AGORAHEARTROOM_ACTION = "agoraheartroom_action";
	
	public static final String AGORALEAVEROOM = HOST+"/V230/matchmaker/leaveroom/";
	public static String AGORALEAVEROOM_ACTION = "agoraleaveroom_action";
	
	public static final String AGORASTARTVIDEO = HOST+"/V230/matchmaker/startVideo/";
	public static String AGORASTARTVIDEO_ACTION = "agorastartvideo_action";
	
	public static final String AGORACLOSEVIDEO = HOST+"/V230/matchmaker/closeVideo/";
	public static String AGORACLOSEVIDEO_ACTION = "agoraclosevideo_action";
	
	public static final String AGORASENDVIDEO = HOST+"/V230/matchmaker/sendvideo/";
	public static String AGORASENDVIDEO_ACTION = "agorasendvideo_action";
	
	public static final String AGORASENDREPORT = HOST+"/V230/matchmaker/sendReport/";
	public static String AGORASENDREPORT_ACTION = "agorasendreport_action";
	
	/**
	 * Joins HOST with "/V230/matchmaker/heart/". It is a separate endpoint from AGORAHEARTROOM on
	 * the heartroom path.
	 */
	public static final String AGORAVIDEOHEART = HOST+"/V230/matchmaker/heart/";
	public static String AGORAVIDEOHEART_ACTION = "agoravideoheart_action";
	
	//**************////////*****************///////////发现接口
	public static final String GETADVCONTENT = HOST + "/v230/adv/getAdvcontent/";
	/**
	 * Two advert endpoints with different version segments, "v230" here and "v210" for
	 * GETADVDANAMIC.
	 */
	public static String GETADVCONTENT_ACTION = "getadvcontent_action";
	public static String GETADVDANAMIC = HOST + "/v210/adv/getAdv/";
	public static String GETADVDANAMIC_ACTION = "getadvdanamic_action";	
	public static String NOLOGINDYNAMIC = HOST+"/V200/dynamic/noLogin/";
	public static String NOLOGINDYNAMIC_ACTION = "nologindynamic_action";	
	public static String DYNAMICINFO = HOST+"/v210/dynamic/dynamicInfo/";//动态详情
	public static String DYNAMICINFO_ACTION = "dynamicinfo_action";	
	public static String DYNAMICFRIEND = HOST+"/v220/dynamic/friend/";
	public static String DYNAMICFRIEND_ACTION = "dynamicfriend_action";	
	public static String NEWMSG = HOST+"/v200/dynamic/newMsg/";//新消息
	public static String NEWMSG_ACTION = "newmsg_action";	
	public static String KEYWORDS = HOST+"/v200/dynamic/keyWords/";//热门搜索标签
	public static String KEYWORDS_ACTION = "keywords_action";	
	/**
	 * The release endpoint has no tag of its own. DYNAMICMY_ACTION goes with DYNAMICMY on the next
	 * line.
	 */
	public static String SEND_DYNAMICMY = HOST+"/v200/dynamic/releaseDynamic/"; //发送动态
	public static String DYNAMICMY = HOST+"/v200/dynamic/index/"; //获取我的发布动态
	public static String DYNAMICMY_ACTION = "dynamicmy_action";	
	public static String PRAISE = HOST+"/V200/zone/praise/"; //个人空间点赞礼物
	public static String PRAISE_ACTION = "praise_action";	
	public static String GETDPRAISES = HOST+"/v200/dynamic/getDpraises/";
	public static String GETDPRAISES_ACTION = "getdpraises_action";	
	public static String COMMENT = HOST+"/v200/dynamic/comment/"; //发表动态评论
	public static String COMMENT_ACTION = "comment_action";	
	/**
	 * Unlike most endpoints, this path ends without a trailing slash, so a segment joined to it
	 * needs its own separator.
	 */
	public static String DELETEPL = HOST+"/v210/dynamic/delComment"; //删除动态评论
	public static String DELETEPL_ACTION = "deletepl_action";	
	public static String COMMENTLIST = HOST+"/v200/dynamic/commentlist/"; //获取动态评论列表
	public static String COMMENTLIST_ACTION = "commentlist_action";	
	public static String DYANMICZONE = HOST+"/v200/dynamic/zone/"; //获取动态对应的个人收集信息
	public static String DYANMICZONE_ACTION = "dyanmiczone_action";	
	public static String DYANMICHIDDEN = HOST+"/v200/dynamic/setHidden/"; //隐藏删除取消隐藏动态
	public static String DYANMICHIDDEN_ACTION = "dyanmichidden_action";	
	public static String DELDYANMIC = HOST+"/v200/dynamic/delDyanmic/";
	public static String DELDYANMIC_ACTION = "deldyanmic_action";	
	public static String VIDEO_IOS = HOST+"/V200/video/videoPush/";
	public static String VIDEO_IOS_ACTION = "video_videoPush_action";
	public static String GETFACE = HOST+"/V200/zone/getFace/"; //查看与圈主互动过的用户的人脸识别
	public static String GETFACE_ACTION = "getface_action";
	/**
	 * A release endpoint with no matching tag, like SEND_DYNAMICMY and SENDMARRYLIST.
	 */
	public static String SEND_DYNAMIC_VIDEO = HOST+"/V210/dynamic/releaseDvideo/"; //发送动态视频
	
	/**
	 * This group of "v210" video and marry paths also ends without a trailing slash.
	 */
	public static final String VIDEOINFO = HOST+"/v210/video/videoInfo"; //获取小视频信息
	public static String VIDEOINFO_ACTION = "videoinfo_action";
	public static final String VIDEOPRAISE = HOST+"/v210/video/praise"; //小视频点赞
	public static String VIDEOPRAISE_ACTION = "videopraise_action";
	public static final String MARRYLIST = HOST+"/v210/marry/index"; //推荐选美大赛
	public static String MARRYLIST_ACTION = "marrylist_action";
	public static final String MYMARRYLIST = HOST+"/v210/marry/my"; //我的选美列表 
	public static String MY_MARRYLIST_ACTION = "my_marrylist_action";
	public static final String KVIDEOLIST = HOST+"/v210/video/kvideoList";
	/**
	 * The tag value "klist_action" is shorter than the field name, so the two cannot be matched by
	 * name alone.
	 */
	public static String KVIDEOLIST_ACTION = "klist_action";
	public static final String MYKLIST = HOST+"/v210/video/myKvideo"; //我的K歌视频列表
	public static String MYKLIST_ACTION = "my_klist_action";
	public static final String SENDMARRYLIST = HOST+"/v210/marry/releaseMvideo"; //发布选美视频 
	public static final String REWARD = HOST+"/v210/dynamic/reward/"; //打赏
	public static String REWARD_ACTION = "reward_action";
	/**
	 * The existing note for REWARDLIST repeats the one for REWARD, but the paths differ: "reward/"
	 * versus "rewardList/".
	 */
	public static final String REWARDLIST = HOST+"/v210/dynamic/rewardList/"; //打赏
	public static String REWARDLIST_ACTION = "rewardlist_action";
	public static final String VIDEOITEM = HOST+"/v210/marry/video"; //查看视频活动信息
	public static String VIDEOITEM_ACTION = "videoitem_action";

	
	
	//**************////////*****************///////////微信接口
	public static String WEIXINORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	
	
	//**************////////*****************///////////登陆接口
	public static String LOGIN = HOST+"/V200/index/mlogin/";
	/**
	 * From here, tag values follow the field name in some cases and not in others. Here the value
	 * is "action_login" with the prefix first.
	 */
	public static String LOGIN_ACTION = "action_login";
	
	public static String REGIST = HOST+"/V200/register/index";
	public static String REGIST_ACTION = "regist_action";
	
	public static String VALIDCODE = HOST+"/v200/user/validCode";
	/**
	 * The value "action_send_identify_next" shares no stem with VALIDCODE, so searching by field
	 * name will not find code keyed on the value.
	 */
	public static String VALIDCODE_ACTION = "action_send_identify_next";
	
	public static String VAILCARD = HOST+"/v200/user/checkIdcard";
	public static String VAILCARD_ACTION = "action_vialcard";

	public static String CHANGEMOBILE = HOST+"/V200/user/changeMobile/";
	public static String CHANGEMOBILE_ACTION = "changeMobile_action";
	
	public static String RELEASEPHONE = HOST+"/v200/user/freeMobile";
	public static String RELEASEPHONE_ACTION = "action_release";
	
	public static String RESTPWD = HOST+"/v200/user/rePassword";
	public static String RESTPWD_ACTION = "action_resetPwd";
	
	public static String REDINDEX = HOST+"/V200/red/index/";
	public static String REDINDEX_ACTION = "redindex_action";
	
	public static String DEVICEINFO = HOST+"/index/deviceInfo/";
	public static String DEVICEINFO_ACTION = "deviceinfo_action";
	
	public static String CHECKPAYSTATE = HOST+"/V200/bill/orderInfo/";
	public static String CHECKPAYSTATE_ACTION = "checkpaystate_action";
	
	public static String PAY = HOST+"/V210/bill/addOrder/";//余额充值
	public static String PAY_ACTION = "pay_action";	
    
    public static String XDOULIST = HOST+"/V200/account/beanslist/";//性豆记录
    public static String XDOULIST_ACTION = "xdoulist_action";

    public static String WALLETLIST = HOST+"/V200/account/redpacketslist/";//钱包记录
    public static String WALLETLIST_ACTION = "walletlist_action";	
    
    public static String WALLETLIST_CLEAR = HOST+"/V200/account/delredpackets/";//钱包记录清除
    public static String WALLETLIST_CLEAR_ACTION = "walletlist_clear_action";	
    
    public static String XDOULIST_CLEAR= HOST+"/V200/account/delbeans/";//性豆记录清除
    /**
     * The field name puts _CLEAR after _ACTION, while the value "xdoulist_clear_action" puts clear
     * first.
     */
    public static String XDOULIST_ACTION_CLEAR= "xdoulist_clear_action";
    
    public static String CASHINGLIST= HOST+"/V200/account/cashinglist/";//提现记录
    public static String CASHINGLIST_ACTION = "cashinglist_action";	
    
    public static String CASHINGLIST_CLEAR= HOST+"/V200/account/delcashing/";//提现记录清除
    public static String CASHINGLIST_ACTION_CLEAR= "cashinglist_clear_action";
    
    public static String CASHING= HOST+"/V200/account/cashing/";//我要提现
    public static String CASHING_ACTION = "cashing_action";
    
    public static String SENDCASHING= HOST+"/V200/account/sendcashing/";//红包发送到性豆管家
    public static String SENDCASHING_ACTION = "sendcashing_action";
    
    /**
     * These agreement pages sit under "/index/" with no version segment, and none of them has a
     * tag.
     */
    public static String BEANANDROID= HOST+"/index/beanandroid/";//关于性豆
    
    public static String AGGREMENT= HOST+"/index/yonghuxieyi/";//用户协议
    
    public static String CERTAGREEMENT= HOST+"/index/certAggrement/";//用户真人认证协议
    
    public static String CASHINGAGREEMENT= HOST+"/index/cashingagreement/";//提现协议
    
    public static String POSTAD= HOST+"/V200/index/visitAdv/"; //广告接口
    public static String POSTAD_ACTION= "ad_action"; 
	
    public static String ISVALIDMOBILE = HOST+"/V200/index/validMobile/";
    /**
     * The name has no underscore before ACTION, unlike most tags in the class.
     */
    public static String ISVALIDMOBILEACTION = "isvalidmobile_action";
	
	/**
	 * FRIENDLIST and FRIENDVERITYLIST pair with ACTION_FRIENDLIST and ACTION_FRIENDVERITYLIST near
	 * the top, not with a suffixed tag.
	 */
	public static String FRIENDLIST = HOST+"/V230/message/index/";
	public static String FRIENDVERITYLIST = HOST+"/V230/message/validate/";
	
	public static String ISUNREADER = HOST+"/V200/message/readmsg/";//是否有未读消息
	
	/**
	 * Pairs with ACTION_EXITAPP, declared near the top.
	 */
	public static String EXITAPP = HOST+"/V200/index/logout/";
	
	public static String UPLOAD = HOST+"/V200/index/up/";
	public static String UPLOAD_ACTION = "upload_action";
	
	public static String HIDDEN = HOST+"/V200/user/updateHidden/";

	public static String ZHUXIAO = HOST+"/V200/index/cancel/";
	
	public static String PARISELIST = HOST+"/V200/zone/pariseList/"; //获取心心点赞列表
	public static String PARISELIST_ACTION = "pariseList_action";
	
	public static String ADDFRIEND = HOST+"/V200/message/add/";
	
	public static String COMPOLINT = HOST+"/V200/message/sendReport/";
	
	public static String DYNAMICSENDREPORT = HOST+"/V200/dynamic/sendReport/";
	
	
	
	
	//************/////////***********发现页面
	public static String ALLMEMBER = HOST+"/V210/index/index/";
	
	/**
	 * The page group's other endpoint, ALLMEMBER, pairs with ACTION_ALLMEMBER at the top instead
	 * of a suffixed tag.
	 */
	public static String NEARBY = HOST+"/V210/index/nearby/";
	public static String NEARBY_ACTION = "nearby_action";
	
	
	
	//************/////////**************视频语音
	public static String UPFACE = HOST+"/v220/face/upFace/";
	/**
	 * Face-related endpoints under "v220/face". Each has its own tag.
	 */
	public static String UPFACE_ACTION = "upface_action";
	
	public static String COMPARE = HOST+"/v220/face/compare/";
	public static String COMPARE_ACTION = "compare_action";
	
	public static String CHECKIDCARD = HOST+"/v220/face/checkIdCard/";
	public static String CHECKIDCARD_ACTION = "checkidcard_action";
	
	//************/////////***********认证
	public static String CERTINFO = HOST+"/V220/cert/index/";
	/**
	 * Pairs with the existing note for uploading a photo. CERTINFO above uses ACTION_CERTINFO from
	 * the top of the class.
	 */
	public static String UPDATEFACE = HOST+"/v220/cert/updateFace/"; //上传照片
	public static String UPDATEFACE_ACTION = "updateface_action";
	
	public static final String CKCODE = HOST+"/v220/cert/ckCode/";
	public static String CKCODE_ACTION = "ckcode_action";
	
	public static final String CKIDCARD = HOST+"/v220/cert/ckIdCard/";
	public static String CKIDCARD_ACTION = "ckidcard_action";
	
	public static final String UPSINCEREVIDEO = HOST+"/v220/cert/upSincereVideo/"; //开通真诚认证
	
	public static final String UPAVIDEO = HOST+"/v220/cert/upAVideo/"; //上传A级认证
	
	public static final String GETSINCEREVIDEO = HOST+"/v220/cert/getSincereVideo/"; //查看真诚视频认证信息
	public static String GETSINCEREVIDEO_ACTION = "getsincerevideo_action";
	
	//***********///////////////////////个人信息
	public static String MY = HOST+"/V200/zone/my/";
	/**
	 * LOOKPHOTO, below, has no suffixed tag and lines up by name with ACTION_LOOKPHOTO at the top.
	 */
	public static String MY_ACTION = "my_action";
	
	public static String LOOKPHOTO = HOST+"/V200/zone/userinfo/";
	
	//************/////////////////////////设置界面
	public static String VERITYSETING = HOST+"/V200/message/chatSeting/";
	/**
	 * The delete tags that follow use values that differ in case and form, for example
	 * "delMsg_action".
	 */
	public static String VERITYSETING_ACTION = "verityseting_action";
	
	public static String DELETEFRIENDLIST = HOST+"/V200/message/delChatter/";
	public static String DELETEFRIENDLIST_ACTION = "deletefriendlist_action";
	
	public static String DELETE_MESSAGE = HOST+"/V200/message/delMsg/";
	public static String DELETE_MESSAGE_ACTION = "delMsg_action";
	
	public static String DELALL = HOST+"/V200/message/delall/";
	public static String DELALL_ACTION = "delall_action";
	
	public static String DELALLBH = HOST+"/V200/message/delAllbh/";
	public static String DELALLBH_ACTION = "delallbh_action";
	
	//************/////////////////////////金币 行为轨迹
	public static String TONGJI_ACTION = "tongji_action";
	
	//***************///////////////////实名视频认证
	public static String OVERTIMER = HOST+"/V200/video/overtime/";
	/**
	 * A single endpoint with its tag. CHECKUID below is placed under the same heading.
	 */
	public static String OVERTIMER_ACTION = "overtime_action";
	
	public static String CHECKUID = HOST+"/V200/zone/searchUid/";
	public static String CHECKUID_ACTION = "checkuid_action";

	//**************///////////////匹配接口
	public static String USERLIST = HOST+"/V230/matchmaker/userlist/";
	/**
	 * Like the other "V230/matchmaker" endpoints, it gets its own tag.
	 */
	public static String USERLIST_ACTION = "userlist_action";
	
	//**************///////////查询签到信息
	public static final String SIGNINFO = HOST+"/v230/Phonebill/index/";
	/**
	 * The three "v230/Phonebill" endpoints are declared final, while their tags are not.
	 */
	public static String SIGNINFO_ACTION = "signinfo_action";
	
	public static final String PHONECASHING = HOST+"/v230/Phonebill/phonecashing/";
	public static String PHONECASHING_ACTION = "phonecashing_action";
	
	public static final String QIANDAO = HOST+"/v230/Phonebill/phonecheck/";
	public static String QIANDAO_ACTION = "qiandao_action";
	
	//**************//////////推送

	public static String SENDDYNAMIC = HOST+"/v200/video/barrage/"; //弹幕
	/**
	 * The field is named SENDDYNAMIC, but the path is "video/barrage/" and the tag value is
	 * "barrage_action".
	 */
	public static String SENDDYNAMIC_ACTION = "barrage_action";
	
	public static String LAGLGT = HOST+"/V200/user/updateCoor/";
	/**
	 * The endpoints from GETINFORMATION to ALERTPASSWORD have no suffixed tag. They line up by
	 * name with the ACTION_ fields at the top of the class.
	 */
	public static String LAGLGT_ACTION = "laglgt_action";
	public static String GETINFORMATION = HOST+"/V200/user/index/";
	public static String ALERTINFORMATION = HOST+"/V200/user/update/";
	public static String ALERTPASSWORD = HOST+"/V200/user/updatepwd/";
	public static String CHATWINDOW = HOST+"/V200/message/chat/";
	public static String CHATWINDOW_ACTION = "chatwindow_action";
	public static String SENDTEXT = HOST+"/V200/message/sendmsg/";
	public static String SENDTEXT_ACTION = "sendtext_action";
	public static String AUDIOIMAGE = HOST+"/V200/message/sendMedia/";
	public static String HISTORYLIST = HOST+"/V200/message/historylist/";
	public static String HISTORYLIST_ACTION = "historylist_action";
	public static String NOTICE = HOST+"/V200/user/notice/";
	public static String DELNOTIFICATION = HOST+"/V200/user/delNotice/";
	public static String HBXUZHI = HOST+"/index/hbxuzhi/";
	public static String SHAREINFO = HOST+"/V200/zone/share/";
	public static String SHAREINFO_ACTION = "shareinfo_action";
	public static String SETASTERISK = HOST+"/V200/message/setAsterisk/";
	public static String SETASTERISK_ACTION = "setasterisk_action";
	public static String MICROPHONE = HOST+"/V230/matchmaker/microphone/";
	public static String MICROPHONE_ACTION = "microphone_action";
	
	/**
	 * Ends without a trailing slash, like the "v210" video paths.
	 */
	public static String GAINCODE = HOST+"/v220/index/gainCode";
	public static String GAINCODE_ACTION = "gaincode_action";

	public static String VIDEOSET = HOST+"/V200/video/videoSet/";
	
	public static String VIDEO_ERROR = HOST+"/V200/video/errlog/"; //上传视频错误信号
	
	public static String VIDEO_ERROR_ACTION = "video_errlog_action"; //上传视频错误信号action
	
	/**
	 * Belongs to VIDEOSET, declared a few lines up, with the error-log pair placed in between.
	 */
	public static String VIDEOSET_ACTION = "videoset_action";

	/**
	 * A tag with no endpoint field of its own anywhere in the class.
	 */
	public static String VIDEOSETINFO_ACTION = "videosetinfo_action";
	
	/**
	 * The video-call endpoints that follow all live under "/V200/video/". Each is placed directly
	 * above its tag, whose value is prefixed with "video_".
	 */
	public static String VIDEOINDEX = HOST+"/V200/video/index/"; //视频通话接口
	
	public static String VIDEOINDEX_ACTION = "video_index_action";
	
	public static String VIDEOINDEX_START = HOST+"/V200/video/startVideo/"; //发送视频通话接口
	
	public static String VIDEOINDEX_START_ACTION = "video_startvideo_action";
	
	public static String VIDEOINDEX_HEART = HOST+"/V200/video/heart/"; //视频通话心跳
	
	public static String VIDEOINDEX_HEART_ACTION = "video_heart_action";
	
	public static String VIDEOINDEX_CLOSE = HOST+"/V200/video/closeVideo/"; //关闭视频连接接口
	
	public static String VIDEOINDEX_CLOSE_ACTION = "video_closeVideo_action";
	
	/**
	 * The path segment "refureVideo" is spelled the same way in both the field name and the tag
	 * value.
	 */
	public static String VIDEOINDEX_REFURE = HOST+"/V200/video/refureVideo/"; //视频回复接口
	
	public static String VIDEOINDEX_REFURE_ACTION = "video_refureVideo_action";
	
	public static String VIDEOINDEX_AGREE = HOST+"/V200/video/agreeVideo/"; //同意视频接口
	
	/**
	 * The last endpoint and tag pair in the class, after which the class ends.
	 */
	public static String VIDEOINDEX_AGREE_ACTION = "video_agreeVideo_action";
	
	
}
