/*
 * Carries the data for one share action (link, image, description, title) plus an int shareapp, as
 * a Serializable value object with accessors and a debug toString.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    /**
     * 分享链接
     */
    private String shareurl;
    /**
     * 分享图片
     */
    private String shareimg;
    /**
     * 分享描述
     */
    private String sharestr;
    /**
     * 分享链接标题
     */
    private String sharetitle;
    /**
     * Not range-checked and its values are not defined in this class; it reads as 0 when never
     * set.
     */
    private int shareapp;

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getSharestr() {
        return sharestr;
    }

    public void setSharestr(String sharestr) {
        this.sharestr = sharestr;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public int getShareapp() {
        return shareapp;
    }

    public void setShareapp(int shareapp) {
        this.shareapp = shareapp;
    }

    @Override
    public String toString() {
        // Prints every field, with the four strings wrapped in single quotes, so an unset string
        // shows as 'null'.
        return "ShareBean{" +
                "shareurl='" + shareurl + '\'' +
                ", shareimg='" + shareimg + '\'' +
                ", sharestr='" + sharestr + '\'' +
                ", sharetitle='" + sharetitle + '\'' +
                ", shareapp=" + shareapp +
                '}';
    }
}
