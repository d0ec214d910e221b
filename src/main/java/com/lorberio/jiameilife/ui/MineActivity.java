/*
 * Shows the member's "mine" page, choosing by whether a user id is stored under LoginAndUserData.
 * With no id, mUserHeaderView gets a login/register header; with one, it gets a member header and
 * a five-entry order grid. For a stored user, initData shows a loading dialog and calls
 * initHttpData, whose response fills name, level, points, balance, coupons and sign-in state, and
 * starts a background avatar download into header_image.jpg. Tapping the avatar runs gallery or
 * camera, then a crop, then getImageToView, which saves, uploads and links the picture.
 * onActivityResult sends login, settings, wallet and image results back into initData or the image
 * chain.
 */
package com.lorberio.jiameilife.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.bean.HttpCouponsObject;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.FileUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Most view fields stay null until initLoginAfterWidget runs, which happens only when a user id is
 * stored, so the HTTP callbacks and most onClick cases depend on that branch having run first.
 */
public class MineActivity extends BaseActivity {

    /**
     * Bound through the annotation rather than findViewById, and used as the container whose
     * children are swapped on every initData call, so it must be bound before initData runs.
     */
    @BindView(id = R.id.mine_header_main)
    private LinearLayout mUserHeaderView;        //我的界面头部区域View

    /**
     * One map per grid entry, keyed functionIcon and functionName to match the from-array given to
     * SimpleAdapter in initData.
     */
    private List<Map<String, Object>> mFunctionData; //功能模块数据

    /**
     * Found only inside the logged-out header and pointed at this activity's onClick.
     */
    private Button mLoginBtn, mRegisterBtn;

    private ImageView mUserImage;
    private TextView mCouponsTv;
    private TextView mPointTv;
    private TextView mAdvanceTv;
    private TextView mUserNameTv;
    private ImageView mLvIcon;
    private TextView mLvTv;
    private GridView mFunctionGrid;
    private LinearLayout mEditInfo;
    private LinearLayout mToOrderFormView;
    private LinearLayout mMyWalletView;
    private LinearLayout mMyCollectView;
    private LinearLayout mCustomServiceView;
    private LinearLayout mShoppingFootView;
    private LinearLayout mReceiveManageView;
    private LinearLayout coupons_jump, balance_jump, integral_jump;
    /**
     * A single Intent shared by most navigations; setClass only replaces the target, so extras put
     * by earlier launches (defaultId, balance, integral) stay on it for later ones.
     */
    private Intent intent;

    //主菜单图标
    private int[] mFunctionIconRes = {R.mipmap.wait_pay_icon, R.mipmap.wait_send_icon, R.mipmap.wait_receive_icon, R.mipmap.wait_comment_icon,
            R.mipmap.return_goods_icon};
    //主菜单文字
    private String[] mFunctionName = {"待付款", "待发货", "待收货", "待评价", "换退货"};
    /* 请求识别码 */
    private static final int CAMERA_REQUEST_CODE = 2456;
    /**
     * These codes differ from 0, 1, 8 and 9, which onActivityResult uses for login, a result
     * toast, the wallet and settings, so the image flow can be told apart.
     */
    private static final int IMAGE_REQUEST_CODE = 2455;
    private static final int RESULT_REQUEST_CODE = 2457;


    /**
     * Raw point text from the last successful member-info response, passed on to IntegralActivity;
     * it stays an empty string until that first success.
     */
    private String mInteral = "";
    private HttpCouponsObject httpCouponsObject;

    /**
     * The sign-in row starts disabled in initLoginAfterWidget and only settingSignState enables
     * it.
     */
    private TextView signState, signNum;
    private RelativeLayout sign;
    /**
     * Created in initData's logged-in branch; it is dismissed on success, on request failure, on a
     * JSON error, or when re-login fails.
     */
    private Dialog progressDialog;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.fragment_mine);
        /**
         * 将该Activity添加进管理器中
         */
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    /**
     * Can run more than once, since onActivityResult calls it again after login, wallet and
     * result-code-1 returns; each run rebuilds the header from scratch.
     */
    @Override
    public void initData() {
        super.initData();
        intent = new Intent();
        // When the check reports false, login opens with request code 0; onActivityResult reruns
        // initData on result 1 and finishes this page on any other result.
        new AutoLogin(this) {

            @Override
            public void testingResult(boolean testingResult) {
                if (!testingResult) {
                    intent.setClass(MineActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        }.isLogin();
        // An empty stored user id means logged out, so the login/register header is shown and no
        // network request is made.
        if (StringUtils.isEmpty(PreferenceHelper.readString(this, "LoginAndUserData", "userId"))) {
            // Clearing first keeps repeated initData calls from stacking headers on top of each
            // other.
            mUserHeaderView.removeAllViews();
            View view = LayoutInflater.from(this).inflate(R.layout.include_mine_login, null);
            mUserHeaderView.addView(view);
            initLoginBeforeWidget();
        } else {
            mUserHeaderView.removeAllViews();
            View view = LayoutInflater.from(this).inflate(R.layout.include_mine_header, null);
            mUserHeaderView.addView(view);
            initLoginAfterWidget();
            initFunctionData();
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, mFunctionData, R.layout.item_index_function_grid_view,
                    new String[]{"functionIcon", "functionName"}, new int[]{R.id.function_icon, R.id.function_name});
            mFunctionGrid.setAdapter(simpleAdapter);

            // Positions follow mFunctionName: 4 opens ReturnGoodsActivity, 3 opens
            // WaitCommentActivity, and 0 to 2 open the order list with defaultId position + 1, so
            // tapping entry 2 sends defaultId 3.
            mFunctionGrid.setOnItemClickListener((parent, view1, position, id) -> {
                if (position == 4) {
                    intent.setClass(MineActivity.this, ReturnGoodsActivity.class);
                    startActivity(intent);
                } else if (position == 3) {
                    intent.setClass(MineActivity.this, WaitCommentActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(MineActivity.this, OrderFormListActivity.class);
                    intent.putExtra("defaultId", position + 1);
                    startActivity(intent);
                }
            });

            // The dialog goes up before the request so its callbacks always have a dialog to
            // dismiss.
            progressDialog = WindowsUtils.createLoadingDialog(MineActivity.this,MineActivity.this,"正在努力获取数据...");
            progressDialog.show();
            initHttpData();        //初始化网络数据

            //判断是否有图片
            settingHeader();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initToolBar();
    }

    /**
     * Must run after include_mine_login has been added, because the lookups search inside
     * mUserHeaderView.
     */
    private void initLoginBeforeWidget() {
        mLoginBtn = (Button) mUserHeaderView.findViewById(R.id.to_login_btn);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn = (Button) mUserHeaderView.findViewById(R.id.to_register_btn);
        mRegisterBtn.setOnClickListener(this);
    }

    /**
     * Must run after include_mine_header has been added; every lookup searches inside
     * mUserHeaderView, and the fields it sets are read by the HTTP callbacks and onClick.
     */
    private void initLoginAfterWidget() {
        mFunctionGrid = (GridView) mUserHeaderView.findViewById(R.id.mine_function_grid);
        mUserImage = (ImageView) mUserHeaderView.findViewById(R.id.user_image);
        mUserImage.setOnClickListener(this);
        mCouponsTv = (TextView) mUserHeaderView.findViewById(R.id.coupons_count);
        mPointTv = (TextView) mUserHeaderView.findViewById(R.id.point);
        mAdvanceTv = (TextView) mUserHeaderView.findViewById(R.id.advance);
        mUserNameTv = (TextView) mUserHeaderView.findViewById(R.id.userName);
        mLvIcon = (ImageView) mUserHeaderView.findViewById(R.id.lv_icon);
        mLvTv = (TextView) mUserHeaderView.findViewById(R.id.lv_tv);
        mFunctionGrid = (GridView) mUserHeaderView.findViewById(R.id.mine_function_grid);
        mEditInfo = (LinearLayout) mUserHeaderView.findViewById(R.id.edit_info);
        mEditInfo.setOnClickListener(this);
        mToOrderFormView = (LinearLayout) mUserHeaderView.findViewById(R.id.to_my_order_form);
        mToOrderFormView.setOnClickListener(this);
        mMyWalletView = (LinearLayout) mUserHeaderView.findViewById(R.id.my_wallet_view);
        mMyWalletView.setOnClickListener(this);
        mMyCollectView = (LinearLayout) mUserHeaderView.findViewById(R.id.my_collect);
        mMyCollectView.setOnClickListener(this);
        mCustomServiceView = (LinearLayout) mUserHeaderView.findViewById(R.id.custom_service);
        mCustomServiceView.setOnClickListener(this);
        mShoppingFootView = (LinearLayout) mUserHeaderView.findViewById(R.id.shopping_foot);
        mShoppingFootView.setOnClickListener(this);
        mReceiveManageView = (LinearLayout) mUserHeaderView.findViewById(R.id.receive_manage);
        mReceiveManageView.setOnClickListener(this);
        coupons_jump = (LinearLayout) mUserHeaderView.findViewById(R.id.coupons_jump);
        coupons_jump.setOnClickListener(this);
        balance_jump = (LinearLayout) mUserHeaderView.findViewById(R.id.balance_jump);
        balance_jump.setOnClickListener(this);
        integral_jump = (LinearLayout) mUserHeaderView.findViewById(R.id.integral_jump);
        integral_jump.setOnClickListener(this);
        sign = (RelativeLayout) mUserHeaderView.findViewById(R.id.sign);
        sign.setOnClickListener(this);
        // Stays disabled until a member-info response shows a sign-in is still available.
        sign.setEnabled(false);
        signState = (TextView) mUserHeaderView.findViewById(R.id.sign_state);
        signNum = (TextView) mUserHeaderView.findViewById(R.id.sign_num);
    }


    /**
     * 初始化标题栏
     */
    private void initToolBar() {
        ((TextView) findViewById(R.id.action_title)).setText("我的佳美");
        goBackImageBtn(this, R.id.action_back_btn);
        LinearLayout functionToolView = (LinearLayout) findViewById(R.id.title_bar_function_view);
        // Built in code and given R.id.setting so that onClick's setting case catches its clicks.
        ImageButton imageButton = new ImageButton(this);
        imageButton.setImageResource(R.mipmap.setting_icon);
        imageButton.setId(R.id.setting);
        // Alpha 0 hides the default button background and leaves only the icon visible.
        imageButton.getBackground().setAlpha(0);
        imageButton.setPadding(8, 8, 8, 8);
        imageButton.setOnClickListener(this);
        functionToolView.addView(imageButton);
    }

    /**
     * 初始化功能模块数据
     */
    private void initFunctionData() {
        mFunctionData = new ArrayList<>();
        // Relies on the icon and name arrays having the same length (five each); a longer icon
        // array would index past the end of mFunctionName.
        for (int i = 0; i < mFunctionIconRes.length; i++) {
            Map<String, Object> itemData = new HashMap<>();
            itemData.put("functionIcon", mFunctionIconRes[i]);
            itemData.put("functionName", mFunctionName[i]);
            mFunctionData.add(itemData);
        }
    }

    /**
     * 初始化网络数据
     */
    private void initHttpData() {
        // Request fields go into a static map shared by every call in this class, and resetParams()
        // comes first each time.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.get_member_info"); //API方法名
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId")); //会员ID
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken")); //接口调用凭证
        //发送请求
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // settingSignState runs before the rsp check and reads data on its own; if
                    // data is missing, its JSONException is caught inside it, so the rsp check
                    // below still runs.
                    JSONObject jsonObject = new JSONObject(t);
                    settingSignState(t);
                    if ("succ".equals(jsonObject.getString("rsp"))) {
                        jsonObject = jsonObject.getJSONObject("data");
                        mUserNameTv.setText(jsonObject.getString("uname"));
                        mLvTv.setText(jsonObject.getString("levelname"));
                        mInteral = jsonObject.getString("point");
                        mPointTv.setText(mInteral);
                        mAdvanceTv.setText(DataUtils.getStringTwo(jsonObject.getString("advance"), 2));
                        mCouponsTv.setText(jsonObject.getString("coupon"));
                        // The avatar download runs on its own thread, so the dialog is dismissed
                        // without waiting for it.
                        saveUserHeader(jsonObject.getString("avatar_pic"));
                        progressDialog.dismiss();
                    } else {
                        // On a non-succ reply a fresh login is tried; if it succeeds, the same
                        // request is sent again with the dialog still showing, and if not, the
                        // dialog closes and login opens with request code 0.
                        new AutoLogin(MineActivity.this) {
                            @Override
                            public void testingResult(boolean testingResult) {
                                if (testingResult) {
                                    initHttpData();
                                } else {
                                    progressDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setClass(MineActivity.this, LoginActivity.class);
                                    startActivityForResult(intent, 0);
                                }
                            }
                        }.afreshLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    toast("网络连接出现错误...");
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
     * A qiandao_day of "0" disables the row and shows the done state; any other value enables it,
     * so a day of 3 with qiandao_point 5 shows "第3签到" and "+5".
     */
    private void settingSignState(String t) {
        try {
            JSONObject object = new JSONObject(t);
            object = object.getJSONObject("data");
            if ("0".equals(object.getString("qiandao_day"))) {
                sign.setEnabled(false);
                signState.setText("今日已签到");
                signNum.setText("签");
            } else {
                sign.setEnabled(true);
                signState.setText("第" + object.getString("qiandao_day") + "签到");
                signNum.setText("+" + object.getString("qiandao_point"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After a succ reply it reloads member info through initHttpData, which also refreshes the
     * sign-in row; other replies and failures change nothing on screen.
     */
    private void sign() {
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "qiandao.send_point"); //API方法名
        SendAPIRequestUtils.params.put("member_id",PreferenceHelper.readString(this,"LoginAndUserData","userId"));
        SendAPIRequestUtils.params.put("accesstoken",PreferenceHelper.readString(this,"LoginAndUserData","userToken"));
        //发送请求
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if ("succ".equals(jsonObject.getString("rsp"))) {
                        initHttpData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * Called from initData, from mHandler after a download and from getImageToView; it redraws
     * only when header_image.jpg exists, rounding the corners through
     * FileUtils.getRoundedCornerBitmap.
     */
    private void settingHeader() {
        File mFile = new File(FileUtils.HEADERIMAGEPATH + File.separator + "header_image.jpg");
        if (mFile.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(FileUtils.HEADERIMAGEPATH + File.separator + "header_image.jpg");
            Drawable drawable = new BitmapDrawable(FileUtils.getRoundedCornerBitmap(bm));
            mUserImage.setImageDrawable(drawable);
        }
    }

    /**
     * The order matters: showDialog treats index 0 as gallery and index 1 as camera.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};

    /**
     * 显示选择对话框
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*"); // 设置文件类型
                            // The picked image comes back as a Uri in data.getData(), which the
                            // IMAGE_REQUEST_CODE branch hands to startPhotoZoom.
                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intentFromGallery,
                                    IMAGE_REQUEST_CODE);
                            break;
                        case 1:
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // 判断存储卡是否可以用，可用进行存储
                            if (FileUtils.hasSdcard()) {
                                // The substring is cut at HEADERIMAGEPATH's last separator, so it
                                // yields HEADERIMAGEPATH's parent; for a HEADERIMAGEPATH of
                                // /sd/app/head it makes /sd/app.
                                File file = new File((FileUtils.HEADERIMAGEPATH + File.separator + "header_image.jpg").substring(0, FileUtils.HEADERIMAGEPATH.lastIndexOf(File.separator)));
                                if (!file.exists())
                                    file.mkdirs();
                                // The camera writes the full photo to IMAGE_FILE_NAME, the same
                                // file the CAMERA_REQUEST_CODE branch later sends to the crop.
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.IMAGE_FILE_NAME)));
                            }
                            System.out.println("进入拍照！");
                            // Launched even without a card, in which case no EXTRA_OUTPUT is set
                            // and the result branch shows a no-card toast instead of cropping.
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                            break;
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                }).show();

    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri 待裁剪图片的Uri
     */
    public void startPhotoZoom(Uri uri) {
        // Uses the crop action string; the result returns with RESULT_REQUEST_CODE and is handled
        // by getImageToView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // return-data true makes the crop result carry the bitmap that getImageToView reads from
        // the extras. The crop is 1:1 at 320x320. A crop that only writes EXTRA_OUTPUT writes
        // header_image.jpg, never the picked image itself.
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.HEADERIMAGEPATH + File.separator + "header_image.jpg")));
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    //保存裁剪之后的图片数据
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        // Both checks are needed because the crop may return no extras at all, or extras without a
        // data bitmap.
        if (extras != null && extras.getParcelable("data") != null) {
            Bitmap photo = extras.getParcelable("data");
            // The bitmap is written to header_image.jpg before uploading and redrawing, because
            // both of those read that file. Without it the crop has written that file itself.
            org.kymjs.kjframe.utils.FileUtils.bitmapToFile(photo, FileUtils.HEADERIMAGEPATH + File.separator + "header_image.jpg");//保存到本地
        }
        // Upload and redraw run whether or not a bitmap arrived, and both read header_image.jpg
        // from disk.
        uploadHeader();
        settingHeader();
    }

    /**
     * Sends header_image.jpg as the multipart field upload_item, then passes the raw response body
     * to relationUser as the image id.
     */
    private void uploadHeader() {
        File file = new File(FileUtils.HEADERIMAGEPATH + File.separator + "header_image.jpg");
        RequestParams params = new RequestParams();
        try {
            // If the file is missing, the exception is only printed and the post is still sent
            // without upload_item.
            params.put("upload_item", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        new AsyncHttpClient().post(this, "http://www.shop.example/index.php/image-image_upload.html", params, new BaseJsonHttpResponseHandler<String>() {
            @Override
            protected String parseResponse(String s, boolean b) throws Throwable {
                // Returning null means the typed response is always null. Only the raw body,
                // rawJsonResponse, is used in onSuccess.
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String response) {
                Log.i("image_s", statusCode + "");
                Log.i("image_s", rawJsonResponse);
                relationUser(rawJsonResponse);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, String s1) {

            }
        });
    }

    /**
     * Calls save_avatar with avatar_pic set to the whole raw upload response text; the reply is
     * only logged.
     */
    private void relationUser(String image_id) {
        //初始化请求参数
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "b2c.member.save_avatar"); //API方法名
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId")); //会员ID
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken")); //接口调用凭证
        SendAPIRequestUtils.params.put("avatar_pic", image_id); //图片ID
        //发送请求
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.i("image_s", t);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Downloads on a worker thread to keep network work off the main thread; mHandler is handed to
     * FileUtils.saveBitmap, and a SAVE_BITMAP_FINISH message on it redraws the avatar.
     */
    private void saveUserHeader(String headerUrl) {
        new Thread(() -> {
            try {
                //下载头像并保存到本地
                FileUtils.saveBitmap(FileUtils.returnBitMap(headerUrl), FileUtils.HEADERIMAGEPATH + File.separator + "header_image.jpg", mHandler);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage can touch
     * views. Only SAVE_BITMAP_FINISH redraws the avatar, and other codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FileUtils.SAVE_BITMAP_FINISH:
                    settingHeader();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                // Request code 9: a result of 1 from settings reopens login in onActivityResult.
                intent.setClass(this, SettingActivity_S.class);
                startActivityForResult(intent, 9);
                break;
            case R.id.user_image:
                showDialog();
                break;
            case R.id.edit_info:
                gotoActivity(EditInfoActivity.class);
                break;
            case R.id.sign:
                sign();//签到点击事件
                break;
            case R.id.coupons_jump:
                gotoActivity(CouponActivity.class);
                break;
            case R.id.balance_jump:
                intent.setClass(this, MyWalletActivity_S.class);
                // Passes the balance as the displayed, already formatted text; request code 8
                // reloads the page on any return.
                intent.putExtra("balance", mAdvanceTv.getText());
                startActivityForResult(intent, 8);
                break;
            case R.id.integral_jump:
                intent.setClass(this, IntegralActivity.class);
                // Passes mInteral, which is still an empty string if member info has not loaded
                // yet.
                intent.putExtra("integral", mInteral);
                startActivity(intent);
                break;
            case R.id.to_my_order_form:
                gotoActivity(OrderFormListActivity.class);
                break;
            case R.id.my_wallet_view:
                intent.setClass(this, MyWalletActivity_S.class);
                intent.putExtra("balance", mAdvanceTv.getText());
                startActivityForResult(intent, 8);
                break;
            case R.id.my_collect:
                gotoActivity(MyCollectActivity.class);
                break;
            case R.id.custom_service:
                gotoActivity(CustomServiceActivity.class);
                break;
            case R.id.shopping_foot:
                gotoActivity(ShoppingTrailActivity_S.class);
                break;
            case R.id.receive_manage:
                gotoActivity(ReceiptEditedList.class);
                break;
        }
    }

    /**
     * Codes 0, 1, 8 and 9 come from this class's own navigation; the image codes are handled only
     * when the result was not cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login that returns 1 rebuilds the page for the now-stored user.
        if (requestCode == 0 && resultCode == 1) {
            initData();
        }else {
            // Any other login result closes this page, so it is never left open while logged out.
            if (requestCode == 0) {
                finish();
            }
            // Result code 1 carries a resultData string that is shown as a toast before the
            // reload.
            if (requestCode == 1 && resultCode == 1) {
                toast(data.getStringExtra("resultData"));
                initData();
            }
            // A wallet return reloads the page whatever the result, so the balance reflects any
            // change.
            if (requestCode == 8) {
                initData();
            }
            if (requestCode == 9 && resultCode == 1) {
                intent.setClass(MineActivity.this, LoginActivity.class);
                startActivityForResult(intent, 0);
            }
            // Requests 0, 1, 8 and 9 also reach this switch, but no case matches them.
            if (resultCode != Activity.RESULT_CANCELED) {
                switch (requestCode) {
                    case IMAGE_REQUEST_CODE:
                        startPhotoZoom(data.getData());
                        break;
                    case CAMERA_REQUEST_CODE:
                        // Reads the photo back from IMAGE_FILE_NAME, the file the camera was asked
                        // to write when a card was present.
                        if (FileUtils.hasSdcard()) {
                            File tempFile = new File(FileUtils.IMAGE_FILE_NAME);
                            startPhotoZoom(Uri.fromFile(tempFile));
                        } else {
                            System.out.println("未找到存储卡，无法存储照片");
                            toast("未找到存储卡，无法存储照片！");
                        }
                        break;
                    case RESULT_REQUEST_CODE:
                        // The crop can return a null Intent, so getImageToView runs only when data
                        // is present.
                        if (data != null) {
                            getImageToView(data);
                        }
                        break;
                }
            }
        }
    }
}
