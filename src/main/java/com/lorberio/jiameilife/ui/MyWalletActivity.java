/*
 * Shows the signed-in member's balance records. initMyWalletData requests
 * b2c.member.get_balance_list with the stored member id and token. When the token is invalid it
 * re-logs in through AutoLogin and repeats the request; otherwise it parses the response and sets
 * a new WalletListAdapter. A returning result with request code 0 and result code 1 runs the same
 * load again.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.adapter.WalletListAdapter;
import com.lorberio.jiameilife.bean.HttpWalletDataData;
import com.lorberio.jiameilife.bean.HttpWalletObject;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity {

    @BindView(id = R.id.my_wallet_list)
    private ListView mWalletList;
    /**
     * Last parsed response; its inner data list is the one shown.
     */
    private HttpWalletObject mHttpWalletObject;
    private List<HttpWalletDataData> walletData;
    /**
     * Shared by a load and its retry after re-login; every response path closes it.
     */
    private Dialog progressDialog;
    private Button rechargeBtn;
    private Intent mIntent;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_wallet);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Only sets the title and the back button, so it does not depend on the intent read after
        // it.
        initTopBar();
        mIntent = getIntent();
        initMyWalletData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }


    /**
     * 头部栏
     */
    private void initTopBar() {
        ((TextView) findViewById(R.id.action_title)).setText("我的钱包");
        goBackImageBtn(this, R.id.action_back_btn);
    }

    private void initMyWalletData() {
        // On a retry after re-login the dialog is still up, so it is reused and not created twice.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在加载数据...");
            progressDialog.show();
        }
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_balance_list");
        // Member id and token come from the "LoginAndUserData" preferences saved at login.
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        Log.i("apisss", "b2c.member.get_balance_list");
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // If re-login succeeds the request repeats with the new token; if it fails the
                // dialog closes and the list keeps its old rows.
                if (SendAPIRequestUtils.isTokenInvalid(response)) {
                    new AutoLogin(MyWalletActivity.this) {

                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                initMyWalletData();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }.afreshLogin();
                } else {
                    progressDialog.dismiss();
                    // The records sit two levels deep, under data and then data again in the
                    // parsed object.
                    mHttpWalletObject = HttpUtils.fromJson(response, HttpWalletObject.class);
                    walletData = mHttpWalletObject.getData().getData();
                    // A new adapter each time replaces all rows, so a reload never keeps stale
                    // entries.
                    mWalletList.setAdapter(new WalletListAdapter(MyWalletActivity.this, walletData));
                }
            }

            ;

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                toast("网络连接出现错误...");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 together with result code 1 reloads the balance list; any other
        // result leaves the list as it is.
        if (requestCode == 0 && resultCode == 1) {
            initMyWalletData();
        }
    }

}
