/*
 * Read-only holder for a brand's id and name, filled by a parser through the no-argument
 * constructor.
 */
package com.lorberio.jiameilife.bean;

/**
 * 筛选条件里的一个品牌.
 */
public class HttpConditionDataBrand {
    private String brand_id;
    private String brand_name;

    public HttpConditionDataBrand() {
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }
}
