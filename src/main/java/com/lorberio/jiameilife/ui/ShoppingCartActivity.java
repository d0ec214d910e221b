/*
 * Shows the signed-in member's shopping cart, where quantities can be changed, items removed and
 * the whole cart cleared, and passes the cart's coupons on to checkout. On start it reads a stored
 * login flag: without it, the login screen is opened with request code 0; with it, the cart is
 * fetched from the remote API and the list, subtotal and discount text are filled in. The list
 * adapter reports quantity changes through Handler messages. Each change is sent to the server,
 * then the cart is fetched again with isChangeSize set, so the existing list is refilled in place.
 * Recently viewed products from the local database appear below as a row of tiles, and returning
 * from login, checkout or a detail page rebuilds the screen.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.abstracts.GetRemoveShoppingCart;
import com.lorberio.jiameilife.adapter.AddCraProductAdapter;
import com.lorberio.jiameilife.bean.HttpShoppingCartDataCoupon;
import com.lorberio.jiameilife.bean.HttpShoppingCartDataGoods;
import com.lorberio.jiameilife.bean.HttpShoppingCartDataOrderPromotion;
import com.lorberio.jiameilife.bean.HttpShoppingCartObject;
import com.lorberio.jiameilife.bean.SavedProduct;
import com.lorberio.jiameilife.bean.UseCouponsData;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class ShoppingCartActivity extends BaseActivity {

    /**
     * Bound by the framework annotation; click = true routes taps to onClick, where the clean_cart
     * case handles them.
     */
    @BindView(id = R.id.clean_cart, click = true)
    private Button mCleanCartBtn;

    /**
     * Set just before a reload caused by a quantity update. It tells the next successful cart
     * response to refill the current goods list and adapter instead of building new ones. That
     * response clears it, and so does a network failure.
     */
    private boolean isChangeSize = false;
    /**
     * Edit mode. While true, the adapter is built in its delete form, the top-bar button shows the
     * complete icon, and checkout is refused.
     */
    private boolean isDelete = false;

    @BindView(id = R.id.scroll)
    private ScrollView mScrollView;
    /**
     * Holder for the product list's height, fetched again each time initProductList runs.
     */
    ViewGroup.LayoutParams layoutParams;

    @BindView(id = R.id.freight_price) //运费
    private TextView mProductFreightTv;
    @BindView(id = R.id.selected_product_price) // 价格
    private TextView mProductTotalPriceTv;
    @BindView(id = R.id.come_down_with_btn, click = true)
    private Button mPayBtn;

    @BindView(id = R.id.you_like)
    private LinearLayout likeView;
    @BindView(id = R.id.like_title)
    private TextView likeTitleTv;

    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;

    /**
     * Cart lines shown by the adapter. Null means the last response parsed to nothing, and onClick
     * then refuses edit mode. The adapter is given this same list object, so clear/addAll followed
     * by notifyDataSetChanged updates the rows without a new adapter.
     */
    private List<HttpShoppingCartDataGoods> goods;
    private ListView mProductList;
    private String mTotalPriceNow = "0.00";
    private AddCraProductAdapter addCraProductAdapter;
    /**
     * Reused to open product details from list rows and from "you may like" tiles; its product_id
     * extra is overwritten on each use.
     */
    private Intent intent;
    private HttpShoppingCartObject httpShoppingCartObject;
    /**
     * Rebuilt from the cart's coupons just before checkout and sent as the c_used extra.
     */
    private List<UseCouponsData.DataEntity.ListEntity> useCoupons = null;
    private Dialog progressDialog;
    private ImageButton mEditBtn;
    private List<SavedProduct> mSavedReadProductList;
    /**
     * Generated view ids of the recently viewed tiles, in the same order as mSavedReadProductList,
     * so an index matched here picks the product in onClick.
     */
    private List<Integer> likeIds;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.fragment_shopping);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }


    /**
     * 处理商品数量增减和购物车重新加载
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 更新数量后重新盛装一下数据集合
            switch (msg.what) {
                // A removal reported by the adapter is handled by simply fetching the whole cart
                // again.
                case AddCraProductAdapter.RemoveShoppingCart:
                    initHttpCartData();
                    break;

                // msg.arg1 is the row index in goods and msg.arg2 the quantity before the tap. A
                // quantity of 1 is never decremented and no request is sent, so the count cannot
                // drop below 1; for example arg2 = 3 stores "2", while arg2 = 1 does nothing.
                case AddCraProductAdapter.ShoppingCartSubtract: // 减少数量
                    if (msg.arg2 != 1) {
                        goods.get(msg.arg1).setQuantity(msg.arg2 - 1 + "");
                        addCraProductAdapter.notifyDataSetChanged();
                        updateProductSize(msg.arg1);
                    }
                    break;
                case AddCraProductAdapter.ShoppingCartAdd: // 增加数量
                    // No upper bound is applied here; arg2 = 5 stores "6" and shows it at once. A
                    // server refusal is toasted, and the reload that follows puts the server's
                    // quantity back into the list.
                    goods.get(msg.arg1).setQuantity(msg.arg2 + 1 + "");
                    addCraProductAdapter.notifyDataSetChanged();
                    updateProductSize(msg.arg1);
                    break;
            }
        }
    };

    @Override
    public void initData() {
        super.initData();

        // A fresh intent on every initData; it is shared by the list-row and tile click handlers.
        intent = new Intent();

        // 判断是否登录
        initStartData();
        //加载 猜你喜欢
        initLikeData2Widget();
    }

    private void initStartData() {

        // The flag comes from the "LoginAndUserData" preferences. When it is false, the cart is
        // not loaded until onActivityResult receives request 0 with result 1.
        if (!PreferenceHelper.readBoolean(
                this, "LoginAndUserData", "isLogin", false)) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, 0);
        } else {
            initHttpCartData();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTopBar();
    }

    /**
     * Sets the title and back button, then adds an edit-toggle ImageButton to the title bar's
     * function area in code. It gets the id remove_shopping_cart_btn, so onClick recognises it.
     */
    private void initTopBar() {
        //设置标题文字
        ((TextView) findViewById(R.id.action_title)).setText("购物车");
        //返回按钮
        goBackImageBtn(this, R.id.action_back_btn);
        //包含其他按钮，需要一个外层linerarlayout
        LinearLayout functionToolView = (LinearLayout) findViewById(R.id.title_bar_function_view);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 0, 0, 0);
        mEditBtn = new ImageButton(this);
        mEditBtn.setLayoutParams(layoutParams);
        mEditBtn.setImageResource(R.mipmap.msg_edit);
        mEditBtn.setId(R.id.remove_shopping_cart_btn);
        // Alpha 0 makes the default button background invisible so only the icon shows.
        mEditBtn.getBackground().setAlpha(0);  //0~255透明度值
        mEditBtn.setOnClickListener(this);
        functionToolView.addView(mEditBtn);
    }

    /**
     * Given null, shows the empty view and zeroes both totals; otherwise builds a new adapter in
     * the current edit mode. Height is fixed near 70% of the screen with integer math: for a
     * screen height of 1920, 1920/10 = 192 and 192*7 = 1344 px; a height of 1925 also gives 1344
     * because the division happens first.
     */
    private void initProductList(List<HttpShoppingCartDataGoods> goods) {
        mProductList = (ListView) findViewById(R.id.the_car_product_list);

        layoutParams = mProductList.getLayoutParams();
        layoutParams.height = WindowsUtils.screenHeight / 10 * 7;
        mProductList.setLayoutParams(layoutParams);

        if (goods == null) {
            // 空的时候
            noDataView.setVisibility(View.VISIBLE);
            mProductList.setVisibility(View.GONE);
            mProductTotalPriceTv.setText("0.00");
            mProductFreightTv.setText("0.00");

        } else {
            noDataView.setVisibility(View.GONE);
            mProductList.setVisibility(View.VISIBLE);
            // 有商品的时候创建适配器
            addCraProductAdapter = new AddCraProductAdapter(this, this, goods, handler, isDelete);
            mProductList.setAdapter(addCraProductAdapter);

            // 商品列表的点击事件
            mProductList.setOnItemClickListener((parent, view, position, id) -> {
                // 跳转到商品详情
                intent.setClass(this, ProductDetailsActivity.class);
                // position indexes the list passed to this method, which is the same object as the
                // goods field when it is called with it.
                intent.putExtra("product_id", goods.get(position).getProduct_id());
                startActivity(intent);
            });
        }
    }

    // 发送网络请求的方法
    private void initHttpCartData() {

        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在努力加载...");
            progressDialog.show();
        }
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_cart_info");
        //会员id
        SendAPIRequestUtils.params.put("member_id", Integer.parseInt(PreferenceHelper.readString(this, "LoginAndUserData", "userId")));
        // 登录 token
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));

        Log.i("pppi", "b2c.member.get_cart_info");
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                // On an invalid-token reply, AutoLogin logs in again. On success the whole request
                // is repeated; on failure only the dialog is closed and the screen stays as it
                // was.
                if (SendAPIRequestUtils.isTokenInvalid(t)) {
                    new AutoLogin(ShoppingCartActivity.this) {
                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                initHttpCartData();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }.afreshLogin();

                } else {
                    progressDialog.dismiss();

                    httpShoppingCartObject = HttpUtils.fromJson(t, HttpShoppingCartObject.class);
                    // There are three outcomes, and the quantity-update case is checked first.
                    // That case refills the existing list in place and updates the totals. A null
                    // parse result is treated as an empty cart, resetting the list, goods and edit
                    // mode. Otherwise the totals are set and a new adapter is built. In both
                    // filled cases the freight view shows getSubtotal_discount_amount(), turned
                    // into a string.
                    if (isChangeSize) {
                        isChangeSize = false;

                        goods.clear();
                        goods.addAll(httpShoppingCartObject.getData().getObject().getGoods());
                        addCraProductAdapter.notifyDataSetChanged();
                        // 小计
                        mProductTotalPriceTv.setText(httpShoppingCartObject.getData().getSubtotal_price());
                        //运费
                        mProductFreightTv.setText("" + httpShoppingCartObject.getData().getSubtotal_discount_amount());

                    } else if (httpShoppingCartObject == null) {
                        // 购物车没有数据
                        initProductList(null);
                        progressDialog.dismiss();
                        goods = null;

                        // Leaving edit mode here means the next non-empty load builds the adapter
                        // in normal mode.
                        mEditBtn.setImageResource(R.mipmap.msg_edit);
                        isDelete = false;

                    } else {
//                  购物车没有被删除刷新一次列表

                        // 小计
                        mProductTotalPriceTv.setText(httpShoppingCartObject.getData().getSubtotal_price());
                        //运费
                        mProductFreightTv.setText("" + httpShoppingCartObject.getData().getSubtotal_discount_amount());

                        // goods now points at the list inside the parsed response, and the adapter
                        // will hold it. Later quantity reloads mutate this same list.
                        goods = httpShoppingCartObject.getData().getObject().getGoods();
                        initProductList(goods);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                // Clearing the flag lets the next successful load take the normal rebuild path
                // instead of refilling.
                isChangeSize = false;
                toast("请检查网络连接...");
            }
        });
    }

    /**
     * Reads data.order_promotion and converts each entry into an
     * HttpShoppingCartDataOrderPromotion, following the key order of the JSON object. org.json's
     * getJSONObject throws JSONException when a key is missing, so a response without
     * order_promotion lands in the catch and nothing is built.
     */
    private void showSpecial(String stringJson) {
        try {
            List<String> orderKeys = new ArrayList<>();
            List<HttpShoppingCartDataOrderPromotion> specialData = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(stringJson);
            jsonObject = jsonObject.getJSONObject("data");
            jsonObject = jsonObject.getJSONObject("order_promotion");
            if (jsonObject != null) {
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String orderKey = keys.next();
                    orderKeys.add(orderKey);
                }
                for (String key : orderKeys) {
                    specialData.add(HttpUtils.fromJson(String.valueOf(jsonObject.getJSONObject(key)), HttpShoppingCartDataOrderPromotion.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 清空商品
    private void cleanCart() {
        // Replaces any current dialog reference with a new clearing dialog.
        progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在清空购物车...");
        progressDialog.show();

        // GetRemoveShoppingCart is built with true, 0, 0, and its getJson callback gets the reply.
        // The cart reloads only when rsp is "succ" and data.status converts to true through
        // StringUtils.toBool; any other reply leaves the cart as shown.
        new GetRemoveShoppingCart(this, true, 0, 0) {
            @Override
            public void getJson(String jsonData) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);

                    if ("succ".equals(jsonObject.getString("rsp"))) {

                        if (StringUtils.toBool(jsonObject.getJSONObject("data").
                                getString("status"))) {
                            toast("移除成功。");
                            // The reload is asynchronous, so the totals are zeroed right away and
                            // later replaced by the response; an empty cart also sets them to 0.00
                            // via initProductList(null).
                            initHttpCartData();
                            mProductTotalPriceTv.setText("0.00");
                            mProductFreightTv.setText("0.00");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    // 修改商品数量的发送请求
    private void updateProductSize(int index) {

        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.update_cart");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.
                readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.
                readString(this, "LoginAndUserData", "userToken"));
        SendAPIRequestUtils.params.put("goods_id", goods.get(index).getGoods_id());
        SendAPIRequestUtils.params.put("product_id", goods.get(index).getProduct_id());
        SendAPIRequestUtils.params.put("num", goods.get(index).getQuantity());

        Log.i("sssss", "b2c.member.update_cart");
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (SendAPIRequestUtils.isTokenInvalid(t)) {
                    new AutoLogin(ShoppingCartActivity.this) {
                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                // Retries with the same row index after a successful re-login. If
                                // re-login fails, nothing happens and the local quantity stays.
                                updateProductSize(index);
                            }
                        }
                    }.afreshLogin();

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(t);

                        if ("succ".equals(jsonObject.getString("rsp"))) {
                            jsonObject = jsonObject.getJSONObject("data");

                            if (StringUtils.toBool(jsonObject.getString("status"))) {

                                isChangeSize = true;
                                initHttpCartData();
                                // 这里更新数据结果
                            } else {
                                // 数量更改失败，有提示信息
                                toast(jsonObject.getString("message"));
                                isChangeSize = true;

                                initHttpCartData();// 更新后重新加载购物车数据

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Only a toast; the quantity already changed on screen is not rolled back.
                toast("请检查网络连接...");
            }
        });
    }

    // 初始化为你推荐商品展示
    private void initLikeData2Widget() {
        //筛选条件 identification 0：已读商品
        if (DBUtils.kjdb.findAll(SavedProduct.class).size() > 0) {
            mSavedReadProductList = DBUtils.kjdb.findAllByWhere(SavedProduct.class, "identification='0'");

        }
        if (mSavedReadProductList != null && mSavedReadProductList.size() > 0) {
            likeIds = new ArrayList<>();
            for (int i = 0; i < mSavedReadProductList.size(); i++) {
                View convertView = LayoutInflater.from(this).inflate(R.layout.item_index_sec_kill, null);
                likeIds.add(DataUtils.generateViewId());
                convertView.setId(likeIds.get(i));
                convertView.setOnClickListener(this);
                RelativeLayout.LayoutParams rLayoutParams =
                        new RelativeLayout.LayoutParams((WindowsUtils.screenWidth - 3) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(rLayoutParams);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.product_image);
                RelativeLayout.LayoutParams rLayoutParams1 =
                        new RelativeLayout.LayoutParams((WindowsUtils.screenWidth - 45) / 4, (WindowsUtils.screenWidth - 100) / 4);
                // The same LayoutParams object sizes both the image background and the image
                // itself.
                convertView.findViewById(R.id.product_image_bg).setLayoutParams(rLayoutParams1);
                imageView.setLayoutParams(rLayoutParams1);
                TextView productName = (TextView) convertView.findViewById(R.id.product_name);
                TextView productPrice = (TextView) convertView.findViewById(R.id.product_price);
                productPrice.setTextColor(getResources().getColor(R.color.orange));
                TextView productDiscount = (TextView) convertView.findViewById(R.id.discount);
                productDiscount.setVisibility(View.GONE);

                HttpUtils.display(imageView, mSavedReadProductList.get(i).getProductImage());
                productName.setText(mSavedReadProductList.get(i).getProductName());
                productPrice.setText("￥" + DataUtils.getStringTwo(
                        mSavedReadProductList.get(i).getProductPrice(), 2));

                likeView.addView(convertView);
            }
        } else {
            // 无数据隐藏视图
            likeView.setVisibility(View.GONE);

            // With no saved read products, both the tile container and its title are hidden.
            likeTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the cart's coupons into ListEntity objects that carry only the name and coupon
     * value; the first two arguments are null. With no coupons the result is an empty list, never
     * null, so checkout always gets a list.
     */
    private void coupons2ListEntity() {
        useCoupons = new ArrayList<>();
        if (httpShoppingCartObject.getData().getObject().getCoupon() != null) {
            for (HttpShoppingCartDataCoupon data : httpShoppingCartObject.getData().getObject().getCoupon()) {

                useCoupons.add(new UseCouponsData.DataEntity.ListEntity(
                        null, null, data.getName(), data.getCoupon()));
            }
        }
    }

    /**
     * Handles the edit toggle, clear cart and checkout. After that switch, every click is also
     * checked against the generated tile ids.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.remove_shopping_cart_btn:

                // Rebuilding the adapter is how the rows switch between normal and delete layouts;
                // the icon changes with the mode.
                if (goods == null) {
                    toast("您的购物车没有任何商品");
                    return;
                } else if (isDelete) {
                    mEditBtn.setImageResource(R.mipmap.msg_edit);
                    isDelete = false;
                    addCraProductAdapter = new AddCraProductAdapter(this, this, goods, handler, isDelete);
                    mProductList.setAdapter(addCraProductAdapter);
                } else if (goods != null) {
                    mEditBtn.setImageResource(R.mipmap.top_bar_complete_icon);
                    isDelete = true;
                    addCraProductAdapter = new AddCraProductAdapter(this, this, goods, handler, isDelete);
                    mProductList.setAdapter(addCraProductAdapter);
                }
                break;

            case R.id.clean_cart:
                // The cart object holds the last parsed response; it is null when that response
                // parsed to nothing.
                if (httpShoppingCartObject == null) {
                    toast("您的购物车中没有商品...");
                    return;
                }
                cleanCart();
                break;

            case R.id.come_down_with_btn: //跳转到结算订单
                // Checkout is refused in edit mode. It opens with request code 1, and a return
                // with result 1 reloads the screen.
                if (isDelete) {

                    toast("请先关闭编辑状态");
                    return;

                } else {

                    if (httpShoppingCartObject == null) {
                        toast("您的购物车没有任何要结算的商品。");
                        return;
                    } else {
                        coupons2ListEntity();
                        Intent intent = new Intent();
                        intent.setClass(this, OrderForGoodsActivity.class);
                        intent.putExtra("c_used", (Serializable) useCoupons);
                        intent.putExtra("c_list", (Serializable) httpShoppingCartObject.getData().getCoupon_lists());
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            default:
                break;
        }

        // 进入商品详情,请求传送id

        if (likeIds != null && likeIds.size() > 0) {
            for (int n = 0; n < likeIds.size(); n++) {
                // Tile index n maps to the product at the same position in mSavedReadProductList.
                // Request code 9 makes the return from details rebuild the screen.
                if (v.getId() == likeIds.get(n)) {
                    this.intent.setClass(this, ProductDetailsActivity.class);
                    this.intent.putExtra("product_id", mSavedReadProductList.get(n).getProductId());
                    startActivityForResult(this.intent, 9);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 要求登录返回的数据
        if (requestCode == 0 && resultCode == 1) {
            // The tiles are removed first so initData does not add a second set.
            likeView.removeAllViews();
            initData();
        } else {

            if (requestCode == 0) {
                finish();
            }

            // 可能用户去过结算页面，所以购物车页面要重新刷新一下
            if (requestCode == 1 && resultCode == 1) {
                mSavedReadProductList = null;
                likeView.removeAllViews();
                initData();
            }
            if (requestCode == 9) {
                mSavedReadProductList = null;
                likeView.removeAllViews();
                initData();
            }

        }
    }
}
