/*
 * Caches likes of posts in the DYNAMIC_ZAN table, found by post id (did) or by the liker's user id
 * (sid). Reads and deletes run on the calling thread, while bulk writes and profile refreshes go
 * to the shared executor. Each refresh first reads the liker's rows with findZansBySid, works on
 * them in memory and writes the whole list back with insertOrReplaceInTx. getZanCount answers with
 * a raw COUNT query instead of loading entities.
 */
package com.dallano.findyou.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.DynamicZanDao;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.interfaces.DbSaceFinish;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;

import java.util.List;

public class DBHelperDynamicZan {

    public static void deleteAll() {
        DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicZanDao().deleteAll();
    }

    /**
     * Synchronous; removes every like of one post, and does nothing if the database is closed.
     */
    public static void delete(long did) {
        SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
        if(sqLiteDatabase.isOpen()){
            int delete = sqLiteDatabase.delete("DYNAMIC_ZAN", "DID=?", new String[]{String.valueOf(did)});
            MyLog.d("xiangxiang","delete DynamicZan delete = " + delete);
        }

    }

    /**
     * dbSaceFinish is called on the executor thread, not the main thread, and only after the
     * transaction returns; if the transaction throws, the callback is not reached.
     */
    public synchronized static void insertOrReplaceInTx(final List<DynamicZan> dynamicZans, final DbSaceFinish dbSaceFinish) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicZanDao().insertOrReplaceInTx(dynamicZans);
                if(dbSaceFinish != null){
                    dbSaceFinish.finish();
                }
            }
        });

    }

    public static List<DynamicZan> findZans(long did) {
        // Orders the likes newest Atime first.
        String orderny = "order by " + DynamicZanDao.Properties.Atime.columnName + "  desc";
        List<DynamicZan> list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicZanDao()
                .queryRaw("WHERE " + DynamicZanDao.Properties.Did.columnName + "=? " + orderny, did + "");
        return list;
    }

    public static List<DynamicZan> findZansBySid(long sid) {

        List<DynamicZan> list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicZanDao()
                .queryRaw("WHERE " + DynamicZanDao.Properties.Sid.columnName + "=? ", sid + "");
        return list;
    }

    /**
     * The lock only covers queuing the task; the read and the write happen later on the executor.
     */
    public synchronized static void updateFace(final OnLineBean onLineBean){
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                int flag = 0;
                List<DynamicZan> dynamicZans = findZansBySid(onLineBean.getUid());
                if (dynamicZans != null) {
                    for (DynamicZan dynamicZan : dynamicZans) {
                        int b= StaticMethodUtils.checkZiLiaoUpdate(dynamicZan, onLineBean, true);
                        // flag keeps the first non-zero result of checkZiLiaoUpdate. For example,
                        // results 0, 2, -1 give 2 and the list is rewritten, while results 0, -1,
                        // 3 give -1 and nothing is written.
                        if(flag == 0){
                            flag = b;
                        }
                    }
                    if(flag > 0 && dynamicZans != null&&dynamicZans.size() > 0){
                        DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicZanDao().insertOrReplaceInTx
                                (dynamicZans);
                    }
                }
            }
        });

    }


    /**
     * Sets ischat on every like given by uid and writes all of them back in one transaction.
     */
    public synchronized static void updateIsChat(final long uid, final int ischat) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                List<DynamicZan> dynamicZans = findZansBySid(uid);
                if (dynamicZans != null) {
                    for (DynamicZan p : dynamicZans) {
                        p.setIschat(ischat);
                    }
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicZanDao().insertOrReplaceInTx
                            (dynamicZans);
                }
            }
        });
    }



    /**
     * Returns the number of likes of post did: 0 when the database is closed, and -1 when the
     * query throws.
     */
    public static int getZanCount(long did) {
        int count = 0;
        try {
            // did is a long, so putting it straight into the SQL text yields only digits.
            String sql = "select COUNT(*) from DYNAMIC_ZAN WHERE " + DynamicZanDao.Properties.Did.columnName + "=" + did;
            SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
            MyLog.d("xiangxiang","sqLiteDatabase.isOpen() = " + sqLiteDatabase.isOpen());
            if (sqLiteDatabase.isOpen()) {
                Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                try {
                    // COUNT(*) always yields one row with one column, even when no like matches,
                    // so moveToFirst lands on a row holding 0.
                    if (cursor.getColumnCount() > 0) {
                        cursor.moveToFirst();
                        count = cursor.getInt(0);
                    }
                } finally {
                    // The cursor is closed even when reading it throws.
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        MyLog.d("xiangxiang","getZanCount = " + count);
        return count;
    }
}
