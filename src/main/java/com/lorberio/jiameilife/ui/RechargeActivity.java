/*
 * Tops up the member's account balance. The typed amount is constrained while the user types, Next
 * creates a recharge payment on the server, and a successful reply passes its payment id and
 * amount to AliUtils.pay. The pay result returns through mHandler; on success modifyOrderFormState
 * reports the payment to the server and, if that succeeds, returns the new balance to the caller
 * with result code 1. Each step re-reads the amount from moneyEdt, and mHttpPayOrderObject carries
 * the created payment from the first request to the second.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorberio.ali.AliUtils;
import com.lorberio.ali.PayResult;
import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.bean.HttpPayOrderObject;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.DateUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 充值Activity.
 */
public class RechargeActivity extends BaseActivity {

    @BindView(id = R.id.money)
    private EditText moneyEdt;

    @BindView(id = R.id.next_btn,click = true)
    private Button nextBtn;

    private Dialog progressDialog;

    /**
     * Set from the create-payment reply; modifyOrderFormState reads the member id and payment id
     * from it, so it only works after that reply.
     */
    private HttpPayOrderObject mHttpPayOrderObject;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_recharge);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        edtListener();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }


    private void initTopBar(){
        ((TextView) findViewById(R.id.action_title)).setText("账户充值");
        goBackImageBtn(this, R.id.action_back_btn);
    }

    private void edtListener(){
        moneyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips a leading zero from a two-character entry unless a dot follows it: "05"
                // becomes "5" with the cursor at 1, while "0." is kept. setText fires
                // afterTextChanged again, and that second pass sets the button state.
                if (2 == getStr(moneyEdt).length() && "0".equals(getStr(moneyEdt).substring(0, 1)) && !".".equals(getStr(moneyEdt).substring(1, 2))) {
                    moneyEdt.setText(getStr(moneyEdt).substring(1, 2));
                    moneyEdt.setSelection(1);
                } else {
                    if (getStr(moneyEdt) != null && getStr(moneyEdt).indexOf(".") != -1) {
                        // Digits after the dot; a third one is dropped, so "1.234" becomes "1.23".
                        // This setText also re-enters this method.
                        String str = getStr(moneyEdt).substring(getStr(moneyEdt).indexOf(".") + 1);
                        if (str.length() > 2) {
                            moneyEdt.setText(getStr(moneyEdt).substring(0, getStr(moneyEdt).length() - 1));
                            moneyEdt.setSelection(getStr(moneyEdt).length());
                        }
                    }

                    // Empty text greys out and disables Next; any text enables it in red.
                    if (StringUtils.isEmpty(s)) {
                        nextBtn.setEnabled(false);
                        nextBtn.setBackgroundColor(getResources().getColor(R.color.gray));
                        nextBtn.setTextColor(getResources().getColor(R.color.gray_text));
                    } else {
                        nextBtn.setEnabled(true);
                        nextBtn.setBackgroundColor(getResources().getColor(R.color.price_red));
                        nextBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
    }

    // SDK_PAY_FLAG: pay result, 2: check result
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliUtils.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        modifyOrderFormState();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            toast("支付结果确认中");
                        } else {
                            toast("支付失败");
                        }
                    }
                    break;
                }
                case 2: {
                    toast("检查结果为" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    //创建支付单
    private void generationPayment(){
        // Only the exact text "0" is refused here.
        if ("0".equals(getStr(moneyEdt))){
            toast("充值金额不能为0...");
        }else{
            progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在处理...");
            progressDialog.show();
            SendAPIRequestUtils.resetParams();
            SendAPIRequestUtils.params.put("method", "b2c.member.dopayment");
            // The payment parameter is a JSON string built by hand from pay_app_id and the amount
            // formatted by DataUtils.getStringTwo with 2; the same formatted amount is passed to
            // AliUtils.pay.
            SendAPIRequestUtils.params.put("payment","{\"pay_app_id\":\"malipay\",\"money\":\""+DataUtils.getStringTwo(getStr(moneyEdt),2)+"\"}");
            SendAPIRequestUtils.params.put("pay_object","recharge");
            SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
            SendAPIRequestUtils.params.put("accesstoken",PreferenceHelper.readString(this,"LoginAndUserData","userToken"));
            HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    // Dismissed before parsing, so it closes whichever branch follows.
                    progressDialog.dismiss();
                    mHttpPayOrderObject = HttpUtils.fromJson(response, HttpPayOrderObject.class);

                    // A succ rsp starts the payment with the returned payment id; any other reply
                    // shows its res text.
                    if ("succ".equals(mHttpPayOrderObject.getRsp())){
                        AliUtils.pay(RechargeActivity.this,mHandler,mHttpPayOrderObject.getData().getPayment_id(),DataUtils.getStringTwo(getStr(moneyEdt),2));
                    }else{
                        toast(mHttpPayOrderObject.getRes());
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    progressDialog.dismiss();
                    toast("网络连接出现错误...");
                }
            });
        }
    }
    /**
     * 改变订单状态
     */
    private void modifyOrderFormState(){
        progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在努力加载...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method","b2c.payment.advance");
        SendAPIRequestUtils.params.put("member_id", mHttpPayOrderObject.getData().getMember_id());
        SendAPIRequestUtils.params.put("payment_id",mHttpPayOrderObject.getData().getPayment_id());
        // trade_no is DateUtils.getTenTimeStamp() concatenated with the member id from the payment
        // reply.
        SendAPIRequestUtils.params.put("trade_no", DateUtils.getTenTimeStamp()+mHttpPayOrderObject.getData().getMember_id());
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                progressDialog.dismiss();
                String str;
                JSONObject jsonObject;
                try {
                    jsonObject=new JSONObject(response);
                    str=jsonObject.getString("rsp");
                    if ("succ".equals(str)){
                        // 返回充值后的余额
                        Intent data = new Intent();
                        // The new balance is the caller's "balance" extra plus the typed amount,
                        // formatted with 2: "10.5" + "20" gives 30.5 before formatting. The
                        // launching intent must carry a parseable "balance" string.
                        data.putExtra("balance", DataUtils.getStringTwo(String.valueOf(Double.parseDouble(getIntent().getStringExtra("balance"))
                                + Double.parseDouble(getStr(moneyEdt))), 2));
                        setResult(1, data);
                        finish();
                    }else{
                        toast(jsonObject.getString("res"));
                    }
                } catch (JSONException e) {
                    // A parse error and a network failure both show the pending toast, leave the
                    // screen open and set no result.
                    e.printStackTrace();
                    toast("支付结果确认中");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                toast("支付结果确认中");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_btn:
                generationPayment();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 0 sets result 1 and closes this screen, whatever the result
        // code.
        if (requestCode == 0){
            setResult(1);
            finish();
        }
    }
}
