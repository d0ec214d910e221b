/*
 * Makes the protected five-argument FragmentTabAdapter constructor public, so callers can start on
 * a tab other than index 0. All other behaviour is inherited unchanged.
 */
package com.lorberio.jiameilife.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 订单列表的FragmentTabAdapter: 开始时显示第defaultId个
 */
public class FragmentTabAdapterSecond extends FragmentTabAdapter {

    public FragmentTabAdapterSecond(Activity activity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
                                    int defaultId) {
        super(activity, fragments, fragmentContentId, rgs, defaultId);
    }
}
