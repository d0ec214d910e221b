/*
 * Empty holder with only a no-argument constructor, so an instance carries no data.
 */
package com.lorberio.jiameilife.bean;

/**
 * 订单详情数据. 没有调用方读取它的字段, 所以这里不声明字段.
 */
public class HttpOrderFormDetailData {

    public HttpOrderFormDetailData() {
    }
}
