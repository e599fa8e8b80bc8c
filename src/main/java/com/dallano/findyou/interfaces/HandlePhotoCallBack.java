/*
 * Callback that hands a File to its implementer through handleSuccess.
 */
package com.dallano.findyou.interfaces;

import java.io.File;

public interface HandlePhotoCallBack {
    void handleSuccess(File file);
}
