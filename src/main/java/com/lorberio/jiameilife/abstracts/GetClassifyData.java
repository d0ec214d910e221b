/*
 * Fetches goods categories with b2c.goods.get_cat_list as soon as it is constructed. On success,
 * the subclass first receives the raw body through getJson and then the parsed
 * HttpGoodsClassifyObject data list through returnData. On a network failure, only getJson is
 * called, with the error message.
 */
package com.lorberio.jiameilife.abstracts;

import android.util.Log;

import com.lorberio.jiameilife.bean.HttpGoodsClassifyData;
import com.lorberio.jiameilife.bean.HttpGoodsClassifyObject;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 获取分类栏目
 */
public abstract class GetClassifyData {
    /**
     * 第一次加载
     */
    public static final int TYPEFIRST = 1617;

    /**
     * 第二次加载
     */
    public static final int TYPESECOND = 834;

    private int type = 0;
    private int catID = 0;
    private List<Map<String , Object>> classifyData;
    private HttpGoodsClassifyObject mGoodsClassifyObject;

    public GetClassifyData( int type, int catID) {
        this.type = type;
        this.catID = catID;

        getData();
    }

    private void getData() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_cat_list");
        // Only TYPEFIRST is tested: it requests without a category, while any other type value
        // sends catID with children=1.
        if (type != TYPEFIRST) {
            SendAPIRequestUtils.params.put("cat_id",catID);
            SendAPIRequestUtils.params.put("children","1");
        }
        Log.i("classify",SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The raw body reaches getJson before any parsing, so it arrives even when parsing
                // below fails.
                getJson(t);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(t);
                    String data = jsonObject.getString("rsp");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSONException above is only printed; this parse and returnData still run.
                mGoodsClassifyObject = HttpUtils.fromJson(t,HttpGoodsClassifyObject.class);
                returnData(mGoodsClassifyObject.getData());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                getJson(strMsg);
            }
        });
    }

    public abstract void returnData(List<HttpGoodsClassifyData> goodsClassifyDatas);
    public abstract void getJson(String json);
}
