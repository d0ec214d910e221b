/*
 * Resets a forgotten password for an account identified by its mobile number. Tapping "get code"
 * asks the server to text a code and locks that button for a 120-second countdown. A CountDown
 * thread posts the remaining seconds to a handler that redraws the button. Tapping the reset
 * button checks that all three fields are filled before the request chain starts. That chain
 * stores lost_token and member_id from verification, then createtime from a second request, in
 * fields read by setPassWord. There the new password is sent as a hash built by extendsPassMd5
 * from password, phone and createtime.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 用来
 * 找回密码界面
 */
public class FindPassWordActivity extends BaseActivity {
    @BindView(id = R.id.get_verification_code, click = true)
    private Button verificationCodeBtn;
    @BindView(id = R.id.user_phone_edt)
    private EditText phoneNumEdt;
    @BindView(id = R.id.verification_code_edt)
    private EditText verificationCodeEdt;
    @BindView(id = R.id.pass_word_edt)
    private EditText passWordEdt;
    @BindView(id = R.id.register_btn, click = true)
    private Button findPassWordBtn;
    /**
     * token and userId come from a successful code check and createTime from getPass; all three
     * are read only by setPassWord and keep the last attempt's values.
     */
    private String token = "";
    private String userId = "";
    private String createTime = "";
    /**
     * A new dialog is created per request; the reset chain creates one in verificationCode and
     * later steps reuse it.
     */
    private Dialog progressDialog;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_find_password);
        // 添加Activity到堆栈
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void initTopBar() {
        ((TextView) findViewById(R.id.action_title)).setText("找回密码");
        goBackImageBtn(this, R.id.action_back_btn);
    }

    private void getCode() {
        // Only the phone number is needed to request a code; the other fields are checked at reset
        // time.
        if (StringUtils.isEmpty(getStr(phoneNumEdt))) {
            toast("请输入手机号");
        } else {
            progressDialog = WindowsUtils.createLoadingDialog(this, FindPassWordActivity.this, "正在获取验证码...");
            progressDialog.show();
            SendAPIRequestUtils.resetParams();
            SendAPIRequestUtils.params.put("method", "b2c.member.lost_send_vcode");
            SendAPIRequestUtils.params.put("mobile", getStr(phoneNumEdt));
            HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // Replies nest message and status under "data"; the server's message is
                        // shown whatever the status.
                        jsonObject = jsonObject.getJSONObject("data");
                        toast(jsonObject.getString("message"));
                        StringUtils.toBool(jsonObject.getString("status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * The reset runs as a chain: verify the code, fetch createtime, then send the new password.
     * The loading dialog shown here stays up through the chain and is closed on a failed
     * verification, a failed request or unreadable reply, or by setPassWord.
     */
    private void verificationCode() {
        if (StringUtils.isEmpty(getStr(phoneNumEdt))) {
            toast("请输入手机号");
        } else if (StringUtils.isEmpty(getStr(verificationCodeEdt))) {
            toast("请输入验证码");
        } else if (StringUtils.isEmpty(getStr(passWordEdt))) {
            toast("请输入密码");
        } else {
            progressDialog = WindowsUtils.createLoadingDialog(this, FindPassWordActivity.this, "正在提交数据...");
            progressDialog.show();
            SendAPIRequestUtils.resetParams();
            SendAPIRequestUtils.params.put("method", "b2c.member.lost_verify_vcode");
            SendAPIRequestUtils.params.put("mobile", getStr(phoneNumEdt));
            SendAPIRequestUtils.params.put("vcode", getStr(verificationCodeEdt));
            HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        jsonObject = jsonObject.getJSONObject("data");
                        toast(jsonObject.getString("message"));
                        // The status string is read as a boolean; on true the dialog stays open
                        // because the chain continues, on false it is closed here.
                        if (StringUtils.toBool(jsonObject.getString("status"))) {
                            token = jsonObject.getString("lost_token");
                            userId = jsonObject.getString("member_id");
                            getPass();
                        } else {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        toast("网络连接出现错误...");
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

    private void getPass() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_encrypt_params");
        // uname is the phone number, the same value later passed as the user name to
        // extendsPassMd5.
        SendAPIRequestUtils.params.put("uname", getStr(phoneNumEdt));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    jsonObject = jsonObject.getJSONObject("data");
                    // A reply without createtime throws here, closing the dialog and ending the
                    // chain before any password is sent.
                    createTime = jsonObject.getString("createtime");
                    setPassWord();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    toast("网络连接出现错误...");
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

    private void setPassWord() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.lost_reset_password");
        SendAPIRequestUtils.params.put("member_id", userId);
        SendAPIRequestUtils.params.put("lost_token", token);
        // The password is sent only as this hash, which depends on the phone number and the
        // createtime value fetched just before.
        SendAPIRequestUtils.params.put("password", SendAPIRequestUtils.extendsPassMd5(getStr(passWordEdt), getStr(phoneNumEdt), createTime));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The dialog is checked before closing because this reply ends the chain.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    jsonObject = jsonObject.getJSONObject("data");
                    toast(jsonObject.getString("message"));
                    // Only a true status closes the screen; otherwise the server's message has
                    // been shown and the form stays for another try.
                    if (StringUtils.toBool(jsonObject.getString("status"))) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_verification_code:
                // 获取验证码
                getCode();
                // The button is locked as soon as it is tapped, whatever the result of getCode,
                // and stays locked until the countdown reaches zero.
                verificationCodeBtn.setEnabled(false);
                verificationCodeBtn.setBackgroundColor(getResources().getColor(
                        R.color.gray_bg));
                verificationCodeBtn.setTextColor(getResources().getColor(
                        R.color.gray_text));
                // 开启倒计时线程
                new Thread(new CountDown()).start();
                break;
            case R.id.register_btn:
                // 验证数据
                verificationCode();

                break;
            default:
                break;
        }
    }

    /**
     * Created without a Looper argument during field setup on the main thread, so handleMessage
     * runs on the UI thread and may change views the countdown thread cannot touch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Shows the seconds left, e.g. "获取验证码57"; at 0 the button regains its colours,
                    // becomes clickable and drops the number.
                    verificationCodeBtn.setText("获取验证码" + msg.arg1);
                    if (msg.arg1 == 0) {
                        verificationCodeBtn.setEnabled(true);
                        verificationCodeBtn.setBackgroundColor(getResources().getColor(R.color.orange));
                        verificationCodeBtn.setTextColor(getResources().getColor(R.color.white));
                        verificationCodeBtn.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    class CountDown implements Runnable {

        @Override
        public void run() {
            // n runs 120 down to 0, so 121 messages are sent one second apart and the button
            // unlocks about 120 seconds after the tap.
            for (int n = 120; n >= 0; n--) {
                // 每秒发送一次剩余秒数
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = n;
                handler.sendMessage(msg);
                try {
                    // An interrupt only cuts this one sleep short; the loop carries on counting.
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
