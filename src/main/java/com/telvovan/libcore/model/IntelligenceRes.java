/*
 * Carries one result record: two text ids and two int status codes, each kept by a plain getter
 * and setter that stores any value, null ids included.
 */
package com.telvovan.libcore.model;

public class IntelligenceRes {

    private String intelligenceId;
    private String orderSeekId;

    /**
     * Both codes are primitives, so an unset status reads as 0 rather than null.
     */
    private int intelligenceStatus;
    private int matchStatus;

    public int getIntelligenceStatus() {
        return intelligenceStatus;
    }

    public void setIntelligenceStatus(int intelligenceStatus) {
        this.intelligenceStatus = intelligenceStatus;
    }

    public String getOrderSeekId() {
        return orderSeekId;
    }

    public void setOrderSeekId(String orderSeekId) {
        this.orderSeekId = orderSeekId;
    }

    public String getIntelligenceId() {
        return intelligenceId;
    }

    public void setIntelligenceId(String intelligenceId) {
        this.intelligenceId = intelligenceId;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }
}
