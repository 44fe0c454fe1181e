/*
 * Page address constants. Values beginning with /index.html#/ are relative paths with a hash route
 * and need a host prefix before loading. The other values are full addresses, paired as a
 * production value and a _TEST value. The fields are public static but not final, so any code can
 * reassign one at runtime and every later reader sees the new value.
 */
package com.telvovan.libcore.model;

public class HtmlUrl {
    public static String INDEX = "/index.html";
    /***********H5页面****************/
    //h5在线反馈地址
    public static String FEEDBACK = "/index.html#/FAQ";
    //h5线索记录地址
    public static String CLUERECORD = "/index.html#/MyIntelligences";
    //h5线索详情地址
    public static String DETAILOFINTELLIGENCE = "/index.html#/IntelligenceDetail";
    //h5抓捕详情地址
    public static String CAPTORHANTING = "/index.html#/CaptorHanting";
    public static String REGISTER_URL = "http://static.app.example/static/dingding/h5/#/reg/agreement";
    public static String REGISTER_URL_TEST = "http://static1.fat1.test-app.example/static/dingding/h5/#/reg/agreement";
    public static String SEEKDETAIL = "/index.html#/CaseDetail";
    //h5查看我的订单页面
    public static String ORDERDETAIL = "/index.html#/OrderDetail";
    /**
     * COLLECTDETAIL and PLATORDERDETAIL hold the same path. So do ORDERDETAIL and
     * DETAILOFHISTORYORDER_DETAIL, and SEEKDETAIL and DETAILOFHISTORYORDER2. They are separate
     * fields, so reassigning one does not change its twin.
     */
    public static String COLLECTDETAIL = "/index.html#/PlatOrderDetail";
    public static String HISTORYRECORD = "/index.html#/HistoryOrders";
    public static String INVITATION = "/index.html#/Invitation";
    public static String PLATORDERDETAIL = "/index.html#/PlatOrderDetail";


    public static String DETAILOFHISTORYORDER_DETAIL = "/index.html#/OrderDetail";
    public static String DETAILOFHISTORYORDER_RESULT = "/index.html#/OrderResult";
    public static String DETAILOFHISTORYORDER2 = "/index.html#/CaseDetail";
    public static String AGREEMENT = "https://static.app.example/static/dingding/h5/#/auth/agreement";
    public static String AGREEMENT_TEST = "http://static1.test-short.example/static/dingding/h5/#/auth/agreement";

    public static String BANNER1 = "http://static.app.example/static/dingding/h5/#/info/introduce";
    public static String BANNER1_TEST = "http://static1.fat1.test-app.example/static/dingding/h5/#/info/introduce";

    public static String BANNER2 = "http://static.app.example/static/dingding/h5/#/info/tips";
    public static String BANNER2_TEST = "http://static1.fat1.test-app.example/static/dingding/h5/#/info/tips";
}
