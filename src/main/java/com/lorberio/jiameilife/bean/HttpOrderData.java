/*
 * Read-only holder for one order in the order list: id, creation time, three status strings, item
 * count, amount, pay info and the list of items. Every number and time is kept as a string for
 * callers to parse. item and payinfo stay null until a parser sets them.
 */
package com.lorberio.jiameilife.bean;

import java.util.List;

/**
 * 订单列表里的一个订单. createtime 是秒级时间戳, 状态是中文文本 (如 "未支付", "已发货", "已完成").
 */
public class HttpOrderData {
    private String order_id;
    private String createtime;
    private String status;
    private String pay_status;
    private String ship_status;
    /**
     * itemnum is a separate string field, not derived from the size of item.
     */
    private String itemnum;
    private String amount;
    private HttpOrderPayinfo payinfo;
    private List<HttpOrderDataItem> item;

    public HttpOrderData() {
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getStatus() {
        return status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getShip_status() {
        return ship_status;
    }

    public String getItemnum() {
        return itemnum;
    }

    public String getAmount() {
        return amount;
    }

    public HttpOrderPayinfo getPayinfo() {
        return payinfo;
    }

    public List<HttpOrderDataItem> getItem() {
        return item;
    }
}
