/*
 * Signs a user in and stores the session. initRememberInfo fills the form from the saved
 * RememberInfo row and the stored user name. A login-button click shows a loading dialog and calls
 * toLogin, which sends the name and a password hash through LoginAbstract. Its getJson callback
 * calls saveData on success. saveData writes login preferences, replaces the User rows, keeps or
 * drops the remembered password according to the checkbox, and finishes with result code 1. A
 * successful registration, returned through onActivityResult, is passed on the same way.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.LoginAbstract;
import com.lorberio.jiameilife.bean.RememberInfo;
import com.lorberio.jiameilife.bean.User;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /** 登录按钮 */
    @BindView(click = true, id = R.id.login_btn)
    private Button mLoginBtn;
    /** 忘记密码点击控件 */
    @BindView(click = true, id = R.id.login_forget_pass_word)
    private TextView mForgetPass;
    /** 免费注册点击控件 */
    @BindView(click = true, id = R.id.login_free_register)
    private TextView mFreeRegister;
    /** 界面跳转Intent */
    private Intent mIntent;
    /** 输入框用户名 */
    @BindView(id = R.id.login_user_name)
    private EditText mUserNameEdt;
    /** 输入框密码 */
    @BindView(id = R.id.login_pass_word)
    private EditText mPassWordEdt;
    /** 记住密码复选框*/
    @BindView(id = R.id.login_remember_pass_word)
    private CheckBox mRememberPassWordCb;
    /** 数据库实体类 */
    private List<RememberInfo> mInfos;
    /** 用户 */
    private List<User> mUser;
    /** 是否记住密码 */
    private boolean isRemember = false;
    //等待用户圈
    private Dialog progressDialog;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        TextView mActionTitle = (TextView) findViewById(R.id.action_title);
        mActionTitle.setText("登陆");
        goBackImageBtn(this, R.id.action_back_btn);
        // One Intent object is reused whenever this screen starts the registration screen.
        mIntent = new Intent();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        //绑定监听事件
        mRememberPassWordCb.setOnCheckedChangeListener(this);
        // The checkbox listener is bound first, so setChecked(true) inside initRememberInfo also
        // sets isRemember to true through onCheckedChanged.
        initRememberInfo();
    }

    /**
     * 作用:根据数据库的情况显示记住密码复选
     */
    private void initRememberInfo(){
        // Only the first row is ever read. rememberInfo deletes that row before saving a new one,
        // so at most one remembered login is kept.
        mInfos = DBUtils.kjdb.findAll(RememberInfo.class);
        if(mInfos.size() > 0){
            mRememberPassWordCb.setChecked(true);
            mUserNameEdt.setText(mInfos.get(0).getUserName());
            mPassWordEdt.setText(mInfos.get(0).getUserPassword());
        }else{
            mRememberPassWordCb.setChecked(false);
        }
        // The name saved by saveData under "LoginAndUserData_S" replaces any remembered name in
        // the field.
        String name = PreferenceHelper.readString(this,"LoginAndUserData_S","userName","");
        mUserNameEdt.setText(name);
    }

    /**
     * 作用：登陆到服务器
     */
    private void toLogin(){
        //传入用户名和密码的md5; 记住的密码存的就是md5, 未改动时直接传入
        String passWord = mInfos.size() > 0 && getStr(mPassWordEdt).equals(mInfos.get(0).getUserPassword())
                ? getStr(mPassWordEdt) : SendAPIRequestUtils.md5(getStr(mPassWordEdt));
        // The stored password is already a hash. For example, if the field still holds the
        // remembered hash it is sent unchanged, but if the user typed anything else the text is
        // hashed first. The server reply arrives in getJson.
        new LoginAbstract(getStr(mUserNameEdt),passWord) {
            //获取返回的json串并处理
            @Override
            public void getJson(String json) {
                // The dialog is dismissed before parsing, so it closes on every path, including a
                // JSON error.
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(json);
                    // "succ" only means the request was handled. The status flag inside data
                    // decides whether the login succeeded, and the server message is shown either
                    // way.
                    if ("succ".equals(object.getString("rsp"))){
                        object = object.getJSONObject("data");
                        toast(object.getString("message"));
                        if (StringUtils.toBool(object.getString("status"))){
                            // passWord is the hash, so the hash and never the typed text is what
                            // gets saved.
                            saveData(getStr(mUserNameEdt),
                                    passWord,object.getString("member_id"),
                                    object.getString("accesstoken"));
                        }
                    }else {
                        // Any rsp other than "succ" is reported as an unknown user.
                        Toast.makeText(LoginActivity.this,"没有此用户",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("网络连接出现错误...");
                }
            }
        };
    }

    /**
     * 存入用户信息
     */
    private void saveData(String userName,String userPassWord,String userId,String userToken){
        //保存登录状态
        PreferenceHelper.write(LoginActivity.this,"LoginAndUserData","isLogin",true);
        PreferenceHelper.write(LoginActivity.this,"LoginAndUserData","userId",userId);
        PreferenceHelper.write(LoginActivity.this,"LoginAndUserData","userToken",userToken);
        // The user name goes to a separate preference file, the one initRememberInfo reads back on
        // the next visit.
        PreferenceHelper.write(LoginActivity.this,"LoginAndUserData_S","userName",userName);
        // Rows are read on the calling thread. The background thread then deletes each of them and
        // saves the new user, which leaves only the latest login in the table.
        mUser = DBUtils.kjdb.findAll(User.class);

        new Thread(()->{
            if (mUser.size() > 0){
                for (int i = 0;i < mUser.size();i++){
                    DBUtils.kjdb.delete(mUser.get(i));
                }
            }
            DBUtils.kjdb.save(new User(userName, userPassWord));
        }).start();

        // This runs on the calling thread and does not wait for the User thread.
        rememberInfo(userPassWord);
        Intent intent = new Intent();
        intent.putExtra("resultData", "登录成功");
        // Result code 1 signals success to the caller. MessageActivity checks for it with request
        // code 0.
        setResult(1, intent);
        finish();
    }

    /**
     * 记住|删除用户密码信息
     *
     * @param userPassWord 用户密码的md5
     */
    private void rememberInfo(String userPassWord){
        // isRemember mirrors the checkbox through onCheckedChanged.
        if (isRemember){//判断是否记住了密码
            if (mInfos.size() > 0){//判断是否存过用户数据
                DBUtils.kjdb.delete(mInfos.get(0));//一定要先删除再存入
                //存入数据
                DBUtils.kjdb.save(new RememberInfo(getStr(mUserNameEdt),userPassWord));
            }else {//直接存入
                DBUtils.kjdb.save(new RememberInfo(getStr(mUserNameEdt),userPassWord));
            }

        }else {
            //删除用户信息
            if (mInfos.size() > 0){
                // With the box unchecked, a previously remembered login is removed.
                DBUtils.kjdb.delete(mInfos.get(0));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the registration screen started from onClick. When it returns 1, this
        // screen reports login success to its own caller and closes.
        if (requestCode == 0 && resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("resultData", "登录成功");
            setResult(1, intent);
            finish();

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_btn:
                // A new dialog is created on each click, and getJson dismisses it.
                progressDialog = WindowsUtils.createLoadingDialog(this,LoginActivity.this,
                        "正在努力登陆中...");
                progressDialog.show();
                toLogin();
                break;
            case R.id.login_forget_pass_word:
                gotoActivity(FindPassWordActivity.class);
                break;
            case R.id.login_free_register:
                mIntent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(mIntent, 0);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the flag is updated here. The database changes happen in rememberInfo after a
        // successful login.
        isRemember = isChecked;
    }
}
