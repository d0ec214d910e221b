package com.lorberio.jiameilife.bean;

/**
 * 购物车 data.order_promotion 下的一条订单促销. 购物车只解析不读取, 所以这里不声明字段.
 */
public class HttpShoppingCartDataOrderPromotion {

    public HttpShoppingCartDataOrderPromotion() {
    }
}
