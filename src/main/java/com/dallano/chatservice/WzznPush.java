/*
 * Keeps a long-lived push connection alive in an Android service. A 20-second alarm chain
 * (alarmTimer, then HeartBeatReceiver, startService and onStartCommand) drives a check loop.
 * checkSocket opens a GoPushCli connection on a single background thread when none is up, and
 * while the connection is up a heartbeat replaces the check every thirteenth start. Connection
 * state lives in the static fields connecting, starting and startTime. The client's Listener
 * callbacks write these fields and setErrorStat resets them. Received messages advance a persisted
 * last message id and are rebroadcast, under a permission, to the app's receiver class.
 */
package com.dallano.chatservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.dallano.chatservice.utils.Net;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.log.WriteLogToFile;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WzznPush extends Service {

    /**
     * 实例化接口，用于实例化推送
     *
     * @param node_key 当前连接使用的key
     */
    public static void init(final Context context, String node_key) {
        try {
            // The key is static, so every later createConnection reuses it; if it is empty,
            // createConnection falls back to the keys stored in preferences.
            WzznPush.node_key = node_key;
            startService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static String TAG = "wzznpushservice";
    /**
     * Set while a connection attempt is in flight and cleared by onOpen or setErrorStat. It is
     * volatile because the connection runnable and the client callbacks write it, and the service
     * reads it.
     */
    public static volatile boolean starting = false;
    public static volatile boolean connecting = false;
    /**
     * Epoch millis when the current attempt began. A value of 0 skips the 20-second timeout in
     * checkSocket.
     */
    public static volatile long startTime;
    /**
     * Time of the last start that startService actually issued, used for its 8-second throttle. It
     * is 0 until the first start.
     */
    public static long startServiceTime;
    public static String pushId;
    /**
     * Stamped on each alarmTimer call and compared with workTimeEnd to detect a stalled alarm
     * chain.
     */
    public static long workTimeStart;
    /**
     * Stamped by HeartBeatReceiver when a Check_Action alarm fires.
     */
    public static long workTimeEnd;
    /**
     * Counts starts since the last heartbeat and is reset only by the heartbeat branch of
     * onStartCommand.
     */
    int checkCount = 0;
    private ExecutorService executors;
    /**
     * Passed to GoPushCli doubled, as 550.
     */
    public static int HBTIME = 275;
    /**
     * Last message id handled, mirrored in the push_oldmidkey preference and passed to GoPushCli
     * on each connect.
     */
    private long oldmid;
    private String oldmidkey;
    /**
     * Kept statically so that the next alarmTimer call can cancel the previously scheduled alarm
     * before it sets a new one.
     */
    private static PendingIntent pIntent;
    /**
     * The current client. It is replaced on each connection attempt and set to null by
     * closeSocket.
     */
    public static GoPushCli cli;

    /**
     * 获取对应的推送key
     */
    public static String KEY = "key";

    /**
     * 获取对应的推送地址url
     */
    public static String GOPUSHURL = "gopush_url";

    /**
     * 获取对应的推送地址端口
     */
    public static String GOPUSHPORT = "gopush_port";

    private static String node_key = "";

    /**
     * 获取对应的key未登录的
     */
    public static String UN_POST_KEY = "nologin_key";

    private static String identify;

    /**
     * Notification id for startForeground, which rejects 0.
     */
    public static int SERVICE_ID = 200;
    /**
     * 标示是否需要输入debug log
     */
    public static boolean isDebug;

    /**
     * 设置是否需要开启debug
     *
     * @param debug true 是需要，false否
     */
    public static void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    /**
     * 获取是否需要开启debug
     *
     * @return ture可以开启 false不可以开启
     */
    public static boolean getDebugMode() {
        return isDebug;
    }


    /**
     * 开启服务
     */
    public static void startService(Context context) {
        try {
            startService(context, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带着当前任务执行的操作
     */
    public static void startService(Context context, String action) {
        try {
            // Math.abs also lets a start through when the wall clock has moved back by more than 8
            // s. Example: with the last start at 100,000 ms, a call at 105,000 gives 5,000 and is
            // skipped, while a call at 109,000 gives 9,000 and starts the service. The first call
            // passes because startServiceTime is still 0.
            long cutTime = Math.abs(startServiceTime - System.currentTimeMillis());
            if (cutTime > 8 * 1000) {
                Intent serviceIntent = new Intent(context, WzznPush.class);
                if (!TextUtils.isEmpty(action))
                    serviceIntent.putExtra("action", action);
                //Android 8.0服务模式的改变
                if (Build.VERSION.SDK_INT >= 26) {
                    // From API 26, a service started this way must call startForeground promptly;
                    // onStartCommand does this through setForeGroundService.
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
                // The time is stamped only when a start is issued, so skipped calls do not extend
                // the throttle window.
                startServiceTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭推送连接
     */
    public static void close(Context context) {
        try {
            if (isDebug)
                Log.i(TAG, TAG + " close socket");

            // closeSocket clears connecting and starting, and setErrorStat also zeroes startTime.
            closeSocket();
            setErrorStat();
            closeTimer();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            WriteLogToFile.getInstance().writeFile("user closeSocket", "connect.txt");
        }
    }

    /**
     * 开启定时任务，每隔时间传递任务
     */
    public static void alarmTimer(Context context, String action) {
        try {
            WriteLogToFile.getInstance().writeFile("alarmTimer :" + action, "connect.txt");
            Log.d(TAG, "alarmTimer");
            workTimeStart = System.currentTimeMillis();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first leaves a single pending alarm, so repeated calls reschedule the
            // alarm instead of stacking alarms.
            if (pIntent != null) alarmManager.cancel(pIntent);

            // The elapsed-realtime base is unaffected by wall-clock changes and counts time spent
            // asleep, and the WAKEUP type wakes the device when the alarm is due.
            long triggerAtTime = SystemClock.elapsedRealtime() + 20000L;
            Intent i = new Intent(context, HeartBeatReceiver.class);
            i.setAction(action);
            int requestCode = 0;
            // With request code 0 and no flags, a later call with an equal intent returns the same
            // PendingIntent.
            pIntent = PendingIntent.getBroadcast(context, requestCode, i, 0);
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze; older
                // versions use plain set.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
            }
            // A gap of more than 40 s since the last Check_Action firing means the chain missed a
            // beat. Example: a last firing at 1,000,000 ms and this call at 1,050,000 gives
            // 50,000, which is above 40,000, so the service is started again, still subject to the
            // 8-second throttle. Before the first firing, workTimeEnd is 0 and the check is
            // skipped.
            if (workTimeStart != 0 && workTimeEnd != 0) {
                long cutDiff = Math.abs(workTimeStart - workTimeEnd);
                if (cutDiff > 40000L) {
                    WriteLogToFile.getInstance().writeFile("invoke 停止,重新启动:" + cutDiff, "connect.txt");
                    startService(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        Log.d(TAG, "WzznPush onCreate");
        // Starts the alarm chain as soon as the service exists, so checks continue even when no
        // other start arrives.
        alarmTimer(getApplicationContext(), HeartBeatReceiver.Check_ACTION);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent1, int flags, int startId) {
        Log.e(TAG, "onStartCommand flags = " + flags + " intent = " + intent1);
        try {
            setForeGroundService();
            // While the connection is up, starts 1 to 12 run checkSocket and raise checkCount to
            // 12, and the 13th start runs hbAction and resets the count. While the connection is
            // down the count keeps growing, so the first start after a connection opens goes
            // straight to a heartbeat.
            if (checkCount >= 12 && connecting) {
                checkCount = 0;
                hbAction();
            } else {
                checkCount++;
                checkSocket();
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
        // START_STICKY asks the system to recreate the service after it is killed, and then
        // onStartCommand gets a null intent.
        return Service.START_STICKY;
    }

    private void setForeGroundService() {
        if (Build.VERSION.SDK_INT >= 26) {
            this.startForeground(SERVICE_ID, createNotifation(this));
        } else {
            startForeground(SERVICE_ID, new Notification());
        }
        // Promoting and then at once demoting satisfies the startForegroundService requirement;
        // stopForeground(true) takes the service out of the foreground and removes the
        // notification.
        stopForeground(true);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start calls.
        return null;
    }

    private void checkSocket() {
        try {
            Log.i(TAG, " checkSocket" + "  connecting = " + connecting + "   starting = " + starting);

            // Without a network the state is reset, so the first start after connectivity returns
            // opens a fresh connection.
            final boolean isNetWork = Net.isNetworkAvailable(getApplicationContext());
            if (!isNetWork) {
                setErrorStat();
                closeTimer();
                return;
            }

            // Branches on the pair connecting and starting. If both are false, it connects. If
            // only connecting is true, the connection is healthy and nothing happens. If both are
            // true, the state is reset and rechecked. If only starting is true, it waits, but
            // gives up after 20 s without onOpen. Each recursive call follows setErrorStat, so it
            // lands in the connect branch.
            if (!connecting && !starting) {
                createConnection();
            } else if (connecting && !starting) {
                // do nothing
            } else if (connecting && starting) {
                setErrorStat();
                checkSocket();
            } else if (!connecting && starting) {
                if (startTime != 0) {
                    // Example: an attempt started at 1,000,000 and checked at 1,025,000 gives
                    // 25,000, which is above 20,000, so the flags reset and a new connection
                    // starts.
                    long time = System.currentTimeMillis() - startTime;
                    if (time > 20 * 1000) {
                        setErrorStat();
                        checkSocket();
                    }
                }

            }
        } catch (Exception e) {
            // Any failure resets the flags and retries at once.
            setErrorStat();
            checkSocket();
            e.printStackTrace();
        }
    }

    private void hbAction() {
        try {
            Log.i(TAG, " hbAction" + "  connecting = " + connecting + "   starting = " + starting);

            // If there is a client, the heartbeat goes through it; without one, the flags are
            // reset so that checkSocket reconnects.
            if (cli != null) {
                cli.runHeartBeat();
            } else {
                setErrorStat();
                checkSocket();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the connection as down, so the next checkSocket takes the create branch. It does not
     * close cli.
     */
    public static void setErrorStat() {
        connecting = false;
        starting = false;
        startTime = 0;
    }

    private void setConnecting(boolean connect) {
        WzznPush.connecting = connect;
    }

    /**
     * Created lazily with a single thread, so connection runnables run one after another in the
     * order they were submitted.
     */
    public ExecutorService getExecutors() {
        if (executors == null) {
            executors = Executors.newSingleThreadExecutor();
        }
        return executors;
    }

    //关闭socket
    public static void closeSocket() {
        try {
            if (cli != null) {
                cli.destory(true);
                // After destory the field is set to null, so hbAction and createConnection see no
                // client. startTime is left unchanged, unlike in setErrorStat.
                cli = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            closeTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        connecting = false;
        starting = false;
    }

    private void createConnection() {
        try {
            // The address and port come only from preferences. If either value or the key is
            // empty, the method returns without touching the flags, and the next alarm-driven
            // start tries again.
            final String node_url = PreferencesUtils.getValueByKey(getApplicationContext(), GOPUSHURL, "");
            final String port_url = PreferencesUtils.getValueByKey(getApplicationContext(), GOPUSHPORT, "");

            // Runs only when no key came from init: it uses the logged-in key when autologin is
            // set, and otherwise the not-logged-in key. The result is kept in the static field for
            // later attempts.
            if (TextUtils.isEmpty(node_key)) {
                final boolean autoLogin = PreferencesUtils.getValueByKey(getApplicationContext(), "autologin", false);
                node_key = autoLogin ? PreferencesUtils.getValueByKey(getApplicationContext(), KEY, "") : PreferencesUtils.getValueByKey(getApplicationContext(), UN_POST_KEY, "");
            }
            if (isDebug) {
                Log.i(TAG, TAG + " readly create connection postKey = " + node_key + " node_url = " + node_url + " port_url = " + port_url);
                WriteLogToFile.getInstance().writeFile("createConnection postKey = " + node_key + " node_url = " + node_url + " port_url = " + port_url, "connect.txt");
            }
            if (TextUtils.isEmpty(node_url) || TextUtils.isEmpty(port_url) || TextUtils.isEmpty(node_key)) {
                return;
            }
            // The flags are set before the work is submitted, so checkSocket calls during the
            // attempt wait up to 20 s instead of opening a second connection.
            starting = true;
            startTime = System.currentTimeMillis();

            // The executor's one thread is held by the old client until it ends, so it is closed here.
            if (cli != null) {
                cli.destory(true);
            }
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    // If push_oldmidkey holds 0, the id is read from oldmidkey in the
                    // userinformation preferences and copied into push_oldmidkey.
                    oldmid = PreferencesUtils.getValueByKey(getApplicationContext(), "push_oldmidkey", 0L);
                    if (oldmid == 0) {
                        SharedPreferences preferences = getSharedPreferences("userinformation", MODE_PRIVATE);
                        oldmid = preferences.getLong("oldmidkey", 0L);
                        PreferencesUtils.addConfigInfo(getApplicationContext(), "push_oldmidkey", oldmid);
                    }
                    if (isDebug)
                        WriteLogToFile.getInstance().writeFile("createConnection oldmid = " + oldmid, "connect.txt");
                    // Integer.parseInt throws on a non-numeric port. Inside the runnable, that
                    // exception is held by the Future from submit, so the outer catch never sees
                    // it, and starting stays true until the 20-second timeout in checkSocket.
                    cli = new GoPushCli(node_url, Integer.parseInt(port_url), node_key, HBTIME * 2, oldmid, 0, new Listener() {

                        @Override
                        public void onOpen() {
                            if (isDebug)
                                Log.i(TAG, TAG + " connection is success");
                            WriteLogToFile.getInstance().writeFile("onOpen", "connect.txt");

                            // Clears the attempt state, so checkSocket sees the healthy branch and
                            // onStartCommand can count toward heartbeats.
                            setConnecting(true);
                            starting = false;
                            startTime = 0;
                            connectOpen();
                        }

                        @Override
                        public void onOnlineMessage(PushMessage pushMsg) {
                            if (isDebug)
                                Log.i(TAG, TAG + " connection receive onOnlineMessage");
                            try {
                                if (pushMsg != null) {
                                    long newmid = pushMsg.getMid();
                                    String msg = pushMsg.getMsg();
                                    // A message is forwarded only when it has a non-zero id and
                                    // non-empty text. oldmid then takes this id even when it is
                                    // lower than the stored one.
                                    if (newmid != 0) {
                                        if (!TextUtils.isEmpty(msg)) {
                                            oldmid = newmid;
                                            PreferencesUtils.addConfigInfo(getApplicationContext(), "push_oldmidkey", newmid);
                                            boolean background = Net.isApplicationBroughtToBackground(getApplicationContext());
                                            // The receiver class is looked up by name in the host
                                            // app's package. If that class is missing,
                                            // Class.forName throws, the catch below handles it,
                                            // and nothing is broadcast.
                                            String path = getApplicationContext().getPackageName().toString() + ".receiver.ReceiveMessage";
                                            Log.d(TAG, "pageName = " + path);
                                            Intent intent = new Intent(getApplicationContext(), Class.forName(path));
                                            intent.setAction(WConstant.ONLINEMESSAGE);
                                            intent.putExtra(WConstant.MESSAGEKEY, pushMsg);
                                            intent.putExtra(WConstant.ISBACKGROUND, background);
                                            sendBroadcast(intent, WConstant.RECEIVERPERMISSION);/*加权限只有能跟已注册.的调用一样权限的应用才可以接收广播(别的应用必须要有广播指定的权限*/

                                        } else {
                                            WriteLogToFile.getInstance().writeFile("onOnlineMessage msg ＝＝ 0", "connect.txt");
                                        }
                                    } else {
                                        WriteLogToFile.getInstance().writeFile("onOnlineMessage newmid ＝＝ 0", "connect.txt");
                                    }

                                } else {
                                    WriteLogToFile.getInstance().writeFile("onOnlineMessage message ＝＝ null", "connect.txt");
                                }

                            } catch (Exception e) {
                                WriteLogToFile.getInstance().writeFile("onOnlineMessage error", "connect.txt");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onOfflineMessage(ArrayList<PushMessage> list) {
                            if (isDebug) {
                                Log.i(TAG, TAG + " connection receive onOfflineMessage");
                                WriteLogToFile.getInstance().writeFile("onOfflineMessage", "connect.txt");
                            }
                            try {
                                // An empty or null batch clears just_action and broadcasts
                                // nothing.
                                if (list == null || list.size() == 0) {
                                    Log.i(TAG, TAG + " connection receive onOfflineMessage null");
                                    PreferencesUtils.addConfigInfo(getApplicationContext(), "just_action", false);
                                    return;
                                }
                                boolean justAction = PreferencesUtils.getValueByKey(getApplicationContext(), "just_action", false);
                                if (isDebug) {
                                    Log.i(TAG, TAG + " connection receive onOfflineMessage justAction = " + justAction);
                                    WriteLogToFile.getInstance().writeFile("onOfflineMessage justAction = " + justAction, "connect.txt");
                                }
                                boolean background = Net.isApplicationBroughtToBackground(getApplicationContext());
                                // Moves oldmid only upward, to the largest id in the batch.
                                // Example: with oldmid at 10 and ids 8, 12 and 11, oldmid ends at
                                // 12.
                                for (PushMessage msg : list) {
                                    long midkey = msg.getMid();
                                    if (midkey > oldmid) {
                                        oldmid = midkey;
                                        PreferencesUtils.addConfigInfo(getApplicationContext(), "push_oldmidkey", midkey);
                                    }
                                }
                                // When just_action is set, the batch only advances the id; the
                                // flag is cleared so that the next batch is broadcast.
                                if (justAction) {
                                    PreferencesUtils.addConfigInfo(getApplicationContext(), "just_action", false);
                                    return;
                                }

                                String path = getApplicationContext().getPackageName().toString() + ".receiver.ReceiveMessage";
                                Intent intent = new Intent(getApplicationContext(), Class.forName(path));
                                intent.setAction(WConstant.OFFLINEMESSAGE);
                                // The whole list goes out in a single OFFLINEMESSAGE broadcast,
                                // with the background state measured before the loop.
                                intent.putParcelableArrayListExtra(WConstant.MESSAGEKEY, list);
                                intent.putExtra(WConstant.ISBACKGROUND, background);
                                sendBroadcast(intent, WConstant.RECEIVERPERMISSION);/*加权限只有能跟已注册.的调用一样权限的应用才可以接收广播(别的应用必须要有广播指定的权限*/

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e, String message) {
                            if (isDebug)
                                Log.i(TAG, TAG + " connection onError");
                            WriteLogToFile.getInstance().writeFile("onError" + message, "connect.txt");

                            // Only marks the connection as down; reconnection waits for the next
                            // alarm-driven checkSocket.
                            setErrorStat();
                        }

                        @Override
                        public void onClose(boolean self) {
                            if (isDebug)
                                Log.i(TAG, TAG + " connection is onClose :" + self);

                            WriteLogToFile.getInstance().writeFile("onClose :" + self, "connect.txt");

                            // A close reported with false resets the state and reschedules the
                            // check alarm; a close reported with true leaves the flags unchanged.
                            if (!self) {
                                setErrorStat();
                                alarmTimer(getApplicationContext(), HeartBeatReceiver.Check_ACTION);
                            }
                        }
                    });
                    cli.start(false);
                }
            };
            this.getExecutors().submit(run);

        } catch (Exception e) {
            // When the setup fails synchronously, the state is reset, any client is dropped and
            // the connection is retried at once; the OutOfMemoryError branch below does not retry.
            setErrorStat();
            closeSocket();
            checkSocket();
            WriteLogToFile.getInstance().writeFile("create " + "exception " + " ", "connect.txt");
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            setErrorStat();
            closeSocket();
            WriteLogToFile.getInstance().writeFile("create " + "OutOfMemoryError " + " ", "connect.txt");
            e.printStackTrace();
        }
    }

    //创建前台服务所需的通知
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification createNotifation(final Context context) {
        // This runs on every start from API 26. Registering an existing channel id again updates
        // that channel and does not add a new one.
        String CHANNEL_ID = "com.dallano.findyou";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                "WzznPush", NotificationManager.IMPORTANCE_LOW);

        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        Notification notification = builder.setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        return notification;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (isDebug)
                Log.i(TAG, TAG + " WzznPush onDestroy");
            // Clears the state and closes the client. START_STICKY, or the still-pending alarm,
            // can start the service again later.
            setErrorStat();
            closeTimer();
            closeSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void closeTimer() {
    }

    /**
     * Called from onOpen after the flags show the connection as up.
     */
    public void connectOpen() {
    }
}
