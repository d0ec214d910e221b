/*
 * Lists the signed-in member's favourites and lets them switch to an edit mode for removal.
 * initHttpData fetches b2c.member.get_fav with the stored member id and token. When the token is
 * invalid it re-logs in through AutoLogin and repeats the request; otherwise typeTransformation
 * turns the goods into SavedProduct rows for RecordListAdapter. The title-bar button calls
 * updateEditUi, which rebuilds the adapter in the other mode. The adapter reports a removal
 * through mHandler, which reloads the whole list.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.adapter.RecordListAdapter;
import com.lorberio.jiameilife.bean.HttpCollectGoods;
import com.lorberio.jiameilife.bean.HttpCollectObject;
import com.lorberio.jiameilife.bean.SavedProduct;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的收藏界面
 */
public class MyCollectActivity extends BaseActivity {

    @BindView(id = R.id.my_collect_list)
    private ListView mMyCollectList;
    /**
     * Replaced on every build and every mode switch, never updated in place.
     */
    private RecordListAdapter recordListAdapter;
    /**
     * Shared by a request and its retry after re-login; it is closed in every success and failure
     * path of the response.
     */
    private Dialog progressDialog;
    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;
    /**
     * true means the list is not in edit mode. The adapter gets !isNormalMode on a normal build
     * and isNormalMode in updateEditUi, before the flag flips.
     */
    private boolean isNormalMode = true;
    /**
     * Edit toggle created in initTopBar. Its icon is the edit image in normal mode and the
     * complete image in edit mode.
     */
    private ImageButton imageButton;
    /**
     * Last parsed favourites response; updateEditUi checks it before allowing a mode switch.
     */
    private HttpCollectObject httpCollectObject;
    /**
     * Rows of the last non-empty response, reused by updateEditUi when it rebuilds the adapter.
     */
    private List<SavedProduct> mSavedProductList;

    /**
     * Created on the thread that builds the activity. The adapter sends RemoveCollect after a
     * removal, which triggers a full reload; other messages are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RecordListAdapter.RemoveCollect:
                    initHttpData();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_collect);
        // Registers the screen with the app-wide activity manager.
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The top bar must exist before the request, because the empty-response branch changes
        // imageButton.
        initTopBar();
        initHttpData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }


    /**
     * 头部栏
     */
    private void initTopBar() {
        ((TextView) findViewById(R.id.action_title)).setText("我的收藏");
        goBackImageBtn(this, R.id.action_back_btn);
        LinearLayout functionToolView = (LinearLayout) findViewById(R.id.title_bar_function_view);
        // Built in code with id R.id.dressing so that onClick can route its taps to updateEditUi.
        imageButton = new ImageButton(this);
        imageButton.setImageResource(R.mipmap.msg_edit);
        imageButton.setId(R.id.dressing);
        // Makes the default button background fully transparent so only the icon shows.
        imageButton.getBackground().setAlpha(0);
        imageButton.setOnClickListener(this);
        functionToolView.addView(imageButton);
    }

    /**
     * 构建列表
     */
    private void initCollectList(final List<SavedProduct> savedProduct) {
        // Rebuilds keep the current mode. After the edit toggle sets isNormalMode to false, a reload
        // passes true and stays in edit mode.
        recordListAdapter = new RecordListAdapter(this, this, savedProduct, !isNormalMode, mHandler);
        mMyCollectList.setAdapter(recordListAdapter);
        mMyCollectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCollectActivity.this, ProductDetailsActivity.class);
                // Uses the list captured when this adapter was built, so a position always matches
                // the rows on screen.
                intent.putExtra("product_id", savedProduct.get(position).getProductId());
                startActivity(intent);
            }
        });
    }

    /**
     * 更改收藏编辑界面
     */
    private void updateEditUi() {
        // Until a response has set httpCollectObject, or with no goods, the toggle does nothing.
        if (httpCollectObject != null && httpCollectObject.getData().getGoods() != null) {
            if (isNormalMode) {
                // Entering edit mode: the icon becomes the complete image and the adapter is
                // rebuilt in edit mode.
                imageButton.setImageResource(R.mipmap.top_bar_complete_icon);
                recordListAdapter = new RecordListAdapter(MyCollectActivity.this, this, mSavedProductList, isNormalMode, mHandler);
                mMyCollectList.setAdapter(recordListAdapter);
                isNormalMode = false;
            } else {
                // Leaving edit mode: the edit icon returns and the adapter is rebuilt in normal
                // mode.
                imageButton.setImageResource(R.mipmap.msg_edit);
                recordListAdapter = new RecordListAdapter(MyCollectActivity.this, this, mSavedProductList, isNormalMode, mHandler);
                mMyCollectList.setAdapter(recordListAdapter);
                isNormalMode = true;
            }
        }
    }

    /**
     * 网络请求
     */
    private void initHttpData() {
        // On a retry after re-login the dialog is still showing, so the same one is reused and not
        // stacked.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在获取数据");
            progressDialog.show();
        }
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_fav");
        // Member id and token come from the "LoginAndUserData" preferences saved at login.
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        mHttpClient.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {


            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // No parsed object is produced; the raw JSON is parsed by HttpUtils.fromJson in
                // onSuccess.
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                // If re-login succeeds, the whole request runs again with the new token; if it
                // fails, the dialog is closed and the list stays as it was.
                if (SendAPIRequestUtils.isTokenInvalid(rawJsonResponse)) {
                    new AutoLogin(MyCollectActivity.this) {

                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                initHttpData();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }.afreshLogin();
                } else {
                    progressDialog.dismiss();
                    httpCollectObject = HttpUtils.fromJson(rawJsonResponse, HttpCollectObject.class);
                    // Only a null goods list counts as empty; an empty but non-null list goes
                    // through typeTransformation and builds an adapter with no rows.
                    if (httpCollectObject.getData().getGoods() == null) {
                        // With no favourites the icon goes back to the edit image, the old rows
                        // go and the empty view is shown.
                        imageButton.setImageResource(R.mipmap.msg_edit);
                        mMyCollectList.setAdapter(null);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        // Hides the empty view in case an earlier load showed it.
                        noDataView.setVisibility(View.GONE);
                        typeTransformation(httpCollectObject.getData().getGoods());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                progressDialog.dismiss();
                toast("网络连接出现错误...");
            }
        });
    }

    /**
     * List类型转换
     */
    private void typeTransformation(List<HttpCollectGoods> goods) {
        // Builds a new list each time, one SavedProduct per favourite, using its M-size picture
        // URL.
        mSavedProductList = new ArrayList<SavedProduct>();
        for (HttpCollectGoods data : goods) {
            mSavedProductList.add(new SavedProduct(data.getProduct_id(), data.getGoods_id(), data.getGoods_price(), data.getGoods_name(), data.getGoods_pic().getM_url(), "1"));
        }
        initCollectList(mSavedProductList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the edit toggle is handled here; other views are left to the base class call above.
        switch (v.getId()) {
            case R.id.dressing:
                updateEditUi();
                break;
        }
    }
}
