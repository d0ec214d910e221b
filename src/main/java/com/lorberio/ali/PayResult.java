/*
 * Pulls resultStatus and result out of the SDK's raw result string by plain text search. A null
 * raw string leaves both fields null.
 */
package com.lorberio.ali;

/**
 * 支付宝同步返回结果，形如 resultStatus={9000};memo={...};result={...}，result 在最后。
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult != null) {
            resultStatus = value(rawResult, "resultStatus={", false);
            result = value(rawResult, "result={", true);
        }
    }

    /** key 之后到下一个 '}'（last 时到最后一个 '}'）之间的值 */
    private static String value(String raw, String key, boolean last) {
        // The value of resultStatus ends at the first } after its key. The value of result runs to
        // the last } in the string, so braces inside it survive. For example,
        // resultStatus={9000};memo={};result={a={b}} gives 9000 and a={b}.
        int start = raw.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = last ? raw.lastIndexOf('}') : raw.indexOf('}', start);
        // When no } follows the key, end is below start and null is returned instead of throwing.
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
