/*
 * When the confirm button is clicked, returns the text typed into the EditText to the activity
 * that started this one for a result. The text goes under the key result, with RESULT_OK.
 */
package com.lorberio.jiameilife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorberio.jiameilife.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 扫一扫：相机扫码的替身页面，扫描到的文字由用户键入，点“确定”后以 "result" 返回 RESULT_OK。
 */
public class CaptureActivity extends BaseActivity {

    @BindView(id = R.id.scan_result_edt)
    private EditText mResultEdt;
    @BindView(id = R.id.scan_confirm_btn, click = true)
    private Button mConfirmBtn;

    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void onClick(View v) {
        // The click=true flag on the button's BindView routes its clicks to this method, and
        // super.onClick runs first.
        super.onClick(v);
        if (v.getId() == R.id.scan_confirm_btn) {
            Intent intent = new Intent();
            // getStr trims the text. An empty field still returns RESULT_OK with an empty string.
            intent.putExtra("result", getStr(mResultEdt));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
