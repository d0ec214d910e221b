/*
 * Holds a special's id, name, description and app image path. All are strings set by a parser, and
 * there are no setters.
 */
package com.lorberio.jiameilife.bean;

/**
 * 一个专题 (促销类型).
 */
public class HttpSpecialData {
    private String special_id;
    private String name;
    private String description;
    private String mobileapp_image;

    public HttpSpecialData() {
    }

    public String getSpecial_id() {
        return special_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getMobileapp_image() {
        return mobileapp_image;
    }
}
