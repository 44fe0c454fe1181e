/*
 * Holds a catcher id and a collect-or-deliver way string. It also defines string codes "1" to "4"
 * for the handover dispatch states listed in the block comment. No field in this class is tied to
 * those codes.
 */
package com.telvovan.libcore.model;

public class DDOpenCarFlagParam {
    /**
     * 车辆交接发车状态:1-收车未发车,2-收车已发车,3-给车未发车,4-给车已发车
     */
    public static final String SHOU_CLOSE = "1";
    public static final String SHOU_OPEN = "2";
    public static final String GIVE_OPEN = "3";
    public static final String GIVE_CLOSE = "4";


    private String catcherId;
    private String collectDeliverWay;

    public String getCollectDeliverWay() {
        return collectDeliverWay;
    }

    public void setCollectDeliverWay(String collectDeliverWay) {
        this.collectDeliverWay = collectDeliverWay;
    }

    public String getCatcherId() {
        return catcherId;
    }

    public void setCatcherId(String catcherId) {
        this.catcherId = catcherId;
    }
}
