package com.lorberio.jiameilife.bean;

/**
 * 首页团购对象. 团购页只声明它, 不解析也不读取, 所以这里不声明字段.
 */
public class HttpIndexGroupPurchaseObject {

    public HttpIndexGroupPurchaseObject() {
    }
}
