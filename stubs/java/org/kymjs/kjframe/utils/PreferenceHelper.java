// Stand-in for KJFrame's org.kymjs.kjframe.utils.PreferenceHelper: SharedPreferences read/write by file name and key.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写, fileName为SharedPreferences文件名(MODE_PRIVATE)
 */
public class PreferenceHelper {

    private static SharedPreferences get(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String fileName, String k, boolean v) {
        get(context, fileName).edit().putBoolean(k, v).commit();
    }

    public static void write(Context context, String fileName, String k, String v) {
        get(context, fileName).edit().putString(k, v).commit();
    }

    public static boolean readBoolean(Context context, String fileName, String k, boolean defv) {
        return get(context, fileName).getBoolean(k, defv);
    }

    /** 没有时返回null */
    public static String readString(Context context, String fileName, String k) {
        return readString(context, fileName, k, null);
    }

    public static String readString(Context context, String fileName, String k, String defv) {
        return get(context, fileName).getString(k, defv);
    }

    /** 清空该文件的所有项 */
    public static void clean(Context context, String fileName) {
        get(context, fileName).edit().clear().commit();
    }
}
