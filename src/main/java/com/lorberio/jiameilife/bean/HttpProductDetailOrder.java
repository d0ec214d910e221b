package com.lorberio.jiameilife.bean;

/**
 * 商品详情 data.promotion.order 下的一条促销: tag 是标签, name 是说明.
 */
public class HttpProductDetailOrder {
    private String tag;
    private String name;

    public HttpProductDetailOrder() {
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}
