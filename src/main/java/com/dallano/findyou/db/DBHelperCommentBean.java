/*
 * Static helpers for the CommentBean table. Deletes, findComments, checkCommentByReply and
 * updateZanBean run on the caller's thread. Inserts, updateFace and updateIsChat are queued on the
 * shared executor, and findCommentsLimit queries on the RxJava io scheduler and answers on the
 * main thread. Comments are found by did together with uid, and by SID or UID when a whole user's
 * rows are touched. Deletes use raw SQL on COMMENT_BEAN, while reads use greenDAO queryRaw with
 * bound arguments.
 */
package com.dallano.findyou.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.CommentBeanDao;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DBHelperCommentBean {

    /**
     * No try/catch here, so a database failure reaches the caller.
     */
    public static void deleteAll() {
        CommentBeanDao commentBeanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
        commentBeanDao.deleteAll();
    }


    /**
     * Removes every comment stored for one did and uid pair; nothing happens if the database is
     * not open.
     */
    public static void delete(long did, long uid) {
        DaoInstance daoInstance = DaoInstance.getInstance();
        SQLiteDatabase db = daoInstance.getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
        if (db.isOpen()) {
            long res = db.delete("COMMENT_BEAN", "DID=? and UID=?", new String[]{String.valueOf(did), String.valueOf(uid)});
            MyLog.d("xiangxiang", "delete CommentBean delete = " + res);
        }
    }

    public static void delete(long uid) {
        DaoInstance daoInstance = DaoInstance.getInstance();
        SQLiteDatabase db = daoInstance.getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
        if (db.isOpen()) {
            // Matches rows where the uid appears as either SID or UID, but keeps rows of type 4
            // and 5; those are the rows loadCommentBeanByUid reads.
            long res = db.delete("COMMENT_BEAN", "(SID=? or UID=?) and (type!=4 and type!=5) ", new String[]{String.valueOf(uid), String.valueOf(uid)});
            MyLog.d("xiangxiang", "delete CommentBean delete = " + res);
        }
    }

    public static void deletePL(long commentid) {
        DaoInstance daoInstance = DaoInstance.getInstance();
        SQLiteDatabase db = daoInstance.getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
        if (db.isOpen()) {
            // Removes every row with this commentid, whatever its did or uid.
            long res = db.delete("COMMENT_BEAN", " commentid=?  ", new String[]{String.valueOf(commentid)});
            MyLog.d("xiangxiang", "delete CommentBean delete = " + res);
        }
    }

    public static void deleteOtherComment() {
        DaoInstance daoInstance = DaoInstance.getInstance();
        SQLiteDatabase db = daoInstance.getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
        if (db.isOpen()) {
            // Keeps only rows whose UID equals the current user's uid, passed as the bind string
            // that User returns.
            long res = db.delete("COMMENT_BEAN", "UID!=?", new String[]{User.getInstance().getUid()});
            MyLog.d("xiangxiang", "delete deleteOtherComment delete = " + res);
        }
    }


    /**
     * The whole list is written in one transaction; a row with an existing key replaces the stored
     * one.
     */
    public static void insertOrReplaceInTx(final List<CommentBean> list) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                CommentBeanDao beanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
                beanDao.insertOrReplaceInTx(list);
            }
        });
    }


    public static void insertOrReplace(final CommentBean bean) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                CommentBeanDao beanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
                beanDao.insertOrReplace(bean);
            }
        });
    }



    /**
     * Returns the rows for one did and uid, ordered by commentid and then id, both ascending; both
     * values of isDesc build the same clause. Exceptions reach the caller.
     */
    public static List<CommentBean> findComments(long did, long uid,boolean isDesc) {
        String desc = isDesc
                ? "order by " + CommentBeanDao.Properties.Commentid.columnName + " asc , " + CommentBeanDao.Properties.Id.columnName + "  asc "
                : "order by " + CommentBeanDao.Properties.Commentid.columnName + " asc , " + CommentBeanDao.Properties.Id.columnName + "  asc";

        CommentBeanDao beanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
        // did and uid are passed as strings to the two ? placeholders; the order clause is joined
        // after them.
        List<CommentBean> rawQuery = beanDao.queryRaw("WHERE " + CommentBeanDao.Properties.Did.columnName +
                "= "+"?"+" " + " AND " + CommentBeanDao.Properties.Uid.columnName +
                "= "+"? " + desc, "" + did, "" + uid);
        return rawQuery;
    }


    /**
     * Fetches one page of the rows for did and uid in a background query and delivers the result
     * to onDataListener on the main thread; the listener gets null if the query failed.
     */
    public static void findCommentsLimit(final long did, final long uid, final int offert, final int pagerSize, final OnDataListener onDataListener) {
        Observable.create(new ObservableOnSubscribe<List<CommentBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<CommentBean>> e) {
                List<CommentBean> rawQuery = null;
                try {
                    // The limit takes offset then count: offert 20 and pagerSize 10 give "limit 20
                    // , 10", which is rows 21 to 30 in order.
                    String desc = "order by " + CommentBeanDao.Properties.Commentid.columnName + " asc , " + CommentBeanDao.Properties.Id.columnName + "  asc limit " + offert + " , " + pagerSize;
                    CommentBeanDao beanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
                    rawQuery = beanDao.queryRaw("WHERE " + CommentBeanDao.Properties.Did.columnName +
                            "= "+"?"+" " + " AND " + CommentBeanDao.Properties.Uid.columnName +
                            "= "+"? " + desc, "" + did, "" + uid);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // rawQuery stays null only when the query threw; a page with no rows still arrives
                // through onNext as an empty list.
                if (rawQuery == null) {
                    e.onError(new Exception("null 数据"));

                } else {
                    e.onNext(rawQuery);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<CommentBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<CommentBean> beans) {
                if (onDataListener != null) {
                    onDataListener.onComplete(beans);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors reach the listener as a null list, so callers tell failure from an empty
                // page by null.
                if (onDataListener != null) {
                    onDataListener.onComplete(null);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns 1 if neither dynamic table holds did for toUid, 2 if the dynamic exists but has no
     * comment with id commentid under did and toUid, 3 if that comment exists, and 0 if any step
     * throws.
     */
    public static int checkCommentByReply(long toUid, long did, long commentid) {
        try {
            // The own-dynamic table is checked first, and the other-user table only when that
            // finds nothing.
            Object dynamicBean = DBHelperDynamicBean.load(did, toUid);
            if (dynamicBean == null) {
                dynamicBean = DBHelperDynamicOtherBean.load(did, toUid);
                if (dynamicBean == null) {
                    return 1;//该动态被删除了
                }
            }
            CommentBeanDao beanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
            List<CommentBean> rawQuery = beanDao.queryRaw("WHERE " + CommentBeanDao.Properties.Did.columnName +
                    "= "+"?"+" " + " AND " + CommentBeanDao.Properties.Uid.columnName +
                    "= "+"? "+" AND "+CommentBeanDao.Properties.Id.columnName+"= ? ", "" + did, "" + toUid, "" + commentid);
            if (rawQuery != null && rawQuery.size() > 0) {
                return 3;//该评论可以回复
            }
            return 2;//该评论被删除
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }



    /**
     * Refreshes profile data in every comment where the online user's uid is SID or UID, then
     * writes them back in one transaction.
     */
    public static void updateFace(final OnLineBean onLineBean) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                CommentBeanDao beanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
                List<CommentBean> rawQuery = beanDao.queryRaw("WHERE " + CommentBeanDao.Properties.Sid.columnName +
                        "= " + "?" + " " + " OR " + CommentBeanDao.Properties.Uid.columnName +
                        "= " + "? ", "" + onLineBean.getUid(), "" + onLineBean.getUid());

                if (rawQuery != null) {
                    int s = 0;
                    for (CommentBean bean : rawQuery) {
                        // checkZiLiaoUpdate receives each bean and onLineBean; s keeps the first
                        // nonzero result. For example, results 0, 2, -1 leave s at 2.
                        int a = StaticMethodUtils.checkZiLiaoUpdate(bean, onLineBean, true);
                        if (s == 0) {
                            s = a;
                        }
                    }
                    // The rows are written back only when that first nonzero result is positive;
                    // with all zeros or a negative first result, nothing is saved.
                    if (s > 0) {
                        CommentBeanDao commentBeanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
                        commentBeanDao.insertOrReplaceInTx(rawQuery);
                    }
                }
            }
        });
    }

    /**
     * The lock covers only submitting the task; the query and write run later on the executor.
     */
    public synchronized static void updateIsChat(final long uid,final int ischat) {
        InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    CommentBeanDao beanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
                    List<CommentBean> rawQuery = beanDao.queryRaw("WHERE " + CommentBeanDao.Properties.Sid.columnName +
                            "= " + "?" + " " + " OR " + CommentBeanDao.Properties.Uid.columnName +
                            "= " + "? ", "" + uid, "" + uid);
                    // Every matched row gets the new ischat value, and the whole list is written
                    // back in one transaction.
                    if (rawQuery != null) {
                        for (CommentBean bean : rawQuery) {
                            bean.setIschat(ischat);
                        }
                        CommentBeanDao commentBeanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
                        commentBeanDao.insertOrReplaceInTx(rawQuery);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Updates by primary key on the caller's thread; failures are only printed.
     */
    public static void updateZanBean(CommentBean bean){
        try {
            CommentBeanDao commentBeanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
            commentBeanDao.update(bean);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the rows whose SID is uid and whose type is 4 or 5, or null if the query throws.
     */
    private static List<CommentBean> loadCommentBeanByUid(long uid){
        List<CommentBean> list = null;
        try {
            CommentBeanDao beanDao = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getCommentBeanDao();
            list = beanDao.queryRaw("WHERE "+CommentBeanDao.Properties.Sid.columnName+"= ? and (type=4 or type=5) ",""+uid);
        }catch (Exception e){
            e.printStackTrace();
        }
        return list ;
    }

}
