/*
 * Loads the member's consignee addresses with b2c.member.get_address as soon as it is constructed.
 * It passes the parsed HttpUserAddressObject data list to getHttpUserAddressObject. An invalid
 * token runs AutoLogin.afreshLogin and then requests again. Only onSuccess is overridden, so the
 * subclass gets no call when re-login fails or the request fails.
 */
package com.lorberio.jiameilife.abstracts;

import android.content.Context;

import com.lorberio.jiameilife.bean.HttpUserAddressData;
import com.lorberio.jiameilife.bean.HttpUserAddressObject;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 获取个人中心用户收货地址
 */
public abstract class GetUserConsigneeDataAbstract{

    private Context context;
    public GetUserConsigneeDataAbstract(Context context) {
        this.context = context;

        initUserAddress();
    }

    private void initUserAddress() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method","b2c.member.get_address");
        // member_id is sent as an int, so the stored userId must be a decimal number; otherwise
        // Integer.parseInt throws NumberFormatException before any request is made.
        SendAPIRequestUtils.params.put("member_id",Integer.parseInt(PreferenceHelper.readString(context
                ,"LoginAndUserData","userId")));
        SendAPIRequestUtils.params.put("accesstoken",PreferenceHelper.readString(context,"LoginAndUserData","userToken"));

        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (SendAPIRequestUtils.isTokenInvalid(t)) {
                    new AutoLogin(context) {
                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                initUserAddress();
                            }
                        }
                    }.afreshLogin();
                }else {
                    // The body is parsed only after the token check, so a token-invalid reply
                    // never reaches the subclass.
                    HttpUserAddressObject httpUserAddressObject = HttpUtils.fromJson(t
                            ,HttpUserAddressObject.class);
                    getHttpUserAddressObject(httpUserAddressObject.getData());
                }
            }
        });
    }

    public abstract void getHttpUserAddressObject(List<HttpUserAddressData> httpUserAddressDatas);
}
