/*
 * Persists chat messages through greenDAO's MessageBeanDao. Paging reads go through RxJava: the
 * query runs on an io thread and the page goes to an OnDataListener on the main thread. Every
 * write is handed to the InstanceUtils executor and returns before it runs, so callers cannot wait
 * for its outcome. The two replace-style methods wrap their delete and insert in one runInTx
 * transaction, so a failure in either step rolls back both.
 */
package com.dallano.findyou.db;

import androidx.annotation.NonNull;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.MessageBean;
import com.dallano.findyou.bean.greenDao.MessageBeanDao;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.InstanceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DBHelpMessageBean {
    /**
     * Loads one page of a chat, newest first. In the SQLite form LIMIT a, b the first number is an
     * offset, so lastid is the count of rows to skip, not a message id: lastid=40 and pagersize=20
     * return the 41st to 60th newest messages for chatterid. On any query error the listener gets
     * an empty list, not an error.
     */
    public static void loadLimitRxjava(final int lastid, final int pagersize, final String chatterid, final OnDataListener onDataListener){
        Observable.create(new ObservableOnSubscribe<List<MessageBean>>(){
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<MessageBean>> e) {
                List<MessageBean> list=new ArrayList<MessageBean>();
                try{
                    // The offset and page size are joined into the SQL as text, while chatterid is
                    // bound through the ? placeholder.
                    String condition = "order by " + MessageBeanDao.Properties.Atime.columnName + " desc limit " + lastid + " , " +pagersize ;
                    List<MessageBean> list2=DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().queryRaw(" where " + MessageBeanDao.Properties.Chatterid.columnName + "= ? "+condition, chatterid);
                    list.addAll(list2);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                e.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<MessageBean>>() {
            @Override
            public void accept(List<MessageBean> messageBeans) {
                if(onDataListener!=null){
                    onDataListener.onComplete(messageBeans);
                }
            }
        });
    }

    /**
     * Writes the whole list in one transaction; rows whose keys already exist are replaced.
     */
    public static void insertListMessageBean(final List<MessageBean> list){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().insertOrReplaceInTx(list);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertMessageBeanSubThread(final MessageBean messageBean){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().insertOrReplace(messageBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces a chat's stored history: all rows for chatterid are deleted, then messages are
     * inserted, inside one transaction, so a failed insert also rolls back the delete.
     */
    public static void deleteMessageAndInsert(final String chatterid, final List messages){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).runInTx(new Runnable() {
                        @Override
                        public void run() {
                            // Deletes with SQL without detaching entities, so MessageBean objects
                            // already loaded in the session cache are left as they are.
                            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().queryBuilder().where(MessageBeanDao.Properties.Chatterid.eq(chatterid)).buildDelete().executeDeleteWithoutDetachingEntities();
                            DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().insertOrReplaceInTx(messages);
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes come before saves inside one transaction, so a bean present in both lists ends up
     * stored. Null or empty lists are skipped.
     */
    public static void deleteMessageBeanAndSaveMessageBean(final List<MessageBean> deleteList, final List<MessageBean> saveList){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).runInTx(new Runnable() {
                        @Override
                        public void run() {
                            if(deleteList!=null&&deleteList.size()!=0) {
                                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().deleteInTx(deleteList);
                            }
                            if(saveList!=null&&saveList.size()!=0) {
                                DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().insertOrReplaceInTx(saveList);
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update matches the row by the bean's key. The bean is captured by reference and written
     * later on the executor, so any change made to it before the task runs is what gets stored.
     */
    public static void updateMessageBean(final MessageBean messageBean){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().update(messageBean);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void updateMessageBeanOnReceive(final MessageBean messageBean, final boolean isheightquality){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().update(messageBean);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The debug log to chatmsgdel.txt covers only a failed submission, since the delete itself
     * runs on the worker thread.
     */
    public static void deleteBean(final MessageBean messageBean){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().delete(messageBean);

                }
            });
        } catch (Exception e) {
            if(Uris.ISDEBUG) {
                WriteLogToFile.getInstance().writeFile("del msg error"+e.getMessage(), "chatmsgdel.txt");
            }
            e.printStackTrace();
        }
    }
    /**
     * Empties the whole message table across all chats, unlike delete, which removes only the rows
     * with the given chatterid.
     */
    public static void deleteAllChat(){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().deleteAll();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void delete(final String chatterid){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getMessageBeanDao().queryBuilder().where(MessageBeanDao.Properties.Chatterid.eq(chatterid)).buildDelete().executeDeleteWithoutDetachingEntities();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
