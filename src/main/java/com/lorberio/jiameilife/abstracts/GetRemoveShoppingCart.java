/*
 * Removes cart items for the logged-in member with b2c.member.remove_cart, starting from the
 * constructor. Every outcome goes to getJson: the response body, the network error message, or the
 * original token-invalid body when re-login fails. An invalid token runs AutoLogin.afreshLogin and
 * resends the same removal with the refreshed id and token.
 */
package com.lorberio.jiameilife.abstracts;

import android.content.Context;

import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 删除购物车的的数据
 */
public abstract class GetRemoveShoppingCart {
    /**
     * 删除购物车，是全部删除还是单个删除
     */
    private boolean isAllRemove;
    private Context context;
    private int goodId;
    private int productId;

    public GetRemoveShoppingCart(Context context,boolean isAllRemove,int goodId,int productId) {
        this.context = context;
        this.goodId = goodId;
        this.productId = productId;
        this.isAllRemove = isAllRemove;

        removeShoppingCart();
    }

    private void removeShoppingCart() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method","b2c.member.remove_cart");
        SendAPIRequestUtils.params.put("member_id",PreferenceHelper.readString(context,"LoginAndUserData","userId"));
        SendAPIRequestUtils.params.put("accesstoken",PreferenceHelper.readString(context,"LoginAndUserData","userToken"));
        // Removing everything sends remove_all=true and no ids; otherwise goods_id and product_id
        // pick the single item.
        if (isAllRemove) {
            SendAPIRequestUtils.params.put("remove_all","true");
        }else {
            SendAPIRequestUtils.params.put("goods_id",goodId);
            SendAPIRequestUtils.params.put("product_id",productId);
        }
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                // super.onSuccess runs only when the token is valid. In the re-login branch, the
                // body t is kept and handed to getJson if re-login fails.
                if (SendAPIRequestUtils.isTokenInvalid(t)) {
                    new AutoLogin(context) {
                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                removeShoppingCart();
                            }else {
                                getJson(t);
                            }
                        }
                    }.afreshLogin();
                }else {
                    super.onSuccess(t);
                    getJson(t);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                getJson(strMsg);
            }
        });
    }

    public abstract void getJson(String json);
}
