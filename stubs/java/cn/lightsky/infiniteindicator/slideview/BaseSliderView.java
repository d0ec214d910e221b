// Stand-in for the InfiniteIndicator library's BaseSliderView: one slide's image URL, scale type, click listener and bundle.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView {

    public enum ScaleType {
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    protected String mUrl;
    protected ScaleType mScaleType = ScaleType.Fit;
    protected OnSliderClickListener mListener;
    private final Bundle mBundle = new Bundle();

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mListener = listener;
        return this;
    }

    /** 随 slide 携带的数据，点击回调里读取 */
    public Bundle getBundle() {
        return mBundle;
    }

    /** 这一页显示的视图 */
    public abstract View getView();
}
