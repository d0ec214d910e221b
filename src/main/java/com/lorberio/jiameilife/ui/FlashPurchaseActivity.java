/*
 * Shows a flash-sale page for the type id passed in the launching intent by chaining two GET
 * requests. The first fetches specials for that type; the second fetches goods for the first
 * special returned. An empty goods list yields one placeholder row; otherwise the header countdown
 * and the goods list are filled. Both requests share the static SendAPIRequestUtils.params map and
 * one loading dialog. A failed request opens NetErrorActivity for a result, and onActivityResult
 * either restarts the chain or closes the page.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.adapter.FlashPurchaseAdapter;
import com.lorberio.jiameilife.bean.HttpSpecialGoodsObj;
import com.lorberio.jiameilife.bean.HttpSpecialObject;
import com.lorberio.jiameilife.utils.CountdownUtil;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.DateUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class FlashPurchaseActivity extends BaseActivity{

    private Intent mIntent;
    private Dialog progressDialog;
    /**
     * Holds the goods response; the item click listener reads its list at click time, so list
     * positions map to product ids.
     */
    private HttpSpecialGoodsObj objData;
    @BindView(id = R.id.countdown_text)
    private TextView countdownTime;
    @BindView(id = R.id.state_start)
    private TextView stateStartTv;
    @BindView(id = R.id.grab_time)
    private TextView startTimeTv;
    @BindView(id = R.id.state_end)
    private TextView stateEndTv;
    @BindView(id = R.id.flash_purchase_list)
    private ListView mFlashPurchaseList;
    private String typeId;
    private HttpSpecialObject mHttpSpecialObject;
    /**
     * startTime, stopTime and serviceTime are set only when goods exist, and are read by
     * showSeckillTime right after.
     */
    private String startTime ;
    private String stopTime;
    private String serviceTime;
    /**
     * Stays null until a countdown is started, which is why onDestroy checks it before stopping.
     */
    CountdownUtil countdownUtil=null;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_flash_purchase);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        this.mIntent = getIntent();
        // Read before the request, because getSpecialDataByTypeId sends it as type_id.
        this.typeId = this.mIntent.getStringExtra("typeId");
        getSpecialDataByTypeId();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void initTopBar() {
        ((TextView) findViewById(R.id.action_title)).setText("佳美闪购");
        goBackImageBtn(this, R.id.action_back_btn);
    }

    private void getSpecialDataByTypeId() {
        // This dialog stays up across both chained requests and is dismissed on each path that
        // ends the chain.
        this.progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在努力加载数据...");
        this.progressDialog.show();
        // params is a shared static map, so it is cleared first to keep keys from an earlier
        // request out of this URL.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "starbuy.get_specials");
        SendAPIRequestUtils.params.put("type_id", typeId);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mHttpSpecialObject = HttpUtils.fromJson(t, HttpSpecialObject.class);
                // Without a special of this type there are no goods to ask for.
                if (mHttpSpecialObject.getData() == null || mHttpSpecialObject.getData().isEmpty()) {
                    FlashPurchaseActivity.this.progressDialog.dismiss();
                    return;
                }
                getProductDataBySpecialId();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                FlashPurchaseActivity.this.progressDialog.dismiss();
                // The incoming intent is retargeted rather than rebuilt, so its extras, including
                // typeId, travel to NetErrorActivity.
                mIntent.setClass(FlashPurchaseActivity.this, NetErrorActivity.class);
                startActivityForResult(mIntent, DataUtils.NETERRORREQUESTCODE);
            }
        });
    }

    private void getProductDataBySpecialId() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "starbuy.get_special_goods1");
        // Only the first special in the response is used; any others are ignored.
        SendAPIRequestUtils.params.put("special_id", mHttpSpecialObject.getData().get(0).getSpecial_id());
        Log.i("cccccc", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                objData = HttpUtils.fromJson(t, HttpSpecialGoodsObj.class);
                FlashPurchaseActivity.this.progressDialog.dismiss();
                // A null or empty list means the promotion has not started, so a single placeholder
                // row is shown through the menu item layout instead of the goods adapter.
                if (objData.getData().getList() == null || objData.getData().getList().isEmpty()) {
                    List<Map<String, Object>> dataList = new ArrayList();
                    Map<String, Object> map = new HashMap();
                    map.put("titleContent", "现在促销还没有开启");
                    map.put("titleIcon", Integer.valueOf(R.mipmap.cart_icon));
                    dataList.add(map);
                    SimpleAdapter adapter = new SimpleAdapter(FlashPurchaseActivity.this, dataList, R.layout.item_grid_view_menu, new String[]{"titleIcon", "titleContent"}, new int[]{R.id.menu_icon, R.id.menu_name});
                    mFlashPurchaseList.setAdapter(adapter);
                }else {
                    // The first goods entry's begin and end times drive the page-wide header state
                    // and countdown.
                    startTime = objData.getData().getList().get(0).getBegin_time();
                    stopTime = objData.getData().getList().get(0).getEnd_time();
                    serviceTime=objData.getData().getTime();
                    showSeckillTime();
                    initFlashPurchaseWidget();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                FlashPurchaseActivity.this.progressDialog.dismiss();
                mIntent.setClass(FlashPurchaseActivity.this, NetErrorActivity.class);
                startActivityForResult(mIntent, DataUtils.NETERRORREQUESTCODE);
            }
        });
    }
    /**
     * 显示秒杀时间
     */
    private void showSeckillTime() {
        progressDialog.dismiss();
        // Branch order matters: the server time is checked against the start first, then the end.
        // For example, with a server time of 10:00, a start of 12:00 and an end of 14:00, the
        // first branch counts down the gap to 12:00. With a server time of 13:00, the second
        // branch counts down to 14:00. With a server time of 15:00, neither branch matches and the
        // sale shows as ended.
        if (DateUtils.isDateBefore(serviceTime,startTime)) {
            stateStartTv.setText("未开始   ");
            startTimeTv.setText(DateUtils.TimeStampToDate_m(startTime));
            stateEndTv.setText("开始");
            countdownUtil=new CountdownUtil(DateUtils.timeDifference(startTime,serviceTime),countdownTime,"还差：");
            countdownUtil.countdown();
        } else if (DateUtils.isDateBefore(serviceTime,stopTime)) {
            stateStartTv.setText("进行中   ");
            startTimeTv.setText(DateUtils.TimeStampToDate_m(stopTime));
            stateEndTv.setText("结束");
            countdownUtil=new CountdownUtil(DateUtils.timeDifference(stopTime,serviceTime),countdownTime,"还剩：");
            countdownUtil.countdown();
        } else {
            stateStartTv.setText("已结束");
            startTimeTv.setText("");
            stateEndTv.setText("");
            countdownTime.setText("");
        }
    }

    private void initFlashPurchaseWidget() {
        // The adapter receives the same server time used for the header, along with the goods
        // list.
        mFlashPurchaseList.setAdapter(new FlashPurchaseAdapter(this,serviceTime, objData.getData().getList()));
        // The lambda looks up the product by the clicked position in objData and hands mIntent to
        // jumpDetail.
        mFlashPurchaseList.setOnItemClickListener((adapterview, view, position, id) -> WindowsUtils.jumpDetail(FlashPurchaseActivity.this, objData.getData().getList().get(position).getProduct_id(), mIntent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownUtil != null) {
            // Stops the countdown started in showSeckillTime when the activity is destroyed.
            countdownUtil.stopThread();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only NETERRORRESULTCODE from the error screen restarts the whole request chain. Any
        // other result for that request code finishes this activity.
        if (requestCode == DataUtils.NETERRORREQUESTCODE && resultCode == DataUtils.NETERRORRESULTCODE) {
            getSpecialDataByTypeId();
        } else if (requestCode == DataUtils.NETERRORREQUESTCODE) {
            finish();
        }
    }

}
