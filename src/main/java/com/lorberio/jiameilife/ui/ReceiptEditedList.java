/*
 * Shows the signed-in member's shipping addresses and lets the user delete the ones checked in the
 * list, edit one by tapping it, or add a new one, with editing and adding both done in
 * CreateConsigneeActivity. The fetch goes through GetUserConsigneeDataAbstract. Its callback
 * switches between the list and the empty view and builds a fresh adapter. The adapter reports
 * check changes through mHandler into mCheckedAddressMap. Confirming the delete popup sends one
 * request per checked entry, and replyNo counts the finished replies so the list reloads only
 * after the last one.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.GetUserConsigneeDataAbstract;
import com.lorberio.jiameilife.adapter.ReceiptEditedAdapter;
import com.lorberio.jiameilife.bean.HttpUserAddressData;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 用户收货地址列表.
 */
public class ReceiptEditedList extends BaseActivity {

    @BindView(id = R.id.user_address_list)
    private ListView mConsigneeList;

    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;

    @BindView(id = R.id.create_new_address,click = true)
    private Button mCreateConsigneeAddress;

    private ReceiptEditedAdapter mReceiptEditedAdapter;

    private List<HttpUserAddressData> httpUserAddressData;

    /**
     * Reused for both the edit launch and the create launch, with isEdit overwritten each time; it
     * is created in initData, so the click paths that use it depend on initData having run.
     */
    private Intent intent;

    /**
     * Holds whichever loading dialog was shown last; the fetch and the delete batch each replace
     * it, and the fetch callback or the last delete reply dismisses it.
     */
    private Dialog progressDialog;

    private PopupWindow mPopupWindow;

    private ImageButton imageButton;

    /**
     * Checked addresses keyed by the adapter's msg.arg1 as a string; onClick reads its size to
     * allow the delete popup and iterates it to send the deletes.
     */
    private Map<String,HttpUserAddressData> mCheckedAddressMap;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_user_address_list);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        initToolBar();
        getUserConsigneeData();
        intent = new Intent();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    private void initToolBar(){
        ((TextView) findViewById(R.id.action_title)).setText("收货地址");
        goBackImageBtn(this, R.id.action_back_btn);

        LinearLayout functionToolView = (LinearLayout) findViewById(R.id.title_bar_function_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        imageButton = new ImageButton(this);
        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageResource(R.mipmap.top_delete_icon);
        // Giving the created button this id lets onClick route the toolbar delete icon through its
        // switch.
        imageButton.setId(R.id.remove_shopping_cart_btn);
        // Alpha 0 hides the default button background so only the icon shows.
        imageButton.getBackground().setAlpha(0);
        imageButton.setOnClickListener(this);
        functionToolView.addView(imageButton);

        // The map is created here, so initToolBar must run before getUserConsigneeData, whose
        // callback clears the map through initConsigneeList.
        mCheckedAddressMap=new HashMap<>();
    }

    private void getUserConsigneeData(){
        // Shown before the request; both branches of the callback dismiss it.
        progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在获取数据。。。");
        progressDialog.show();
        new GetUserConsigneeDataAbstract(this) {
            @Override
            public void getHttpUserAddressObject(List<HttpUserAddressData> httpUserAddressData) {
                // Only a null result shows the empty view; a non-null but empty list takes the
                // other branch and shows an empty ListView.
                if (httpUserAddressData == null){
                    progressDialog.dismiss();
                    noDataView.setVisibility(View.VISIBLE);
                    mConsigneeList.setVisibility(View.GONE);
                }else{
                    noDataView.setVisibility(View.GONE);
                    mConsigneeList.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    // Kept in the field so the item click handler can index it by position.
                    ReceiptEditedList.this.httpUserAddressData = httpUserAddressData;
                    initConsigneeList();
                }
            }
        };
    }

    /**
     * Builds the delete confirmation popup; its cancel and sure buttons are handled by this
     * activity's onClick.
     */
    private void ejectPrompt(){
        View contentView = LayoutInflater.from(ReceiptEditedList.this).inflate(R.layout.popup_window_delete, null);

        Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        Button sureBtn = (Button) contentView.findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(this);

        TextView dialogTitle = (TextView) contentView.findViewById(R.id.dialog_title);
        TextView dialogContent = (TextView) contentView.findViewById(R.id.dialog_content);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        mPopupWindow = new PopupWindow(contentView,
                WindowsUtils.screenWidth / 10 * 7, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(cd);

//  设置背景半透明
        backgroundAlpha(0.4f);
//    关闭事件
        mPopupWindow.setOnDismissListener( () -> backgroundAlpha(1f));

        // Back dismisses the popup; returning false lets the key event continue to other handlers.
        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mPopupWindow.dismiss();
            }
            return false;
        });

        View rootView = getWindow().getDecorView();
        mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the whole activity window, so the dismiss listener must restore it
        // to 1f.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Counts delete replies within one batch, starting at 1. With 3 checked addresses, the first
     * two replies raise it to 2 and 3, and the third resets it to 1 and reloads. The map must keep
     * its size until the batch ends.
     */
    private int replyNo=1;
    private void removeUserConsigneeData(String shipId){
        // The request is assembled in the static SendAPIRequestUtils.params map, then passed to
        // getApi for the GET.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method","b2c.member.del_address");
        // Member id and token come from the LoginAndUserData preferences.
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken",PreferenceHelper.readString(this,"LoginAndUserData","userToken"));
        SendAPIRequestUtils.params.put("ship_id",shipId);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String str=jsonObject.getString("rsp");
                    // Only a non-succ rsp is reported; a success is silent and shows up in the
                    // reload, and a JSON error is only printed.
                    if (!"succ".equals(str)){
                        toast("删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                toast("网络连接出现错误...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // reload once every selected address has been answered, deleted or not
                if(replyNo != mCheckedAddressMap.size()){
                    replyNo++;
                }else{
                    replyNo = 1;
                    mCheckedAddressMap.clear();
                    progressDialog.dismiss();
                    getUserConsigneeData();
                }
            }
        });
    }

    // ReceiptEditedAdapter reports an address checked (ADDSELECT) or unchecked (SUBTRACTSELECT)
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ReceiptEditedAdapter.ADDSELECT:
                {
                    // Keying by arg1 means checking the same row twice overwrites the entry
                    // instead of adding a duplicate, and unchecking removes it by the same key.
                    mCheckedAddressMap.put(msg.arg1+"", (HttpUserAddressData) msg.obj);
                    break;
                }

                case ReceiptEditedAdapter.SUBTRACTSELECT:
                {
                    mCheckedAddressMap.remove(msg.arg1+"");
                    break;
                }
                default:break;
            }
        }
    };

    private void initConsigneeList(){
        // the new list shows every address unchecked, so no old selection stays
        mCheckedAddressMap.clear();
        mReceiptEditedAdapter = new ReceiptEditedAdapter(this, mHandler, httpUserAddressData);
        mConsigneeList.setAdapter(mReceiptEditedAdapter);
        // Opens the editor with the tapped address as the Serializable "data" extra, isEdit true,
        // and request code 0.
        mConsigneeList.setOnItemClickListener( (parent, view, position, id) -> {
            intent.setClass(this,CreateConsigneeActivity.class);
            intent.putExtra("isEdit", true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", httpUserAddressData.get(position));
            intent.putExtras(bundle);
            startActivityForResult(intent,0);
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.remove_shopping_cart_btn:{
                // With nothing checked, no popup opens.
                if (mCheckedAddressMap.size() <= 0){
                    toast("您还没有选择移除的地址;");
                    return;
                }
                ejectPrompt();
            }
            break;
            case R.id.create_new_address:
                intent.setClass(this,CreateConsigneeActivity.class);
                intent.putExtra("isEdit", false);
                startActivityForResult(intent,0);
                break;
            case R.id.cancel_btn:
                mPopupWindow.dismiss();
                break;
            case R.id.sure_btn:
                mPopupWindow.dismiss();
                // One dialog covers the whole batch and is dismissed by the last onFinish.
                progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在删除。。。");
                progressDialog.show();
                // All requests are sent at once and may finish in any order, so a reply counter,
                // not a per-request match, decides when to reload.
                for(Map.Entry<String, HttpUserAddressData> entry : mCheckedAddressMap.entrySet()){
                    HttpUserAddressData data = entry.getValue();
                    removeUserConsigneeData(data.getShip_id());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the edit launch and the create launch use request code 0; only result code 1
        // triggers the reload.
        if (requestCode == 0 && resultCode == 1){
            getUserConsigneeData();
        }
    }
}
