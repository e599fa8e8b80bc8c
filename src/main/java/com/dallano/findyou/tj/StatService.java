/*
 * Tracks foreground sessions across activity resume and pause calls, stores each finished session
 * as a row through DBHelperMtj, and sends the stored rows from a background task. State lives in
 * preferences: the last resume time, the last pause time, the session start time under
 * FIRSTONRESUMR, and flags such as ISSTART, newStart and isstarting. onPause saves a pause time
 * and schedules a check on MyHandler CUSTOM_TIMER later. If no resume came in between, the check
 * writes the session row and marks the session closed, and the next onResume begins a new session
 * and queues a start record.
 */
package com.dallano.findyou.tj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.MtjBean;
import com.dallano.findyou.db.DBHelperMtj;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.utils.InstanceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatService {

    /**
     * 1 * 30 * 1000 = 30,000 ms. It is both the delay of the background check and the gap in
     * onResume after which a pause counts as the end of a session.
     */
    public static int CUSTOM_TIMER = 1 * 30 * 1000;
    /**
     * Preference key for the session start time in milliseconds, or the marker 11111 once the
     * background check has closed the session.
     */
    public static String FIRSTONRESUMR = "FIRSTONRESUMR";
    public static String LASTONRESUME = "LASTONRESUME";
    public static String LASTONPAUSE = "LASTONPAUSE";
    public static String ISSTART = "ISSTART";
    /**
     * Message code of the delayed background check; removeMessages with this code keeps at most
     * one check pending.
     */
    private static final int ONPAUSETAG = 0x1111;
    /**
     * Created on the first onPause that finds a saved pause time. The no-argument Handler binds to
     * the looper of the thread that creates it.
     */
    static MyHandler handler;

    /**
     * outuid is overwritten on every call, but inuid only when the context's toString contains
     * SplashActivity. Rows take inuid as uid, and a new session after the background copies outuid
     * into inuid.
     */
    public static void initMtjService(Context context,String uid){
        try {
            if(context.toString().contains("SplashActivity")){
                PreferencesUtils.addConfigInfo(context, "inuid", uid);
            }
            PreferencesUtils.addConfigInfo(context, "outuid", uid);
            MyLog.i("devtag","acme mtj init mtj Service");
        }catch (Exception e){
            MyLog.e("devtag","acme mtj init mtj Service error");
            e.printStackTrace();
        }
    }

    /**
     * Shares the class lock with onPause, so a resume and a pause never interleave their
     * preference reads and writes.
     */
    public synchronized static void onResume(Context context) {
        try {

            try {

                // isstarting is set true by the background check when it closes a session; the
                // next resume clears it.
                boolean isstarting = PreferencesUtils.getValueByKey(context, "isstarting", false);
                if(isstarting){
                    PreferencesUtils.addConfigInfo(context,"isstarting",false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                long currentTimer=System.currentTimeMillis();
                long lastOnResumeTimer=readLastInformation(false,context);
                // 0 means no resume time was ever stored or the read failed, so this is treated as
                // a first launch that starts a session now.
                if(lastOnResumeTimer==0){
                    if(context.toString().contains("SplashActivity") ){
                        PreferencesUtils.addConfigInfo(context,ISSTART,true);
                    }
                    // ISSTART is written before this call because the queued start task reads
                    // ISSTART when it runs.
                    uploadNewStart(context);

                    PreferencesUtils.addConfigInfo(context, FIRSTONRESUMR, currentTimer);

                    saveLastInformation(false,context,currentTimer);
                    MyLog.e("devtag","第一次进入前台时间======");
                    return;
                }

                // 11111 marks that the app has already been in the background longer than CUSTOM_TIMER
                long firstOnResumeTimer = PreferencesUtils.getValueByKey(context, FIRSTONRESUMR, 0L);
                // Reached after the background check fired; that session's row is already written,
                // so only a new session is opened here.
                if(firstOnResumeTimer==11111){

                    MyLog.e("devtag","程序放后台30秒后，再起来走");
                    PreferencesUtils.addConfigInfo(context, "inuid",
                            PreferencesUtils.getValueByKey(context, "outuid", String.class));
                    PreferencesUtils.addConfigInfo(context, FIRSTONRESUMR, currentTimer);

                    saveLastInformation(false,context,currentTimer);
                    if(context.toString().contains("SplashActivity")){
                        PreferencesUtils.addConfigInfo(context,ISSTART,true);
                    }
                    uploadNewStart(context);
                    return;
                }
                long lastOnPause=readLastInformation(true,context);
                // Example: last resume 1,000,000, pause 1,200,000, now 1,250,000. The pause is
                // newer and 50,000 > 30,000, so the session is closed here. If the gap is 30,000
                // or less, the session simply continues.
                if (lastOnPause > lastOnResumeTimer) {
                    if(currentTimer-lastOnPause>CUSTOM_TIMER){
                        MyLog.e("devtag","用户启动一次 上传数据");
                        // The duration runs from session start to last pause. The third argument
                        // re-reads the same key, so it equals firstOnResumeTimer.
                        uploadResume(lastOnPause - firstOnResumeTimer,context, PreferencesUtils.getValueByKey(context, FIRSTONRESUMR, 0L));
                        PreferencesUtils.addConfigInfo(context, FIRSTONRESUMR, currentTimer);
                    }
                }
                // Every path that does not return stores the resume time; the background check
                // compares it with the pause time to see whether the app came back.
                saveLastInformation(false,context,currentTimer);
                if (context.toString().contains("SplashActivity")) {
                    PreferencesUtils.addConfigInfo(context, ISSTART, true);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        } finally {
        }
    }


    /**
     * Runs on the shared executor. It writes one timed row, then clears newStart and calls
     * uploadNewStart, which queues a start record and sends all stored rows.
     */
    private static void uploadResume(final long uploadTimer,final Context con,final long first){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        MtjBean bean = new MtjBean();
                        if(PreferencesUtils.getValueByKey(con,ISSTART,false)){
                            bean.setIsstart(1);
                        }else{
                            bean.setIsstart(0);
                        }
                        // The end time is read from LASTONPAUSE when the task runs, not when it
                        // was queued, and is divided by 1000 into seconds.
                        bean.setEndTimer(readLastInformation(true,con)/1000);
                        bean.setStartTimer(first/1000);
                        bean.setUid(PreferencesUtils.getValueByKey(con, "inuid", ""));
                        bean.setOutUid(PreferencesUtils.getValueByKey(con, "outuid", ""));
                        bean.setTimers(uploadTimer / 1000);
                        bean.setIsrealTimer(1);
                        long currtime = System.currentTimeMillis();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        // mdate is the day the row is built, not the day the session began.
                        bean.setMdate(sdf.format(new Date(currtime)));
                        String s = User.getInstance().getIssincere();
                        // TextUtils.isEmpty also treats null as empty, so cert falls back to "0"
                        // in both cases.
                        if (TextUtils.isEmpty(s)) {
                            bean.setCert("0");
                        } else {
                            bean.setCert(s);
                        }

                        bean.setNet(GetNetype(con));
                        getMobileMsg(con, bean);
                        bean.setLat("" + User.getInstance().getLat());
                        bean.setLng("" + User.getInstance().getLng());
                        DBHelperMtj.insert(con.getApplicationContext(), bean);


                        // newStart must be false first, or the uploadNewStart call below would do
                        // nothing.
                        PreferencesUtils.addConfigInfo(con, "newStart", false);


                        uploadNewStart(con);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The newStart flag allows at most one start record until the background check or uploadResume
     * sets it false again.
     */
    public static void uploadNewStart(Context context){
        boolean b= PreferencesUtils.getValueByKey(context,"newStart",false);
        if(!b){
            PreferencesUtils.addConfigInfo(context,"newStart",true);
            uploadStart(context);
        }
    }

    /**
     * Writes a start row with isrealTimer 0, zero end time and duration, uid from outuid and
     * outUid "0", then sends what is stored.
     */
    private static void uploadStart(final Context context){
        try {
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        MtjBean bean = new MtjBean();
                        boolean issstart = PreferencesUtils.getValueByKey(context, ISSTART, false);
                        if (issstart) {
                            bean.setIsstart(1);
                        } else {
                            bean.setIsstart(0);
                        }
                        bean.setEndTimer(0);
                        long starttime = System.currentTimeMillis();
                        bean.setStartTimer(starttime / 1000);
                        bean.setUid(PreferencesUtils.getValueByKey(context, "outuid", ""));
                        bean.setOutUid("0");
                        bean.setTimers(0);
                        bean.setIsrealTimer(0);
                        long currtime = System.currentTimeMillis();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        bean.setMdate(sdf.format(new Date(currtime)));
                        String s = User.getInstance().getIssincere();
                        if (TextUtils.isEmpty(s)) {
                            bean.setCert("0");
                        } else {
                            bean.setCert(s);
                        }
                        bean.setNet(GetNetype(context));
                        getMobileMsg(context, bean);
                        bean.setLat("" + User.getInstance().getLat());
                        bean.setLng("" + User.getInstance().getLng());
                        DBHelperMtj.insert(context.getApplicationContext(), bean);

                        // All stored rows come back as one string; nothing is sent when that
                        // string is just "|".
                        String s1 = DBHelperMtj.loadAll(context.getApplicationContext());
                        if (!"|".equals(s1)) {
                            RequestMethod.getInstance().uploadStartDate(s1, context, true, null);
                        }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Each pause overwrites LASTONPAUSE, so the session end is always the most recent pause.
     */
    public synchronized static void onPause(Activity activity) {
        try {
            try {

                long lastOnPauseTimer = System.currentTimeMillis();
                long lastOnResumeTimer=readLastInformation(true,activity);
                // A stored pause time of 0 means the app was never paused before; that first pause
                // is only saved and no check is scheduled.
                if(lastOnResumeTimer==0){
                    saveLastInformation(true,activity,lastOnPauseTimer);
                }else{
                    Message message = new Message();
                    message.what = ONPAUSETAG;
                    message.obj = activity;
                    if (handler == null) {
                        handler = new MyHandler();
                    }
                    // Removing the pending check before sending restarts the 30-second window. A
                    // quick pause, resume, pause therefore leaves one check timed from the last
                    // pause.
                    handler.removeMessages(ONPAUSETAG);
                    handler.sendMessageDelayed(message, CUSTOM_TIMER);
                    saveLastInformation(true,activity,lastOnPauseTimer);
                    MyLog.e("devtag","onPause===更新本地时间 "+activity.toString());
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        } finally {
        }
    }


    /**
     * Runs CUSTOM_TIMER after the last onPause on the looper of the thread that created the
     * handler.
     */
    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == ONPAUSETAG) {
                Context con = (Context) msg.obj;
                try {
                    int isstart=0;
                    // ISSTART is consumed here: it is reported once on this row and then reset to
                    // false.
                    boolean issstart= PreferencesUtils.getValueByKey(con,ISSTART,false);
                    if(issstart){
                        isstart=1;
                        PreferencesUtils.addConfigInfo(con,ISSTART,false);
                    }else{
                        isstart=0;
                    }
                    long lastOnResumeTimer=readLastInformation(false,con);
                    long lastOnPauseTimer=readLastInformation(true,con);
                    System.out.println("延时执行 = " +( lastOnPauseTimer - lastOnResumeTimer));
                    // A pause newer than the last resume means no resume came during the delay, so
                    // the app stayed in the background at least 30 seconds.
                    if (lastOnPauseTimer > lastOnResumeTimer) {
                        try{
                            String packageName=con.getApplicationContext().getPackageName().toString();
                            String receiveName=packageName+".receiver.ToBackgroundReceive";
                            // The receiver class is looked up by name from the package name. Its
                            // failure is caught on its own, so the session row is still written.
                            con.sendBroadcast(new Intent(con,Class.forName(receiveName)));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        long firstOnResumeTimer = PreferencesUtils.getValueByKey(con, FIRSTONRESUMR, 0L);
                        // Example: start 1,000,000 and pause 1,450,000 give 450,000 ms, stored
                        // below as 450 seconds.
                        long uploadTimer=lastOnPauseTimer - firstOnResumeTimer;
                        // The marker makes the next onResume take its new-session branch.
                        PreferencesUtils.addConfigInfo(con, FIRSTONRESUMR, 11111L);
                        MtjBean bean = new MtjBean();
                        bean.setIsstart(isstart);
                        bean.setEndTimer(lastOnPauseTimer / 1000);
                        bean.setStartTimer(firstOnResumeTimer / 1000);
                        bean.setUid(PreferencesUtils.getValueByKey(con, "inuid", ""));
                        bean.setOutUid(PreferencesUtils.getValueByKey(con, "outuid", ""));
                        bean.setTimers(uploadTimer / 1000);
                        bean.setIsrealTimer(1);
                        long currtime = System.currentTimeMillis();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        bean.setMdate(sdf.format(new Date(currtime)));
                        WriteLogToFile.getInstance().writeFile(" StartTimer "+firstOnResumeTimer+" lastPauseTimer "+lastOnPauseTimer+" uploadTimer  " +uploadTimer,"mtj.txt");
                        String s = User.getInstance().getIssincere();
                        if(TextUtils.isEmpty(s)){
                            bean.setCert("0");
                        }else{
                            bean.setCert(s);
                        }


                        bean.setNet(GetNetype(con));
                        getMobileMsg(con, bean);
                        bean.setLat("" + User.getInstance().getLat());
                        bean.setLng("" + User.getInstance().getLng());
                        DBHelperMtj.insert(con.getApplicationContext(), bean);

                        PreferencesUtils.addConfigInfo(con,"isstarting",true);
                    }

                    // Runs even when the app came back, so a later uploadNewStart call can queue a
                    // fresh start record.
                    PreferencesUtils.addConfigInfo(con, "newStart", false);


                    handler.removeMessages(ONPAUSETAG);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "unknown" unless a connected network exists. Wi-Fi gives "WIFI", mobile is mapped
     * from its subtype, and other connection types stay "unknown".
     */
    public static String GetNetype(Context context) {
        String netType = "unknown";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                String subtypeName = networkInfo.getSubtypeName();
                MyLog.d("devtag", "Network getSubtypeName : " + subtypeName);

                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case 7: // NETWORK_TYPE_1xRTT:
                    case 11:// NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    case 3: //NETWORK_TYPE_UMTS:
                    case 5: //NETWORK_TYPE_EVDO_0:
                    case 6: //NETWORK_TYPE_EVDO_A:
                    case 8://NETWORK_TYPE_HSDPA:
                    case 9: //NETWORK_TYPE_HSUPA:
                    case 14:   //NETWORK_TYPE_HSPAP:
                    case 10: //NETWORK_TYPE_HSPA:
                    case 12://NETWORK_TYPE_EVDO_B:
                    case 15://NETWORK_TYPE_EHRPD:
                        netType = "3G";
                        break;
                    case 13: //NETWORK_TYPE_LTE:
                        netType = "4G";
                        break;
                    default:
                        // Subtypes not listed above fall back to the subtype name: the three
                        // listed names count as "3G", and any other name is returned as it is.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            netType = "3G";
                        } else {
                            netType = subtypeName;
                        }
                        break;

                }
            }
        }


        return netType;
    }

    /**
     * ispause selects LASTONPAUSE, otherwise LASTONRESUME; a failed write is only printed.
     */
    private static void saveLastInformation(boolean ispause,Context con, long timer){
        try {
            if (ispause) {
                PreferencesUtils.addConfigInfo(con, LASTONPAUSE, timer);
            } else {
                PreferencesUtils.addConfigInfo(con, LASTONRESUME, timer);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 when the key was never stored or the read throws; callers treat 0 as no earlier
     * event.
     */
    public static long readLastInformation(boolean ispause,Context con){
        try{
            if(ispause){
                return PreferencesUtils.getValueByKey(con,LASTONPAUSE,0L);
            }else{
                return PreferencesUtils.getValueByKey(con,LASTONRESUME,0L);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Leaves imei and mobile blank and fills the phone model and the OS release string from Build.
     */
    public static void getMobileMsg(Context context,MtjBean bean) {
        try {
            TelephonyManager tem = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String mtype = android.os.Build.MODEL; // 手机型号
            String release = android.os.Build.VERSION.RELEASE;
            bean.setImei("");
            bean.setMobile("");
            bean.setMobile_type(mtype);
            bean.setSoft(release);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
