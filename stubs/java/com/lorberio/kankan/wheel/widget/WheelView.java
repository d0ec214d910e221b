// Stand-in for the kankan wheel widget's WheelView: a single-choice list where tapping a row makes it the current item.
package com.lorberio.kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前项高亮显示；当前项改变（点选或 setCurrentItem）时通知 OnWheelChangedListener。
 * 高度最多显示 setVisibleItems 指定的行数。
 */
public class WheelView extends ListView {

    private final List<OnWheelChangedListener> mListeners = new ArrayList<>();
    private int mCurrentItem;
    private int mVisibleItems;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        // Here a tap on a row makes it the current item. The kankan WheelView is instead a custom
        // View, not a ListView, and its current item is the one scrolled to its centre.
        setOnItemClickListener((parent, view, position, id) -> setCurrentItem(position));
    }

    /** 换数据，当前项序号不变 */
    public void setViewAdapter(ListAdapter adapter) {
        setAdapter(adapter);
        setItemChecked(mCurrentItem, true);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** 超出范围（或没有数据）时不动；改变时通知监听器 */
    public void setCurrentItem(int index) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        setItemChecked(index, true);
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<>(mListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        if (mVisibleItems > 0 && adapter != null && adapter.getCount() > 0) {
            View row = adapter.getView(0, null, this);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            row.measure(unspecified, unspecified);
            int height = mVisibleItems * (row.getMeasuredHeight() + getDividerHeight());
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
