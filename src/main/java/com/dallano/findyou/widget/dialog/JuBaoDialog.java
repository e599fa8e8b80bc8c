/*
 * Shows a bottom sheet of up to six report reasons read from stored preferences, asks for
 * confirmation, then submits the chosen reason and shows the outcome. Each reason button calls
 * confirmDialog with its index. Confirming in the MoneyPublicDialog hands the reason text to the
 * ClickJuBaoDialogListener if one is set. Otherwise it sends a dynamic report for a DynamicBean or
 * a user report for uid, and shows the DialogTools loader. The NetDateCallBack methods forward
 * every result to the owning BaseActivity and then close the loader and this sheet; on success
 * this happens only for the two report URLs, with a toast chosen by the error code.
 */
package com.dallano.findyou.widget.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.interfaces.ClickJuBaoDialogListener;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JuBaoDialog extends AlertDialog implements View.OnClickListener, NetDateCallBack {

    /**
     * The target of the dynamic-report path; only a DynamicBean instance leads to a request.
     */
    Object object;
    ClickJuBaoDialogListener clickJuBaoDialogListener;

    public void setClickJuBaoDialogListener(ClickJuBaoDialogListener clickJuBaoDialogListener) {
        this.clickJuBaoDialogListener = clickJuBaoDialogListener;
    }

    public JuBaoDialog(BaseActivity context) {
        super(context);
        this.context = context;
    }

    /**
     * Sets the object target, so a confirmed reason goes to sendDynamicReport when no listener is
     * set.
     */
    public JuBaoDialog(BaseActivity context, int theme, Object object) {
        super(context, theme);
        this.context = context;
        this.object = object;
    }

    /**
     * Sets the user target, used by sendReport when neither a listener nor an object is set.
     */
    public JuBaoDialog(BaseActivity context, int theme, String uid) {
        super(context, theme);
        this.context = context;
        this.uid = uid;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.bottom_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtil.getScreenMetrics(context).x;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // 设置onclick的类,当触发事件的时候会调用对象里面的onclick方法,在onclick方法中进行相应的操作.
        Button btn_one = (Button) findViewById(R.id.btn_one);
        Button btn_two = (Button) findViewById(R.id.btn_two);
        Button btn_three = (Button) findViewById(R.id.btn_three);
        Button btn_four = (Button) findViewById(R.id.btn_four);
        Button btn_five = (Button) findViewById(R.id.btn_five);
        Button btn_six = (Button) findViewById(R.id.btn_six);

        // btnViews is filled in the order btn_one to btn_six, matching the indices 0 to 5 that
        // onClick passes on.
        btnViews.clear();
        btnViews.add(btn_one);
        btnViews.add(btn_two);
        btnViews.add(btn_three);
        btnViews.add(btn_four);
        btnViews.add(btn_five);
        btnViews.add(btn_six);

        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(JuBaoDialog.this);
        // The preference holds a JSON array of reason strings; any exception while reading it is
        // printed and leaves list with whatever was added before it.
        String json = PreferencesUtils.getValueByKey(context, "report", "");
        try {
            JSONArray jarr = JSON.parseArray(json);
            int len = jarr.size();
            for (int i = 0; i < len; i++) {
                list.add(jarr.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setVisibility(View.VISIBLE);
        tv.setText("举  报");
        int size = btnViews.size();
        for (int i = 0; i < size; i++) {
            (btnViews.get(i)).setOnClickListener(JuBaoDialog.this);
        }
        // Reasons fill the buttons in order, and any reason beyond the sixth is not shown.
        for (int i = 0, ii = list.size(); i < ii; i++)
            if (i < size) {
                (btnViews.get(i)).setVisibility(View.VISIBLE);
                (btnViews.get(i)).setText(list.get(i));
            }
        // Hides the buttons that have no reason; for example, four reasons hide btn_five and
        // btn_six, and with six or more reasons the count is zero or negative, so nothing is
        // hidden.
        for (int i = 0, ii = size - list.size(); i < ii; i++)
            if (ii > 0)
                (btnViews.get(i + list.size())).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View arg0) {
        // Each reason button passes its zero-based position as a string, which confirmDialog turns
        // back into an index into list; btn_three gives "2", that is list.get(2).
        switch (arg0.getId()) {
        case R.id.btn_cancel:
            dismiss();
            break;
        case R.id.btn_one:
            this.confirmDialog("0");
            break;
        case R.id.btn_two:
            this.confirmDialog("1");
            break;
        case R.id.btn_three:
            this.confirmDialog("2");
            break;
        case R.id.btn_four:
            this.confirmDialog("3");
            break;
        case R.id.btn_five:
            this.confirmDialog("4");
            break;
        case R.id.btn_six:
            this.confirmDialog("5");
            break;

        }
    }

    /**
     * The reason buttons in display order; the button at index i shows list.get(i).
     */
    List<Button> btnViews = new ArrayList<Button>();
    private ArrayList<String> list = new ArrayList<String>();
    BaseActivity context;

    /**
     * 弹出dialog
     */
    MoneyPublicDialog dialog;

    private void confirmDialog(final String value) {
        // A confirmation that is already showing absorbs the tap, so repeated taps do not stack
        // confirmation dialogs.
        if (dialog != null && dialog.isShowing()) {
        } else {
            dialog = new MoneyPublicDialog(context, R.style.Normal_Dialog, "取消|提交举报", "请确保举报内容属实。像像平台会按照相关法律法规的规定独立作出判断并进行处理。请尽量向像像哥（像像号110）提供具体详实的举报证据。严禁恶意举报，情节严重者将被降权处理！感谢你对像像真人平台的支持！", new MoneyPublicDialog.OnDialogSelectButtonListener() {
                @Override
                public boolean onSelectDialog(int select) {
                    dialog.dismiss();
                    // Only the confirmation's second button (index 1) submits the report; any
                    // other choice just closes the confirmation.
                    if (select == 1) {
                        try {
                            int v = Integer.valueOf(value);
                            // Without network a toast is shown and nothing is sent.
                            if (!Utils.isNetworkAvailable(context)) {
                                MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
                                return false;
                            }
                            if (clickJuBaoDialogListener != null) {
                                clickJuBaoDialogListener.onClick(JuBaoDialog.this, list.get(v));
                            } else if (object != null) {
                                if (object instanceof DynamicBean) {
                                    RequestMethod.getInstance().sendDynamicReport(JuBaoDialog.this, (DynamicBean) object, list.get(v));
                                }
                            } else {
                                RequestMethod.getInstance().sendReport(JuBaoDialog.this, uid, list.get(v));
                            }
                            // On the request paths this loader is closed again by the
                            // NetDateCallBack methods below.
                            DialogTools.showView(context);
                        } catch (Exception e) {
                            // An index outside list, or any other failure, also closes the report
                            // sheet.
                            e.printStackTrace();
                            dismiss();
                        }
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    private String uid;

    /**
     * Error code 0 toasts that the report was submitted and code 5 toasts the report-count
     * message; any other code closes the sheet without a toast.
     */
    private void reportResult(int result) {
        switch (result) {
        case 0:// 举报成功
            MyToast.makeText(context, "举报已提交").show();
            break;
        case 5:
            MyToast.makeText(context, context.getString(R.string.second_black_utils_jubao_num)).show();
            break;
        }
        dismiss();
    }

    @Override
    public void callBackSuccess(String url, JSONObject json, Map<String, String> params, boolean reTry, BaseBean message, Object... object) {
        // The activity receives every result first, so its own handling still runs for requests
        // started from this dialog.
        context.callBackSuccess(url, json, params, reTry, message, object);
        if (url.equals(Uris.ACTION_COMPOLINT) || url.equals(Uris.AGORASENDREPORT_ACTION)) {
            DialogTools.dimssView();
            try {
                // If message is null or getErrcode throws, a timeout toast is shown and the sheet
                // is closed instead.
                reportResult(message.getErrcode());
            } catch (Exception e) {
                MyToast.makeText(context, context.getText(R.string.timeout)).show();
                dismiss();
            }
        }

    }

    @Override
    public void callBackFailed(String url, Exception e, Map<String, String> params, boolean reTry, Object... object) {
        context.callBackFailed(url, e, params, reTry, object);
        DialogTools.dimssView();
        dismiss();
    }

    @Override
    public void callBackMiddle(String url, JSONObject json, int resultCode, Map<String, String> params, boolean reTry, Object... object) {
        context.callBackMiddle(url, json, resultCode, params, reTry, object);
        DialogTools.dimssView();
        dismiss();
    }
}
