/*
 * Shows one module's promotions as a row of tabs, and under them the selected promotion's goods
 * with a countdown to its start or end. initData reads the intent extras, sets the title, and
 * either uses the promotion list passed in or fetches it with starbuy.get_specials. Building the
 * tabs checks the tab at indexTab, which fires onCheckedChanged, which in turn loads that
 * promotion's goods through getSpecialGoods. The goods response fills the list and drives
 * showSeckillTime. progressDialog is shared by both requests, and countdownUtil is stopped on
 * every tab change and in onDestroy.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.adapter.GroupListAdapter;
import com.lorberio.jiameilife.bean.HttpSpecialGoodsObj;
import com.lorberio.jiameilife.bean.HttpSpecialObject;
import com.lorberio.jiameilife.bean.LocalSpecialData;
import com.lorberio.jiameilife.fragments.IndexFragment;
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

/**
 * 模块专区列表
 *
 */
public class ModuleListActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(id = R.id.tab_header)
    private RadioGroup mTabView;
    @BindView(id = R.id.special_goods_list)
    private ListView mSpecialList;
    /**
     * Generated view ids of the tab buttons, kept in the same order as mLocalSpecialDataList, so
     * the position of an id here is the position of its promotion there.
     */
    private List<Integer> mTabIds;
    private Intent mIntent;
    private LayoutInflater mInflater;
    /**
     * Position of the tab checked first, from the "index" extra (default 0); when it is not below
     * the promotion count, no tab is checked and no goods load.
     */
    private int indexTab;
    private String typeId;
    /**
     * Stays null when no moduleContent value equals typeId, which leaves the title empty.
     */
    private String titleName;
    @BindView(id = R.id.grab_time)
    private TextView startTimeTv;
    @BindView(id = R.id.countdown_text)
    private TextView countdownTime;
    @BindView(id = R.id.state_start)
    private TextView stateStartTv;
    @BindView(id = R.id.state_end)
    private TextView stateEndTv;
    private String startTime;//活动开始时间
    private String stopTime;//活动结束时间
    private String serviceTime;//服务器当前时间
    /**
     * One loading dialog shared by the promotion request and the goods request that follows it, so
     * a single dialog covers both loads.
     */
    private Dialog progressDialog;
    /**
     * Last goods response. The list click handler reads it at click time, so a position always
     * maps into the most recent tab's list.
     */
    private HttpSpecialGoodsObj objData;
    private List<LocalSpecialData> mLocalSpecialDataList;
    /**
     * Set only by showSeckillTime's two running branches; cleared before each tab's load and
     * stopped in onDestroy.
     */
    CountdownUtil countdownUtil = null;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_module_list);
        // Registers the screen with the app-wide activity manager.
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        mInflater = getLayoutInflater();
        mIntent = getIntent();
        indexTab = mIntent.getIntExtra("index", 0);
        typeId = mIntent.getStringExtra("typeId");
        // Must run after typeId is read, because the title is found by comparing typeId against
        // module values.
        initTopWidget();
        // A null extra means the caller passed no promotions, so they are fetched from the server
        // instead.
        mLocalSpecialDataList = (List<LocalSpecialData>) mIntent.getSerializableExtra("special");
        if (mLocalSpecialDataList == null) {
            initPalmSpecial();
        } else {
            initTabWidget();
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
    }


    /**
     * 头部栏
     */
    private void initTopWidget() {
        // Keys are display titles and values are type ids. The loop does not break, so if several
        // entries match, the last one wins.
        for (Map.Entry<String, Object> entry : IndexFragment.moduleContent.entrySet()) {
            Log.i("test_data", typeId);
            if (typeId.equals(entry.getValue())) {
                titleName = entry.getKey();
            }
        }
        ((TextView) findViewById(R.id.action_title)).setText(titleName);
        goBackImageBtn(this, R.id.action_back_btn);
    }

    /**
     * 掌上专区活动加载
     */
    private void initPalmSpecial() {
        progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在努力加载数据...");
        progressDialog.show();
        // The parameters live in the shared static SendAPIRequestUtils.params map, so it is reset
        // before this request's entries are added.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "starbuy.get_specials");
        SendAPIRequestUtils.params.put("type_id", typeId);
        // Asks only for the first page, with a page size of 100; no later page is ever requested.
        SendAPIRequestUtils.params.put("page_num", 1);
        SendAPIRequestUtils.params.put("page_size", 100);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.i("test_data", "团购内的促销类型" + response);
                HttpSpecialObject mHttpSpecialObject = HttpUtils.fromJson(response, HttpSpecialObject.class);
                mLocalSpecialDataList = DataUtils.getSpecialLocal(mHttpSpecialObject);
                // The loading dialog opened above stays up here. The first tab's goods request
                // reuses it, and showSeckillTime or the empty-list branch dismisses it. With no tab
                // at indexTab no goods request runs, so it is dismissed here.
                initTabWidget();
                if (indexTab >= mLocalSpecialDataList.size()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure no tabs are built, so the screen keeps only its title bar.
                progressDialog.dismiss();
                toast("网络连接出现错误...");
            }
        });
    }

    /**
     * 动态加载顶部
     */

    private void initTabWidget() {
        // Recreated on each build. Ids are regenerated, and their positions line up with the
        // promotion list.
        mTabIds = new ArrayList<Integer>();
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;
        // A leading button with no listener, no generated id and no text. Because its id is not in
        // mTabIds, checking it starts no load.
        RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.item_radio_button, null);
        mTabView.addView(radioButton);

        // Each promotion adds a 2px gray divider and then its tab. For example, 3 promotions give
        // 1 + 3 + 3 = 7 children in mTabView.
        for (int i = 0; i < mLocalSpecialDataList.size(); i++) {
            View v = new View(ModuleListActivity.this);
            v.setBackgroundColor(getResources().getColor(R.color.gray_bg));
            v.setLayoutParams(new LinearLayout.LayoutParams(2,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            RadioButton tabButton = (RadioButton) mInflater.inflate(R.layout.item_radio_button, null);
            mTabIds.add(DataUtils.generateViewId());
            tabButton.setSingleLine(true);
            tabButton.setId(mTabIds.get(i));
            tabButton.setLayoutParams(layoutParams);
            tabButton.setText(mLocalSpecialDataList.get(i).getSpecialName());
            // The listener is attached before setChecked, so checking the indexTab button fires
            // onCheckedChanged and starts that tab's goods request.
            tabButton.setOnCheckedChangeListener(this);
            if (i == indexTab) {
                tabButton.setChecked(true);
            }
            mTabView.addView(v);
            mTabView.addView(tabButton);
        }
    }


    /**
     * 获取团购列表
     */
    private void getSpecialGoods(String specialId) {
        // Reuses the dialog still showing from initPalmSpecial. A dialog is created only when none
        // is up, as on later tab switches.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(ModuleListActivity.this, ModuleListActivity.this, "正在努力加载数据...");
            progressDialog.show();
        }
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "starbuy.get_special_goods1");
        SendAPIRequestUtils.params.put("special_id", specialId);
        SendAPIRequestUtils.params.put("page_num", 1);
        SendAPIRequestUtils.params.put("page_size", 100);
        Log.i("apis", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                objData = HttpUtils.fromJson(response, HttpSpecialGoodsObj.class);
                //商品列表为空
                if (objData.getData().getList() == null || objData.getData().getList().isEmpty()) {
                    List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("titleContent", "现在促销还没有开启");
                    map.put("titleIcon", R.mipmap.cart_icon);
                    listData.add(map);
                    // Keys map to views by position: titleIcon goes to menu_icon and titleContent
                    // goes to menu_name.
                    SimpleAdapter listAdapter = new SimpleAdapter(ModuleListActivity.this, listData, // 数据源
                            R.layout.item_grid_view_menu, // 布局
                            new String[]{"titleIcon",
                                    "titleContent"},
                            // 与布局文件相对应的项
                            new int[]{R.id.menu_icon, R.id.menu_name});
                    mSpecialList.setAdapter(listAdapter);
                    progressDialog.dismiss();
                } else {
                    initGroupPurchaseWidget();
                    // The time window shown comes from the first goods item only.
                    startTime = objData.getData().getList().get(0).getBegin_time();
                    stopTime = objData.getData().getList().get(0).getEnd_time();
                    // The server's time, not the device clock, is used as "now" for both the state
                    // choice and the countdown length.
                    serviceTime = objData.getData().getTime();
                    showSeckillTime();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                toast("网络连接出现错误...");
            }
        });
    }

    /**
     * 显示秒杀时间
     */
    private void showSeckillTime() {
        // Closes the loading dialog for the non-empty case; the empty and failure branches close
        // it themselves.
        progressDialog.dismiss();
        // Picks the state from the server time. For example, with start 10:00, stop 12:00 and
        // server 11:00, the first test fails and the second passes, so the tab shows "进行中" and
        // counts down to stop. At 13:00 both tests fail and "已结束" is shown.
        if (DateUtils.isDateBefore(serviceTime, startTime)) {
            stateStartTv.setText("未开始   ");
            startTimeTv.setText(DateUtils.TimeStampToDate_m(startTime));
            stateEndTv.setText("开始");
            // Counts down the gap from server time to start. Any previous countdown was already
            // stopped in onCheckedChanged.
            countdownUtil = new CountdownUtil(DateUtils.timeDifference(startTime, serviceTime), countdownTime, "还差：");
            countdownUtil.countdown();
        } else if (DateUtils.isDateBefore(serviceTime, stopTime)) {
            stateStartTv.setText("进行中   ");
            startTimeTv.setText(DateUtils.TimeStampToDate_m(stopTime));
            stateEndTv.setText("结束");
            countdownUtil = new CountdownUtil(DateUtils.timeDifference(stopTime, serviceTime), countdownTime, "还剩：");
            countdownUtil.countdown();
        } else {
            // An ended promotion starts no countdown and clears the time texts.
            stateStartTv.setText("已结束");
            startTimeTv.setText("");
            stateEndTv.setText("");
            countdownTime.setText("");
        }

    }

    /**
     * 构建团购列表界面
     */
    private void initGroupPurchaseWidget() {
        GroupListAdapter mAdapter = new GroupListAdapter(this, this, objData.getData().getList());
        mSpecialList.setAdapter(mAdapter);
        mSpecialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the product id in objData's list at the clicked position.
                jumpDetail(objData.getData().getList().get(position).getProduct_id());
            }
        });
    }

    /**
     * 跳转商品详情
     */
    private void jumpDetail(String productId) {
        // Reuses the intent this screen was opened with, so its extras travel along with
        // product_id, and only the target class changes.
        mIntent.setClass(this, ProductDetailsActivity.class);
        mIntent.putExtra("product_id", productId);
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running after the screen is destroyed.
        if (countdownUtil != null) {
            countdownUtil.stopThread();
        }
    }

    //没用到
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A RadioGroup switch calls this for both the unchecked and the newly checked button; only
        // the checked one acts.
        if (isChecked) {
            for (int i = 0; i < mTabIds.size(); i++) {
                if (buttonView.getId() == mTabIds.get(i)) {
                    // The old countdown is stopped first so it no longer writes to countdownTime
                    // while the new tab loads.
                    if (countdownUtil != null) {
                        countdownUtil.stopThread();
                        countdownUtil = null;
                    }
                    getSpecialGoods(mLocalSpecialDataList.get(i).getSpecialId());
                }
            }
        }
    }
}
