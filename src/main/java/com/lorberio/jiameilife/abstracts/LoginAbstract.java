/*
 * Signs a member in with two chained requests and reports the outcome as a string to the
 * subclass's getJson. The constructor fetches an encryption value with
 * b2c.member.get_encrypt_params. Its data.createtime feeds toLogin, which sends b2c.member.signin
 * with a password derived from the stored md5. getJson receives a failing or unparsable first
 * reply, a network error message, or the signin reply.
 */
package com.lorberio.jiameilife.abstracts;

import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 用户登录
 */
public abstract class LoginAbstract {

    private String userName,passWord;

    /**
     * @param passWord 密码的md5 (本地只存它, 不存明文)
     */
    public LoginAbstract(String userName,String passWord) {
        this.userName = userName;
        this.passWord = passWord;

        getPass(userName,passWord);
    }

    /**
     * 获得用户登录密码加密随机码
     */
    private void getPass(String userNames, String passWords) {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_encrypt_params");
        SendAPIRequestUtils.params.put("uname", userNames);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(t);
                    // A "fail" rsp ends the login here. A reply missing data.createtime throws and
                    // also goes to getJson, so signin is sent only with a real createtime.
                    if ("fail".equals(jsonObject.getString("rsp"))) {
                        getJson(t);
                        return;
                    }
                    String createTime = jsonObject.getJSONObject("data").getString("createtime");
                    toLogin(userNames,passWords,createTime);
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * 用户登录
     *
     * @param userNames  用户名
     * @param passWords  用户密码的md5
     * @param createTime 加密随机码
     */
    private void toLogin(final String userNames, String passWords, String createTime) {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.signin");
        SendAPIRequestUtils.params.put("uname",userNames);
        // extendsPassMd5FromMd5 combines the stored md5 with the user name and createtime, so the
        // plain password is never needed.
        SendAPIRequestUtils.params.put("password",
                SendAPIRequestUtils.extendsPassMd5FromMd5(passWords, userNames, createTime));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The signin reply is passed on unparsed; AutoLogin.afreshLogin reads data.status,
                // member_id and accesstoken from it.
                getJson(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                getJson(strMsg);
            }
        });
    }

    /**
     * 登录结果; 请求失败时为失败信息, 不是json
     */
    public abstract void getJson(String json);
}
