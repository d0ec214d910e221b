/*
 * Lists the member's orders requested with status 1 in a pull-to-refresh list and lets the user
 * pay for or cancel each one. onResume and the pull gestures call initHttpData, which fetches one
 * page and either replaces orderData or appends to it. The adapter posts CANCEL_PAYMENT and
 * PAYMENT messages to mHandler. Cancelling opens a reason popup whose radio buttons set
 * reasonIndex before the submit button calls cancelOrder. Paying dispatches on payType, and a
 * "9000" result from AliUtils leads to modifyOrderFormState. All requests share the static
 * SendAPIRequestUtils.params map, so each one resets it before filling it.
 */
package com.lorberio.jiameilife.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lorberio.ali.AliUtils;
import com.lorberio.ali.PayResult;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.adapter.MyOrderFormAdapter;
import com.lorberio.jiameilife.bean.HttpListGoodsOrderFormObject;
import com.lorberio.jiameilife.bean.HttpOrderData;
import com.lorberio.jiameilife.ui.BalanceActivity;
import com.lorberio.jiameilife.ui.OrderFormDetailActivity;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.DateUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.NetWorkUtils;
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

/**
 * Acts as the click listener for list rows and the popup's submit button, and as the
 * checked-change listener for the popup's reason radio buttons.
 */
public class OrderFormPayFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	@BindView(id = R.id.wait_pay_order_form)
	private PullToRefreshListView mPullToRefreshListView;
	// 取消订单弹窗
	private PopupWindow mPopupWindow;
	private LayoutInflater layoutInflater;
	private Dialog progressDialog;
	@BindView(id = R.id.no_data_view)
	private LinearLayout noDataView;
	private View mView;

	private HttpListGoodsOrderFormObject httpListGoodsOrderFormObject;
	// 默认的当前页
	private int mPageNo = 1;
	// 默认的每页条目的数量
	private int mPageSize = 10;

	/**
	 * Shared with the adapter, so load-more appends in place and calls notifyDataSetChanged; null
	 * means the last full load was empty.
	 */
	private List<HttpOrderData> orderData;
	private MyOrderFormAdapter myOrderFormAdapter;

	/**
	 * Filled from a PAYMENT message and read by getPay and modifyOrderFormState.
	 */
	private String orderId, orderPrice, payType;
	/**
	 * Filled from a CANCEL_PAYMENT message and sent as order_id by cancelOrder.
	 */
	private String cancelId;
	// 跳转余额支付
	private Intent mIntent;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_form_wait_pay, null);
		return mView;
	}

	/**
	 * Builds a fresh adapter over orderData on each full reload. An empty result sets orderData to
	 * null so the next response takes the replace branch in initHttpData instead of appending.
	 */
	private void initListView() {
		if (orderData == null || orderData.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			// 空列表不留旧的适配器，下次加载重新创建
			orderData = null;
			mPullToRefreshListView.setAdapter(null);
		} else {

			noDataView.setVisibility(View.GONE);

			myOrderFormAdapter = new MyOrderFormAdapter(mContext, orderData,
					mHandler);
			mPullToRefreshListView.setAdapter(myOrderFormAdapter);
			mPullToRefreshListView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mContext = getActivity();
		// layoutInflater and mIntent are reused later by selectReason and getPay.
		layoutInflater = LayoutInflater.from(mContext);
		mIntent = new Intent();
		initPullListener();
	}

	private void initPullListener() {
		mPullToRefreshListView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing the rows first means page 1 is appended into the same, now
						// empty, list that the adapter already holds.
						if (orderData != null) {
							orderData.clear();
							myOrderFormAdapter.notifyDataSetChanged();
						}
                        mPageNo = 1;
						// 刷新全部产品
						initHttpData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 上拉时page++，刷新
						mPageNo++;
						// The page is advanced before the request; onFailure steps it back if the
						// load fails.
						initHttpData();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		initHttpData();
	}

	/**
	 * 网络请求获取待付款订单列表
	 */
	private void initHttpData() {
		// 不是上下拉的加载（进入页面、取消或支付后）从第一页重新加载
		if (!mPullToRefreshListView.isRefreshing()) {
			// Gesture loads keep the page the listener set. For example, after scrolling to page
			// 3, returning to the screen reloads page 1 and replaces the list.
			mPageNo = 1;
		}
		// 显示加载Diaog
		if ((progressDialog == null || !progressDialog.isShowing())
				&& !mPullToRefreshListView.isRefreshing()) {
			// The loading dialog appears only for non-gesture loads, since the pull widget shows
			// its own indicator.
			progressDialog = WindowsUtils.createLoadingDialog(getActivity(),
					mContext, "正在加载数据...");
			progressDialog.show();
		}

		// 数据请求
		SendAPIRequestUtils.resetParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_order_list");
		SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(
				mContext, "LoginAndUserData", "userId"));
		SendAPIRequestUtils.params.put("accesstoken",
				PreferenceHelper.readString(mContext, "LoginAndUserData",
						"userToken"));
		// status 1 selects the orders that are waiting for payment.
		SendAPIRequestUtils.params.put("status", 1);
		SendAPIRequestUtils.params.put("page_no", mPageNo);
		SendAPIRequestUtils.params.put("page_size", mPageSize);

		HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params),
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						// token过期
						if (SendAPIRequestUtils.isTokenInvalid(t)) {

							// On an expired token, AutoLogin retries. A successful login reruns
							// initHttpData, which reads the new token from preferences again; a
							// failed login only closes the dialog.
							new AutoLogin(mContext) {

								@Override
								public void testingResult(boolean testingResult) {
									if (testingResult) {
										initHttpData();
									} else {
										if (progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
								}
							}.afreshLogin();
						} else {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							// 设置json数据
							httpListGoodsOrderFormObject = HttpUtils
									.fromJson(t,
											HttpListGoodsOrderFormObject.class);

							// 加载更多
							if (mPullToRefreshListView.isRefreshing()
									&& orderData != null) {
								// A page past the end can come back without order data, so nothing
								// is appended. For example, pull-up from page 1 sets page 2 and
								// adds rows 11 to 20.
								if (httpListGoodsOrderFormObject.getData()
										.getOrderData() != null) {
									orderData.addAll(httpListGoodsOrderFormObject
											.getData().getOrderData());
									myOrderFormAdapter.notifyDataSetChanged();
								}
							} else {
								// 首页刷新重新补刷数据
						 		orderData = httpListGoodsOrderFormObject
										.getData().getOrderData();
								// Either shows the empty view or attaches a new adapter over the
								// replaced list.
								initListView();
							}

							// 刷新控件刷新
							if (mPullToRefreshListView.isRefreshing()) {
								// Finishes the refresh only after the data is applied, so the
								// widget stops spinning over up-to-date rows.
								mPullToRefreshListView.onRefreshComplete();
							}

						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.dismiss();
						// 上拉加载失败时退回页码
						if (mPageNo > 1) {
							// Undoes the increment from onPullUpToRefresh. A failure at page 3
							// returns it to 2, and page 1 stays at 1.
							mPageNo--;
						}
						mPullToRefreshListView.onRefreshComplete();
						toast("网络连接超时...");
					}
				});

	}

	/**
	 * 根据支付方式发起支付
	 */
	private void getPay() {
		// payType comes from the adapter's "order_pay" value. "malipay" calls AliUtils.pay, whose
		// result returns through mHandler as SDK_PAY_FLAG. "deposit" opens BalanceActivity for the
		// order.
		if ("malipay".equals(payType)) {
			AliUtils.pay(getActivity(), mHandler, orderId, orderPrice);
		} else if("deposit".equals(payType)){
			mIntent.setClass(mContext, BalanceActivity.class);
			mIntent.putExtra("order_id", orderId);
			startActivityForResult(mIntent, DataUtils.TOPAYREQUESTCODE);
		}else{
			toast("暂不支持，所选支付方式...");
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, OrderFormDetailActivity.class);
		// Subtracts one because the pull-to-refresh list adds a header row at position 0.
		intent.putExtra("tid", orderData.get(position - 1)
				.getOrder_id());
		startActivity(intent);
	}

	// 取消原因弹窗
	private List<RadioButton> mRadioButtonList = new ArrayList<RadioButton>();
	/**
	 * The index of the checked button in this array is sent as reason_type, so reordering it
	 * changes the reasons sent. For example, radio_3 sends 2.
	 */
	private int[] radioButtonId = { R.id.radio_1, R.id.radio_2, R.id.radio_3,
			R.id.radio_4, R.id.radio_5, R.id.radio_6, R.id.radio_7 };
	/**
	 * A value of -1 means no reason is chosen. The submit button refuses to cancel while it is -1,
	 * and dismissing the popup resets it.
	 */
	private int reasonIndex = -1;
	private Button submitBtn;

	/**
	 * Each call inflates a new popup and refills mRadioButtonList. get(i) only matches the i-th id
	 * because the dismiss listener empties the list first.
	 */
	private void selectReason() {
		View contentView = layoutInflater.inflate(
				R.layout.popup_window_cancel_order, null);
		submitBtn = (Button) contentView.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		for (int i = 0; i < radioButtonId.length; i++) {
			mRadioButtonList.add((RadioButton) contentView
					.findViewById(radioButtonId[i]));
			mRadioButtonList.get(i).setOnCheckedChangeListener(this);
		}
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		// 设置Popwindow的宽和高
		mPopupWindow = new PopupWindow(contentView,
				WindowsUtils.screenWidth / 10 * 7, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// 设置点击窗口外边窗口不消失
		mPopupWindow.setOutsideTouchable(false);
		// 设置此参数获得焦点，否则无法点击
		mPopupWindow.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		mPopupWindow.setBackgroundDrawable(cd);
		// Dims the activity window while the popup is open; the dismiss listener restores it to 1.
		backgroundAlpha(0.4f);
		mPopupWindow.setOnDismissListener(() -> {
			backgroundAlpha(1f);
			reasonIndex = -1;
			mRadioButtonList.clear();
		});
		contentView.setOnKeyListener((v, keyCode, event) -> {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				mPopupWindow.dismiss();
			}
			// Returning false lets the back key event continue on to other handlers after the
			// popup is closed.
			return false;
		});
		mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 设置屏幕背景透明效果
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole host window, not just this fragment's view.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * 取消订单请求
	 */
	private void cancelOrder() {
		// 显示加载Diaog
		progressDialog = WindowsUtils.createLoadingDialog(getActivity(),
				mContext, "正在取消订单...");
		progressDialog.show();
		// 数据请求
		SendAPIRequestUtils.resetParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.order_cancel");
		SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(
				mContext, "LoginAndUserData", "userId"));
		SendAPIRequestUtils.params.put("accesstoken",
				PreferenceHelper.readString(mContext, "LoginAndUserData",
						"userToken"));
		SendAPIRequestUtils.params.put("order_id", cancelId);
		// Reads reasonIndex before the popup is dismissed, because dismissing resets it to -1.
		SendAPIRequestUtils.params.put("reason_type", reasonIndex);
		HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params),
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.i("aaaqqq", t);
						progressDialog.dismiss();
						// Reloads from page 1 after any successful response, whatever the response
						// says.
						initHttpData();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.dismiss();
						toast("网络连接超时...");
					}

				});
	}

	/**
	 * 调用成功后，修改订单状态
	 */
	private void modifyOrderFormState() {
		// Reports the Alipay payment to the server. The order price is sent as both money and
		// cur_money, and one ten-digit timestamp is sent as both t_begin and t_end.
		SendAPIRequestUtils.resetParams();
		SendAPIRequestUtils.params.put("method", "b2c.payment.create");
		SendAPIRequestUtils.params.put("order_bn", orderId);
		SendAPIRequestUtils.params.put("money", orderPrice);
		SendAPIRequestUtils.params.put("cur_money", orderPrice);
		SendAPIRequestUtils.params.put("pay_type", "online");
		SendAPIRequestUtils.params.put("payment_tid", "malipay");
		SendAPIRequestUtils.params.put("paymethod", "malipay");
		SendAPIRequestUtils.params.put("t_begin", DateUtils.getTenTimeStamp());
		SendAPIRequestUtils.params.put("t_end", DateUtils.getTenTimeStamp());
		SendAPIRequestUtils.params.put("ip",
				NetWorkUtils.getLocalIpAddress(mContext));
		HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params),
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.i("order", "结果" + t);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							if ("succ".equals(jsonObject.getString("rsp"))) {
							}
							// Runs for any parseable response; only a JSONException skips the
							// reload.
							initHttpData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			// 取消订单
			if (-1 == reasonIndex) {
				toast("请选择取消订单原因.");
			} else {
				// cancelOrder must run before dismiss, because the dismiss listener clears
				// reasonIndex.
				cancelOrder();
				mPopupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives messages from AliUtils and from MyOrderFormAdapter, which gets this handler in
	 * initListView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AliUtils.SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 调用成功后，修改订单状态
					modifyOrderFormState();
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			case 2:
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case MyOrderFormAdapter.CANCEL_PAYMENT:
				// 取消订单
				cancelId = (String) msg.obj;
				selectReason();
				break;
			case MyOrderFormAdapter.PAYMENT:
				// 订单支付
				Bundle data = msg.getData();
				// For a payment request, the order number, price and payment type arrive in the
				// message's Bundle under these keys.
				orderId = data.getString("order_no");
				orderPrice = data.getString("order_price");
				payType = data.getString("order_pay");
				getPay();
				break;
			}
		};
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the index of the button that became checked and ignores unchecked events, so the
		// newest selection wins.
		for (int i = 0; i < radioButtonId.length; i++) {
			if (isChecked && buttonView.getId() == radioButtonId[i]) {
				reasonIndex = i;
			}
		}
	}

}
