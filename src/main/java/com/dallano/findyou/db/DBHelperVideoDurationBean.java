/*
 * Stores video duration entries in the local database and turns all stored entries into a fastjson
 * array string with sid, uid, did and duration. insert runs on the InstanceUtils executor, while
 * deleteAll and loadAll run on the calling thread.
 */
package com.dallano.findyou.db;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.findyou.bean.greenDao.VideoDurationBean;
import com.dallano.findyou.utils.InstanceUtils;

import java.util.List;

public class DBHelperVideoDurationBean {
    public static void deleteAll(Context context) {
        try {
            DaoInstance.getInstance().getDaoSession(context).getVideoDurationBeanDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task goes through submit, so an exception inside it is kept in the returned Future. That
     * Future is discarded, so such an error is not printed; the try here only guards the
     * submission.
     */
    public static void insert(final Context context, final VideoDurationBean videoDurationBean) {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(context.getApplicationContext()).getVideoDurationBeanDao().insert(videoDurationBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every row synchronously and builds one JSON object per row. The row fields are
     * converted by fastjson when the array is serialized.
     */
    public static String loadAll(Context context) {
        String netJson = "";
        try {
            List<VideoDurationBean> list = DaoInstance.getInstance().getDaoSession(context.getApplicationContext()).getVideoDurationBeanDao().loadAll();
            JSONArray jsonArray = new JSONArray();
            for (VideoDurationBean videoDurationBean : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sid", videoDurationBean.getSid());
                jsonObject.put("uid", videoDurationBean.getUid());
                jsonObject.put("did", videoDurationBean.getDid());
                jsonObject.put("duration", videoDurationBean.getDuration());
                jsonArray.add(jsonObject);
            }
            // With no rows, or when loading fails, the result stays the initial empty string
            // instead of "[]".
            if (jsonArray.size() > 0) {
                netJson = jsonArray.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return netJson;
    }

}
