// Stand-in for KJFrame's org.kymjs.kjframe.http.HttpCallBack: request result callbacks, run on the main thread.
package org.kymjs.kjframe.http;

/**
 * 请求回调, 均在主线程执行: 先onSuccess或onFailure, 再onFinish
 */
public abstract class HttpCallBack {

    /** 请求成功, t为UTF-8的响应体 */
    public void onSuccess(String t) {
    }

    /** 请求失败: errorNo为HTTP状态码, 网络错误时为-1 */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** 请求结束 */
    public void onFinish() {
    }
}
