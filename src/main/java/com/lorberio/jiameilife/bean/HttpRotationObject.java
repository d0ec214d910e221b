/*
 * Serializable wrapper for a list of HttpRotationData. The list serializes with it when its
 * concrete list class is itself serializable.
 */
package com.lorberio.jiameilife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 轮播类应答, data 是各项.
 */
public class HttpRotationObject implements Serializable {
    private List<HttpRotationData> data;

    public HttpRotationObject() {
    }

    public List<HttpRotationData> getData() {
        return data;
    }
}
