/*
 * Carries one page number and four boolean flags. The fields are public and also have accessors,
 * so either route reads the same values; all start as 0 or false.
 */
package com.dallano.findyou.bean;

public class ChatCallBackBean {

    public int page;
    public boolean isscrool;
    public boolean dealPage;
    public boolean isscreenButton;
    public boolean onresume;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Shares its name with the isscrool field, which Java allows because fields and methods have
     * separate namespaces.
     */
    public boolean isscrool() {
        return isscrool;
    }

    public void setIsscrool(boolean isscrool) {
        this.isscrool = isscrool;
    }

    public boolean isDealPage() {
        return dealPage;
    }

    public void setDealPage(boolean dealPage) {
        this.dealPage = dealPage;
    }

    /**
     * Like isscrool(), this getter has the same name as its field.
     */
    public boolean isscreenButton() {
        return isscreenButton;
    }

    public void setIsscreenButton(boolean isscreenButton) {
        this.isscreenButton = isscreenButton;
    }

    public boolean isOnresume() {
        return onresume;
    }

    public void setOnresume(boolean onresume) {
        this.onresume = onresume;
    }
}
