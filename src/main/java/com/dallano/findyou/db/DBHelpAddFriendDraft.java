/*
 * Stores and reads add-friend drafts through the shared greenDAO session. deleteALlData and
 * insertOrReplace queue their writes on the executor from InstanceUtils and return at once, while
 * loadFriend queries on the caller's thread.
 */
package com.dallano.findyou.db;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.AddFriendDraftBean;
import com.dallano.findyou.bean.greenDao.AddFriendDraftBeanDao;
import com.dallano.findyou.utils.InstanceUtils;

public class DBHelpAddFriendDraft {
    public static void deleteALlData(){
        // The catch only sees a failure to submit the task; exceptions from the DAO call happen
        // later on the worker thread.
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getAddFriendDraftBeanDao().deleteAll();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void insertOrReplace(AddFriendDraftBean addFriendDraftBean){
        try{
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getAddFriendDraftBeanDao().insertOrReplace(addFriendDraftBean);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Returns the single draft whose Uid matches, or null when none matches or the query throws,
     * including greenDAO's unique() failing when more than one row matches. A write queued just
     * before may not be visible yet.
     */
    public static AddFriendDraftBean loadFriend(long uid){
        AddFriendDraftBean addFriendDraftBean=null;
        try{
            addFriendDraftBean=DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getAddFriendDraftBeanDao().queryBuilder().where(AddFriendDraftBeanDao.Properties.Uid.eq(uid)).build().unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        return addFriendDraftBean;
    }

}
