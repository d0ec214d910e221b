/*
 * Backs a list of HttpCartCoupon entries. Each row shows the coupon's name and its expiry date,
 * formatted from the coupon's to_time by DateUtils. Recycled rows reuse a ViewHolder kept in the
 * view tag, so child views are looked up only once.
 */
package com.lorberio.jiameilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.ui.HttpCartCoupon;
import com.lorberio.jiameilife.utils.DateUtils;

import java.util.List;

/**
 * 下单时可选的优惠券列表：名称和有效期，点击由 SelectWayActivity 处理。
 */
public class OrderCouponsAdapter extends BaseAdapter {
    private Context context;
    private List<HttpCartCoupon> coupons;

    /**
     * The list is kept by reference, so changes to it appear after notifyDataSetChanged.
     */
    public OrderCouponsAdapter(Context context, List<HttpCartCoupon> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered. Its TextViews are then found
        // once and cached in the tag.
        if (convertView == null) {
            // Because the parent is null, the root layout params of item_select_list are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_list, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
            // The layout's price field is used to show the expiry text.
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HttpCartCoupon coupon = coupons.get(position);
        // Every coupon needs non-null coupons_info and time. If either is missing, binding throws
        // a NullPointerException.
        viewHolder.name.setText(coupon.getCoupons_info().getCpns_name());
        viewHolder.time.setText("有效期至" + DateUtils.TimeStampToDate_y(coupon.getTime().getTo_time()));
        return convertView;
    }

    class ViewHolder {
        TextView name, time;
    }
}
