/*
 * Turns raw camera picture bytes into a saved JPEG. savePhoto decodes the bytes and rotates the
 * bitmap by the angle getRotation derives from its aspect and the given angle. It mirrors the
 * result vertically when is1to1 is set, shows a screen-width copy in the given ImageView and
 * writes the unscaled bitmap at quality 100 to path. Failures are reported with a toast and a
 * false result. The other static helpers encode a bitmap to JPEG bytes, delete a directory's files
 * and close a stream.
 */
package com.dallano.findyou.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

  private static final int MAX_WIDTH = 1080;
  private static final int MAX_HEIGHT =1080;
  private FileUtils() {
  }

  private static final String TIME_STRING = "yyyyMMddHHmmss";
  private static final String RANDOM_STRING = "abcdefghijklmnopqrstuvwxyz0123456789";

  public static boolean savePhoto(ImageView imageView, FrameLayout layout, String path, byte[] data, boolean is1to1, int angle) {

    // A missing path or missing data returns false at once, with no toast and the layout
    // untouched.
    if (path == null || data == null) {
      return false;
    }
    BufferedOutputStream bos = null;
    Bitmap target = null;
    Bitmap tempBitmap = null;
    try {
      tempBitmap = compressBitmap(data);
      if (tempBitmap == null) {
        return false;
      }
      target = rotationBitmap(tempBitmap, is1to1, angle);
      if (is1to1) {
        Matrix mtx = new Matrix();
        // A scale of (1, -1) flips the image top to bottom; the rotated bitmap is recycled once
        // the flipped copy exists.
        mtx.postScale(1, -1);
        Bitmap bm = Bitmap.createBitmap(target, 0, 0, target.getWidth(), target.getHeight(), mtx, true);
        target.recycle();
        target = bm;
      }

      MyLog.e("savePhoto width = "+target.getWidth()+" height = "+target.getHeight()+" orientation = "+angle);
      int sWidth = DisplayUtil.getScreenMetrics(MyApplication.getApplication().getApplicationContext()).x;
      // This scale makes the preview as wide as the screen, e.g. a 1440 px wide photo on a 1080 px
      // screen gives 0.75.
      float scale = sWidth*1.0f/target.getWidth();
      Matrix mtx = new Matrix();
      mtx.postScale(scale, scale);
      // the screen-scaled copy is only shown; the file keeps the unscaled bitmap
      Bitmap preview = Bitmap.createBitmap(target, 0, 0, target.getWidth(), target.getHeight(), mtx, true);
      layout.setVisibility(View.VISIBLE);
      imageView.setImageBitmap(preview);

      bos = new BufferedOutputStream(new FileOutputStream(path));
      target.compress(Bitmap.CompressFormat.JPEG, 100, bos);
    } catch (Exception e) {
      e.printStackTrace();
      MyToast.makeText(MyApplication.getApplication().getApplicationContext(), "保存失败，请返回重新拍摄").show();
      return false;
    } catch (OutOfMemoryError e) {
      MyToast.makeText(MyApplication.getApplication().getApplicationContext(), MyApplication.getApplication().getApplicationContext().getString(R.string.no_storage)).show();
      e.printStackTrace();
      return false;
    } finally {
      // Runs on every return path once the try has begun; bos is still null when decoding failed,
      // and closeCloseable ignores null.
      closeCloseable(bos);
    }
    return true;
  }

  public static Bitmap rotationBitmap(Bitmap target, boolean is1to1, int angle) {
    int width = target.getWidth();
    int height = target.getHeight();
    boolean flag = false;
    // flag marks a landscape bitmap, one wider than tall; when getRotation gives 0, the same
    // bitmap instance is returned.
    if (width > height) {
      flag = true;
    }
    int rotation = getRotation(flag, is1to1, angle);
    System.out.println("需要旋转 rotation = "+rotation + " width = "+width+" height = "+height);
    if (rotation > 0) {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      target = Bitmap.createBitmap(target, 0, 0, target.getWidth(), target.getHeight(), matrix, true);
    }
    return target;
  }

  /**
   * Only decodes, at full size; null data or bytes that BitmapFactory cannot decode give null.
   */
  public static Bitmap compressBitmap(byte[] data) {
    Bitmap tempBitmap = null;
    if (data != null) {
      tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    }
    return tempBitmap;
}


/**
 * Encodes the bitmap as a quality-100 JPEG in memory; a null bitmap gives null.
 */
public static byte[] compressBitmapToBytes(Bitmap tempBitmap, int scale) {
    byte[] bytes = null;
    if (tempBitmap == null) {
      return bytes;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    bytes = baos.toByteArray();
    return bytes;
  }

  /**
   * Deletes only the plain files directly inside a directory and keeps subfolders and the
   * directory itself; a path to a plain file deletes that file. Delete results are ignored.
   */
  public static void delteFiles(File mediaStorageDir){
    if(mediaStorageDir == null || !mediaStorageDir.exists()){
      return;
    }
    if(mediaStorageDir.isDirectory()){
      File[] files = mediaStorageDir.listFiles();
      if(files != null){
        for(int i = 0;i<files.length;i++){
          if(!files[i].isDirectory()){
            files[i].delete();
          }
        }
      }
    }else{
      mediaStorageDir.delete();
    }
  }

  /**
   * Flushes, then closes; any exception is printed and swallowed, and null is ignored.
   */
  public static void closeCloseable(final BufferedOutputStream bos) {
    if (bos != null) {
      try {
        bos.flush();
        bos.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Worked cases: landscape with angle 0 gives 90; landscape with backCamera and angle 90 gives
   * 360, wrapped to 0; landscape with angle 180 gives 270 whatever backCamera is; portrait with
   * angle 0 gives 0, and angle 90 gives 90, or 270 with backCamera.
   */
  public static int getRotation(boolean landscape, boolean backCamera, int angle) {
    int rotation = 0;
    if (landscape) {
      // 000 is an octal literal equal to 0.
      if (angle == 000) {
        rotation = 90;
      } else if (backCamera && angle != 180) {
        rotation = angle + 270;
      } else {
        rotation = angle + 90;
      }
    } else {
      if (angle > 0) {
        rotation = angle;
        if (backCamera) {
          rotation = angle + 180;
        }
      }
    }
    // One subtraction is enough for angle in 0..359: the largest sum is 359 + 270 = 629, which
    // wraps to 269.
    rotation = rotation >= 360 ? rotation - 360 : rotation;
    return rotation;
  }
}
