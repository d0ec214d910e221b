/*
 * Holds one rotation-style entry: slider id, title, image and product id. All four fields are
 * Strings and the class is Serializable, so an instance can travel in an Intent or Bundle as is.
 */
package com.lorberio.jiameilife.bean;

import java.io.Serializable;

/**
 * 轮播, 拼图, 模块, 主题等的一项. title 有时写成 "a|b" 的形式, 由调用方拆分.
 */
public class HttpRotationData implements Serializable {
    private String slider_id;
    private String title;
    private String image;
    private String product_id;

    public HttpRotationData() {
    }

    public String getSlider_id() {
        return slider_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getProduct_id() {
        return product_id;
    }
}
