/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed, keeping
 * the previous handler. On a crash it cancels the app notification, resets two preferences, builds
 * a report from the app version, the readable Build fields and the stack trace, and appends it to
 * a log file on external storage. It then clears sticky EventBus events and shared instances.
 * Finally it either exits the process or schedules MainActivity to relaunch through AlarmManager
 * and kills the process.
 */
package com.dallano.findyou.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.getkeepsafe.relinker.MissingLibraryException;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 异常捕获类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	//系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private String errorresult;
	
	/**
	 * Ten seconds (1000 * 10 ms); a crash this soon after the recorded start exits instead of
	 * restarting.
	 */
	private static final long QUICK_CRASH_ELAPSE = 1000 * 10;
	public static final String FASTCRASHCOUNT = "fastcrashcount";
	public static final int MAX_CRASH_COUNT = 3;
	private static final String DALVIK_XPOSED_CRASH = "Class ref in pre-verified class resolved to unexpected implementation";


	public CrashHandler(Context context) {
		//获取系统默认的UncaughtException处理器
		mContext = context;
		// Saved before this handler replaces it, so uncaughtException can still delegate to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		//设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		//自己处理捕获的异常
		if (!handleException(ex) && mDefaultHandler != null) {
			//未处理，交给系统处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			//自己处理异常
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并写入日志文件
	 * @return true:如果处理了该异常信息;否则返回false
	 */
	private boolean handleException(Throwable ex) {

		MyApplication myApplication = MyApplication.getMyApplication();
		myApplication.cancelNotification();
		// Written ahead of the guarded blocks below, so these values are stored even when report
		// writing fails.
		PreferencesUtils.addConfigInfo(mContext, "existnotification", true);
		PreferencesUtils.addConfigInfo(mContext, "currentTimer", 0l);
		myApplication.onTerminate();

		StringBuilder sb = new StringBuilder();
		sb.append(Utils.getVersion(myApplication));

		//使用Field获取Build类的所有参数以及参数值
		Field[] fields = Build.class.getDeclaredFields();
		Field[] buildFields = fields;
		int count = fields.length;

		// Each static Build field is read reflectively; a null or unreadable value throws, is only
		// printed, and is left out of the report.
		for(int i = 0; i < count; ++i) {
			Field field = buildFields[i];

			try {
				field.setAccessible(true);
				String name = field.getName();
				String value = field.get((Object)null).toString();
				sb.append(name + "=" + value + "\n");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		StringWriter e = new StringWriter();
		PrintWriter printWriter = new PrintWriter(e);
		ex.printStackTrace(printWriter);
		this.errorresult = e.toString();
		if(!TextUtils.isEmpty(errorresult)){
			// A trace mentioning VideoEffectFactory.getVCloudEffect stores the current mobile type
			// through setNovideoeffectmobile on the User singleton.
			if (errorresult.contains("VideoEffectFactory.getVCloudEffect")){
				User.getInstance().setNovideoeffectmobile(Utils.getMobileType());
			}
		}

		sb.append(this.errorresult);
		sb.append("================");
		sb.append(this.getClass());
		System.out.println("==="+sb.toString());

		try {
			long e2 = System.currentTimeMillis();
			// The timestamp uses year, month and day markers in Chinese followed by 24-hour time.
			String time = (new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")).format(e2);
			File sdcardPath = Environment.getExternalStorageDirectory();
			// The log file sits under Uris.LOCALLOG on external storage; missing parent folders
			// are created on first use.
			File errorLog = new File(sdcardPath.getAbsolutePath() + File.separator + Uris.LOCALLOG + "log.txt");
			if(!errorLog.exists()) {
				errorLog.getParentFile().mkdirs();
				errorLog.createNewFile();
			}

			// Opened in append mode so earlier entries are kept; the FileWriter below appends the
			// same timestamp and report a second time.
			FileOutputStream fs = new FileOutputStream(errorLog, true);
			fs.write(time.getBytes());
			fs.write("       ".getBytes());
			fs.write("错误日志".getBytes());
			fs.write(sb.toString().getBytes());
			fs.write("\r\n".getBytes());
			fs.flush();
			fs.close();
			FileWriter fw = new FileWriter(errorLog, true);
			fw.write(time+"错误日志" + sb.toString() + "\r\n");
			fw.flush();
			fw.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}


		try {
			// Failures in this cleanup are only printed, so the exit or restart step below still
			// runs.
			EventBus.getDefault().removeAllStickyEvents();
			MyApplication.getMyApplication().cancelNotification();
			InstanceUtils.getInstanceUtils();
			InstanceUtils.setInstanceUtilsNUll();
		} catch (Exception e1) {
			e1.printStackTrace();
		}


		try {
			myApplication.onTerminate();
			if (BaseActivity.stack != null && BaseActivity.stack.size() > 0) {
				BaseActivity.stack.pop();
			}
			boolean isCrush = false;
			if (myApplication != null && MyApplication.getApplication() != null){
				// Example: started at elapsed 5,000 ms and crashing at 12,000 ms gives 7,000 <
				// 10,000, so isCrush becomes true.
				long current = SystemClock.elapsedRealtime();
				long last = myApplication.getApplicationStartElapsedTime();
				if (current - last < QUICK_CRASH_ELAPSE) {
					isCrush = true;
				}
			}
			MyLog.d("xiangxiang","handleException ex = "+ex);
			// && binds tighter than ||, so the process exits on a quick crash or on any
			// UnsatisfiedLinkError or MissingLibraryException; every other crash restarts the app.
			if (isCrush || ex != null && (ex instanceof UnsatisfiedLinkError || ex instanceof MissingLibraryException)){
				System.exit(0);
			}else{
				reboot(myApplication);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Returning true keeps uncaughtException from passing the exception to the saved default
		// handler.
		return true;
	}

	/**
	 * Schedules MainActivity, carrying the current tab in the "tab" extra, to start 500 ms from
	 * now on an RTC alarm, then kills this process so the alarm relaunches the app.
	 * FLAG_CANCEL_CURRENT replaces an earlier pending intent for the same target and request code
	 * 0.
	 */
	public static void reboot(MyApplication myApplication){
		Intent intent = new Intent(myApplication.getApplicationContext(), MainActivity.class);
		intent.putExtra("tab",myApplication.getCurrentTab());
		PendingIntent restartIntent = PendingIntent.getActivity(
				myApplication.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) myApplication.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
