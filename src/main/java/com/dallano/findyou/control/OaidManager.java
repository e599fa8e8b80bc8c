/*
 * Obtains device identifiers (OAID, AAID, VAID) through MdidSdkHelper and reports them to the
 * server. getOaid first initializes the SDK certificate from a PEM asset, and isCertInit records
 * success so later calls skip that step. It then calls InitSdk with a listener that stores the
 * OAID in the static oaid field, passes it to StatService when supported, and sends all three ids
 * through putDeviceInfo. Every Exception and Error is caught, so the call never throws.
 */
package com.dallano.findyou.control;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dallano.common.MyLog;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class OaidManager {

    private final static String TAG = "OaidManager";

    public static final String ASSET_FILE_NAME_CERT = "com.dallano.findyou.cert.pem";

    /**
     * Static and process-wide: after InitCert returns true, the certificate step is skipped; after
     * a failure, it is retried on the next call.
     */
    public static boolean isCertInit = false;

    /**
     * Stays empty until onSupport runs with a non-null supplier; it is written from the SDK
     * listener, which may fire after getOaid returns.
     */
    public static String oaid = "";
    public static void getOaid(Context context) {

        try {

            if (!isCertInit) {
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT));
                if (!isCertInit) {
                    Log.w(TAG, "getDeviceIds: cert init failed");
                }
            }

            try {
                // Has its own catch for Error, so a failure here is only logged and InitSdk still
                // runs.
                MdidSdkHelper.setGlobalTimeout(5000);
            } catch (Error e) {
                e.printStackTrace();
            }
            int _code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {

                @Override
                public void onSupport(IdSupplier _supplier) {
                    String  vaid = "";
                    String aaid = "";
                    try {
                        if (_supplier != null) {
                            oaid = _supplier.getOAID();
                            aaid = _supplier.getAAID();
                            vaid = _supplier.getVAID();
                            Log.e(TAG, "isSupported = " + _supplier.isSupported()+" oaid = "+oaid
                                    +" aaid = "+aaid +" vaid = "+vaid);

                            // The OAID is stored in the static field even when unsupported; only
                            // the StatService hand-off depends on isSupported().
                            if (_supplier.isSupported()) {
                                StatService.setOaid(context, oaid);
                            } else {
                                MyLog.e("oaid获取失败 不支持此手机");
                            }
                        } else {
                            MyLog.e("oaid获取失败 idSupplier = null ");
                        }

                        // Runs whether or not a supplier was given, so the server can receive
                        // empty strings for all three ids; the callbacks are empty, so the outcome
                        // is ignored.
                        RequestMethod.getInstance().putDeviceInfo(new NetDateCallBack() {
                            @Override
                            public void callBackSuccess(String TAG, JSONObject jo, Map<String, String> data, boolean isCache, BaseBean baseBean, Object... extra) {

                            }

                            @Override
                            public void callBackMiddle(String TAG, JSONObject jo, int what, Map<String, String> data, boolean isCache, Object... extra) {

                            }

                            @Override
                            public void callBackFailed(String TAG, Exception e, Map<String, String> data, boolean isCache, Object... extra) {

                            }
                        },oaid,aaid,vaid);
                    }catch (Exception e) {
                        e.printStackTrace();
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                }
            });
            // The code only selects a log message below; no branch changes state or retries.
            Log.e(TAG,"code = "+_code);

            // result codes returned by MdidSdkHelper.InitSdk
            if (_code == 1008616) {
                Log.w(TAG, "cert not init or check not pass");
            } else if (_code == 1008612) {
                Log.w(TAG, "device not supported");
            } else if (_code == 1008613) {
                Log.w(TAG, "failed to load config file");
            } else if (_code == 1008611) {
                Log.w(TAG, "manufacturer not supported");
            } else if (_code == 1008615) {
                Log.w(TAG, "sdk call error");
            } else if (_code == 1008614) {
                Log.i(TAG, "result delay (async)");
            } else if (_code == 1008610) {
                Log.i(TAG, "result ok (sync)");
            } else {
                Log.w(TAG, "getDeviceIds: unknown code: " + _code);
            }
        }catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the asset line by line and rejoins the lines with '\n', so any non-empty result ends
     * in a newline and uses '\n' line endings; returns an empty string if opening or reading
     * throws IOException.
     */
    public static String loadPemFromAssetFile(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }

            return builder.toString();
        } catch (IOException e) {
            Log.e("oaid", "loadPemFromAssetFile failed");
        }
        return "";
    }
}
