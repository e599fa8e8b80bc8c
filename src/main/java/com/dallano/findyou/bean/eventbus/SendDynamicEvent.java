/*
 * Bundles an int type, two DynamicBean values and a fastjson JSONObject, all set only by the
 * four-argument constructor; with no setters, the event does not change after construction.
 */
package com.dallano.findyou.bean.eventbus;

import com.alibaba.fastjson.JSONObject;
import com.dallano.findyou.bean.greenDao.DynamicBean;

public class SendDynamicEvent {
    private int type;
    private DynamicBean rdynamicBean;
    private DynamicBean netDynamicBean;
    private JSONObject jsonObject;

    /**
     * Leaves type 0 and all three references null.
     */
    public SendDynamicEvent() {
    }

    /**
     * Stores each argument as given, with no null check, and the matching getter returns it
     * unchanged.
     */
    public SendDynamicEvent(int type, DynamicBean rdynamicBean, DynamicBean netDynamicBean, JSONObject jsonObject) {
        this.type = type;
        this.rdynamicBean = rdynamicBean;
        this.netDynamicBean = netDynamicBean;
        this.jsonObject = jsonObject;
    }

    public int getType() {
        return type;
    }

    public DynamicBean getRdynamicBean() {
        return rdynamicBean;
    }

    public DynamicBean getNetDynamicBean() {
        return netDynamicBean;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
