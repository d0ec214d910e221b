/*
 * Loads the logged-in member's profile from the B2C API into an edit form and saves the edited
 * values back. initData shows a loading dialog and requests the member info using the user id and
 * token stored under the "LoginAndUserData" preferences. When the reply carries data, fillData
 * copies matching attributes into the fields. The save button runs clickSave, which copies the
 * form into the name, sex, tel and phone fields, and then saveData, which sends them as one JSON
 * "data" parameter. Both requests build the shared static SendAPIRequestUtils.params, so each one
 * calls resetParams before adding its keys.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.bean.HttpUserInfo;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class EditInfoActivity extends BaseActivity {


    @BindView(id = R.id.user_name)
    private EditText userName;
    @BindView(id = R.id.tel_phone)
    private EditText telPhone;
    @BindView(id = R.id.mobile_phone)
    private EditText mobPhone;
    @BindView(id = R.id.man)
    private RadioButton manCheck;
    @BindView(id = R.id.women)
    private RadioButton womenCheck;
    @BindView(click = true, id = R.id.save_btn)
    private Button saveBtn;
    private boolean isEdit = false;
    private HttpUserInfo mHttpUserInfo;
    /**
     * Hold the values clickSave copies from the form for saveData to send; they stay empty strings
     * until the first save.
     */
    private String name = "", sex = "", tel = "", phone = "";
    /**
     * Replaced by each request, so each callback dismisses whichever dialog is current when it
     * runs.
     */
    Dialog progressDialog;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_edit_info);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        initHttpData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void initTopBar() {
        ((TextView) findViewById(R.id.action_title)).setText("编辑");
        goBackImageBtn(this, R.id.action_back_btn);
    }

    private void initHttpData() {
        progressDialog = WindowsUtils.createLoadingDialog(this, EditInfoActivity.this, "正在获取数据...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_info1");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                progressDialog.dismiss();
                // Parses the raw reply text into HttpUserInfo, whose data holds a list of named
                // attributes.
                mHttpUserInfo = HttpUtils.fromJson(t, HttpUserInfo.class);
                // A fail reply (e.g. an expired token) carries no data to fill in.
                if (mHttpUserInfo == null || mHttpUserInfo.getData() == null) {
                    toast("获取数据失败...");
                    return;
                }
                fillData();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                toast("检查网络连接...");
            }
        });
    }

    private void fillData() {
        // Each attribute is matched by its display name; names that match none of the four are
        // ignored, and a repeated name leaves the field with the later value.
        for (HttpUserInfo.DataEntity.AttrEntity data : mHttpUserInfo.getData().getAttr()) {
            if ("姓名".equals(data.getAttr_name())) {
                userName.setText(data.getAttr_value());
            }
            if ("性别".equals(data.getAttr_name())) {
                // Only "male" and "female" are recognised; any other gender value, null included,
                // checks the man button.
                if ("male".equals(data.getAttr_value())) {
                    manCheck.setChecked(true);
                } else if ("female".equals(data.getAttr_value())) {
                    womenCheck.setChecked(true);
                } else {
                    manCheck.setChecked(true);
                }
            }
            if ("固定电话".equals(data.getAttr_name())) {
                telPhone.setText(data.getAttr_value());
            }
            if ("手机号码".equals(data.getAttr_name())) {
                mobPhone.setText(data.getAttr_value());
            }
        }
    }

    private void clickSave() {
        // The mobile number is the only required field; name and landline may be sent empty.
        if (StringUtils.isEmpty(getStr(mobPhone))) {
            toast("手机号码不能为空。。。");
        } else {
            name = getStr(userName);
            // If neither button is checked, sex keeps its previous value, which is "" before any
            // save.
            if (manCheck.isChecked()) {
                sex = "male";
            } else if (womenCheck.isChecked()) {
                sex = "female";
            }
            tel = getStr(telPhone);
            phone = getStr(mobPhone);
            saveData();
        }
    }

    private void saveData() {
        progressDialog = WindowsUtils.createLoadingDialog(this, EditInfoActivity.this, "正在保存数据...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.save_member_info");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        // For name "Li", landline "1234", male and mobile "555", the result is
        // {"contact":{"name":"Li","phone":{"telephone":"1234"}},"profile":{"gender":"male"},"Phonenumber":"555"}.
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("contact", new JSONObject().put("name", name).put("phone", new JSONObject().put("telephone", tel)));
            dataJson.put("profile", new JSONObject().put("gender", sex));
            dataJson.put("Phonenumber", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendAPIRequestUtils.params.put("data", dataJson.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        // The JSON travels in the query string. getApi has already percent-encoded every value, so
        // the replaces find nothing left, and the client must send the URL as it is: its own URL
        // encoding would decode the whole URL first and turn %26, %2B and %23 back into &, + and #.
        client.setURLEncodingEnabled(false);
        client.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params).replace("\"", "%22").replace("{", "%7b").replace("}", "%7d"), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                progressDialog.dismiss();
                try {
                    Log.i("apisss", rawJsonResponse);
                    JSONObject jobj = new JSONObject(rawJsonResponse);
                    // Only rsp equal to "succ" counts as saved and closes the screen; any other
                    // value keeps the form open for another try.
                    if ("succ".equals(jobj.getString("rsp"))) {
                        toast("保存成功...");
                        finish();
                    } else {
                        toast("保存失败...");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                toast("检查网络连接...");
                progressDialog.dismiss();
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the save button is handled here; other clicks go only to the base class.
        switch (v.getId()) {
            case R.id.save_btn:
                clickSave();
                break;
        }
    }
}
