package com.lorberio.jiameilife.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.abstracts.AutoLogin;
import com.lorberio.jiameilife.adapter.MyOrderFormAdapter;
import com.lorberio.jiameilife.bean.HttpListGoodsOrderFormObject;
import com.lorberio.jiameilife.bean.HttpOrderData;
import com.lorberio.jiameilife.ui.CustomerServiceListActivity;
import com.lorberio.jiameilife.ui.OrderFormDetailActivity;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的订单-待收货 (status 3: 已发货, 可申请售后; MineActivity 的"待收货"打开此页)
 */
public class OrderFormSendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@BindView(id = R.id.wait_send_order_form)
	private PullToRefreshListView mPullToRefreshListView;
	@BindView(id = R.id.no_data_view)
	private LinearLayout noDataView;
	private View mView;
	private HttpListGoodsOrderFormObject httpListGoodsOrderFormObject;
	private MyOrderFormAdapter myOrderFormAdapter;
	private List<HttpOrderData> orderData;
	/**
	 * One Intent is reused for every customer-service launch, and its order_id extra is
	 * overwritten each time.
	 */
	private Intent mIntent = new Intent();
	private int mPageNo = 1;
	private int mPageSize = 10;
	private Dialog progressDialog;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		mView = inflater.inflate(R.layout.fragment_order_form_wait_send, null);
		return mView;
	}

	/**
	 * Builds a new adapter from the latest response. A null or empty order list shows the no-data
	 * view and sets orderData to null, so the next load builds a new adapter rather than adding to
	 * a list that no adapter shows.
	 */
	private void initListView() {
		if ((httpListGoodsOrderFormObject.getData().getOrderData() != null)
				&& (httpListGoodsOrderFormObject.getData().getOrderData()
						.size() != 0)) {
			noDataView.setVisibility(View.GONE);
			myOrderFormAdapter = new MyOrderFormAdapter(mContext,
					httpListGoodsOrderFormObject.getData().getOrderData(),
					mHandler);
			mPullToRefreshListView.setAdapter(myOrderFormAdapter);
			mPullToRefreshListView.setOnItemClickListener(this);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			orderData = null;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mContext = getActivity();
		// The first load runs before the pull listener is set. isRefreshing() is false then, so
		// the loading dialog is shown.
		initHttpData();
		
		initPullListener();
	}
	
	private void initPullListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over from page 1 and drops the listed orders before the new
				// page arrives, telling the adapter so the list never lays out rows that are gone.
				if(orderData != null) {
					orderData.clear();
					myOrderFormAdapter.notifyDataSetChanged();
				}
				mPageNo = 1;
				initHttpData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the following page. For example, page 3 with page_size 10
				// covers orders 21 to 30.
				mPageNo++;
				initHttpData();
			}
		});
	}
	
	private void initHttpData() {
		// A pull shows its own indicator, so the dialog appears only for other loads. It is not
		// recreated while one is still showing, as on a retry after re-login.
		if(((progressDialog == null) || !progressDialog.isShowing()) && !mPullToRefreshListView.isRefreshing()) {
			progressDialog = WindowsUtils.createLoadingDialog(getActivity(), mContext, "正在加载数据...");
			progressDialog.show();
		}
		SendAPIRequestUtils.resetParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.get_order_list");
		SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(mContext, "LoginAndUserData", "userId"));
		SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(mContext, "LoginAndUserData", "userToken"));
		// This status value, 3 here and 2 in the receive fragment, is the only request difference
		// between the two lists.
		SendAPIRequestUtils.params.put("status", 3);
        SendAPIRequestUtils.params.put("page_no", mPageNo);
        SendAPIRequestUtils.params.put("page_size", mPageSize);
		HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// When isTokenInvalid flags the reply, re-login runs. If it succeeds, the same request is
				// repeated with the unchanged page number.
				if(SendAPIRequestUtils.isTokenInvalid(t)) {
					new AutoLogin(mContext) {
						@Override
						public void testingResult(boolean testingResult) {
							if(testingResult) {
								initHttpData();
							}else{
								if(progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						}
					}.afreshLogin();
				}else{
					if(progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					httpListGoodsOrderFormObject = HttpUtils.fromJson(t, HttpListGoodsOrderFormObject.class);
					// During a pull the page is appended to the existing list. Otherwise the
					// response replaces orderData and the adapter is rebuilt.
					if(mPullToRefreshListView.isRefreshing() && (orderData != null)) {
						if(httpListGoodsOrderFormObject.getData().getOrderData() != null) {
							orderData.addAll(httpListGoodsOrderFormObject.getData().getOrderData());
							myOrderFormAdapter.notifyDataSetChanged();
						}
					}else{
						orderData = httpListGoodsOrderFormObject.getData().getOrderData();
						initListView();
					}
					// The pull indicator ends only after the page has been applied.
					if(mPullToRefreshListView.isRefreshing()) {
						mPullToRefreshListView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.dismiss();
				// A failed pull-up asks for the same page again next time.
				if(mPageNo > 1) {
					mPageNo--;
				}
				mPullToRefreshListView.onRefreshComplete();
				toast("网络连接出现错误...");
			}
		});
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only CUSTOMER_SERVICE is acted on, and every other message is ignored.
			switch (msg.what) {
			case MyOrderFormAdapter.CUSTOMER_SERVICE:
				// contact customer service for the order passed by the adapter
				mIntent.setClass(mContext, CustomerServiceListActivity.class);
				// msg.obj has to be a String, or this cast throws ClassCastException.
				mIntent.putExtra("order_id", (String) msg.obj);
				startActivity(mIntent);
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, OrderFormDetailActivity.class);
		// The pull-to-refresh list puts a header row first, so tapping the first order gives
		// position 1, which is index 0.
		intent.putExtra("tid", orderData.get(position-1).getOrder_id());
		startActivity(intent);
	}
}
