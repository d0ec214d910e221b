/*
 * Shows one order's details and pays for it through the Alipay SDK wrapper in AliUtils. initData
 * takes the order id from the launching intent and loads the order, filling the views and
 * total_fee. Tapping pay hands out_trade_no and total_fee to AliUtils.pay, whose result comes back
 * to mHandler. A success status records the payment on the server with b2c.payment.create, which
 * logs in again and retries if the token has expired. It then opens CompletePayActivity, and when
 * that returns, this activity finishes with result 1.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberio.ali.AliUtils;
import com.lorberio.ali.PayResult;
import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.bean.HttpOrderDetailObject;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.DateUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.NetWorkUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class ALiSDKActivity extends BaseActivity {

    //	商户订单号
    private String out_trade_no = "";
    /**
     * The launching intent is kept and later redirected with setClass to CompletePayActivity, so
     * its extras, such as order_id, travel on to that screen.
     */
    private Intent intent;
    //    商品购买总多少钱
    private String total_fee = "";

    /**
     * Click routed to onClick, which starts the payment.
     */
    @BindView(click = true, id = R.id.ali_payment)
    private Button mALiPayment;

    @BindView(id = R.id.order_form_id)
    private TextView mOrderIdTv;
    @BindView(id = R.id.order_form_name)
    private TextView mOrderFormName;
    @BindView(id = R.id.order_form_price)
    private TextView mOrderFormPrice;
    @BindView(id = R.id.order_form_create_time)
    private TextView mCreateTimeTv;
    @BindView(id = R.id.order_form_size)
    private TextView mGoodsSizeTv;
    @BindView(id = R.id.order_form_pay_way)
    private TextView mPayForAWayTv;

    @BindView(id = R.id.userName)
    private TextView mUserNameTv;
    @BindView(id = R.id.user_area)
    private TextView mUserAreaTv;
    @BindView(id = R.id.user_address)
    private TextView mUserAddressTv;
    @BindView(id = R.id.user_phone)
    private TextView mUserPhoneTv;

    private Dialog progressDialog;
    private HttpOrderDetailObject mHttpOrderDetailObject;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_ali_payment);
        // Registers with AppActivityManager alongside the app's other screens.
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The intent must be read before order_id is taken from it just below.
        intent = getIntent();
        initTopBar();

        // Read as a String extra; if the extra is absent, getStringExtra returns null and that is
        // what the requests carry.
        out_trade_no = intent.getStringExtra("order_id");
        initOrderData();
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }

    /**
     * 初始化顶部
     */
    private void initTopBar() {
        ((TextView) findViewById(R.id.action_title)).setText("订单支付");
        goBackImageBtn(this, R.id.action_back_btn);
    }

    /**
     * 获取订单
     */
    private void initOrderData() {
        progressDialog = WindowsUtils.createLoadingDialog(ALiSDKActivity.this, ALiSDKActivity.this, "正在加载数据...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        Map<String, Object> params = SendAPIRequestUtils.params;
        params.put("method", "b2c.order.get_wap_order_detail");
        // member_id goes out as the stored string here, whereas the cart request converts it to an
        // int.
        params.put("member_id", PreferenceHelper.readString(this,
                "LoginAndUserData", "userId"));
        params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData",
                "userToken"));
        params.put("order_id", out_trade_no);

        Log.i("apisss", SendAPIRequestUtils.getApi(params));

        HttpUtils.get(SendAPIRequestUtils.getApi(params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                progressDialog.dismiss();
                // The parsed detail fills the order fields and the consignee's name, area, address
                // and mobile.
                mHttpOrderDetailObject = HttpUtils.fromJson(t, HttpOrderDetailObject.class);

                mOrderIdTv.setText(mHttpOrderDetailObject.getData().getOrder_id());
                mCreateTimeTv.setText(DateUtils.TimeStampToDate(mHttpOrderDetailObject.getData().getCreatetime()));
                mGoodsSizeTv.setText("1");
                mPayForAWayTv.setText(mHttpOrderDetailObject.getData().getPayinfo().getPayname());

                mUserNameTv.setText(mHttpOrderDetailObject.getData().getConsignee().getName());
                mUserAreaTv.setText(mHttpOrderDetailObject.getData().getConsignee().getArea());
                mUserAddressTv.setText(mHttpOrderDetailObject.getData().getConsignee().getAddr());
                mUserPhoneTv.setText(mHttpOrderDetailObject.getData().getConsignee().getMobile());


                // The same two-place formatted amount is shown and kept in total_fee, which both
                // AliUtils.pay and b2c.payment.create use. Until this succeeds, total_fee stays
                // "".
                mOrderFormPrice.setText("￥" + DataUtils.getStringTwo(mHttpOrderDetailObject
                        .getData().getTotal_amount(), 2));
                total_fee = DataUtils.getStringTwo(mHttpOrderDetailObject
                        .getData().getTotal_amount(), 2);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure only the dialog closes; the views stay empty and total_fee stays "".
                progressDialog.dismiss();
            }

        });

    }

    /**
     * 获取订单 ,获取总金额
     */
    private void findOrderData() {
        progressDialog = WindowsUtils.createLoadingDialog(ALiSDKActivity.this, ALiSDKActivity.this, "正在创建数据...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        Map<String, Object> params = SendAPIRequestUtils.params;
        params.put("method", "b2c.order.detail");
        params.put("tid", out_trade_no);

        HttpUtils.get(SendAPIRequestUtils.getApi(params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(t).getJSONObject("data");
                    total_fee = DataUtils.getStringTwo(jsonObject.getString("total_currency_fee"), 2);

                    mOrderFormPrice.setText("￥" + total_fee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * 改变订单状态
     */
    private void modifyOrderFormState() {
        // The payment record sends total_fee as both money and cur_money. t_begin and t_end both
        // come from DateUtils.getTenTimeStamp() at the moment the request is built.
        SendAPIRequestUtils.resetParams();
        Map<String, Object> params = SendAPIRequestUtils.params;
        params.put("method", "b2c.payment.create");
        params.put("order_bn", out_trade_no);
        params.put("money", total_fee);
        params.put("cur_money", total_fee);
        params.put("pay_type", "online");
        params.put("payment_tid", "malipay");
        params.put("paymethod", "malipay");
        params.put("t_begin", DateUtils.getTenTimeStamp());
        params.put("t_end", DateUtils.getTenTimeStamp());
        params.put("ip", NetWorkUtils.getLocalIpAddress(ALiSDKActivity.this));

        HttpUtils.get(SendAPIRequestUtils.getApi(params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // On an expired token, AutoLogin signs in again and, only if that succeeds, calls
                // this method anew, which rebuilds the shared params from scratch.
                if (SendAPIRequestUtils.isTokenInvalid(t)) {
                    new AutoLogin(ALiSDKActivity.this) {
                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                modifyOrderFormState();//重新登录后再次提交
                            }
                        }
                    }.afreshLogin();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        String result = jsonObject.getString("rsp");
                        if ("succ".equals(result)) {
                        } else {
                        }
                        // Navigation to CompletePayActivity happens whatever rsp holds; only a
                        // JSON parse error stops it.
                        intent.setClass(ALiSDKActivity.this,
                                CompletePayActivity.class);
                        startActivityForResult(intent, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * 客户端成功调起支付宝并输入账号密码之后获得支付信息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliUtils.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The server-side payment record is created only on this success status.
                        modifyOrderFormState();

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(ALiSDKActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(ALiSDKActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                // A what of 2 just toasts whatever obj holds.
                case 2: {
                    Toast.makeText(ALiSDKActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //支付宝支付订单
            case R.id.ali_payment:
                // Uses whatever total_fee holds at tap time, which is "" if the order detail has
                // not loaded yet.
                AliUtils.pay(this, mHandler, out_trade_no, total_fee);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // Any result from request 0 (CompletePayActivity) ends this screen with result code 1
            // for the caller.
            setResult(1);
            finish();
        }
    }
}
