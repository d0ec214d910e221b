/*
 * Serializable holder for one shipping address, so it can be passed between screens in an Intent.
 * All fields are strings with getters only. is_default must be compared as text, e.g.
 * "true".equals(getIs_default()). The caller splits ship_area on ':' and '/' to get the region
 * names and code.
 */
package com.lorberio.jiameilife.bean;

import java.io.Serializable;

/**
 * 一个收货地址. ship_area 形如 "mainland:省/市/区:地区编码"; is_default 是 "true" 或 "false".
 */
public class HttpUserAddressData implements Serializable {
    private String ship_id;
    private String ship_name;
    private String ship_mobile;
    private String ship_tel;
    private String ship_area;
    private String ship_addr;
    private String ship_zip;
    private String is_default;

    public HttpUserAddressData() {
    }

    public String getShip_id() {
        return ship_id;
    }

    public String getShip_name() {
        return ship_name;
    }

    public String getShip_mobile() {
        return ship_mobile;
    }

    public String getShip_tel() {
        return ship_tel;
    }

    public String getShip_area() {
        return ship_area;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public String getShip_zip() {
        return ship_zip;
    }

    public String getIs_default() {
        return is_default;
    }
}
