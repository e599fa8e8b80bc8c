/*
 * Replaces the whole stored XXDao table with a new list and reads it back ordered by id.
 * updateData copies the caller's list, then on the executor deletes every row and inserts the copy
 * as one batch. The static temp holds the copy until its task ends. Both private helpers print and
 * swallow their own errors.
 */
package com.dallano.findyou.db;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.XXDao;
import com.dallano.findyou.bean.greenDao.XXDaoDao;
import com.dallano.findyou.utils.InstanceUtils;

import java.util.ArrayList;
import java.util.List;

public class DBHelperXXDao {


    private static void deleteAll() {
        try {
            MyLog.d("xiangxiang", "----deleteAll");
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getXXDaoDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void insertInTx(List list) {
        try {
            MyLog.d("xiangxiang", "----insertInTx" + " list.size = " + list.size());
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getXXDaoDao().insertInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the copy of the most recent updateData call until that call's background task
     * finishes.
     */
    static List temp;

    public static void updateData(List list) {

        try {
            // Copying right away means later changes to the caller's list do not affect what gets
            // inserted.
            final List copy = new ArrayList();
            copy.addAll(list);
            temp = copy;
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The delete and the insert are two separate database calls, so a read
                        // between them sees an empty table.
                        deleteAll();
                        insertInTx(copy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Clears the copy once it is written, whether or not the write succeeded.
                        copy.clear();
                        // Only the task that owns the current copy resets temp. An older task
                        // finishing late therefore does not drop a newer pending copy.
                        if (temp == copy) {
                            temp = null;
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<XXDao> loadAll() {
        List<XXDao> list = null;
        try {

            // The text is an ORDER BY clause with no WHERE, so every row comes back sorted by the
            // id column. The result is null if the query fails.
            String order = "order by " + XXDaoDao.Properties.Id.columnName;
            list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getXXDaoDao().queryRaw(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
