package com.lorberio.jiameilife.bean;

/**
 * 支付方式数据. 选择支付方式页只声明并清空这个列表, 所以这里不声明字段.
 */
public class HttpPayForData {

    public HttpPayForData() {
    }
}
