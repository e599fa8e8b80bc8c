/*
 * Serializable holder for one user's upload and certification data: a main path with its local
 * copies and description, a second video path set, and four more items (real name, id card, video,
 * card), each kept as a remote value, a local value and an int status. Callers fill it through
 * setters and read it back through getters; no method checks or ties one field to another.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

public class AuthorBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable after compatible field
     * changes, since Java otherwise derives the id from the class shape.
     */
    private static final long serialVersionUID = 7628228031171354229L;
    /**
     * Starts true on a fresh object and stays true until setNull(false) is called; isNull()
     * reports it.
     */
    private boolean isNull = true;
    private int isaudit;
    /**
     * path, localPath and descrip start as empty strings, so their getters return "" rather than
     * null on a new object unless a setter is given null.
     */
    private String path = "";
    private String localPath = "";
    /**
     * localUpPath and the jq* strings have no initializer, so their getters return null until set.
     */
    private String localUpPath;
    private String descrip = "";
    /**
     * Package-private, unlike its neighbours, so classes in the same package can read or change it
     * without the accessors.
     */
    int browse = 0;
    private String localJqVideoPath;
    private String jqVideoPath;
    /**
     * Defaults to 0 until setJqVideoStatus is called.
     */
    private int jqVideoStatus;
    private String jqVideoFristPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalUpPath() {
        return localUpPath;
    }

    public void setLocalUpPath(String localUpPath) {
        this.localUpPath = localUpPath;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public int getIsaudit() {
        return isaudit;
    }

    public void setIsaudit(int isaudit) {
        this.isaudit = isaudit;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    public String getLocalJqVideoPath() {
        return localJqVideoPath;
    }

    /**
     * The parameter is named localVideoPath but it writes localJqVideoPath, not the localVideopath
     * field used by getLocalVideopath.
     */
    public void setLocalJqVideoPath(String localVideoPath) {
        this.localJqVideoPath = localVideoPath;
    }

    public String getJqVideoPath() {
        return jqVideoPath;
    }

    public void setJqVideoPath(String jqVideoPath) {
        this.jqVideoPath = jqVideoPath;
    }

    public int getJqVideoStatus() {
        return jqVideoStatus;
    }

    public void setJqVideoStatus(int jqVideoStatus) {
        this.jqVideoStatus = jqVideoStatus;
    }

    public String getJqVideoFristPath() {
        return jqVideoFristPath;
    }

    public void setJqVideoFristPath(String jqVideoFristPath) {
        this.jqVideoFristPath = jqVideoFristPath;
    }

    /**
     * Cert screen (AuthorActivity) fields. Status values: 0 not uploaded, 2 uploaded, 3 rejected,
     * 4 upload failed (for the id card: it cannot be certified).
     */
    private String realname;
    private String localrealname;
    /**
     * Each *Status int starts at 0, the first value in the list above, so a new object reads as
     * nothing uploaded for every item.
     */
    private int realnameStatus;
    private String idcard;
    private String localidcard;
    private int idcardStatus;
    /**
     * Status of the main path field, kept with the certification statuses rather than next to
     * path.
     */
    private int pathStatus;
    private String videopath;
    private String localVideopath;
    private int videopathStatus;
    private String cardpath;
    private String localCardpath;
    private int cardpathStatus;
    /**
     * An int flag with no default, so it reads 0 until setCardflag is called.
     */
    private int cardflag;
    private long atime;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getLocalrealname() {
        return localrealname;
    }

    public void setLocalrealname(String localrealname) {
        this.localrealname = localrealname;
    }

    public int getRealnameStatus() {
        return realnameStatus;
    }

    public void setRealnameStatus(int realnameStatus) {
        this.realnameStatus = realnameStatus;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getLocalidcard() {
        return localidcard;
    }

    public void setLocalidcard(String localidcard) {
        this.localidcard = localidcard;
    }

    public int getIdcardStatus() {
        return idcardStatus;
    }

    public void setIdcardStatus(int idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public int getPathStatus() {
        return pathStatus;
    }

    public void setPathStatus(int pathStatus) {
        this.pathStatus = pathStatus;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getLocalVideopath() {
        return localVideopath;
    }

    public void setLocalVideopath(String localVideopath) {
        this.localVideopath = localVideopath;
    }

    public int getVideopathStatus() {
        return videopathStatus;
    }

    public void setVideopathStatus(int videopathStatus) {
        this.videopathStatus = videopathStatus;
    }

    public String getCardpath() {
        return cardpath;
    }

    public void setCardpath(String cardpath) {
        this.cardpath = cardpath;
    }

    public String getLocalCardpath() {
        return localCardpath;
    }

    public void setLocalCardpath(String localCardpath) {
        this.localCardpath = localCardpath;
    }

    public int getCardpathStatus() {
        return cardpathStatus;
    }

    public void setCardpathStatus(int cardpathStatus) {
        this.cardpathStatus = cardpathStatus;
    }

    public int getCardflag() {
        return cardflag;
    }

    public void setCardflag(int cardflag) {
        this.cardflag = cardflag;
    }

    /**
     * atime has only a setter here; it still travels with the object when it is serialized,
     * because it is not transient.
     */
    public void setAtime(long atime) {
        this.atime = atime;
    }
}
