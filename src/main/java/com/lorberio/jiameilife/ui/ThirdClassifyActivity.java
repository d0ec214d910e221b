/*
 * Shows a paged goods list in two views of the same data, a pull-to-refresh list and a
 * pull-to-refresh grid inside a ViewPager. The user can narrow the list with two tag checkboxes, a
 * sort popup, a category-tree popup and a screening popup for brand, price and property values.
 * initData reads the category, type and search words from the launching Intent, loads the
 * screening options for that type and requests page 1. Applying a filter writes shared fields
 * (mSortId, selectData, mPrice, brandId, props, mPageNo) and then calls getHttpData, which builds
 * the request from them and puts the result into goodsData for both adapters. All popups share one
 * popupWindow field, and isPopupShowing allows only one at a time.
 */
package com.lorberio.jiameilife.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.adapter.DressingByScreeningAdapter;
import com.lorberio.jiameilife.adapter.GridProductAdapter;
import com.lorberio.jiameilife.adapter.ListProductAdapter;
import com.lorberio.jiameilife.ui.ShoppingFootmarkActivity.MyViewPagerAdapter;
import com.lorberio.jiameilife.bean.HttpConditionDataBrand;
import com.lorberio.jiameilife.bean.HttpConditionObject;
import com.lorberio.jiameilife.bean.HttpGoodsClassifyData;
import com.lorberio.jiameilife.bean.HttpGoodsClassifyObject;
import com.lorberio.jiameilife.bean.HttpGoodsListGoods;
import com.lorberio.jiameilife.bean.HttpGoodsListObject;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class ThirdClassifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageView imageView;// 动画图片
    private TextView listTab;
    private TextView gridTab;
    private ViewPager viewPager;// 页卡内容
    private List<View> views;// Tab页面列表
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    /**
     * Category id sent as cat_id. The Intent default of 0 leaves it out of the request. It changes
     * when a leaf category is picked in the category popup.
     */
    private int catID;
    /**
     * 1-based page number sent as page_num. Filter changes reset it to 1, a pull raises it, and a
     * failed request lowers it again. Values above 1 make results append to goodsData.
     */
    private int mPageNo = 1;
    /**
     * Goods per page, sent as page_size.
     */
    private int mPageSize = 10;
    /**
     * Goods type whose screening options getDressingByScreeningData loads. It is replaced by the
     * type of a category chosen in the category popup.
     */
    private String typeID;
    /**
     * JSON object mapping property-group id to chosen value id, rebuilt from propsMap by
     * getMapCustom. An empty string sends no props parameter.
     */
    private String props = "";
    /**
     * Brand picked in the screening popup and delivered through mHandler. 0 leaves brand_id out of
     * the request.
     */
    private int brandId = 0;

    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private LinearLayout mCompositorBtn;
    private TextView mAllClassifyBtn;
    private CheckBox mCharacteristic;
    private CheckBox mSalesPromotion;

    /**
     * Flat list of every category node, read from the local database or, when that is empty,
     * filled from the server. getAllData searches it by parent id.
     */
    List<HttpGoodsClassifyData> allClassify;// 列表信息

    /**
     * Shared loading dialog, replaced by each request that shows one. The callbacks dismiss
     * whichever dialog is current.
     */
    Dialog progressDialog;

    private Intent intent;

    private View listPage, gridPage;

    private ListProductAdapter listProductAdapter;
    private GridProductAdapter gridProductAdapter;

    private PullToRefreshListView listView;
    private PullToRefreshGridView gridView;

    private HttpGoodsListObject httpGoodsListObject;
    private HttpConditionObject httpConditionObject;

    /**
     * Goods backing both the list and grid adapters. When it is null or page 1 is loaded, the next
     * successful response replaces it instead of appending.
     */
    private List<HttpGoodsListGoods> goodsData;
    private List<Map<String, Object>> mTags;
    private Gson gson;
    private String mSearchContent = "";

    private EditText priceStartEdt;
    private EditText priceEndEdt;

    private Button emptyBtn;

    private String mSortId = "1";// 排序方式 有10种，默认是1！
    private String zId = "5";// 专区id
    private String cId = "1";// 促销id

    /**
     * Tag ids of the checked checkboxes. judgeState reuses this list and clears it before each
     * rebuild.
     */
    private List<Integer> tagIds;
    /**
     * Two-element [low, high] price range built by confirmScreening and serialized into mPrice.
     */
    private List<Integer> priceList;
    private String tagId = "";

    private boolean isCharacteristicChecked = false;
    private boolean isSalesChecked = false;
    /**
     * Tag ids sent for the characteristic and promotion checkboxes. judgeState parses them to int.
     */
    private String teseTagid = "5";
    private String cuxiaoTagId = "1";

    /**
     * Categories currently listed in the category popup. Its order matches the ArrayAdapter rows,
     * so the item click listener can index it by position.
     */
    List<HttpGoodsClassifyData> httpGoodsClassifyData;

    private List<Map<String, Object>> data;
    /**
     * Scratch list for the screening row being built. Each row is a header map followed by option
     * maps, all keyed brand_name and brand_id.
     */
    private List<Map<String, Object>> brand;
    /**
     * Rows shown by DressingByScreeningAdapter: a brand row first when brands exist, then one row
     * per property group.
     */
    private List<List<Map<String, Object>>> brandData;

    /**
     * Selectors passed to addPopupWindow to choose which popup content to build.
     */
    private static final int DRESSINGBYSCREENING = 1;
    private static final int ALLCLASSIFY = 2;
    private static final int SEQENCINGCLASSIFY = 3;
    private boolean isPopupShowing = false;
    /**
     * Reset to 0 whenever a popup is dismissed.
     */
    public static int isShow = 0;

    /**
     * Empty-state view, bound through the BindView annotation. It is shown when the server reports
     * a count of 0.
     */
    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;

    private List<Map<String, String>> selectedScreeningData;
    /**
     * Header maps of the property groups. getMapCustom compares a picked label with their
     * brand_name to tell a header pick from a value pick.
     */
    private List<Map<String, Object>> firstScreeningData;
    /**
     * JSON array of checked tag ids, e.g. [5] or [5,1], sent as tag_id. It is null when neither
     * checkbox is checked.
     */
    private String selectData = null;

    /**
     * Sets the layout and registers this activity with the app-wide activity manager.
     */
    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_the_third_classify);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    /**
     * Order matters here. InitViewPager creates listView and gridView before getHttpData checks
     * their refreshing state. gson exists before anything serializes. typeID is read before
     * getDressingByScreeningData sends it as type_id.
     */
    @Override
    public void initData() {
        super.initData();
        gson = new Gson();
        InitImageView();// 动画图片
        InitTextView();// 文本选项卡
        InitViewPager();// ViewPager
        selectedScreeningData = new ArrayList<>();
        layoutInflater = LayoutInflater.from(this);
        intent = getIntent();
        httpGoodsClassifyData = new ArrayList<>();
        brandData = new ArrayList<>();

        catID = intent.getIntExtra("cat_id", 0);
        typeID = intent.getStringExtra("type_id");
        mSearchContent = intent.getStringExtra("searchContent");
        getDressingByScreeningData();
        // First load: page 1, default sort "1", no tags, no price and no props, since props is
        // still empty.
        getHttpData(catID, mSortId, selectData, mPrice, null);
    }

    @Override
    public void initWidget() {
        // Sets up the toolbar's screening button and the filter bar below it.
        super.initWidget();
        initToolBar();
        initSelectWidget();
    }

    /**
     * Adds the screening button to the toolbar with the id R.id.dressing so onClick can recognize
     * it. Its background alpha is 0, so only the icon shows.
     */
    protected void initToolBar() {
        ((TextView) findViewById(R.id.action_title)).setText("商品列表");
        goBackImageBtn(this, R.id.action_back_btn);
        LinearLayout functionToolView = (LinearLayout) findViewById(R.id.title_bar_function_view);
        ImageButton imageButton = new ImageButton(this);
        imageButton.setImageResource(R.mipmap.dressing_by_screening);
        imageButton.setId(R.id.dressing);
        imageButton.getBackground().setAlpha(0);
        imageButton.setPadding(8, 8, 8, 16);
        imageButton.setOnClickListener(this);
        functionToolView.addView(imageButton);
    }

    /**
     * 上拉／下拉监听
     */
    private void pullListener() {
        // Pulling either view loads the next page under the current filters. The results are
        // appended because the page number is then above 1.
        listView.setOnRefreshListener(refreshView -> {
            mPageNo++;
            getHttpData(catID, mSortId, selectData, mPrice, null);
        });
        gridView.setOnRefreshListener(refreshView -> {
            mPageNo++;
            getHttpData(catID, mSortId, selectData, mPrice, null);
        });
    }

    /**
     * List 加载数据
     */
    private void innerList() {
        // After a later page the existing adapter already shares goodsData, which was appended
        // to in place, so notifying is enough. Page 1 gets a new adapter over the new list.
        if (mPageNo > 1) {
            listProductAdapter.notifyDataSetChanged();
            // Whichever view the user pulled is the one still refreshing, so only that view is
            // completed here.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            } else {
                gridView.onRefreshComplete();
            }
        } else {
            listProductAdapter = new ListProductAdapter(this, this, goodsData);
            listView.setAdapter(listProductAdapter);
        }

    }

    /**
     * Grid 加载数据
     */
    private void innerGrid() {
        // Mirrors innerList. Page 1 gets a new adapter over goodsData; later pages only notify,
        // because goodsData grew in place.
        if (1 == mPageNo) {
            gridProductAdapter = new GridProductAdapter(this, this, goodsData);
            gridView.setAdapter(gridProductAdapter);
        } else {
            gridProductAdapter.notifyDataSetChanged();
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            } else {
                gridView.onRefreshComplete();
            }
        }
    }

    /**
     * Connects the category and sort buttons to onClick, and both tag checkboxes to
     * onCheckedChanged, which re-runs the search through judgeState.
     */
    private void initSelectWidget() {
        mAllClassifyBtn = (TextView) findViewById(R.id.all_classify_btn);
        mAllClassifyBtn.setOnClickListener(this);
        mCompositorBtn = (LinearLayout) findViewById(R.id.sort_classify_btn);
        mCompositorBtn.setOnClickListener(this);

        mCharacteristic = (CheckBox) findViewById(R.id.characteristic_classify_btn);
        mCharacteristic.setOnCheckedChangeListener(this);

        mSalesPromotion = (CheckBox) findViewById(R.id.sales_promotion_classify_btn);
        mSalesPromotion.setOnCheckedChangeListener(this);
    }

    // 动画图片&&ViewPager
    private void InitImageView() {
        // The cursor under the tabs is sized to half the screen width, and its image is translated
        // by a quarter of it. Example: on a 1080-pixel screen the view is 540 wide and the image
        // starts 270 pixels in.
        imageView = (ImageView) findViewById(R.id.cursor);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowsUtils.screenWidth / 2;
        imageView.setLayoutParams(layoutParams);
        // The bitmap is decoded only for its width. bmpW feeds the slide distance in
        // MyOnPageChangeListener.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.green_title).getWidth();// 获取图片宽度
        offset = WindowsUtils.screenWidth / 4;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画的初始位置
    }

    /**
     * Tab 0 selects the list page and tab 1 the grid page, matching the page order set in
     * InitViewPager.
     */
    private void InitTextView() {
        listTab = (TextView) findViewById(R.id.text1);
        gridTab = (TextView) findViewById(R.id.text2);

        listTab.setOnClickListener(new MyOnClickListener(0));
        gridTab.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * Rebuilds selectData from the two checkboxes and reloads from page 1. Example: both checked
     * gives tagIds [5, 1] and selectData "[5,1]"; neither checked sends no tag_id. goodsData is
     * set to null so the response replaces the shown list.
     */
    private void judgeState() {
        if (tagIds == null) {
            tagIds = new ArrayList<>();
        } else {
            tagIds.clear();
        }

        if (mCharacteristic.isChecked() && !mSalesPromotion.isChecked()) {// 特色
            tagIds.add(Integer.parseInt(teseTagid));
            selectData = gson.toJson(tagIds);
            goodsData = null;
            mPageNo = 1;
            getHttpData(catID, mSortId, selectData, mPrice, null);
        } else if (!mCharacteristic.isChecked() && mSalesPromotion.isChecked()) {// 特惠
            tagIds.add(Integer.parseInt(cuxiaoTagId));
            selectData = gson.toJson(tagIds);
            goodsData = null;
            mPageNo = 1;
            getHttpData(catID, mSortId, selectData, mPrice, null);
        } else if (mCharacteristic.isChecked() && mSalesPromotion.isChecked()) {// 两个全选
            tagIds.add(Integer.parseInt(teseTagid));
            tagIds.add(Integer.parseInt(cuxiaoTagId));
            selectData = gson.toJson(tagIds);
            goodsData = null;
            mPageNo = 1;
            getHttpData(catID, mSortId, selectData, mPrice, null);
        } else if (!mCharacteristic.isChecked() && !mSalesPromotion.isChecked()) {// 取消全选
            selectData = null;
            goodsData = null;
            mPageNo = 1;
            getHttpData(catID, mSortId, selectData, mPrice, null);
        }
    }

    /**
     * 找到指定的视图并实现复选框选中功能
     *
     * @param buttonView 指定的视图
     * @param isChecked  复选框是否选中
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change to either checkbox runs the same full recomputation, so neither argument is
        // needed.
        judgeState();
    }

    /**
     * 添加PopupWindow 分类 点击事件
     */
    private void addPopupWindow(int switchView) {
        // Builds the chosen popup's content, shows it centered at 70% of the screen width and dims
        // the window to alpha 0.4 until dismissal.
        View contentView = null;
        switch (switchView) {
            case DRESSINGBYSCREENING:
                contentView = dressingByScreening();
                break;
            case ALLCLASSIFY:
                contentView = allSelectClassify();
                break;
            case SEQENCINGCLASSIFY:
                contentView = goodsCompositor();
                break;
        }
        // The content view must be focusable to receive the back-key event handled by the key
        // listener below.
        contentView.setFocusable(true); // 这个很重要
        contentView.setFocusableInTouchMode(true);
        // The width divides before multiplying: on a 1080-pixel screen, 1080 / 10 * 7 = 756. The
        // last argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, WindowsUtils.screenWidth / 10 * 7, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true); // 获取焦点

        ColorDrawable cd = new ColorDrawable(0x000000); // 背景颜色全透明
        popupWindow.setBackgroundDrawable(cd);

        backgroundAlpha(0.4f); // 影藏背景
        // Dismissal restores full window alpha and clears isPopupShowing, which lets the toolbar buttons
        // open a popup again.
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1f);
            isShow = 0;
            isPopupShowing = false;
        });

        // Back closes the popup. The event is not marked consumed.
        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                popupWindow.dismiss();
            }
            return false;
        });

        popupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.activity_the_third_classify,
                null), Gravity.CENTER, 0, 0);
    }

    /**
     * Requests the screening options for typeID and rebuilds brandData. A brand row comes first,
     * headed by a placeholder with brand_id "0", then one row per property group via
     * analyzeDressingByScreeningData. hasPrice is set when the data carries a non-empty price.
     */
    private void getDressingByScreeningData() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_type_detial");
        SendAPIRequestUtils.params.put("type_id", typeID);
        Log.i("sssss", "bb" + SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                try {
                    JSONObject jsonObject = new JSONObject(t).getJSONObject("data");
                    String priceString = jsonObject.getString("price");
                    if (!StringUtils.isEmpty(priceString)) {
                        hasPrice = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The same response is parsed again as a typed object for the brand list. A JSON
                // error above only skips the price check.
                httpConditionObject = HttpUtils.fromJson(t, HttpConditionObject.class);
                brandData = new ArrayList<>();

                if (httpConditionObject != null && httpConditionObject.getData() != null && httpConditionObject.getData().getBrand_detial() != null) {
                    brand = new ArrayList<>();

                    // The first map of the brand row is its header, with id "0".
                    Map<String, Object> map = new HashMap<>();
                    map.put("brand_name", "商品品牌");
                    map.put("brand_id", "0");
                    brand.add(map);

                    for (HttpConditionDataBrand hdb : httpConditionObject.getData().getBrand_detial()) {
                        Map<String, Object> brandMap = new HashMap<>();
                        brandMap.put("brand_name", hdb.getBrand_name());
                        brandMap.put("brand_id", hdb.getBrand_id());
                        brand.add(brandMap);
                    }

                    brandData.add(brand);
                }

                try {
                    // A missing data or props_values key throws JSONException here. It is caught,
                    // leaving brandData with at most the brand row.
                    JSONObject propsValuesJsonObject = new JSONObject(t).getJSONObject("data").getJSONObject("props_values");
                    if (propsValuesJsonObject != null) {
                        analyzeDressingByScreeningData(propsValuesJsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Turns each property group into one row. The group's props_name and props_id form the header
     * map, followed by one map per value with its name and props_value_id. The headers are also
     * collected into firstScreeningData for getMapCustom. Rows are appended after the brand row
     * already in brandData.
     */
    private void analyzeDressingByScreeningData(JSONObject jsonObject) throws JSONException {
        List<JSONObject> firstJsonObjectList = returnKeyV(jsonObject, JSONObject.class);
        firstScreeningData = new ArrayList<>();

        for (int i = 0; i < firstJsonObjectList.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            brand = new ArrayList<>();

            map.put("brand_name", firstJsonObjectList.get(i).getString("props_name"));
            map.put("brand_id", firstJsonObjectList.get(i).getString("props_id"));
            firstScreeningData.add(map);

            brand.add(map);

            List<JSONObject> jsonObjectList = returnKeyV(firstJsonObjectList.get(i).getJSONObject("props_values"), JSONObject.class);
            for (JSONObject json : jsonObjectList) {
                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("brand_name", json.getString("name"));
                valueMap.put("brand_id", json.getString("props_value_id"));
                brand.add(valueMap);
            }

            brandData.add(brand);
        }

    }

    /**
     * Collects the object value of every key of jsonObject, in the order keys() returns them. A
     * non-object value makes getJSONObject throw. The cast to T is unchecked, and the caller
     * passes JSONObject.class.
     */
    private <T> List<T> returnKeyV(JSONObject jsonObject, Class<T> cls) throws JSONException {
        List<T> list = new ArrayList<>();
        List<String> firstKey = new ArrayList<>();
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String keyName = keys.next();
            firstKey.add(keyName);
        }

        for (String key : firstKey) {
            list.add((T) jsonObject.getJSONObject(key));
        }

        return list;
    }

    /**
     * Last chosen value label per property id, filled by mHandler and serialized by mapToJson.
     */
    private Map<Integer, String> specsMaps = new HashMap<>();
    /**
     * JSON price range sent as price, e.g. "[100,500]". null sends no price.
     */
    private String mPrice = null;
    /**
     * lPrice and rPrice keep the typed bounds so a reopened screening popup can refill its fields.
     */
    private String lPrice = null;
    private String rPrice = null;
    /**
     * Set when the type detail carries a non-empty price value.
     */
    private boolean hasPrice = false;

    /**
     * Receives picks from DressingByScreeningAdapter. A Brand message stores arg1 as brandId
     * without reloading. An Other message carries the group id in arg1, the value id in arg2 and
     * the label in obj, and passes them to getMapCustom.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DressingByScreeningAdapter.Brand:
                    brandId = msg.arg1;
                    break;
                case DressingByScreeningAdapter.Other:
                    specsMaps.remove(msg.arg1);
                    specsMaps.put(msg.arg1, (String) msg.obj);
                    getMapCustom(msg.arg1 + "", msg.arg2 + "", (String) msg.obj);
                    break;
            }
        }

    };

    /**
     * Serializes specsMaps as a JSON object with string keys; an entry 3 → "Red" becomes
     * {"3":"Red"}.
     */
    private String mapToJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<Integer, String> entry : specsMaps.entrySet()) {
            jsonObject.put(entry.getKey() + "", entry.getValue());
        }
        return jsonObject.toString();
    }

    /**
     * Builds the screening popup: a list of brandData rows whose picks arrive through mHandler,
     * two price fields, and clear and confirm buttons handled in onClick. The EditTexts are kept
     * in fields because confirmScreening and the clear case read them later.
     */
    private View dressingByScreening() {
        if (brandData != null) {

        }


        View contentView = layoutInflater.inflate(
                R.layout.popup_window_dressing_by_screening, null);
        ListView listView = (ListView) contentView.findViewById(R.id.spinners);

        DressingByScreeningAdapter dressingByScreeningAdapter = new DressingByScreeningAdapter(this, mHandler, brandData);

        priceStartEdt = (EditText) contentView.findViewById(R.id.price_start);
        priceEndEdt = (EditText) contentView.findViewById(R.id.price_end);

        emptyBtn = (Button) contentView.findViewById(R.id.empty);
        emptyBtn.setOnClickListener(this);

        contentView.findViewById(R.id.price_main).setVisibility(View.VISIBLE);
        // Only lPrice is tested. confirmScreening sets lPrice and rPrice together, except in the
        // upper-bound-only case, which sets neither.
        if (lPrice != null) {
            priceStartEdt.setText(lPrice);
            priceEndEdt.setText(rPrice);
        }

        Button button = (Button) contentView.findViewById(R.id.confirm_selecte);
        button.setOnClickListener(this);

        listView.setAdapter(dressingByScreeningAdapter);
        return contentView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private View allSelectClassify() {
        // Lists the top-level categories, those whose parent id is "0", excluding category "133",
        // from the local database. When the database has no rows, the tree is fetched from the
        // server first. The list is a third of the screen tall.
        View contentView = layoutInflater.inflate(R.layout.popup_window_all_classify, null);
        ListView listView = (ListView) contentView.findViewById(R.id.show_all_classify);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = WindowsUtils.screenHeight / 3;
        listView.setLayoutParams(layoutParams);

        // initHttpData appends the server data into this same list object.
        allClassify = DBUtils.kjdb.findAll(HttpGoodsClassifyData.class);

        if (allClassify.size() == 0) {
            initHttpData(listView, contentView);
        } else {
            httpGoodsClassifyData.clear();

            for (int i = 0; i < allClassify.size(); i++) {
                if ("0".equals(allClassify.get(i).getParent_id()) && !"133".equals(allClassify.get(i).getCat_id())) {
                    httpGoodsClassifyData.add(allClassify.get(i));
                }
            }

            restAllClassify(listView, httpGoodsClassifyData);

            // A tap descends into the tapped category through getAllData. Positions index
            // httpGoodsClassifyData, which restAllClassify has just rendered in the same order.
            listView.setOnItemClickListener((parent, view, position, id) -> getAllData(listView, httpGoodsClassifyData.get(position).getCat_id(), httpGoodsClassifyData.get(position).getType_id()));
        }
        return contentView;
    }

    /**
     * Replaces the popup list with the children of nextCatId, e.g. every node whose parent id is
     * "10". With children, it adopts the tapped category's type, clears the search words and
     * reloads the screening options. With none, the category is a leaf: the popup closes and its
     * goods load from page 1, keeping sort, tags and price.
     */
    final void getAllData(ListView listView, String nextCatId, String typeId) {
        httpGoodsClassifyData.clear();

        for (int i = 0; i < allClassify.size(); i++) {
            if (nextCatId.equals(allClassify.get(i).getParent_id())) {
                typeID = typeId;
                mSearchContent = "";
                httpGoodsClassifyData.add(allClassify.get(i));
            }
        }

        if (httpGoodsClassifyData.size() == 0) {
            popupWindow.dismiss();
            // Integer.parseInt throws NumberFormatException on a non-numeric category id.
            catID = Integer.parseInt(nextCatId);
            mPageNo = 1;
            getHttpData(catID, mSortId, selectData, mPrice, null);
        } else {
            getDressingByScreeningData();
            // The item listener reads httpGoodsClassifyData at tap time, so after this refill the
            // next tap descends one level further.
            restAllClassify(listView, httpGoodsClassifyData);
        }
    }

    /**
     * Fetches the full category tree (cat_id 0, children 1) while a loading dialog shows. It
     * flattens up to three levels into allClassify, stores the tree through saveData and fills the
     * popup with the top-level entries.
     */
    private void initHttpData(final ListView listView, View contentView) {

        progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在努力加载中...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_cat_list");
        SendAPIRequestUtils.params.put("cat_id", "0");
        SendAPIRequestUtils.params.put("children", "1");

        Log.i("sssss", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                progressDialog.dismiss();
                HttpGoodsClassifyObject httpGoodsClassifyObject = HttpUtils.fromJson(t, HttpGoodsClassifyObject.class);

                // Category "133" and its whole subtree are skipped. Each child and its
                // grandchildren follow their parent, so a tree A → (a1 → x, a2) yields the order
                // A, a1, x, a2.
                for (int i = 0; i < httpGoodsClassifyObject.getData().size(); i++) {
                    if (!"133".equals(httpGoodsClassifyObject.getData().get(i).getCat_id())) {
                        allClassify.add(httpGoodsClassifyObject.getData().get(i));
                        final int childCount = httpGoodsClassifyObject.getData().get(i).getChildren().size();

                        for (int n = 0; n < childCount; n++) {
                            allClassify.add(httpGoodsClassifyObject.getData().get(i).getChildren().get(n));
                            final int grandchildCount = httpGoodsClassifyObject.getData().get(i).getChildren().get(n).getChildren().size();

                            for (int m = 0; m < grandchildCount; m++) {
                                allClassify.add(httpGoodsClassifyObject.getData().get(i).getChildren().get(n).getChildren().get(m));
                            }

                        }

                    }
                }

                // saveData receives a separately parsed copy of the response.
                saveData(HttpUtils.fromJson(t, HttpGoodsClassifyObject.class));

                httpGoodsClassifyData.clear();

                for (int i = 0; i < allClassify.size(); i++) {
                    if ("0".equals(allClassify.get(i).getParent_id()) && !"133".equals(allClassify.get(i).getCat_id())) {
                        httpGoodsClassifyData.add(allClassify.get(i));
                    }
                }
                restAllClassify(listView, httpGoodsClassifyData);

                listView.setOnItemClickListener((parent, view, position, id) -> getAllData(listView, httpGoodsClassifyData.get(position).getCat_id(), httpGoodsClassifyData.get(position).getType_id()));

            }

            // On failure only the dialog closes; the popup's list stays without entries.
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

                progressDialog.dismiss();
            }

        });
    }

    /**
     * On a background thread, deletes every stored category row and saves the three-level tree. It
     * skips "133" and its subtree just as initHttpData does, so the next allSelectClassify reads
     * from the database instead of the server.
     */
    final void saveData(final HttpGoodsClassifyObject httpGoodsClassifyObject) {
        new Thread(() -> {

            List<HttpGoodsClassifyData> classifyData = DBUtils.kjdb.findAll(HttpGoodsClassifyData.class);

            if (classifyData.size() != 0) {
                for (int i = 0; i < classifyData.size(); i++) {
                    DBUtils.kjdb.delete(classifyData.get(i));
                }
            }

            for (int i = 0; i < httpGoodsClassifyObject.getData().size(); i++) {
                if (!"133".equals(httpGoodsClassifyObject.getData().get(i).getCat_id())) {
                    DBUtils.kjdb.save(httpGoodsClassifyObject.getData().get(i));

                    final int childCount = httpGoodsClassifyObject.getData().get(i).getChildren().size();

                    for (int n = 0; n < childCount; n++) {
                        DBUtils.kjdb.save(httpGoodsClassifyObject.getData().get(i).getChildren().get(n));

                        final int grandchildCount = httpGoodsClassifyObject.getData().get(i).getChildren().get(n).getChildren().size();
                        for (int m = 0; m < grandchildCount; m++) {
                            DBUtils.kjdb.save(httpGoodsClassifyObject.getData().get(i).getChildren().get(n).getChildren().get(m));
                        }

                    }
                }
            }

        }).start();
    }

    /**
     * Shows the names of the given categories as a plain text list in list order, so row positions
     * map back to list indexes.
     */
    final void restAllClassify(ListView allListView, List<HttpGoodsClassifyData> httpGoodsClassifyData) {
        String[] classifyName = new String[httpGoodsClassifyData.size()]; // 三级分类列表
        for (int i = 0; i < httpGoodsClassifyData.size(); i++) {
            classifyName[i] = httpGoodsClassifyData.get(i).getCat_name();
        }
        allListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, classifyName));
    }

    /**
     * The label and id arrays are parallel: row i selects sortIds[i], so "按价格 从高到低" at position 3
     * sends orderBy_id "4". Picking a sort closes the popup and reloads page 1 with the current
     * tags and price.
     */
    private View goodsCompositor() {
        final String[] goodsSort = new String[]{"默认", "按发布时间 新->旧",
                "按发布时间 旧->新", "按价格 从高到低", "按价格 从低到高", "访问周次数",
                "总访问次数", "周购买次数", "总购买次数", "评论次数"};

        final String[] sortIds = new String[]{"1", "2", "3", "4", "5", "6",
                "7", "8", "9", "10"};
        View contentView = layoutInflater
                .inflate(R.layout.popup_window_goods_sort, null);
        ListView listView = (ListView) contentView.findViewById(R.id.sort_list);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = WindowsUtils.screenHeight / 3;
        listView.setLayoutParams(layoutParams);
        listView.setAdapter(new ArrayAdapter<>(
                this, android.R.layout.simple_list_item_1, goodsSort));

        listView.setOnItemClickListener((parent, view, position, id) -> {
            popupWindow.dismiss();
            mSortId = sortIds[position];
            mPageNo = 1;
            getHttpData(catID, mSortId, selectData, mPrice, null);
        });


        return contentView;
    }

    /**
     * Sets the alpha of the whole activity window: 0.4 dims it behind a popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Inflates the list and grid pages, sends item taps to the product detail screen, attaches
     * pull-to-refresh paging and puts both pages into the pager in tab order.
     */
    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        listPage = inflater.inflate(R.layout.include_product_list, null);
        gridPage = inflater.inflate(R.layout.include_product_grid, null);
        views.add(listPage);
        views.add(gridPage);

        listView = (PullToRefreshListView) listPage
                .findViewById(R.id.product_list);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            // The list's click position is shifted by one before indexing goodsData; the grid's
            // position is used as is.
            intent.putExtra("product_id", goodsData.get(position - 1)
                    .getDefault_product_id());
            startActivity(intent);
        });
        gridView = (PullToRefreshGridView) gridPage
                .findViewById(R.id.product_grid);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            intent.putExtra("product_id", goodsData.get(position)
                    .getDefault_product_id());
            startActivity(intent);
        });
        pullListener();

        // MyViewPagerAdapter, taken from ShoppingFootmarkActivity, receives the two pages in tab
        // order.
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        // Handles the three popup openers, plus the clear and confirm buttons inside the screening
        // popup.
        switch (v.getId()) {
            case R.id.dressing:
                // isPopupShowing blocks opening a second popup while one is showing. Only the dismiss
                // listener clears it.
                if (!isPopupShowing) {
                    addPopupWindow(DRESSINGBYSCREENING);
                    isPopupShowing = true;
                }
                break;
            case R.id.all_classify_btn:
                if (!isPopupShowing) {
                    addPopupWindow(ALLCLASSIFY);
                    isPopupShowing = true;
                }
                break;
            case R.id.sort_classify_btn:
                if (!isPopupShowing) {
                    addPopupWindow(SEQENCINGCLASSIFY);
                    isPopupShowing = true;
                }
                break;
            case R.id.empty:
                // Clear resets price, props and brand, closes the popup and reloads page 1. The
                // tags and sort order stay as they are.
                mPrice = null;
                lPrice = null;
                rPrice = null;
                priceStartEdt.setText("");
                priceEndEdt.setText("");
                props = "";
                propsMap.clear();
                brandId = 0;
                mPageNo = 1;
                popupWindow.dismiss();
                getHttpData(catID, mSortId, selectData, mPrice, props);
                break;
            case R.id.confirm_selecte:
                // The page is reset before confirmScreening because that method sends the request
                // itself.
                mPageNo = 1;
                confirmScreening();
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the two price fields into priceList and mPrice, then reloads with all current filters.
     * Example: only the low field at 100 gives [100, 99999999]; only the high field at 500 gives
     * [0, 500]; both empty leave mPrice null. Integer.parseInt throws on non-integer field text.
     */
    private void confirmScreening() {
        if (priceList != null) {
            priceList = null;
        }

        if (!StringUtils.isEmpty(getStr(priceStartEdt)) || !StringUtils.isEmpty(getStr(priceEndEdt))) {
            priceList = new ArrayList<>();
        }

        // 两个输入框一个都没有输入值 这个功能还有待确定
        if (StringUtils.isEmpty(getStr(priceStartEdt)) && StringUtils.isEmpty(getStr(priceEndEdt))) {

        }

        // 大输入框输入值 小输入框没有输入值
        if (StringUtils.isEmpty(getStr(priceStartEdt)) && !StringUtils.isEmpty(getStr(priceEndEdt))) {
            priceList.add(0);
            priceList.add(Integer.parseInt(getStr(priceEndEdt)));
        }

        // 大输入框没有输入值 小输入框输入值
        if (!StringUtils.isEmpty(getStr(priceStartEdt)) && StringUtils.isEmpty(getStr(priceEndEdt))) {
            priceList.add(Integer.parseInt(getStr(priceStartEdt)));
            priceList.add(99999999);
            lPrice = getStr(priceStartEdt);
            rPrice = "99999999";
        }

        // 两个输入框均输入了值
        if (!StringUtils.isEmpty(getStr(priceStartEdt)) && !StringUtils.isEmpty(getStr(priceEndEdt)) && priceList.size() <= 0) {
            priceList.add(Integer.parseInt(getStr(priceStartEdt)));
            priceList.add(Integer.parseInt(getStr(priceEndEdt)));
            lPrice = getStr(priceStartEdt);
            rPrice = getStr(priceEndEdt);
        }

        String priceJson = null;
        if (priceList != null) {
            if (!StringUtils.isEmpty(getStr(priceStartEdt)) || !StringUtils.isEmpty(getStr(priceEndEdt))) {
                priceJson = gson.toJson(priceList);
            }
        }

        mPrice = priceJson;

        getHttpData(catID, mSortId, selectData, mPrice, props);
    }

    /**
     * Builds the goods search from the arguments and from fields read directly (mSearchContent,
     * brandId, mPageNo, mPageSize, props), sends it with a new AsyncHttpClient and, on success,
     * updates goodsData and both adapters. The loading dialog is shown only when neither view is
     * mid-pull.
     */
    private void getHttpData(int catID, final String orderBy, final String tagId, String price, String screening) {

        if (!listView.isRefreshing() && !gridView.isRefreshing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在努力加载中...");
            progressDialog.show();
        }

        // params is a static map shared by every request built in this class, so it is reset
        // before being refilled.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.search_properties_goods");
        if (!StringUtils.isEmpty(mSearchContent))
            SendAPIRequestUtils.params.put("search_keywords", mSearchContent);
        if (catID != 0)
            SendAPIRequestUtils.params.put("cat_id", catID);

        if (brandId != 0)
            SendAPIRequestUtils.params.put("brand_id", brandId);

        SendAPIRequestUtils.params.put("page_num", mPageNo);
        SendAPIRequestUtils.params.put("page_size", mPageSize);
        SendAPIRequestUtils.params.put("orderBy_id", orderBy);
        if (tagId != null)
            SendAPIRequestUtils.params.put("tag_id", tagId);

        if (price != null)
            SendAPIRequestUtils.params.put("price", price);

        if (!StringUtils.isEmpty(props))
            SendAPIRequestUtils.params.put("props", props);

        Log.i("apis", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

        // Quotes and braces in JSON values are percent-encoded by hand; {"12":"34"} becomes
        // %7b%2212%22:%2234%22%7d, while [5] is unchanged.
        mAsyncHttpClient.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params).replace("\"", "%22").replace("{", "%7b").replace("}", "%7d"), new BaseJsonHttpResponseHandler<Object>() {

            public void onSuccess(int statusCode, Header[] headers, String response, Object object) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                httpGoodsListObject = HttpUtils.fromJson(response, HttpGoodsListObject.class);
                // A count of 0 shows the empty view. A later page keeps the goods shown; page 1
                // shows none.
                if (httpGoodsListObject.getData().getCount() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    if (1 == mPageNo) {
                        goodsData = new ArrayList<>();
                        innerList();
                        innerGrid();
                    }
                } else {
                    noDataView.setVisibility(View.GONE);
                    if (goodsData == null) {
                        goodsData = httpGoodsListObject.getData().getGoods();
                    } else {
                        // A later page's goods are appended to the shown list. Page 1 replaces
                        // the list. Filter changes set mPageNo to 1, so their results always
                        // start a fresh list.
                        if (mPageNo > 1) {
                            goodsData.addAll(httpGoodsListObject.getData().getGoods());
                        } else {
                            goodsData = httpGoodsListObject.getData().getGoods();
                        }
                    }

                    innerList();
                    innerGrid();
                }
                // Both views are completed whichever one was pulled. This covers the page-1 paths,
                // which do not reach the completion calls in innerList and innerGrid.
                listView.onRefreshComplete();
                gridView.onRefreshComplete();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object object) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The failed page counts as not loaded, so the next pull asks for it again.
                mPageNo--;
                listView.onRefreshComplete();
                gridView.onRefreshComplete();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                toast("网络连接超时.");
            }

            // Returning null leaves the object argument null. onSuccess parses the raw response
            // string itself with HttpUtils.fromJson.
            protected Object parseResponse(String response, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Property group id to chosen value id, the source of props. The clear button empties it.
     */
    private Map<String, String> propsMap = new HashMap<>();

    /**
     * id is the property group id, valueId is the value id, and name is the label that was picked. If
     * the label matches a group header in firstScreeningData, that group's selection is dropped.
     * Otherwise the value is stored, replacing any earlier value for the group. props then holds
     * the map as JSON, e.g. {"12":"34"}. The match goes by display name, so a value labelled
     * exactly like any header counts as a header pick.
     */
    private void getMapCustom(String id, String valueId, String name) {
        for (int i = 0; i < firstScreeningData.size(); i++) {
            if (name.equals(firstScreeningData.get(i).get("brand_name"))) {

                for (String k : propsMap.keySet()) {
                    if (id.equals(k)) {
                        propsMap.remove(k);
                        props = gson.toJson(propsMap);
                        return;
                    }
                }

                return;
            }
        }

        propsMap.put(id, valueId);
        props = gson.toJson(propsMap);
    }

    /**
     * Switches the pager to the tab index fixed at construction.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed when InitViewPager creates the listener, after InitImageView has set offset and
         * bmpW. Example: on a 1080-pixel screen with a 200-pixel image, one = 270 * 2 + 200 = 740.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // The cursor slides from the previous tab's position to the new one, and currIndex is
            // updated only after the start point is taken. With one = 740, moving from tab 0 to
            // tab 1 slides it from 0 to 740 pixels.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
        }

    }
}
