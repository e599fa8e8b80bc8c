package com.dallano.findyou.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.ui.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    /**
     * Requests permissions to be granted to this application.
     *
     * @param context The target context
     * @param requestCode The request code to use in the query of permission
     * @param permissions The requested permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(@NonNull Context context, int requestCode,
                                          @NonNull String[] permissions,
                                          @NonNull OnPermissionListener listener) {
        requestPermissions(context, requestCode, permissions, listener, null);
    }

    /**
     * Requests permissions to be granted to this application.
     *
     * @param context The target context
     * @param requestCode The request code to use in the query of permission
     * @param permissions The requested permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(@NonNull Context context, int requestCode,
                                          @NonNull String[] permissions,
                                          @NonNull OnPermissionListener listener,
                                          @Nullable RationaleHandler rationaleHandler) {

        try{
            if(!isVersionM()){
                 if(listener!=null)
                listener.onPermissionGranted();
                return;
            }
            if ((context instanceof Activity)) {
                mRequestCode = requestCode;
                mOnPermissionListener = listener;

                // Get denied permissions.
                final String[] deniedPermissions = getDeniedPermissions(context, permissions, false);

                // If there are no denied permissions, call `onPermissionGranted`.
                if (deniedPermissions.length > 0) {
                    ((Activity) context).requestPermissions(deniedPermissions, requestCode);
                    MyApplication.getMyApplication().getBaseActivity().showPermission(deniedPermissions);
                } else {
                    mOnPermissionListener = null;
                    if(listener!=null)
                        listener.onPermissionGranted();
                }

            } else {
                //如果权限检查不行了，直接回调不让他再次进入权限处理页面
                if(listener!=null)
                listener.onPermissionGranted();
                new RuntimeException("Context must be an Activity").printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
            if(listener!=null)
                listener.onPermissionGranted();
        }

    }

    public abstract static class RationaleHandler {
        private Context context;
        private int requestCode;
        private String[] permissions;

        void showRationale(Context context, int requestCode, String[] permissions) {
            this.context = context;
            this.requestCode = requestCode;
            this.permissions = permissions;

            showRationale();
        }

        @TargetApi(Build.VERSION_CODES.M)
        public void requestPermissionsAgain() {
            ((Activity) context).requestPermissions(permissions, requestCode);
        }

        protected abstract void showRationale();
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {

        if (mRequestCode != -1 && requestCode == mRequestCode) {
            try {
                if (mOnPermissionListener != null) {
                    final String[] deniedPermissions =
                            getDeniedPermissions(activity, permissions, true);
                    if (deniedPermissions != null && deniedPermissions.length > 0) {
                        PermissionDialog.start(activity, deniedPermissions, mOnPermissionListener);
                    } else {
                        mOnPermissionListener.onPermissionGranted();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                if (mOnPermissionListener != null)
                    mOnPermissionListener.onPermissionGranted();
            } finally {
                mOnPermissionListener = null;
            }
        }
        MyApplication.getMyApplication().getBaseActivity().hintPermission();
    }

    /**
     * Gets permissions of denied.
     *
     * @param context The target context
     * @param permissions The array of permissions
     * @param except whether READ_PHONE_STATE is left out of the check
     * @return permissions of denied
     * @see Context#checkSelfPermission
     */
    private static String[] getDeniedPermissions(@NonNull Context context,
                                                 @NonNull String[] permissions, boolean except) {

        List<String> deniedPermissionList = new ArrayList<>();

        for (String permission : permissions) {
            if (except && permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                continue;
            }

            int permissionStatus = ContextCompat.checkSelfPermission(context, permission);
            if (permissionStatus == PackageManager.PERMISSION_DENIED) {
                deniedPermissionList.add(permission);
            }
        }

        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }

    /**
     * Determines whether this app has been granted the specified permission.
     * @return 是否有某权限
     */
    public static boolean isHasPermission(Context context, String permission) {

        if (context == null) {
            return false;
        }

        if (!isVersionM()) {
            return true;
        }

        int granted = ContextCompat.checkSelfPermission(context, permission);

        if (granted == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * Determines whether this app has been grants OS.
     * @return Android version >= M
     */
    public static boolean isVersionM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Determines whether the one of permissions declare not granted permission.
     *
     * See this document below. <br/><br/>
     * {@link Activity#shouldShowRequestPermissionRationale(String)}
     *
     * @see Activity#shouldShowRequestPermissionRationale(String)
     * @return whether the one of permissions declare not granted permission.
     */
    public static boolean hasAlwaysDeniedPermission(Context context,
                                                    @NonNull String... deniedPermissions) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        for (String deniedPermission : deniedPermissions) {
            if (!shouldShowRequestPermissionRationale(context, deniedPermission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether a rationale should be shown for any of the permissions.
     *
     * @param context The target context
     * @param permissions The array of permissions
     * @see ActivityCompat#shouldShowRequestPermissionRationale(Activity, String)
     */
    private static boolean shouldShowRequestPermissionRationale(@NonNull Context context,
                                                                @NonNull String... permissions) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The callback interface of permission dialog.
     */
    public interface OnPermissionListener {
        void onPermissionGranted();
        void onPermissionDenied(String[] deniedPermissions);
    }
}
