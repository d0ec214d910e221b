/*
 * Base class for screens on top of KJActivity. It adds helpers for a back button, short toasts,
 * trimmed EditText text and starting an activity by class.
 */
package com.lorberio.jiameilife.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import org.kymjs.kjframe.KJActivity;

/**
 * 界面基类: 返回按钮、提示、取输入框文字、跳转
 */
public class BaseActivity extends KJActivity {

    /**
     * 点击viewId的按钮关闭activity
     */
    protected void goBackImageBtn(final Activity activity, int viewId) {
        // The listener finishes the activity passed in, which need not be this one. A viewId
        // missing from that activity makes findViewById return null and this line throw.
        activity.findViewById(viewId).setOnClickListener(v -> activity.finish());
    }

    protected void toast(Object data) {
        // String.valueOf turns null into "null", so any object, null included, can be shown.
        Toast.makeText(this, String.valueOf(data), Toast.LENGTH_SHORT).show();
    }

    /**
     * 输入框去掉首尾空白的文字
     */
    protected String getStr(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void gotoActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }
}
