/*
 * Shows every order of the logged-in member in a list, reloading it from the server each time the
 * fragment resumes and a login check passes. Row buttons in the adapter post messages to the
 * shared handler, which routes them to customer service, to a cancel-reason popup, or to payment
 * through AliUtils or the balance screen. A cancel sends the chosen reason index and then
 * refetches the list. An AliUtils success reports the payment to the server and then refetches.
 * orderId, orderPrice and payType are set from the payment message before getPay runs, and
 * modifyOrderFormState reads them again, so they must hold until the payment result arrives.
 */
package com.lorberio.jiameilife.fragments;

import android.app.Dialog;
import android.content.Intent;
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
import com.lorberio.jiameilife.ui.CustomerServiceListActivity;
import com.lorberio.jiameilife.ui.LoginActivity;
import com.lorberio.jiameilife.ui.OrderFormDetailActivity;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.DateUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.NetWorkUtils;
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
 * 全部订单
 *
 */
public class OrderFormAllFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * One Intent is reused for several launches; setClass and putExtra overwrite only what they
	 * set, so extras from an earlier launch, such as order_id, stay on it.
	 */
	private Intent mIntent;
	@BindView(id = R.id.all_order_form)
	private ListView mShowOrderFormList;
	private MyOrderFormAdapter myOrderFormAdapter;
	private Dialog progressDialog;
	/**
	 * Copy of the fetched orders, used only to decide whether the empty view shows; the adapter
	 * and onItemClick read the response object's own list instead.
	 */
	private List<HttpOrderData> httpOrderData;
	@BindView(id = R.id.no_data_view)
	private LinearLayout noDataView;
	private HttpListGoodsOrderFormObject httpListGoodsOrderFormObject;
	private View mView;
	private PopupWindow mPopupWindow;
	private LayoutInflater layoutInflater;
	/**
	 * -1 means no reason is chosen; the submit button refuses to cancel while it is -1, and
	 * dismissing the popup sets it back to -1.
	 */
	private int reasonIndex = -1;
	/**
	 * Order id from the CANCEL_PAYMENT message, read later by cancelOrder when the popup is
	 * submitted.
	 */
	private String cancelId;

	/**
	 * Receives both the payment SDK result (SDK_PAY_FLAG, with the result string in obj) and the
	 * adapter's button messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case AliUtils.SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// 修改订单状体

					modifyOrderFormState();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			case 2:
				Toast.makeText(mContext, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case MyOrderFormAdapter.CUSTOMER_SERVICE:
				mIntent.setClass(mContext, CustomerServiceListActivity.class);
				mIntent.putExtra("order_id",
						(String) msg.obj);
				startActivity(mIntent);

				break;
			case MyOrderFormAdapter.CANCEL_PAYMENT:
				// Must be stored before the popup opens, because submitting it calls cancelOrder,
				// which reads cancelId.
				cancelId = (String) msg.obj;
				selectReason();
				break;
			case MyOrderFormAdapter.PAYMENT:
				// Payment data arrives in the message Bundle rather than in obj; payType picks the
				// branch in getPay.
				Bundle bundle = msg.getData();
				orderId = bundle.getString("order_no");
				orderPrice = bundle.getString("order_price");
				payType = bundle.getString("order_pay");
				getPay();
				break;
			default:
				break;
			}

		}

	};
	private String orderId;
	private String orderPrice;
	private String payType;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_form_all, null);
		return mView;
	}

	private void initListView() {

		// Null or empty shows the empty view and removes the adapter, so rows from an earlier load
		// vanish.
		if (httpOrderData == null || httpOrderData.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			mShowOrderFormList.setAdapter(null);
		} else {
			noDataView.setVisibility(View.GONE);
			// Built on the response's list, which onItemClick also indexes, so list positions and
			// orders match.
			myOrderFormAdapter = new MyOrderFormAdapter(mContext,
					httpListGoodsOrderFormObject.getData().getOrderData(),
					mHandler);
			mShowOrderFormList.setAdapter(myOrderFormAdapter);
			mShowOrderFormList.setOnItemClickListener(this);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mContext = getActivity();
		layoutInflater = LayoutInflater.from(mContext);
		mIntent = new Intent();
		// Starts empty so the clear and add calls in the response handler never meet null.
		httpOrderData = new ArrayList<>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume the login is checked; on success orders load, otherwise the login screen
		// opens with request code 0, handled in onActivityResult.
		new AutoLogin(mContext) {
			@Override
			public void testingResult(boolean testingResult) {
				if (testingResult) {
					initHttpData();
				} else {

					mIntent.setClass(mContext, LoginActivity.class);
					startActivityForResult(mIntent, 0);
				}
			}
		}.isLogin();
	}

	private void initHttpData() {

		// Keeps a dialog that is already showing, so a retry after re-login does not stack a
		// second dialog.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = WindowsUtils.createLoadingDialog(getActivity(),
					mContext, "正在加载数据...");
			progressDialog.show();
		}
		// Payment fields are cleared on each reload; a later PAYMENT message sets them again.
		orderId = "";
		orderPrice = "";
		// The params map is shared and static, so it is reset first to keep keys from an earlier
		// request out of this one.
		SendAPIRequestUtils.resetParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_order_list");
		SendAPIRequestUtils.params.put("member_id", PreferenceHelper
				.readString(mContext, "LoginAndUserData",
						"userId"));
		SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper
				.readString(mContext, "LoginAndUserData",
						"userToken"));
		HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params),
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// On an invalid token it logs in again and reruns the whole load; the
						// dialog stays up until that retry finishes or login fails.
						if (SendAPIRequestUtils.isTokenInvalid(t)) {
							new AutoLogin(mContext) {
								@Override
								public void testingResult(boolean testingResult) {
									if (testingResult) {
										initHttpData();
									} else {
										progressDialog.dismiss();
									}
								}
							}.afreshLogin();
						} else {
							progressDialog.dismiss();
							// Cleared before refilling so the list holds only the latest response.
							httpOrderData.clear();
							httpListGoodsOrderFormObject = HttpUtils.fromJson(
									t, HttpListGoodsOrderFormObject.class);
							// When data or its order list is null, initListView shows the empty
							// view.
							if (httpListGoodsOrderFormObject.getData() != null
									&& httpListGoodsOrderFormObject.getData()
											.getOrderData() != null) {
								for (HttpOrderData order : httpListGoodsOrderFormObject
										.getData().getOrderData()) {

									httpOrderData.add(order);
								}
								initListView();
							} else {
								initListView();
							}

						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.dismiss();
						toast("网络异常...");
					}
				});
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

	}

	private void getPay() {

		// "malipay" pays through AliUtils and the result comes back to mHandler as SDK_PAY_FLAG.
		// "deposit" opens the balance screen for a result. Any other type only shows a toast.
		if ("malipay".equals(payType)) {
			AliUtils.pay(getActivity(), mHandler, orderId, orderPrice);
		} else if ("deposit".equals(payType)) {
			mIntent.setClass(mContext, BalanceActivity.class);
			mIntent.putExtra("order_id", orderId);
			startActivityForResult(mIntent, DataUtils.TOPAYREQUESTCODE);
		} else {

			toast("暂不支持，所选支付方式...");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();
		intent.setClass(mContext, OrderFormDetailActivity.class);
		intent.putExtra(
				"tid",
				httpListGoodsOrderFormObject.getData().getOrderData()
						.get(position).getOrder_id());
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the login screen: result 1 reloads the orders, and any other result
		// finishes the host activity.
		if (requestCode == 0 && resultCode == 1) {

			initHttpData();

		} else if (requestCode == 0) {

			getActivity().finish();

		}
		// Request code 9 with result 1 also reloads the orders.
		if (requestCode == 9 && resultCode == 1) {

			initHttpData();

		}

	}

	/**
	 * 请选择反悔原因
	 */
	private void selectReason() {
		View contentView = layoutInflater.inflate(
				R.layout.popup_window_cancel_order, null);

		submitBtn = (Button) contentView.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		// The dismiss listener empties this list, so each new popup binds its own fresh radio
		// buttons; a non-empty list would keep the old popup's buttons.
		if (mRadioButtonList.size() <= 0) {
			for (int i = 0; i < radioButtonId.length; i++) {

				mRadioButtonList
						.add((RadioButton) contentView
								.findViewById(radioButtonId[i]));
				mRadioButtonList.get(i).setOnCheckedChangeListener(
						(buttonView, isChecked) -> {

							// Maps the checked button's id to its index in radioButtonId; for
							// example, checking radio_3 sets reasonIndex to 2.
							for (int n = 0; n < radioButtonId.length; n++) {

								if (isChecked && buttonView.getId() == radioButtonId[n]) {

									reasonIndex = n;

								}
							}
						});
			}
		}

		contentView.setFocusable(true);
		// 设置此参数获得焦点，否则无法点击
		contentView.setFocusableInTouchMode(true);
		// Width is 70% of the screen using integer math, for example 1080 / 10 * 7 = 756 pixels.
		mPopupWindow = new PopupWindow(contentView,
				WindowsUtils.screenWidth / 10 * 7,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// PopupWindow是否能响应外部点击事件

		mPopupWindow.setOutsideTouchable(false);
		// 设置PopupWindow是否能获得焦点

		mPopupWindow.setFocusable(true);

		ColorDrawable cd = new ColorDrawable(0x000000);

		mPopupWindow.setBackgroundDrawable(cd);
		// Dims the activity window while the popup shows; the dismiss listener restores full
		// opacity.
		backgroundAlpha(0.4F);

		// Resets the reason and the radio list, so the next popup starts with nothing selected.
		mPopupWindow.setOnDismissListener(() -> {
			backgroundAlpha(1.0F);
			reasonIndex = -1;
			mRadioButtonList.clear();
		});
		contentView.setOnKeyListener((v, keyCode, event) -> {


            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mPopupWindow.dismiss();
            }
            // Returning false lets the back key event continue past this listener after the popup
            // is dismissed.
            return false;
        });

		mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);

	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	private void cancelOrder() {

		// A new loading dialog is always created here, without the reuse check that initHttpData
		// makes.
		progressDialog = WindowsUtils.createLoadingDialog(getActivity(),
				mContext, "正在取消订单...");
		progressDialog.show();
		SendAPIRequestUtils.resetParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.order_cancel");
		SendAPIRequestUtils.params.put("member_id", PreferenceHelper
				.readString(mContext, "LoginAndUserData",
						"userId"));
		SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper
				.readString(mContext, "LoginAndUserData",
						"userToken"));
		SendAPIRequestUtils.params.put("order_id", cancelId);
		// reason_type is the 0-based position of the checked radio in radioButtonId, so 0 to 6.
		SendAPIRequestUtils.params.put("reason_type", reasonIndex);
		HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params),
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.i("aaaqqq", t);
						progressDialog.dismiss();
						// The response body is only logged; the list reloads whatever the server
						// answered.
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

	private Button submitBtn;

	/**
	 * 支付完成后更改状态
	 */
	private void modifyOrderFormState() {

		// Reports the payment with the orderId and orderPrice stored from the PAYMENT message;
		// money and cur_money get the same price, and t_begin and t_end get the same current
		// timestamp.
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
						String nowState = "";
						try {

							JSONObject jsonObject = new JSONObject(t);
							nowState = jsonObject.getString("rsp");
							if ("succ".equals(nowState)) {

							}
							// Reloads whatever the rsp value is; only a JSON parse failure skips
							// the reload.
							initHttpData();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private List<RadioButton> mRadioButtonList;
	/**
	 * The order of this array defines the reason index sent as reason_type.
	 */
	private int[] radioButtonId = new int[] { R.id.radio_1, R.id.radio_2,
			R.id.radio_3, R.id.radio_4, R.id.radio_5, R.id.radio_6,
			R.id.radio_7, };

	{
		// Instance initializer creates the list before any popup is built.
		mRadioButtonList = new ArrayList<>();
	}

	@Override
	public void onClick(android.view.View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:

			if (-1 == reasonIndex) {
				toast("请选择取消订单原因.");
				return;
			}
			// cancelOrder reads reasonIndex before the popup is dismissed, because the dismiss
			// listener resets it to -1.
			cancelOrder();
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}
	};

}
