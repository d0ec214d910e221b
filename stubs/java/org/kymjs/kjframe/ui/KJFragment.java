// Stand-in for KJFrame's org.kymjs.kjframe.ui.KJFragment: Fragment base running inflaterView, view binding, initData, initWidget.
package org.kymjs.kjframe.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类: onCreateView中依次inflaterView()、绑定@BindView控件、initData()、initWidget(view)
 */
public abstract class KJFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        ViewBinder.bind(this, KJFragment.class, id -> view.findViewById(id), this);
        initData();
        initWidget(view);
        return view;
    }

    /** 返回本Fragment的布局 */
    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    /** 初始化数据 */
    protected void initData() {
    }

    /** 初始化控件 */
    protected void initWidget(View parentView) {
    }

    /** click=true的控件的点击 */
    @Override
    public void onClick(View v) {
    }
}
