/*
 * Serializable holder for seven int counters, all public and all with getters and setters. Each
 * starts at 0 until set.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java computes one from the class structure, so adding,
 * removing or retyping a field changes it.
 */
public class BubblingBaseBean implements Serializable {
    public int dreward;
    public int drnews;
    public int ast_news;
    public int fri_news;
    public int val_news;
    public int certnews;

    public int getDreward() {
        return dreward;
    }

    public void setDreward(int dreward) {
        this.dreward = dreward;
    }

    public int getDrnews() {
        return drnews;
    }

    public void setDrnews(int drnews) {
        this.drnews = drnews;
    }

    public int getAst_news() {
        return ast_news;
    }

    public void setAst_news(int ast_news) {
        this.ast_news = ast_news;
    }

    public int getFri_news() {
        return fri_news;
    }

    public void setFri_news(int fri_news) {
        this.fri_news = fri_news;
    }

    public int getVal_news() {
        return val_news;
    }

    public void setVal_news(int val_news) {
        this.val_news = val_news;
    }

    public int getCertnews() {
        return certnews;
    }

    public void setCertnews(int certnews) {
        this.certnews = certnews;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    /**
     * Declared after its accessors, but where a field appears in the source does not matter in
     * Java; praise behaves like the other counters and defaults to 0.
     */
    public int praise;
}
