/*
 * Shows a caller-given layout as a bottom-anchored dialog as wide as the screen. The
 * three-argument constructor stores the layout id, and onCreate inflates it, sizes the window and
 * lets back or a touch outside cancel it.
 */
package com.dallano.findyou.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;

public class LayoutBottomDialog  extends AlertDialog {
    Context context;
    int layoutResID;
    
    public LayoutBottomDialog(Context context){
        super(context);
    }
 
    public LayoutBottomDialog(Context context,int theme,int layoutResID){
        super(context, theme);
        this.context = context;
        this.layoutResID = layoutResID;
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        WindowManager.LayoutParams dialogParams = this.getWindow().getAttributes();
        // The screen width comes from the application context rather than the dialog's own
        // context, and becomes the full dialog width.
        Point loginBackScreenPonit = DisplayUtil.getScreenMetrics(MyApplication.getMyApplication().getApplicationContext());
        dialogParams.width = loginBackScreenPonit.x;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(dialogParams);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
        getWindow().setGravity(Gravity.BOTTOM);
    }
    
}
