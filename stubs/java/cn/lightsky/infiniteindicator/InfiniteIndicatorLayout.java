// Stand-in for the InfiniteIndicator library's InfiniteIndicatorLayout: a ViewPager of sliders with page dots and auto scroll.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

/**
 * 轮播：每个 slider 一页，底部圆点指示当前页；自动轮播时每 4 秒翻到下一页，末页之后回到首页。
 */
public class InfiniteIndicatorLayout extends FrameLayout {

    /** 指示器位置 */
    public enum IndicatorPosition {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM),
        Left_Bottom(Gravity.LEFT | Gravity.BOTTOM);

        final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    private static final long INTERVAL = 4000;

    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mSliders.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mSliders.size());
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mSliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                IndicatorPosition.Center_Bottom.gravity));
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        TextView dot = new TextView(getContext());
        dot.setText("●");
        dot.setPadding(6, 6, 6, 6);
        mDots.addView(dot);
        mAdapter.notifyDataSetChanged();
        updateDots();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        mDots.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                position.gravity));
    }

    public void startAutoScroll() {
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, INTERVAL);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mNext);
    }

    private void updateDots() {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((TextView) mDots.getChildAt(i)).setTextColor(
                    i == mPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
        }
    }
}
