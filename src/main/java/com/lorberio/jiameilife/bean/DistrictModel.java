/*
 * Pairs a district name with a code string set by the two-argument constructor. getName is the
 * only accessor.
 */
package com.lorberio.jiameilife.bean;

/**
 * 一个区县: 名称和它的编码 (地区的 region_id).
 */
public class DistrictModel {
    private String name;
    private String zipcode;

    public DistrictModel() {
    }

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }
}
