/*
 * Shows the user's shopping footprint as two swipeable tabs, browsed items and bought items, with
 * a cursor image that slides under the selected tab title. Browsed records come from the local
 * database, filtered to rows tagged '0'; they decide whether the empty-state view is shown. Bought
 * goods come from a remote API call signed with the user id and token stored in preferences, with
 * an automatic re-login and retry when the token is rejected. The edit button in the title bar
 * opens a confirmation popup whose confirm button deletes the browsed records.
 */
package com.lorberio.jiameilife.ui;

import android.app.ActionBar;
import android.app.Dialog;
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
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.bean.BoughtProduct;
import com.lorberio.jiameilife.bean.SavedProduct;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 购物足迹
 */

public class ShoppingTrailActivity extends BaseActivity {
    /**
     * Title of tab 0; InitTextView later replaces its click listener with one that switches the
     * pager and then still forwards to this activity's onClick.
     */
    @BindView(id = R.id.text1, click = true)
    private TextView readTitle;
    @BindView(id = R.id.text2, click = true)
    private TextView boughtTitle;
    /**
     * Built by B2P from the server response; every entry is tagged "1", unlike the '0' browse
     * rows.
     */
    private List<SavedProduct> mSavedBoughtProductList;
    /**
     * Null until initSaveBrowseRecord finds at least one database row; clearRecord swaps it for an
     * empty list after deleting its rows.
     */
    private List<SavedProduct> mSavedReadProductList;
    /**
     * Replaced by a new popup on each ejectPrompt call, so the cancel and confirm cases in onClick
     * always dismiss the latest one.
     */
    private PopupWindow mPopupWindow;
    @BindView(id = R.id.k_list_view)
    private ListView readListView;
    @BindView(id = R.id.m_list_view)
    private ListView boughtListView;
    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;
    /**
     * Tab indicators: onClick shows leftImage for text1 and rightImage for text2, hiding the
     * other.
     */
    @BindView(id = R.id.ri)
    private ImageView rightImage;
    @BindView(id = R.id.le)
    private ImageView leftImage;
    private ListView mBoughtList;
    private ListView mReadList;
    /**
     * Last parsed bought-goods response; B2P reads its data entries.
     */
    private BoughtProduct mBoughtProduct;
    /**
     * 查询数据提示对话框
     */
    private Dialog progressDialog;
    private ImageButton imageButton;
    private TextView mFunctionNamw;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.fragment_gwzj);
        // Registers with the app-wide activity manager so it can be tracked alongside the other
        // activities.
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The cursor image and the title list are prepared before the pager gets its page-change
        // listener, which uses both; then local records load, then the network request starts.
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
    }

    /**
     * 初始化顶部栏
     */
    private void initTopBar() {
        TextView title = (TextView) findViewById(R.id.action_title);
        title.setText("购物足迹");
        goBackImageBtn(this, R.id.action_back_btn);
        LinearLayout functionToolView = (LinearLayout) findViewById(R.id.title_bar_function_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        imageButton = new ImageButton(this);
        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageResource(R.mipmap.msg_edit);
        // This id is the one onClick matches to open the delete confirmation.
        imageButton.setId(R.id.remove_shopping_cart_btn);
        // Hides the default button background while keeping the edit icon visible.
        imageButton.getBackground().setAlpha(0);
        imageButton.setOnClickListener(this);
        functionToolView.addView(imageButton);
    }

    /**
     * 购物记录
     */
    private void initHttpBuyGoods() {
        // On a retry after re-login the first dialog is still showing, so it is reused rather than
        // stacked.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在获取数据...");
            progressDialog.show();
        }
        // The request parameters live in a shared static map, so it is cleared before this
        // request's keys are added.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.bought_goods");
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params),
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // A rejected token triggers a fresh login; on success the whole request
                        // runs again, otherwise only the dialog is closed.
                        if (SendAPIRequestUtils.isTokenInvalid(response)) {
                            new AutoLogin(ShoppingTrailActivity.this) {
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
                            // The dialog is dismissed before parsing, so it closes even if parsing
                            // fails.
                            mBoughtProduct = HttpUtils.fromJson(response, BoughtProduct.class);
                            B2P();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        progressDialog.dismiss();
                        toast("网络连接出现错误...");
                    }
                });
    }

    /**
     * data 为空数组时返回 false
     */
    private boolean hasGoods(String json) {
        try {
            if (("[]").equals(new JSONObject(json).getString("data"))) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 已购商品转为保存记录
     */
    private void B2P() {
        // A new list is built on each call. Each server entry becomes a SavedProduct with product
        // id, goods id, price, name and image URL, tagged "1".
        mSavedBoughtProductList = new ArrayList<>();
        for (BoughtProduct.DataEntity data : mBoughtProduct.getData()) {
            mSavedBoughtProductList.add(
                    new SavedProduct(data.getProduct_id(),
                            data.getGoods_id(),
                            data.getPrice(),
                            data.getName(),
                            data.getImage_url(), "1"));
        }
    }

    /**
     * A quarter of the screen width; the cursor starts shifted by this much. Example: a 1080 px
     * screen gives 270.
     */
    private int offset = 0;
    private ImageView imageView;    //页卡图片
    /**
     * Width of the green_title drawable, decoded once from resources.
     */
    private int bmpW;
    /**
     * Page selected last; used as the start point of the next slide animation.
     */
    private int currIndex = 0;
    /**
     * Distance between the two tab positions, twice offset: 540 px on a 1080 px screen, and two
     * would be 1080.
     */
    int one;
    int two;

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The cursor view spans half the screen, one tab's width.
        layoutParams.width = WindowsUtils.screenWidth / 2;
        imageView.setLayoutParams(layoutParams);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.green_title).getWidth();
        offset = WindowsUtils.screenWidth / 4;
        one = offset * 2;// 页卡1 -> 页卡2 偏移量
        two = one * 2;
        Matrix matrix = new Matrix();
        // Shifts the drawn image inside its view rather than moving the view; the slide animation
        // translates the view itself.
        matrix.postTranslate(offset, 0.0f);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Index matches page index: 0 is the browsed title, 1 the bought title, which onPageSelected
     * relies on.
     */
    private List<TextView> mTitleTv;

    private void InitTextView() {
        mTitleTv = new ArrayList<>();
        mTitleTv.add(readTitle);
        mTitleTv.add(boughtTitle);
        readTitle.setOnClickListener(new MyOnClickListener(0));
        boughtTitle.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * Carries the page index of its title; a click selects that page, then runs the activity's
     * onClick for the indicator images.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
            ShoppingTrailActivity.this.onClick(v);
        }
    }

    private ViewPager viewPager;
    private List<View> views;

    /**
     * Both pages are separate inflations of the same list layout; the adapter returns them by
     * position.
     */
    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        views.add(inflater.inflate(R.layout.include_gwjz_list, null));
        views.add(inflater.inflate(R.layout.include_gwjz_list, null));
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * Serves a fixed list of prebuilt views. instantiateItem returns the view itself as the page
     * key, which is why isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view from the container; the list keeps it, so it can be added
            // again later.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {

            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    public class MyOnPageChangeListener
            implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The slide goes from one*currIndex to one*position; e.g. moving from page 0 to page 1 on
         * a 1080 px screen animates 0 to 540. currIndex is updated only after the animation is
         * built, so the start point uses the old page. Fill-after keeps the cursor at its end
         * point.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = new TranslateAnimation(
                    one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            imageView.startAnimation(animation);
            toast(position);
            // The selected title turns black and the other gray; this works only because there are
            // exactly two titles.
            mTitleTv.get(position).setTextColor(getResources().getColor(R.color.black));
            if (position == 0) {
                mTitleTv.get(1).setTextColor(getResources().getColor(R.color.gray_text));
            } else {
                mTitleTv.get(0).setTextColor(getResources().getColor(R.color.gray_text));
            }
        }
    }

    /**
     * 初始化保存浏览记录
     */
    private void initSaveBrowseRecord() {
        // When the table has no rows at all, the filtered query is skipped, the read list stays
        // null and the empty-state view keeps its layout visibility.
        List readList = DBUtils.kjdb.findAll(SavedProduct.class);
        if (readList.size() > 0) {
            mSavedReadProductList = DBUtils.kjdb.findAllByWhere(SavedProduct.class, "identification='0'");
            if (mSavedReadProductList != null && mSavedReadProductList.size() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes each browse row from the database one by one, then replaces the field with an empty
     * list so later checks see no records.
     */
    private void clearRecord() {
        if (mSavedReadProductList != null && mSavedReadProductList.size() > 0) {
            for (int i = 0; i < mSavedReadProductList.size(); i++) {
                DBUtils.kjdb.delete(mSavedReadProductList.get(i));
            }
        }
        mSavedReadProductList = new ArrayList<SavedProduct>();
    }

    /**
     * Width is 70% of the screen, with integer division first: 1080 / 10 * 7 = 756 px. The window
     * is dimmed to 0.4 while shown, and the dismiss listener restores full opacity however the
     * popup closes.
     */
    private void ejectPrompt() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_delete, null);
        Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        Button sureBtn = (Button) contentView.findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(this);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        mPopupWindow = new PopupWindow(contentView, WindowsUtils.screenWidth / 10 * 7,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // All-zero color bits give a fully transparent background.
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        backgroundAlpha(0.4f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back dismisses the popup; returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });
        mPopupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Sets the whole activity window's alpha: 1 is opaque, lower values dim it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // text1 and text2 clicks arrive here through MyOnClickListener after the page switch;
        // confirm dismisses the popup before clearing the records.
        switch (v.getId()) {
            case R.id.remove_shopping_cart_btn:
                ejectPrompt();
                break;
            case R.id.text1:
                leftImage.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.INVISIBLE);
                toast("s");
                break;
            case R.id.text2:
                leftImage.setVisibility(View.INVISIBLE);
                rightImage.setVisibility(View.VISIBLE);
                toast("a");
                break;
            case R.id.cancel_btn:
                mPopupWindow.dismiss();
                break;
            case R.id.sure_btn:
                mPopupWindow.dismiss();
                clearRecord();
                break;
            default:
                break;
        }
    }
}
