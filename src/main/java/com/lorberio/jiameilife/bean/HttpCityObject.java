/*
 * Response wrapper whose data list holds HttpCityData regions. The no-argument constructor leaves
 * data null until a parser fills it.
 */
package com.lorberio.jiameilife.bean;

import java.util.List;

/**
 * ectools.regions.get_all_regions 的应答, data 是全部地区.
 */
public class HttpCityObject {
    private List<HttpCityData> data;

    public HttpCityObject() {
    }

    public List<HttpCityData> getData() {
        return data;
    }
}
