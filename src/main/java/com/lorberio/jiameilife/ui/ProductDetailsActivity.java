/*
 * Shows one product's detail screen, starting from the numeric product id string passed in the
 * launching intent. The goods-detail response fills the image slider, price, tagged title, stock
 * line and promotion rows. It also saves the product to a local browse history and checks whether
 * it is a favorite. Three bottom tabs swap a content frame between an HTML description, a
 * parameter table and a grid of recently browsed products. A bottom popup lists spec options, and
 * each checked option refetches detail for that option's product, which its quantity and
 * add-to-cart controls then use.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AddShoppingCart;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.abstracts.RemoveCollectAbs;
import com.lorberio.jiameilife.adapter.RecordGridAdapter;
import com.lorberio.jiameilife.bean.HttpDetailSpecOption;
import com.lorberio.jiameilife.bean.HttpGoodsDetailObject;
import com.lorberio.jiameilife.bean.HttpGoodsListImage;
import com.lorberio.jiameilife.bean.HttpProductDetailOrder;
import com.lorberio.jiameilife.bean.HttpProductTitleData;
import com.lorberio.jiameilife.bean.SavedProduct;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.lorberio.jiameilife.views.FlowRadioGroup;
import com.lorberio.share.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Serves as the listener for slider clicks (no-op), for all button clicks routed through onClick,
 * and for the three content tabs via onCheckedChanged.
 */
public class ProductDetailsActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Parsed from the intent's "product_id" extra. It is the request key for the main fetch, the
     * fallback when an option reports product id "0", part of the share URL and the first field of
     * the saved history record.
     */
    public int mProductId;
    @BindView(click = true, id = R.id.selected_comment)
    private LinearLayout mCommentView;//评论选项部分
    @BindView(id = R.id.product_title_info)
    private TextView mProductInfoTv;//商品信息
    @BindView(id = R.id.order_main)
    private LinearLayout mDiscountView;//优惠信息部分

    @BindView(id = R.id.good_comment)
    private TextView mShowGoodComment;//商品好评率
    @BindView(id = R.id.commodity_data_details)
    private TextView mCommodityDataDetailsTv;//商品数据详情显示部分
    @BindView(id = R.id.fragment_content)
    private FrameLayout mContentView;//选择content 部分
    @BindView(id = R.id.pic_btn)
    private RadioButton picBtn;
    @BindView(id = R.id.content_btn)
    private RadioButton contentBtn;
    @BindView(id = R.id.like_btn)
    private RadioButton likeBtn;
    @BindView(id = R.id.spec_name)
    private TextView mSpecialName;
    /**
     * Detail of the option last fetched by initProductData for the popup. The popup's add-to-cart
     * reads its goods and product ids, unlike the main page button, which uses
     * httpGoodsDetailObject.
     */
    HttpGoodsDetailObject httpData;
    /**
     * The "spec" object of the latest detail response. It is null when the main response carries
     * the literal null there, and a null value hides the spec selector. initProductData overwrites
     * it with each option's spec.
     */
    JSONObject mProductData;
    public String goodsId;
    /**
     * Name-to-value map built from the "规格参数" group under "params". It stays null when that group
     * is absent, and the parameter tab then shows a placeholder row.
     */
    public Map<String, Object> mSpecData;
    /**
     * Outer index is the spec group and inner index is the option within it. It parallels mIDs so
     * checkSpecialListener can turn a radio button id into an option.
     */
    List<List<HttpDetailSpecOption>> mHttpDetailSpecOptionList;
    /**
     * These popup widgets stay null until ejectSelectProduct inflates the popup. initProductData's
     * callback writes to them, so it must only run after the popup exists.
     */
    ImageButton jia;
    ImageButton jian;
    EditText sizeEdt;
    TextView productSize;
    TextView productPrice;
    PopupWindow popupWindow;
    TextView productNameTv;
    ImageView productImageIm;
    Button productAddCartBtn;
    /**
     * A single loading dialog is shared by the main fetch, the option fetches and the re-login
     * failure path.
     */
    Dialog progressDialog;
    /**
     * One Intent is reused for the comment and cart screens, so the "goods_id" extra set for
     * comments is still present when the cart screen opens.
     */
    private Intent intent;
    private String mGoodsId;
    /**
     * The product id and ".html" are appended to form both the share link and its title link.
     */
    private String mShareUrl = "http://shop.example/index.php/wap/product-";
    /**
     * Caches the wrapped description HTML, so returning to the description tab reloads it locally
     * instead of requesting it again.
     */
    private String mWebViewString = "";
    private RadioGroup mRadioGroup;
    private InfiniteIndicatorLayout mAnimCircleIndicator;
    private LayoutInflater layoutInflater;
    private ViewGroup.LayoutParams layoutParams;
    private ImageButton mProductCollect;
    private ImageButton mProductShare;
    private ImageButton mProductBack;
    private LinearLayout mSelectProductView;
    private View mProductInfo;
    private TextView mShowProductSelectNameTv;
    private TextView mPriceNowTv;
    private TextView mPriceFormerlyTv;
    private TextView mPromotionNameTv;
    private TextView mPromotionInfoTv;
    private TextView mProductTitleTv;
    private ImageView mGoodsAddIv;
    private ImageView mGoodsSubtractIv;
    private EditText mGoodsSizeEdt;
    private Button mAddShoppingCartBtn;
    private List<SavedProduct> mSavedProductList;
    private List<HttpProductTitleData> mHttpProductTitleData;
    private List<String> mImageKey;
    private List<HttpGoodsListImage> mImageData;
    /**
     * Generated radio button ids, one inner list per spec group, in the same order as the options
     * in mHttpDetailSpecOptionList.
     */
    private List<List<Integer>> mIDs;
    private ScrollView scrollView;
    private String imagepath = "";
    /**
     * Medium image path of the currently chosen option. It keeps its previous value when the newly
     * chosen option has no images.
     */
    private String imageproduc = "";
    /**
     * Option JSON objects per spec group, taken from the main response. ejectSelectProduct builds
     * its rows from this list, in the same group order as mHttpProductTitleData.
     */
    private List<List<JSONObject>> secondJSO;
    private ImageButton mGoToShoppingCartBtn;
    /**
     * Set only by the AutoLogin callback in isCollection. addFav does nothing while it is false.
     */
    private boolean isLogin = false;
    private boolean isToken = false;
    /**
     * Favorite state that decides whether the collect button adds or removes. It is set by the
     * favorite query, addFav and delFav.
     */
    private boolean isCollections=false;
    private HttpGoodsDetailObject httpGoodsDetailObject;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_product_details);
        AppActivityManager.getAppActivityManager().addActivity(ProductDetailsActivity.this);
    }

    @Override
    public void initData() {
        super.initData();
        // Views must be looked up before the request starts, because the response callback writes
        // straight into them.
        loadingWidget();
        intent = new Intent();
        layoutInflater = LayoutInflater.from(this);
        mImageData = new ArrayList<>();
        mImageKey = new ArrayList<>();
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric, so
        // every caller must pass digits. addBrowseRecord passes a saved record's product id.
        mProductId = Integer.parseInt(getIntent().getStringExtra("product_id"));
        initHttpGoodsData();
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }

    private void loadingWidget() {

        mAnimCircleIndicator = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);
        layoutParams = mAnimCircleIndicator.getLayoutParams();
        // Integer division runs before the multiplication. For example, a screen height of 1920
        // gives 1920 / 100 = 19, and 19 * 56 = 1064 pixels for the slider.
        layoutParams.height = (WindowsUtils.screenHeight / 100) * 56;
        mAnimCircleIndicator.setLayoutParams(layoutParams);
        mRadioGroup = (RadioGroup) findViewById(R.id.web_nav_group);
        mProductCollect = (ImageButton) findViewById(R.id.add_to_collect_btn);
        mProductCollect.setOnClickListener(this);
        mProductShare = (ImageButton) findViewById(R.id.product_to_shared);
        mProductShare.setOnClickListener(this);
        mProductBack = (ImageButton) findViewById(R.id.back_goods);
        mProductBack.setOnClickListener(this);
        mProductInfo = findViewById(R.id.product_info);
        mSelectProductView = (LinearLayout) findViewById(R.id.selected_product);
        mSelectProductView.setOnClickListener(this);
        mShowProductSelectNameTv = (TextView) findViewById(R.id.select_name);
        scrollView = (ScrollView) findViewById(R.id.child_scrollView);
        mPriceNowTv = (TextView) findViewById(R.id.product_price_now_text);
        mPriceFormerlyTv = (TextView) findViewById(R.id.product_price_formerly_text);
        mPromotionNameTv = (TextView) findViewById(R.id.promotion_name_tv);
        mPromotionInfoTv = (TextView) findViewById(R.id.promotion_info_tv);
        mProductTitleTv = (TextView) findViewById(R.id.product_title_text);
        mGoodsAddIv = (ImageView) findViewById(R.id.size_jia);
        mGoodsAddIv.setOnClickListener(this);
        mGoodsSubtractIv = (ImageView) findViewById(R.id.size_jian);
        mGoodsSubtractIv.setOnClickListener(this);
        mGoodsSizeEdt = (EditText) findViewById(R.id.show_goods_size);
        mAddShoppingCartBtn = (Button) findViewById(R.id.add_to_shopping_cart_btn);
        mAddShoppingCartBtn.setOnClickListener(this);
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);
        // Returning true consumes every touch before the ScrollView handles it, so this inner
        // scroll view never scrolls by touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mGoToShoppingCartBtn = (ImageButton) findViewById(R.id.to_shopping_btn);
        mGoToShoppingCartBtn.setOnClickListener(this);
    }

    private void initHttpGoodsData() {
        // This avoids stacking a second dialog when one is already showing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, ProductDetailsActivity.this, "正在加载...");
            progressDialog.show();
        }
        // The parameter map is shared and static, so it is cleared before every request to stop
        // keys from an earlier call leaking into this one.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_goods_detail");
        SendAPIRequestUtils.params.put("product_id", mProductId);
        Log.i("apisss", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                progressDialog.dismiss();
                // Any occurrence of the text "status" in the raw body marks the response as an
                // error. The screen then shows data.message and closes. Only a body without that
                // text is parsed as product detail.
                int status=t.indexOf("status");
                if (status!=-1){
                    try {
                        JSONObject jsonObject=new JSONObject(t);
                        JSONObject json=jsonObject.getJSONObject("data");
                        toast(json.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                }else {

                // Promotion rows are built from the raw text in their own try block, so a failure
                // there does not stop the parsing below.
                initDiscountWidget(t);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(t);
                    jsonObject = jsonObject.getJSONObject("data");

                    // getSpecData catches its own JSONException, so a product without the
                    // parameter group still gets its images and spec parsed.
                    getSpecData(jsonObject);
                    String defaultImage = jsonObject.getString("image_default_id");
                    JSONObject jsonImage = jsonObject.getJSONObject("image");
                    // org.json returns "null" from getString for a JSON null value. That case is
                    // stored as a Java null, which later hides the option selector.
                    if ("null".equals(jsonObject.getString("spec"))) {
                        mProductData = null;
                    } else {
                        mProductData = jsonObject.getJSONObject("spec");
                    }
                    // The default image key goes to the front and the others keep iterator order.
                    // For keys a, b, c with b as default: [a], then [b, a], then [b, a, c].
                    Iterator<String> keys = jsonImage.keys();
                    while (keys.hasNext()) {
                        String str = keys.next();
                        if (defaultImage.equals(str)) {
                            mImageKey.add(0, str);
                        } else {
                            mImageKey.add(str);
                        }

                    }

                    // mImageData follows the same order as mImageKey, so index 0 is the default
                    // image used by the browse record and by sharing.
                    for (String key : mImageKey) {
                        mImageData.add(HttpUtils.fromJson(String.valueOf(jsonImage.getJSONObject(key)),
                                HttpGoodsListImage.class));
                    }
                    initRotationWidget();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is parsed a second time into a typed object. This runs even when the
                // JSON block above threw, and all later fields come from this object.
                httpGoodsDetailObject = HttpUtils.fromJson(t, HttpGoodsDetailObject.class);

                mProductInfoTv.setText(httpGoodsDetailObject.getData().getBrief());
                mPriceNowTv.setText("￥" + DataUtils.getStringTwo(httpGoodsDetailObject.getData().getPrice(), 2));
                mPriceFormerlyTv.setText("￥" + DataUtils.getStringTwo(httpGoodsDetailObject.getData().getMktprice(), 2));
                if (!StringUtils.isEmpty(httpGoodsDetailObject.getData().getPricelabel())) {
                    mSpecialName.setVisibility(View.VISIBLE);
                    mSpecialName.setText(httpGoodsDetailObject.getData().getPricelabel());
                }
                mShowGoodComment.setText(DataUtils.toGoodComment(httpGoodsDetailObject.getData().getCommon_avg_num()));
                // setFlags replaces the paint flags with strike-through alone, so anti-aliasing
                // has to be switched back on afterwards.
                mPriceFormerlyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mPriceFormerlyTv.getPaint().setAntiAlias(true);
                // The displayed title is the first tag name followed directly by the product
                // title. The spans below cover exactly the tag's length, so a two-character tag is
                // styled over characters 0 to 2.
                String productName = "";
                if (httpGoodsDetailObject.getData().getTags() != null && httpGoodsDetailObject.getData().getTags().size() > 0) {
                    productName = productName + httpGoodsDetailObject.getData().getTags().get(0).getTag_name();
                }
                productName = productName + httpGoodsDetailObject.getData().getTitle();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(productName);
                // 标签部分使用背景色和单独样式
                if (httpGoodsDetailObject.getData().getTags() != null && httpGoodsDetailObject.getData().getTags().size() > 0) {
                    // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end would join
                    // the tag styling.
                    spannableStringBuilder.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.action_bar_bg)),
                            0, httpGoodsDetailObject.getData().getTags().get(0).getTag_name().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new TextAppearanceSpan(ProductDetailsActivity.this, R.style.productName), 0,
                            httpGoodsDetailObject.getData().getTags().get(0).getTag_name().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                mProductTitleTv.setText(spannableStringBuilder);
                mCommodityDataDetailsTv.setText("库存：" + httpGoodsDetailObject.getData().getStore() +
                        "     近期销量：" + httpGoodsDetailObject.getData().getGoods_nums() +
                        "     共" + httpGoodsDetailObject.getData().getCommon_total_point_nums() + "条评论");
                // Favorites, comments and the description request are keyed by goods id, not
                // product id, so they depend on this assignment. That is why isCollection and
                // switchContentView come after it.
                mGoodsId = httpGoodsDetailObject.getData().getGoods_id();
                goodsId=mGoodsId;
                // The browse record reads mImageData.get(0), so it needs at least one image parsed
                // above.
                saveBrowseRecord(httpGoodsDetailObject);
                isCollection();
                // This attaches the tab listeners and checks the description tab, which at once
                // loads the description using the goods id just set.
                switchContentView();
                // Only the entry under key "1" of promotion.order fills the top promotion views. A
                // missing key throws JSONException, which is caught and leaves those views
                // unchanged.
                if (httpGoodsDetailObject.getData().getPromotion() != null) {
                    try {
                        jsonObject = jsonObject.getJSONObject("promotion");
                        jsonObject = jsonObject.getJSONObject("order");
                        jsonObject = jsonObject.getJSONObject("1");
                        mPromotionNameTv.setText(jsonObject.getString("tag"));
                        mPromotionInfoTv.setText(jsonObject.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (mProductData == null) {
                    mSelectProductView.setVisibility(View.GONE);
                } else {
                    try {
                        // Spec groups become title rows and a "选择：" label with their names joined
                        // without a separator, for example "选择：颜色尺码". secondJSO receives each
                        // group's options in the same order as the title rows.
                        List<JSONObject> firstJSO = returnKeyV(mProductData, JSONObject.class);
                        mHttpProductTitleData = new ArrayList<>();
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("选择：");
                        for (JSONObject json : firstJSO) {
                            mHttpProductTitleData.add(new HttpProductTitleData(json.getString("spec_id"), json.getString("spec_name"), json.getString("spec_show_type"),
                                    json.getString("spec_type"), json.getString("spec_memo"), json.getString("p_order"), json.getString("disabled")));
                            stringBuffer.append(json.getString("spec_name"));
                        }
                        secondJSO = new ArrayList<>();
                        for (JSONObject json : firstJSO) {
                            secondJSO.add(returnKeyV(json.getJSONObject("option"), JSONObject.class));
                        }
                        mShowProductSelectNameTv.setText(String.valueOf(stringBuffer));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }}

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On network failure the dialog closes and a toast appears, but the screen stays
                // open with empty fields.
                progressDialog.dismiss();
                toast("请检查网络连接...");
            }
        });
    }

    /**
     * One slider is added per image, in mImageData order. The host prefix is prepended to each
     * large-image path, and the bundle's "extra" holds the index as a string.
     */
    private void initRotationWidget() {
        for (int i = 0; i < mImageData.size(); i++) {
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView
                    .image("http://shop.example" + mImageData.get(i).getL_url())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            textSliderView.getBundle()
                    .putString("extra", "" + i);
            mAnimCircleIndicator.addSlider(textSliderView);
        }
        mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Left_Bottom);

    }

    /**
     * Returns each value of the object cast to JSONObject, in key-iteration order. cls only fixes
     * T. A value that is not an object makes getJSONObject throw JSONException to the caller.
     */
    final <T> List<T> returnKeyV(JSONObject jsonObject, Class<T> cls) throws JSONException {
        List<T> list = new ArrayList<>();
        List<String> firstKey = new ArrayList<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String str = keys.next();
            firstKey.add(str);
        }
        for (String key : firstKey) {
            list.add((T) jsonObject.getJSONObject(key));
        }
        return list;
    }

    private void getSpecData(JSONObject jsonObject) {

        try {

            // A missing "params" or "规格参数" object throws here. The exception is caught, leaving
            // mSpecData null.
            mSpecData = HttpUtils.objKeyMaps(jsonObject.getJSONObject("params").getJSONObject("规格参数").toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is attached before setChecked(true), so checking the description tab fires
     * onCheckedChanged and loads its content right away.
     */
    private void switchContentView() {
        picBtn.setOnCheckedChangeListener(this);
        picBtn.setChecked(true);
        contentBtn.setOnCheckedChangeListener(this);
        likeBtn.setOnCheckedChangeListener(this);

    }

    /**
     * History is keyed by goods id and written only when no record exists, so repeat visits leave
     * the stored price, title and image unchanged. The record stores the page's product id as a
     * string, the image URL and "0".
     */
    private void saveBrowseRecord(HttpGoodsDetailObject productData) {
        DBUtils.kjdb.findAll(SavedProduct.class);
        SavedProduct saved = DBUtils.kjdb.findById(goodsId, SavedProduct.class);
        if (saved == null) {
            if (StringUtils.isEmpty("http://shop.example" + mImageData.get(0).getM_url())) {
                DBUtils.kjdb.save(new SavedProduct("" + mProductId, productData.getData()
                        .getGoods_id(), productData.getData().getPrice(), productData.getData()
                        .getTitle(), "", "0"));
            } else {
                DBUtils.kjdb.save(new SavedProduct("" + mProductId, productData.getData()
                        .getGoods_id(), productData.getData().getPrice(), productData.getData()
                        .getTitle(), ("http://shop.example" + mImageData.get(0)
                        .getM_url()), "0"));
            }
        }

    }

    /**
     * Sends the add-favorite request with the stored member id and token, but only after
     * isCollection has confirmed a login.
     */
    private void addFav() {

        if (isLogin) {

            SendAPIRequestUtils.resetParams();
            SendAPIRequestUtils.params.put("method", "b2c.member.add_fav");
            SendAPIRequestUtils.params.put("member_id",
                    PreferenceHelper.readString(ProductDetailsActivity.this, "LoginAndUserData", "userId"));
            SendAPIRequestUtils.params.put("accesstoken",
                    PreferenceHelper.readString(ProductDetailsActivity.this, "LoginAndUserData", "userToken"));
            SendAPIRequestUtils.params.put("goods_id", mGoodsId);
            HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                        // When the token is reported invalid, AutoLogin logs in again. On success
                        // addFav retries itself, and on failure the loading dialog is dismissed.
                        if (SendAPIRequestUtils.isTokenInvalid(t)){
                            new AutoLogin(ProductDetailsActivity.this) {
                                @Override
                                public void testingResult(boolean testingResult) {
                                    if (testingResult) {
                                        addFav();
                                    }
                                    else {
                                        progressDialog.dismiss();
                                    }
                                }
                            }.afreshLogin();
                    }else {
                    // Any other response counts as success: the flag is set and the collect icon
                    // switches to the "on" image.
                    isCollections = true;
                    Toast.makeText(ProductDetailsActivity.this, "添加收藏成功", Toast.LENGTH_SHORT).show();
                    mProductCollect.setImageResource(R.mipmap.product_detail_collect_on_btn);
                }}
            });
    }}

    private void delFav(){
        // The anonymous subclass is given the goods id. Its callback clears the favorite flag and
        // restores the plain icon only when removal succeeded.
        new RemoveCollectAbs(this,goodsId) {
            @Override
            public void removeResult(boolean isRemoved) {
                if (isRemoved){
                    isCollections=false;
                    toast("取消收藏成功");
                    mProductCollect.setImageResource(R.mipmap.product_detail_collect_btn);
                }
            }
        };

    }

    //popupwindow
    private void initProductData(String product_id, final String imageUrl) {
        // Options that report product id "0" fall back to the page's own product.
        if (product_id.equals("0")) {
            product_id = "" + mProductId;
        }
        // This assumes progressDialog was already created by the main fetch and only reuses or
        // replaces it.
        if (!progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, ProductDetailsActivity.this,
                    "正在获取数据...");
            progressDialog.show();
        }
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_goods_detail");
        SendAPIRequestUtils.params.put("product_id", product_id);
        Log.i("ali", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                List<HttpGoodsListImage> productImage = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    jsonObject = jsonObject.getJSONObject("data");
                    JSONObject jsonImage = jsonObject.getJSONObject("image");
                    // The option's spec replaces mProductData. If this response has no spec
                    // object, getJSONObject throws and the rest of this try block is skipped.
                    mProductData = jsonObject.getJSONObject("spec");
                    Iterator<String> keys = jsonImage.keys();
                    List<String> productKeys = new ArrayList<>();
                    while (keys.hasNext()) {
                        String str = keys.next();
                        productKeys.add(str);
                    }
                    for (String key : productKeys) {

                        productImage.add(HttpUtils.fromJson(String.valueOf(jsonImage.getJSONObject(key)),
                                HttpGoodsListImage.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The popup shows the image URL passed in by the caller, not images from this
                // response, together with the fetched title and price.
                httpData = HttpUtils.fromJson(t, HttpGoodsDetailObject.class);
                HttpUtils.display(productImageIm, "http://shop.example" + imageUrl);
                productNameTv.setText(httpData.getData().getTitle());
                productPrice.setText("￥" + DataUtils.getStringTwo(httpData.getData().getPrice(), 2));

                // Listeners are reattached after every option fetch, and each setOnClickListener
                // replaces the previous one. Minus treats empty text as 1 and stops at 1, so "3"
                // becomes "2". The value is mirrored into productSize, which add-to-cart reads.
                jian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringUtils.isEmpty(String.valueOf(sizeEdt.getText()))) {
                            sizeEdt.setText("1");
                        }
                        int x = Integer.parseInt(String.valueOf(sizeEdt.getText()));
                        if (x == 1 || StringUtils.isEmpty(String.valueOf(sizeEdt.getText()))) {
                        } else {
                            x = x - 1;
                            sizeEdt.setText("" + x);
                            productSize.setText("" + x);
                        }
                    }
                });
                // Plus treats empty text as 1 and adds one with no stock limit, mirroring the
                // value into productSize as well.
                jia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringUtils.isEmpty(String.valueOf(sizeEdt.getText()))) {
                            sizeEdt.setText("1");
                        }
                        int x = Integer.parseInt(String.valueOf(sizeEdt.getText()));
                        x = x + 1;
                        sizeEdt.setText("" + x);
                        productSize.setText("" + x);
                    }
                });
                // Uses httpData's ids, so the cart gets whichever option was fetched last, with
                // the quantity taken from productSize's text. The popup closes for every reported
                // status.
                productAddCartBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AddShoppingCart(ProductDetailsActivity.this, ProductDetailsActivity.this,
                                Integer.parseInt(httpData.getData().getGoods_id()),
                                Integer.parseInt(httpData.getData().getProduct_id()),
                                Integer.parseInt((String) productSize.getText())) {
                            @Override
                            public void getStatus(String status) {
                                popupWindow.dismiss();
                            }
                        };
                    }
                });

                // The option list is rebuilt from this response's spec. checkSpecialListener reads
                // it using the same group and option indexes as mIDs.
                List<List<JSONObject>> secondJ = null;
                try {
                    List<JSONObject> firstJ = returnKeyV(mProductData, JSONObject.class);
                    secondJ = new ArrayList<>();
                    for (JSONObject json : firstJ) {
                        secondJ.add(returnKeyV(json.getJSONObject("option"), JSONObject.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHttpDetailSpecOptionList = new ArrayList<List<HttpDetailSpecOption>>();
                for (int n = 0; n < secondJ.size(); n++) {
                    List<HttpDetailSpecOption> httpDetailSpecOption = new ArrayList<>();
                    for (int m = 0; m < secondJ.get(n).size(); m++) {
                        httpDetailSpecOption.add(HttpUtils.fromJson(secondJ.get(n).get(m).toString(), HttpDetailSpecOption.class));
                    }
                    mHttpDetailSpecOptionList.add(httpDetailSpecOption);

                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                toast("请检查网络连接...");
            }
        });
    }

    /**
     * Builds a new popup on every open, 70% of the screen tall. For example, a 1920 pixel height
     * gives 19 * 70 = 1330 pixels.
     */
    private void ejectSelectProduct() {
        LayoutInflater layoutInflater = LayoutInflater.from(ProductDetailsActivity.this);
        View popupWindowView = layoutInflater.inflate(R.layout.popup_window_goods, null);
        popupWindowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (WindowsUtils.screenHeight / 100) * 70));
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, (WindowsUtils.screenHeight / 100) * 70, true);
        // A background drawable lets a focusable PopupWindow be dismissed by touches outside it or
        // by the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        productImageIm = (ImageView) popupWindowView.findViewById(R.id.product_image);
        productSize = (TextView) popupWindowView.findViewById(R.id.goods_size_tv);
        productNameTv = (TextView) popupWindowView.findViewById(R.id.goods_names);
        sizeEdt = (EditText) popupWindowView.findViewById(R.id.show_goods_size);
        jia = (ImageButton) popupWindowView.findViewById(R.id.size_jia);
        jian = (ImageButton) popupWindowView.findViewById(R.id.size_jian);
        productPrice = (TextView) popupWindowView.findViewById(R.id.goods_prices);
        productAddCartBtn = (Button) popupWindowView.findViewById(R.id.goods_add_cart_btn);

        popupWindow.setAnimationStyle(R.style.popupAnimation);
        // Options and generated ids start empty on each open, so the indexes only describe the
        // popup now showing.
        mHttpDetailSpecOptionList = new ArrayList<>();
        mIDs = new ArrayList<>();
        LinearLayout linearLayout = (LinearLayout) popupWindowView.findViewById(R.id.all_product_data);
        // One row per spec group, titled from mHttpProductTitleData, so both lists must come from
        // the same main response.
        for (int n = 0; n < secondJSO.size(); n++) {
            View view = layoutInflater.inflate(R.layout.add_product_select, null);
            TextView textView = (TextView) view.findViewById(R.id.product_spec_title);
            textView.setText(mHttpProductTitleData.get(n).getSpec_name());
            FlowRadioGroup flowRadioGroup = (FlowRadioGroup) view.findViewById(R.id.product_group);
            List<HttpDetailSpecOption> httpDetailSpecOption = new ArrayList<>();
            List<Integer> ids = new ArrayList<>();
            for (int m = 0; m < secondJSO.get(n).size(); m++) {
                // Generated ids let checkSpecialListener locate a button by scanning mIDs instead
                // of holding references.
                ids.add(DataUtils.generateViewId());
                RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.radio_button, null);
                radioButton.setId(ids.get(m));
                httpDetailSpecOption.add(HttpUtils.fromJson(secondJSO.get(n).get(m).toString(), HttpDetailSpecOption.class));
                radioButton.setText(httpDetailSpecOption.get(m).getSpec_value());
                // The first option of each group starts checked and triggers its own detail fetch,
                // so a popup with two groups sends two requests. The last response to arrive sets
                // httpData.
                if (m == 0) {
                    radioButton.setChecked(true);
                    if (httpDetailSpecOption.get(m).getSpec_goods_images() != null && httpDetailSpecOption.get(m).getSpec_goods_images().size() > 0) {
                        if (httpDetailSpecOption.get(m).getSpec_goods_images().get(0) != null) {
                            imageproduc = httpDetailSpecOption.get(m).getSpec_goods_images().get(m).getM_url();
                        }
                    }
                    initProductData(httpDetailSpecOption.get(m).getProduct_id(), imageproduc);
                }
                // The listener is attached after setChecked, so the initial check above does not
                // fire it a second time.
                radioButton.setOnCheckedChangeListener(new checkSpecialListener());
                flowRadioGroup.addView(radioButton);
            }
            mIDs.add(ids);
            mHttpDetailSpecOptionList.add(httpDetailSpecOption);
            linearLayout.addView(view);
        }
        // The popup is anchored at the bottom, and the activity window dims to 40% alpha until the
        // popup is dismissed.
        popupWindow.showAtLocation(popupWindowView, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.4f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, which is used to dim the page behind the
     * popup.
     */
    public void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_to_collect_btn://收藏
                if (isCollections){
                    //取消收藏
                    delFav();
                }else {
                    addFav();
                }
                break;
            case R.id.product_to_shared://分享
                shareSDK();
                break;
            case R.id.back_goods:
                finish();
                break;
            case R.id.size_jian:
                // Main-page minus: empty text becomes 1 and the value never drops below 1.
                if (StringUtils.isEmpty(String.valueOf(mGoodsSizeEdt.getText()))) {
                    mGoodsSizeEdt.setText("1");
                }
                int sizes = Integer.parseInt(String.valueOf(mGoodsSizeEdt.getText()));
                if (sizes == 1 || StringUtils.isEmpty(String.valueOf(mGoodsSizeEdt.getText()))) {
                } else {
                    sizes = sizes - 1;
                    mGoodsSizeEdt.setText("" + sizes);
                }

                break;
            case R.id.size_jia:
                if (StringUtils.isEmpty(String.valueOf(mGoodsSizeEdt.getText()))) {
                    mGoodsSizeEdt.setText("1");
                }
                int size = Integer.parseInt(String.valueOf(mGoodsSizeEdt.getText()));
                // Plus stops only when the quantity exactly equals the stock count. getStore must
                // parse as an integer: with stock "5", a quantity of 5 stays 5.
                if (size == Integer.parseInt(httpGoodsDetailObject.getData().getStore())) {
                } else {
                    size = size + 1;
                    mGoodsSizeEdt.setText("" + size);
                }

                break;
            case R.id.selected_product:
                ejectSelectProduct();
                break;
            case R.id.selected_comment:
                intent.setClass(this,CommentActivity.class);
                intent.putExtra("goods_id",goodsId);
                startActivity(intent);
                break;
            case R.id.add_to_shopping_cart_btn:
                // Quantity defaults to 1 when the field is empty. Login is read from the stored
                // "isLogin" preference, not from the isLogin field.
                int goodsSize = 1;
                if (!StringUtils.isEmpty(String.valueOf(mGoodsSizeEdt.getText()))) {
                    goodsSize = Integer.parseInt(String.valueOf(mGoodsSizeEdt.getText()));
                }
                if (!PreferenceHelper.readBoolean(this, "LoginAndUserData", "isLogin", false)) {
                    Toast.makeText(this, "请您先进行登陆", Toast.LENGTH_SHORT).show();
                } else
                    new AddShoppingCart(this, this, Integer.parseInt(httpGoodsDetailObject.getData().getGoods_id()),
                            Integer.parseInt(httpGoodsDetailObject.getData().getProduct_id()), goodsSize) {

                        @Override
                        public void getStatus(String status) {
                            Toast.makeText(ProductDetailsActivity.this, status, Toast.LENGTH_SHORT).show();
                        }
                    };
                break;
            case R.id.to_shopping_btn:
                intent.setClass(this,ShoppingCartActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * When not yet logged in, AutoLogin is asked first, and on success it sets isLogin and calls
     * this method again. The favorite query below is sent in every case with the stored member id
     * and token.
     */
    private void isCollection() {
        if (!isLogin) {
            new AutoLogin(this) {
                @Override
                public void testingResult(boolean testingResult) {
                    if (testingResult) {
                        isLogin = testingResult;
                        isCollection();
                    }
                }
            }.isLogin();
        }
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_favorite");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        SendAPIRequestUtils.params.put("goods_id", goodsId);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String data = jsonObject.getString("data");
                    // Only a data value of "1" marks the goods as a favorite. Any other value
                    // leaves the flag and icon unchanged.
                    if ("1".equals(data)) {
                        isCollections = true;
                        mProductCollect.setImageResource(R.mipmap.product_detail_collect_on_btn);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shares the displayed title text (tag included), the default image and the product page link
     * built from mShareUrl.
     */
    private void shareSDK() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(mProductTitleTv.getText().toString());
        oks.setText(mProductTitleTv.getText().toString());
        oks.setImageUrl("http://shop.example" + mImageData.get(0).getM_url());
        oks.setUrl(mShareUrl + mProductId + ".html");
        oks.setTitleUrl(mShareUrl + mProductId + ".html");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Description tab: replaces the content frame with a WebView that ignores touches and renders
     * the goods intro as a single column.
     */
    private void addContentPic() {
        View view = layoutInflater.inflate(R.layout.fragment_goods_details_pic, null);
        mContentView.removeAllViews();
        mContentView.addView(view);
        final WebView webView = (WebView) view.findViewById(R.id.product_content);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setOnTouchListener(new View.OnTouchListener() {//设置不可touch
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应
        // Returning true after loadUrl keeps followed links inside this same WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The cached HTML is reused when present. Otherwise the intro is fetched by goods id,
        // wrapped in html and body tags, cached and loaded with a null base URL.
        if (!StringUtils.isEmpty(mWebViewString)) {
            webView.loadDataWithBaseURL(null, mWebViewString, "text/html", "UTF-8", null);
        } else {
            SendAPIRequestUtils.resetParams();
            SendAPIRequestUtils.params.put("method", "b2c.goods.get_goods_intro");
            SendAPIRequestUtils.params.put("goods_id", mGoodsId);
            HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        jsonObject = jsonObject.getJSONObject("data");
                        if (!StringUtils.isEmpty(jsonObject.getString("goods_context"))) {
                            mWebViewString = "<html><body>" + jsonObject.getString("goods_context") + "</body></html>";
                            webView.loadDataWithBaseURL(null, mWebViewString, "text/html", "UTF-8", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Parameter tab: with no spec map it shows a single placeholder list row. Otherwise it shows
     * one row per map entry, in key-set order.
     */
    private void addSpecial() {
        View view = layoutInflater.inflate(R.layout.fragment_goods_details_spec, null);
        mContentView.removeAllViews();
        mContentView.addView(view);
        LinearLayout mShowSpecView = (LinearLayout) view.findViewById(R.id.show_spec);
        if (mSpecData == null) {
            ListView listView = new ListView(this);
            mShowSpecView.addView(listView);
            List<Map<String, Object>> simpleData = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("titleContent", "不好意思,没有货品信息...");
            map.put("titleIcon", R.mipmap.cart_icon);
            simpleData.add(map);
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, simpleData,
                    R.layout.item_grid_view_menu,
                    new String[]{"titleIcon", "titleContent"},
                    new int[]{R.id.menu_icon, R.id.menu_name});
            listView.setAdapter(simpleAdapter);

        } else {
            for (String key : mSpecData.keySet()) {
                System.out.println("key= " + key + " and value= " + mSpecData.get(key));
                View viewSpecial = layoutInflater.inflate(R.layout.include_product_detail_specifications, null);
                TextView nameTv =
                        (TextView) viewSpecial.findViewById(R.id.spec_name);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameTv.getLayoutParams();
                // The name column takes a quarter of the screen width. For example, 1080 / 4 gives
                // 270 pixels.
                layoutParams.width = (WindowsUtils.screenWidth / 4) * 1;
                nameTv.setLayoutParams(layoutParams);
                nameTv.setText(key);
                ((TextView) viewSpecial.findViewById(R.id.spec_content)).setText((String) mSpecData.get(key));
                mShowSpecView.addView(viewSpecial);
            }
        }
    }

    /**
     * Browse tab: shows up to 12 stored history records. Tapping one opens a new instance of this
     * screen for that record's product id.
     */
    private void addBrowseRecord() {
        View view = layoutInflater.inflate(R.layout.fragment_goods_details_like, null);
        mContentView.removeAllViews();
        mContentView.addView(view);
        GridView gridView = (GridView) view.findViewById(R.id.you_like_grid);
        mSavedProductList = DBUtils.kjdb.findAll(SavedProduct.class);
        if (mSavedProductList != null && mSavedProductList.size() > 0) {
            // subList returns a view of the first 12 records, in the order findAll gave.
            if (mSavedProductList.size() > 12) {
                mSavedProductList = mSavedProductList.subList(0, 12);
            }
            gridView.setAdapter(new RecordGridAdapter(
                    ProductDetailsActivity.this, ProductDetailsActivity.this, mSavedProductList));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(ProductDetailsActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("product_id", mSavedProductList.get(position).getProductId());
                    startActivity(intent);
                }
            });
        }

    }

    //优惠信息
    private void initDiscountWidget(String t) {
        try {
            JSONObject jsonObject = new JSONObject(t);
            jsonObject = jsonObject.getJSONObject("data");
            String isStringNull = jsonObject.getString("promotion");
            if (!"[]".equals(isStringNull)) {
                jsonObject = jsonObject.getJSONObject("promotion");
                jsonObject = jsonObject.getJSONObject("order");
                if (jsonObject != null) {
                    List<String> orderKeys = new ArrayList<String>();
                    List<HttpProductDetailOrder> orderDataList = new ArrayList<HttpProductDetailOrder>();
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String str = keys.next();
                        orderKeys.add(str);

                    }
                    for (String key : orderKeys) {
                        orderDataList.add(HttpUtils.fromJson(String.valueOf(jsonObject.getJSONObject(key)),
                                HttpProductDetailOrder.class));
                    }
                    mDiscountView.setVisibility(View.VISIBLE);
                    for (HttpProductDetailOrder data : orderDataList) {
                        View view = layoutInflater.inflate(R.layout.include_discount_info, null);
                        ((TextView) view.findViewById(R.id.promotion_name_tv)).setText(data.getTag());
                        ((TextView) view.findViewById(R.id.promotion_info_tv)).setText(data.getName());
                        mDiscountView.addView(view);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking the previous tab also fires this callback, so only the checked event rebuilds
        // the content. Each tab switch replaces the frame once.
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.pic_btn://点击图片
                    addContentPic();
                    break;
                case R.id.content_btn://点击参数
                    addSpecial();
                    break;
                case R.id.like_btn://点击浏览记录
                    addBrowseRecord();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Scans mIDs for the changed button. On a check it takes the option's first image path if
     * present (otherwise keeping the previous one) and fetches that option's product. For example,
     * a match at mIDs[1][2] reads option [1][2].
     */
    private class checkSpecialListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            for (int i = 0; i < mIDs.size(); i++) {
                for (int n = 0; n < mIDs.get(i).size(); n++) {
                    if (compoundButton.getId() == mIDs.get(i).get(n)) {
                        if (isChecked) {
                            if (mHttpDetailSpecOptionList.get(i).get(n).getSpec_goods_images() != null && mHttpDetailSpecOptionList.get(i).get(n).getSpec_goods_images().size() > 0) {
                                if (mHttpDetailSpecOptionList.get(i).get(n).getSpec_goods_images().get(0) != null) {
                                    imageproduc = mHttpDetailSpecOptionList.get(i).get(n).getSpec_goods_images().get(0).getM_url();
                                }
                            }
                            String id = mHttpDetailSpecOptionList.get(i).get(n).getProduct_id();
                            initProductData(id, imageproduc);
                        }
                    }
                }
            }
        }
    }
}
