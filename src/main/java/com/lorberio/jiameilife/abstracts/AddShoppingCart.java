/*
 * Adds a product to the logged-in member's cart and reports the outcome as text through getStatus.
 * The constructor checks only the stored login flag via AutoLogin.isLogin; when that is false,
 * nothing is sent and getStatus is not called. Otherwise addShoppingCart sends b2c.member.add_cart
 * with the stored member id and token. An invalid token triggers AutoLogin.afreshLogin, followed
 * by a resend with the refreshed credentials.
 */
package com.lorberio.jiameilife.abstracts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 添加购物车
 */
public abstract class AddShoppingCart {

    private int productId;
    private int goodId;
    private int num;
    private Context context;
    private Dialog progressDialog;
    private Activity activity;

    public AddShoppingCart(Activity activity,Context context,
                           int goodId,int productId, int num) {
        this.activity = activity;
        this.context = context;
        this.goodId = goodId;
        this.productId = productId;
        this.num = num;
        new AutoLogin(context) {
            @Override
            public void testingResult(boolean testingResult) {
                if (testingResult) {
                    addShoppingCart();
                }
            }
        }.isLogin();
    }

    private void addShoppingCart() {
        // A dialog still showing from an earlier attempt is reused, so the resend after a re-login
        // does not stack a second loading dialog.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(activity,context,"正在加入购物车");
            progressDialog.show();
        }
        // Request parameters live in the shared static SendAPIRequestUtils.params, so they are
        // reset and filled right before getApi builds the URL.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.add_cart");
        SendAPIRequestUtils.params.put("member_id",PreferenceHelper.readString(context,"LoginAndUserData","userId"));
        SendAPIRequestUtils.params.put("accesstoken",PreferenceHelper.readString(context,"LoginAndUserData","userToken"));
        SendAPIRequestUtils.params.put("goods_id",goodId);
        SendAPIRequestUtils.params.put("product_id",productId);
        SendAPIRequestUtils.params.put("num",num);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    if (SendAPIRequestUtils.isTokenInvalid(t)) {
                        new AutoLogin(context) {
                            @Override
                            public void testingResult(boolean testingResult) {
                                if (testingResult) {
                                    addShoppingCart();
                                } else {
                                    // When re-login fails, the dialog is closed but getStatus gets
                                    // no call.
                                    progressDialog.dismiss();
                                }
                            }
                        }.afreshLogin();
                    }else {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(t);
                        // Any rsp other than "succ" gives a generic failure text. On success,
                        // data.status chooses between the success text and the server's message.
                        if (!"succ".equals(jsonObject.getString("rsp"))) {
                            getStatus("请求失败，请稍后重试。");
                        }else {
                            jsonObject = jsonObject.getJSONObject("data");
                            if (StringUtils.toBool(jsonObject.getString("status"))) {
                                getStatus("添加购物车成功");
                            }else{
                                getStatus("添加购物车失败     "
                                        + jsonObject.getString("message"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A network failure closes the dialog and shows a toast instead of calling
                // getStatus.
                progressDialog.dismiss();
                Toast.makeText(context, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public abstract void getStatus(String status);
}
