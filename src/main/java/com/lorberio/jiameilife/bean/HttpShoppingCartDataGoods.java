/*
 * Holds one cart line: goods and product ids, name, picture, spec text, unit price, total price
 * and quantity, all as strings. Quantity is the only field with a setter. A caller changing the
 * count updates it here, while total_price is not recomputed by this class.
 */
package com.lorberio.jiameilife.bean;

/**
 * 购物车里的一件商品. 价格和数量都是字符串, 调用方自己解析.
 */
public class HttpShoppingCartDataGoods {
    private String goods_id;
    private String product_id;
    private String name;
    private String pic;
    private String spec_info;
    private String price;
    private String total_price;
    private String quantity;

    public HttpShoppingCartDataGoods() {
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getSpec_info() {
        return spec_info;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
