/*
 * Stores AdvSelf records locally and reads them back. deleteAll and loadAdvs run on the caller's
 * thread, while insert and delete queue their work on the shared executor. loadAdvs turns every
 * row into a JSON object through createJsonObject and joins them into one array string.
 */
package com.dallano.findyou.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.findyou.bean.greenDao.AdvSelf;
import com.dallano.findyou.utils.InstanceUtils;

import java.util.List;

public class DBHelperAdvSelf {

	public static void deleteAll(Context context) {
		try {
			DaoInstance.getInstance().getDaoSession(context).getAdvSelfDao().deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The lock covers only submitting the task; the insert itself runs later on an executor
	 * thread.
	 */
	public static synchronized void insert(final Context context,final AdvSelf bean) {
		try {
			InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
				@Override
				public void run() {
					DaoInstance.getInstance().getDaoSession(context).getAdvSelfDao().insert(bean);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by aid and endtime through raw SQL on ADV_SELF, not by primary key, and runs later
	 * on the executor.
	 */
	public static synchronized void delete(final Context context,final AdvSelf bean) {
		try {
			InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
				@Override
				public void run() {
					DaoInstance daoInstance = DaoInstance.getInstance();
					SQLiteDatabase db = daoInstance.getWritableDatabase(context);
					if (db.isOpen()) {
						// Every row with both the same aid and the same endtime is removed
						// together; res is the number of rows deleted and is only logged.
						long res = db.delete("ADV_SELF", "AID=? and ENDTIME=?", new String[]{String.valueOf(bean.getAid()), String.valueOf(bean.getEndtime())});
						MyLog.d("xiangxiang", "deleteadv delete = " + res);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string, not "[]", when the table is empty or reading fails, so callers can
	 * test for length zero.
	 */
	public static String loadAdvs(Context context) {
		String js = "";
		try {
			List<AdvSelf> list = DaoInstance.getInstance().getDaoSession(context).getAdvSelfDao().loadAll();
			JSONArray jsonArray = new JSONArray();
			for (AdvSelf bean : list) {
				jsonArray.add(createJsonObject(bean));
			}
			if (jsonArray.size() > 0) {
				js = jsonArray.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return js;
	}

	/**
	 * Copies six fields into keys aid, uid, endtime, isclick, atype and sex; the key names must
	 * match whatever parses the string from loadAdvs.
	 */
	public static JSONObject createJsonObject(AdvSelf bean) {
		JSONObject jo = new JSONObject();
		jo.put("aid", bean.getAid());
		jo.put("uid", bean.getUid());
		jo.put("endtime", bean.getEndtime());
		jo.put("isclick", bean.getIsclick());
		jo.put("atype", bean.getAtype());
		jo.put("sex", bean.getSex());
		return jo;
	}

}
