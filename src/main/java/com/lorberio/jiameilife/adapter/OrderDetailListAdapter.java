/*
 * Binds HttpOrderDetailData entries to rows of the shared goods layout. Each row shows the first
 * image through HttpUtils.display, the name, the price with a yen sign from
 * DataUtils.getStringTwo, and the quantity. A row is inflated only when none is recycled, and its
 * unused parts are hidden at that moment. Its TextViews and ImageView are cached in a ViewHolder
 * stored in the row tag, so reuse skips findViewById.
 */
package com.lorberio.jiameilife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.bean.HttpOrderDetailData;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.HttpUtils;

import java.util.List;

/**
 * 订单详情的商品列表：每行显示商品图片、名称、单价和购买数量，行内没有操作按钮。
 */
public class OrderDetailListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is kept by reference and read directly by getCount and getView, so it must not be
     * null.
     */
    private List<HttpOrderDetailData> mGoodsList;

    public OrderDetailListAdapter(Context context, List<HttpOrderDetailData> goodsList) {
        mContext = context;
        mGoodsList = goodsList;
    }

    @Override
    public int getCount() {
        return mGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The rating and cart views are hidden only when a row is inflated. A recycled row keeps
        // them hidden, because nothing in getView shows them again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_list, null);
            viewHolder.goodsImage = (ImageView) convertView.findViewById(R.id.product_image);
            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.product_price);
            // The shared goods row's comment field shows the quantity; its rating and cart parts
            // are not used here.
            viewHolder.goodsQuantity = (TextView) convertView.findViewById(R.id.comment_size);
            convertView.findViewById(R.id.high_opinion_title).setVisibility(View.GONE);
            convertView.findViewById(R.id.high_opinion_percentage).setVisibility(View.GONE);
            convertView.findViewById(R.id.add_to_shopping_cart_btn).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HttpOrderDetailData goods = mGoodsList.get(position);
        // The first picture of the goods, if it has any.
        if (goods.getImage() != null && goods.getImage().size() > 0) {
            HttpUtils.display(viewHolder.goodsImage, goods.getImage().get(0));
        }
        viewHolder.goodsName.setText(goods.getGoods_name());
        viewHolder.goodsPrice.setText("￥" + DataUtils.getStringTwo(goods.getPrice(), 2));
        // The quantity is concatenated as returned, so a null quantity shows as the text null.
        viewHolder.goodsQuantity.setText("数量：" + goods.getQuantity());
        return convertView;
    }

    class ViewHolder {
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsQuantity;
    }
}
