package com.telvovan.libcore.model;

/**
 * Request parameters. page and pageSize are Strings, so callers format the numbers themselves. The
 * first page is "1", not "0".
 */
public class OrderListParam {


    /**
     * areaCodeType
     * int
     * 0表示省外，非0表示当前省份ID
     */
    private int areaCodeType;

    /**
     * preCommissionStart
     * string
     * 服务费区间开始
     */
    private String preCommissionStart;

    /**
     * preCommissionEnd
     * string
     * 服务费区间结束
     */
    private String preCommissionEnd;
    /**
     * clueStatus
     * string
     * 线索状态0-线索孵化 1-待定价 2-已定价 3-待顾问跟进 4-垫款申请中 5-已预定价 6-待审批 7-待确认合同 8-取车完成
     */
    private String clueStatus;
    /**
     * (非必传)
     * string
     * region=牌照所在地
     * 不传返回未筛选
     */
    private String region;
    /**
     * (非必传)
     * string
     * belongRegion=业务所在地
     * 不传返回未筛选
     */
    private String belongRegion;
    /**
     * (必传)
     * int
     * areaType=1(省内),areaType=0(省外）
     */
    private int areaType;
    /**
     * (非必传)
     * string
     * hasGps=1
     * 不传为未筛选
     */
    private String hasGps;
    /**
     * (必传)
     * string
     * 第几页 传1开始
     */
    private String page;
    /**
     * (非必传)
     * string
     * 每页大小
     */
    private String pageSize;

    /**
     * (必传)
     * string
     * statusType = ALL 全部查询
     * statusType = incident 查询进行中
     * statusType = finish 查询已完成
     */
    private String statusType;


    /**
     * (必传)
     * string
     * orderStatus = 167 已预约/已定价
     * orderStatus = 170 已选择
     * orderStatus = 146 已取消
     * orderStatus = 305 配车完成
     *
     */
    private String orderStatus;

    /**
     * (必传)
     * string
     * sortType = YC YC排序
     */
    private String sortType;

    /**
     * areaCodeType and areaType are primitive ints, so they can never be left out. If never set,
     * they go out as 0, which the field comments give as out-of-province (省外).
     */
    public int getAreaCodeType() {
        return areaCodeType;
    }

    public void setAreaCodeType(int areaCodeType) {
        this.areaCodeType = areaCodeType;
    }

    public String getPreCommissionStart() {
        return preCommissionStart;
    }

    public void setPreCommissionStart(String preCommissionStart) {
        this.preCommissionStart = preCommissionStart;
    }

    public String getPreCommissionEnd() {
        return preCommissionEnd;
    }

    public void setPreCommissionEnd(String preCommissionEnd) {
        this.preCommissionEnd = preCommissionEnd;
    }

    public String getClueStatus() {
        return clueStatus;
    }

    public void setClueStatus(String clueStatus) {
        this.clueStatus = clueStatus;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBelongRegion() {
        return belongRegion;
    }

    public void setBelongRegion(String belongRegion) {
        this.belongRegion = belongRegion;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    /**
     * hasGps, region and belongRegion are Strings that stay null until set. The field comments
     * treat a missing value as no filter.
     */
    public String getHasGps() {
        return hasGps;
    }

    public void setHasGps(String hasGps) {
        this.hasGps = hasGps;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    /**
     * orderStatus and clueStatus take numeric codes but are held as Strings. Pass digits only, for
     * example "170".
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
