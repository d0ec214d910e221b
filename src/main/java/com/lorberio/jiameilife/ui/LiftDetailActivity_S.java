/*
 * Shows a service goods detail in two requests: the goods-detail reply is parsed into
 * HttpGoodsDetailObject for name, brief and price, and the same raw text is reparsed for slider
 * images and the "the_props" list. A second request then loads the goods intro HTML into a
 * WebView. Error replies, empty data and a failed first request close the screen. The first reply
 * must set goodsId and typeId before the helpers run: usedTemplate picks extra views by typeId and
 * initGoodsContent queries by goodsId. The loading dialog shown by the first request stays up
 * until the second one answers. The call button opens the dialer with a number taken from the
 * properties, and the buy button adds the goods to the cart.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AddShoppingCart;
import com.lorberio.jiameilife.bean.HttpGoodsDetailObject;
import com.lorberio.jiameilife.bean.HttpGoodsListImage;
import com.lorberio.jiameilife.bean.LifeIntroductionData;
import com.lorberio.jiameilife.utils.DataUtils;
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
import org.kymjs.kjframe.utils.StringUtils;

public class LiftDetailActivity_S extends BaseActivity {

    //租赁
    private static final String RENTAL_SERVICE = "50";
    //维修
    private static final String MAINTENANCE_SERVICE = "58";
    //月嫂
    private static final String YUESAO_SERVICE = "59";


    @BindView(id = R.id.goods_name)
    private TextView goodsName;
    @BindView(id = R.id.goods_info)
    private TextView goodsInfo;
    @BindView(id = R.id.goods_price)
    private TextView goodsPrice;

    @BindView(id = R.id.introduction)
    private GridView goodsIntroductionGrid;

    @BindView(id = R.id.goods_content)
    private WebView goodsContent;

    @BindView(id = R.id.call,click = true)
    private Button callMerchantBtn;

    @BindView(id = R.id.purchase_immediately, click=true)
    private TextView mShoppingBtn;

    @BindView(id = R.id.function_main)
    private LinearLayout functionMainView;

    @BindView(id = R.id.infinite_anim_circle)
    private InfiniteIndicatorLayout mAnimCircleIndicator;

    /**
     * Launching intent; addCart later reuses it with setClass, so its extras travel along to
     * ShoppingCartActivity.
     */
    private Intent mIntent;

    private String titleName;
    private Dialog progressDialog;
    private String productId;

    //轮播数据键
    private List<String> mImageKey;
    //商品介绍数据键
    private List<String> mInfoKey;

    private HttpGoodsDetailObject httpGoodsDetailObject;
    /**
     * Holds only the images other than the default one, in key order, for the slider.
     */
    private List<HttpGoodsListImage> mImageData;
    private List<LifeIntroductionData> mLifeIntroductionDataList;
    /**
     * Grid rows whose keys "name" and "value" match the from array in showRentalInfo.
     */
    private List<Map<String, String>> mLifeIntroductionMapList;

    private String mWebViewString = "";

    private String goodsId;
    private String typeId;
    /**
     * Starts empty so the dialer opens with "tel:" and no number when no phone property arrives.
     */
    private String phoneNum = "";

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_life_detail_s);
    }

    @Override
    public void initData() {
        super.initData();
        mIntent = getIntent();
        titleName = mIntent.getStringExtra("titleName");
        productId = mIntent.getStringExtra("product_id");
        // The lists are created once here and only appended to, so they assume a single detail
        // request per screen instance.
        mImageKey = new ArrayList<String>();
        mInfoKey = new ArrayList<String>();
        mImageData = new ArrayList<>();
        mLifeIntroductionDataList = new ArrayList<>();
        // init top bar
        initTopBar();
        // init webView
        initWebView();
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
        goBackImageBtn(LiftDetailActivity_S.this, R.id.action_back_btn);
    }

    private void initHttpData(){
        progressDialog = WindowsUtils.createLoadingDialog(LiftDetailActivity_S.this, LiftDetailActivity_S.this, "正在努力加载中...");
        progressDialog.show();

        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_goods_detail");
        SendAPIRequestUtils.params.put("product_id", productId);
        Log.i("order", "shenm  " + SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));

        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                // This is a substring test on the raw text, not a parsed field: a reply containing
                // "status" anywhere is handled as an error, data.message is toasted and the screen
                // closes.
                if (t.indexOf("status") != -1) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(t).getJSONObject("data");
                        toast(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if reading the message failed, so an error reply always closes the
                    // screen.
                    finish();
                } else {
                    httpGoodsDetailObject = HttpUtils.fromJson(t, HttpGoodsDetailObject.class);
                    // A reply that holds no goods detail ends the loading and closes the screen as well.
                    if (httpGoodsDetailObject == null || httpGoodsDetailObject.getData() == null) {
                        progressDialog.dismiss();
                        toast("获取数据失败...");
                        finish();
                        return;
                    }
                    // These must be stored before the helpers below: usedTemplate reads typeId and
                    // initGoodsContent sends goodsId.
                    goodsId = httpGoodsDetailObject.getData().getGoods_id();
                    typeId = httpGoodsDetailObject.getData().getType_id();
                    goodsName.setText(httpGoodsDetailObject.getData().getTitle());
                    goodsInfo.setText(httpGoodsDetailObject.getData().getBrief());
                    // Price is formatted by DataUtils and followed directly by the unit text.
                    goodsPrice.setText(DataUtils.getStringTwo(httpGoodsDetailObject.getData().getPrice(), 0) + httpGoodsDetailObject.getData().getUnit());
                    // The raw reply is parsed again by each helper because "image" and "the_props"
                    // are objects keyed by id.
                    initImageData(t);
                    initGoodsInfoData(t);
                    // The loading dialog is left showing; the intro request's callback dismisses
                    // it.
                    initGoodsContent();
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Without the detail there is nothing to show or buy, so the screen closes as on
                // an error reply.
                progressDialog.dismiss();
                toast("网络连接超时.");
                finish();
            }
        });
    }

    private void initWebView(){
        // With focus off and every touch consumed, the WebView only displays the intro HTML.
        goodsContent.setFocusable(false);
        goodsContent.setFocusableInTouchMode(false);
        // 拦截所有触摸事件
        goodsContent.setOnTouchListener((v, event) -> true);
        WebSettings webSettings = goodsContent.getSettings();
        // SINGLE_COLUMN lays content out to fit the view width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        goodsContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigated link loads in this same WebView instead of being handed to another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initImageData(String jsonString){

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.getJSONObject("data");
            // image_default_id names the key of the default image, which is left out of the
            // slider; keys {a, b, c} with default b give slides a and c.
            String defaultImage = jsonObject.getString("image_default_id");
            jsonObject = jsonObject.getJSONObject("image");
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String str = iterator.next();
                if(!defaultImage.equals(str)){
                    mImageKey.add(str);
                }
            }
            for(String s : mImageKey){
                // Each image object is turned back into a JSON string so HttpUtils.fromJson can
                // map it onto HttpGoodsListImage.
                mImageData.add(HttpUtils.fromJson(String.valueOf(jsonObject.getJSONObject(s)), HttpGoodsListImage.class));
            }
            initRotationWidget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化轮播控件
     */
    private void initRotationWidget() {
        //轮播图片
        for(int i = 0; i < mImageData.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            // getL_url is appended to a fixed host prefix, so it is expected to be a path.
            sliderView.image("http://www.shop.example" + mImageData.get(i).getL_url())
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // The slide's bundle carries its position as a string under "extra".
            sliderView.getBundle().putString("extra", "" + i);
            mAnimCircleIndicator.addSlider(sliderView);
        }
        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Left_Bottom);
    }

    private void initGoodsInfoData(String jsonString){

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.getJSONObject("data");
            //商品介绍
            jsonObject = jsonObject.getJSONObject("the_props");
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String str = iterator.next();
                mInfoKey.add(str);
            }
            for(String s : mInfoKey){
                // Each property object is re-serialized and mapped onto LifeIntroductionData, in
                // the_props key order.
                mLifeIntroductionDataList.add(HttpUtils.fromJson(String.valueOf(jsonObject.getJSONObject(s)), LifeIntroductionData.class));
            }

            mLifeIntroductionMapList = new ArrayList<>();
            for (LifeIntroductionData data : mLifeIntroductionDataList){
                // The "电话" property becomes the dial number and is kept out of the grid; if
                // several appear, the last one wins.
                if ("电话".equals(data.getName())) {
                    phoneNum = data.getValue();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", data.getName());
                    map.put("value", data.getValue());
                    mLifeIntroductionMapList.add(map);
                }
            }

            // Reached only when all properties parsed, so a parse failure skips the template views
            // entirely.
            usedTemplate();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initGoodsContent(){

        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_goods_intro");
        SendAPIRequestUtils.params.put("goods_id", goodsId);
        Log.i("sssss", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));

        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Checked because the dialog may already have been dismissed.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    jsonObject = jsonObject.getJSONObject("data");
                    // An empty goods_context leaves the WebView blank; otherwise the fragment is
                    // wrapped in a minimal html/body page.
                    if (!StringUtils.isEmpty(jsonObject.getString("goods_context"))){
                        mWebViewString = "<html><body>" + jsonObject.getString("goods_context") + "</body></html>";
                        // A null base URL gives relative links in the content no base to resolve
                        // against.
                        goodsContent.loadDataWithBaseURL(null, mWebViewString, "text/html", "UTF-8", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Unlike a failure of the detail request, this one keeps the screen open with the
                // detail already shown.
                progressDialog.dismiss();
                toast("网络连接超时.");
            }
        });

    }

    /**
     * 根据商品大分类选择性的显示部分信息
     */
    private void usedTemplate(){
        // Type "50" shows the property grid and "58" shows function_main; any other type_id shows
        // neither view.
        if (typeId.equals(RENTAL_SERVICE)){
            goodsIntroductionGrid.setVisibility(View.VISIBLE);
            showRentalInfo();
        }
        if (typeId.equals(MAINTENANCE_SERVICE)) {
            showMaintenanceContent();
        }
    }

    // 租赁信息展示模板
    private void showRentalInfo(){
        // With no rows, the grid keeps no adapter and shows nothing.
        if (mLifeIntroductionMapList.size() > 0){
            SimpleAdapter simpleAdapter = new SimpleAdapter(LiftDetailActivity_S.this, mLifeIntroductionMapList,
                    R.layout.item_life_info_grid,
                    new String[]{"name","value"},
                    new int[]{R.id.name,R.id.value});
            goodsIntroductionGrid.setAdapter(simpleAdapter);
        }
    }

    // 维修信息展示模板
    private void showMaintenanceContent(){
        functionMainView.setVisibility(View.VISIBLE);
    }

    /**
     * 加入购物车
     */
    private void addCart() {
        // goodsId and productId are parsed as ints; getStatus receives the status text when adding
        // finishes.
        new AddShoppingCart(LiftDetailActivity_S.this, LiftDetailActivity_S.this, Integer.parseInt(goodsId), Integer.parseInt(productId), 1) {
            @Override
            public void getStatus(String status) {
                toast(status);
                // Only this exact status opens the cart, using the launching intent retargeted
                // with setClass.
                if ("添加购物车成功".equals(status)) {
                    mIntent.setClass(LiftDetailActivity_S.this, ShoppingCartActivity.class);
                    startActivity(mIntent);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.call:
                // ACTION_DIAL opens the dialer pre-filled with the number and does not place the
                // call itself.
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
                startActivity(it);
                break;
            case R.id.purchase_immediately:
                addCart();
                break;
        }

    }
}
