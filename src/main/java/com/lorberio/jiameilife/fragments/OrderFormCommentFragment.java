/*
 * Loads the member's order list once, when the fragment's data is initialised, and lists only
 * orders whose status equals the string 已完成. The request goes through the same shared, static
 * parameter map as the other order screens, and an invalid token triggers a re-login followed by a
 * full retry. The adapter gets a plain Handler with no handleMessage override, so messages its
 * buttons post do nothing here.
 */
package com.lorberio.jiameilife.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.adapter.MyOrderFormAdapter;
import com.lorberio.jiameilife.bean.HttpListGoodsOrderFormObject;
import com.lorberio.jiameilife.bean.HttpOrderData;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 待评论订单
 *
 */
public class OrderFormCommentFragment extends BaseFragment {
	@BindView(id = R.id.wait_comment_order_form)
	private ListView mShowOrderFormList;
	private MyOrderFormAdapter myOrderFormAdapter;
	private Dialog progressDialog;
	private List<HttpOrderData> httpOrderData;
	@BindView(id = R.id.no_data_view)
	private LinearLayout noDataView;
	private HttpListGoodsOrderFormObject httpListGoodsOrderFormObject;
	private View mView;

	/**
	 * No handleMessage override, so messages the adapter posts are received and ignored.
	 */
	Handler mHandler = new Handler();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_form_wait_comment,
				null);
		return mView;
	}

	private void initListView() {
		// With no matching order, only the empty view shows and no adapter is set.
		if (httpOrderData.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);

			// The adapter gets the filtered list, not the full response list.
			myOrderFormAdapter = new MyOrderFormAdapter(mContext,
					httpOrderData, mHandler);
			mShowOrderFormList.setAdapter(myOrderFormAdapter);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mContext = getActivity();
		httpOrderData = new ArrayList<>();
		// Loaded only here, so returning to this fragment does not refresh it.
		initHttpData();
	}

	private void initHttpData() {
		// Keeps a dialog that is already showing, so the retry after re-login does not open a
		// second one.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = WindowsUtils.createLoadingDialog(getActivity(),
					mContext, "正在加载数据...");
			progressDialog.show();
		}
		// The params map is shared and static, so it is reset before this request's keys are
		// added.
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
						// An invalid token triggers a fresh login; on success the whole load runs
						// again, otherwise the dialog closes.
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
							httpListGoodsOrderFormObject = HttpUtils.fromJson(
									t, HttpListGoodsOrderFormObject.class);
							if (httpListGoodsOrderFormObject.getData()
									.getOrderData() != null) {
								for (HttpOrderData order : httpListGoodsOrderFormObject
										.getData().getOrderData()) {
									// Filter: only orders whose status text equals 已完成 are kept;
									// every other order is skipped.
									if ("已完成"
											.equals(order.getStatus())) {
										httpOrderData.add(order);
									}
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
						toast("网络连接出现错误...");
					}
				});
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

	}

}
