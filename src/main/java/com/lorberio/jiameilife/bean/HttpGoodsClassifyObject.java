package com.lorberio.jiameilife.bean;

import java.util.List;

/**
 * 商品分类的应答, data 是顶级分类, 子分类在各自的 children 里.
 */
public class HttpGoodsClassifyObject {
    private List<HttpGoodsClassifyData> data;

    public HttpGoodsClassifyObject() {
    }

    public List<HttpGoodsClassifyData> getData() {
        return data;
    }
}
