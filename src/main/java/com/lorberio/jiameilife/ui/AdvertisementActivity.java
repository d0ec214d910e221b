/*
 * Fetches a list of slides from the server and shows them as an auto-looping image carousel with a
 * centred bottom indicator. Each slide carries its slider id in its bundle under "extra". A tap on
 * the slide whose id equals that of the third list entry opens IndexActivity and closes this
 * screen; taps on the others do nothing.
 */
package com.lorberio.jiameilife.ui;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.bean.HttpRotationData;
import com.lorberio.jiameilife.bean.HttpRotationObject;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;

import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class AdvertisementActivity extends BaseActivity
        implements BaseSliderView.OnSliderClickListener {

    @BindView(id = R.id.infinite_anim_circle)
    private InfiniteIndicatorLayout mAnimCircleIndicator;

    /**
     * Set only in the fetch's onSuccess; it is null until then, while no slides exist to be
     * tapped.
     */
    private HttpRotationObject httpRotationObject;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_advertisement);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        initRotationData();
    }

    /**
     * 轮播图片
     */
    private void initRotationData() {
        SendAPIRequestUtils.resetParams();
        Map<String, Object> params = SendAPIRequestUtils.params;
        params.put("method", "mobileapp.slider.get_list");
        params.put("type", 5);
        // There is no onFailure override, so a failed fetch leaves the carousel empty with no
        // message.
        HttpUtils.get(SendAPIRequestUtils.getApi(params), new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                httpRotationObject = HttpUtils.fromJson(t,
                        HttpRotationObject.class);
                initSliderWidget();
            }

        });
    }

    /**
     * 真正实现点播
     */
    private void initSliderWidget() {
        // One DefaultSliderView per entry, fitted to the view, with this activity as its click
        // listener. The slider id is stored under "extra" so onSliderClick can tell the slides
        // apart.
        for (HttpRotationData httpRotationData : httpRotationObject.getData()) {
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView.image(httpRotationData.getImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
            textSliderView.getBundle().putString("extra",
                    httpRotationData.getSlider_id());
            mAnimCircleIndicator.addSlider(textSliderView);
        }
        mAnimCircleIndicator
                .setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Compares against the entry at index 2, so the fetched list must hold at least three
        // items or get(2) throws IndexOutOfBoundsException.
        if (httpRotationObject.getData().get(2).getSlider_id()
                .equals(slider.getBundle().get("extra"))) {
            gotoActivity(IndexActivity.class);
            finish();
        }
    }

}
