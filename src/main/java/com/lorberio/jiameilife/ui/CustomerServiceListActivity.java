/*
 * Lists the goods of one order that can get after-sales service and lets the user pick items and
 * quantities before moving on. initHttpGoodsData asks the server (method aftersales.add) for the
 * order's items, seeds goodsNumMap with each product's sendnum, then builds the adapter with
 * mHandler. The adapter reports selection and quantity changes as messages to that handler, which
 * keeps mItemsEntityList and goodsNumMap current. The next button writes the chosen quantities
 * into the selected items and starts CustomerServiceContentActivity for a result; when that screen
 * returns result 1, this one finishes too.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.adapter.CustomerServiceAdapter;
import com.lorberio.jiameilife.bean.CustomerServiceData;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 售后服务
 */
public class CustomerServiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(id = R.id.goods_list)
    private ListView mGoodsListView;
    @BindView(id = R.id.next_btn, click = true)
    private TextView mNextBtn;
    private CustomerServiceAdapter mCustomerServiceAdapter;
    private CustomerServiceData mCustomerServiceData;
    private Dialog progressDialog;
    private String orderId = "";
    private Intent mIntent;
    private List<CustomerServiceData.DataEntity.ItemsEntity> mItemsEntityList;
    /**
     * Maps product_id to the quantity to request; items sharing a product_id share one entry, the
     * later item winning when the map is seeded.
     */
    private Map<String, String> goodsNumMap = new HashMap<>();
    /**
     * Created on the main thread, so the adapter's messages are handled on the UI thread and can
     * touch the list and map without locking.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // item at arg1 selected
                case CustomerServiceAdapter.CHECKED:
                    // Adds the same object held in the response data, not a copy; nothing stops an
                    // item being added twice if CHECKED arrives twice for it.
                    mItemsEntityList.add(mCustomerServiceData.getData().getItems().get(msg.arg1));
                    break;
                // item at arg1 deselected
                case CustomerServiceAdapter.UN_CHECKED:
                    // List.remove(Object) drops only the first element equal to the item, which
                    // matches the instance added under CHECKED.
                    mItemsEntityList.remove(mCustomerServiceData.getData().getItems().get(msg.arg1));
                    break;
                // quantity changed for a product
                case CustomerServiceAdapter.CHANGE_NUM:
                    // The bundle must carry "product_id" and "num"; the stored quantity for that
                    // product is replaced.
                    Bundle bundle=msg.getData();
                    goodsNumMap.remove(bundle.getString("product_id"));
                    goodsNumMap.put(bundle.getString("product_id"),bundle.getString("num"));
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_customer_service_list);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        mIntent = getIntent();
        orderId = mIntent.getStringExtra("order_id");
        // This list must exist before the adapter is built, because handler cases CHECKED and UN_CHECKED write
        // into it.
        mItemsEntityList = new ArrayList<>();
        initHttpGoodsData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void initTopBar() {
        ((TextView) findViewById(R.id.action_title)).setText("售后服务");
        goBackImageBtn(this, R.id.action_back_btn);
    }

    private void initHttpGoodsData() {
        progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在努力获取数据...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "aftersales.add");
        SendAPIRequestUtils.params.put("order_id", orderId);
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                progressDialog.dismiss();
                mCustomerServiceData = HttpUtils.fromJson(t, CustomerServiceData.class);
                // The map is seeded before the adapter exists, so every product has a quantity
                // before any CHANGE_NUM can arrive.
                initGoodsNumMap();
                initListView();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                toast("请检查网络链接。。。");
            }
        });
    }

    private void initListView() {
        mCustomerServiceAdapter = new CustomerServiceAdapter(this, mCustomerServiceData.getData().getItems(),mHandler);
        mGoodsListView.setAdapter(mCustomerServiceAdapter);
    }

    private void initGoodsNumMap() {
        for (int i = 0; i < mCustomerServiceData.getData().getItems().size(); i++) {
            goodsNumMap.put(mCustomerServiceData.getData().getItems().get(i).getProduct_id(),mCustomerServiceData.getData().getItems().get(i).getSendnum());
        }
    }
    /**
     * Runs just before the selection is passed on, so quantity changes made after an item was
     * checked are still included.
     */
    private void changeCheckedGoodsNum(){
        for(CustomerServiceData.DataEntity.ItemsEntity data:mItemsEntityList){
            // Example: the server sends "3" for product p1 and the user picks "1". CHANGE_NUM stores
            // p1→"1", so sendnum becomes "1". The item objects themselves are changed.
            data.setSendnum(goodsNumMap.get(data.getProduct_id()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_btn:
                // Moving on requires at least one selected item.
                if(mItemsEntityList.size()>0) {
                    changeCheckedGoodsNum();
                    // The intent that launched this screen is reused and retargeted, so it keeps
                    // its original extras alongside those put here.
                    mIntent.setClass(this, CustomerServiceContentActivity.class);
                    mIntent.putExtra("order_id", orderId);
                    mIntent.putExtra("goods", (Serializable) mItemsEntityList);
                    // Request code 0 is the one onActivityResult checks.
                    startActivityForResult(mIntent, 0);
                }
                else
                    toast("您还没有选择商品");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pressing back on the content screen leaves result code 0 (RESULT_CANCELED), so this
        // screen stays open with its selections unchanged.
        if(requestCode==0&&resultCode==1){
            finish();
        }
    }
}
