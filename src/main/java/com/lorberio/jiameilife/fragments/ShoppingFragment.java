/*
 * Shows the logged-in member's shopping cart and lets them pick items to remove or check out. Each
 * resume refetches the cart from the server and fills the list. Checking or unchecking an item in
 * the adapter posts a message to the handler. The handler keeps the running total and the map of
 * checked items in step. The remove button sends one removal per checked item, and each finished
 * removal reloads the cart. The pay button opens OrderForGoodsActivity, and a returned result code
 * 1 reloads everything through initStartData.
 */
package com.lorberio.jiameilife.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.GetRemoveShoppingCart;
import com.lorberio.jiameilife.adapter.AddCraProductAdapter;
import com.lorberio.jiameilife.bean.HttpShoppingCartDataGoods;
import com.lorberio.jiameilife.bean.HttpShoppingCartObject;
import com.lorberio.jiameilife.ui.OrderForGoodsActivity;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class ShoppingFragment extends BaseFragment {

    /**
     * Labelled as the removal button in innerTopBar; click = true routes its taps to onClick.
     */
    @BindView(click = true, id = R.id.edit_add_shopping)
    private Button mEditBtn;
    private View mView;
    private Dialog progressDialog;
    ViewGroup.LayoutParams layoutParams;
    private HttpShoppingCartObject httpShoppingCartObject;

    @BindView(id = R.id.function_activity_name)
    private TextView mFunctionName;

    @BindView(id = R.id.top_bar)
    private View mTopBar;

    private ListView mProductList;
    private AddCraProductAdapter addCraProductAdapter;
    private HttpShoppingCartDataGoods httpShoppingCartDataGoods;

    @BindView(click = true, id = R.id.come_down_with_btn)
    private Button mPayBtn;

    /**
     * Checked goods keyed by the adapter's msg.arg1 as a string: ShoppingCartAdd puts an entry and
     * ShoppingCartSubtract removes it. It is recreated empty on every initStartData, so selections
     * never survive a reload triggered from there.
     */
    private Map<String, HttpShoppingCartDataGoods> mCheckedProductForCart;

    @BindView(id = R.id.selected_product_price)
    private TextView mProductTotalPriceTv;
    /**
     * Kept as a decimal string so each handler step can rebuild it exactly with new
     * BigDecimal(mTotalPriceNow) instead of through double arithmetic.
     */
    private String mTotalPriceNow = "0.00";

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        mView = inflater.inflate(R.layout.fragment_shopping, null);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the whole load on every resume, so the cart is refetched after returning from any
        // other screen.
        initStartData();
    }

    /**
     * 初始化数据
     */
    private void initStartData() {
        super.initData();
        mContext = getActivity();
        // A new loading dialog is made only when none is showing, so overlapping reloads don't
        // stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(getActivity(), mContext, "正在努力登陆中...");
            progressDialog.show();
        }
        // Selection and total are reset before the request, so the shown total starts from 0.00
        // for the list about to be rebuilt.
        mCheckedProductForCart = new HashMap<String, HttpShoppingCartDataGoods>();
        mTotalPriceNow = "0.00";
        mProductTotalPriceTv.setText("￥" + mTotalPriceNow);
        // The login flag is read from the LoginAndUserData preferences; when it is false, no
        // request is sent and the list keeps whatever it showed before.
        if (!PreferenceHelper.readBoolean(mContext, "LoginAndUserData", "isLogin",
                false)) {
            progressDialog.dismiss();
            toast("请您先登陆账号。。");
        }else {
            initHttpCartData();
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        innerTopBar();
    }

    /**
     * 初始化顶部
     */
    private void innerTopBar() {
        mFunctionName.setVisibility(View.VISIBLE);
        mFunctionName.setText("购物车");
        mTopBar.findViewById(R.id.messages_btn).setVisibility(View.GONE);
        mEditBtn.setText("移除");
        mEditBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化产品数据
     */
    private void initProductList(List<HttpShoppingCartDataGoods> goods) {
        mProductList = (ListView) mView.findViewById(R.id.the_car_product_list);
        layoutParams = mProductList.getLayoutParams();
        // Fixes the list at 70% of the screen height, dividing first: a screenHeight of 1920 gives
        // 192 * 7 = 1344.
        layoutParams.height = (WindowsUtils.screenHeight / 10) * 7;
        mProductList.setLayoutParams(layoutParams);

        // Null goods show one placeholder row with the cart icon and an empty-cart text through a
        // plain SimpleAdapter instead of the product adapter.
        if (goods == null) {
            List<Map<String, Object>> simpleData = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("titleContent", "您的购物车空空如也");
            map.put("titleIcon", R.mipmap.cart_icon);
            simpleData.add(map);
            SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, simpleData,
                    R.layout.item_grid_view_menu, new String[]{"titleIcon", "titleContent"},
                    new int[]{R.id.menu_icon, R.id.menu_name});
            mProductList.setAdapter(simpleAdapter);
        } else {
            // Passing the handler is what lets this adapter's add/subtract messages reach
            // handleMessage below.
            addCraProductAdapter = new AddCraProductAdapter(getActivity(), mContext, goods, handler,
                    false);
            mProductList.setAdapter(addCraProductAdapter);
        }
    }



    /**
     * 获取购物车数据
     */
    private void initHttpCartData() {
        // SendAPIRequestUtils.params is a single shared map, so it is cleared and refilled right
        // before each request is built.
        SendAPIRequestUtils.resetParams();
        Map<String, Object> params = SendAPIRequestUtils.params;
        params.put("method", "b2c.member.get_cart_info");
        // member_id is sent as an int, so the stored userId must be a numeric string or parseInt
        // throws.
        params.put("member_id", Integer.parseInt(PreferenceHelper.readString(mContext,
                "LoginAndUserData", "userId")));
        params.put("accesstoken", PreferenceHelper.readString(mContext, "LoginAndUserData",
                "userToken"));

        HttpUtils.get(SendAPIRequestUtils.getApi(params), new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                httpShoppingCartObject = HttpUtils.fromJson(t,
                        HttpShoppingCartObject.class);
                // A null parse result is treated as an empty cart. Otherwise the goods list is
                // passed on, and it falls back to the placeholder if that list is itself null.
                if (httpShoppingCartObject == null) {
                    toast("您的购物车内没有商品");
                    initProductList(null);
                    progressDialog.dismiss();
                } else {
                    initProductList(httpShoppingCartObject.getData().getObject().getGoods());
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure only the dialog is closed, and the list keeps its previous contents.
                progressDialog.dismiss();
                toast("请检查网络连接...");
            }

        });
    }

    /**
     * 删除购物车商品
     */
    private void removeShoppingCart(boolean isAllRemove, int goodId, int productId) {
        // getJson runs once the removal request answers. It refetches the whole cart and zeroes
        // the shown total, but it does not clear mCheckedProductForCart.
        new GetRemoveShoppingCart(mContext, isAllRemove, goodId, productId) {
            @Override
            public void getJson(String jsonData) {
                initHttpCartData();
                mTotalPriceNow = "0.00";
                mProductTotalPriceTv.setText("￥" + mTotalPriceNow);
            }
        };
    }

    /**
     * handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AddCraProductAdapter.ShoppingCartSubtract:
                    // The total drops by price × quantity. For example, a total of "25.00" with
                    // price "10.5" and quantity 2 gives 25.00 − 21.0 = 4.00, which
                    // StringUtils.getDoubleN(…, 3) then formats.
                    httpShoppingCartDataGoods = (HttpShoppingCartDataGoods) msg.obj;
                    //解决金额问题
                    //计算:总价减去该商品的价格*个数
                    mTotalPriceNow = StringUtils.getDoubleN(new BigDecimal(mTotalPriceNow).subtract(new BigDecimal
                            (httpShoppingCartDataGoods.getPrice()).multiply(new BigDecimal(httpShoppingCartDataGoods
                            .getQuantity() + ""))).toString(), 3);
                    mProductTotalPriceTv.setText("￥" + mTotalPriceNow);
                    mCheckedProductForCart.remove(msg.arg1 + "");
                    break;
                case AddCraProductAdapter.ShoppingCartAdd:
                    httpShoppingCartDataGoods = (HttpShoppingCartDataGoods) msg.obj;
                    // The total grows by price × quantity. For example, "0.00" with price "10.5"
                    // and quantity 2 gives 21.0 + 0.00 = 21.00 before formatting.
                    mCheckedProductForCart.put("" + msg.arg1, httpShoppingCartDataGoods);
                    //解决金额问题
                    //计算:总价加上该商品的价格*个数
                    mTotalPriceNow = StringUtils.getDoubleN(new BigDecimal(httpShoppingCartDataGoods.getPrice()).multiply
                            (new BigDecimal(httpShoppingCartDataGoods
                                    .getQuantity() + "")).add(new BigDecimal(mTotalPriceNow)).toString(), 3);
                    mProductTotalPriceTv.setText("￥" + mTotalPriceNow);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //索要结账
            case R.id.come_down_with_btn:
                toast("结账");
                // Checkout needs a cart object from the last successful fetch; it stays null when
                // the response parsed to null or no fetch has succeeded.
                if (httpShoppingCartObject == null){
                    toast("您的购物车没有任何要结算的商品。");
                }else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderForGoodsActivity.class);

                    // Request code 0 is the one onActivityResult checks for.
                    startActivityForResult(intent, 0);
                }
                break;

            case R.id.edit_add_shopping:
                //删除购物车，没有选择任何 商品移除
                if (mCheckedProductForCart == null) {
                    toast("请选择移除的商品");
                } else {
                    // Sends one removal request per checked item. Each success reloads the cart,
                    // so removing three items triggers three full reloads.
                    for (HttpShoppingCartDataGoods httpShoppingCartDataGoods : mCheckedProductForCart.values()) {
                        toast("1");
                        removeShoppingCart(false, Integer.parseInt(httpShoppingCartDataGoods.getGoods_id()),
                                Integer.parseInt(httpShoppingCartDataGoods.getProduct_id()));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // Only result code 1 from request 0 reloads the cart; any other result leaves the
            // screen as it is.
            if (resultCode == 1) {
                initStartData();
            }
        }
    }

}
