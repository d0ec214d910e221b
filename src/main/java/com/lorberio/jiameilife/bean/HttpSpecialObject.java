/*
 * Response wrapper whose data list holds HttpSpecialData. The list is null until a parser fills
 * it.
 */
package com.lorberio.jiameilife.bean;

import java.util.List;

/**
 * starbuy.get_specials 的应答, data 是专题列表.
 */
public class HttpSpecialObject {
    private List<HttpSpecialData> data;

    public HttpSpecialObject() {
    }

    public List<HttpSpecialData> getData() {
        return data;
    }
}
