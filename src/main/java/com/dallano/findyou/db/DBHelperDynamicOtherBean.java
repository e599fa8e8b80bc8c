/*
 * Keeps a local cache of other users' posts in the DYNAMIC_OTHER_BEAN table, plus a per-user
 * DynamicTime row, using both greenDAO DAOs and raw SQLiteDatabase calls on the same database.
 * Most writers hand their work to the shared executor and return immediately. The deletes, load,
 * loadDynamicTime, deleteDynamicTime and clearDynamicTime run on whichever thread calls them. Rows
 * are picked by the pair post id plus user id, or by user id alone for per-user changes.
 * loadDynamicLimit reads one page of a user's posts on the io scheduler, attaches their comments
 * from DBHelperCommentBean and delivers the list on the main thread.
 */
package com.dallano.findyou.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.PraiseNumBean;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicOtherBean;
import com.dallano.findyou.bean.greenDao.DynamicOtherBeanDao;
import com.dallano.findyou.bean.greenDao.DynamicTime;
import com.dallano.findyou.bean.greenDao.DynamicTimeDao;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.utils.InstanceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DBHelperDynamicOtherBean {

    /**
     * Clears the post cache and then every DynamicTime row. With isBackGround true both deletes
     * run in that order on the executor and this returns before they finish; with false they block
     * the caller until done.
     */
    public static void clearAll(boolean isBackGround) {
        if(isBackGround) {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DBHelperDynamicOtherBean.deleteAll();
                    DBHelperDynamicOtherBean.clearDynamicTime();
                }
            });
        }else {
            deleteAll();
            clearDynamicTime();
        }
    }


    /**
     * Runs synchronously on the calling thread and deletes only the post matching both id and uid.
     */
    public static void deleteDynamicOther(long id, long uid) {
        delete( id, uid);
    }

    /**
     * Runs synchronously and deletes every cached post of that user.
     */
    public static void deleteDynamicOther(long uid){
        delete(uid);
    }

    private static void deleteAll() {
        DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicOtherBeanDao().deleteAll();
    }


    /**
     * The ids are passed as bound string arguments; if the database is not open, nothing is
     * deleted and nothing is logged.
     */
    private static void delete(long id, long uid) {
        SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
        if(sqLiteDatabase.isOpen()){
            int delete = sqLiteDatabase.delete("DYNAMIC_OTHER_BEAN", "ID=? and UID=?", new String[]{String.valueOf(id), String.valueOf(uid)});
            MyLog.d("xiangxiang","deleteDynamicOther delete = " + delete + " id = " + id + " uid = " + uid);
        }
    }

    private static void delete(long uid) {
        SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
        if(sqLiteDatabase.isOpen()){
            int delete = sqLiteDatabase.delete("DYNAMIC_OTHER_BEAN", "UID=?", new String[]{String.valueOf(uid)});
            MyLog.d("xiangxiang","deleteDynamicOther delete = " + delete + " uid = " + uid);
        }
    }

    /**
     * Stores the new like total and sets Ispraise to 1 for the post picked by id and uid; a post
     * that is not cached stays absent, and update returns 0.
     */
    public static void update(final long id, final long uid, final int praise) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
                if(sqLiteDatabase.isOpen()){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DynamicOtherBeanDao.Properties.Praise.columnName, praise);
                    contentValues.put(DynamicOtherBeanDao.Properties.Ispraise.columnName, 1);
                    int update = sqLiteDatabase.update("DYNAMIC_OTHER_BEAN", contentValues, "ID=? and UID=?", new String[]{String.valueOf(id),String.valueOf(uid)});
                    MyLog.d("xiangxiang","updateDynamicOther db praise update = " + update);
                }
            }
        });

    }

    /**
     * Copies the profile fields from onLineBean onto every cached post of that user. The
     * synchronized lock only covers handing the task to the executor; the update itself runs later
     * without it.
     */
    public synchronized static void updateFace(final OnLineBean onLineBean) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
                if (sqLiteDatabase.isOpen()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DynamicOtherBeanDao.Properties.Face.columnName, onLineBean.getFace());
                    contentValues.put(DynamicOtherBeanDao.Properties.Sex.columnName, onLineBean.getSex());
                    contentValues.put(DynamicOtherBeanDao.Properties.Age.columnName, onLineBean.getAge());
                    contentValues.put(DynamicOtherBeanDao.Properties.Ischat.columnName, onLineBean.getIschat());
                    contentValues.put(DynamicOtherBeanDao.Properties.Hidden.columnName, onLineBean.getHidden());
                    contentValues.put(DynamicOtherBeanDao.Properties.Marry.columnName, onLineBean.getMarry());
                    // update returns the number of rows changed, which is 0 when the user has no
                    // cached posts.
                    int update = sqLiteDatabase.update("DYNAMIC_OTHER_BEAN", contentValues, "UID=?", new String[]{String.valueOf(onLineBean.getUid())});
                    MyLog.d("xiangxiang", "updateCard db dynamicBean update = " + update);
                }
            }
        });
    }

    /**
     * Writes only the Ischat column, on all cached posts of uid.
     */
    public synchronized static void updateIsChat(final long uid, final int ischat) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
                if(sqLiteDatabase.isOpen()){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DynamicOtherBeanDao.Properties.Ischat.columnName, ischat);
                    int update = sqLiteDatabase.update("DYNAMIC_OTHER_BEAN", contentValues, "UID=?", new String[]{String.valueOf(uid)});
                    MyLog.d("xiangxiang","updateCard db dynamicBean update = " + update);
                }
            }
        });
    }

    /**
     * Unlike update, this writes only Praise and leaves Ispraise as it was. The post is picked by
     * the bean's did and uid, and any exception is printed and dropped inside the task.
     */
    public synchronized static void updatePraise(final PraiseNumBean praiseNumBean){
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
                    if(sqLiteDatabase.isOpen()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DynamicOtherBeanDao.Properties.Praise.columnName, praiseNumBean.getPraise());
                        int update = sqLiteDatabase.update("DYNAMIC_OTHER_BEAN", contentValues, "ID=? and UID=?", new String[]{String.valueOf(praiseNumBean.getDid()),String.valueOf(praiseNumBean.getUid())});
                        MyLog.d("xiangxiang","updatePraise dynamicOtherBean update = " + update);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The parameter order is lines, uid, did, while the WHERE clause binds did first and uid
     * second.
     */
    public static void updateLines(final int lines, final long uid, final long did) {

        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase sqLiteDatabase = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
                if(sqLiteDatabase.isOpen()){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DynamicOtherBeanDao.Properties.Lines.columnName, lines);
                    int update = sqLiteDatabase.update("DYNAMIC_OTHER_BEAN", contentValues, "ID=? and UID=?", new String[]{String.valueOf(did),String.valueOf(uid)});
                    MyLog.d("xiangxiang","updateLines dynamicOtherBean update = " + update);
                }
            }
        });
    }

    /**
     * Reads one page of uid's posts, newest Atime first, and hands it to the listener on the main
     * thread.
     */
    public synchronized static void loadDynamicLimit(final long uid, final int offert, final int pagerSize, final OnDataListener onDataListener) {
        Observable.create(new ObservableOnSubscribe<List<DynamicOtherBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<DynamicOtherBean>> emitter) {
                List<DynamicOtherBean> dynamicOtherBeanList = null;
                try {
                    // The list starts empty, so if the query throws, the listener gets an empty
                    // list rather than null. If loading comments throws partway, it gets the
                    // queried posts with only some of them holding comments.
                    dynamicOtherBeanList = new ArrayList<>();
                    // SQLite reads "limit a , b" as skip a rows, then take b: offert 20 and
                    // pagerSize 10 give the 21st to 30th posts in newest-first order.
                    String orderby = "order by " + DynamicOtherBeanDao.Properties.Atime.columnName + "  desc  limit " + offert + " , " + pagerSize;
                    dynamicOtherBeanList = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicOtherBeanDao()
                            .queryRaw("where " + DynamicOtherBeanDao.Properties.Uid.columnName + "=? " + orderby, uid + "");
                    for (DynamicOtherBean dynamicBean : dynamicOtherBeanList) {
                        List<CommentBean> commentBeans = DBHelperCommentBean.findComments(dynamicBean.getId(), dynamicBean.getUid(), false);
                        // Clearing first makes addAll replace any comment list the entity already
                        // held instead of appending to it.
                        dynamicBean.getCommentBeans().clear();
                        dynamicBean.getCommentBeans().addAll(commentBeans);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only onNext is emitted, so the listener is called exactly once per call.
                emitter.onNext(dynamicOtherBeanList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DynamicOtherBean>>() {
                    @Override
                    public void accept(List<DynamicOtherBean> dynamicOtherBeanList) {
                        if(onDataListener != null) {
                            onDataListener.onComplete(dynamicOtherBeanList);
                        }
                    }
                });
    }

    /**
     * Writes the whole list in one transaction on the executor, each row inserted or replaced by
     * its key. The same list instance is read when the task runs, so the caller must not change it
     * before then.
     */
    public synchronized static void insertOrReplaceInTx(final List<DynamicOtherBean> list) {
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicOtherBeanDao().insertOrReplaceInTx(list);
            }
        });
    }



    /**
     * Synchronous lookup by id and uid; returns the first match, or null when there is none.
     */
    public static DynamicOtherBean load(long id, long uid) {
        List<DynamicOtherBean> list = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext())
                .getDynamicOtherBeanDao().queryRaw("WHERE " + DynamicOtherBeanDao.Properties.Id.columnName + "=?  AND " + DynamicOtherBeanDao.Properties.Uid.columnName + "=? ", id + "", uid + "");
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }


    /**
     * Saves the DynamicTime row on the executor, replacing any row with the same key.
     */
    public static void insertOrReplace(final DynamicTime dynamicTime){
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicTimeDao()
                        .insertOrReplace(dynamicTime);
            }
        });

    }

    /**
     * Synchronous; returns null when uid has no row, and greenDAO's unique() throws if it has
     * several.
     */
    public static DynamicTime loadDynamicTime(long uid){
        return  DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicTimeDao().queryBuilder().where(DynamicTimeDao.Properties.Uid
        .eq(uid)).build().unique();
    }

    /**
     * Deletes in SQL without detaching cached entity objects, so objects already loaded for that
     * uid stay in memory.
     */
    public static void deleteDynamicTime(long uid){
         DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicTimeDao().queryBuilder().where(DynamicTimeDao.Properties.Uid

            .eq(uid)).buildDelete().executeDeleteWithoutDetachingEntities();

    }

    /**
     * Synchronous delete of every DynamicTime row; clearAll runs it after deleteAll.
     */
    public static void clearDynamicTime() {
        DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicTimeDao().deleteAll();

    }
}
