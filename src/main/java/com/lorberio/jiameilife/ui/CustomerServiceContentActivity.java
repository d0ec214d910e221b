/*
 * Collects an after-sales request for the goods chosen on the previous screen and submits it.
 * initData reads order_id and the serializable "goods" list from the launching intent and copies
 * each item's bn, name, sendnum and price into an UpData, which Gson later turns into the JSON for
 * the "items" parameter. Pressing submit checks that a reason was typed, then sends
 * aftersales.save with the user id and token from preferences, the reason as title, a type and the
 * content. When the server reports success the activity sets result 1 and finishes, which
 * CustomerServiceListActivity treats as its signal to close as well.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.bean.CustomerServiceData;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 填写 售后信息
 */
public class CustomerServiceContentActivity extends BaseActivity {
    @BindView(id=R.id.return_goods_rb)
    private RadioButton returnGoodsRb;
    @BindView(id=R.id.exchange_goods_rb)
    private RadioButton exchangeGoodsRb;
    @BindView(id=R.id.reason)
    private EditText reasonEdt;
    @BindView(id=R.id.content)
    private EditText contentEdt;
    @BindView(id=R.id.submit_btn,click = true)
    private TextView submitBtn;
    private Intent mIntent;
    private String orderId="";
    private List<CustomerServiceData.DataEntity.ItemsEntity> mItemsEntityList;
    private List<UpData> mUpDataList;
    private Dialog progressDialog;
    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_customer_service_content);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        mIntent=getIntent();
        orderId=mIntent.getStringExtra("order_id");
        // The cast is unchecked; CustomerServiceListActivity puts this extra only when at least
        // one item is selected, so when started from there the loop below gets a non-empty list.
        mItemsEntityList= (List<CustomerServiceData.DataEntity.ItemsEntity>) mIntent.getSerializableExtra("goods");
        initItemsEntity2UpData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void initTopBar(){
        ((TextView)findViewById(R.id.action_title)).setText("填写详情");
        goBackImageBtn(this,R.id.action_back_btn);
    }
    private void initItemsEntity2UpData(){
        mUpDataList=new ArrayList<>();
        for(CustomerServiceData.DataEntity.ItemsEntity data:mItemsEntityList){
            // sendnum is already the quantity the user chose, because CustomerServiceListActivity
            // overwrote it before starting this screen.
            mUpDataList.add(new UpData(data.getBn(),data.getName(),data.getSendnum(),data.getPrice()));
        }
    }
    private void save2HttpData(){
        progressDialog=WindowsUtils.createLoadingDialog(this,this,"正在提交申请...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method","aftersales.save");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        SendAPIRequestUtils.params.put("order_id",orderId);
        SendAPIRequestUtils.params.put("title",getStr(reasonEdt));
        // Any state other than the return button checked, including neither button checked, sends
        // type 2.
        if(returnGoodsRb.isChecked()){
            SendAPIRequestUtils.params.put("type","1");
        }else{
            SendAPIRequestUtils.params.put("type","2");
        }
        SendAPIRequestUtils.params.put("content",getStr(contentEdt));
        // Gson names the JSON keys after UpData's fields, so renaming a field changes what the
        // server receives; one item gives
        // [{"bn":"A1","product_name":"Cup","product_nums":"1","product_price":"9.90"}].
        SendAPIRequestUtils.params.put("items",new Gson().toJson(mUpDataList));
        AsyncHttpClient client=new AsyncHttpClient();
        // Quotes and braces from the items JSON are percent-encoded so they can sit in the query
        // string; for example {"bn":"A1"} becomes %7b%22bn%22:%22A1%22%7d. The replace runs over
        // the whole URL, so the same characters in the title or content are encoded too.
        client.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params).replace("\"", "%22").replace("{","%7b").replace("}","%7d"),new BaseJsonHttpResponseHandler<Object>(){
            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                progressDialog.dismiss();
                Log.i("appsss",s);
                {
                    JSONObject jsonObject;
                    try {
                        jsonObject=new JSONObject(s).getJSONObject("data");
                        // Only the status inside "data" decides the outcome; its message is shown
                        // as a toast either way.
                        if(StringUtils.toBool(jsonObject.getString("status"))){
                            toast(jsonObject.getString("message"));
                            // Result code 1 is the value
                            // CustomerServiceListActivity.onActivityResult checks before finishing
                            // itself.
                            CustomerServiceContentActivity.this.setResult(1);
                            CustomerServiceContentActivity.this.finish();
                        }else{
                            toast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                progressDialog.dismiss();
                toast("请检查网络链接。。。");
            }

            // Returning null makes the typed Object argument in both callbacks always null; the
            // reply is parsed from the raw string s instead.
            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return null;
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.submit_btn:
                // Only the reason is required; the content field may be empty and is still sent.
                if(StringUtils.isEmpty(getStr(reasonEdt))){
                    toast("请填写退换货理由");
                }else
                    save2HttpData();
                break;
        }
    }

    /**
     * A plain holder whose four field names become the JSON keys of each item sent to
     * aftersales.save.
     */
    class UpData{
        private String bn;
        private String product_name;
        private String product_nums;
        private String product_price;

        public UpData() {
        }

        public UpData(String bn, String product_name, String product_nums, String product_price) {
            this.bn = bn;
            this.product_name = product_name;
            this.product_nums = product_nums;
            this.product_price = product_price;
        }

        public String getBn() {
            return bn;
        }

        public void setBn(String bn) {
            this.bn = bn;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getProduct_nums() {
            return product_nums;
        }

        public void setProduct_nums(String product_nums) {
            this.product_nums = product_nums;
        }

        public String getProduct_price() {
            return product_price;
        }

        public void setProduct_price(String product_price) {
            this.product_price = product_price;
        }
    }
}
