/*
 * Lists the logged-in member's orders filtered by status 3 in a pull-to-refresh list, one page of
 * mPageSize at a time. initHttpData builds each request from the stored userId and userToken plus
 * mPageNo. A reply either replaces the list and builds a new adapter, or is appended to the
 * existing list during a refresh gesture. An invalid token triggers AutoLogin and a retry of the
 * same request. The adapter reports taps through mHandler, which opens customer service for the
 * tapped order.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.adapter.MyOrderFormAdapter;
import com.lorberio.jiameilife.bean.HttpListGoodsOrderFormObject;
import com.lorberio.jiameilife.bean.HttpOrderData;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 退换货列表
 */
public class ReturnGoodsActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * Both radio buttons get a listener whose callback does nothing.
     */
    @BindView(id = R.id.goods_list)
    private RadioButton goodsListRb;
    @BindView(id = R.id.goods_record)
    private RadioButton goodsRecordRb;
    @BindView(id = R.id.goods_record_list)
    private PullToRefreshListView mPullToRefreshListView;
    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;

    private MyOrderFormAdapter myOrderFormAdapter;
    private Intent mIntent;
    private Dialog progressDialog;
    /**
     * Holds the first page's orders; later pages are appended to it and shown through
     * notifyDataSetChanged. It is null when nothing is loaded or the last replace returned no
     * orders.
     */
    private List<HttpOrderData> orderData;
    private HttpListGoodsOrderFormObject httpListGoodsOrderFormObject;
    /**
     * The page requested next: pull-down resets it to 1, pull-up adds 1, and a failed request
     * steps it back.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_return_goods);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        mIntent = new Intent();

        // Starts the first load before the pull listener is attached; that load is not a refresh
        // gesture, so it takes the replace branch.
        initHttpData();
        initPullListener();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        goodsListRb.setOnCheckedChangeListener(this);
        goodsRecordRb.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化标题
     */
    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.action_title);
        title.setText("退换货");
        goBackImageBtn(ReturnGoodsActivity.this, R.id.action_back_btn);
    }

    private void initPullListener() {
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Empties the existing list but keeps the object, so page 1 is appended
                        // into it (still refreshing, orderData not null) rather than rebuilding
                        // the adapter.
                        if (orderData != null) {
                            orderData.clear();
                            myOrderFormAdapter.notifyDataSetChanged();
                        }
                        mPageNo = 1;
                        initHttpData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mPageNo += 1;
                        initHttpData();
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    private void initHttpData() {

        // The modal dialog appears only for loads not started by a pull gesture, since the list
        // shows its own refresh indicator.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!mPullToRefreshListView.isRefreshing()) {
                progressDialog = WindowsUtils.createLoadingDialog(this, this,
                        "正在加载数据...");
                progressDialog.show();
            }
        }

        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_order_list");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        SendAPIRequestUtils.params.put("status", 3);
        SendAPIRequestUtils.params.put("page_no", mPageNo);
        SendAPIRequestUtils.params.put("page_size", mPageSize);

        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // With an expired token, AutoLogin logs in again. On success the whole request is
                // rebuilt, which re-reads the stored token; on failure only the dialog is closed.
                if (SendAPIRequestUtils.isTokenInvalid(response)) {
                    new AutoLogin(ReturnGoodsActivity.this) {
                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                initHttpData();
                            } else {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }.afreshLogin();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    httpListGoodsOrderFormObject = HttpUtils.fromJson(response, HttpListGoodsOrderFormObject.class);

                    // Chooses between appending and replacing. For example, a first load replaces,
                    // and a pull-up to page 2 appends; a pull-up after an empty first page finds
                    // orderData null, so it replaces instead.
                    if (mPullToRefreshListView.isRefreshing() && orderData != null) {
                        if (httpListGoodsOrderFormObject.getData().getOrderData() != null) {
                            orderData.addAll(httpListGoodsOrderFormObject.getData().getOrderData());
                            myOrderFormAdapter.notifyDataSetChanged();
                        }
                    } else {
                        orderData = httpListGoodsOrderFormObject.getData().getOrderData();
                        initListView();
                    }

                    //去掉刷新框
                    if (mPullToRefreshListView.isRefreshing()) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                //上拉加载失败时退回页码
                if (mPageNo > 1) {
                    mPageNo--;
                }
                mPullToRefreshListView.onRefreshComplete();
                toast("网络连接出现错误...");
            }

        });

    }

    /**
     * 初始化Listview
     */
    private void initListView() {
        // An empty or missing list shows the no-data view and keeps no adapter list, so the next
        // load takes the replace branch and creates a fresh adapter.
        if (httpListGoodsOrderFormObject.getData().getOrderData() != null && httpListGoodsOrderFormObject.getData().getOrderData().size() != 0) {
            noDataView.setVisibility(View.GONE);
            myOrderFormAdapter = new MyOrderFormAdapter(ReturnGoodsActivity.this, httpListGoodsOrderFormObject.getData().getOrderData(), mHandler);
            mPullToRefreshListView.setAdapter(myOrderFormAdapter);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            //空列表不留着，下次加载重新创建适配器
            orderData = null;
        }
    }

    /**
     * Passed to the adapter. A CUSTOMER_SERVICE message carries the order id in obj, and the
     * reused mIntent opens the customer service list with it.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MyOrderFormAdapter.CUSTOMER_SERVICE: //客服
                    mIntent.setClass(ReturnGoodsActivity.this, CustomerServiceListActivity.class);
                    mIntent.putExtra("order_id", (String) msg.obj);
                    startActivity(mIntent);
                    break;
            }
        }
    };

}
