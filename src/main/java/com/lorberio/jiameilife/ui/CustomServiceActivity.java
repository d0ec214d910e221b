/*
 * Loads the customer-service page from the server and shows it in a read-only WebView, with a
 * button that opens the phone dialer. initData runs configureWeb before initHttpData, so the
 * WebView client and settings are in place before the asynchronous response calls
 * loadDataWithBaseURL. On success the "kefu" HTML from the response's "data" object is wrapped in
 * a body and rendered; on failure only a toast appears. The loading dialog shown before the
 * request is dismissed in both callbacks.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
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

public class CustomServiceActivity extends BaseActivity {
    @BindView(id=R.id.service_web)
    private WebView serviceWeb;
    @BindView(id=R.id.tell_customer_service,click = true)
    private RelativeLayout tellCustomerService;
    private WebSettings webSettings;
    private Dialog progressDialog;
    /**
     * Holds the last rendered page; it stays empty until a response parses.
     */
    private String webString="";
    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_custom_service);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView)findViewById(R.id.action_title)).setText("客服中心");
        goBackImageBtn(this,R.id.action_back_btn);
        configureWeb();
        initHttpData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void configureWeb() {
        webSettings=serviceWeb.getSettings();
        // SINGLE_COLUMN fits the server HTML to the view's width, so the page needs no sideways
        // scrolling.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true after loadUrl keeps any followed link inside this WebView instead of
        // handing it to a browser app.
        serviceWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // With focus disabled as well as touches, the page cannot take keyboard focus and stays
        // display-only.
        serviceWeb.setFocusable(false);
        serviceWeb.setFocusableInTouchMode(false);
        // Swallow all touch events on the content view
        serviceWeb.setOnTouchListener((View v, MotionEvent event) -> true);
    }
    private void initHttpData(){
        progressDialog= WindowsUtils.createLoadingDialog(this,this,"正在加载数据...");
        progressDialog.show();
        // resetParams() runs before any put, as in every request in these screens, and getApi then
        // builds the URL from the shared params map.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method","mobileapp.setting.get");
        Log.i("webes",SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params),new HttpCallBack(){
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                progressDialog.dismiss();
                JSONObject jsonObject;
                try {
                    // The body must be a JSON object whose "data" object holds a "kefu" string; a
                    // missing key or bad JSON throws JSONException, which is only logged, leaving
                    // the WebView blank after the dialog has closed.
                    jsonObject=new JSONObject(t).getJSONObject("data");
                    webString="<html><body>"+jsonObject.getString("kefu")+"</body></html>";
                    // With a null base URL the page loads as about:blank, so relative links and
                    // images in the HTML have nothing to resolve against.
                    serviceWeb.loadDataWithBaseURL(null,webString,"text/html","UTF-8",null);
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
        switch (v.getId()){
            case R.id.tell_customer_service:
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call, so no call permission is needed.
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;

        }
    }
}
