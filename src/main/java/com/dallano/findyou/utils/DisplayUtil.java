/*
 * Converts between px, dp and sp using the display density, and reads the screen size in two ways
 * so that the gap between them can be used to detect and hide a navigation bar. getScreenMetrics
 * reads the app's resource display metrics, while getScreenMetricsTwo asks the Display for its
 * real size by reflection and falls back to the first method on failure. isFullScreen,
 * getBottomNavigationHeight and hideBottomNavigation all build on that pair. The other helpers set
 * system UI visibility flags, replace a view's layout params for a given parent type, measure a
 * view's natural height and crop a screenshot below the status bar.
 */
package com.dallano.findyou.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;

public class DisplayUtil {
	
	/** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(设备独立像素) 
     */  
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds non-negative results to the nearest whole number,
        // e.g. 100px at density 3 gives 33.33 + 0.5 = 33.83, which becomes 33.
        return (int) (pxValue / scale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Example: 16dp at density 2.75 gives 44.0 + 0.5 = 44.5, which truncates to 44px.
        return (int) (dipValue * scale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp 
     */  
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity also includes the user's font size setting, so the same px value can give
        // a different sp on the same device.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
        return (int) (pxValue / fontScale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素) 
     */  
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
        return (int) (spValue * fontScale + 0.5f); 
    }  
    
    
    //realmetric 是除去导航栏的手机屏幕的分辨率
    public static Point getScreenMetrics(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        return new Point(w_screen,h_screen);
    }
    
    public static int getScreenMinWidth(Context context){
    	Point screenMetrics = getScreenMetrics(context);
		// Taking the smaller side gives the same value in portrait and landscape.
		int fixedWidth=screenMetrics.x<screenMetrics.y?screenMetrics.x:screenMetrics.y;
		return fixedWidth;
    }
    
    
    public static Point getScreenMetricsTwo(Context context) {
    	Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	int w = 0;
    	int h = 0;
    	DisplayMetrics realDisplayMetrics = new DisplayMetrics();
    	try {
    		// getRealMetrics is looked up by reflection; if the lookup or the call throws, w and h
    		// stay 0 and trigger the fallback below.
    		Class.forName("android.view.Display")
    			.getMethod("getRealMetrics", DisplayMetrics.class)
    				.invoke(display, realDisplayMetrics);
    		w = realDisplayMetrics.widthPixels;
    		h = realDisplayMetrics.heightPixels;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	// The fallback is chosen whenever h is still 0, and it then replaces both h and w with the
    	// resource metrics.
    	if(h == 0||h==0){
    		Point screenMetrics = getScreenMetrics(context);
    		h = screenMetrics.y;
    		w = screenMetrics.x;
    	}
    	
    	return new Point(w, h);
    }
    
    
    public static boolean isFullScreen(Context context){
        Point screenMetricsTwo = getScreenMetricsTwo(context);
        // Height divided by width above 2 counts as full screen, e.g. 2340 / 1080 = 2.17 is true,
        // while 1920 / 1080 = 1.78 is false.
        if((float)screenMetricsTwo.y/(float)screenMetricsTwo.x>2) {
            return true;
        }
        return false;
    }


    public static int getBottomNavigationHeight(Context context){
        Point screenMetricsTwo = getScreenMetricsTwo(context);
        Point screenMetrics = getScreenMetrics(context);
        // Real height minus the app-visible height, e.g. 2340 - 2214 = 126px, or 0 when both
        // readings match.
        return (screenMetricsTwo.y-screenMetrics.y);
    }


    /**
     * Returns false when the two height readings match or when anything throws, and true once the
     * flags are applied or the delayed task is posted.
     */
    public static boolean hideBottomNavigation(final BaseActivity baseActivity){
        try {
            Point screenMetricsTwo=getScreenMetricsTwo(baseActivity);
            Point screenMetrics=getScreenMetrics(baseActivity);
            if(screenMetricsTwo.y==screenMetrics.y) {
                return false;
            }
            if(Build.VERSION.SDK_INT >= 19){
                if(Build.VERSION.SDK_INT >= 21){
                    Window window = baseActivity.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    // PlayVideoActivity additionally gets SYSTEM_UI_FLAG_FULLSCREEN, so the status
                    // bar is hidden as well; other activities keep it and only lay out behind the
                    // bars.
                    if(baseActivity instanceof PlayVideoActivity) {
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }else {
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                    // The transparent bar colours set below take effect only while
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }else {
                    baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }else {
                // Below API 19 the raw visibility value 8 is applied after 200 ms, and only on API
                // levels above 11.
                baseActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(Build.VERSION.SDK_INT > 11){
                            baseActivity.getWindow().getDecorView().setSystemUiVisibility(8);
                        }
                    }
                },200);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }



    public static void hideDialogNavigationDelayed(final View view){
        // Posting the call with a 100 ms delay applies the flags after the current pass on the
        // view's thread rather than at once.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideDialogNavigation(view);
            }
        },100);
    }


    public static void hideDialogNavigation(View view){

        if(Build.VERSION.SDK_INT >= 21){
            // With SYSTEM_UI_FLAG_IMMERSIVE the bars stay hidden until the user swipes from an
            // edge; without it, any touch would bring the navigation bar back.
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }else {
            // Below API 21 only the status bar is hidden.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    }




    
    public static void setParamsScreenHalf(View view,int height){
		Point screenMetrics = getScreenMetrics(MyApplication.getMyApplication().getApplicationContext());
		int width=screenMetrics.x<screenMetrics.y?screenMetrics.x:screenMetrics.y;
		width=width/2;
		height=dip2px(MyApplication.getMyApplication().getApplicationContext(), height);
		// The cast requires the view's parent to be a LinearLayout and throws ClassCastException
		// otherwise. Example: a shorter side of 1080 gives width 540, and height 200dp at density
		// 3 gives 600px.
		LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.width=width;
		layoutParams.height=height;
		view.setLayoutParams(layoutParams);
	}
    
    
    public static float getScreenRate(Context context){
		Point screenMetrics = getScreenMetrics(context);
		// Example: 2214 / 1080 gives about 2.05.
		return(float)screenMetrics.y/(float)screenMetrics.x;
	}
    
    public static void setLayoutY(View view,int heightMargin){
		ViewGroup.LayoutParams sourceParams = view.getLayoutParams();
		// Building MarginLayoutParams from plain LayoutParams copies only width and height, so the
		// left and right margins read back here are 0. The bottom margin is heightMargin plus the
		// height, e.g. 50 and 200 give top 50 and bottom 250.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(sourceParams);
		margin.setMargins(margin.leftMargin, heightMargin, margin.rightMargin, heightMargin+margin.height);
		// The new RelativeLayout params carry no layout rules, so any rules the view had are
		// dropped, and the parent must be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
	}
    
    public static void setLayoutYFrame(View view,int heightMargin){
 		ViewGroup.LayoutParams sourceParams = view.getLayoutParams();
 		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(sourceParams);
 		margin.setMargins(margin.leftMargin, heightMargin, margin.rightMargin, heightMargin+margin.height);
 		// Same as setLayoutY, except that the parent must be a FrameLayout and any previous
 		// gravity is not kept.
 		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
 		view.setLayoutParams(layoutParams);
 	}
    
   
    
    //在这里获取View的高度，宽度也可以，但是不知道为什么宽度总是屏幕的宽度
    public static int getHeight(View view){
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs with size 0 let the view report its desired size without limits;
        // calling measure overwrites the view's current measured dimensions.
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        return height;
    }
    
    
    /**
 	* 截屏
 	* @param activity
 	* @return Bitmap
 	*/
 	public static Bitmap screenShot(Activity activity) {
 	    View view = activity.getWindow().getDecorView();
 	    // The drawing cache is left enabled after this method returns.
 	    view.setDrawingCacheEnabled(true);
 	    view.buildDrawingCache();
 	    Bitmap bitmap = view.getDrawingCache();
 	    int statusBarHeight = Utils.getStatusBarHeight(activity.getApplicationContext());
 	    Point screenMetrics = getScreenMetrics(activity.getApplicationContext());
 	    // 去掉状态栏
 	    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, statusBarHeight, screenMetrics.x, screenMetrics.y - statusBarHeight);
 	    // The cache is destroyed only after the crop, because the crop reads from the cached
 	    // bitmap.
 	    view.destroyDrawingCache();
 	    return bitmap2;
 	}


    
}
