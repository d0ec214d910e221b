// Stand-in for KJFrame's org.kymjs.kjframe.utils.StringUtils: string checks and conversions.
package org.kymjs.kjframe.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null、空串或只有空白字符时为true */
    public static boolean isEmpty(CharSequence input) {
        return input == null || input.toString().trim().isEmpty();
    }

    /** 同Boolean.parseBoolean: 只有"true"(不分大小写)为true */
    public static boolean toBool(String b) {
        return Boolean.parseBoolean(b);
    }

    /** 全为数字 */
    public static boolean isNumber(CharSequence str) {
        return str != null && str.toString().matches("\\d+");
    }

    /** 大陆手机号: 1开头的11位数字 */
    public static boolean isPhone(CharSequence phoneNum) {
        return phoneNum != null && phoneNum.toString().matches("1\\d{10}");
    }

    public static boolean isEmail(CharSequence email) {
        return email != null && email.toString().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 数字字符串保留n位小数(四舍五入) */
    public static String getDoubleN(String number, int n) {
        return new BigDecimal(number).setScale(n, RoundingMode.HALF_UP).toPlainString();
    }
}
