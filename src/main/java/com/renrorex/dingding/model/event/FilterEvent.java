/*
 * Carries one filter choice, tagged by one of the FILTER_ type strings. The two-argument
 * constructor sets only type and baseOption. The six-argument constructor sets type and the
 * non-vehicle fields and leaves baseOption null, so which fields hold values depends on the
 * constructor used. That constructor takes minPrice before maxPrice, the reverse of the field
 * order.
 */
package com.renrorex.dingding.model.event;

import com.telvovan.http.City;
import com.telvovan.libcore.net.base.BaseOption;

/**
 * @desc 筛选界面事件
 */
public class FilterEvent {

    public static final String FILTER_1 = "FILTER_1"; //车辆列表的筛选
    public static final String FILTER_2 = "FILTER_2"; //非车辆列表的筛选
    public static final String FILTER_3 = "FILTER_3"; //关注列表的筛选

    public String type;
    public BaseOption baseOption;

    //=================非车辆===================
    public String gps;
    public City cityGS;
    public City cityCX;
    public String maxPrice;
    public String minPrice;

    public FilterEvent(String type, BaseOption baseOption) {
        this.type = type;
        this.baseOption = baseOption;
    }

    public FilterEvent(String type, String gps, City cityGS, City cityCX, String minPrice, String maxPrice) {
        this.type = type;
        this.gps = gps;
        this.cityGS = cityGS;
        this.cityCX = cityCX;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }
}
