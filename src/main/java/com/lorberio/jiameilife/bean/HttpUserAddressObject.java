/*
 * Response wrapper holding the list of HttpUserAddressData. The list is null until a parser fills
 * it.
 */
package com.lorberio.jiameilife.bean;

import java.util.List;

/**
 * 收货地址列表的应答.
 */
public class HttpUserAddressObject {
    private List<HttpUserAddressData> data;

    public HttpUserAddressObject() {
    }

    public List<HttpUserAddressData> getData() {
        return data;
    }
}
