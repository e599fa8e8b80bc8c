/*
 * Static helpers that read and write reward rows in the local greenDAO database. Every call
 * reaches the single shared DaoSession, or its raw SQLiteDatabase, through DaoInstance. Most
 * writes are handed to the InstanceUtils executor so the caller returns at once, while
 * deleteAllSy, insertOrReplaceInTx and update(RewardBean) run on the calling thread. The two
 * queries, getAtime and loadRewardLimit, run on the RxJava io scheduler and report to an
 * OnDataListener on the Android main thread. For methods that hand work to the executor or Rx, the
 * class lock from synchronized covers only scheduling the work, not the work itself.
 */
package com.dallano.findyou.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.DaoSession;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RewardBean;
import com.dallano.findyou.bean.greenDao.RewardBeanDao;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DBHelperRewardBean {

    /**
     * Removes every reward row on the executor. The try only guards the submission, because an
     * exception thrown inside run happens later on another thread and is not caught here.
     */
    public static void deleteAll() {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().deleteAll();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same full delete on the calling thread, so it blocks until the table is empty. Any
     * failure is printed and swallowed rather than thrown.
     */
    public static void deleteAllSy() {
        try {
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by raw SQL on the REWARD_BEAN table the rows whose atime equals the given value.
     * Nothing happens if the database is not open, and the logged number is the count of rows
     * removed.
     */
    private static void delete(long atime) {
        SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
        if(sqLiteDatabase.isOpen()) {
            int num = sqLiteDatabase.delete("REWARD_BEAN", " atime =? ", new String[]{atime + ""});
            MyLog.d("xiangxiang", "delete = " + num);
        }
    }

    /**
     * Same as the atime delete, but a row is removed only when sid, uid and did all match.
     */
    private static void delete(long sid, long uid, long did) {
        SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
        if(sqLiteDatabase.isOpen()) {
            int num = sqLiteDatabase.delete("REWARD_BEAN", " sid =? and uid=? and did=? ", new String[]{sid + "", uid + "", did + ""});
            MyLog.d("xiangxiang", "delete = " + num);
        }
    }

    /**
     * Sets the isdel column on every row with the given did, on the executor. The column name
     * comes from the generated RewardBeanDao properties so it stays in line with the schema.
     */
    public synchronized static void update(final long did, final int isdel) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
                if(sqLiteDatabase.isOpen()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(RewardBeanDao.Properties.Isdel.columnName, isdel);
                    // The value returned by update is the number of rows changed, even though it
                    // is stored in a variable named sid.
                    int sid = sqLiteDatabase.update("REWARD_BEAN", contentValues, "  did=? ", new String[]{did + ""});
                    MyLog.d("xiangxiang", "update db reward update = " + sid);
                }
            }
        });
    }
    /**
     * Finds the single row for uid with the largest or smallest atime, depending on descOrasc.
     * That argument is pasted straight into the SQL, so it must be "desc" or "asc". For example,
     * "desc" gives "where uid=? order by atime desc limit 1", which is the newest row. Any other
     * text makes the query throw, which ends as onComplete(null). The listener gets exactly one
     * call, with either the row or null.
     */
    public synchronized static void getAtime(final String descOrasc, final long uid, final OnDataListener onDataListener){
        Observable.create(new ObservableOnSubscribe<RewardBean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<RewardBean> e) {
                RewardBean offlinBean = null;
                try {
                    String sd = " where uid=?   order by atime " + descOrasc + " limit  1 ";
                    List<RewardBean> offlineBeans = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().queryRaw(sd, uid + "");
                    if (offlineBeans != null && offlineBeans.size() > 0) {
                        offlinBean = offlineBeans.get(0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // An empty result is sent as an error because RxJava 2 does not allow null in
                // onNext. The observer below turns that error back into onComplete(null).
                if (offlinBean == null) {
                    e.onError(new Exception("null 数据"));
                } else {
                    e.onNext(offlinBean);
                }
                // After onError the emitter is already terminated, so this call has no effect.
                // After onNext it ends the stream.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RewardBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RewardBean rewardBean) {
                        if (null != onDataListener) {
                            onDataListener.onComplete(rewardBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != onDataListener) {
                            onDataListener.onComplete(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });



    }

    /**
     * Pages backward through one uid's rows: up to limit rows strictly older than atime, newest
     * first. For example, atime=1000 and limit=20 return at most 20 rows with atime below 1000.
     * Passing the smallest atime of one page gives the next page.
     */
    public synchronized static void loadRewardLimit(final long atime, final int limit, final long uid, final OnDataListener onDataListener) {
        Observable.create(new ObservableOnSubscribe<List<RewardBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<RewardBean>> e) {
                List<RewardBean> tempList = null;
                try {
                    // If queryRaw throws, tempList keeps this empty list, so the listener receives
                    // an empty list rather than null on failure.
                    tempList = new ArrayList<>();
                    tempList = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().queryRaw(
                            "where uid=? and atime<? order by atime desc limit ? ",
                            uid + "",
                            atime + "",
                            limit + "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.onNext(tempList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<RewardBean>>() {
                    @Override
                    public void accept(List<RewardBean> tempList) throws Exception {
                        if (null != onDataListener) {
                            onDataListener.onComplete(tempList);
                        }
                    }
                });
    }


    /**
     * Inserts or replaces the whole list by key in one transaction on the executor. The list is
     * read later on that thread, so the caller must not change it after this call.
     */
    public synchronized static void insertOrReplace(final List<RewardBean> list) {

        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {

            @Override
            public void run() {
                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().insertOrReplaceInTx(list);
            }
        });
    }

    /**
     * Runs on the calling thread and inserts or replaces a single row by its key.
     */
    public synchronized static void insertOrReplaceInTx(final RewardBean rewardBean) {
        DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().insertOrReplace(rewardBean);
    }


    /**
     * Runs on the calling thread and writes the bean's fields over the stored row that has the
     * same key.
     */
    public synchronized static void update(final RewardBean rewardBean) {
        DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().update(rewardBean);
    }


    /**
     * On the executor, loads the rows whose Sid equals the bean's uid and passes each to
     * StaticMethodUtils.checkZiLiaoUpdate together with the OnLineBean. All of them are written
     * back in one transaction only when that check reports a positive result.
     */
    public synchronized static void updateFace(final OnLineBean onLineBean) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<RewardBean> rewardBeans = loadZanBeanByUid(onLineBean.getUid());
                    if (rewardBeans != null && rewardBeans.size() > 0) {
                        int num = 0;
                        for (RewardBean rewardBean : rewardBeans) {
                            int temp = StaticMethodUtils.checkZiLiaoUpdate(rewardBean, onLineBean, true);
                            // num takes the first nonzero result and then keeps it, while the
                            // check is still called for every row. For example, results 0, 2, 0
                            // give num=2, so the rows are saved.
                            if (num == 0) {
                                num = temp;
                            }
                        }
                        if (num > 0) {
                            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().insertOrReplaceInTx(rewardBeans);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On the executor, sets ischat on every row whose Sid equals uid, then saves them all in one
     * insert-or-replace transaction.
     */
    public synchronized static void updateIsChat(final long uid, final int ischat) {
        InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<RewardBean> rewardBeans = loadZanBeanByUid(uid);
                    if (rewardBeans != null && rewardBeans.size() > 0) {
                        for (RewardBean rewardBean : rewardBeans) {
                            rewardBean.setIschat(ischat);
                        }
                        DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().insertOrReplaceInTx(rewardBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Despite the parameter name, this filters on the Sid column. It runs on the calling thread
     * and returns null if the query fails, or a list that may be empty.
     */
    public static List<RewardBean> loadZanBeanByUid(long uid) {
        List<RewardBean> tempList = null;
        try {
            tempList = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRewardBeanDao().queryRaw(
                    "WHERE " + RewardBeanDao.Properties.Sid.columnName + "= ? ",
                    uid + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * 清理数据库的cach
     */
    public static void clearCach() {
        // Reads DaoSession's private rewardBeanDaoConfig field by reflection and calls its
        // clearIdentityScope. This drops greenDAO's cache of reward entities, so later reads load
        // fresh rows from the database.
        DaoSession daoSession = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication());
        Class clz = daoSession.getClass();
        try {
            Field field = clz.getDeclaredField("rewardBeanDaoConfig");
            field.setAccessible(true);
            Object object = field.get(daoSession);
            // getDeclaredMethod finds only methods declared on this exact class, so lookup fails
            // if clearIdentityScope is inherited. Such a failure is printed and the cache stays as
            // it was.
            Class aclz = Class.forName(object.getClass().getName());
            Method method = aclz.getDeclaredMethod("clearIdentityScope");
            method.setAccessible(true);
            method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
