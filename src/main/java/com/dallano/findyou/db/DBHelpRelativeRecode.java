/*
 * Tracks, per chat partner, a RelativeRecord holding start and last timers and load-all flags.
 * Writes go through the InstanceUtils executor. queryRelativeRecord has a synchronous form and an
 * RxJava form that runs it on an io thread and returns the record on the main thread. A lookup
 * never returns null: when no row exists it builds a fresh default record without saving it.
 */
package com.dallano.findyou.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.bean.greenDao.RelativeRecordDao;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.utils.InstanceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DBHelpRelativeRecode {
    /**
     * insertOrReplace either adds the record or overwrites the row with the same key.
     */
    public static void insertRelativeRecord(final RelativeRecord relativeRecord) {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    MyLog.e("relativerecord","保存relativeRecord insert "+relativeRecord.getLasttimer());
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRelativeRecordDao().insertOrReplace(relativeRecord);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the record before queuing the save: both timers become 0, and recordall and loadAll
     * become true. The passed object itself is changed on the caller's thread, so the caller sees
     * the reset at once, before the write runs.
     */
    public static void updateRelativeRecord(final RelativeRecord relativeRecord) {
        try {
            relativeRecord.setLasttimer(0l);
            relativeRecord.setStarttimer(0l);
            relativeRecord.setRecordall(true);
            relativeRecord.setLoadAll(true);
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRelativeRecordDao().insertOrReplace(relativeRecord);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RelativeRecord queryRelativeRecord(final String chatterid){
        // Long.parseLong is not guarded here, so a null or non-numeric id throws to the caller;
        // unique() also throws if more than one row has this chatterid.
        RelativeRecord relativeRecord= DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRelativeRecordDao().queryBuilder().where(RelativeRecordDao.Properties.Chatterid.eq(Long.parseLong(chatterid))).build().unique();
        // Default for a chat with no stored record: loadAll false, zero timers and isremove 0.
        // Nothing is written to the database here; it is saved only if later passed to
        // insertRelativeRecord or updateRelativeRecord.
        if(relativeRecord==null){
            relativeRecord=new RelativeRecord();
            relativeRecord.setLoadAll(false);
            relativeRecord.setLasttimer(0l);
            relativeRecord.setStarttimer(0l);
            relativeRecord.setChatterid(Long.parseLong(chatterid));
            relativeRecord.setIsremove(0);
        }
        return relativeRecord;
    }

    /**
     * Runs the synchronous lookup on an io thread and delivers the record, stored or default, to
     * the listener on the main thread.
     */
    public static void queryRelativeRecord(final String otherid, final OnDataListener onDataListener){
        Observable.create(new ObservableOnSubscribe<RelativeRecord>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<RelativeRecord> e) {
               e.onNext(queryRelativeRecord(otherid));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RelativeRecord>() {
            @Override
            public void accept(RelativeRecord record) {
                if(onDataListener!=null){
                    onDataListener.onComplete(record);
                }
            }
        });
    }

    /**
     * An empty id is ignored; otherwise the row whose key is the parsed id is deleted on the
     * executor, with no try/catch around the submission.
     */
    public static void deleteRelative(final String otherid){
        if(TextUtils.isEmpty(otherid)){
            return;
        }
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRelativeRecordDao().deleteByKey(Long.parseLong(otherid));
            }
        });
    }

    /**
     * Removes every RelativeRecord, so later lookups return fresh unsaved defaults.
     */
    public static void deleteAllRelativeRecode() {
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getRelativeRecordDao().deleteAll();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
