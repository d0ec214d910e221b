/*
 * Checks or restores the member's login and hands a yes/no result to the subclass's testingResult.
 * State is shared through the LoginAndUserData preferences (isLogin, userId, userToken) and the
 * User table in DBUtils.kjdb. isLogin answers synchronously from the stored flag, and
 * testingUserToken asks the server using the stored id and token. afreshLogin replays
 * LoginAbstract with the stored user and, on success, saves the new id and token before reporting
 * true.
 */
package com.lorberio.jiameilife.abstracts;

import android.content.Context;

import com.lorberio.jiameilife.bean.User;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 自动登录
 */
public abstract class AutoLogin {
    private Context mContext;
    private List<User> mUser;

    public AutoLogin(Context context){
        mContext = context;
    }

    public void isLogin() {
        // Only the local flag is read, defaulting to false, so a token the server no longer
        // accepts still counts as logged in here.
        if (PreferenceHelper.readBoolean(mContext,"LoginAndUserData","isLogin",false)) {
            testingResult(true);
        }else {
            testingResult(false);
        }
    }

    /**
     * 测试用户身份TOKEN是否有效
     */
    public void testingUserToken() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method","b2c.member.get_member_info");
        SendAPIRequestUtils.params.put("member_id",PreferenceHelper.readString(mContext,"LoginAndUserData","userId"));
        SendAPIRequestUtils.params.put("accesstoken",PreferenceHelper.readString(mContext,"LoginAndUserData","userToken"));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(t);
                    // Only rsp "succ" counts as a valid token; an unparsable reply or a network
                    // failure also reports false.
                    if ("succ".equals(jsonObject.getString("rsp"))) {
                        testingResult(true);
                    }else {
                        testingResult(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    testingResult(false);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                testingResult(false);
            }
        });
    }

    /**
     * 重新登录
     */
    public void afreshLogin() {
        mUser = DBUtils.kjdb.findAll(User.class);
        // The first User row supplies the name and the stored password md5. With no row, the
        // result is false and no request is made.
        if (mUser.size() > 0) {
            new LoginAbstract(mUser.get(0).getUserName(),mUser.get(0).getUserPassWord()) {
                @Override
                public void getJson(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        jsonObject = jsonObject.getJSONObject("data");
                        if (StringUtils.toBool(jsonObject.getString("status"))) {
                            // saveData runs before testingResult(true), so a caller that resends
                            // in its callback already reads the new userId and userToken.
                            saveData(mUser.get(0).getUserName(),mUser.get(0).getUserPassWord()
                                    ,jsonObject.getString("member_id"),jsonObject.getString("accesstoken"));
                            testingResult(true);
                        }else{
                            testingResult(false);
                        }
                    } catch (JSONException e) {
                        // 回复不是json或缺少data (请求失败时也是), 重新登录失败
                        e.printStackTrace();
                        testingResult(false);
                    }
                }
            };
        }else {
            testingResult(false);
        }
    }

    /**
     * 登录成功之后, 保存用户数据
     *
     * @param userName     用户名
     * @param userPassWord 用户密码的md5
     * @param userId       用户ID
     * @param userToken    用户TOKEN
     */
    private void saveData(String userName, String userPassWord,String userId,String userToken) {

        // 将登录标识存在本地文件
        PreferenceHelper.write(mContext, "LoginAndUserData", "isLogin", true);
        // The new id and token replace the values that every request class reads from these
        // preference keys.
        PreferenceHelper.write(mContext, "LoginAndUserData", "userId",userId);
        PreferenceHelper.write(mContext, "LoginAndUserData", "userToken",userToken);
        // 删除旧的用户记录后保存当前用户
        mUser = DBUtils.kjdb.findAll(User.class);
        // Old rows are deleted before the new one is saved, so the table then holds just the
        // current user, the row afreshLogin reads with get(0).
        if (mUser.size() > 0) {
            for (int i = 0; i < mUser.size(); i++) {
                DBUtils.kjdb.delete(mUser.get(i));
            }
        }
        DBUtils.kjdb.save(new User(userName, userPassWord));
    }

    public abstract void testingResult(boolean testingResult);
}
