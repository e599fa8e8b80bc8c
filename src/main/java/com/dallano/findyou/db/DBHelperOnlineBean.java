/*
 * Reads and writes two local greenDAO tables: OnLineBean rows, which the code filters by a kind
 * column (0, 1 or 2), and OnLineBeanVerity rows, which it reads and writes without any kind
 * filter. Every call gets its DAO from DaoInstance using the application context, so no state is
 * kept here between calls. Methods come in three styles: direct calls that run on the caller's
 * thread and return a result or a default; fire-and-forget work handed to the executor from
 * InstanceUtils; and loads that report back later, either as a Handler Message tagged with the
 * caller's code or through RxJava on the Android main thread. The paged loads also depend on
 * completion flags and start times read from shared preferences.
 */
package com.dallano.findyou.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.OnLineBeanDao;
import com.dallano.findyou.bean.greenDao.OnLineBeanVerity;
import com.dallano.findyou.bean.greenDao.OnLineBeanVerityDao;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DBHelperOnlineBean {
    /**
     * Clears both tables inside one executor task, friends first and verity rows second. Each
     * delete catches its own exceptions, so a failure on the first table does not stop the second.
     * The synchronized lock covers only handing the task to the executor, not the deletes
     * themselves.
     */
    public static synchronized void deleteALlData() {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {

                    deleteAllFriends();
                    deleteAllFriendsVerity();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread and removes every OnLineBean row regardless of kind. Errors are
     * printed and swallowed, so the caller cannot tell whether anything was deleted.
     */
    public static void deleteAllFriends() {
        try {
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllFriendsVerity() {
        try {
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanVerityDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by primary key, which here is the uid; loadFriend relies on the same key. A uid with
     * no row is simply a no-op.
     */
    public static void deleteOnLineBean(long uid) {
        try {
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().deleteByKey(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * black=1：删除黑名单中的人(kind=2)，否则删除好友(kind=0)
     */
    public static synchronized void deleteFriendBlacks(final int black) {

        // The statement is built only from the DAO column name and a fixed digit, never from
        // caller data. Any black value other than 1, such as 5, falls through to kind 0.
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String sql = "DELETE FROM ON_LINE_BEAN WHERE " + OnLineBeanDao.Properties.Kind.columnName + "=";
                    if (black == 1) {
                        sql = sql + "2";
                    } else {
                        sql = sql + "0";
                    }
                    SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
                    // If the database is not open, the delete is skipped without any report to the
                    // caller.
                    if (sqLiteDatabase.isOpen()) {
                        sqLiteDatabase.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 删除所有 kind = 1 的用户
     */
    public static synchronized void deleteXbFriend() {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Kind 1 is the same set that loadAllXbFriends and loadXBLimit read, so
                    // running this empties both of those.
                    String sql = "DELETE FROM ON_LINE_BEAN WHERE " + OnLineBeanDao.Properties.Kind.columnName + " = 1";
                    SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
                    MyLog.d("xiangxiang", "sqLiteDatabase.isOpen() = " + sqLiteDatabase.isOpen());
                    if (sqLiteDatabase.isOpen()) {
                        sqLiteDatabase.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the verity row whose primary key equals uid. loadFriendVerity instead searches the
     * Uid property, so both stay consistent only while the key and uid hold the same value.
     */
    public static synchronized void deleteOnLineBeanVerity(final long uid) {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanVerityDao().deleteByKey(uid);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole list in one DAO transaction, and rows whose keys already exist are
     * replaced. The task keeps a reference to the caller's list, so the caller should leave that
     * list alone after this call.
     */
    public static synchronized void insertOrReplaceInTx(final List list) {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().insertOrReplaceInTx(list);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void insertOrReplaceInTxVerity(final List list) {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanVerityDao().insertOrReplaceInTx(list);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the list version, and inserts the bean or
     * overwrites the row with the same key.
     */
    public static void insertOrReplace(OnLineBean onLineBean) {
        try {
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().insertOrReplace(onLineBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载所有的好友
     */
    public static List<OnLineBean> loadAllFriends() {
        List<OnLineBean> list = null;
        try {
            list = new ArrayList<>();
            // The empty list assigned just above is what the method returns if this query throws,
            // so callers get an empty list on failure, not null.
            list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().queryRaw("WHERE " + OnLineBeanDao.Properties.Kind.columnName + "=?", "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    public static List<OnLineBean> loadAllXbFriends() {
        List<OnLineBean> list = null;
        try {
            list = new ArrayList<>();
            // Returns only kind 1 rows. As in loadAllFriends, a failed query leaves the empty
            // ArrayList as the result.
            list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().queryRaw("WHERE " + OnLineBeanDao.Properties.Kind.columnName + "=?", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<OnLineBeanVerity> loadAllFriendsVerity() {
        List<OnLineBeanVerity> list = null;
        try {
            list = new ArrayList<>();
            // Loads every verity row with no filter or ordering. Errors also fall back to an empty
            // list.
            list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanVerityDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static long getMinAtime() {
        long mintime = 0;
        try {
            // The MIN aggregate always yields exactly one row with one column, so the column-count
            // check below passes whenever the query runs. The method returns 0 when the database
            // is not open or the query throws.
            String sql = "select min(" + OnLineBeanDao.Properties.Atime.columnName + ") from ON_LINE_BEAN";
            SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
            MyLog.d("xiangxiang", "sqLiteDatabase.isOpen() = " + sqLiteDatabase.isOpen());
            if (sqLiteDatabase.isOpen()) {
                // The inner finally closes the cursor even if reading it fails. The outer catch
                // then keeps the default of 0.
                Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                try {
                    if (cursor.getColumnCount() > 0) {
                        cursor.moveToFirst();
                        mintime = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
                MyLog.d("xiangxiang", "db mim time = " + mintime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mintime;
    }

    public static long getMaxAtime() {
        long maxtime = 0;
        try {
            // Mirrors getMinAtime but uses MAX. The same defaults apply: 0 when the database is
            // closed or an error occurs.
            String sql = "select max(" + OnLineBeanDao.Properties.Atime.columnName + ") from ON_LINE_BEAN";
            SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
            MyLog.d("xiangxiang", "sqLiteDatabase.isOpen() = " + sqLiteDatabase.isOpen());
            if (sqLiteDatabase.isOpen()) {
                Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
                try {
                    if (cursor.getColumnCount() > 0) {
                        cursor.moveToFirst();
                        maxtime = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
                MyLog.d("xiangxiang", "db max time = " + maxtime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxtime;
    }

    /**
     * 查询黑名单(kind=2)人数，在主线程回调结果，出错时为 -1
     */
    public static synchronized void getBlackCount(final OnDataListener onDataListener) {
        // The query runs on the io scheduler and loads every kind 2 row only to count them. It
        // emits a single value and never calls onComplete.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) {
                int count = -1;
                try {
                    List<OnLineBean> list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().queryRaw("WHERE " + OnLineBeanDao.Properties.Kind.columnName + "=? ", "2");
                    if (list != null) {
                        count = list.size();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.onNext(count);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // A null listener means the count is computed and then thrown away.
                        if (onDataListener != null) {
                            onDataListener.onComplete(integer);
                        }
                    }
                });
    }

    /**
     * black=1:黑名单，black=0：好友列表
     */
    public static synchronized void loadFriendsLimit(final int black,
                                                     final int offert,
                                                     final int pagerSize,
                                                     final Handler handler,
                                                     final int code) {
        // Always posts exactly one Message to handler with what set to code. obj holds the page as
        // a List of OnLineBean, or null if anything in the try threw. handler is used without a
        // null check, so it must be supplied.
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                List<OnLineBean> list = null;
                try {
                    list = new ArrayList<>();
                    // black selects both the kind filter (1 gives kind 2, anything else gives kind
                    // 0) and which pair of preference keys is read below.
                    int type = 0;
                    if (black == 1) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                    boolean isFinish = false;
                    if (black == 1) {
                        isFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "friendsBlackLoadFinish", false);
                    } else {
                        isFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "friendsLoadFinish", false);
                    }
                    // SQLite reads LIMIT a , b as offset a and count b. With offert 20 and
                    // pagerSize 10, rows 21 to 30 are returned, newest Atime first.
                    String str = "order by " + OnLineBeanDao.Properties.Atime.columnName + "  desc  limit " + offert + " , " + pagerSize;
                    // When the load-finished flag is set, every row of the kind is paged.
                    // Otherwise only rows whose Atime is at or after the stored start time are
                    // paged. That start time defaults to 0, which keeps every row with a
                    // non-negative Atime.
                    if (isFinish) {
                        list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().queryRaw("WHERE " + OnLineBeanDao.Properties.Kind.columnName + "=? " + str, type + "");
                    } else {
                        long time = 0;
                        if (black == 1) {
                            time = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "friendblackstarttime", 0l);
                        } else {
                            time = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "friendstarttime", 0l);
                        }
                        list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().queryRaw("where " + OnLineBeanDao.Properties.Kind.columnName + "=? AND " + OnLineBeanDao.Properties.Atime.columnName + ">=? " + str, type + "", time + "");
                    }
                    long fristTime = 0l;
                    long endtime = 0l;
                    // Both values are used only in the log line. endtime is filled only when at
                    // least three rows came back, and in that case it is the second row's Atime.
                    if (list != null && list.size() > 0) {
                        fristTime = list.get(0).getAtime();
                        if (list.size() > 2) {
                            endtime = list.get(1).getAtime();
                        }
                    }
                    // Because this write is inside the try, an exception here, including one from
                    // list.size() when the query gave null, makes the message carry null even
                    // though the query itself ran.
                    WriteLogToFile.getInstance().writeFile("str = " + str + " fristTime = " + fristTime + " endtime = " + endtime + " size = " + list.size() + " isFinish = " + isFinish + " black = " + black + " what = " + code, "http.txt");

                } catch (Exception e) {
                    e.printStackTrace();
                    list = null;
                } finally {
                    // Building and sending the message in finally means the caller always gets a
                    // reply for its code and never has to wait on a lost request.
                    Message message = new Message();
                    message.obj = list;
                    message.what = code;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public static synchronized void loadXBLimit(final int offert,
                                                final int pagerSize,
                                                final Handler handler,
                                                final int code) {
        // Works like loadFriendsLimit but is fixed to kind 1 and uses the xbfriends preference
        // keys. The same one-message-per-call rule applies, and the result is null on error.
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                List<OnLineBean> list = null;
                try {
                    list = new ArrayList<>();
                    boolean isFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "xbfriendsLoadFinish", false);
                    String str = " order by " + OnLineBeanDao.Properties.Atime.columnName + "  desc  limit " + offert + " , " + pagerSize;
                    // The finished flag chooses between paging all kind 1 rows and paging only
                    // those at or after the stored start time, which defaults to 0.
                    if (isFinish) {
                        list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().queryRaw("where " + OnLineBeanDao.Properties.Kind.columnName + "=? " + str, "1");
                    } else {
                        long time = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "xbfriendstarttime", 0l);
                        MyLog.d("xiangxiang", "loadXBLimit xbfriendstarttime =" + time);
                        list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().queryRaw("where " + OnLineBeanDao.Properties.Kind.columnName + "=?  AND " + OnLineBeanDao.Properties.Atime.columnName + ">=? " + str, "1", time + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    list = null;
                } finally {
                    Message message = new Message();
                    message.obj = list;
                    message.what = code;
                    handler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Pages the whole verity table by Atime in descending order, with no kind filter and no
     * preference checks. The Message carries a List of OnLineBeanVerity, or null on error.
     */
    public static synchronized void loadFriendsVerityLimit(final int offert,
                                                           final int pagerSize,
                                                           final Handler handler,
                                                           final int code) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                List<OnLineBeanVerity> list = null;
                try {
                    list = new ArrayList<>();
                    String str = "order by " + OnLineBeanVerityDao.Properties.Atime.columnName + "  desc  limit " + offert + " , " + pagerSize;
                    // A queryRaw string that starts with an ORDER BY clause and has no WHERE works
                    // here because the DAO appends the text directly after its own SELECT.
                    list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanVerityDao().queryRaw(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    list = null;
                } finally {
                    Message message = new Message();
                    message.obj = list;
                    message.what = code;
                    handler.sendMessage(message);
                }

            }
        });
    }


    /**
     * Runs on the caller's thread and updates the row that matches the bean's key. Errors are
     * printed and dropped.
     */
    public static void updateFriend(OnLineBean onlineBean) {
        try {
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().update(onlineBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the stored copy by uid and, if one exists, lets checkZiLiaoUpdate compare it with the
     * incoming bean. The stored copy, not the incoming bean, is written back, and only when the
     * check returns non-zero. A uid with no stored row changes nothing.
     */
    public static synchronized void updateLocalOnLineBean(final OnLineBean onLineBean) {
        InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    OnLineBean mOnLineBean = loadFriend(onLineBean.getUid());
                    if (mOnLineBean != null) {
                        // The stored object is passed first and is the one saved afterwards, so
                        // whatever the check sets on it is what reaches the database.
                        if (StaticMethodUtils.checkZiLiaoUpdate(mOnLineBean, onLineBean, false) != 0) {
                            updateFriend(mOnLineBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Unlike updateLocalOnLineBean, the check's return value is ignored, and any stored verity row
     * that is found is always written back.
     */
    public static synchronized void updateLocalOnLineVerityBean(final OnLineBean onLineBean) {
        InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    OnLineBeanVerity mOnLineBeanVerity = loadFriendVerity(onLineBean.getUid());
                    if (mOnLineBeanVerity != null) {
                        StaticMethodUtils.checkZiLiaoUpdate(mOnLineBeanVerity, onLineBean, false);
                        // updateFriendVerity queues yet another executor task, so the write
                        // happens after this task has already finished.
                        updateFriendVerity(mOnLineBeanVerity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The update runs later inside an executor task. The caller gets no result and no error back.
     */
    public static synchronized void updateFriendVerity(final OnLineBeanVerity onLineBean) {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanVerityDao().update(onLineBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据好友id加载好友数据
     */
    public static OnLineBean loadFriend(long friendId) {
        // Returns null when there is no row with this primary key or when the load throws.
        OnLineBean onLineBean = null;
        try {
            onLineBean = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().load(friendId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onLineBean;
    }

    public static OnLineBean loadFriendCid(String cid) {
        List<OnLineBean> list = null;
        try {
            // The match uses a bound ? parameter, so cid is passed as a value and not spliced into
            // the SQL.
            list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getOnLineBeanDao().queryRaw("WHERE " + OnLineBeanDao.Properties.Cid.columnName + "= ? ", cid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // There is no ORDER BY, so if several rows share a cid, which one comes first is not
        // fixed. The method returns null when nothing matches or the query failed.
        if (list != null && list.size() != 0) {
            return list.get(0);
        }
        return null;
    }

    public static OnLineBeanVerity loadFriendVerity(long friendId) {
        OnLineBeanVerity onLineBeanVerity = null;
        try {
            // unique() gives null when no row matches. If several rows share the uid it throws,
            // and the catch below turns that into a null result as well.
            onLineBeanVerity = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext())
                    .getOnLineBeanVerityDao()
                    .queryBuilder()
                    .where(OnLineBeanVerityDao.Properties.Uid.eq(friendId))
                    .build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onLineBeanVerity;
    }
}
