/*
 * Shows a notice dialog that cannot be cancelled. Its content string can carry a title and up to
 * three text lines, and the dialog reports which button was tapped. The constructor stores the
 * button and content strings. onCreate parses them, chooses the icon or the hint header, and wires
 * either two buttons or a single one. Each button dismisses the dialog before calling the
 * ClickDialogListener with 0, 1 or 2, so the listener must be set before the tap to receive it.
 */
package com.dallano.findyou.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.interfaces.ClickDialogListener;
import com.dallano.findyou.utils.DisplayUtil;

public class AuthorFailDialog extends AlertDialog {

    /**
     * btns holds two labels joined by '|', or is empty for the single-button layout; content may
     * put a title before '#' and split its lines with '|'.
     */
    String btns, content ,title;

    ClickDialogListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClickDialogListener(ClickDialogListener listener) {
        this.listener = listener;
    }

    protected AuthorFailDialog(Context context) {
        super(context);
    }

    protected AuthorFailDialog(Context context, int theme) {
        super(context, theme);
    }

    public AuthorFailDialog(Context context, String btns,String content) {
        super(context, R.style.Normal_Dialog_CannotCanceled_OnTouchOutside);
        this.btns = btns;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auther_fail_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is 90 percent of the smaller screen side, so a 1080 px side gives 972 px.
        params.width = DisplayUtil.getScreenMinWidth(MyApplication.getApplication())*90/100;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View iv = findViewById(R.id.iv_icon);
        TextView tv_tishi = (TextView)findViewById(R.id.tv_tishi);
        TextView tv = (TextView) findViewById(R.id.tv_content);
        TextView tv_ =(TextView) findViewById(R.id.tv_content_two);
        TextView tv__ =(TextView) findViewById(R.id.tv_content_three);
        // The text before the first '#' becomes the title and the text after it the content, so
        // "Notice#a|b" gives title "Notice" and content "a|b"; any text after a second '#' is
        // dropped.
        if(content.contains("#")) {
            String [] str = content.split("#", -1);
            title = str[0];
            content = str[1];
        }
        // Two parts fill the first and second lines and three parts fill all three; any other part
        // count sets no text.
        if(content.contains("|")){
            String [] str1 = content.split("\\|");
            if(str1.length == 2){
                tv.setText(str1[0]);
                tv_.setVisibility(View.VISIBLE);
                tv_.setText(str1[1]);
            }else if(str1.length==3){
                tv.setText(str1[0]);
                tv_.setVisibility(View.VISIBLE);
                tv_.setText(str1[1]);
                tv__.setVisibility(View.VISIBLE);
                tv__.setText(str1[2]);
            }
        }else {
            tv.setText(content);
        }
        // The title only decides the header here: an empty title shows the icon view, otherwise
        // the tv_tishi view is shown.
        if(TextUtils.isEmpty(title)){
            iv.setVisibility(View.VISIBLE);
            tv_tishi.setVisibility(View.GONE);
        }else{
            iv.setVisibility(View.GONE);
            tv_tishi.setVisibility(View.VISIBLE);
        }
        View ll_button = findViewById(R.id.ll_button);
        Button button_three = (Button)findViewById(R.id.button_three);
        // With no button labels the two-button row is hidden, and button_three, sized by
        // setParamsScreenHalf, reports code 2.
        if(TextUtils.isEmpty(btns)) {
            ll_button.setVisibility(View.GONE);
            button_three.setVisibility(View.VISIBLE);
            DisplayUtil.setParamsScreenHalf(button_three,40);
            button_three.setVisibility(View.VISIBLE);
            button_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(listener!=null){
                        listener.onClick(2,v);
                    }
                }
            });
        }else{
            Button button_one = (Button)findViewById(R.id.button_one);
            Button button_two = (Button)findViewById(R.id.button_two);
            // Labels are set only when btns contains '|', so "No|Yes" gives "No" and "Yes";
            // without one the layout's own labels stay.
            if(btns.contains("|")) {
                String[] str = btns.split("\\|", -1);
                button_one.setText(str[0]);
                button_two.setText(str[1]);
            }
            // Codes 0 and 1 correspond to the first and second labels in btns.
            button_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(listener!=null){
                        listener.onClick(0,v);
                    }
                }
            });
            button_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(listener!=null){
                        listener.onClick(1,v);
                    }
                }
            });
        }
    }
}
