// Stand-in for KJFrame's org.kymjs.kjframe.KJActivity: Activity base running setRootView, view binding, initData, initWidget.
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.kymjs.kjframe.ui.ViewBinder;

/**
 * 界面基类: onCreate中依次setRootView()、绑定@BindView控件、initData()、initWidget()
 */
public class KJActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        ViewBinder.bind(this, KJActivity.class, this::findViewById, this);
        initData();
        initWidget();
    }

    /** 设置布局 */
    public void setRootView() {
    }

    /** 初始化数据 */
    public void initData() {
    }

    /** 初始化控件 */
    public void initWidget() {
    }

    /** click=true的控件的点击 */
    @Override
    public void onClick(View v) {
    }
}
