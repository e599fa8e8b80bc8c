/*
 * Stores and reads IZanBean rows through the shared greenDAO session. deleteALlData and
 * insertOrReplace queue their writes on the InstanceUtils executor and return before the writes
 * finish, while loadIZanBean reads synchronously on the caller's thread.
 */
package com.dallano.findyou.db;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.IZanBean;
import com.dallano.findyou.bean.greenDao.IZanBeanDao;
import com.dallano.findyou.utils.InstanceUtils;

public class DBHelpIZanBean {
    public static void deleteALlData(){
        try {
            // Only a failed submission is caught here; DAO errors occur later on the worker
            // thread.
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getIZanBeanDao().deleteAll();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void insertOrReplace(IZanBean iZanBean){
        try{
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getIZanBeanDao().insertOrReplace(iZanBean);

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Returns the one IZanBean with this Uid, or null if there is none or the query fails, for
     * example when several rows share the Uid.
     */
    public static IZanBean loadIZanBean(long uid){
        IZanBean iZanBean=null;
        try{
            iZanBean=DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getIZanBeanDao().queryBuilder().where(IZanBeanDao.Properties.Uid.eq(uid)).build().unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        return iZanBean;
    }
}
