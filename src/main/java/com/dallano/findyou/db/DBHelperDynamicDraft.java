/*
 * Stores, removes and reads post drafts keyed by draft id through the shared greenDAO session.
 * Writes go to the shared executor and return at once, so a read issued right after a write may
 * run before that write. Reads go through findDynamicDraft, which queries on the RxJava io
 * scheduler and answers the listener on the Android main thread.
 */
package com.dallano.findyou.db;

import androidx.annotation.NonNull;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.DynamicDraft;
import com.dallano.findyou.bean.greenDao.DynamicDraftDao;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.utils.InstanceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 动态草稿
 */
public class DBHelperDynamicDraft {


    /**
     * Removes every draft row later, on the executor, so the caller gets no signal when the delete
     * has finished.
     */
    public static void deleteAll(){
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicDraftDao()
                        .deleteAll();;
            }
        });
    }

    /**
     * Deletes the row whose primary key is draftid; an id with no row deletes nothing.
     */
    public static void delete(final long draftid){
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicDraftDao()
                        .deleteByKey(draftid);;
            }
        });
    }

    /**
     * Inserts the draft, or overwrites the stored row that has the same key.
     */
    public static void insertOrReplace(final DynamicDraft dynamicDraft){
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicDraftDao().insertOrReplace(dynamicDraft);
            }
        });
    }

    /**
     * Runs on the calling thread, which is why only the io-scheduled subscribe below calls it;
     * returns null when no row matches, and greenDAO's unique() throws if several match.
     */
    private static DynamicDraft load(long draftid){
       return DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicDraftDao()
                .queryBuilder()
                .where(DynamicDraftDao.Properties.Draftid.eq(draftid))
                .build()
                .unique()
                ;
    }


    /**
     * 在 io 线程读取草稿，主线程回调；找不到草稿时回调 null
     */
    public static  void findDynamicDraft(final long draftid, final OnDataListener onDataListener){
        Observable.create(new ObservableOnSubscribe<DynamicDraft>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DynamicDraft> emitter) {
                DynamicDraft dynamicDraft = load(draftid);
                // A missing draft becomes an error, so the onError branch below, not onNext, is
                // what reaches the listener.
                if(dynamicDraft == null){
                    emitter.onError(new Exception("null 数据"));
                }else {
                    emitter.onNext(dynamicDraft);
                }
                // After onError the emitter is already terminated, so this onComplete only ends
                // the stream when a draft was found.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DynamicDraft>(){

                    // The Disposable is not stored, so the lookup cannot be cancelled once
                    // started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext( DynamicDraft dynamicDraft) {
                        // With a null listener the loaded draft is simply dropped.
                        if(onDataListener != null) {
                            onDataListener.onComplete(dynamicDraft);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(onDataListener != null) {
                            onDataListener.onComplete(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
