/*
 * Builds the shop's home screen: an image slider, eight shortcut cells, a seckill strip with a
 * countdown, a group-purchase grid, five theme tiles and a paged recommend grid. initData sizes
 * the widgets, draws the seckill, group and recommend sections from JSON cached under the
 * "cacheData" preferences, then starts a request chain in which initRotationData, initPalmData,
 * initHttpTypeData, initThemeData and initBrandFineData each send their request and call the next
 * link at once, without waiting for a reply. Each reply arrives later, fills its own section and,
 * except for slider and theme replies, overwrites the cache. All requests build their URL from the
 * shared static SendAPIRequestUtils.params map. Clicks on views created at runtime come back to
 * onClick and are matched against the generated ids in miaoshaIds and themeIds.
 */
package com.lorberio.jiameilife.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.lorberio.jiameilife.MainActivity;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.adapter.GroupGridAdapter;
import com.lorberio.jiameilife.adapter.IndexRecommendAdapter;
import com.lorberio.jiameilife.bean.HttpGoodsClassifyData;
import com.lorberio.jiameilife.bean.HttpGoodsClassifyObject;
import com.lorberio.jiameilife.bean.HttpGoodsListGoods;
import com.lorberio.jiameilife.bean.HttpGoodsListObject;
import com.lorberio.jiameilife.bean.HttpRotationData;
import com.lorberio.jiameilife.bean.HttpRotationObject;
import com.lorberio.jiameilife.bean.HttpSpecialGoodsObj;
import com.lorberio.jiameilife.ui.CustomServiceActivity;
import com.lorberio.jiameilife.ui.FlashPurchaseActivity;
import com.lorberio.jiameilife.ui.GroupPurchaseActivity;
import com.lorberio.jiameilife.ui.MineActivity;
import com.lorberio.jiameilife.ui.ModuleListActivity;
import com.lorberio.jiameilife.ui.OrderFormListActivity;
import com.lorberio.jiameilife.ui.PanicBuyingActivity;
import com.lorberio.jiameilife.ui.ProductDetailsActivity;
import com.lorberio.jiameilife.ui.ShoppingTrailActivity_S;
import com.lorberio.jiameilife.ui.ThemeCollectionActivity;
import com.lorberio.jiameilife.utils.CountdownUtil;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 首页
 * Fragment
 */
public class IndexFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener {

    /**
     * Slider filled by initSliderWidget from the rotation reply; auto-scroll runs only between
     * onResume and onPause.
     */
    @BindView(id = R.id.infinite_anim_circle)
    private InfiniteIndicatorLayout mAnimCircleIndicator;
    private TextView mModuleTv;
    /**
     * One Intent reused by every click handler: each sets the target class and its extras before
     * startActivity, so extras put by an earlier click stay in it.
     */
    private Intent intent;
    @BindView(id = R.id.pull_scroll)
    private PullToRefreshScrollView mPullRefreshScrollView;
    private View mView;
    private GridView mGroupPurchaseView;//团购View
    /**
     * Reused for each of the four section headers in initModuleHeader, so afterwards it holds only
     * the recommend header.
     */
    private View mModuleHeader;//公共模块的头部

    /**
     * 轮播图片数据
     */
    private HttpRotationObject httpRotationObject;

    /**
     * 图标
     */
    private GridView mFunctionGridView;
    /**
     * One map per shortcut cell, keyed "functionIcon" and "functionName", built by
     * initFunctionData and bound by the SimpleAdapter in initWidget.
     */
    private List<Map<String, Object>> mFunctionData;
    /**
     * Icon of cell i; pairs with mFunctionName[i] and with case i of FunctionOnItemListener, so
     * all three must keep the same order and length.
     */
    private int[] mFunctionIconRes = {
            R.mipmap.jmsg,
            R.mipmap.lyfq,
            R.mipmap.ddcx,
            R.mipmap.gwzj,
            R.mipmap.jmtg,
            R.mipmap.jfhg,
            R.mipmap.kfzx,
            R.mipmap.hyzx
    };
    private String[] mFunctionName = {
            "佳美闪购",
            "零元疯抢",
            "订单查询",
            "购物足迹",
            "佳美团购",
            "掌上秒杀",
            "客服中心",
            "个人中心"
    };

    /**
     * 精品推荐
     */
    private GridView mFineGoodsGridView;
    /**
     * Last parsed recommend reply; only its goods list is used, copied or appended into goodsData.
     */
    private HttpGoodsListObject mFineGoodsListObject;

    /**
     * Recommend page size, sent as page_size; also used to work a page number back from the list
     * length after a failure.
     */
    private int pageSize = 6;
    /**
     * One-based recommend page: a pull-down sets it to 1, a pull-up adds 1, a failed request
     * rewinds it.
     */
    private int pageNo = 1;
    
    /**
     * Last seckill reply, from cache or network; onClick reads its list by the same index as
     * miaoshaIds.
     */
    private HttpSpecialGoodsObj killObj;
    private HttpSpecialGoodsObj groupObj;
    /**
     * Generated view ids of the seckill items, index i matching item i of mListEntity.
     */
    private List<Integer> miaoshaIds;
    /** 主题ID **/
    private List<Integer> themeIds;

    /**
     * Seckill goods now drawn in the strip; may be null, which draws nothing.
     */
    private List<HttpSpecialGoodsObj.DataEntity.ListEntity> mListEntity;

    /**
     * 精品推荐
     */
    private List<HttpGoodsListGoods> goodsData;
    /**
     * 积分专区
     */
    private View mIntegralView;
    /**
     * Row that receives one inflated view per seckill item.
     */
    private LinearLayout secondLinearLayout;
    /**
     * Countdown text in the seckill header, written by showSecKillTime.
     */
    private TextView mCountdownTv;

    /**
     * 积分专区倒计时的规则
     */
    private String serviceTime;
    /**
     * Begin and end of the seckill window, both taken from the first item of the list and compared
     * with serviceTime.
     */
    private String seckillStartTime;//秒杀开始时间
    private String seckillStopTime;//秒杀结束时间

    /**
     * 主题数据
     */
    private HttpRotationObject themeData;
    /**
     * Scratch holder for each theme tile's layout params while initBrandWidget resizes it.
     */
    private RelativeLayout.LayoutParams rLayoutParams;
    private ImageView mGoldImage;
    /**
     * Filled in initBrandWidget with one entry per theme tile, in the same order as themeIds.
     */
    private List<ImageView> imageViews = null;
    private List<TextView> classifyViews = null;
    List<TextView> nameViews = null;
    private View mTopBarView;
    /**
     * 精品推荐Adapter
     */
    private IndexRecommendAdapter indexRecommendAdapter = null;

    /**
     * Maps each activity name to its type_id as a string ("1" to "4"); set at the start of
     * initData and read by initPalmData and the shortcut cells, hence the String casts.
     */
    public static Map<String, Object> moduleContent;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Kept in mView because every init method looks up its widgets through it.
        mView = inflater.inflate(R.layout.fragment_index, null);
        return mView;
    }

    @Override
    protected void initData() {
        // Order matters: moduleContent and miaoshaIds must exist before the cache or the chain
        // draws the seckill strip, the header and strip widgets before anything writes to them,
        // and the five theme tiles before the theme reply is bound.
        super.initData();
        mContext = getActivity();
        miaoshaIds = new ArrayList<Integer>();
        initModuleId();
        innerTopBar(mView);
        new HttpConfig().cacheTime = 0;
        intent = new Intent();
        initModuleHeader();
        initWidgetSize();
        initFunctionData();
        initBrandWidget();
        // Cached sections are drawn before any request, so the screen shows the last data while
        // the network replies are pending.
        initSavedData();
        // Starts the request chain; the recommend reply at its end is what stops a pull-down
        // refresh.
        initRotationData();
        pullListener();
        // Separate request outside the chain; it resets the shared params itself, which is fine
        // because every earlier getApi call has already run.
        initRotationDataAd();

        Log.i("sssss", Build.MODEL);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mFunctionGridView = (GridView) mView.findViewById(R.id.index_function_grid);
        // The key array and id array are matched by position: "functionIcon" goes into
        // function_icon and "functionName" into function_name, the same keys initFunctionData
        // puts.
        SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, mFunctionData,
                R.layout.item_index_function_grid_view,
                new String[]{"functionIcon", "functionName"},
                new int[]{R.id.function_icon, R.id.function_name});
        mFunctionGridView.setAdapter(simpleAdapter);
        // The listener picks a target by the cell position alone.
        mFunctionGridView.setOnItemClickListener(new FunctionOnItemListener());
    }

    private void initTopBar() {
        mTopBarView = mView.findViewById(R.id.top_bar);
        // Paints the top bar with the R.color.tm colour.
        mTopBarView.setBackgroundColor(mContext.getResources().getColor(R.color.tm));
    }

    /**
     * 保存的数据
     */
    private void initSavedData() {
        // An empty default means nothing cached yet, and that section waits for the network.
        String kill = PreferenceHelper.readString(mContext, "cacheData", "killData", "");
        if (!"".equals(kill)) {
            // No countdown starts from the cache, since serviceTime is only set from a live
            // seckill reply.
            killObj = HttpUtils.fromJson(kill, HttpSpecialGoodsObj.class);
            mListEntity = killObj.getData().getList();
            innerIntegralWidget();
        }
        String group = PreferenceHelper.readString(mContext, "cacheData", "groupData", "");
        if (!"".equals(group)) {
            groupObj = HttpUtils.fromJson(group, HttpSpecialGoodsObj.class);
            initGroupPurchaseWidget();
        }
        String recommend = PreferenceHelper.readString(mContext, "cacheData", "recommendData", "");
        if (!"".equals(recommend)) {
            // initBrandFineData writes every page it loads to this key, so after a pull-up the
            // cache holds that later page, not page 1.
            goodsData = HttpUtils.fromJson(recommend, HttpGoodsListObject.class).getData().getGoods();
            initRecommendWidget();
        }
    }

    /**
     * 上拉加载下拉刷新
     */
    private void pullListener() {
        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 刷新时间显示
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Shows the refresh time, for example with abbreviated month and time, in the pull
                // header.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down resets to the first page and reruns the whole request chain. The
                // chain ends in initBrandFineData, which calls onRefreshComplete, so the spinner
                // stops only when the recommend reply or its failure arrives.
                pageNo = 1;
                initRotationData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads the next page only: with pageNo at 1 it becomes 2 and requests
                // goods 7 to 12, which onSuccess appends.
                pageNo++;
                initBrandFineData();
            }
        });
    }

    /**
     * 初始化公共模块头部
     */
    private void initModuleHeader() {
        // 积分专区
        mModuleHeader = mView.findViewById(R.id.index_integral_title);
        // Only the seckill header shows the countdown view; mCountdownTv is kept for
        // showSecKillTime.
        mModuleTv = (TextView) mModuleHeader.findViewById(R.id.module_name);
        mCountdownTv = (TextView) mModuleHeader.findViewById(R.id.countdown);
        mCountdownTv.setVisibility(View.VISIBLE);
        mModuleTv.setText("掌上秒杀");

        // 团购
        mModuleHeader = mView.findViewById(R.id.index_group_purchase_title);
        mModuleTv = (TextView) mModuleHeader.findViewById(R.id.module_name);
        mModuleTv.setText("今日团购");

        // 品牌
        mModuleHeader = mView.findViewById(R.id.index_brand_title);
        mModuleTv = (TextView) mModuleHeader.findViewById(R.id.module_name);
        mModuleTv.setText("主题汇");

        // 精品推荐
        mModuleHeader = mView.findViewById(R.id.index_recommend_title);
        mModuleTv = (TextView) mModuleHeader.findViewById(R.id.module_name);
        mModuleTv.setText("精选推荐");
    }

    /**
     * 获取积分专区的控件
     */
    private void initWidgetSize(){
        // Seckill content area; its inner row receives the item views.
        mIntegralView = mView.findViewById(R.id.index_integral_content);
        secondLinearLayout = (LinearLayout) mIntegralView.findViewById(R.id.liear);
    }

    /**
     * 请求团购数据，随后请求主题数据
     */
    private void initHttpTypeData() {
        // 团购
        SendAPIRequestUtils.resetParams();
        // params is a shared static map. Each request fills it and builds its URL with getApi
        // before the next request calls resetParams, so keep the puts and the getApi call together
        // with no other request in between.
        SendAPIRequestUtils.params.put("method", "starbuy.get_special_goods1");
        /**
         * type_id：活动类型（1:佳美团购, 2:佳美闪购, 3:佳美秒杀, 4:零元疯抢）
         * activily:活动内容
         * page_num:页码
         * page_size:页数
         */
        SendAPIRequestUtils.params.put("type_id", 1);
        SendAPIRequestUtils.params.put("activily", 1);
        SendAPIRequestUtils.params.put("page_num", 1);
        SendAPIRequestUtils.params.put("page_size", 6);
        // Only onSuccess is handled: the reply is cached, parsed and the grid rebuilt; on failure
        // the grid keeps what it showed.
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                PreferenceHelper.write(mContext, "cacheData", "groupData", t);
                groupObj = HttpUtils.fromJson(t, HttpSpecialGoodsObj.class);
                initGroupPurchaseWidget();
            }
        });
        // 主题
        initThemeData();
    }

    /**
     * 请求掌上秒杀的具体数据
     */
    private void initPalmData() {

        // 积分专区及各种不同类型的商品共用的API
        SendAPIRequestUtils.resetParams();
        // Same API as the group request, but type_id comes from moduleContent as the string "3",
        // where the group request puts the int 1.
        SendAPIRequestUtils.params.put("method", "starbuy.get_special_goods1");
        /**
         * type_id：活动类型（1:佳美团购, 2:佳美闪购, 3:佳美秒杀, 4:零元疯抢）
         * page_num:页码
         * page_size:页数
         */
        SendAPIRequestUtils.params.put("type_id", moduleContent.get("掌上秒杀"));
        SendAPIRequestUtils.params.put("page_num", 1);
        SendAPIRequestUtils.params.put("page_size", 6);
        // On success the reply is cached, the countdown restarted if there are goods, and the
        // strip redrawn.
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                PreferenceHelper.write(mContext, "cacheData", "killData", t);
                killObj = HttpUtils.fromJson(t, HttpSpecialGoodsObj.class);
                // Server time, not the device clock, is the reference for the countdown.
                serviceTime = killObj.getData().getTime();
                // 执行秒杀倒计时的方法 (only while a seckill has goods; none come as no list)
                if (killObj.getData().getList() != null && !killObj.getData().getList().isEmpty()) {
                    // The first item's window stands for the whole strip; times of later items are
                    // not read.
                    seckillStartTime = killObj.getData().getList().get(0).getBegin_time();
                    seckillStopTime = killObj.getData().getList().get(0).getEnd_time();
                    showSecKillTime();
                }
                // Assigned even when null, so an empty reply clears the old items and draws none.
                mListEntity = killObj.getData().getList();
                innerIntegralWidget();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }
        });
        // Next link of the chain, started without waiting for this reply.
        initHttpTypeData();
    }
    /**
     * 秒杀倒计时
     */
    CountdownUtil countdownUtil;
    /**
     * A new countdown replaces any running one, so a refresh never leaves two threads writing the
     * same label. Example: server time 10:00 with start 12:00 counts down to start with "还差：";
     * server 13:00 with stop 14:00 counts to the end with "还剩："; server 15:00 shows the ended
     * text.
     */
    private void showSecKillTime() {
        if (countdownUtil != null) {
            countdownUtil.stopThread();
            countdownUtil = null;
        }
        // Checks the start first, so the stop time only matters once the window has opened.
        if (com.lorberio.jiameilife.utils.DateUtils.isDateBefore(serviceTime, seckillStartTime)) {
            countdownUtil = new CountdownUtil(com.lorberio.jiameilife.utils.DateUtils.timeDifference(seckillStartTime, serviceTime), mCountdownTv, "还差：");
            countdownUtil.countdown();
        } else if (com.lorberio.jiameilife.utils.DateUtils.isDateBefore(serviceTime, seckillStopTime)) {  //针对于开始时间已经晚于了，系统时间的方案
            countdownUtil = new CountdownUtil(com.lorberio.jiameilife.utils.DateUtils.timeDifference(seckillStopTime, serviceTime), mCountdownTv, "还剩：");
            Log.i("test_date", "时差" + com.lorberio.jiameilife.utils.DateUtils.timeDifference(seckillStopTime, serviceTime));
            countdownUtil.countdown();
        } else {
            // Server time is past both times, so no thread is started.
            mCountdownTv.setText("秒杀活动已经结束");
        }
    }

    /**
     * 轮播图片
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initSliderWidget() {
        // Slides are added only when no pull-down is in progress, so a refresh's rotation reply
        // arriving before onRefreshComplete does not append a second set.
        if (!mPullRefreshScrollView.isRefreshing()) {
            for (HttpRotationData httpRotationData : httpRotationObject.getData()) {
                DefaultSliderView textSliderView = new DefaultSliderView(mContext);
                textSliderView
                        .image(httpRotationData.getImage())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                .setOnSliderClickListener(this);
                // The product id rides in the slide's bundle under "extra" and is read back in
                // onSliderClick.
                textSliderView.getBundle().putString("extra", httpRotationData.getProduct_id());
                mAnimCircleIndicator.addSlider(textSliderView);
            }
            if (!mPullRefreshScrollView.isRefreshing()){
                //设置指示器位置
                mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
            }
        }
    }

    /**
     * 九宫格图标
     */
    private void initFunctionData() {
        // Loops over mFunctionIconRes but indexes mFunctionName too, so both arrays must have the
        // same length (eight).
        mFunctionData = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mFunctionIconRes.length; i++) {
            Map<String, Object> itemData = new HashMap<String, Object>();
            itemData.put("functionIcon", mFunctionIconRes[i]);
            itemData.put("functionName", mFunctionName[i]);
            mFunctionData.add(itemData);
        }
    }

    /**
     * Maps cell position 0 to 7 to a screen; positions follow the order of mFunctionIconRes and
     * mFunctionName.
     */
    private class FunctionOnItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    // 佳美闪购
                    intent.setClass(mContext, FlashPurchaseActivity.class);
                    // Passes the module's type id, "2" here, as a string extra.
                    intent.putExtra("typeId", (String) moduleContent.get("佳美闪购"));
                    startActivity(intent);
                    break;
                case 1:
                    // 零元疯抢
                    intent.setClass(mContext, PanicBuyingActivity.class);
                    intent.putExtra("typeId", (String) moduleContent.get("零元疯抢"));
                    startActivity(intent);
                    break;
                case 2:
                    // 订单查询
                    intent.setClass(mContext, OrderFormListActivity.class);
                    // Opens the order list with its default id 0.
                    intent.putExtra("defaultId", 0);
                    startActivity(intent);
                    break;
                case 3:
                    // 购物足迹
                    gotoActivity(ShoppingTrailActivity_S.class);
                    break;
                case 4:
                    // 佳美团购
                    intent.setClass(mContext, GroupPurchaseActivity.class);
                    // This target takes the key "type_id", unlike the "typeId" used by cases 0, 1
                    // and 5.
                    intent.putExtra("type_id", (String) moduleContent.get("佳美团购"));
                    startActivity(intent);
                    break;
                case 5:
                    // 掌上秒杀
                    intent.setClass(mContext, ModuleListActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("typeId", (String) moduleContent.get("掌上秒杀"));
                    // The cast picks the Serializable overload, storing a null "special" extra.
                    intent.putExtra("special", (Serializable) null);
                    startActivity(intent);
                    break;
                case 6:
                    // 客服中心
                    gotoActivity(CustomServiceActivity.class);
                    break;
                case 7:
                    // 个人中心
                    gotoActivity(MineActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 掌上秒杀
     */
    private void innerIntegralWidget(){
        // Old item views and ids are dropped only when there were some, keeping miaoshaIds aligned
        // with the new list from index 0.
        if (miaoshaIds.size() > 0) {
            secondLinearLayout.removeAllViews();
            miaoshaIds.clear();
        }
        // The null check in the condition lets a missing list draw nothing.
        for (int i = 0; mListEntity != null && i < mListEntity.size(); i++) {
            // Each item gets a fresh generated id, so onClick can map a clicked view back to its
            // list index.
            miaoshaIds.add(DataUtils.generateViewId());
            /**
             * 加载包含图片和文字的秒杀条目布局
             */
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_index_sec_kill, null);
            itemView.setId(miaoshaIds.get(i));
            // Clicks go to the fragment's onClick, which looks the id up in miaoshaIds.
            itemView.setOnClickListener(this);
            // Each item is a third of the screen minus a little: on a 1080-pixel screen (1080-3)/3
            // gives 359 wide.
            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams((WindowsUtils.screenWidth - 3) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(rLayoutParams);
            //图片
            ImageView productImage = (ImageView) itemView.findViewById(R.id.product_image);
            // 设置图片的大小
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((WindowsUtils.screenWidth - 45) / 3,
                    (WindowsUtils.screenWidth - 100) / 3);
            productImage.setLayoutParams(imageParams);
            // The background view gets the same size so it frames the image exactly.
            itemView.findViewById(R.id.product_image_bg).setLayoutParams(imageParams);
            HttpUtils.display(productImage, mListEntity.get(i).getImage());
            //商品名称
            TextView productName = (TextView) itemView.findViewById(R.id.product_name);
            productName.setText(mListEntity.get(i).getName());
            //商品的现价
            TextView productPrice = (TextView) itemView.findViewById(R.id.product_price);
            // Promotion price with two decimals after the "￥" sign.
            productPrice.setText("￥" + DataUtils.getStringTwo(mListEntity.get(i).getPromotion_price(), 2));
            //折扣
            TextView productDiscount = (TextView) itemView.findViewById(R.id.discount);
            // Discount worked from promotion and market price, one decimal, padded with spaces on
            // both sides.
            productDiscount.setText("  " + DataUtils.getStringTwo(DataUtils.getDiscount(mListEntity.get(i).getPromotion_price(), mListEntity.get(i).getMktprice()), 1) + "折  ");
            secondLinearLayout.addView(itemView);
        }
    }

    /**
     * 团购
     */
    private void initGroupPurchaseWidget() {
        // Called from both the cache and the reply; each call builds a new adapter over the
        // current groupObj list.
        mGroupPurchaseView = (GridView) mView.findViewById(R.id.index_group_purchase_content);
        // 设置GridView的条目宽度
        mGroupPurchaseView.setColumnWidth(WindowsUtils.screenWidth / 3);
        mGroupPurchaseView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // 为GridView设置Adapter
        GroupGridAdapter groupGridAdapter = new GroupGridAdapter(mContext, groupObj.getData().getList());
        mGroupPurchaseView.setAdapter(groupGridAdapter);
        mGroupPurchaseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 商品详情
                intent.setClass(mContext, ProductDetailsActivity.class);
                // Reads groupObj at click time, so the position indexes the list of the latest
                // reply.
                intent.putExtra("product_id", groupObj.getData().getList().get(position).getProduct_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 主题汇
     */
    private void initBrandWidget() {
        // Sizes the five theme tiles once: the first is two thirds by one third of the screen, the
        // rest are squares of one third; on 1080 pixels that is 720 by 360 and 360 by 360.
        View view = mView.findViewById(R.id.index_content);
        themeIds = new ArrayList<Integer>();
        imageViews = new ArrayList<ImageView>();
        // 试验分类
        classifyViews = new ArrayList<TextView>();
        //显示分类名称和标题
        nameViews = new ArrayList<TextView>();
        // screenWidth / 3 * 2 divides first: on 1000 pixels it gives 333 * 2 = 666.
        view.findViewById(R.id.main_1).setLayoutParams(new LinearLayout.LayoutParams(WindowsUtils.screenWidth / 3 * 2, WindowsUtils.screenWidth / 3));
        view.findViewById(R.id.main_2).setLayoutParams(new LinearLayout.LayoutParams(WindowsUtils.screenWidth / 3, WindowsUtils.screenWidth / 3));
        view.findViewById(R.id.main_3).setLayoutParams(new LinearLayout.LayoutParams(WindowsUtils.screenWidth / 3, WindowsUtils.screenWidth / 3));
        view.findViewById(R.id.main_4).setLayoutParams(new LinearLayout.LayoutParams(WindowsUtils.screenWidth / 3, WindowsUtils.screenWidth / 3));
        view.findViewById(R.id.main_5).setLayoutParams(new LinearLayout.LayoutParams(WindowsUtils.screenWidth / 3, WindowsUtils.screenWidth / 3));
        mGoldImage = (ImageView) view.findViewById(R.id.gold_goods_1);
        // The existing params are edited instead of replaced, keeping the layout's RelativeLayout
        // rules; the cast needs the parent to be a RelativeLayout.
        rLayoutParams = (RelativeLayout.LayoutParams) mGoldImage.getLayoutParams();
        rLayoutParams.width = WindowsUtils.screenWidth / 3 * 2;
        rLayoutParams.height = WindowsUtils.screenWidth / 3;
        mGoldImage.setLayoutParams(rLayoutParams);
        classifyViews.add((TextView) view.findViewById(R.id.classify_text_1));
        nameViews.add((TextView) view.findViewById(R.id.classify_name_1));
        imageViews.add(mGoldImage);
        // One generated id per tile, index i matching imageViews[i] and the theme entry shown
        // there.
        themeIds.add(DataUtils.generateViewId());

        mGoldImage = (ImageView) view.findViewById(R.id.gold_goods_2);
        rLayoutParams = (RelativeLayout.LayoutParams) mGoldImage.getLayoutParams();
        rLayoutParams.width = WindowsUtils.screenWidth / 3;
        rLayoutParams.height = WindowsUtils.screenWidth / 3;
        mGoldImage.setLayoutParams(rLayoutParams);
        classifyViews.add((TextView) view.findViewById(R.id.classify_text_2));
        nameViews.add((TextView) view.findViewById(R.id.classify_name_2));
        imageViews.add(mGoldImage);
        themeIds.add(DataUtils.generateViewId());

        mGoldImage = (ImageView) view.findViewById(R.id.gold_goods_3);
        rLayoutParams = (RelativeLayout.LayoutParams) mGoldImage.getLayoutParams();
        rLayoutParams.width = WindowsUtils.screenWidth / 3;
        rLayoutParams.height = WindowsUtils.screenWidth / 3;
        mGoldImage.setLayoutParams(rLayoutParams);
        classifyViews.add((TextView) view.findViewById(R.id.classify_text_3));
        nameViews.add((TextView) view.findViewById(R.id.classify_name_3));
        imageViews.add(mGoldImage);
        themeIds.add(DataUtils.generateViewId());

        mGoldImage = (ImageView) view.findViewById(R.id.gold_goods_4);
        rLayoutParams = (RelativeLayout.LayoutParams) mGoldImage.getLayoutParams();
        rLayoutParams.width = WindowsUtils.screenWidth / 3;
        rLayoutParams.height = WindowsUtils.screenWidth / 3;
        mGoldImage.setLayoutParams(rLayoutParams);
        classifyViews.add((TextView) view.findViewById(R.id.classify_text_4));
        nameViews.add((TextView) view.findViewById(R.id.classify_name_4));
        imageViews.add(mGoldImage);
        themeIds.add(DataUtils.generateViewId());

        mGoldImage = (ImageView) view.findViewById(R.id.gold_goods_5);
        rLayoutParams = (RelativeLayout.LayoutParams) mGoldImage.getLayoutParams();
        rLayoutParams.width = WindowsUtils.screenWidth / 3;
        rLayoutParams.height = WindowsUtils.screenWidth / 3;
        mGoldImage.setLayoutParams(rLayoutParams);
        classifyViews.add((TextView) view.findViewById(R.id.classify_text_5));
        nameViews.add((TextView) view.findViewById(R.id.classify_name_5));
        imageViews.add(mGoldImage);
        themeIds.add(DataUtils.generateViewId());
    }

    /**
     * 主题
     */
    private void initBrandData() {
        // Theme entry i fills tile i, so the reply needs at least as many entries as there are
        // tiles (five).
        for (int i = 0; i < imageViews.size(); i++) {
            HttpUtils.display(imageViews.get(i), themeData.getData().get(i).getImage());
            // The generated id lets onClick find which tile was tapped and pass its index.
            imageViews.get(i).setId(themeIds.get(i));
            imageViews.get(i).setOnClickListener(this);
        }
    }

    /**
     * 精选品牌
     */
    private void initBrandFineData() {
        // Recommend request for the current pageNo; its reply or failure is the only place a pull
        // gesture is completed.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.search_properties_goods");
        /**
         * tag_id:标签
         */
        SendAPIRequestUtils.params.put("tag_id", "6");
        // Page size and number decide which slice is returned, for example pageNo 3 with size 6
        // asks for goods 13 to 18.
        SendAPIRequestUtils.params.put("page_size", pageSize);
        SendAPIRequestUtils.params.put("page_num", pageNo);
        Log.i("apisss",SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));

        // Uses loopj's AsyncHttpClient instead of HttpUtils; since parseResponse returns null,
        // only the raw JSON string is used.
        new AsyncHttpClient().get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                // Every page is cached, overwriting the previous one.
                PreferenceHelper.write(mContext, "cacheData", "recommendData", rawJsonResponse);
                mFineGoodsListObject = HttpUtils.fromJson(rawJsonResponse, HttpGoodsListObject.class);
                // Page 1 replaces the list object; later pages append to the existing one.
                if (pageNo == 1) {
                    goodsData = mFineGoodsListObject.getData().getGoods();
                } else {
                    goodsData.addAll(mFineGoodsListObject.getData().getGoods());
                }
                if (mPullRefreshScrollView.isRefreshing()) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
                // Page 1 builds a new adapter on the new goodsData list; later pages add to the
                // list the adapter was built with and only notify it.
                if (indexRecommendAdapter == null || pageNo == 1) {
                    initRecommendWidget();
                } else {
                    indexRecommendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // Back to the last page the list holds, so the next pull-up asks for the one after it.
                pageNo = goodsData == null ? 0 : (goodsData.size() + pageSize - 1) / pageSize;
                if (mPullRefreshScrollView.isRefreshing()) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
                // The pull is completed first, so the spinner stops even when the request fails.
                toast("网络连接出现错误...");
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returning null skips JSON parsing by the handler; onSuccess parses
                // rawJsonResponse itself.
                return null;
            }
        });
    }

    /**
     * 精品推荐
     */
    private void initRecommendWidget() {
        // Builds a fresh adapter on goodsData each call; the click listener reads goodsData at
        // click time.
        mFineGoodsGridView = (GridView) mView.findViewById(R.id.index_recommend_grid);
        // 设置GridView的条目宽度
        mFineGoodsGridView.setColumnWidth(WindowsUtils.screenWidth / 3);
        mFineGoodsGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // 为GridView设置Adapter
        indexRecommendAdapter = new IndexRecommendAdapter(mContext, goodsData, null);
        mFineGoodsGridView.setAdapter(indexRecommendAdapter);
        mFineGoodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 商品详情
                intent.setClass(mContext, ProductDetailsActivity.class);
                // Recommend goods open by getDefault_product_id, while seckill, group and slider
                // items use getProduct_id.
                intent.putExtra("product_id", goodsData.get(position).getDefault_product_id());
                startActivity(intent);
            }
        });
    }

    // 启动轮播
    private void initRotationData() {
        // First link of the chain: slider request of type 1.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "mobileapp.slider.get_list");
        /**
         * 1:主页轮播图,2:热门活动,3:佳美团购,4:佳美闪购(不写type是全部)
         */
        SendAPIRequestUtils.params.put("type", 1);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The reply is not cached; the slider stays empty until it arrives.
                httpRotationObject = HttpUtils.fromJson(t, HttpRotationObject.class);
                initSliderWidget();
            }
        });
        // Next link, started without waiting for the slider reply.
        initPalmData();
    }

    // 主题汇
    private void initThemeData() {
        // Theme request, type 6 of the same slider API; the reply fills the five tiles.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "mobileapp.slider.get_list");
        /**
         * 1:主页轮播图,2:热门活动,3:佳美团购,4:佳美闪购(不写type是全部)
         * 6:主题汇
         */
        SendAPIRequestUtils.params.put("type", 6);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                themeData = HttpUtils.fromJson(t, HttpRotationObject.class);
                initBrandData();
            }
        });
        // Last link of the chain; its reply ends any pull-down refresh.
        initBrandFineData();
    }

    @Override
    public void onResume() {
        super.onResume();

        getMsgNum(mView);
        // Auto-scroll is tied to visibility: started here, stopped in onPause.
        mAnimCircleIndicator.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAnimCircleIndicator.stopAutoScroll();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        intent.setClass(mContext, ProductDetailsActivity.class);
        // Reads the product id stored under "extra" by initSliderWidget.
        intent.putExtra("product_id", (String) slider.getBundle().get("extra"));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread started by showSecKillTime, which would otherwise keep
        // running.
        if (countdownUtil != null) {
            countdownUtil.stopThread();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Seckill views: index i of miaoshaIds is item i of killObj's list.
        for (int i = 0; i < miaoshaIds.size(); i++) {
            if (v.getId() == miaoshaIds.get(i)) {
                intent.setClass(mContext, ProductDetailsActivity.class);
                intent.putExtra("product_id", killObj.getData().getList().get(i).getProduct_id());
                startActivity(intent);
            }
        }

        // Theme tiles: the tapped index and the whole theme reply are handed on, so the next
        // screen can start at that theme.
        for (int i = 0; i < themeIds.size(); i++) {
            if (v.getId() == themeIds.get(i)) {
                intent.setClass(mContext, ThemeCollectionActivity.class);
                intent.putExtra("index", i);
                Bundle bundle = new Bundle();
                // The reply is passed as a Serializable, so HttpRotationObject must stay
                // Serializable.
                bundle.putSerializable("data", themeData);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private void initModuleId() {
        // A new map on every initData; the values are strings, matching the String casts where
        // they are read.
        moduleContent = new HashMap<String, Object>();
        moduleContent.put("佳美团购", "1");
        moduleContent.put("佳美闪购", "2");
        moduleContent.put("掌上秒杀", "3");
        moduleContent.put("零元疯抢", "4");
    }

    /**
     * 启动广告
     */
    HttpRotationObject rotationAd;
    /**
     * Fetches the ad list of type 5 and saves the first ad's image as main_image.jpg in the cache
     * folder on the SD card.
     */
    private void initRotationDataAd() {
        String[] imageUrl = {"ad_a.jpg", "ad_b.jpg", "ad_c.jpg", "ad_d.jpg"};
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "mobileapp.slider.get_list");
        /**
         * 1:主页轮播图,2:热门活动,3:佳美团购,4:佳美闪购，5：闪购广告(不写type是全部)
         */
        SendAPIRequestUtils.params.put("type", 5);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Called for MainActivity.CACHEPATH before the image is written there.
                FileUtils.getSaveFolder(MainActivity.CACHEPATH);
                rotationAd = HttpUtils.fromJson(t, HttpRotationObject.class);
                // Download and file write run on a new thread, not in the request callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the first ad is saved; a reply with an empty list would fail at
                            // get(0).
                            com.lorberio.jiameilife.utils.FileUtils.saveBitmap(com.lorberio.jiameilife.utils.FileUtils.returnBitMap(rotationAd.getData().get(0).getImage()), FileUtils.getSDCardPath() + File.separator + MainActivity.CACHEPATH + File.separator + "main_image.jpg", mHandler);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Given to saveBitmap; handleMessage only calls super, so any message it sends is not acted on
     * here.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 试验数据(售卖分类)
     */
    private void testData() {
        // Fetches the category tree from the top (cat_id 0) with children, and mirrors it into the
        // kjdb database.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.goods.get_cat_list");
        /**
         * cat_id:要获取的分类ID	为0时获取顶级
         * children:是否获取子分类
         */
        SendAPIRequestUtils.params.put("cat_id", "0");
        SendAPIRequestUtils.params.put("children", "1");
        Log.i("classify", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                HttpGoodsClassifyObject httpGoodsClassifyObject = HttpUtils.fromJson(t, HttpGoodsClassifyObject.class);

                // 插入商品分类数据(分类存SQL)

                List<HttpGoodsClassifyData> classifyData = DBUtils.kjdb.findAll(HttpGoodsClassifyData.class);
                // All stored category rows are deleted before saving, so the table holds only the
                // latest tree.
                if (classifyData.size() != 0) {
                    for (int i = 0; i < classifyData.size(); i++) {
                        DBUtils.kjdb.delete(classifyData.get(i));
                    }
                }
                // Saves each top category, then its children, then their children, three levels
                // deep; deeper levels are not saved.
                for (int i = 0; i < httpGoodsClassifyObject.getData().size(); i++) {
                    DBUtils.kjdb.save(httpGoodsClassifyObject.getData().get(i));
                    int childCount = httpGoodsClassifyObject.getData().get(i).getChildren().size();
                    for (int n = 0; n < childCount; n++) {
                        DBUtils.kjdb.save(httpGoodsClassifyObject.getData().get(i).getChildren().get(n));
                        int grandchildCount = httpGoodsClassifyObject.getData().get(i).getChildren().get(n).getChildren().size();
                        for (int m = 0; m < grandchildCount; m++) {
                            DBUtils.kjdb.save(httpGoodsClassifyObject.getData().get(i).getChildren().get(n).getChildren().get(m));

                        }
                    }
                }
            }
        });
    }


}
