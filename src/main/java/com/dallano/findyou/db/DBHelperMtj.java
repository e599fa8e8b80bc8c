/*
 * Gathers stored MtjBean records and self-ad records into one upload string, and removes them once
 * they are handled. loadAll builds the string as the MtjBean JSON array, a '|' and the ad JSON
 * from DBHelperAdvSelf. upAdvsData sends a single ad in the same layout with an empty first part
 * and deletes that ad only when the server answers errcode 0. deleteAll clears both stores
 * together on the executor.
 */
package com.dallano.findyou.db;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.greenDao.AdvSelf;
import com.dallano.findyou.bean.greenDao.MtjBean;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.utils.InstanceUtils;

import java.util.List;
import java.util.Map;

public class DBHelperMtj {

    /**
     * Clears the MtjBean rows and then the self-ad rows on the executor. submit keeps any
     * exception thrown inside the task in the returned Future, which is discarded, so this catch
     * only sees failures of submitting.
     */
    public synchronized static void deleteAll(final Context context) {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(context).getMtjBeanDao().deleteAll();
                    DBHelperAdvSelf.deleteAll(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the caller thread; a failed insert is printed and otherwise ignored.
     */
    public static void insert(Context context, MtjBean mtjBean) {
        try {
            DaoInstance.getInstance().getDaoSession(context).getMtjBeanDao().insert(mtjBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each MtjBean becomes one JSON object with the sixteen fields below. A part stays an empty
     * string when it has no data: no MtjBean rows and ad text A give "|A", and no data at all
     * gives "|".
     */
    public static String loadAll(Context context) {
        String advjson = "";
        String mtjjson = "";
        try {
            List<MtjBean> mtjBeans = DaoInstance.getInstance().getDaoSession(context).getMtjBeanDao().loadAll();
            if (mtjBeans != null) {
                JSONArray jsonArray = new JSONArray();
                JSONObject json;
                for (MtjBean bean : mtjBeans) {
                    json = new JSONObject();
                    json.put("startTimer", bean.getStartTimer());
                    json.put("endTimer", bean.getEndTimer());
                    json.put("isstart", bean.getIsstart());
                    json.put("uid", bean.getUid());
                    json.put("outUid", bean.getOutUid());
                    json.put("timers", bean.getTimers());
                    json.put("mdate", bean.getMdate());
                    json.put("isrealTimer", bean.getIsrealTimer());
                    json.put("cert", bean.getCert());
                    json.put("net", bean.getNet());
                    json.put("lat", bean.getLat());
                    json.put("lng", bean.getLng());
                    json.put("imei", bean.getImei());
                    json.put("mobile", bean.getMobile());
                    json.put("mobile_type", bean.getMobile_type());
                    json.put("soft", bean.getSoft());
                    jsonArray.add(json);
                }
                if (jsonArray.size() > 0) {
                    mtjjson = jsonArray.toString();
                }

            }
            // Ads are read after the MtjBean rows, so an exception here leaves mtjjson filled and
            // advjson empty.
            advjson = DBHelperAdvSelf.loadAdvs(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mtjjson + "|" + advjson;
    }

    public static void upAdvsData(final Context context, final AdvSelf advSelf) {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = DBHelperAdvSelf.createJsonObject(advSelf);
        jsonArray.add(json);
        String adv = jsonArray.toString();
        // The leading '|' keeps loadAll's split point and leaves the MtjBean part empty.
        RequestMethod.getInstance().uploadStartDate("|" + adv, context, false, new NetDateCallBack() {
            @Override
            public void callBackSuccess(String response, JSONObject o, Map<String, String> params, boolean zip, BaseBean bean, Object... obj) {
                // Any other errcode, and any failed request, leaves the ad stored.
                if (bean.getErrcode() == 0) {
                    DBHelperAdvSelf.delete(context, advSelf);
                }
            }

            @Override
            public void callBackMiddle(String response, JSONObject o, int currentTimer, Map<String, String> params, boolean zip, Object... obj) {

            }

            @Override
            public void callBackFailed(String response, Exception e, Map<String, String> params, boolean zip, Object... obj) {

            }
        });


    }
}
