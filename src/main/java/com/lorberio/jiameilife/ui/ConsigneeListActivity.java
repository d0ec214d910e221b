/*
 * Shows the user's shipping addresses in a list and returns the chosen one to the caller with
 * result code 1 and a serializable "select_address" extra. On setup it starts a region download
 * that refreshes the local region table, reads the optional "ship_id" extra, and loads the
 * addresses behind a loading dialog. A choice can come from a row tap or from a message the
 * adapter posts to the handler, and both paths finish the activity. Adding an address opens the
 * create screen with request code 0, and a result code of 1 from that screen reloads the list.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.GetUserConsigneeDataAbstract;
import com.lorberio.jiameilife.adapter.UserAddressAdapter;
import com.lorberio.jiameilife.bean.HttpCityData;
import com.lorberio.jiameilife.bean.HttpCityObject;
import com.lorberio.jiameilife.bean.HttpUserAddressData;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 收货地址List
 *
 */
public class ConsigneeListActivity extends BaseActivity {
    @BindView(id = R.id.user_address_list)
    private ListView mConsigneeList;
    @BindView(id = R.id.create_new_address, click = true)
    private Button mCreateConsigneeAddress;
    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;

    private Dialog progressDialog;
    private List<HttpUserAddressData> httpUserAddressData;
    private UserAddressAdapter userAddressAdapter;
    /**
     * Optional id taken from the "ship_id" extra and handed to the adapter; it stays null when the
     * caller supplied none.
     */
    private String mShipId = null;
    /**
     * Holds the launching intent at first; a row tap replaces it with a new one, and the handler
     * puts its result extras into whichever intent is current at that moment.
     */
    private Intent intent;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_user_address_list);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    /**
     * Reads ship_id before the address load starts, so the adapter built later in the load
     * callback receives it.
     */
    public void initData() {
        super.initData();
        getRegions();
        TextView titleTextView = (TextView) findViewById(R.id.action_title);
        titleTextView.setText("收货地址");
        intent = getIntent();
        mShipId = intent.getStringExtra("ship_id");
        goBackImageBtn(this, R.id.action_back_btn);
        getUserConsigneeData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    /**
     * Shows a loading dialog and creates the loader, whose callback dismisses it. A null list
     * shows the empty view; any other list is stored and the adapter is rebuilt from it. This runs
     * again after a new address is saved.
     */
    private void getUserConsigneeData() {
        progressDialog = WindowsUtils.createLoadingDialog(ConsigneeListActivity.this, ConsigneeListActivity.this, "正在获取数据。。。");
        progressDialog.show();
        new GetUserConsigneeDataAbstract(this) {
            @Override
            public void getHttpUserAddressObject(List<HttpUserAddressData> data) {
                progressDialog.dismiss();
                if (data == null) {
                    noDataView.setVisibility(View.VISIBLE);
                    mConsigneeList.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    mConsigneeList.setVisibility(View.VISIBLE);
                    httpUserAddressData = data;
                    initConsigneeList();
                }
            }
        };
    }

    private void initConsigneeList() {
        // The adapter gets the handler so it can report a chosen address itself through a message.
        userAddressAdapter = new UserAddressAdapter(this, handler, httpUserAddressData, mShipId);
        mConsigneeList.setAdapter(userAddressAdapter);
        mConsigneeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent();
                Bundle bundles = new Bundle();
                // The position indexes straight into the stored list, so the adapter must show
                // rows in that same order.
                bundles.putSerializable("select_address", httpUserAddressData.get(position));
                intent.putExtras(bundles);
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.create_new_address:
                Intent intent = new Intent();
                intent.setClass(ConsigneeListActivity.this, CreateConsigneeActivity.class);
                startActivityForResult(intent, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Receives messages from the adapter: an arg1 of 1 carries the chosen address in obj and
     * returns it the same way a row tap does, and any other arg1 is ignored.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                HttpUserAddressData address = (HttpUserAddressData) msg.obj;
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_address", address);
                intent.putExtras(bundle);
                setResult(1, intent);
                finish();
            }
        }

        ;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 0 matches the request started in onClick, and only a result code of 1
        // from the create screen triggers a reload.
        if (requestCode == 0 && resultCode == 1) {
            getUserConsigneeData();
        }
    }

    /**
     * Downloads every region and mirrors it into the local database. If no row with region_grade 1
     * exists yet, the whole downloaded list is saved; otherwise each downloaded region is updated
     * in place.
     */
    private void getRegions() {
        // The parameter map is static and shared by every request built through
        // SendAPIRequestUtils, so it is reset before this call's keys are added.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "ectools.regions.get_all_regions");
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(final String t) {
                super.onSuccess(t);
                HttpCityObject httpCityObject = HttpUtils.fromJson(t, HttpCityObject.class);
                // The existence check runs on the callback thread, and only the database writes
                // move to the background thread.
                List<HttpCityData> httpCityDatas = DBUtils.kjdb.findAllByWhere(HttpCityData.class, "region_grade='1'");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (httpCityDatas.size() <= 0) {
                            DBUtils.kjdb.save(httpCityObject.getData());
                        } else {
                            for (HttpCityData data : httpCityObject.getData()) {
                                DBUtils.kjdb.update(data);
                            }
                        }
                    }
                }).start();
            }
        });
    }

}
