/*
 * Serializable, cloneable data holder for the record type that DaoSession registers with
 * DynamicBeanDao. It holds 42 scalar fields that the full constructor or the setters fill, two
 * lists that start empty, and three extra fields (netPath, anim, adsBean) that only setters fill.
 * No method computes anything: each getter returns the stored field and each setter overwrites it
 * without checks. clone() makes a shallow copy, so the lists and adsBean stay shared between a
 * copy and its source.
 */
package com.dallano.findyou.bean.greenDao;

import com.dallano.findyou.bean.AdsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicBean implements Serializable,Cloneable{
	/**
	 * Fixed serial version, so Java serialization accepts older serialized instances after
	 * compatible edits to the class; changing the number makes those instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7628228031171354211L;
	private long sendtime;
	private long id;
	private long uid;
	private long atime;
	private long sid;
	private long ordertime;
	private int cid;
	private int reward;
	private String face;
	private String sex;
	private int age;
	private int state;
	private String marry;
	private String content;
	private String pics;
	private int praise;
	private int ispraise;
	private int cmts;
	private String place;
	private String psize;
	private int dtype;
	private int istop;
	private int status;
	private int sendcount;
	private int adv;
	private String title;
	private int click;
	private int share;
	private int ischat;
	private int hidden;
	private String sharetitle;
	private String sharecontent;
	private String sharepic;
	private int service;
	private int lines;
	private int videoDuration;
	/**
	 * Kept as a String, so callers must compare text values such as "1" and "0", not ints; it is
	 * null until set.
	 */
	private String isopen;//是否允许相似人推广 1是允许 0是不允许
	private String ftitle;//在isopen是0的时候有值，标题
    private String fcontent;//广告正文
    private String fpic;//广告图标
    private String furl;//广告跳转地址
    private String xtitle;//用户名称下広告备注

    /**
     * Both lists start empty, so the getters return a usable list unless a setter was given null.
     */
    List<CommentBean> commentBeans = new ArrayList<>();//评论

    List<DynamicZan> dynamicZans = new ArrayList<>();//点赞

    public List<CommentBean> getCommentBeans() {
        return commentBeans;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list show up here. A null argument is kept, and the getter then returns null.
     */
    public void setCommentBeans(List<CommentBean> commentBeans) {
        this.commentBeans = commentBeans;
    }

    public List<DynamicZan> getDynamicZans() {
        return dynamicZans;
    }

    public void setDynamicZans(List<DynamicZan> dynamicZans) {
        this.dynamicZans = dynamicZans;
    }

    /**
     * 广告上传的图片
     */
    String netPath;
    /**
     * netPath, anim and adsBean are not constructor parameters, so they stay null, 0 and null
     * until their setters are called.
     */
    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    int anim;

    public int getAnim() {
        return anim;
    }

    public void setAnim(int anim) {
        this.anim = anim;
    }

    public AdsBean getAdsBean() {
        return adsBean;
    }

    public void setAdsBean(AdsBean adsBean) {
        this.adsBean = adsBean;
    }

    /**
     * Declared after its accessors, but initialized like any other field: null by default, and not
     * set by either constructor.
     */
    AdsBean adsBean;

    /**
     * super.clone() works because the class implements Cloneable; without it the call would throw
     * CloneNotSupportedException. The copy is shallow: the clone shares commentBeans, dynamicZans
     * and adsBean, so adding a comment to the clone's list also changes the source's list.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

	/**
	 * Leaves the numeric fields at 0 and the String fields at null; only the two lists start as
	 * empty ArrayLists.
	 */
	public DynamicBean() {
	}

	/**
	 * Takes 42 positional arguments in a fixed order that the assignments below must follow. Many
	 * neighbours share a type, such as the six leading longs, so swapped arguments compile without
	 * error and end up in the wrong fields.
	 */
	public DynamicBean(long sendtime,long id, long uid, long atime, long sid,
			long ordertime, int cid, int reward, String face, String sex,
			int age, int state, String marry, String content, String pics,
			int praise, int ispraise, int cmts, String place, String psize,
			int dtype, int istop, int status, int sendcount, int adv,
			String title, int click, int share, int ischat, int hidden,
			String sharetitle, String sharecontent, String sharepic,int service,int lines,int videoDuration,
			String isopen,String ftitle,String fcontent,String fpic,String furl, String xtitle) {
		// Field initializers run right after this call, so commentBeans and dynamicZans are
		// already empty lists before the assignments, and the constructor never replaces them.
		super();
		this.sendtime = sendtime;
		this.id = id;
		this.uid = uid;
		this.atime = atime;
		this.sid = sid;
		this.ordertime = ordertime;
		this.cid = cid;
		this.reward = reward;
		this.face = face;
		this.sex = sex;
		this.age = age;
		this.state = state;
		this.marry = marry;
		this.content = content;
		this.pics = pics;
		this.praise = praise;
		this.ispraise = ispraise;
		this.cmts = cmts;
		this.place = place;
		this.psize = psize;
		this.dtype = dtype;
		this.istop = istop;
		this.status = status;
		this.sendcount = sendcount;
		this.adv = adv;
		this.title = title;
		this.click = click;
		this.share = share;
		this.ischat = ischat;
		this.hidden = hidden;
		this.sharetitle = sharetitle;
		this.sharecontent = sharecontent;
		this.sharepic = sharepic;
		this.service=service;
		this.lines=lines;
		this.videoDuration=videoDuration;
		this.isopen=isopen;
		this.ftitle=ftitle;
		this.fcontent=fcontent;
		this.fpic=fpic;
		this.furl=furl;
		this.xtitle = xtitle;
	}

	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getAtime() {
		return atime;
	}

	public void setAtime(long atime) {
		this.atime = atime;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public long getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(long ordertime) {
		this.ordertime = ordertime;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getIspraise() {
		return ispraise;
	}

	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}

	public int getCmts() {
		return cmts;
	}

	public void setCmts(int cmts) {
		this.cmts = cmts;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPsize() {
		return psize;
	}

	public void setPsize(String psize) {
		this.psize = psize;
	}

	public int getDtype() {
		return dtype;
	}

	public void setDtype(int dtype) {
		this.dtype = dtype;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSendcount() {
		return sendcount;
	}

	public void setSendcount(int sendcount) {
		this.sendcount = sendcount;
	}

	public int getAdv() {
		return adv;
	}

	public void setAdv(int adv) {
		this.adv = adv;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public int getShare() {
		return share;
	}
	
	public void setShare(int share) {
		this.share = share;
	}
	
	public int getIschat() {
		return ischat;
	}

	public void setIschat(int ischat) {
		this.ischat = ischat;
	}

	public int getHidden() {
		return hidden;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	public String getSharepic() {
		return sharepic;
	}

	public void setSharepic(String sharepic) {
		this.sharepic = sharepic;
	}

	public int getService(){
		return service;
	}
	
	public void setService(int service){
		this.service=service;
	}
	
	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getFtitle() {
		return ftitle;
	}

	public void setFtitle(String ftitle) {
		this.ftitle = ftitle;
	}

	public String getFcontent() {
		return fcontent;
	}

	public void setFcontent(String fcontent) {
		this.fcontent = fcontent;
	}

	public String getFpic() {
		return fpic;
	}

	public void setFpic(String fpic) {
		this.fpic = fpic;
	}

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public String getXtitle() {
		return xtitle;
	}

	public void setXtitle(String xtitle) {
		this.xtitle = xtitle;
	}

	/**
	 * Like the other setters, setVideoDuration stores any int as given, including negative values,
	 * and the field reads 0 when it was never set.
	 */
	public int getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}



}
