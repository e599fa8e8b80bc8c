package com.dallano.findyou.interfaces;

/**
 * The request code comes back so one listener can serve several permission requests.
 */
public interface PermissionListener {
    void permissionListener(int requestCode, boolean hasAllPermission);
}
