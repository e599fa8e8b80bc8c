/*
 * Holds two long timer values and a release flag; the fields are public and also have getters and
 * setters, so direct access and the accessors read and write the same state.
 */
package com.dallano.findyou.bean;

public class AudioUpdateBean {

    public long atimer;
    public long sendTimer;
    public boolean releaseMusic;
    public long getAtimer() {
        return atimer;
    }
    public void setAtimer(long atimer) {
        this.atimer = atimer;
    }
    public long getSendTimer() {
        return sendTimer;
    }
    public void setSendTimer(long sendTimer) {
        this.sendTimer = sendTimer;
    }
    public boolean isReleaseMusic() {
        return releaseMusic;
    }
    public void setReleaseMusic(boolean releaseMusic) {
        this.releaseMusic = releaseMusic;
    }
}
