/*
 * Holds one message entry (type, ids, nickname, face, content, send time and atime) and implements
 * Parcelable so Android can write it to a Parcel and rebuild it. writeToParcel packs every field
 * into one Bundle under keys equal to the field names, and CREATOR reads that Bundle back and
 * passes the values, in constructor order, to the nine-argument constructor. Both sides must stay
 * in step: a new field needs a put in writeToParcel, a matching get in createFromParcel and a
 * constructor parameter.
 */
package com.dallano.findyou.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ShowMessage  implements Parcelable {
    /**
     * The single constructor overwrites these initial values; they do match what a Bundle returns
     * for a missing key, null for strings and 0 for longs.
     */
    String ctype=null;
    String sid=null;
    String cid=null;
    String msgid=null;
    String nickname=null;
    String content=null;
    long sendtime=0;
    String myface=null;//头像
    long atime=0;//动态消息时间

    /**
     * Argument order matters because createFromParcel passes values by position, so swapping two
     * String parameters here would silently swap those fields after unparcelling.
     */
    public ShowMessage(String ctype,String sid,String cid,String msgid,String nickname,String content,long sendtime,String myface,long atime) {
        this.ctype=ctype;
        this.sid=sid;
        this.cid=cid;
        this.msgid=msgid;
        this.nickname=nickname;
        this.content=content;
        this.sendtime=sendtime;
        this.myface=myface;
        this.atime=atime;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public String getMyface() {
        return myface;
    }

    public void setMyface(String myface) {
        this.myface = myface;
    }

    public long getAtime() {
        return atime;
    }

    /**
     * The int overload widens to long, so setAtime(42) stores 42L, the same as the long overload.
     */
    public void setAtime(int atime) {
        this.atime = atime;
    }

    public void setAtime(long atime) {
        this.atime = atime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wrapping the fields in a Bundle makes reading key-based, so the order of the put calls
        // below need not match the read order.
        Bundle bundle = new Bundle();
        bundle.putString("ctype",ctype);
        bundle.putString("sid",sid);
        bundle.putString("cid",cid);
        bundle.putString("msgid",msgid);
        bundle.putString("nickname",nickname);
        bundle.putString("content",content);
        bundle.putLong("sendtime",sendtime);
        bundle.putString("myface",myface);
        bundle.putLong("atime",atime);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<ShowMessage> CREATOR = new Parcelable.Creator<ShowMessage>() {

        @Override
        public ShowMessage createFromParcel(Parcel source) {
            //新建一个序列化对象
            Bundle bundle = source.readBundle();
            // A key absent from the Bundle gives null from getString and 0 from getLong, so a
            // partial bundle still produces an object.
            return new ShowMessage(
                    bundle.getString("ctype"),
                    bundle.getString("sid"),
                    bundle.getString("cid"),
                    bundle.getString("msgid"),
                    bundle.getString("nickname"),
                    bundle.getString("content"),
                    bundle.getLong("sendtime"),
                    bundle.getString("myface"),
                    bundle.getLong("atime")
            );
        }

        @Override
        public ShowMessage[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new ShowMessage[size];
        }
    };
}
