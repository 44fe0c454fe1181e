/*
 * Holds four pending-order counters, each an int with a plain getter and setter; an unset counter
 * reads 0, so a missing count cannot be told apart from zero.
 */
package com.telvovan.libcore.model;

public class OrderNumberBean {
    /**
     * toCollectOrderNum : 1
     * toSettleSeekOrderNum : 1
     * toSeekOrderNum : 1
     * toSettleCollectOrderNum : 1
     */

    private int toCollectOrderNum;
    /**
     * The collect and seek counts are stored separately and never added together here, so any
     * total has to be summed by the caller.
     */
    private int toSettleCollectOrderNum;
    private int toSettleSeekOrderNum;
    private int toSeekOrderNum;

    public int getToCollectOrderNum() {
        return toCollectOrderNum;
    }

    public void setToCollectOrderNum(int toCollectOrderNum) {
        this.toCollectOrderNum = toCollectOrderNum;
    }

    public int getToSettleCollectOrderNum() {
        return toSettleCollectOrderNum;
    }

    public void setToSettleCollectOrderNum(int toSettleCollectOrderNum) {
        this.toSettleCollectOrderNum = toSettleCollectOrderNum;
    }

    public int getToSettleSeekOrderNum() {
        return toSettleSeekOrderNum;
    }

    public void setToSettleSeekOrderNum(int toSettleSeekOrderNum) {
        this.toSettleSeekOrderNum = toSettleSeekOrderNum;
    }

    public int getToSeekOrderNum() {
        return toSeekOrderNum;
    }

    public void setToSeekOrderNum(int toSeekOrderNum) {
        this.toSeekOrderNum = toSeekOrderNum;
    }
}
