/*
 * Connects a RadioGroup to a list of Fragments by child index. The constructor checks the default
 * button and adds its fragment to the container, and only then registers itself as the listener.
 * Each later change finds the checked child's index, shows or adds that fragment, and hides the
 * current one in one transaction. It then calls an optional extra listener with the index.
 * currentTab records which fragment is shown.
 */
package com.lorberio.jiameilife.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * RadioGroup切换Fragment: 第i个子RadioButton对应第i个Fragment, 切换时隐藏当前、显示选中的
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private List<Fragment> fragments;
    private RadioGroup rgs;
    private Activity activity;
    private int fragmentContentId;
    /**
     * Index into fragments of the fragment now shown. showTab hides fragments.get(currentTab)
     * before updating it.
     */
    private int currentTab;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(Activity activity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this(activity, fragments, fragmentContentId, rgs, 0);
    }

    /**
     * 开始时显示第defaultTab个
     */
    protected FragmentTabAdapter(Activity activity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
                                 int defaultTab) {
        this.activity = activity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        this.currentTab = defaultTab;
        // defaultTab must be a valid index for both the RadioGroup children and the fragments
        // list. Out of range, getChildAt returns null and getId throws, or fragments.get throws.
        rgs.check(rgs.getChildAt(defaultTab).getId());
        activity.getFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(defaultTab)).commit();
        // Registered last, so the check() above is not handled as a tab change.
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The child index of the RadioGroup must equal the fragment index. A checkedId that
        // matches no child, such as -1 when the check is cleared, does nothing.
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                showTab(i);
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
                }
                return;
            }
        }
    }

    private void showTab(int index) {
        // Selecting the tab already shown starts no transaction.
        if (index == currentTab) {
            return;
        }
        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // A fragment is added on its first visit and only shown afterwards, so its view and state
        // survive tab switches. For example, going from tab 0 to tab 2 adds fragment 2, hides
        // fragment 0, and sets currentTab to 2.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(fragmentContentId, fragment);
        }
        ft.hide(fragments.get(currentTab));
        ft.commit();
        // 立即执行, 连续切换时不会重复添加同一个Fragment
        activity.getFragmentManager().executePendingTransactions();
        currentTab = index;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * 切换完成后的额外回调
     */
    public interface OnRgsExtraCheckedChangedListener {
        /**
         * Called after showTab with the checked child's index, even when that index was already
         * current and showTab returned early.
         */
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
