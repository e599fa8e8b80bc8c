/*
 * Shows the user's red-packet balance and bean balance, and routes to the detail, cash-out and
 * recharge screens. Every onResume sends a pay-state request signed with a fresh random value and
 * passes this activity as the callback. The success callback stores the balances, the payment
 * switches and the decrypted bound account, then hands off to updateView. The failure and middle
 * callbacks also end in updateView, which shows a retry view while no data has loaded. The loaded
 * fields gate the buttons: recharge stays inert until the bean count is known, and cash-out
 * forwards the stored balance and account.
 */
package com.dallano.findyou.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class WalletActivity extends BaseActivity implements View.OnClickListener,
        NetDateCallBack {

    TextView tvWalleyNum;
    TextView tvWalleyNumYuan;// 红包后面的元
    TextView tvXdouNum;
    String walleyNum;
    /**
     * Bean balance, with -1 meaning not loaded yet; recharge, result merging and updateView all
     * check this sentinel before using the value.
     */
    float xdounum = -1;
    /**
     * Alipay and WeChat Pay switches from the server, -1 until the first successful response;
     * forwarded unchanged to RechargeActivity.
     */
    int aliPay = -1;
    int wxPay = -1;
    TextView tvWenxinTishi;
    LinearLayout llPb;
    LinearLayout nullView;

    // 提现时传递的账户数据
    String accountid;
    String accountname;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater li = LayoutInflater.from(this);
        View v = li.inflate(R.layout.walley_activity_layout, null);
        addContentView(v);
        initView();

    }

    /**
     * Looks up views and wires click handling; data is not loaded here but on each resume, so the
     * views are ready before any callback touches them.
     */
    private void initView() {
        hideTabBar();
        setTopLeftViewListener();
        setTopMiddleTitle(getString(R.string.xx_wallet));
        LinearLayout llWalleyNum = (LinearLayout) this
                .findViewById(R.id.ll_walley_num);
        LinearLayout llXdouNum = (LinearLayout) this
                .findViewById(R.id.ll_xdou_num);
        tvWalleyNum = (TextView) this.findViewById(R.id.tv_walley_num);
        tvWalleyNumYuan = (TextView) this.findViewById(R.id.tv_walley_num_yuan);
        tvXdouNum = (TextView) this.findViewById(R.id.tv_xdou_num);
        Button btnOut = (Button) this.findViewById(R.id.btn_wallet_out);
        Button btnRecharge = (Button) this.findViewById(R.id.btn_xdou_recharge);
        RelativeLayout xxWalletDetail = (RelativeLayout) this
                .findViewById(R.id.xx_wallet_detail);
        RelativeLayout xdouDetail = (RelativeLayout) this
                .findViewById(R.id.xdou_detail);
        RelativeLayout walletOutDetail = (RelativeLayout) this
                .findViewById(R.id.wallet_out_detail);
        tvWenxinTishi = (TextView) this.findViewById(R.id.tv_wenxin_tishi);
        // The notice text opens the user agreement page with type 4 when tapped.
        tvWenxinTishi.setOnClickListener(this);
        llPb = (LinearLayout) findViewById(R.id.ll_pb);
        nullView = (LinearLayout) findViewById(R.id.null_view);

        llWalleyNum.setOnClickListener(this);
        llXdouNum.setOnClickListener(this);
        btnOut.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        xxWalletDetail.setOnClickListener(this);
        xdouDetail.setOnClickListener(this);
        walletOutDetail.setOnClickListener(this);
    }

    /**
     * 钱包
     */
    private void initData() {
        //加密
        String random = RsaUtils.getInstance().createRandom();
        String encodePram = RsaUtils.getInstance().createRsaSecret(
                getApplicationContext(), random);
        // 支付宝微信是否开启接口
        RequestMethod.getInstance().checkPayState(this, encodePram, random);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here rather than in onCreate means balances are refreshed whenever the user
        // returns from cashing, recharge or detail screens.
        initData();
    }

    /**
     * Replaces the displayed red-packet balance with the given string and shows the currency
     * suffix, keeping walleyNum in sync so a later cash-out sends the new amount.
     */
    public void cashingUpdate(String walletNum) {

        // 刷新钱包
        MyLog.d("xiangxiang", "提现成功walletNum = " + walletNum);
        this.walleyNum = walletNum;
        tvWalleyNum.setText(walletNum);
        tvWalleyNumYuan.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 110 carries the number of beans added; e.g. xdounum 20 with num 5 becomes
        // 25. Nothing is merged before the first load (xdounum == -1), because the next resume
        // refetches anyway.
        if (resultCode == 110) {
            int num = data.getIntExtra("num", 0);
            if (num != 0 && xdounum != -1) {
                xdounum = xdounum + num;
                tvXdouNum.setText(xdounum + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Detail pages are chosen by type: 0 for the red-packet list, 1 for beans and 2 for
            // withdrawals; the amount rows and their detail rows share the same target.
            case R.id.xx_wallet_detail:
            case R.id.ll_walley_num:
                goWalletDetailActivity(this, 0);
                break;

            case R.id.xdou_detail:
            case R.id.ll_xdou_num:
                goWalletDetailActivity(this, 1);
                break;
            case R.id.wallet_out_detail:
                goWalletDetailActivity(this, 2);
                break;
            case R.id.btn_wallet_out:

                //身份审核  1的时候就是审核通过
                if (!"1".equals(User.getInstance().getIssincere())) {
                    showNoIssincereDialog("身份认证后才能红包提现");
                    return;
                }
                Intent intent = new Intent(WalletActivity.this, CashingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("walleyNum", walleyNum);
                intent.putExtra("accountid", accountid);
                intent.putExtra("accountname", accountname);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_xdou_recharge:
                // Recharge is ignored until the first successful load, so the payment switches it
                // forwards are never the -1 defaults.
                if (xdounum != -1) {
                    intent = new Intent(WalletActivity.this,
                            RechargeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("aliPay", aliPay);
                    intent.putExtra("wxPay", wxPay);
                    startActivity(intent);
                }
                break;
            case R.id.tv_wenxin_tishi:
                goUserAgreeMent(WalletActivity.this, 4, false, "");
                break;
            default:
                break;
        }
    }


    ButtonToTopDialog buttonTopDialog;

    /**
     * Shows a two-button prompt for identity verification, skipping the call if one is already on
     * screen so repeated taps don't stack dialogs.
     */
    public void showNoIssincereDialog(String title) {
        String[] buttons = {(String) getText(R.string.go_author),
                (String) getText(R.string.next_button)};
        if (buttonTopDialog != null && buttonTopDialog.isShowing())
            return;
        buttonTopDialog = new ButtonToTopDialog(this, R.style.Bottom_Dialog, buttons,
                new ButtonToTopDialog.OnDialogSelectButtonListener() {

                    @Override
                    public boolean onSelectDialog(int btnPos) {
                        //btnPos:0 去认证  1:下次再说
                        if (btnPos == 0) {
                            goMyPhotoManagerOrAuthorActivity();
                        }
                        buttonTopDialog.dismiss();
                        return false;
                    }
                });
        buttonTopDialog.show();
        // The title is set after show().
        buttonTopDialog.setTitle(title);
    }

    /**
     * hidden controls the notice text: 0 hides it, 1 shows it, and any other value (the failure
     * paths pass -1) leaves it as it was.
     */
    private void updateView(int hidden) {
        // Both balances must be loaded to render; otherwise the empty view becomes a tap-to-retry
        // control.
        if (xdounum != -1 && !TextUtils.isEmpty(walleyNum)) {
            nullView.setVisibility(View.GONE);
            tvWalleyNum.setText(walleyNum);
            if (!TextUtils.isEmpty(String.valueOf(xdounum))) {
                if (String.valueOf(xdounum).endsWith(".00")) {
                    xdounum = Integer.parseInt(String.valueOf(xdounum).replace(".00", ""));
                }

                if (String.valueOf(xdounum).endsWith(".0")) {
                    xdounum = Integer.parseInt(String.valueOf(xdounum).replace(".0", ""));
                }

            }
            // Zero shows as "0"; a fractional value such as 12.5 is formatted with two decimals as
            // "12.50".
            if (xdounum == 0) {
                tvXdouNum.setText("0");
            } else if ((xdounum + "").contains(".")) {
                DecimalFormat df = new DecimalFormat("0.00");
                String xdounumStr = df.format(xdounum);
                tvXdouNum.setText(xdounumStr);
            } else {
                tvXdouNum.setText(xdounum + "");
            }

            tvWalleyNumYuan.setVisibility(View.VISIBLE);
            if (hidden == 0) {
                tvWenxinTishi.setVisibility(View.GONE);
            } else if (hidden == 1) {
                tvWenxinTishi.setVisibility(View.VISIBLE);
            }

        } else {
            nullView.setVisibility(View.VISIBLE);
            nullView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry needs a network: it shows the progress bar, hides the empty view and
                    // reruns initData; offline it only shows a toast.
                    if (Utils.isNetworkAvailable(WalletActivity.this)) {
                        llPb.setVisibility(View.VISIBLE);
                        nullView.setVisibility(View.GONE);
                        initData();
                    } else {
                        MyToast.makeText(WalletActivity.this, getString(R.string.netstate_notavaible)).show();
                    }
                }
            });
        }
    }

    @Override
    public void callBackSuccess(String url, JSONObject result, Map<String, String> params, boolean isCache, BaseBean b, Object... object) {
        super.callBackSuccess(url, result, params, isCache, b, object);
        // Only the pay-state response is handled; other URLs reaching this callback are passed to
        // the superclass and otherwise ignored.
        if (Uris.CHECKPAYSTATE_ACTION.equals(url)) {
            llPb.setVisibility(View.GONE);
            // A nonzero errcode leaves every field untouched and skips updateView, so the progress
            // bar hides but the screen keeps its previous state.
            if (b.getErrcode() == 0) {
                aliPay = result.getIntValue("alipay");
                wxPay = result.getIntValue("weixinpay");
                walleyNum = result.getString("redpackets");
                // "0.00" is shortened to "0" for display; other amounts are shown as received.
                if ("0.00".equals(walleyNum)) {
                    walleyNum = "0";
                }

                // object[0] is expected to be the request parameter map holding "random", the same
                // value generated in initData and needed to decrypt the fields below.
                String random = ((HashMap<String, String>) object[0]).get("random").toString();
                //绑定账户
                accountid = result.getString("accountid");
                if (!TextUtils.isEmpty(accountid))
                    accountid = JNCryptorUtils.getInstance().decryptData(accountid, getApplicationContext(), random).trim();
                accountname = result.getString("accountname");
                if (!TextUtils.isEmpty(accountname))
                    accountname = JNCryptorUtils.getInstance().decryptData(accountname, getApplicationContext(), random).trim();

                // The bean count arrives as a string and is parsed as a float; it is also stored
                // in User.
                xdounum = Float.parseFloat(result.getString("beans"));
                User.setBeans(xdounum);
                int hidden = result.getIntValue("hidden");
                updateView(hidden);
            }
        }
    }

    @Override
    public void callBackFailed(String url, Exception exception, Map<String, String> params, boolean beforRequestReturn, Object... object) {
        // Hides the progress bar and re-renders; after an earlier successful load the stored
        // values stay on screen, otherwise the retry view appears.
        super.callBackFailed(url, exception, params, true, object);
        llPb.setVisibility(View.GONE);
        updateView(-1);
    }

    @Override
    public void callBackMiddle(String url, JSONObject result, int errcode, Map<String, String> params, boolean beforRequestReturn, Object... object) {
        super.callBackMiddle(url, result, errcode, params, beforRequestReturn, object);
        // Reached on the middle callback path; it is handled like a failure, so the screen shows
        // either the stored values or the retry view.
        llPb.setVisibility(View.GONE);
        updateView(-1);
    }
}
