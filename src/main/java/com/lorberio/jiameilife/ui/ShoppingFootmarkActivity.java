/*
 * Shows two swipeable tabs of product history. The first tab lists products the user viewed,
 * loaded from the local database. The second lists products the user bought, fetched from the
 * server. The title tabs, pager and sliding cursor are wired together so that a swipe or a title
 * tap moves the cursor and recolours the titles. The bought list is filled later from the HTTP
 * callback, and the request is retried after an automatic re-login when the server reports an
 * invalid token. A top-bar button opens a confirmation popup whose confirm button deletes the
 * viewed records, and either tab falls back to a one-row placeholder when it has nothing to show.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.adapter.RecordListAdapter;
import com.lorberio.jiameilife.bean.BoughtProduct;
import com.lorberio.jiameilife.bean.SavedProduct;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 购物足迹的主界面
 */
public class ShoppingFootmarkActivity extends BaseActivity {
    /**
     * Added to the title bar in initTopBar; onClick matches its id and opens the clear-history
     * popup.
     */
    private ImageButton imageButton;
    private ViewPager viewPager; //页卡内容
    /**
     * Recreated on each ejectPrompt call; both popup button cases in onClick dismiss it, so they
     * rely on ejectPrompt having run first.
     */
    private PopupWindow mPopupWindow;

    /**
     * Both pages inflate the same list layout, so their ListViews share one id and are told apart
     * only by which page they are looked up in.
     */
    private View readPage, boughtPage;//视图
    private List<View> views;//添加ViewList
    /**
     * Kept across the first request and any retry after re-login, so a second loading dialog is
     * not stacked on a visible one.
     */
    private Dialog progressDialog;

    private TextView mFunctionNamw;
    /**
     * A quarter of the screen width, set in InitImageView; it is the cursor's starting shift and,
     * doubled, its step per page.
     */
    private int offset = 0;
    private int bmpW;// 带图片的组件宽度
    /**
     * Read and written by MyOnPageChangeListener as the page the cursor last animated to, which is
     * where the next animation starts.
     */
    private int currIndex = 0;//当前页卡编号
    private ImageView imageView;
    private TextView readTitle, boughtTitle;
    private List<TextView> mTitleTv;
    private ListView mBoughtList, mReadList;
    /**
     * These stay null until filled: the viewed list only if the database holds any rows, the
     * bought list only after a non-empty server reply.
     */
    private List<SavedProduct> mSavedBoughtProductList, mSavedReadProductList;
    private BoughtProduct mBoughtProduct;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.fragment_gwzj);
        // 注册到界面管理器
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // InitImageView must run before InitViewPager, because MyOnPageChangeListener reads offset
        // once, when InitViewPager creates it. initSaveBrowseRecord and InitViewPager
        // must run before initReadListView, which reads mSavedReadProductList and readPage.
        InitImageView();
        InitTextView();
        InitViewPager();
        initSaveBrowseRecord();
        initHttpBuyGoods();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTopBar();
        initReadListView();
    }

    /**
     * 初始化顶部状态标题栏
     */
    private void initTopBar() {
        TextView mFunctionName = ((TextView) findViewById(R.id.action_title));
        mFunctionName.setText("购物足迹");
        goBackImageBtn(this, R.id.action_back_btn);
        LinearLayout functionToolView = (LinearLayout) findViewById(R.id.title_bar_function_view);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        imageButton = new ImageButton(this);
        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageResource(R.mipmap.msg_edit);

        imageButton.setId(R.id.remove_shopping_cart_btn);
        // Setting the default background's alpha to 0 hides it, so only the icon shows while the
        // button stays clickable.
        imageButton.getBackground().setAlpha(0);
        imageButton.setOnClickListener(this);

        functionToolView.addView(imageButton);
    }

    private void initHttpBuyGoods() {
        // A retry after re-login calls this method again while the dialog is still showing; this
        // check reuses that dialog.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在获取数据...");
            progressDialog.show();
        }
        // params is a static map shared by requests; it is reset here and then filled with the
        // method name and the member id and token saved under LoginAndUserData.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.bought_goods");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // On an invalid token the dialog stays open: a successful re-login repeats the
                // whole request, and a failed one only closes the dialog, leaving the bought tab
                // unfilled.
                if (SendAPIRequestUtils.isTokenInvalid(t)) {
                    new AutoLogin(ShoppingFootmarkActivity.this) {
                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult) {
                                initHttpBuyGoods();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }.afreshLogin();
                } else {
                    progressDialog.dismiss();
                    // hasGoods returns true when data is not empty. An empty "[]" leaves
                    // mSavedBoughtProductList null, so initBoughtListView shows the placeholder
                    // row.
                    if (hasGoods(t))//进行非空判断确定data不是空数据
                    {
                        mBoughtProduct = HttpUtils.fromJson(t, BoughtProduct.class);//解析已购商品
                        B2P();//将Bought集合转换位product集合
                    } else {
                        initBoughtListView();
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure only a toast is shown, and no adapter is set on the bought list here.
                progressDialog.dismiss();
                toast("网络连接出现错误...");
            }
        });
    }

    /**
     * Returns false only when the reply parses and its data field reads exactly "[]"; if parsing
     * or the lookup throws, the trace is printed and true is returned, so the caller goes on to
     * parse the reply.
     */
    private boolean hasGoods(String t) {
        try {
            if ("[]".equals(new JSONObject(t).getString("data"))) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds a fresh list on each call, with one SavedProduct per parsed entry copying product id,
     * goods id, price, name and image URL, then rebuilds the bought tab from it.
     */
    private void B2P() {//将Bought集合转换位product集合
        mSavedBoughtProductList = new ArrayList<>();
        for (BoughtProduct.DataEntity data : mBoughtProduct.getData()) {
            mSavedBoughtProductList.add(new SavedProduct(data.getProduct_id(), data.getGoods_id(), data.getPrice(), data.getName(), data.getImage_url(), "1"));
        }
        initBoughtListView();
    }

    /**
     * 初始化动画，这个就是页卡滑动时，下面的横线也滚动的效果，在这里需要计算一些数据
     */
    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With two tabs the cursor spans one tab's width; for example, a 1080 px screen gives 540.
        layoutParams.width = WindowsUtils.screenWidth / 2;
        imageView.setLayoutParams(layoutParams);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.green_title).getWidth();// 获取图片宽度
        // For example, 1080 / 4 = 270, so the matrix below starts the cursor image 270 px from the
        // left.
        offset = WindowsUtils.screenWidth / 4;// 获取偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void InitTextView() {
        mTitleTv = new ArrayList<>();
        readTitle = (TextView) findViewById(R.id.text1);
        mTitleTv.add(readTitle);
        boughtTitle = (TextView) findViewById(R.id.text2);
        mTitleTv.add(boughtTitle);
        // Tapping a title only moves the pager; the cursor and colours change in
        // MyOnPageChangeListener.
        readTitle.setOnClickListener(new MyOnClickListener(0));
        boughtTitle.setOnClickListener(new MyOnClickListener(1));
    }

    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);

        views = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();

        // Both pages are inflated without a parent, and the pager adapter attaches and detaches
        // them.
        readPage = inflater.inflate(R.layout.include_gwjz_list, null);
        boughtPage = inflater.inflate(R.layout.include_gwjz_list, null);

        views.add(readPage);
        views.add(boughtPage);

        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * 初始化存储的数据
     */
    private void initSaveBrowseRecord() {
        // findAll loads every SavedProduct row just to test whether any exist; only rows whose
        // identification is '0' become the viewed list.
        if (DBUtils.kjdb.findAll(SavedProduct.class).size() > 0) {
            mSavedReadProductList = DBUtils.kjdb.findAllByWhere(SavedProduct.class, "identification='0'");
        }
    }

    private void initReadListView() {
        mReadList = (ListView) readPage.findViewById(R.id.product_list);
        if (mSavedReadProductList != null && mSavedReadProductList.size() > 0) {
            mReadList.setAdapter(new RecordListAdapter(this, this, mSavedReadProductList, false, null));
            mReadList.setOnItemClickListener((parent, view, position, id) -> {
                // After clearRecord the old listener stays on this ListView while the placeholder
                // shows; the list is then empty, so this check stops a placeholder tap from
                // indexing into it.
                if (mSavedReadProductList.size() != 0) {
                    Intent intent = new Intent(this, ProductDetailsActivity.class);
                    intent.putExtra("product_id", mSavedReadProductList.get(position).getProductId());
                    startActivity(intent);
                }
            });
        } else {
            // The one-row placeholder binds the map keys in order to the icon and name views of
            // the menu item layout; this branch sets no click listener.
            List<Map<String, Object>> simpleData = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("titleContent", "您还没有看过任何商品");
            map.put("titleIcon", R.mipmap.cart_icon);
            simpleData.add(map);
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, simpleData,
                    R.layout.item_grid_view_menu,
                    new String[]{"titleIcon", "titleContent"},
                    new int[]{R.id.menu_icon, R.id.menu_name});
            mReadList.setAdapter(simpleAdapter);
        }
    }

    private void initBoughtListView() {
        // This runs from the HTTP callback, possibly again after a retry, and each call looks up
        // the ListView again and replaces its adapter.
        mBoughtList = (ListView) boughtPage.findViewById(R.id.product_list);
        if (mSavedBoughtProductList != null && mSavedBoughtProductList.size() > 0) {
                mBoughtList.setAdapter(new RecordListAdapter(this, this, mSavedBoughtProductList, false, null));
                mBoughtList.setOnItemClickListener((parent, view,position, id) -> {
                    Intent intent = new Intent(this, ProductDetailsActivity.class);
                    intent.putExtra("product_id", mSavedBoughtProductList.get(position).getProductId());
                    startActivity(intent);
                });
        } else {
            List<Map<String, Object>> simpleData = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("titleContent", "您还没有买过任何商品");
            map.put("titleIcon", R.mipmap.cart_icon);
            simpleData.add(map);
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, simpleData,
                    R.layout.item_grid_view_menu,
                    new String[]{"titleIcon", "titleContent"},
                    new int[]{R.id.menu_icon, R.id.menu_name});
            mBoughtList.setAdapter(simpleAdapter);
        }
    }

    //清除所有记录
    private void clearRecord() {
        // Deletes each viewed record from the database; bought products live only in memory and
        // are untouched.
        if (mSavedReadProductList != null && mSavedReadProductList.size() > 0) {
            for (int i = 0; i < mSavedReadProductList.size(); i++) {
                DBUtils.kjdb.delete(mSavedReadProductList.get(i));
            }
        }
        // An empty list rather than null makes initReadListView show the placeholder, and it also
        // makes the old item listener's size check fail.
        mSavedReadProductList = new ArrayList<>();
        initReadListView();
    }

    /**
     * 弹窗提醒
     */
    private void ejectPrompt() {
        // 用于PopupWindow的View
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_delete, null);
// 设置取消按钮
        Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        // Both popup buttons send clicks to this activity's onClick, which tells them apart by id.
        cancelBtn.setOnClickListener(this);
//设置确定按钮
        Button sureBtn = (Button) contentView.findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(this);
        contentView.setFocusable(true); // 设置PopupWindow可获得焦点
        contentView.setFocusableInTouchMode(true);
        // 创建一个PopuWidow对象
        mPopupWindow = new PopupWindow(contentView, WindowsUtils.screenWidth / 10 * 7, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 点击外部不消失
        mPopupWindow.setOutsideTouchable(false);
        // 使其聚焦，才能响应窗口内控件的事件
        mPopupWindow.setFocusable(true);
        // 设置透明背景
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        // Dims the activity window to 40% while the popup is open; the dismiss listener restores
        // full opacity however the popup closes.
        backgroundAlpha(0.4f);
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));

        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mPopupWindow.dismiss();
            }
            // Returning false lets the key event carry on after the dismiss.
            return false;
        });   //监听返回
        // 显示PopupWindow
        View rootview = getWindow().getDecorView();
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * @param bgAlpha alpha取值范围0.0-1.0
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.remove_shopping_cart_btn://弹窗确认清除浏览记录
                ejectPrompt();
                break;
            case R.id.cancel_btn:
                mPopupWindow.dismiss();
                break;
            case R.id.sure_btn:
                // Closing first lets the dismiss listener restore the window alpha before the
                // viewed tab is rebuilt.
                mPopupWindow.dismiss();
                clearRecord();
                break;
        }
    }

    /**
     * Works from a fixed list of prebuilt views, so pages are never recreated, only attached and
     * detached.
     */
    public static class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removing a page only detaches it; the view stays in mListViews and is added back
            // when it is needed again.
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  // 这个方法用来实例化页卡
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(mListViews.get(position), 0);// 添加页卡

            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * This class is non-static so it can read the activity's imageView, mTitleTv and currIndex,
     * whether the page changed by a swipe or a title tap.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        /**
         * This is the distance the cursor moves per page, one tab's width, computed once at
         * construction. With offset 270 it gives 540 px.
         */
        int one = offset * 2;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves from the old tab's position to the new one: with one = 540, going from page 0
            // to 1 runs 0→540 and going back runs 540→0. currIndex must be read before the next
            // line overwrites it.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            // With fillAfter the cursor stays at the end position, which is exactly where the next
            // animation's from-value places it.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
            mTitleTv.get(position).setTextColor(getResources().getColor(R.color.black));
            // Only two tabs are handled here: the selected title turns black and the other one
            // turns gray.
            if (position == 0) {
                mTitleTv.get(1).setTextColor(getResources().getColor(R.color.gray_text));
            } else {
                mTitleTv.get(0).setTextColor(getResources().getColor(R.color.gray_text));
            }


        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        /**
         * This is the page the title opens, fixed at construction: 0 for viewed and 1 for bought.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }
}
