// Stand-in for the Alipay billing SDK's PayTask: no payment service exists, so it always answers unpaid (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean sAnswerPaid;

    public PayTask(Activity activity) {
    }

    /** 仅供测试：让之后的 pay 答复支付成功（9000） */
    public static void answerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    /** 返回 resultStatus={..};memo={..};result={..} 形式的结果 */
    public String pay(String orderInfo, boolean showLoading) {
        if (sAnswerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
