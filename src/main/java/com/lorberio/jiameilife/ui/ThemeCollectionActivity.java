/*
 * Shows a tabbed grid of goods built from an HttpRotationObject and a start index passed in the
 * launch intent. Each data entry becomes a radio-button tab whose generated view id is kept in
 * mTabIds at the same position. Checking a tab maps its id back to that position and requests
 * goods using the entry's product_id as tag_id. A successful reply replaces the grid adapter and
 * its click handler, which opens product details. The activity also registers itself with
 * AppActivityManager when its view is set.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.adapter.ThemeCollectionAdapter;
import com.lorberio.jiameilife.bean.HttpGoodsListObject;
import com.lorberio.jiameilife.bean.HttpRotationObject;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 主题汇
 */
public class ThemeCollectionActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(id = R.id.theme_grid)
    private GridView mSpecialGrid;
    @BindView(id = R.id.tab_header)
    private RadioGroup mTabView;
    private LayoutInflater mInflater;
    private Intent mIntent;
    /**
     * Tab source from the launch intent; tab i, mTabIds index i and data entry i stay aligned.
     */
    private HttpRotationObject mHttpRotationObject;
    private List<Integer> mTabIds;
    private String tagId;
    private Dialog progressDialog;
    private HttpGoodsListObject httpGoodsListObject;
    /**
     * Tab checked at start; if it lies outside the entry range no tab is checked and no goods
     * load.
     */
    private int indexTab;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_theme_collection);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        mIntent = getIntent();
        mInflater = getLayoutInflater();
        indexTab = mIntent.getIntExtra("index", 0);
        mHttpRotationObject = (HttpRotationObject) mIntent.getSerializableExtra("data");

        // Must follow reading the extras, since it uses mHttpRotationObject and indexTab.
        initTabWidget();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    /**
     * 初始化顶部导航条
     */
    private void initTopBar() {
        ((TextView) findViewById(R.id.action_title)).setText("主题汇");
        goBackImageBtn(this, R.id.action_back_btn);
    }

    private void initTabWidget() {
        mTabIds = new ArrayList<>();
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;
        for (int i = 0; i < mHttpRotationObject.getData().size(); i++) {
            // A 2-pixel gray divider view is added before every tab, the first included.
            View view = new View(this);
            view.setBackgroundColor(getResources().getColor(R.color.gray_bg));
            view.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
            RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.item_radio_button, null);
            // Generated ids let onCheckedChanged find the tab's position by searching this list.
            mTabIds.add(DataUtils.generateViewId());
            radioButton.setSingleLine(true);
            radioButton.setId(mTabIds.get(i));
            radioButton.setLayoutParams(layoutParams);
            // Only the text before the first '|' is used as the label; for "Kitchen|extra" the tab
            // reads "Kitchen".
            radioButton.setText(mHttpRotationObject.getData().get(i).getTitle().split("\\|")[0]);
            radioButton.setOnCheckedChangeListener(this);
            if (i == indexTab) {
                // setChecked fires this activity's onCheckedChanged at once, so the first request
                // starts during setup, after the id was added to mTabIds.
                radioButton.setChecked(true);
            }
            mTabView.addView(view);
            mTabView.addView(radioButton);
        }
    }

    /**
     * 请求参数id商品列表
     *
     * @param tagId 参数id
     */
    private void getHttpData(String tagId) {
        // A new loading dialog is shown for each tab selection and dismissed by either callback.
        progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在努力加载中...");
        progressDialog.show();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.search_properties_goods");
        SendAPIRequestUtils.params.put("tag_id", tagId);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                progressDialog.dismiss();
                // The parsed reply replaces the previous one; the grid click handler reads this
                // field, so taps resolve against the latest reply.
                httpGoodsListObject = HttpUtils.fromJson(result, HttpGoodsListObject.class);
                initProductWidget();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                toast("网络连接出现错误...");
            }
        });
    }

    private void initProductWidget() {
        ThemeCollectionAdapter themeCollectionAdapter = new ThemeCollectionAdapter(ThemeCollectionActivity.this, httpGoodsListObject.getData().getGoods(), null);
        mSpecialGrid.setAdapter(themeCollectionAdapter);
        mSpecialGrid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(ThemeCollectionActivity.this, ProductDetailsActivity.class);
            // Opens details for the default product id of the goods item at the tapped position.
            intent.putExtra("product_id", httpGoodsListObject.getData().getGoods().get(position).getDefault_product_id());
            startActivity(intent);
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the previous tab also lands here, so only the checked event starts a request.
        if (isChecked) {
            for (int i = 0; i < mTabIds.size(); i++) {
                // A matching id gives the position that selects the data entry whose product_id is
                // sent.
                if (buttonView.getId() == mTabIds.get(i)) {
                    getHttpData(mHttpRotationObject.getData().get(i).getProduct_id());
                }
            }
        }
    }

}
