/*
 * Builds a quoted key=value order string from an order id and price, adds an empty sign field, and
 * gives it to the payment SDK's PayTask on a new background thread. The SDK's raw result string
 * goes back to the caller's Handler as a message with what SDK_PAY_FLAG, to be parsed by
 * PayResult.
 */
package com.lorberio.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：拼订单信息，在后台线程交给支付 SDK，结果以 what=1、obj=结果字符串发回调用方的 Handler。
 * 本应用没有私钥，订单不签名（sign 为空）。
 */
public class AliUtils {

    /** 支付结果消息 */
    public static final int SDK_PAY_FLAG = 1;

    private static final String SUBJECT = "佳美生活订单";

    /**
     * pay returns at once. The result arrives later on the Handler's own looper thread.
     */
    public static void pay(final Activity activity, final Handler handler, String orderId, String price) {
        final String payInfo = getOrderInfo(orderId, SUBJECT, SUBJECT + " " + orderId, price)
                + "&sign=\"\"";
        // PayTask.pay waits until the payment flow ends, so it runs here and not on the caller's
        // thread.
        new Thread(() -> {
            String result = new PayTask(activity).pay(payInfo, true);
            Message.obtain(handler, SDK_PAY_FLAG, result).sendToTarget();
        }).start();
    }

    /** 订单信息：商户订单号、商品名称、描述、金额（元） */
    private static String getOrderInfo(String orderId, String subject, String body, String price) {
        // Each value is wrapped in double quotes and the pairs are joined with &. For example,
        // orderId 123 and price 9.90 give
        // out_trade_no="123"&subject=...&total_fee="9.90"&service=... with the fixed fields after
        // it.
        return "out_trade_no=\"" + orderId + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
    }
}
