/*
 * Wraps the picture object of one order item. Its getter is the only access.
 */
package com.lorberio.jiameilife.bean;

/**
 * 订单里的一件商品, 列表只显示它的图片.
 */
public class HttpOrderDataItem {
    private HttpCollectGoodsPic goods_pic;

    public HttpOrderDataItem() {
    }

    public HttpCollectGoodsPic getGoods_pic() {
        return goods_pic;
    }
}
