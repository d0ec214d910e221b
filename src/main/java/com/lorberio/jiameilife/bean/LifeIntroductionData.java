/*
 * Name and value pair for one line of a service introduction, filled by a parser and read through
 * getters.
 */
package com.lorberio.jiameilife.bean;

/**
 * 生活服务介绍的一项, 如 name "电话" 和它的 value.
 */
public class LifeIntroductionData {
    private String name;
    private String value;

    public LifeIntroductionData() {
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
