/*
 * Id and name pair for a special, built with the two-argument constructor. Being Serializable with
 * only String fields lets it go into an Intent extra unchanged.
 */
package com.lorberio.jiameilife.bean;

import java.io.Serializable;

/**
 * 本地保存的专题: id 和名称, 随 Intent 传给模块列表页.
 */
public class LocalSpecialData implements Serializable {
    private String specialId;
    private String specialName;

    public LocalSpecialData() {
    }

    public LocalSpecialData(String specialId, String specialName) {
        this.specialId = specialId;
        this.specialName = specialName;
    }

    public String getSpecialId() {
        return specialId;
    }

    public String getSpecialName() {
        return specialName;
    }
}
