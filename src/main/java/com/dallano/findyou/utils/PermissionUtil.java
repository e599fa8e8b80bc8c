/*
 * Reports whether a permission request succeeded: true only if the results array is non-empty and
 * every entry equals PERMISSION_GRANTED.
 */
package com.dallano.findyou.utils;

import android.content.pm.PackageManager;

public abstract class PermissionUtil {

    public static boolean verifyPermissions(int[] grantResults) {
        // An empty results array counts as not granted.
        if(grantResults.length<1)
            return false;
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }
}
