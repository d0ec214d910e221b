/*
 * Shows the member's messages in a pull-to-refresh list with paging, a detail popup and a
 * multi-select delete mode. checkLogin runs AutoLogin and starts the first load; if the user is
 * not logged in, it opens LoginActivity and rechecks when that returns. initHttpData requests one
 * page and either replaces or extends mListEntityList, depending on isDel, isNormalMode, refresh
 * state and whether the list is null. The edit button toggles between normal and edit adapters. In
 * edit mode, mHandler collects selected comment ids from the adapter, and deleteMsg counts server
 * replies before reloading page 1. All requests share the static SendAPIRequestUtils.params map,
 * so each one calls resetParams before filling it. Token-expired replies trigger
 * AutoLogin.afreshLogin and a retry.
 */
package com.lorberio.jiameilife.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.adapter.MessageListAdapter;
import com.lorberio.jiameilife.bean.MessageObject;
import com.lorberio.jiameilife.utils.DateUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /** 界面跳转使用的Intent */
    private Intent mIntent;
    /** 加载进度框 */
    private Dialog progressDialog;
    /** 下拉刷新列表 */
    @BindView(id = R.id.message_list)
    private PullToRefreshListView mPullToRefreshListView;
    /** 消息popupwindow */
    private PopupWindow popupWindow;

    /**
     * Holds the last parsed page response. Its list becomes or is appended to mListEntityList.
     */
    private MessageObject messageObject;
    /** 引入MessageListAdapter实例变量 */
    private MessageListAdapter mMessageListAdapter;
    /** 返回的消息集合 */
    private List<MessageObject.DataEntity.ListEntity> mListEntityList;
    /** 默认为true,true常规,false编辑状态 */
    private boolean isNormalMode = true;
    /** 是否登陆 */
    private boolean isLoggedIn = true;//true已登陆
    /** 已完成删除请求的计数 */
    private int deletedCount = 1;
    /** 当前页 */
    private int mPageNo = 1;
    /** 每页面数量 */
    private int mPageSize = 10;
    /** 无数据顶层布局 */
    @BindView(id = R.id.no_data_view)
    private LinearLayout noDataView;
    /** 保存已选中消息的comment_id */
    private List<String> checkedId = new ArrayList<>();
    /** 编辑按钮 */
    private ImageButton imageButton;
    /** 判断是否为删除操作 */
    private boolean isDel = false;


    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_message);
        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        initTopBar();
        // One Intent object is reused to start the login screen.
        mIntent = new Intent();
        checkLogin();

    }

    @Override
    public void initWidget() {
        super.initWidget();
        initPullListener();
    }

    /**
     * 作用：处理顶部栏描述、编辑按钮
     */
    private void initTopBar() {
        TextView mActionTitle = (TextView) findViewById(R.id.action_title);
        mActionTitle.setText("消息");
        goBackImageBtn(this, R.id.action_back_btn);
        LinearLayout functionToolView = (LinearLayout) findViewById(R.id.title_bar_function_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);

        // The button is built in code and given the id R.id.dressing, which onClick uses to route
        // taps to updateEditUi.
        imageButton = new ImageButton(this);//编辑按钮
        imageButton.setLayoutParams(layoutParams);
        imageButton.setImageResource(R.mipmap.msg_edit);
        imageButton.setId(R.id.dressing);
        // Alpha 0 hides the button's default background so only its icon shows.
        imageButton.getBackground().setAlpha(0);
        imageButton.setOnClickListener(this);
        functionToolView.addView(imageButton);

    }

    /**
     *作用：消息列表监听，下拉上拉刷新
     */
    private void initPullListener() {
        //为ListView设置监听器,下拉刷新和上拉加载更多
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                // Setting the list to null makes the next successful response take the replace
                // branch in initHttpData rather than appending.
                mListEntityList = null;
                mPageNo = 1;
                initHttpData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
                // The page number is advanced before the request. If the request fails, onFailure
                // recomputes it from the loaded count.
                mPageNo++;
                initHttpData();
            }
        });
        //设置列表监听
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    /**
     * 作用:判断是否登陆了
     */
    private void checkLogin() {
        new AutoLogin(MessageActivity.this){
            @Override
            public void testingResult(boolean testingResult) {
                // isLoggedIn starts as true and is updated here. initHttpData sends no request
                // while it is false.
                isLoggedIn = testingResult;//是否登陆
                if (!testingResult){
                    mIntent.setClass(MessageActivity.this,LoginActivity.class);
                    // Request code 0 returns to onActivityResult, which either rechecks the login
                    // or closes this screen.
                    startActivityForResult(mIntent,0);
                }
            }
        }.isLogin();
        // This is called straight after isLogin(). It sends a request only if isLoggedIn is still
        // true when it runs.
        initHttpData();
    }

    /**
     * 作用：初始化listview
     */
    private void initListWidget(){
        // The adapter takes the inverse of isNormalMode, so passing true means the edit
        // presentation. updateEditUi passes isNormalMode before flipping it, which gives the same
        // meaning.
        mMessageListAdapter = new MessageListAdapter(this, mListEntityList,!isNormalMode,mHandler);
        mPullToRefreshListView.setAdapter(mMessageListAdapter);
    }

    /**
     * 作用：按设置决定是否请求服务器获取消息列表
     */
    private void initHttpData() {
        //获取是否是接受框服务器消息
        boolean receiveMsg = PreferenceHelper.readBoolean(this, "settingName", "receiveMsg", true);
        //默认为true
        if (!receiveMsg){
            // With message receiving turned off in settings, no request is sent and only the empty
            // view is shown.
            List<MessageObject.DataEntity.ListEntity> listEntity = new ArrayList<>();
            showNoData(listEntity);
        }else {
            if (isLoggedIn){
                //判断是否是刷新,不是刷新就要弹出进度条
                if (!mPullToRefreshListView.isRefreshing()){
                    // During a pull refresh the list shows its own indicator. The dialog is only
                    // created for loads that are not refreshes, and the success path dismisses it
                    // under the same condition.
                    progressDialog = WindowsUtils.createLoadingDialog(this,MessageActivity.this,
                            "正在获取数据...");
                    progressDialog.show();
                }
                //请求服务器
                SendAPIRequestUtils.resetParams();
                // resetParams clears the shared static map first, so keys from an earlier delete
                // or mark-read request are not sent with this one.
                SendAPIRequestUtils.params.put("method", "b2c.member.get_member_msg");
                SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this,"LoginAndUserData","userId"));
                SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this,"LoginAndUserData","userToken"));
                SendAPIRequestUtils.params.put("page_no", mPageNo);
                SendAPIRequestUtils.params.put("page_size", mPageSize);
                HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params),new HttpCallBack(){
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // When the token has expired, the call logs in again and repeats this same
                        // request. If re-login fails, only the dialog is closed.
                        if (SendAPIRequestUtils.isTokenInvalid(t)) {
                            //自动重登陆
                            new AutoLogin(MessageActivity.this){
                                @Override
                                public void testingResult(boolean testingResult) {
                                    if (testingResult){
                                        initHttpData();
                                    }else {
                                        progressDialog.dismiss();//关闭进度条
                                    }
                                }
                            }.afreshLogin();
                        }else {
                            if (!mPullToRefreshListView.isRefreshing()){
                                progressDialog.dismiss();//关闭进度条
                            }

                            messageObject = HttpUtils.fromJson(t,MessageObject.class);
                            // The branches are checked in order. A reload after deletion replaces
                            // the list. A load in edit mode that is not a refresh also replaces
                            // it. A null list, from the first load or a pull-down, replaces it and
                            // ends the refresh. Anything else is a pull-up page and is appended.
                            if (isDel){//判断是否为删除操作
                                mListEntityList = messageObject.getData().getList();
                                showNoData(mListEntityList);
                                initListWidget();
                                // The flag is cleared so later loads fall through to the normal
                                // branches.
                                isDel = false;
                            }else if (!isNormalMode && !mPullToRefreshListView.isRefreshing()){
                                mListEntityList = messageObject.getData().getList();
                                showNoData(mListEntityList);
                                //调用方法初始化布局信息
                                initListWidget();
                            }else if (mListEntityList == null){
                                mListEntityList = messageObject.getData().getList();
                                showNoData(mListEntityList);
                                initListWidget();
                                //关闭刷新状态
                                mPullToRefreshListView.onRefreshComplete();
                            }else {
                                //往集合中添加新数据
                                mListEntityList.addAll(messageObject.getData().getList());
                                // Appending keeps the same list object, so notifying the existing
                                // adapter is enough and no new adapter is needed.
                                showNoData(mListEntityList);
                                //更新Listview
                                mMessageListAdapter.notifyDataSetChanged();
                                //关闭刷新状态
                                mPullToRefreshListView.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        progressDialog.dismiss();//关闭进度条
                        // After a failed first load or pull-down, an empty adapter is installed so
                        // the list is never left without one.
                        if (mListEntityList == null){//首次加载或下拉刷新失败,显示空列表
                            mListEntityList = new ArrayList<>();
                            initListWidget();
                        }
                        //页码按已加载的消息数计,未加载的页不算
                        mPageNo = (mListEntityList.size() + mPageSize - 1) / mPageSize;
                        //关闭刷新状态
                        mPullToRefreshListView.onRefreshComplete();
                        toast("网络连接出现错误...");
                    }
                });
            }
        }
    }

    /**
     * 作用：显示无数据界面
     */
    private void showNoData(List<MessageObject.DataEntity.ListEntity> mListEntityList){
        // This receives the list being shown, not always the field. An empty list shows the
        // no-data view.
        if (mListEntityList.size() == 0){
            noDataView.setVisibility(View.VISIBLE);
        }else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 作用：监听item点击事件,生成PopupWindow
     */
    private void createPopupWindow(MessageObject.DataEntity.ListEntity listEntity) {
        View popupWindowView = LayoutInflater.from(this)
                .inflate(R.layout.popup_window_message, null);
        // The height is 35 percent of the screen in integer steps. For example, a screen height of
        // 1920 gives 1920 / 100 = 19, and 19 * 35 = 665 pixels.
        popupWindow = new PopupWindow(popupWindowView,
                ActionBar.LayoutParams.FILL_PARENT,
                WindowsUtils.screenHeight / 100 * 35, true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //加载数据并放置给响应的空间
        TextView title = (TextView)popupWindowView.findViewById(R.id.title);
        title.setText(listEntity.getTitle());
        TextView author = (TextView)popupWindowView.findViewById(R.id.author);
        author.setText(listEntity.getAuthor());
        TextView content = (TextView)popupWindowView.findViewById(R.id.content);
        // The leading spaces indent the first line of the message body.
        content.setText("        "+listEntity.getComment());
        TextView time = (TextView)popupWindowView.findViewById(R.id.time);
        // The message time arrives as a timestamp and is formatted by DateUtils.
        time.setText(DateUtils.TimeStampToDate(listEntity.getTime()));
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.showAtLocation(popupWindowView, Gravity.BOTTOM, 0, 0);
        //设置背景色  要想设置必须得有上面的setBackgroundDrawable
        backgroundAlpha(0.4f);
        //设置监听器---点击背景变为普通色
        popupWindow.setOnDismissListener(() -> {
            // The window is dimmed while the popup is open and restored when it is dismissed by
            // any means.
            backgroundAlpha(1);
        });
    }

    /**
     * 作用：设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the activity window's attributes fades the whole screen behind the
        // popup.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        this.getWindow().setAttributes(lp);
    }

    /**
     * 作用：普通点击edit
     */
    private void updateEditUi() {
        // Without loaded messages there is nothing to edit, so the button does nothing.
        if (mListEntityList == null || mListEntityList.size() <=0){
            return;
        }
        // isNormalMode true means the list is about to enter edit mode. It is flipped only after
        // the new adapter is set.
        if (isNormalMode){//编辑状态
            imageButton.setImageResource(R.mipmap.top_bar_complete_icon);
            //引入MessageListAdapter实例变量
            mMessageListAdapter = new MessageListAdapter(this, mListEntityList, isNormalMode,mHandler);
            mPullToRefreshListView.setAdapter(mMessageListAdapter);
            isNormalMode = false;
        }else {//常规状态
            if (checkedId.size() > 0){//多选一个删除一个
                // isDel makes the reload started by the last delete reply replace the list through
                // the first branch of initHttpData.
                isDel = true;
                if (!progressDialog.isShowing()){
                    //显示提示框
                    progressDialog = WindowsUtils.createLoadingDialog(this,MessageActivity.this,
                            "正在删除...");
                    progressDialog.show();
                }

                // One request is sent per selected id. The requests run concurrently, and
                // deleteMsg counts their replies.
                for (int i = 0;i < checkedId.size();i++){
                    //删除comment_id对应消息
                    deleteMsg(checkedId.get(i));
                }
            }
            // The screen returns to normal mode immediately, without waiting for the delete
            // replies.
            imageButton.setImageResource(R.mipmap.msg_edit);
            //引入MessageListAdapter实例变量
            mMessageListAdapter = new MessageListAdapter(this, mListEntityList, isNormalMode,mHandler);
            mPullToRefreshListView.setAdapter(mMessageListAdapter);
            isNormalMode = true;
        }
    }


    //传入被删除消息的comment_id
    //删除某个消息
    private void deleteMsg(String id){
        // The shared parameter map is reset for each id, because the loop calls this method
        // repeatedly.
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method","b2c.member.delete_member_msg");
        SendAPIRequestUtils.params.put("member_id",PreferenceHelper.readString(this,"LoginAndUserData","userId"));
        SendAPIRequestUtils.params.put("accesstoken",PreferenceHelper.readString(this,"LoginAndUserData","userToken"));
        SendAPIRequestUtils.params.put("comment_id",id);
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params),new HttpCallBack(){
            @Override
            public void onSuccess(String t){
                super.onSuccess(t);
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(t);
                    if ("succ".equals(object.getString("rsp"))){
                        // deletedCount starts at 1, so it equals the selection size on the final
                        // successful reply. For example, with 3 ids, the first two replies raise
                        // it to 2 and 3, and the third sees 3 == 3, resets the state and reloads
                        // page 1.
                        if (deletedCount == checkedId.size()){
                            //重置删除
                            deletedCount = 1;
                            checkedId.clear();
                            progressDialog.dismiss();
                            mPageNo = 1;
                            initHttpData();
                        }else {
                            deletedCount ++;
                        }

                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(MessageActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                progressDialog.dismiss();
                Toast.makeText(MessageActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 作用：将消息标记为已读
     *
     * @param commentId 评论ID
     */
    private void markAsRead(String commentId) {
        //请求服务器
        SendAPIRequestUtils.resetParams();
        // The read flag is sent to the server separately from the local change made in
        // onItemClick.
        SendAPIRequestUtils.params.put("method", "b2c.member.view_msg");
        SendAPIRequestUtils.params.put("comment_id", commentId);
        SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this,"LoginAndUserData","userId"));
        SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this,"LoginAndUserData","userToken"));
        HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Only an expired token is acted on: the call logs in again and retries with the
                // same commentId. Other replies are ignored.
                if (SendAPIRequestUtils.isTokenInvalid(t)) {
                    //自动重登陆
                    new AutoLogin(MessageActivity.this){
                        @Override
                        public void testingResult(boolean testingResult) {
                            if (testingResult){
                                markAsRead(commentId);
                            }else {
                                progressDialog.dismiss();//关闭进度条
                            }
                        }
                    }.afreshLogin();
                }
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one higher than list indices here, so position 1 maps to element 0.
        createPopupWindow(mListEntityList.get(position-1));
        //改变近消息为已读
        markAsRead(mListEntityList.get(position - 1).getComment_id());
        // The item is marked read locally at once. Invalidating the adapter redraws the rows with
        // the new status.
        mListEntityList.get(position - 1).setMem_read_status("true");
        mMessageListAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dressing:
                updateEditUi();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the LoginActivity launch in checkLogin. Any other result for it means
        // login was abandoned, so the screen closes.
        if (requestCode == 0 && resultCode == 1) {//登陆成功的回调
            //重新判断登陆状态，重新请求服务器
            checkLogin();
        } else if (requestCode == 0) {//返回没登录成功
            finish();
        }
    }

    /** 接收列表项选中(296)/取消选中(297)的消息 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MessageListAdapter.ADDSELECT:
                    // arg1 is the item's index in mListEntityList. Its comment_id is what
                    // deleteMsg sends.
                    checkedId.add(mListEntityList.get(msg.arg1).getComment_id());
                    break;
                case MessageListAdapter.SUBTRACTSELECT:
                    // remove(Object) drops the first matching id string from the selection.
                    checkedId.remove(mListEntityList.get(msg.arg1).getComment_id());
                    break;
            }
        }
    };
}
