/*
 * Runs the signup screen by inflating the phone signup form into the content container and
 * handling its two buttons. The code button sends an SMS request; when it succeeds, the number is
 * stored in mUserName and a CountDown thread posts one tick per second to the handler until the
 * button is re-enabled. The register button validates the fields and then chains requests through
 * one shared progressDialog: the username check (mail form only), then signup in toRegister, then
 * login in toLogin. On a successful login, saveData stores the ids and local account, returns
 * result 1 and finishes.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.LoginAbstract;
import com.lorberio.jiameilife.bean.User;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class RegisterActivity extends BaseActivity {
    @BindView(id = R.id.register_content)
    private LinearLayout registerMain;

    private LayoutInflater mInflater;
    /**
     * Chooses which form is live. When false, the code field and code button are null, so every
     * use of them is guarded by isPhone.
     */
    private boolean isPhone = true;
    private EditText mUserInputEdit;
    private EditText mVerificationCodeEdt;
    private EditText mPassWordEdt;
    private Button mVerificationCodeBtn;
    private Button mRegisterBtn;
    /**
     * Shared by the chained requests. The check and signup steps only create a new dialog when
     * none is showing, so one dialog stays up from check through signup to login.
     */
    private Dialog progressDialog;
    /**
     * The account name sent to signup and login. It is set only when the SMS request succeeds
     * (phone) or the name check succeeds (mail), so toRegister uses that saved value and not
     * whatever the field holds now.
     */
    private String mUserName = "";

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_register);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        mInflater = LayoutInflater.from(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        initPhoneWidget();

    }

    private void initPhoneWidget() {
        isPhone = true;
        // Clears the previous form so switching layouts replaces it instead of stacking a second
        // one.
        registerMain.removeAllViews();
        View contentView = mInflater.inflate(R.layout.include_phone_register,
                null);
        mUserInputEdit = (EditText) contentView
                .findViewById(R.id.user_phone_edt);
        mVerificationCodeEdt = (EditText) contentView
                .findViewById(R.id.verification_code_edt);
        mPassWordEdt = (EditText) contentView.findViewById(R.id.pass_word_edt);
        mVerificationCodeBtn = (Button) contentView
                .findViewById(R.id.get_verification_code);
        // Both buttons report to onClick, which dispatches on view id.
        mVerificationCodeBtn.setOnClickListener(this);
        mRegisterBtn = (Button) contentView.findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);

        registerMain.addView(contentView);
    }

    @SuppressWarnings("unused")
    private void initMailWidget() {
        isPhone = false;
        registerMain.removeAllViews();
        View contentView = mInflater.inflate(R.layout.include_mail_register,
                null);
        mUserInputEdit = (EditText) contentView
                .findViewById(R.id.user_phone_edt);
        // The mail layout has no code field or code button, so these are nulled rather than left
        // pointing at views of the removed phone form.
        mVerificationCodeEdt = null;
        mPassWordEdt = (EditText) contentView.findViewById(R.id.pass_word_edt);
        mVerificationCodeBtn = null;
        mRegisterBtn = (Button) contentView.findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);

        registerMain.addView(contentView);
    }

    /**
     * 初始化标题
     */
    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.action_title);
        title.setText("注册");
        goBackImageBtn(RegisterActivity.this, R.id.action_back_btn);
    }

    private void getIdentifyingCode() {
        String alertString = "正在获取验证码。。。";
        // The number must be non-empty and pass StringUtils.isPhone before any request is sent.
        if (StringUtils.isEmpty(getStr(mUserInputEdit))) {
            toast("请输入手机号");
        } else if (!StringUtils.isPhone(getStr(mUserInputEdit))) {
            toast("请输入正确的手机号码");
        } else {
            progressDialog = WindowsUtils.createLoadingDialog(this, this,
                    alertString);
            progressDialog.show();
            // Each request starts with resetParams and then fills the shared static params map
            // that getApi turns into the request URL.
            SendAPIRequestUtils.resetParams();
            SendAPIRequestUtils.params.put("method",
                    "b2c.member.send_signup_sms");
            SendAPIRequestUtils.params.put("mobile",
                    getStr(mUserInputEdit));
            Log.i("apis", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));

            HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("data");

                        toast(jsonObject.getString("message"));
                        progressDialog.dismiss();
                        // The status string decides success. Only then is the number remembered
                        // and the button locked, so a failed send leaves the user free to try
                        // again at once.
                        if (StringUtils.toBool(jsonObject.getString("status"))) {
                            mUserName = getStr(mUserInputEdit);
                            mVerificationCodeBtn.setEnabled(false);
                            // The countdown sleeps on its own thread. Its ticks reach the button
                            // only through the handler, which runs them on the thread that created
                            // it.
                            new Thread(new CountDown()).start();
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
    }

    /**
     * 验证用户名
     */
    private void verificationUserName() {

        if (StringUtils.isEmpty(getStr(mUserInputEdit))) {
            toast("请输入邮箱账号");
        }

        // Reuses a dialog that is already showing, so repeated taps or chained steps do not open a
        // second one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this,
                    "正在注册。。。");
            progressDialog.show();
        }

        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method",
                "b2c.member.signup_check_uname");
        SendAPIRequestUtils.params.put("uname",
                getStr(mUserInputEdit));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("data");
                    toast(jsonObject.getString("message"));
                    // On success the dialog is left open and toRegister is called; it sees the
                    // dialog showing and keeps it. On refusal the dialog is closed here.
                    if (StringUtils.toBool(jsonObject.getString("status"))) {
                        mUserName = getStr(mUserInputEdit);
                        toRegister();
                    } else {
                        progressDialog.dismiss();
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

    private void toRegister() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this,
                    "正在注册。。。");
            progressDialog.show();
        }

        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method",
                "b2c.member.signup");
        SendAPIRequestUtils.params.put("uname", mUserName);
        // Keeps the first ten digits of the millisecond clock, which is whole seconds for a
        // 13-digit value; for example 1234567890123 gives "1234567890".
        String createTime = ("" + System.currentTimeMillis()).substring(0, 10);
        // The password is hashed by extendsPassMd5 together with the name and createTime, and the
        // same createTime is sent as its own parameter.
        SendAPIRequestUtils.params.put("password",
                SendAPIRequestUtils.extendsPassMd5(getStr(mPassWordEdt), mUserName, createTime));
        SendAPIRequestUtils.params.put("createtime", createTime);

        // Only the phone form has a code field; the mail form signs up without vcode.
        if (isPhone) {
            SendAPIRequestUtils.params.put("vcode",getStr(mVerificationCodeEdt));
        }

        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("data");
                    toast(jsonObject.getString("message"));
                    if (StringUtils.toBool(jsonObject.getString("status"))) {
                        // Login uses SendAPIRequestUtils.md5 of the password, not the extended
                        // hash that was sent to signup.
                        toLogin(mUserName, SendAPIRequestUtils.md5(getStr(mPassWordEdt)));
                    } else {
                        progressDialog.dismiss();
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

    private void toLogin(final String userName, final String passWord) {

        // Builds a LoginAbstract with the name and hashed password; its reply arrives in getJson
        // below.
        new LoginAbstract(userName, passWord) {

            @Override
            public void getJson(String json) {
                // Closes the dialog that has spanned the whole check, signup and login chain,
                // whether login succeeds or not.
                progressDialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    jsonObject = jsonObject.getJSONObject("data");

                    if (StringUtils.toBool(jsonObject.getString("status"))) {
                        saveData(userName, passWord, jsonObject.getString("member_id"), jsonObject.getString("accesstoken"));

                        progressDialog.dismiss();
                    } else {
                        // A refused login shows the server message and keeps this screen open.
                        toast(jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("网络连接出现错误...");
                }

            }
        };


    }

    private void saveData(final String userName, final String userPassWord, String userId, String userToken) {

        // The "LoginAndUserData" preference file holds the login flag, member id and access token;
        // ReturnGoodsActivity reads userId and userToken from this file for its requests.
        PreferenceHelper.write(this, "LoginAndUserData", "isLogin", true);
        PreferenceHelper.write(this, "LoginAndUserData", "userId", userId);
        PreferenceHelper.write(this, "LoginAndUserData", "userToken", userToken);

        // Existing User rows are read here, then deleted on a background thread before the new row
        // is saved, so only the new account remains.
        final List<User> mUser = DBUtils.kjdb.findAll(User.class);
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mUser.size() > 0) {
                    //删除账号数据
                    for (int i = 0; i < mUser.size(); i++) {
                        DBUtils.kjdb.delete(mUser.get(i));
                    }
                }
                DBUtils.kjdb.save(new User(userName, userPassWord));
            }
        }).start();

        // Returns result code 1 with a "resultData" message to the starting activity and closes
        // this screen.
        Intent intent = new Intent();
        intent.putExtra("resultData", "注册成功");
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_verification_code:
                getIdentifyingCode();
                break;
            case R.id.register_btn:

                // Checks run in order: name, then the code (phone form) or the email format (mail
                // form), then password. Each break leaves the switch at the first failure, so only
                // one toast is shown.
                if (StringUtils.isEmpty(getStr(mUserInputEdit))) {
                    toast("请输入用户名");
                    break;
                } else {
                    if (isPhone) {
                        if (StringUtils.isEmpty(getStr(mVerificationCodeEdt))) {
                            toast("请输入验证码");
                            break;
                        }
                    } else {
                        if (!StringUtils.isEmail(getStr(mUserInputEdit))) {
                            toast("请正确输入邮箱地址");
                            break;
                        }
                    }
                }

                if (StringUtils.isEmpty(getStr(mPassWordEdt))) {
                    toast("请输入密码");
                } else {
                    // The phone form goes straight to signup, because it already proved the number
                    // through the SMS code; only the mail form runs the username check first.
                    if (isPhone)
                        toRegister();
                    else
                        verificationUserName();
                }
                break;
        }
    }

    /**
     * Receives countdown ticks; what 1 carries the seconds left in arg1.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Shows the remaining seconds after the label on each tick. At zero the button
                    // is re-enabled and its colours and plain label are restored.
                    mVerificationCodeBtn.setText("获取验证码" + msg.arg1);
                    if (msg.arg1 == 0) {
                        mVerificationCodeBtn.setEnabled(true);
                        mVerificationCodeBtn.setBackgroundColor(getResources().getColor(R.color.orange));
                        mVerificationCodeBtn.setTextColor(getResources().getColor(R.color.white));
                        mVerificationCodeBtn.setText("获取验证码");
                    }
                    break;

            }
        }
    };

    /**
     * Sends n from 120 down to 0, which is 121 messages one second apart. The button therefore
     * unlocks about two minutes after the code request succeeds.
     */
    class CountDown implements Runnable {
        @Override
        public void run() {
            for (int n = 120; n >= 0; n--) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = n;
                handler.sendMessage(msg);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
