package com.telvovan.component.city;

/**
 * 定位的三个状态：定位中，定位成功，定位失败
 */
public class LocateState {
    /**
     * 定位中
     */
    public static final int LOCATING = 111;
    /**
     * 定位失败
     */
    public static final int FAILED = 666;
    /**
     * 定位成功
     */
    public static final int SUCCESS = 888;


}
