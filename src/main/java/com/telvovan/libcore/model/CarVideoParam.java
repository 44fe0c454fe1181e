/*
 * String codes for the photo and video items of a vehicle capture; the code, not the constant
 * name, is what gets sent or compared. ALARM_RECORD and CAR_KEY_PHOTO carry codes that differ from
 * their names. HUMAN_CAR_FAR_PHOTO has the same code as CAR_PANORAMA, so the two cannot be
 * separate case labels in one switch.
 */
package com.telvovan.libcore.model;

//抓车视频参数
public class CarVideoParam {
    //报警记录
    public static final String ALARM_RECORD = "ALARM_PROOF";
    public static final String CAR_ENTRY_PHOTO = "CAR_ENTRY_PHOTO";
    //车内物品
    public static final String CAR_INSIDE_GOODS = "CAR_INSIDE_GOODS";
    //登记证，钥匙合格证，任一
    public static final String CAR_KEY_PHOTO = "KEY_PROOF";
    //车辆全景
    public static final String CAR_PANORAMA = "CAR_PANORAMA";
    //仪表盘
    public static final String DASHBOARD_PHOTO = "DASHBOARD_PHOTO";
    //拖车
    public static final String DELIVERY = "DELIVERY";
    //交车视频
    public static final String GIVE_CAR_VIDEO = "GIVE_CAR_VIDEO";
    //人车合影(远处拍摄)
    public static final String HUMAN_CAR_FAR_PHOTO = "CAR_PANORAMA";
    //人车合影
    public static final String HUMAN_CAR_PHOTO = "HUMAN_CAR_PHOTO";
    public static final String INFORMING = "INFORMING";
    //普通拖车
    public static final String TRAILER = "TRAILER";
    //抓车视频
    public static final String TRAILER_VIDEO = "TRAILER_VIDEO";
    //vin码车架号
    public static final String VIN_CLOSE_PHOTO = "VIN_CLOSE_PHOTO";
}
