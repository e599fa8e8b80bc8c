/*
 * Serializable set of search criteria: sex, age range, education, marriage value, height range,
 * province, city and a free string. Fields start at set defaults and are read and written through
 * accessors; replace copies every field from one instance to another and toString prints every
 * field.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

public class IndexBean implements Serializable {

    private static final long serialVersionUID = -3015015457573920194L;
    /**
     * Package-private fields with defaults: sex and marray 0, age range 18 to 35, str empty; the
     * int fields without an initializer start at 0.
     */
    int sex = 0;
    int minage = 18;
    int maxage = 35;
    int education;
    int marray = 0;
    /**
     * With no initializer, minheight and maxheight both start at 0 on a new object.
     */
    int minheight;
    int maxheight;
    int province;
    int city;
    /**
     * Starts as "" so getStr() and toString never show null unless setStr is given null.
     */
    String str = "";

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMinage() {
        return minage;
    }

    public void setMinage(int minage) {
        this.minage = minage;
    }

    public int getMaxage() {
        return maxage;
    }

    public void setMaxage(int maxage) {
        this.maxage = maxage;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getMarray() {
        return marray;
    }

    public void setMarray(int marray) {
        this.marray = marray;
    }

    public int getMinheight() {
        return minheight;
    }

    public void setMinheight(int minheight) {
        this.minheight = minheight;
    }

    public int getMaxheight() {
        return maxheight;
    }

    public void setMaxheight(int maxheight) {
        this.maxheight = maxheight;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }


    /**
     * Lists every field in declaration order; str is wrapped in single quotes, so a new object
     * ends with str=''}.
     */
    @Override
    public String toString() {
        return "IndexBean{" +
                "sex=" + sex +
                ", minage=" + minage +
                ", maxage=" + maxage +
                ", education=" + education +
                ", marray=" + marray +
                ", minheight=" + minheight +
                ", maxheight=" + maxheight +
                ", province=" + province +
                ", city=" + city +
                ", str='" + str + '\'' +
                '}';
    }

    /**
     * Copies all ten fields from the first argument into the second and never reads or changes
     * this object, so the argument order decides the direction. Example: if indexBean1 has minage
     * 20 and maxage 30, after replace(indexBean1, b) b has minage 20 and maxage 30. str is shared
     * by reference, which is harmless because String is immutable. A null argument throws
     * NullPointerException on the first getter or setter call.
     */
    public void replace(IndexBean indexBean1, IndexBean indexBean) {
        indexBean.setMarray(indexBean1.getMarray());
        indexBean.setEducation(indexBean1.getEducation());
        indexBean.setProvince(indexBean1.getProvince());
        indexBean.setCity(indexBean1.getCity());
        indexBean.setMinage(indexBean1.getMinage());
        indexBean.setMaxage(indexBean1.getMaxage());
        indexBean.setMinheight(indexBean1.getMinheight());
        indexBean.setMaxheight(indexBean1.getMaxheight());
        indexBean.setSex(indexBean1.getSex());
        indexBean.setStr(indexBean1.getStr());
    }
}
