package com.dallano.findyou.bean;

import java.io.Serializable;

public class AuthorBean implements Serializable {

    /**
     * The ID is fixed, so serialized copies still load after compatible field changes. Changing it
     * makes existing serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 7628228031171354229L;
    /**
     * Starts as true and is changed only through setNull.
     */
    private boolean isNull = true;
    private int isaudit;
    /**
     * path, localPath and descrip start as "", so their getters return non-null until a setter is
     * given null.
     */
    private String path = "";
    private String localPath = "";
    /**
     * localUpPath and the jq fields start as null, unlike the string fields above.
     */
    private String localUpPath;
    private String descrip = "";
    /**
     * Package-private, unlike the other fields, so same-package code can change it without calling
     * setBrowse.
     */
    int browse = 0;
    private String localJqVideoPath;
    private String jqVideoPath;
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
     * The parameter name differs from the field, but this stores into localJqVideoPath.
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
}
