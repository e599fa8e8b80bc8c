/*
 * Keeps one unsent chat draft per chat partner in the greenDAO ChatDraft table. saveChatDraft and
 * readDrafr do their database work on an RxJava io thread and hand results to the main thread.
 * Reading a draft also deletes it, so each saved draft is returned once. deleteDraft and deleteAll
 * run directly on the calling thread.
 */
package com.dallano.findyou.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.ChatDraft;
import com.dallano.findyou.interfaces.OnDataListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DBHelpChatDraft {
    /**
     * An empty id or empty content saves nothing, so an older stored draft is left as it is.
     */
    public static void saveChatDraft(final String otheruid, final String content){
        if(TextUtils.isEmpty(otheruid)||TextUtils.isEmpty(content)){
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>(){
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) {
                try {
                    ChatDraft chatDraft = new ChatDraft();
                    chatDraft.setContent(content);
                    // A non-numeric otheruid throws here and is caught, so nothing is stored; the
                    // uid is set only when a user id is known.
                    chatDraft.setChatterid(Long.valueOf(otheruid));
                    if (!TextUtils.isEmpty(User.getInstance().getUid())) {
                        chatDraft.setUid(Long.valueOf(User.getInstance().getUid()));
                    }
                    // readDrafr and deleteDraft look the draft up by key using the same number
                    // that is set here as chatterid.
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getChatDraftDao().insertOrReplace(chatDraft);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Emits even after a failure; the empty string only completes the chain, and the
                // main-thread subscriber ignores it.
                e.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {

            }
        });
    }
    /**
     * Throws nothing: a non-numeric id is caught and logged.
     */
    public static void deleteDraft(String chatterid){
        try {
            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getChatDraftDao().deleteByKey(Long.parseLong(chatterid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * An empty id reports "" at once, on the caller's thread, without touching the database.
     */
    public static void readDrafr(final String otheruid, final OnDataListener onDataListener){
        if(TextUtils.isEmpty(otheruid)){
            if(onDataListener!=null){
                onDataListener.onComplete("");
            }
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>(){
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) {
                String draft="";
                try {
                    ChatDraft chatDraft = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getChatDraftDao().load(Long.parseLong(otheruid));
                    if(chatDraft!=null){
                        // The draft is deleted before it is returned, so a second read for the
                        // same chat gets "".
                        deleteDraft(chatDraft.getChatterid()+"");
                        draft=chatDraft.getContent();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Turns null stored content into "", so the listener never receives null.
                if(TextUtils.isEmpty(draft)){
                    draft="";
                }
                e.onNext(draft);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String draft) {
                if(onDataListener!=null){
                    onDataListener.onComplete(draft);
                }
            }
        });
    }
    /**
     * Unlike the other methods, this runs synchronously with no try/catch, so database errors
     * reach the caller.
     */
    public static void deleteAll(){
        DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getChatDraftDao().deleteAll();
    }
}
