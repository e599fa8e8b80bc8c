/*
 * Serializable record of one user entry: id, uid, cid, sex, face image path, age text, place, city
 * code, a time value, a hidden flag and a count. Every String getter substitutes "" for null, so
 * callers can concatenate or compare with equals without null checks. The numeric fields default
 * to 0 when unset.
 */
package com.dallano.findyou.agora.bean;

import java.io.Serializable;

public class ActiveBean implements Serializable {

    int  id;
    String  uid;
    String  cid;
    String  sex;
    String  face;
    String  age;
    String  place;
    String  citycode;
    long  atime;
    /**
     * OnlineAdapter treats the value 1 as hidden and shows a placeholder avatar for it.
     */
    int hidden;
    int num;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid==null?"":uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid==null?"":cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSex() {
        return sex==null?"":sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFace() {
        return face==null?"":face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getAge() {
        return age==null?"":age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPlace() {
        return place==null?"":place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public long getAtime() {
        return atime;
    }

    public void setAtime(long atime) {
        this.atime = atime;
    }

    public String getCitycode() {
        return citycode==null?"":citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }
}
