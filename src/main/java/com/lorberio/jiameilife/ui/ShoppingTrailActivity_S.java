/*
 * Shows a two-tab shopping history. The read tab lists products stored in the local SavedProduct
 * table with identification '0'. The bought tab lists purchases fetched from the server and
 * converted into SavedProduct items. initData shows the local records and starts the purchase
 * request, and clicks on the two titles flip isRead and rebuild the one shared ListView from the
 * matching list. The edit button added to the top bar opens a centered confirm popup only in the
 * read tab, and confirming deletes the read records from the database.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.adapter.RecordListAdapter;
import com.lorberio.jiameilife.bean.BoughtProduct;
import com.lorberio.jiameilife.bean.SavedProduct;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 购物足迹
 */
public class ShoppingTrailActivity_S extends BaseActivity {

    @BindView(id = R.id.k_title, click = true)
    private TextView readTitle;
    @BindView(id = R.id.le)
    private ImageView readImage;
    @BindView(id = R.id.m_title, click = true)
    private TextView boughtTitle;
    @BindView(id = R.id.ri)
    private ImageView boughtImage;
    @BindView(id = R.id.list_view)
    private ListView mListView;
    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;
    /**
     * Parsed purchase reply, set only when the reply is not token-invalid; B2P reads it right
     * after.
     */
    private BoughtProduct mBoughtProduct;
    private PopupWindow mPopupWindow;
    /**
     * Browse records from the local database; null until loaded or when the table is empty, and an
     * empty list after clearing.
     */
    private List<SavedProduct> mSavedReadProductList;
    /**
     * Purchases as SavedProduct items; null until the purchase request succeeds, so the bought tab
     * shows the no-data view before then.
     */
    private List<SavedProduct> mSavedBoughtProductList;
    private Dialog progressDialog;
    private ImageButton imageButton;
    private RecordListAdapter recordListAdapter;
    /**
     * Active tab flag; starts true to match the read data shown by initData, and decides whether
     * the edit button may clear records.
     */
    private boolean isRead = true;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_shopping_trail);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        initSaveBrowseRecord();//初始化本地数据
        // The purchase reply only fills mSavedBoughtProductList and does not redraw the list, so
        // purchases appear when the bought tab is next selected.
        initHttpBuyGoods();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    /**
     * 初始化顶部导航条
     */
    private void initTopBar() {
        ((TextView) findViewById(R.id.action_title)).setText("购物足迹");
        goBackImageBtn(this, R.id.action_back_btn);
        LinearLayout functionToolView = (LinearLayout) findViewById(R.id.title_bar_function_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        // The edit button is built in code and given the id remove_shopping_cart_btn so onClick
        // can route its clicks.
        imageButton = new ImageButton(this);
        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageResource(R.mipmap.msg_edit);
        imageButton.setId(R.id.remove_shopping_cart_btn);
        // Alpha 0 hides the default button background while keeping the icon visible.
        imageButton.getBackground().setAlpha(0);
        imageButton.setOnClickListener(this);
        functionToolView.addView(imageButton);
    }

    /**
     * 请求购物记录
     */
    private void initHttpBuyGoods() {
        // A dialog is created only when none is showing, so the retry after auto-login reuses the
        // open dialog instead of stacking a second one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在获取数据...");
            progressDialog.show();
        }
        // The request is built from the shared static params map, so the puts must come after
        // resetParams and before getApi.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.bought_goods");
        // Member id and token are read again on each call, so a retry sends whatever values are
        // stored at that time.
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(final String result) {
                super.onSuccess(result);
                // When isTokenInvalid holds, afreshLogin runs. On true the whole request is repeated with
                // the dialog left open; on false the dialog is closed and no purchase list is
                // built.
                if (SendAPIRequestUtils.isTokenInvalid(result)) {
                    new AutoLogin(ShoppingTrailActivity_S.this) {
                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                initHttpBuyGoods();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }.afreshLogin();
                } else {
                    progressDialog.dismiss();
                    mBoughtProduct = HttpUtils.fromJson(result, BoughtProduct.class);
                    B2P();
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
     * 将购买过的产品转换为产品列表
     */
    private void B2P() {
        mSavedBoughtProductList = new ArrayList<>();
        // Each purchase entry becomes one SavedProduct with "1" as its last argument, while browse
        // records are selected by identification='0'; three entries give a list of three.
        for (BoughtProduct.DataEntity data : mBoughtProduct.getData()) {
            mSavedBoughtProductList.add(new SavedProduct(data.getProduct_id(), data.getGoods_id()
                    , data.getPrice(), data.getName(), data.getImage_url(), "1"));
        }
    }

    /**
     * 初始化本地浏览历史
     */
    private void initSaveBrowseRecord() {
        // When the table is empty, mSavedReadProductList stays null, and initReadData treats null
        // like an empty list.
        List<SavedProduct> savedProductList = DBUtils.kjdb.findAll(SavedProduct.class);
        if (savedProductList.size() > 0) {
            // Only rows whose identification is '0' are taken as browse history.
            mSavedReadProductList = DBUtils.kjdb.findAllByWhere(SavedProduct.class, "identification='0'");
        }
        initReadData();
    }

    /**
     * 显示本地浏览历史数据
     */
    private void initReadData() {
        if (mSavedReadProductList != null && mSavedReadProductList.size() > 0) {
            noDataView.setVisibility(View.GONE);
            // The adapter and click listener are rebuilt on each tab switch because the ListView
            // is shared with the bought tab.
            recordListAdapter = new RecordListAdapter(this, ShoppingTrailActivity_S.this, mSavedReadProductList, false, null);
            mListView.setAdapter(recordListAdapter);
            mListView.setOnItemClickListener((parent, view, position, id) -> {
                if (mSavedReadProductList.size() != 0) {
                    Intent intent = new Intent(ShoppingTrailActivity_S.this, ProductDetailsActivity.class);
                    // Position indexes the same list the adapter was given, so a tap opens the
                    // detail page for that row's product id.
                    intent.putExtra("product_id", mSavedReadProductList.get(position).getProductId());
                    startActivity(intent);
                }
            });
        } else {
            // Removing the adapter clears rows left from the other tab before the no-data view is
            // shown.
            mListView.setAdapter(null);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示已经购买的产品历史数据
     */
    private void initBoughtData() {
        // Mirrors initReadData over the purchase list; both overwrite the shared recordListAdapter
        // field.
        if (mSavedBoughtProductList != null && mSavedBoughtProductList.size() > 0) {
            noDataView.setVisibility(View.GONE);
            recordListAdapter = new RecordListAdapter(this, ShoppingTrailActivity_S.this, mSavedBoughtProductList, false, null);
            mListView.setAdapter(recordListAdapter);
            mListView.setOnItemClickListener((parent, view, position, id) -> {
                if (mSavedBoughtProductList.size() != 0) {
                    Intent intent = new Intent(ShoppingTrailActivity_S.this, ProductDetailsActivity.class);
                    intent.putExtra("product_id", mSavedBoughtProductList.get(position).getProductId());
                    startActivity(intent);
                }
            });
        } else {
            mListView.setAdapter(null);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 居中弹出删除提示框
     */
    private void ejectPrompt() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_delete, null);
        Button mCancel_Btn = (Button) contentView.findViewById(R.id.cancel_btn);
        mCancel_Btn.setOnClickListener(this);
        Button mSure_Btn = (Button) contentView.findViewById(R.id.sure_btn);
        mSure_Btn.setOnClickListener(this);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Width is 70% of the screen by integer math: for screenWidth 1080, 1080/10*7 = 756
        // pixels; the final true makes the popup focusable so it gets key events.
        mPopupWindow = new PopupWindow(contentView, WindowsUtils.screenWidth / 10 * 7, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        ColorDrawable  cd = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(cd);
        // The window is dimmed to 40% while the popup shows; the dismiss listener restores full
        // opacity whether it closes by cancel, confirm or back key.
        backgroundAlpha(0.4f);
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mPopupWindow.dismiss();
            }
            // Returning false leaves the back key event unconsumed after the popup is dismissed.
            return false;
        });

        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        // lp.alpha scales the whole activity window, so 0.4 dims everything behind the popup.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 清空浏览记录
     */
    private void clearRecord() {
        // Each browse record is deleted from the database one by one. The field is then replaced
        // with an empty list so initReadData shows the no-data view.
        if (mSavedReadProductList != null && mSavedReadProductList.size() > 0) {
            for (int i = 0; i < mSavedReadProductList.size(); i++) {
                DBUtils.kjdb.delete(mSavedReadProductList.get(i));
            }
        }
        mSavedReadProductList = new ArrayList<SavedProduct>();
        initReadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.remove_shopping_cart_btn:
                // Clearing applies only to browse records; in the bought tab a toast is shown
                // instead.
                if (isRead) {
                    ejectPrompt();
                } else {
                    toast("购买过的商品暂不能删除！");
                }
                break;
            case R.id.k_title:
                isRead = true;
                boughtImage.setVisibility(View.INVISIBLE);
                readImage.setVisibility(View.VISIBLE);
                // This is hidden before reloading; initReadData sets it again from the list
                // contents.
                noDataView.setVisibility(View.GONE);
                initReadData();
                break;
            case R.id.m_title:
                isRead = false;
                readImage.setVisibility(View.INVISIBLE);
                boughtImage.setVisibility(View.VISIBLE);
                // This is hidden before reloading; initBoughtData sets it again, and the list is
                // still null or empty until the purchase request has succeeded.
                noDataView.setVisibility(View.GONE);
                initBoughtData();
                break;
            case R.id.cancel_btn:
                mPopupWindow.dismiss();
                break;
            case R.id.sure_btn:
                // Dismissing first restores the window alpha, then the records are deleted and the
                // empty read tab is redrawn.
                mPopupWindow.dismiss();
                clearRecord();
                break;
        }
    }

}
