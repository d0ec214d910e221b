/*
 * Holds a group-purchase entry's name, its default image path and its HttpGoodsListGoods products.
 * There are getters only, so all values come from a parser.
 */
package com.lorberio.jiameilife.bean;

/**
 * 首页团购的一项. products 是它的默认货品, 只读 price 和 mktprice.
 */
public class HttpIndexGroupPurchaseData {
    private String name;
    private String image_default_img;
    private HttpGoodsListGoods products;

    public HttpIndexGroupPurchaseData() {
    }

    public String getName() {
        return name;
    }

    public String getImage_default_img() {
        return image_default_img;
    }

    public HttpGoodsListGoods getProducts() {
        return products;
    }
}
