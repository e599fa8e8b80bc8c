/*
 * Static helpers for the ZanBean table. They cover full loads, offset paging that reports through
 * a Handler message, batch insert-or-replace, and per-uid updates that rewrite profile fields from
 * an OnLineBean or set the ischat flag. Background work goes through the InstanceUtils executor.
 * loadZanBeanByUid and updateZanBean run on the calling thread and are reused inside those
 * background tasks, saving rows one at a time rather than in a single transaction.
 */
package com.dallano.findyou.db;

import android.os.Handler;
import android.os.Message;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.OnLineBeanDao;
import com.dallano.findyou.bean.greenDao.ZanBean;
import com.dallano.findyou.bean.greenDao.ZanBeanDao;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;

import java.util.ArrayList;
import java.util.List;

public class DBHelperZanBean {
    /**
     * 清空数据
     */
    public synchronized static void deleteAllData(boolean b) {
        try {
            if (b)
                InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                    @Override
                    public void run() {
                        DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getZanBeanDao().deleteAll();
                    }
                });
            else DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getZanBeanDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is written later on the executor, so the caller must not change it after this call.
     */
    public synchronized static void insertOrReplaceInTx(final List list) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getZanBeanDao().insertOrReplaceInTx(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Because tempList is set to an empty list first, a failed load returns that empty list, not
     * null.
     */
    public static List<ZanBean> loadAllZanBean() {
        List<ZanBean> tempList = null;
        try {
            tempList = new ArrayList<>();
            tempList = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getZanBeanDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Filters on the Uid column and returns null if the query fails, or a list that may be empty.
     */
    public static List<ZanBean> loadZanBeanByUid(long uid) {
        List<ZanBean> tempList = null;
        try {
            tempList = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getZanBeanDao().queryRaw(
                    "WHERE " + ZanBeanDao.Properties.Uid.columnName + "= ? ",
                    uid + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * Writes the bean over the stored row with the same key on the calling thread. Errors are
     * printed, not thrown.
     */
    public static void updateZanBean(ZanBean zanBean) {
        try {
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getZanBeanDao().update(zanBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page on the executor, ordered newest first by atime, and posts it to handler with
     * the given what. For example, offert=20 and pagerSize=10 produce "limit 20 , 10", which
     * returns rows 21 to 30.
     */
    public synchronized static void loadZanLimit(final int offert, final int pagerSize, final Handler handler, final int what) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                List<ZanBean> tempList = null;
                try {
                    tempList = new ArrayList<>();
                    // The column name comes from OnLineBeanDao, so the ZanBean table must have a
                    // column with the same name.
                    String sb = " order by " +
                            OnLineBeanDao.Properties.Atime.columnName +
                            "  desc " +
                            " limit " + offert + " , " + pagerSize;
                    tempList = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getZanBeanDao().queryRaw(sb);
                } catch (Exception e) {
                    // On failure the message carries null, unlike loadAllZanBean, which returns an
                    // empty list.
                    tempList = null;
                    e.printStackTrace();
                } finally {
                    // Sent from finally, so the handler always gets exactly one message per call,
                    // whether the query worked or not.
                    Message message = new Message();
                    message.obj = tempList;
                    message.what = what;
                    handler.sendMessage(message);
                }
            }
        });
    }


    /**
     * On the executor, finds this uid's rows, lets StaticMethodUtils.checkZiLiaoUpdate apply the
     * OnLineBean to each one, then saves each row with its own update. The return value of the
     * check is not used here.
     */
    public static synchronized void updateLocalZanBean(final OnLineBean onLineBean) {
        InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ZanBean> tempList = loadZanBeanByUid(onLineBean.getUid());
                    MyLog.d("xiangxiang", "updateLocalZanBean size= " + tempList.size());
                    if (tempList != null && tempList.size() > 0) {
                        for (int k = 0; k < tempList.size(); k++) {
                            ZanBean zanBean = tempList.get(k);
                            StaticMethodUtils.checkZiLiaoUpdate(zanBean, onLineBean, false);
                            updateZanBean(zanBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On the executor, sets ischat on every row for uid and saves each one with a separate update.
     */
    public synchronized static void updateIsChat(final long uid, final int ischat) {
        InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ZanBean> tempList = loadZanBeanByUid(uid);
                    if (tempList != null && tempList.size() > 0) {
                        for (int i = 0; i < tempList.size(); i++) {
                            ZanBean zanBean = tempList.get(i);
                            zanBean.setIschat(ischat);
                            updateZanBean(zanBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
