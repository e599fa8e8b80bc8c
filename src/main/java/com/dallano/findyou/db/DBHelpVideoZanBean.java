/*
 * Static helpers for the video zan table, reached through a greenDAO session that DaoInstance
 * builds from the application context. Deleting and inserting are queued on the shared executor
 * and return at once, while loading runs a query on the caller's thread. So a load made right
 * after an insert may not yet see the new row.
 */
package com.dallano.findyou.db;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.VideoZanBean;
import com.dallano.findyou.bean.greenDao.VideoZanBeanDao;
import com.dallano.findyou.utils.InstanceUtils;

public class DBHelpVideoZanBean {

    public static void deleteALlData() {
        // This catch only sees failures in handing the task to the executor; an exception inside
        // run is not caught here.
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    VideoZanBeanDao videoZanBeanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getVideoZanBeanDao();
                    videoZanBeanDao.deleteAll();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public static void insertOrReplace(final VideoZanBean videoZanBean){

        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    VideoZanBeanDao videoZanBeanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getVideoZanBeanDao();
                    videoZanBeanDao.insertOrReplace(videoZanBean);
                }
            });

        }catch (Exception e){
            e.printStackTrace();

        }

    }

    /**
     * Returns the row whose Id equals vdid, or null when no row matches or the query throws.
     */
    public static VideoZanBean loadVideoZanBean(long vdid){
        VideoZanBean videoZanBean = null;
        try {
            VideoZanBeanDao videoZanBeanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getVideoZanBeanDao();
            // unique() gives null for no match and throws for more than one match; a throw is
            // caught below, so the method then returns null.
            videoZanBean = videoZanBeanDao.queryBuilder().where(VideoZanBeanDao.Properties.Id.eq(vdid)).build().unique();

        }catch (Exception e){
            e.printStackTrace();

        }

        return videoZanBean;
    }

}
