/*
 * Builds a full-width bottom sheet with one button per supplied string and reports the tapped
 * index through OnDialogSelectButtonListener. The constructors only turn the labels into an Object
 * array, taking them from a String array, a string-array resource or a List. onCreate inflates the
 * layout, sizes the window and adds the buttons. Tapping a button does not dismiss the sheet, so
 * closing it is left to the listener. setTitle and hidenTitleView look up views of the inflated
 * layout, so they work only after onCreate has run, that is after show().
 */
package com.dallano.findyou.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;

import java.util.List;

public class ButtonToTopDialog extends AlertDialog {
    View v;
    OnDialogSelectButtonListener onclick;
    Context context;
    /**
     * Starts empty, so a dialog built with the one-argument constructor has no labels and closes
     * itself in onCreate.
     */
    private Object[] gExtension = new Object[0];

    public ButtonToTopDialog(Context context) {
        super(context);
    }

    public ButtonToTopDialog(Context context, int theme, String[] gExtension, OnDialogSelectButtonListener onclick) {

        super(context, theme);
        this.context = context;
        this.gExtension = gExtension;
        this.onclick = onclick;
    }

    public ButtonToTopDialog(Context context, int theme, int gExtension, OnDialogSelectButtonListener onclick) {
        super(context, theme);
        this.context = context;
        // In this constructor gExtension is a string-array resource id, resolved here to its
        // items.
        this.gExtension = context.getResources().getStringArray(gExtension);
        this.onclick = onclick;
    }

    public ButtonToTopDialog(Context context, int theme, List<String> gExtension, OnDialogSelectButtonListener onclick) {
        super(context, theme);
        this.context = context;
        this.onclick = onclick;
        this.gExtension = gExtension.toArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = getLayoutInflater().inflate(R.layout.button_to_top_dialog, null, false);
        setContentView(v);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is the full screen width from getScreenMetrics, and the gravity set below pins
        // the sheet to the bottom.
        params.width = DisplayUtil.getScreenMetrics(MyApplication.getMyApplication().getApplicationContext()).x;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // With no labels the dialog dismisses as soon as it is created.
        if (gExtension.length == 0) {
            dismiss();
        } else {
            LinearLayout rl_view = (LinearLayout) findViewById(R.id.rl_view);
            // The container gets a listener that only logs, so taps on it are consumed there
            // rather than passed on.
            rl_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLog.d("xiangxiang", "rl_view.setOnClickListener");
                    return;
                }
            });
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.button_dialog_content);
            int len = gExtension.length;
            for (int i = 0; i < len; i++) {
                Button mButton = new Button(getContext());
                mButton.setText(gExtension[i].toString());
                mButton.setTextColor(getContext().getResources().getColor(R.color.blue));
                mButton.setGravity(Gravity.CENTER);
                mButton.setTextSize(18);
                mButton.setBackgroundResource(R.drawable.btn_style_alert_dialog_cancel);
                // Each button's id is its index, and select captures the same index for the
                // callback; for example, the third label reports 2.
                mButton.setId(i);
                final int select = i;
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onclick != null) {
                            // The boolean the listener returns is ignored.
                            onclick.onSelectDialog(select);
                        }
                    }
                });
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The last button gets a 30 px top margin and a 20 px bottom margin, and every
                // other button gets 10 px on each side, so the final entry sits further from the
                // rest.
                if (i == len - 1) {
                    llp.setMargins(0, 30, 0, 20);
                    linearLayout.addView(mButton, llp);
                } else {
                    llp.setMargins(0, 10, 0, 10);
                    linearLayout.addView(mButton, llp);
                }


            }
        }
    }


    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // v is assigned only in onCreate, so this must run after the dialog has been created.
        TextView tv_title = (TextView) v.findViewById(R.id.title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
    }

    /**
     * 隐藏标题
     */
    public void hidenTitleView() {
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setVisibility(View.GONE);
    }


    /**
     * value is the zero-based index of the tapped button.
     */
    public interface OnDialogSelectButtonListener {
        boolean onSelectDialog(int value);
    }
}
