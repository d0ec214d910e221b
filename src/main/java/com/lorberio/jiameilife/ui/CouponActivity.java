/*
 * Lists the user's coupons. On setup it requests the first page of up to 100 coupons behind a
 * loading dialog, using the member id and token stored in the "LoginAndUserData" preferences. A
 * page count of zero shows the empty view; otherwise the parsed entries are bound to a
 * CouponAdapter. A network failure dismisses the dialog and shows a toast.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.adapter.CouponAdapter;
import com.lorberio.jiameilife.bean.HttpCouponsObject;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的优惠券
 *
 */
public class CouponActivity extends BaseActivity {
    @BindView(id = R.id.coupon_list)
    private ListView couponList;
    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;

    /**
     * Set by the success callback; initCouponList reads it, so that method must run only after
     * parsing has finished.
     */
    private HttpCouponsObject httpCouponsObject;
    private Dialog progressDialog;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_coupon);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    public void initData() {
        super.initData();
        TextView title = (TextView) findViewById(R.id.action_title);
        title.setText("我的优惠券");
        goBackImageBtn(this, R.id.action_back_btn);
        initHttpData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void initCouponList() {
        // The coupon entries sit one level down, because the response's data object holds its own
        // data list.
        CouponAdapter couponAdapter = new CouponAdapter(this, httpCouponsObject.getData().getData());
        couponList.setAdapter(couponAdapter);
    }


    private void initHttpData() {
        progressDialog = WindowsUtils.createLoadingDialog(CouponActivity.this, CouponActivity.this, "正在努力加载中...");
        progressDialog.show();
        // The static shared parameter map is cleared first, so keys left from an earlier request
        // are not sent with this one.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_coupon_list");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        // Only page 1 is requested, with a page size of 100; further pages are never fetched.
        SendAPIRequestUtils.params.put("page_num", 1);
        SendAPIRequestUtils.params.put("page_size", 100);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                progressDialog.dismiss();
                httpCouponsObject = HttpUtils.fromJson(t, HttpCouponsObject.class);
                // An empty result is judged by page_count, not by the length of the entry list.
                if (httpCouponsObject.getData().getPage_count() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    initCouponList();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // The dialog is dismissed on both the success and failure paths, so it does not
                // stay up after the request ends.
                progressDialog.dismiss();
                toast("网络连接出现错误...");
            }
        });
    }


}
