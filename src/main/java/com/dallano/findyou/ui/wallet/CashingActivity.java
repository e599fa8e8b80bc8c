/*
 * Lets the user withdraw their wallet balance to an account identified by a phone number or an
 * email address. On start it fills the account fields from the intent extras and the User
 * singleton, then requests the balance and the saved account through RequestMethod.getCashing. The
 * network results come back through callBackSuccess, callBackFailed and callBackMiddle. submit()
 * checks the inputs, encrypts the account and name, and calls sendCashing. The submit button stays
 * disabled until a send result or failure arrives.
 */
package com.dallano.findyou.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.RegisterUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.findyou.widget.dialog.LayoutDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CashingActivity extends BaseActivity implements View.OnClickListener,NetDateCallBack {
    /**
     * Balance as a display string, taken first from the intent and later from the server's
     * "redpackets" value; submit() parses it with Float.parseFloat.
     */
    String currentWalleyNum;
    TextView tvWalleyNum;
    EditText etAlipayAccount;
    EditText etAlipayAccountName;
    EditText etGetmoneyNum;
    Button btn_submit;
    TextView tvCashingTishi;
    /**
     * Start as empty strings, but onCreate overwrites both with intent extras, which are null when
     * the extra is missing; initView and the callback check for null before using them.
     */
    String accountid = "";
    String accountname = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
         // The intent may carry the balance and a saved account; later steps can override all
         // three values.
         currentWalleyNum = intent.getStringExtra("walleyNum");
        accountid= intent.getStringExtra("accountid");
        accountname= intent.getStringExtra("accountname");
        View v = LayoutInflater.from(this).inflate(R.layout.cashing_layout,null);
        addContentView(v);
        initView();
    }
    private void initView(){
        hideTabBar();
        setTopLeftViewListener();
        getTopLeftView().setVisibility(View.VISIBLE);
       getTopLeftView().setOnClickListener(this);
        setTopMiddleTitle(getString(R.string.walley_to_money_title));
        getTopRightView().setText("提现记录");
        getTopRightView().setBackgroundResource(R.drawable.save_btn_selector);
      getTopRightView().setTextColor(getResources().getColor(R.color.blue));
      getTopRightView().setTextSize(15f);
        getTopRightView().setOnClickListener(this);
        getTopRightView().setVisibility(View.VISIBLE);
       TextView tv_tishi_xieyi = (TextView)findViewById(R.id.tv_tishi_xieyi);
        tvCashingTishi = (TextView)findViewById(R.id.tv_cashing_tishi);
        tv_tishi_xieyi.setOnClickListener(this);
        tvWalleyNum = (TextView)findViewById(R.id.tv_walley_num);
        // A balance of "0.00" is shown as "0".
        if(!TextUtils.isEmpty(currentWalleyNum)){
            if("0.00".equals(currentWalleyNum)){
                currentWalleyNum = "0";
            }
            tvWalleyNum.setText(currentWalleyNum+"元");
        }
        etAlipayAccount = (EditText)findViewById(R.id.et_alipay_account);
         etAlipayAccountName = (EditText)findViewById(R.id.et_alipay_accountname);
        String localAccount = User.getInstance().getAlipayaccount();
        String localAccountName = User.getInstance().getAlipayaccountName();
        // The literal string "null" stored in User means "no locally edited value", so only a real
        // stored value overrides the intent extra.
        if(!"null".equals(localAccount)){
            accountid = localAccount;
        }
        if(!"null".equals(localAccountName)){
            accountname = localAccountName;
        }
        if(accountid!=null){
            etAlipayAccount.setText(accountid);
            etAlipayAccount.setSelection(accountid.length());
        }
        if(accountname!=null){
            etAlipayAccountName.setText(accountname);
            etAlipayAccountName.setSelection(accountname.length());
        }
        etGetmoneyNum = (EditText)findViewById(R.id.et_getmoney_num);
        // Focus jumps to the amount field only when both account fields are already filled.
        if(!TextUtils.isEmpty(accountid)&&!TextUtils.isEmpty(accountname))
        Utils.editTextFocus(this,etGetmoneyNum);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        TextView tvQQ = (TextView)findViewById(R.id.xx_service_qq);
        // Returning false leaves the long-click unconsumed, so other long-click handling on the
        // view still runs.
        tvQQ.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utils.copyServerPhone(application.getApplicationContext());
                return false;
            }
        });
        etGetmoneyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // Limits the amount to at most four integer digits and two decimals, for example
              // "12345" becomes "1234" and "12.345" becomes "12.34". Each setText re-enters this
              // watcher, and the second pass finds valid text and changes nothing.
              String inputTxt =  s.toString();
                // replace removes every dot, not only the first, so ".5.2" becomes "52".
                if(inputTxt.startsWith(".")){
                    inputTxt = inputTxt.replace(".","");
                    etGetmoneyNum.setText(inputTxt);
                    etGetmoneyNum.setSelection(inputTxt.length());
                }
               try {
                   if (inputTxt.contains(".")) {
                       // For "12." split drops the trailing empty part and returns one element, so
                       // split[1] throws and the catch leaves the text as typed until a digit
                       // follows.
                       String[] split = inputTxt.split("\\.");
                       String dateFront = split[0];
                       String dateEnd = split[1];
                       if (dateFront.length() > 4) {
                           String substring = dateFront.substring(0, 4);
                           etGetmoneyNum.setText(substring + "." + dateEnd);
                           // The cursor goes to the end: four digits, one dot, then the decimals.
                           etGetmoneyNum.setSelection((substring.length() + dateEnd.length()+1));
                       } else {
                           if (dateEnd.length() > 2) {
                               String substring = dateEnd.substring(0, 2);
                               etGetmoneyNum.setText(dateFront + "." + substring);
                               etGetmoneyNum.setSelection(dateFront.length() + substring.length()+1);
                           }
                       }
                   }else{
                       if (inputTxt.length() > 4) {
                           String substring = inputTxt.substring(0, 4);
                           etGetmoneyNum.setText(substring);
                           etGetmoneyNum.setSelection((substring.length()));
                       }
                   }
               }catch(Exception e){
                   e.printStackTrace();
               }
            }
        });
        etAlipayAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke, and each setText from the server callback, writes the trimmed
                // account into User, so it is no longer "null" and survives the next visit.
                MyLog.d("walletdebug","etAlipayAccount afterTextChanged");
                String trim = s.toString().trim();
                User.getInstance().setAlipayaccount(trim);
            }
        });
        etAlipayAccountName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the account, the name is stored untrimmed.
                String text = s.toString();
                User.getInstance().setAlipayaccountName(text);
            }
        });
        // A fresh random value and the RSA secret made from it go with the balance request. The
        // callback decrypts the returned account fields with the random it finds in objects[0].
        String random = RsaUtils.getInstance().createRandom();
        final String rsaSecret = RsaUtils.getInstance().createRsaSecret(getApplicationContext(),random);
        RequestMethod.getInstance().getCashing(this,rsaSecret,random);
        // Gives etAlipayAccountName to onScrollToClose from the base class.
        onScrollToClose(etAlipayAccountName);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids below are matched.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tab_top_left_button:
                Utils.hideSoftInputFromWindow(v);
                finish();
                break;
            case R.id.tv_tishi_xieyi:
                // Opens the user agreement with type 3.
                goUserAgreeMent(this,3,false,"");
                break;
            case R.id.tab_top_right_button:
                // Argument 2 is the same value that a successful withdrawal passes when it opens
                // the record screen.
                goWalletDetailActivity(CashingActivity.this,2);
                break;
        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure, each showing one dialog message:
     * name, account, non-zero amount, balance, amount against balance, name characters, account
     * format. Any exception is printed and nothing is sent.
     */
    private void submit(){
       try{
           String getMoneyNum = etGetmoneyNum.getText().toString();
           String alipayAccount = etAlipayAccount.getText().toString().trim();
           String alipayAccountName = etAlipayAccountName.getText().toString();
           if(TextUtils.isEmpty(alipayAccountName)){
               String message = getString(R.string.pls_input_accountname);
               showCashingDialog(message);
               return;
           }
           if(TextUtils.isEmpty(alipayAccount)){
               String message = getString(R.string.pls_input_account);
               showCashingDialog(message);
               return;
           }
           // Rejects amounts made only of zeros and dots: "0.00" reduces to "" and is refused,
           // while "0.5" reduces to "5" and passes.
           if(TextUtils.isEmpty(getMoneyNum.replace("0","").replace(".",""))){
               String message = getString(R.string.pls_input_cashing_money);
               showCashingDialog(message);
               return;
           }
           // If currentWalleyNum is null or not a number, a message is shown and the balance is
           // requested again.
           float currentTotalWalleyNum;
           try{
               currentTotalWalleyNum = Float.parseFloat(currentWalleyNum);
           }catch(Exception parseError){
               showCashingDialog("余额获取中，请稍后再试");
               String balanceRandom = RsaUtils.getInstance().createRandom();
               RequestMethod.getInstance().getCashing(this,RsaUtils.getInstance().createRsaSecret(getApplicationContext(),balanceRandom),balanceRandom);
               return;
           }
           // Float comparison, so with a balance of "10" an amount of "10.01" is refused and "10"
           // is allowed.
           if(Float.parseFloat(getMoneyNum)>currentTotalWalleyNum){
               String message = getString(R.string.send_cashing_error_two);
               showCashingDialog(message);
               return;
           }
           // The name may not contain '^' or '|'.
           if(alipayAccountName.contains("^")||alipayAccountName.contains("|")){
               String message = getString(R.string.input_accountname_error);
               showCashingDialog(message);
               return;
           }
           if(RegisterUtils.hasAllDigit(alipayAccount)){
               boolean mobile = Utils.isMobile(alipayAccount);
               if(!mobile){
                   String message = getString(R.string.input_account_error);
                   showCashingDialog(message);
                   return;
               }
           }else{
               Pattern emailer = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
               if(!emailer.matcher(alipayAccount).matches()){
                   String message = getString(R.string.input_account_error);
                   showCashingDialog(message);
                   return;
               }
           }
           String random = RsaUtils.getInstance().createRandom();
           final String rsaSecret = RsaUtils.getInstance().createRsaSecret(getApplicationContext(),random);
           // Account and name are sent encrypted. The amount goes as typed, together with a new
           // random and its RSA secret.
           String encryptAccount = JNCryptorUtils.getInstance().encryptData(alipayAccount,getApplicationContext());
           String encryptAccountName = JNCryptorUtils.getInstance().encryptData(alipayAccountName,getApplicationContext());
           RequestMethod.getInstance().sendCashing(this,encryptAccount,encryptAccountName,getMoneyNum,rsaSecret,random);
           // Blocks repeat submits while the request runs. Failure, or error code 5, makes the
           // button clickable again.
           btn_submit.setClickable(false);
           DialogTools.showViewText(this,"提现中...");
       }catch(Exception e){
           e.printStackTrace();
       }
    }
    /**
     * Holds the one message dialog; it is non-null only while a message is shown or after it was
     * cancelled without pressing the button.
     */
    LayoutDialog dialog;
    public void showCashingDialog(String message){
        // While a message is showing, a new message is dropped. A dialog closed by back or an
        // outside touch is no longer showing, so the next call builds a fresh one.
        if (dialog != null && dialog.isShowing())
            return;
        dialog = new LayoutDialog(this, R.style.Normal_Dialog, R.layout.remove_friend_relation);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
       TextView tvTitle = (TextView)dialog.findViewById(R.id.content);
        Button btnOk = (Button)dialog.findViewById(R.id.btn_know);
        tvTitle.setText(message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field after dismiss lets the next message create a new dialog.
                dialog.dismiss();
                dialog = null;
            }
        });
    }
    @Override
    public void callBackSuccess(String action, JSONObject result, final Map<String, String> params, boolean iscache, BaseBean baseBean, Object... objects) {
        super.callBackSuccess(action, result, params, iscache, baseBean, objects);
        // Result of the balance request sent from initView or from submit().
        if(Uris.CASHING_ACTION.equals(action)){
            if(baseBean.getErrcode()==0) {
                // The random used to decrypt the returned account fields comes from the map in
                // objects[0].
                String random = ((HashMap<String, String>) objects[0]).get("random").toString();
                String userMoney = result.getString("redpackets");
                String resultAccountid = result.getString("accountid");
                String resultAccountName = result.getString("accountname");
                String string = result.getString("content");
                tvCashingTishi.setText(string);
                currentWalleyNum = userMoney;
                if("0.00".equals(currentWalleyNum)){
                    currentWalleyNum = "0";
                }
                tvWalleyNum.setText(currentWalleyNum + "元");
                String localAccount = User.getInstance().getAlipayaccount();
                String localAccountName = User.getInstance().getAlipayaccountName();
                // Server values fill a field only when the user has no stored local value
                // ("null"). Filling it through setText fires the watchers, which store the
                // decrypted value in User.
                if("null".equals(localAccount)){
                    accountid = resultAccountid;
                    if(accountid!=null){
                        accountid = JNCryptorUtils.getInstance().decryptData(accountid,getApplicationContext(),random).trim();
                        etAlipayAccount.setText(accountid);
                        etAlipayAccount.setSelection(accountid.length());
                    }
                }
                if("null".equals(localAccountName)){
                    accountname = resultAccountName;
                    if(accountname!=null){
                        accountname = JNCryptorUtils.getInstance().decryptData(accountname,getApplicationContext(),random).trim();
                        etAlipayAccountName.setText(accountname);
                        etAlipayAccountName.setSelection(accountname.length());
                    }
                }

            }else if(baseBean.getErrcode()==4){
                goMyPhotoManagerOrAuthorActivity();
                finish();
            }
        }else if(Uris.SENDCASHING_ACTION.equals(action)){
            // Removes the "in progress" view shown by submit().
            DialogTools.dimssView();
            if(baseBean.getErrcode()==0){
                goWalletDetailActivity(this,2);
                String redpackets = result.getString("redpackets");
                // Pushes the new balance to the first WalletActivity found in the base class's
                // stack, so that screen shows the amount after withdrawal.
                for(Activity act:stack){
                    if(act instanceof WalletActivity){
                        ((WalletActivity)act).cashingUpdate(redpackets);
                        break;
                    }
                }
                // Resetting both to "null" makes the next visit take the account from the server
                // instead of local edits.
                User.getInstance().setAlipayaccount("null");
                User.getInstance().setAlipayaccountName("null");
                finish();
            }else if(baseBean.getErrcode()==4){
                goMyPhotoManagerOrAuthorActivity();
                finish();
            }else if(baseBean.getErrcode() == 5){
                showCashingDialog(baseBean.getErrinfo());
                btn_submit.setClickable(true);
            }

        }
    }

    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> params, boolean iscache, Object... objects) {
        super.callBackFailed(action, e, params, iscache, objects);
        // Only the send request needs cleanup here; a failed balance request leaves the screen as
        // it is.
        if(Uris.SENDCASHING_ACTION.equals(action)){
            DialogTools.dimssView();
            btn_submit.setClickable(true);
        }
    }

    @Override
    public void callBackMiddle(String action, JSONObject jsonObject, int total, Map<String, String> params, boolean isCache, Object... objects) {
        super.callBackMiddle(action, jsonObject, total, params, isCache, objects);
        // For the send request this only removes the progress view; the button is not re-enabled
        // on this path.
        if(Uris.SENDCASHING_ACTION.equals(action)){
            DialogTools.dimssView();
        }
    }

    /**
     * Passes every key event to the base class unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
