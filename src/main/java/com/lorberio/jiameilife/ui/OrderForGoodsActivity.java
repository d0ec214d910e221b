/*
 * Runs the order confirmation screen, which loads the member's address, the shipping methods for
 * that address's area and the member's points, then prices the cart on the server. The user can
 * change address, shipping, payment, invoice, points and coupons before the order is created and
 * the matching payment screen opens. Each request built here goes through the shared
 * SendAPIRequestUtils.params. At startup the address callback and the shipping response each call
 * cancelDialog, the second of these calls triggers determinePrice, and that response closes the
 * loading dialog. Sub-screen choices come back under request code 0, told apart by result code,
 * while a result under DataUtils.TOPAYREQUESTCODE ends this activity.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.abstracts.GetUserConsigneeDataAbstract;
import com.lorberio.jiameilife.adapter.CouponsListAdapter;
import com.lorberio.jiameilife.bean.HttpCouponsData;
import com.lorberio.jiameilife.bean.HttpCouponsObject;
import com.lorberio.jiameilife.bean.HttpDistributionData;
import com.lorberio.jiameilife.bean.HttpUserAddressData;
import com.lorberio.jiameilife.bean.HttpUserAddressObject;
import com.lorberio.jiameilife.bean.UseCouponsData;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Listens for checked changes on its own invoice and points switches, which initWidget registers;
 * views bound with click = true are routed to onClick.
 */
public class OrderForGoodsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    //订单信息确定
    @BindView(click = true, id = R.id.consignee_main)
    private LinearLayout mAddressContentView;        // 添加地址
    @BindView(id = R.id.comments_on_a_form_edit)
    private EditText mCommentsOnAFormEdt;            // 订单备注
    @BindView(id = R.id.is_need_receipt)
    private Switch mIsNeedReceiptSt;                 // 是否需要发票
    @BindView(click = true, id = R.id.select_distribution_for)
    private LinearLayout mDistributionForView;       // 选择配送方式
    @BindView(click = true, id = R.id.select_preferential_way)
    private LinearLayout mUsePreferentialView;      // 选择优惠方式
    @BindView(id = R.id.is_use_integral)
    private Switch mIsUseIntegralSt;        // 选择是否使用积分
    @BindView(id = R.id.integral_title)
    private TextView mIntegralTitle;            // 积分标题
    @BindView(id = R.id.integral_main)
    private LinearLayout mIntegralMain;            // 积分Layout
    @BindView(id = R.id.receipt_header_content_edit)
    private EditText mReceiptEdt;                // 发票抬头
    @BindView(id = R.id.invoice_title)
    private TextView mInvoiceTitle;                // 发票标题
    @BindView(click = true, id = R.id.select_pay_for)
    private LinearLayout mPayForView;               // 选择支付方式
    @BindView(id = R.id.pay_for_goods_list)
    private ListView mPayForGoodsList;              // 商品列表
    @BindView(click = true, id = R.id.pay_for_btn)
    private Button mToPayForBtn;                    // 去支付
    // 设置数据显示
    @BindView(id = R.id.show_preferential_way)
    private TextView mShowPreferentialTv;                    // 显示选择的优惠方式
    @BindView(id = R.id.show_pay_for_way)
    private TextView mShowPayForTv;                    // 显示选择的支付方式
    @BindView(id = R.id.show_distribution_for_way)
    private TextView mShowDistributionForTv;                // 显示选择的配送方式
    @BindView(id = R.id.show_should_pay_for)
    private TextView mShowShouldPayForMainTv;            // 显示应支付总额
    @BindView(id = R.id.should_pay_for)
    private TextView mShowPayForPriceTv;                     // 显示应支付金额
    @BindView(id = R.id.transportation_expenses)
    private TextView mShowTransportationExpensesTv;    // 显示运费
    @BindView(id = R.id.show_integral_used)
    private TextView mShowUsedIntegralTv;                    // 显示可使用的积分
    @BindView(id = R.id.goods_all_price)
    private TextView mShowAllPriceTv;                        // 显示合计金额
    @BindView(id = R.id.integral_edit)
    private EditText mIntegralEdit;
    @BindView(click = true, id = R.id.use_integral_btn)
    private Button mUseIntegralBtn;

    @BindView(click = true, id = R.id.use_coupons_btn)
    private Button sureUsedBtn;                        // 确认使用优惠券

    @BindView(id = R.id.coupons_code)
    private EditText inputCouponsCode;                // 输入的优惠券编码

    @BindView(id = R.id.use_coupons_List)
    private ListView mShowCouponsList;

    private Dialog progressDialog;            // 弹出对话框

    /**
     * Holds the intent that launched this activity and is reused for every sub-screen and for the
     * payment screen, so the extras it arrived with and those put by earlier clicks travel along
     * unless overwritten.
     */
    private Intent intent;                            // 意向
    private Resources resources;                    // 获取资源文件


    /**
     * Point limits kept as strings from the points response; they start at "0" so the integer
     * checks in onClick can parse before that response arrives.
     */
    private String mIntegralMaxUsed = "0";
    private String mIntegralHave = "0";
    private String mIntegralMax2Money = "";
    /**
     * Points to spend, sent as dis_point by both pricing and order creation; reset to "0" when the
     * entry is empty or the points switch is turned off.
     */
    private String useIntegral = "0";

    /**
     * Read when pricing, as is_tax, and when creating the order, where it also decides whether the
     * invoice header text is sent.
     */
    private boolean misNeedInvoice = false;            // 是否需要发票
    private boolean isMisNeedIntegral = false;        // 是否需要积分

    /**
     * Counts finished startup loads; cancelDialog reprices on the second one and sets the count
     * back to 0.
     */
    private int loadsFinished = 0;



    //我的优惠卷
    private HttpCouponsObject httpCouponsObject;
    private HttpCouponsData httpCouponsData;
    private List<HttpCouponsData> httpCouponsDataList;

    /**
     * Keys of the shipping response's "data" object in iteration order; each key's value is parsed
     * into httpDistributionDataList at the same index.
     */
    private List<String> mDistributionKey;            // 配送方式
    // 获取地址数据
    private HttpUserAddressObject httpUserAddressObject;
    /**
     * The selected address; it stays null when the member has none, which blocks both the shipping
     * lookup and payment.
     */
    private HttpUserAddressData   consigneeAddress;

    // 配送方式数据
    private HttpDistributionData httpDistributionData;
    /**
     * Null until getDistribution runs with an address, and onClick uses that null to ask for an
     * address first; httpDistributionData is the selected entry, sent as shipping_id.
     */
    private List<HttpDistributionData> httpDistributionDataList;

    private String isNeedReceipt = "false";            // 是否需要发票
    /**
     * Defaults shown in initData; the payment sub-screen replaces them with payTitle and payId,
     * and paymentId picks the payment activity after the order is created.
     */
    private String paymentTitle = "手机支付宝";        // 支付方式名称
    private String paymentId = "malipay";                // 支付方式id

    /**
     * Set from whether the c_list extra was present; when false, the preferential-way click only
     * shows a toast.
     */
    private boolean isHaveCoupon = false;            // 是否有验销券

    @Override
    public void setRootView() {
        // Registers this activity with AppActivityManager after the layout is set.
        super.setRootView();
        setContentView(R.layout.activity_order_for_goods);

        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The coupon extras must be read before useCoupons and initCouponWD use them. useCoupons
        // already starts a pricing request without a shipping method, and because its response
        // arrives after this method returns, the loading dialog created below exists by then and
        // is closed if it is still showing.
        resources = getResources();
        intent = getIntent();
        coupon = (List<HttpCartCoupon>) intent.getSerializableExtra("c_list");
        useCouponsData = (List<UseCouponsData.DataEntity.ListEntity>) intent.getSerializableExtra("c_used");
        useCoupons();
        initCouponWD();
        ((TextView) this.findViewById(R.id.action_title)).setText("创建订单");
        goBackImageBtn(this, R.id.action_back_btn);

        // 弹出对话框
        progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在加载。。。");
        progressDialog.show();
        initAddressData();
        mShowPayForTv.setText(paymentTitle);

    }

    private void initCouponWD() {
        // Checks only whether c_list was passed at all, so an empty list still counts as having
        // coupons.
        if (coupon == null) {
            isHaveCoupon = false;
            mShowPreferentialTv.setText("无可用优惠券");
        } else {
            isHaveCoupon = true;
            mShowPreferentialTv.setText("有可使用优惠券");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Both switches report to onCheckedChanged on this activity.
        mIsNeedReceiptSt.setOnCheckedChangeListener(this);
        mIsUseIntegralSt.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化收货地址信息
     */
    private void initAddressData() {
        // The callback receives the member's addresses, with null meaning none. Both branches go
        // on to getDistribution, but only the non-null branch counts a finished load here, because
        // with no address getDistribution counts it itself.
        new GetUserConsigneeDataAbstract(this) {
            @Override
            public void getHttpUserAddressObject(List<HttpUserAddressData> httpUserAddressData) {
                if (httpUserAddressData == null) {
                    // With no address, a plain prompt text is added to the clickable address area
                    // and consigneeAddress stays null.
                    toast("您没有任何收获地址，请添加");
                    TextView textView = new TextView(OrderForGoodsActivity.this);
                    textView.setPadding(50, 50, 50, 50);
                    textView.setText("点击我编辑收货地址");
                    mAddressContentView.addView(textView);
                    getDistribution();
                } else {
                    cancelDialog();
                    // The default address, else the first one.
                    consigneeAddress = httpUserAddressData.get(0);
                    // For addresses [A, B, C] where only B has is_default "true", the loop picks
                    // B; with none marked, A stays selected. The break keeps the first default
                    // found.
                    for (int i = 0; i < httpUserAddressData.size(); i++) {
                        if ("true".equals(httpUserAddressData.get(i).getIs_default())) {
                            consigneeAddress = httpUserAddressData.get(i);
                            break;
                        }
                    }
                    // Shows the chosen address as a card in the same clickable area that opens the
                    // address list.
                    mAddressContentView.addView(getViews(consigneeAddress));
                    getDistribution();
                }
            }
        };
    }

    /**
     * 创建新订单
     */
    private void initCreateOrderForm() {
        // A retry after automatic login re-enters here while the dialog is still showing, so no
        // second dialog is stacked on top.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在创建订单...");
            progressDialog.show();
        }

        // Every request starts with resetParams() before putting its own keys into the shared
        // SendAPIRequestUtils.params. The URL is built right away, so filling and building must
        // stay together with no other request in between.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.order.create");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        // The address and shipping method are read without null checks; onClick calls this method
        // only after checking that both are set.
        SendAPIRequestUtils.params.put("area", consigneeAddress.getShip_area());
        SendAPIRequestUtils.params.put("addr", consigneeAddress.getShip_addr());
        SendAPIRequestUtils.params.put("zip", consigneeAddress.getShip_zip());
        SendAPIRequestUtils.params.put("name", consigneeAddress.getShip_name());
        SendAPIRequestUtils.params.put("mobile", consigneeAddress.getShip_mobile());
        SendAPIRequestUtils.params.put("shipping_id", httpDistributionData.getDt_id());
        SendAPIRequestUtils.params.put("payment_pay_app_id", paymentId);
        SendAPIRequestUtils.params.put("payment_is_tax", misNeedInvoice);
        // The invoice header text goes along only when the invoice switch is on; otherwise an
        // empty company name is sent.
        SendAPIRequestUtils.params.put("payment_tax_company", misNeedInvoice ? getStr(mReceiptEdt) : "");
        SendAPIRequestUtils.params.put("memo", getStr(mCommentsOnAFormEdt));
        SendAPIRequestUtils.params.put("dis_point", useIntegral);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            // Replies are parsed by hand from the raw text in onSuccess, so the handler's parsed
            // object is always null.
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // Only closes the dialog, with no message shown.
                progressDialog.dismiss();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    // An expired token triggers a fresh login. If the login succeeds, the whole
                    // request is rebuilt and sent again; if it fails, the dialog is closed. The
                    // return keeps the token error reply from being read as an order result.
                    if (SendAPIRequestUtils.isTokenInvalid(rawJsonResponse)) {
                        new AutoLogin(OrderForGoodsActivity.this) {
                            @Override
                            public void testingResult(boolean testingResult) {
                                if (testingResult) {
                                    initCreateOrderForm();
                                } else {
                                    progressDialog.dismiss();
                                }
                            }
                        }.afreshLogin();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    // An rsp of "succ" marks success, and "data" then holds the new order id,
                    // which is passed to the payment screen as order_id.
                    if ("succ".equals(jsonObject.getString("rsp"))) {
                        progressDialog.dismiss();
                        toast("订单添加成功");
                        // A payment id of "malipay" opens ALiSDKActivity and "deposit" opens
                        // BalanceActivity.
                        if ("malipay".equals(paymentId)) {
                            intent.setClass(OrderForGoodsActivity.this, ALiSDKActivity.class);

                        } else if ("deposit".equals(paymentId)) {
                            intent.setClass(OrderForGoodsActivity.this, BalanceActivity.class);

                        }
                        intent.putExtra("order_id",jsonObject.getString("data"));
                        // Whatever result comes back for this request, onActivityResult finishes this
                        // activity with result 1.
                        OrderForGoodsActivity.this.startActivityForResult(intent, DataUtils.TOPAYREQUESTCODE);
                    } else {
                        progressDialog.dismiss();
                        toast("订单添加失败");
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed is reported as a failed order.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    toast("订单添加失败");
                }

            }
        });
    }

    /**
     * 获取运输方式
     */
    private void getDistribution() {
        // With no address there is nothing to look up, so the cart is priced without a shipping
        // method and this load is counted as finished.
        if (consigneeAddress == null) {
            determinePrice();
            cancelDialog();
            return;
        }
        // New lists are made on each call, so choosing another address replaces the earlier
        // methods instead of adding to them.
        httpDistributionDataList = new ArrayList<>();
        mDistributionKey = new ArrayList<>();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_dlytype");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        // The area string is colon-separated, and its third field is sent as area_Id while
        // getViews shows the second. For a value of the form a:b:c, the id sent is c.
        SendAPIRequestUtils.params.put("area_Id", consigneeAddress.getShip_area().split(":")[2]);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    Iterator<String> it = jsonData.keys();//获取JSONObject集合迭代器，便于遍历
                    String temp;
                    while (it.hasNext()) {
                        temp = it.next();
                        mDistributionKey.add(temp);
                    }

                    for (String strKey : mDistributionKey) {
                        // Each key's object is turned into an HttpDistributionData in key order,
                        // so list positions match mDistributionKey.
                        httpDistributionDataList.add(HttpUtils.fromJson(String.valueOf(jsonData.getJSONObject(strKey)), HttpDistributionData.class));
                    }
                    // The first key of "data", in the JSONObject's iteration order, becomes the
                    // default shipping method. An empty "data" (no shipping to this area) leaves
                    // none chosen.
                    httpDistributionData = httpDistributionDataList.isEmpty() ? null : httpDistributionDataList.get(0);
                    mShowDistributionForTv.setText(httpDistributionData == null ? "" : httpDistributionData.getDt_name());
                    // Counts the shipping load as finished. After an address was found at startup,
                    // this is the second finish and triggers pricing with the default method.
                    cancelDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Points are loaded after the shipping methods are handled, even when parsing the
                // shipping reply failed.
                initIntegral();
            }
        });
    }

    /**
     * 优惠券API
     */
    private void getCouponData() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.coupon.get_coupon_list");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                httpCouponsObject = HttpUtils.fromJson(rawJsonResponse, HttpCouponsObject.class);
                if (httpCouponsObject.getData() == null) {
                    isHaveCoupon = false;
                } else {
                    httpCouponsData = httpCouponsDataList.get(0);
                    isHaveCoupon = true;
                    cancelDialog();
                }
            }
        });
    }

    /**
     * 获取积分
     */
    private void initIntegral() {

        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "cart.point.get");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        // Reads the member's point limits from the reply's "data" object and shows them; failures
        // leave the "0" defaults in place.
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                try {
                    JSONObject objData = new JSONObject(response).getJSONObject("data");
                    mIntegralMaxUsed = objData.getString("max_discount_value_point");
                    mIntegralHave = objData.getString("real_usage_point");
                    mIntegralMax2Money = objData.getString("max_discount_value_money");
                    // With max_discount_value_money "5.00", max_discount_value_point "500" and
                    // real_usage_point "300", the text reads 最大可抵扣￥5.00(500)  可用300积分.
                    mShowUsedIntegralTv.setText("最大可抵扣￥" + mIntegralMax2Money + "(" + mIntegralMaxUsed + ")  可用" + mIntegralHave + "积分");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * 更新商品价格
     */
    private void determinePrice() {
        // Asks the server to price the cart with the current shipping method, invoice flag and
        // points. It is called after shipping, points and coupon changes.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.order.check_cost");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        // shipping_id is sent as an integer and is left out while no method has been chosen.
        if (httpDistributionData != null) {
            SendAPIRequestUtils.params.put("shipping_id", Integer.parseInt(httpDistributionData.getDt_id()));
        }
        SendAPIRequestUtils.params.put("is_tax", misNeedInvoice);
        SendAPIRequestUtils.params.put("dis_point", useIntegral);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // total_amount fills both the summary total and the amount to pay,
                    // cost_freight is the shipping cost, and cost_item is the goods total.
                    mShowShouldPayForMainTv.setText(dataObj.getString("total_amount"));
                    mShowPayForPriceTv.setText(dataObj.getString("total_amount"));
                    mShowTransportationExpensesTv.setText(dataObj.getString("cost_freight"));
                    mShowAllPriceTv.setText(dataObj.getString("cost_item"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The pricing response closes the shared loading dialog, which ends the startup
                // loading even when parsing failed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取收货地址视图
     */
    private View getViews(HttpUserAddressData data) {
        // Inflates a new address card on each call, so a caller replacing the address removes the
        // old card first, as onActivityResult does. The second colon-separated field of the area
        // is shown as text.
        View view = LayoutInflater.from(OrderForGoodsActivity.this).inflate(R.layout.include_order_for_goods_address, null);
        ((TextView) view.findViewById(R.id.consignee_name)).setText(data.getShip_name());
        ((TextView) view.findViewById(R.id.consignee_phone)).setText(data.getShip_mobile());
        ((TextView) view.findViewById(R.id.consignee_area)).setText("收货地址：" + data.getShip_area().split(":")[1] + "\n" + data.getShip_addr());
        return view;
    }

    /**
     * 第二次调用时更新价格并重置计数
     */
    private void cancelDialog() {
        // At startup with an address, the address callback calls this method (0 becomes 1) and
        // then the shipping response calls it again (1, so it prices and goes back to 0).
        if (loadsFinished == 1) {
            determinePrice();
            loadsFinished = 0;
        } else {
            loadsFinished++;
        }
    }

    /**
     * 我的优惠卷
     */
    List<UseCouponsData.DataEntity.ListEntity> useCouponsData;
    /**
     * Holds the coupon offers from c_list, which are passed to the coupon sub-screen;
     * useCouponsData holds the coupons already applied, which come from c_used or from server
     * replies.
     */
    private List<HttpCartCoupon> coupon;

    private void useCoupons() {
        // Both branches reprice, because applying or removing coupons changes the total. The list
        // shows only when coupons are applied, and the adapter gets mHandler so it can ask for a
        // coupon's removal.
        if (useCouponsData != null && useCouponsData.size() > 0) {
            determinePrice();
            mShowCouponsList.setVisibility(View.VISIBLE);
            mShowCouponsList.setAdapter(new CouponsListAdapter(this, useCouponsData, mHandler));
        } else {
            mShowCouponsList.setVisibility(View.GONE);
            determinePrice();
        }
    }

    // 删除用后优惠券
    private void cancelUsedCoupons(final String couponCode) {
        // Removes an applied coupon on the server. On a true status, the matching entry is dropped
        // from useCouponsData and the list is redrawn and repriced.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.remove_coupon");
        SendAPIRequestUtils.params.put("coupon", couponCode);
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.i("apisss", response);
                try {
                    JSONObject object = new JSONObject(response).getJSONObject("data");
                    if (StringUtils.toBool(object.getString("status"))) {
                        toast(object.getString("message"));
                        for (UseCouponsData.DataEntity.ListEntity listEntity : useCouponsData) {
                            if (listEntity.getCoupon().equals(couponCode)) {
                                // The loop stops at once after the removal, so iteration never
                                // goes on over a list that changed under it.
                                useCouponsData.remove(listEntity);
                                useCoupons();
                                break;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    // 使用优惠券
    private void useCoupons(String couponsCode) {
        // A local dialog, separate from the shared field, so finishing this request never closes
        // the startup or order dialog.
        final Dialog progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在使用...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.add_coupon");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        SendAPIRequestUtils.params.put("coupon", couponsCode);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                progressDialog.dismiss();
                try {

                    // The status in "data" decides the outcome, and its message is shown either
                    // way. On success the reply, read as UseCouponsData, supplies the full list of
                    // applied coupons, which replaces the local list.
                    JSONObject object = new JSONObject(response).getJSONObject("data");
                    if (StringUtils.toBool(object.getString("status"))) {
                        toast(object.getString("message"));
                        UseCouponsData data = HttpUtils.fromJson(response, UseCouponsData.class);
                        useCouponsData = data.getData().getList();
                        useCoupons();
                    } else {
                        toast(object.getString("message"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Created with the activity, so its messages are handled on the thread that built it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // CANCELUSED messages come from CouponsListAdapter, and obj must be the coupon
            // code String to remove.
            switch (msg.what) {
                case CouponsListAdapter.CANCELUSED:
                    cancelUsedCoupons((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.consignee_main:  // 添加地址
                intent.setClass(this, ConsigneeListActivity.class);
                // The current ship_id is passed along only when an address is selected.
                if (consigneeAddress != null) {
                    intent.putExtra("ship_id", consigneeAddress.getShip_id());
                }
                // Every sub-screen here returns under request code 0, and onActivityResult tells
                // them apart by result codes 1 to 4.
                startActivityForResult(intent, 0);
                break;
            case R.id.select_pay_for:  // 选择支付方式
                intent.setClass(this, SelectWayActivity.class);

                // Because the intent is reused, the other choice extras are set to null; otherwise
                // a list put by an earlier click would still be present.
                intent.putExtra("distribution", (Serializable) null);
                intent.putExtra("coupon", (Serializable) null);
                intent.putExtra("pay", "payment");
                startActivityForResult(intent, 0);
                break;
            case R.id.select_distribution_for:  // 选择配送方式
                // The list exists only after getDistribution has run with an address.
                if (httpDistributionDataList == null) {
                    toast("请先选择收货地址...");
                    return;
                }
                intent.setClass(this, SelectWayActivity.class);
                intent.putExtra("pay", (Serializable) null);
                intent.putExtra("distribution", (Serializable) httpDistributionDataList);
                intent.putExtra("coupon", (Serializable) null);
                startActivityForResult(intent, 0);
                break;

            case R.id.select_preferential_way:  // 使用优惠
                // isHaveCoupon comes from the c_list extra, so this depends on what the previous
                // screen passed.
                if (!isHaveCoupon) {
                    toast("您还没有优惠券");
                    return;
                }
                intent.setClass(this, SelectWayActivity.class);
                intent.putExtra("pay", (Serializable) null);
                intent.putExtra("distribution", (Serializable) null);
                intent.putExtra("coupon", (Serializable) coupon);
                startActivityForResult(intent, 0);
                break;
            case R.id.use_coupons_btn:  // 确认使用优惠券
                if (!StringUtils.isEmpty(getStr(inputCouponsCode))) {
                    useCoupons(getStr(inputCouponsCode));
                } else {
                    toast("请输入优惠券编码...");
                }
                break;
            case R.id.use_integral_btn:  // 积分使用
                // An empty entry cancels any points in use and reprices.
                if (StringUtils.isEmpty(getStr(mIntegralEdit))) {
                    toast("请输入积分使用额度");
                    useIntegral ="0";
                    determinePrice();
                    return;
                }
                // mIntegralMaxUsed and mIntegralHave hold "0" until initIntegral has answered, so no
                // points can be applied before that.
                if (Integer.parseInt(getStr(mIntegralEdit)) > Integer.parseInt(mIntegralMaxUsed)) {
                    toast("已超出最大使用限额");
                    return;
                }
                // With a limit of 500 and 300 points owned, an entry of 400 passes the limit check
                // and stops here, while an entry of 200 is stored and repriced.
                if (Integer.parseInt(getStr(mIntegralEdit)) > Integer.parseInt(mIntegralHave)) {
                    toast("已超出所拥有积分");
                    return;
                }
                useIntegral = getStr(mIntegralEdit);
                determinePrice();
                break;

            case R.id.pay_for_btn:  // 去支付
                // Order creation needs both an address and a shipping method, and checks neither
                // itself.
                if (consigneeAddress == null) {
                    toast("请选择收货地址");
                    return;
                }
                if (httpDistributionData == null) {
                    toast("请选择配送方式");
                    return;
                }
                initCreateOrderForm();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 地址选择
        if (requestCode == 0 && resultCode == 1) {
            // 选择地址后刷新数据
            consigneeAddress = (HttpUserAddressData) data.getSerializableExtra("select_address");
            // The old card is removed before the new one is added, so only one address shows, and
            // the shipping methods are loaded again for the new area.
            mAddressContentView.removeAllViews();
            mAddressContentView.addView(getViews(consigneeAddress));
            getDistribution();
            // The shipping-method request above only answers after this handler returns, so its
            // cancelDialog call sees the count at one and reprices for the new address.
            loadsFinished = 1;
        } else if (requestCode == 0 && resultCode == 2) {
            // 支付方式选择
            paymentTitle = data.getStringExtra("payTitle");
            // The payment choice only changes what is sent at order creation, so no repricing is
            // needed.
            paymentId = data.getStringExtra("payId");
            mShowPayForTv.setText(paymentTitle);

        } else if (requestCode == 0 && resultCode == 3) {
            // 配送方式选择
            httpDistributionData = (HttpDistributionData) data.getSerializableExtra("distribution");
            // A new shipping method changes the freight, so the cart is repriced.
            mShowDistributionForTv.setText(httpDistributionData.getDt_name());
            determinePrice();

        } else if (requestCode == 0 && resultCode == 4) {
            // Result code 4 carries the chosen coupon's name and the new list of applied coupons;
            // useCoupons redraws that list and reprices.
            mShowPreferentialTv.setText(data.getStringExtra("coupons_name"));
            useCouponsData = (List<UseCouponsData.DataEntity.ListEntity>) data.getSerializableExtra("coupons");
            useCoupons();
        } else if (requestCode == DataUtils.TOPAYREQUESTCODE && resultCode == 1) {
            setResult(1);
            finish();
        }else if (requestCode == DataUtils.TOPAYREQUESTCODE) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.is_need_receipt:  // 设置是否需要发票
                // The invoice switch only enables and recolors the header field. Nothing is
                // repriced here; the next pricing or order request reads misNeedInvoice.
                if (isChecked) {
                    mInvoiceTitle.setTextColor(resources.getColor(R.color.black));
                    mReceiptEdt.setEnabled(true);
                    mReceiptEdt.setHintTextColor(resources.getColor(R.color.gray_text));
                    misNeedInvoice = true;

                } else {
                    mReceiptEdt.setEnabled(false);
                    mInvoiceTitle.setTextColor(resources.getColor(R.color.gray));
                    misNeedInvoice = false;
                    mReceiptEdt.setHintTextColor(resources.getColor(R.color.gray));
                }
                break;
            case R.id.is_use_integral:  // 是否使用积分
                // Turning points on only shows the entry panel, while turning them off clears the
                // points in use and reprices at once.
                if (isChecked) {
                    mIntegralMain.setVisibility(View.VISIBLE);
                    isMisNeedIntegral =true;
                } else {
                    mIntegralMain.setVisibility(View.GONE);
                    isMisNeedIntegral =false;
                    useIntegral = "0";
                    determinePrice();
                }
                break;

        }

    }
}
