/*
 * Shows a provider's detail screen: initData reads the title and product id from the launching
 * intent, then one goods-detail request is sent through SendAPIRequestUtils and HttpUtils.
 * analyticalJsonData turns the reply's "the_props" into name/value maps and keeps those whose name
 * is one of five company fields. fillWidgetData then shows the title, slogan, score, collected
 * fields and address. Fields filled while parsing are shared with fillWidgetData and onClick, so
 * businessPhone is only set after a reply that parses.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class LiftDetailActivity extends BaseActivity {

    @BindView(id = R.id.product_name)
    private TextView productName;
    @BindView(id = R.id.product_info)
    private TextView productInfo;
    @BindView(id = R.id.rating)
    private RatingBar productRatingBar;
    @BindView(id = R.id.company_info)
    private TextView companyInfo;
    @BindView(id = R.id.address)
    private TextView companyAddress;
    @BindView(id = R.id.call, click = true)
    private Button callCompany;

    /**
     * Holds the launching intent until the call button replaces it with the dialing intent.
     */
    private Intent intent;

    private String titleName;
    private Dialog progressDialog;
    private String productId;
    private String productNameString;
    private String merchantSlogan;
    private String businessAddress;
    private String productScore;
    private String businessPhone;

    /**
     * Recreated on each initHttpData call; holds the matched property maps in the order the_props
     * keys were iterated, and fillWidgetData renders them in that order.
     */
    private List<Map<String,Object>> companyInfoList;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_life_detail);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        productId = intent.getStringExtra("product_id");
        // init top bar
        initTopBar();
        // 请求数据
        initHttpData();

    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void initTopBar(){
        TextView actionTitleText = (TextView) findViewById(R.id.action_title);
        actionTitleText.setText(titleName);
        goBackImageBtn(LiftDetailActivity.this, R.id.action_back_btn);
    }

    private void initHttpData(){

        companyInfoList = new ArrayList<>();
        progressDialog = WindowsUtils.createLoadingDialog(LiftDetailActivity.this, LiftDetailActivity.this, "正在努力加载中...");
        progressDialog.show();

        // params is a static map used by every request, so it is cleared and refilled immediately
        // before getApi builds the URL from it.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_goods_detail");
        SendAPIRequestUtils.params.put("product_id", productId);
        Log.i("order", "shenm  " + SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));

        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.i("order", t);
                // The dialog is dismissed before parsing, so it closes even when the reply cannot
                // be parsed.
                progressDialog.dismiss();
                analyticalJsonData(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                toast("网络连接超时.");
            }
        });

    }

    private void analyticalJsonData(String json){

        List<String> infoKeys = new ArrayList<>();
        List<Map<String, Object>> companyData = new ArrayList<>();

        try {
            // Expects {"data":{"title","common_avg_num","the_props":{key:{"name","value"}}}}; any
            // missing key throws JSONException, which is caught below and leaves the views
            // unfilled.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
            productNameString = jsonObject.getString("title");
            productScore = jsonObject.getString("common_avg_num");
            jsonObject = jsonObject.getJSONObject("the_props");

            // Keys are collected first so each keyed property object can then be read and
            // flattened into a map with "name" and "value".
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                infoKeys.add(iterator.next());
            }
            for(String key : infoKeys){
                Map<String, Object> map = new HashMap<>();
                JSONObject propJson = jsonObject.getJSONObject(key);
                map.put("name", propJson.getString("name"));
                // get keeps the value as whatever JSON type it has; the String casts below rely on
                // these entries holding text.
                map.put("value", propJson.get("value"));
                companyData.add(map);
            }
            //把我们需要的数据取出来
            for (Map<String, Object> data : companyData){
                // Each check is a separate if, and the names all differ, so a property is added at
                // most once.
                if ("公司名称".equals(data.get("name"))){
                    companyInfoList.add(data);
                }
                if ("公司简介".equals(data.get("name"))){
                    companyInfoList.add(data);
                }
                if ("商家标语".equals(data.get("name"))){
                    companyInfoList.add(data);
                    merchantSlogan = (String) data.get("value");
                }
                if ("地址".equals(data.get("name"))){
                    companyInfoList.add(data);
                    businessAddress = (String) data.get("value");
                }
                if ("电话号码".equals(data.get("name"))){
                    companyInfoList.add(data);
                    // Dashes are removed first. "0571-1111111/2222222" becomes
                    // "05711111111/2222222" (19 chars > 11), so only "05711111111" before the
                    // slash is kept. "111-2222" becomes "1112222" (7 chars) and any slash is
                    // simply removed.
                    String phone = ((String) data.get("value")).replace("-","");
                    if (phone.length() > 11){
                        businessPhone = phone.split("/")[0];
                    } else {
                        businessPhone = phone.replace("/","");
                    }
                }
            }

            // 填充 Widget 数据
            fillWidgetData();

        } catch (JSONException e) {
            // On failure only the stack trace is logged; the views keep their layout defaults and
            // businessPhone stays unset.
            e.printStackTrace();
        }

    }
    // 填充 Widget 数据
    private void fillWidgetData(){
        productName.setText(productNameString);
        productInfo.setText(merchantSlogan);
        // common_avg_num is parsed as a float star value, e.g. "4.5" shows four and a half stars.
        productRatingBar.setRating(Float.parseFloat(productScore));
        String str = "";
        for (Map<String, Object> data : companyInfoList){
            // Each field becomes "name：value" followed by a blank line.
            str += data.get("name") + "：" + data.get("value") + "\n\n";
        }
        companyInfo.setText(str);
        companyAddress.setText("地址：" + businessAddress);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.call:
                // ACTION_CALL places the call directly instead of opening the dialer, unlike
                // LiftDetailActivity_S.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + businessPhone));
                startActivity(intent);
                break;
        }

    }
}
