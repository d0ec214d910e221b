/*
 * Database row for a product, holding product id, goods id, price, name, image and an
 * identification flag, all strings. goodsId carries @Id, so the key is the goods id and productId
 * is not part of it. identification has no getter.
 */
package com.lorberio.jiameilife.bean;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 浏览或购买过的商品 (KJDB), 以 goodsId 为键. identification 是 "0" (浏览记录) 或 "1" (购买或收藏).
 */
public class SavedProduct {
    private String productId;
    @Id
    private String goodsId;
    private String productPrice;
    private String productName;
    private String productImage;
    private String identification;

    public SavedProduct() {
    }

    /**
     * All six arguments are strings, so swapping two still compiles. Keep the order productId,
     * goodsId, price, name, image, identification.
     */
    public SavedProduct(String productId, String goodsId, String productPrice, String productName, String productImage, String identification) {
        this.productId = productId;
        this.goodsId = goodsId;
        this.productPrice = productPrice;
        this.productName = productName;
        this.productImage = productImage;
        this.identification = identification;
    }

    public String getProductId() {
        return productId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }
}
