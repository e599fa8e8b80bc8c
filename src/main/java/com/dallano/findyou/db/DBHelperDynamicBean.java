/*
 * Keeps the local DYNAMIC_BEAN table and its related comment, like, draft and detail-time tables
 * in step with the app, using static helpers that reach the database through DaoInstance and the
 * application context. Most writes are handed to the shared executor from InstanceUtils and return
 * at once, so callers get no signal when they finish. Reads that feed the UI go through RxJava:
 * the query runs on the io scheduler, and the result, or null on failure, is passed to an
 * OnDataListener on the main thread. Rows are mostly matched by the pair of dynamic id and
 * publisher uid. Own dynamics are those whose uid equals the current User uid.
 */
package com.dallano.findyou.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.PraiseNumBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicBeanDao;
import com.dallano.findyou.bean.greenDao.DynamicDetailTime;
import com.dallano.findyou.bean.greenDao.DynamicDetailTimeDao;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.SendDynamicDraft;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.ui.RewardListActivity;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.StaticMethodUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DBHelperDynamicBean {

	/**
	 * Empties the dynamic table, then comments, then likes. With async true the three deletes run
	 * together as one task on the shared executor and the method returns before they finish;
	 * otherwise they run in that order on the calling thread.
	 */
	public static void clearAll(boolean async) {
		if (async) {
			InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
				@Override
				public void run() {
					deleteAll();
					DBHelperCommentBean.deleteAll();
					DBHelperDynamicZan.deleteAll();
				}
			});
		} else {
			deleteAll();
			DBHelperCommentBean.deleteAll();
			DBHelperDynamicZan.deleteAll();
		}
	}

	/***
	 * 删除自己的动态（isMyDynamic 为 true）或别人的动态
	 */
	public static void deleteDynamic(final boolean isMyDynamic) {
			// Runs on the caller's thread, unlike the other delete overloads. The current uid is
			// bound as a string parameter, so own dynamics are the rows whose UID equals it and
			// the others are every remaining row.
			final SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
			if (db.isOpen()) {
				int deleteDynamic = 0;
				// Only the own branch also clears the whole like table; deleting others' dynamics
				// leaves likes untouched.
				if (isMyDynamic) {
					deleteDynamic = db.delete("DYNAMIC_BEAN", "UID=?", new String[]{String.valueOf(User.getInstance().getUid())});
					DBHelperDynamicZan.deleteAll();
				} else {
					deleteDynamic = db.delete("DYNAMIC_BEAN", "UID !=?", new String[]{String.valueOf(User.getInstance().getUid())});
				}
				MyLog.d("devlog","deleteDynamic delete = " + deleteDynamic+ " isMyDynamic = "+isMyDynamic );
			}
	}
	/***
	 * 删除动态
	 */
	public static synchronized void deleteDynamic(final long id, final long uid, final boolean isDeleteDynamicOther) {
		// The static lock is released as soon as the task is queued; the deletes below happen
		// later on the executor.
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				// The dynamic row is removed first. Comments go only when the dynamic is the
				// current user's or the caller asks to clear the other-user copy too, and likes go
				// only for own dynamics.
				delete(id,  uid);
				// The current uid is a string, so the long uid is turned into text before
				// comparing; for uid 1001 the test is equals("1001").
				if (User.getInstance().getUid().equals("" + uid) || isDeleteDynamicOther) {
					DBHelperCommentBean.delete(id,uid);
				}

				if (User.getInstance().getUid().equals("" + uid)) {
					DBHelperDynamicZan.delete(id);
				}
				if (isDeleteDynamicOther) {
					// Also removes the copy kept by DBHelperDynamicOtherBean for the same id and
					// uid.
					DBHelperDynamicOtherBean.deleteDynamicOther(id, uid);

				}
			}
		});
		// This reward step runs at once on the calling thread, so it may finish before the queued
		// deletes have run.
		if (User.getInstance().getUid().equals(""+uid)){
			// If a RewardListActivity is on the activity stack, its list is updated through it
			// with 0 for this dynamic; otherwise the reward table row is set to 0 directly.
			BaseActivity activity = StaticMethodUtils.getActivityFromStack(RewardListActivity.class.getSimpleName());
			if (activity != null) {
				((RewardListActivity) activity).updateList(id, 0);
			} else {
				DBHelperRewardBean.update(id, 0);
			}
		}

	}

	/***
	 * 删除该用户所有动态
	 */
	public static synchronized void deleteDynamic(final long uid, boolean delAll) {
		// Removes every dynamic of the given uid on the executor. Comments for that uid are
		// removed afterwards in the same task, and only when delAll is true.
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
				if (db.isOpen()) {
					int deleteDynamic = 0;
					deleteDynamic = db.delete("DYNAMIC_BEAN", "UID=?", new String[]{String.valueOf(uid)});
					MyLog.d("devlog","deleteDynamic delete = " + deleteDynamic+ " uid = "+uid );
				}

				if (delAll) {
					DBHelperCommentBean.delete(uid);
				}
			}
		});
	}

	/**
	 * Uses greenDAO's deleteAll, which empties the whole dynamic table with no filter; clearAll is
	 * its only caller.
	 */
	private static void deleteAll() {
		DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicBeanDao().deleteAll();
	}

	/**
	 * Synchronous delete of one dynamic matched by both id and publisher uid, so a row with the
	 * same id under another uid is kept. A closed database is skipped silently, with nothing
	 * logged.
	 */
	public static void delete(long did, long uid) {
		SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
		if (db.isOpen()) {
			int deleteDynamic = 0;
			deleteDynamic = db.delete("DYNAMIC_BEAN", "ID=? and UID=?", new String[]{String.valueOf(did), String.valueOf(uid)});
			MyLog.d("devlog","deleteDynamic delete = " + deleteDynamic+ " id = "+did +" uid = "+uid);
		}

	}
	/**
	 * Queues a write of the bean's praise count and sets Ispraise to 1 for the row with the bean's
	 * id and uid, marking it as praised. No other field of the bean is saved.
	 */
	public static synchronized void update(final DynamicBean dynamicBean) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());

				if (db.isOpen()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(DynamicBeanDao.Properties.Praise.columnName, dynamicBean.getPraise());
					contentValues.put(DynamicBeanDao.Properties.Ispraise.columnName, 1);
					int update = db.update("DYNAMIC_BEAN", contentValues, "ID=? and UID=?", new String[]{String.valueOf(dynamicBean.getId()), String.valueOf(dynamicBean.getUid())});
					MyLog.d("devlog","update db praise update = " + update );
				}
			}
		});

	}

	/***
	 * 更新头像信息
	 *
	 * @param onLineBean
	 */
	public static synchronized void updateFace(final OnLineBean onLineBean) {
		// Copies the user's face, sex, age, chat flag, hidden flag and marriage value onto every
		// dynamic row of that uid, so all of a user's cached dynamics show the same profile.
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
				if (db.isOpen()) {
					ContentValues contentValues = new ContentValues();

					contentValues.put(DynamicBeanDao.Properties.Face.columnName, onLineBean.getFace());
					contentValues.put(DynamicBeanDao.Properties.Sex.columnName, onLineBean.getSex());
					contentValues.put(DynamicBeanDao.Properties.Age.columnName, onLineBean.getAge());
					contentValues.put(DynamicBeanDao.Properties.Ischat.columnName, onLineBean.getIschat());
					contentValues.put(DynamicBeanDao.Properties.Hidden.columnName, onLineBean.getHidden());
					contentValues.put(DynamicBeanDao.Properties.Marry.columnName, onLineBean.getMarry());
					// The title column takes the description only when ugroup is 1; for any other
					// group the stored title stays as it was.
					if (onLineBean.getUgroup() == 1) {
						contentValues.put(DynamicBeanDao.Properties.Title.columnName, onLineBean.getDescrip());
					}

					int update = db.update("DYNAMIC_BEAN", contentValues, "UID=?", new String[]{String.valueOf(onLineBean.getUid())});
					MyLog.d("devlog","updateCard dynamicBean update = " + update);

				}
			}
		});
	}

	/**
	 * Sets the comment count on a dynamic. The uid filter is the current user's, so rows of other
	 * publishers are never changed by this call.
	 */
	public static void updateCmts(final long did, final int cmts) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
				if (db.isOpen()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(DynamicBeanDao.Properties.Cmts.columnName, cmts);
					int update = db.update("DYNAMIC_BEAN", contentValues, "ID=? and UID=?", new String[]{String.valueOf(did), String.valueOf(User.getInstance().getUid())});
					MyLog.d("devlog","updateCmts dynamicBean update = " + update);
				}
			}
		});
	}

	/**
	 * Follows the same pattern as updateCmts, but the value passed as cmts is written to the
	 * Reward column, again only for the current user's dynamic.
	 */
	public static void updateReward(final long did, final int cmts) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
				if (db.isOpen()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(DynamicBeanDao.Properties.Reward.columnName, cmts);
					int update = db.update("DYNAMIC_BEAN", contentValues, "ID=? and UID=?", new String[]{String.valueOf(did), String.valueOf(User.getInstance().getUid())});
					MyLog.d("devlog","updateCmts dynamicBean update = " + update);
				}
			}
		});
	}

	/**
	 * Sets the top flag to 0 for one dynamic. The argument order is uid then did, the reverse of
	 * the id-then-uid order the other helpers use.
	 */
	public static void updateIsTop(final long uid, final long did) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
				if (db.isOpen()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(DynamicBeanDao.Properties.Istop.columnName, 0);
					int update = db.update("DYNAMIC_BEAN", contentValues, "ID=? and UID=?", new String[]{String.valueOf(did), String.valueOf(uid)});
					MyLog.d("devlog","updateIsTop dynamicBean update = " + update);
				}
			}
		});
	}

	/**
	 * Writes only the praise count from the bean and leaves Ispraise unchanged, unlike
	 * update(DynamicBean).
	 */
	public static synchronized void updatePraise(final PraiseNumBean praiseNumBean) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
				if (db.isOpen()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(DynamicBeanDao.Properties.Praise.columnName, praiseNumBean.getPraise());
					int update = db.update("DYNAMIC_BEAN", contentValues, "ID=? and UID=?", new String[]{String.valueOf(praiseNumBean.getDid()), String.valueOf(praiseNumBean.getUid())});
					MyLog.d("devlog","updatePraise dynamicBean update = " + update);
				}
			}
		});
	}


	/**
	 * Stores a lines value for the one dynamic matched by did and uid.
	 */
	public static void updateLines(final int lines, final long uid, final long did) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
				if (db.isOpen()) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(DynamicBeanDao.Properties.Lines.columnName, lines);
					int update = db.update("DYNAMIC_BEAN", contentValues, "ID=? and UID=?", new String[]{String.valueOf(did), String.valueOf(uid)});
					MyLog.d("devlog","updateLines dynamicBean update = " + update);

				}
			}
		});
	}


	/***
	 * 加载某个具体(好友或自己所有)动态列表
	 *
	 * @param whichView  0 好友、 1 自己
	 * @param offert     分页起始位置
	 * @param pagerSize  每页条数
	 */
	public static synchronized void loadDynamicLimit(final int whichView, final int offert, final int pagerSize, final OnDataListener onDataListener) {
		// The query and the comment or like lookups run on the io scheduler. The listener is
		// called on the main thread with the list, or with null when anything threw.
		Observable.create(new ObservableOnSubscribe<List<DynamicBean>>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<List<DynamicBean>> em) throws Exception {
				List<DynamicBean> dynamicBeans = null;
				try {
					dynamicBeans = new ArrayList<DynamicBean>();

					String strOrder="";

					// The friends view sorts newest first by Ordertime; the own view sorts by
					// Atime.
					if (whichView == 0) {
						strOrder = "order by " + DynamicBeanDao.Properties.Ordertime.columnName + "  desc  ";
					} else {
						strOrder = "order by " + DynamicBeanDao.Properties.Atime.columnName + "  desc  ";
					}

					String strLimit = "";
					// Uses SQLite's "limit offset , count" form: offert 20 and pagerSize 10 give
					// "limit 20 , 10", which skips 20 rows and returns up to 10.
					strLimit = "limit " + offert + " , " + pagerSize;

					if (whichView == 0) {
						// The friends view keeps rows whose Sid equals the current uid and whose
						// Ordertime is at least the start time saved under dynamicOtherstarttime.
						// That value is 0 when it was never saved, and then no row is cut by time.
						long dynamicotherstarttime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherstarttime", 0l);
						dynamicBeans = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicBeanDao()
								.queryRaw("where " + DynamicBeanDao.Properties.Sid.columnName + "=?  AND " + DynamicBeanDao.Properties.Ordertime.columnName + ">=? " + strOrder + strLimit, "" + User.getInstance().getUid(), dynamicotherstarttime + "");


					} else if (whichView == 1) {//自己的动态
						// The own view keeps every row published by the current uid, with no time
						// cutoff.
						dynamicBeans = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicBeanDao()
								.queryRaw("where " + DynamicBeanDao.Properties.Uid.columnName + "=? " + strOrder + strLimit, User.getInstance().getUid());
					}

					// A whichView other than 0 or 1 runs no query and returns the empty list made
					// above. Comments are attached only to friends-view rows with state 0, and
					// likes only in the own view. Each list is cleared before filling, so a reused
					// bean keeps no old entries.
					for (DynamicBean dynamicBean : dynamicBeans) {
						if (whichView == 0 && dynamicBean.getState() == 0) {
							List<CommentBean> commentBeans = DBHelperCommentBean.findComments(dynamicBean.getId(), dynamicBean.getUid(), false);
							dynamicBean.getCommentBeans().clear();
							dynamicBean.getCommentBeans().addAll(commentBeans);
						} else if (whichView == 1) {
							List<DynamicZan> dynamicZans = DBHelperDynamicZan.findZans(dynamicBean.getId());
							dynamicBean.getDynamicZans().clear();
							dynamicBean.getDynamicZans().addAll(dynamicZans);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception turns the result into null, which becomes onError and reaches
					// the listener as onComplete(null).
					dynamicBeans= null;
				}
				if (null == dynamicBeans) {
					em.onError(new Exception("null 异常"));
				} else {
					em.onNext(dynamicBeans);
				}
				// After onError has fired, the RxJava emitter drops this onComplete, because it
				// ignores events once terminated.
				em.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<DynamicBean>>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(List<DynamicBean> dynamicBeans) {
				if (onDataListener != null) {
					onDataListener.onComplete(dynamicBeans);
				}
			}

			@Override
			public void onError(Throwable e) {
				if (onDataListener != null) {
					// Failures are not passed on as errors; the listener receives null here.
					onDataListener.onComplete(null);
				}
			}

			@Override
			public void onComplete() {

			}
		});

	}


	/**
	 * greenDAO writes the whole list inside one transaction and replaces rows whose key already
	 * exists.
	 */
	public static synchronized void insertOrReplaceInTx(final List<DynamicBean>  dynamicBeans) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicBeanDao().insertOrReplaceInTx(dynamicBeans);

			}
		});
	}

	public static synchronized void insertData(final DynamicBean dynamicBean) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				// Errors from the insert are printed and dropped, so the caller is never told that
				// the row was not saved.
				try {
					Long aLong = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicBeanDao().insertOrReplace(dynamicBean);
					MyLog.e("devlog","--" + aLong+dynamicBean.getStatus());
				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		});
	}



	/**
	 * 根据动态id 动态发布者id
	 *
	 * @param did
	 * @param uid
	 * @return
	 */
	public static DynamicBean load(long did, long uid) {
		// Returns the first row matching both id and uid, or null when none matches. It runs on
		// the calling thread, so loadDynamicBean calls it from inside its io task.
		List<DynamicBean> dynamicBeans = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicBeanDao()
				.queryRaw("WHERE " + DynamicBeanDao.Properties.Id.columnName + "=?  AND " + DynamicBeanDao.Properties.Uid.columnName + "=? ", "" + did, "" + uid);
		if (dynamicBeans != null && dynamicBeans.size() > 0) {
			return dynamicBeans.get(0);
		} else {
			return null;
		}
	}

	/***
	 * 加载单条动态及其评论（自己的动态还加载赞列表）
	 *
	 * @param id
	 * @param uid
	 * @param isSelf
	 * @param onDataListener
	 */
	public static synchronized void loadDynamicBean(final long id, final long uid, final boolean isSelf, final OnDataListener onDataListener) {
		// Own dynamics get comments looked up with findComments' third argument true, and they
		// also get their likes. Others get comments looked up with false and no likes.
		Observable.create(new ObservableOnSubscribe<DynamicBean>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<DynamicBean> em) throws Exception {
				DynamicBean dynamicBean = null;
				try {
					dynamicBean = load(id, uid);
					if (dynamicBean != null) {

						List<CommentBean> commentBeans = null;
						if (isSelf) {
							//自己的动态
							commentBeans = DBHelperCommentBean.findComments(dynamicBean.getId(), dynamicBean.getUid(), true);
						} else {
							//别人的动态
							commentBeans = DBHelperCommentBean.findComments(dynamicBean.getId(), dynamicBean.getUid(), false);
						}
						dynamicBean.getCommentBeans().clear();
						dynamicBean.getCommentBeans().addAll(commentBeans);
						if (isSelf) {
							//自己的动态需要把赞列表加载
							List<DynamicZan> dynamicZans = DBHelperDynamicZan.findZans(dynamicBean.getId());
							dynamicBean.getDynamicZans().clear();
							dynamicBean.getDynamicZans().addAll(dynamicZans);
						}
					}

				} catch (Exception e) {
					// Unlike loadDynamicLimit, an exception thrown after load succeeded keeps the
					// bean. The listener may then get a bean whose comment or like lists were not
					// filled.
					e.printStackTrace();
				}
				if (dynamicBean == null) {
					em.onError(new Exception("空数据 null"));
				} else {
					em.onNext(dynamicBean);
				}
				em.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DynamicBean>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(DynamicBean dynamicBean) {
				if (onDataListener != null) {
					onDataListener.onComplete(dynamicBean);
				}
			}

			@Override
			public void onError(Throwable e) {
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
	 * Saves the draft on the executor with insertOrReplace, so a draft with the same key
	 * overwrites the earlier one.
	 */
	public static synchronized void saveSendDynamicContent(final SendDynamicDraft dynamicDraft) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				long insertOrReplace = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getSendDynamicDraftDao().insertOrReplace(dynamicDraft);
				MyLog.e("tag","save ==" + insertOrReplace);
			}
		});
	}

	public static void readSendDynamicContent( final OnDataListener onDataListener) {
		Observable.create(new ObservableOnSubscribe<SendDynamicDraft>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<SendDynamicDraft> em) throws Exception {
				// Reading consumes the draft. When any exist, every draft is deleted and the first
				// loaded one is emitted, so a second read gets null until saveSendDynamicContent
				// runs again.
				List<SendDynamicDraft> dynamicDrafts = DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getSendDynamicDraftDao().loadAll();
				MyLog.e("tag","read ==" + dynamicDrafts.size());
				if (dynamicDrafts.size() > 0) {
					DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).deleteAll(SendDynamicDraft.class);
					em.onNext(dynamicDrafts.get(0));
				} else {
					// Having no draft is reported as an error, which the listener receives as
					// null.
					em.onError(new Exception("null 数据"));
				}
				em.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SendDynamicDraft>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(SendDynamicDraft sendDynamicDraft) {
				if (onDataListener != null) {
					onDataListener.onComplete(sendDynamicDraft);
				}
			}

			@Override
			public void onError(Throwable e) {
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
	 * Removes every draft synchronously; failures are printed and not rethrown.
	 */
	public static void delSendDynamicDraft(){
		try {
			DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).deleteAll(SendDynamicDraft.class);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Queues an insertOrReplace of a detail-time row, which overwrites any row with the same key.
	 */
	public static void insertOrReplace(final DynamicDetailTime dynamicDetailTime) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicDetailTimeDao().insertOrReplace(dynamicDetailTime);
			}
		});
	}

	/**
	 * Runs on the calling thread; greenDAO's unique() returns null when no row has this id.
	 */
	public static DynamicDetailTime loadDynamicDetailTime(long did) {
		return DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext())
				.getDynamicDetailTimeDao().queryBuilder().where(DynamicDetailTimeDao.Properties.Id.eq(did)).build().unique();
	}

	/**
	 * Empties the whole detail-time table synchronously on the calling thread.
	 */
	public static void clearDynamicDetailTime() {
		DaoInstance.getInstance().getDaoSession(MyApplication.getMyApplication().getApplicationContext()).getDynamicDetailTimeDao().deleteAll();
	}

	/**
	 * Sets the chat flag on every dynamic row of the given uid, like updateFace but for Ischat
	 * alone.
	 */
	public static synchronized void updateIsChat(final long uid, final int ischat) {
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = DaoInstance.getInstance().getWritableDatabase(MyApplication.getMyApplication().getApplicationContext());
				if (db.isOpen()) {
					ContentValues contentValues = new ContentValues();

					contentValues.put(DynamicBeanDao.Properties.Ischat.columnName, ischat);

					int update = db.update("DYNAMIC_BEAN", contentValues, "UID=? ", new String[]{String.valueOf(uid)});
					Log.e("tyu", "updateIsChat update  " + System.currentTimeMillis() + "   update " + update);
					MyLog.d("devlog","updateFace rewardbean update = " + update);

				}
			}
		});
	}
}
