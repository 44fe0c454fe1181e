/*
 * Static fields hold the current filter choices for the whole process, pairing each chosen City or
 * price label with its object or index.
 */
package com.renrorex.dingding.model;

import com.telvovan.http.City;

public class CommonFilter {
    //公司
    public static String cityGSName;
    public static City cityGS;
    //车型
    public static String cityCXName;
    public static City cityCX;

    //低价
    public static String lowPrice;
    public static int lowPriceIndex;

    //高价
    public static String highPrice;
    public static int highPriceIndex;

    //GPS选择
    public static String gps;
}
