/*
 * Edits the description stored on the user's AuthorBean. The text starts from an unsaved draft
 * kept in preferences under "content", or from the bean's description when there is no draft. Each
 * edit strips a leading space and newlines, updates a counter against a 70-character limit and
 * saves the draft, clearing it when the text matches the saved description. The save button cleans
 * the text and sends it with RequestMethod.saveMyInformation. On errcode 0, callBackSuccess
 * updates and serializes the bean, clears the draft and closes the screen; other codes show
 * messages.
 */
package com.dallano.findyou.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.EmojUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.Map;

public class ModifyPhotoDesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preference key for the draft. An empty value means there is no draft.
     */
    public static final String MODIFYCONTENT = "content";
    EditText comment_content;
    TextView comment_tishi_textview;
    String content;
    /**
     * The limit shown in the counter and enforced on save. The counter turns red above it, but
     * typing is never blocked.
     */
    public static final int DESCRIPSIZE = 70;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(LayoutInflater.from(this).inflate(R.layout.modify_photo_des, null));
        setTopMiddleTitle(getString(R.string.face_des_default));
        setTopLeftViewListener();
        getTopRightView().setText(getString(R.string.save));
        getTopRightView().setBackgroundResource(R.drawable.save_yellow_btn_selector);
        getTopRightView().setTextColor(
                getResources().getColor(R.color.white));
        getTopRightView().setOnClickListener(this);
        // 取自己简介的缓存，没有为空字符串
        content = PreferencesUtils.getValueByKey(getApplicationContext(), MODIFYCONTENT, "");

        // Newlines are removed from a cached draft before display, matching what the text watcher
        // allows.
        if (content.contains("\n")) {
            content = content.replaceAll("\n", "");
        }
        // With no draft the save button starts hidden. The first edit shows it through
        // afterTextChanged.
        if (TextUtils.isEmpty(content)) {
            getTopRightView().setVisibility(View.GONE);
        } else {
            getTopRightView().setVisibility(View.VISIBLE);
        }
        // authorBean must be set before init, because init reads its description.
        authorBean = User.getInstance().getAuthorBean();
        init();
        onScrollToClose(comment_content);
    }

    /**
     * 初始化控件
     */
    private void init() {
        try {
            progressBar = (ProgressBar) findViewById(R.id.progress);
            comment_content = (EditText) findViewById(R.id.comment_content);
            comment_tishi_textview = (TextView) findViewById(R.id.comment_tishi_textview);

            // A draft takes priority over the saved description. For example, an empty draft with
            // description "hi" shows "hi" with the cursor at 2. An empty draft with a null
            // description shows the empty draft.
            if (TextUtils.isEmpty(content) && null != authorBean.getDescrip()) {
                comment_content.setText(authorBean.getDescrip());// 我的简介
                comment_content.setSelection(authorBean.getDescrip().length());
            } else {
                comment_content.setText(content);
                comment_content.setSelection(content.length());
            }
            // The initial counter uses the same rule as the watcher, so a text longer than 70
            // characters opens in red.
            if (comment_content.length() > DESCRIPSIZE) {
                comment_tishi_textview.setTextColor(getResources().getColor(R.color.red));
            } else {
                comment_tishi_textview.setTextColor(getResources().getColor(R.color.new_coffer_color));
            }
            comment_tishi_textview.setText(comment_content.length() + "/" + DESCRIPSIZE);
            // The setText inside afterTextChanged re-enters this watcher, so onTextChanged also
            // updates the counter for the corrected text.
            comment_content.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int lengths = s.toString().length();
                    comment_tishi_textview.setText(lengths + "/" + DESCRIPSIZE);
                    if (lengths > DESCRIPSIZE) {
                        comment_tishi_textview.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        comment_tishi_textview
                                .setTextColor(getResources().getColor(R.color.new_coffer_color));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = s.toString();


                    // Removes a leading space and every newline. setText calls this watcher again,
                    // and each pass shortens the text. The loop therefore ends once the text has
                    // no leading space and no newline.
                    if (content.startsWith(" ") || content.contains("\n")) {
                        MyLog.d("debugtag", "afterTextChanged replaceAll");
                        content = content.replaceFirst("^ ", "");
                        content = content.replaceAll("\n", "");
                        comment_content.setText(content);
                    }
                    MyLog.d("debugtag", "afterTextChanged content = " + content);
                    // A draft equal to the saved description is stored as empty, so reopening the
                    // screen shows the saved description rather than a draft.
                    if (content.equals(authorBean.getDescrip())) {
                        PreferencesUtils.addConfigInfo(ModifyPhotoDesActivity.this, MODIFYCONTENT, "");
                    } else {
                        PreferencesUtils.addConfigInfo(ModifyPhotoDesActivity.this, MODIFYCONTENT, content);
                    }
                    if (getTopRightView().getVisibility() == View.GONE) {
                        getTopRightView().setVisibility(View.VISIBLE);
                    }

                }
            });
            comment_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Key events carrying the Enter key code are consumed and do nothing. All
                    // other editor actions fall through to the default handling.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests for the save action and dismisses the DialogTools view when the
        // screen goes away.
        NetRequestQueueUtils.getInstance().requestQueueCancelAll(Uris.ACTION_ALERTINFORMATION);
        DialogTools.dimssView();
    }

    AuthorBean authorBean;

    /**
     * Cleans the text before saving. Non-blank text gets a space prepended before
     * EmojUtils.filterEmoji runs. If filtering leaves it blank, a toast is shown and nothing is
     * sent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_top_right_button) {
            String content = comment_content.getText().toString().trim();

            if (!TextUtils.isEmpty(content.trim())) {
                content = " " + content;
                content = EmojUtils.filterEmoji(content);
                if (TextUtils.isEmpty(content.trim())) {
                    MyToast.makeText(getApplicationContext(), R.string.emoj_name).show();
                    return;
                }
            }
            // Angle brackets and newlines are removed; for example "a<b>c" becomes "abc".
            content = content.replace("<", "").replace(">", "").replaceAll("\n", "");

            // The counter's limit, checked here on the trimmed, filtered
            // text, so the live counter can disagree with it.
            if (content.trim().length() > DESCRIPSIZE) {
                MyToast.makeText(this, getString(R.string.photo_descrip_maxlength)).show();
                return;
            }

            MyLog.d("debugtag", "legth1 = " + content.length());
            // Sends a request when the trimmed text differs from the saved description or is
            // empty. Otherwise it only closes. For example, saved "hi" with text "hi" closes
            // without a request, while an empty text sends an empty description.
            if ((!content.trim().equals(authorBean.getDescrip())) || content.isEmpty()) {
                if (!Utils.isNetworkAvailable(this)) {
                    MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
                    return;
                }

                saveMyInformation(content.trim());
            } else {
                Utils.hideSoftInputFromWindow(comment_content);
                finish();
            }

        }

    }

    /**
     * Shows the progress bar and sends the value under the field name "descrip". The callbacks
     * below hide the bar again.
     */
    private void saveMyInformation(String descrip) {
        progressBar.setVisibility(View.VISIBLE);
        MyLog.d("debugtag", "save descrip = " + descrip);
        RequestMethod.getInstance().saveMyInformation(this, this, "descrip", descrip);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Hides the keyboard and finishes before the base handling sees the back key.
            Utils.hideSoftInputFromWindow(comment_content);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBackSuccess(String requestAction, JSONObject resultJson, Map<String, String> requestMapString, boolean isCacheMethod, BaseBean baseBean, Object... objects) {
        super.callBackSuccess(requestAction, resultJson, requestMapString, isCacheMethod, baseBean, objects);
        // The stored description is read from the request map, so it is exactly the value that was
        // sent. On errcode 0 the bean is marked with isaudit 1 and serialized, and the draft is
        // cleared. A cdesc value from the reply is also stored, and cdesctime is set to now when
        // that value is 1. Errcode 12 stores cdesc 1 and the time itself and shows the server's
        // errinfo. Codes 4, 11 and 13 show messages, and other codes only hide the bar.
        if (Uris.ACTION_ALERTINFORMATION.equals(requestAction)) {
            progressBar.setVisibility(View.GONE);
            String field = requestMapString.get("field");
            String value = requestMapString.get("value");
            if (baseBean.getErrcode() == 0) {
                authorBean.setDescrip(value);
                authorBean.setIsaudit(1);
                PreferencesUtils.saveSerializeObject(this, authorBean);
                PreferencesUtils.addConfigInfo(getApplicationContext(), MODIFYCONTENT, "");
                if (resultJson.containsKey("cdesc")) {
                    int cdesc = resultJson.getIntValue("cdesc");
                    PreferencesUtils.addConfigInfo(this, "cdesc", cdesc);
                    if (cdesc == 1)
                        PreferencesUtils.addConfigInfo(this, "cdesctime", System.currentTimeMillis());
                }
                Utils.hideSoftInputFromWindow(comment_content);
                finish();
            } else if (4 == baseBean.getErrcode()) {
                MyToast.makeText(this, getString(R.string.sth_contents_illegal_words)).show();
            } else if (11 == baseBean.getErrcode()) {
                MyToast.makeText(this, getString(R.string.photo_descrip_maxlength)).show();
            } else if (12 == baseBean.getErrcode()) {
                PreferencesUtils.addConfigInfo(this, "cdesc", 1);
                PreferencesUtils.addConfigInfo(this, "cdesctime", System.currentTimeMillis());
                showIknowDialog(this, baseBean.getErrinfo(), null);
            } else if (13 == baseBean.getErrcode()) {
                showJqDialog();
            }
        }
    }

    @Override
    public void callBackFailed(String requestAction, Exception exception, Map<String, String> requestMapString, boolean isCacheMethod, Object... objects) {
        super.callBackFailed(requestAction, exception, requestMapString, isCacheMethod, objects);
        // The bar is hidden after any failed request, not only the save.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void callBackMiddle(String requestAction, JSONObject resultJson, int errcode, Map<String, String> requestMapString, boolean isCacheMethod, Object... objects) {
        super.callBackMiddle(requestAction, resultJson, errcode, requestMapString, isCacheMethod, objects);
        progressBar.setVisibility(View.GONE);
    }
}
