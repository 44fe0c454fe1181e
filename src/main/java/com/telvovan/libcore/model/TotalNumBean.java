/*
 * Holds six summary totals, all as strings, each stored exactly as set with no arithmetic between
 * them.
 */
package com.telvovan.libcore.model;

public class TotalNumBean {

    /**
     * These totals are strings rather than ints, so a caller that compares or adds them must parse
     * them and handle null, since every field starts null.
     */
    private String totalOrderNum;
    private String totalScanNum;
    private String totalTrailerNum;
    private String totalExpenseAmt;
    private String totalRetrieveAmt;
    /**
     * Not computed here from totalExpenseAmt or totalRetrieveAmt; each amount is set on its own.
     */
    private String totalToRetrieveAmt;

    public String getTotalToRetrieveAmt() {
        return totalToRetrieveAmt;
    }

    public void setTotalToRetrieveAmt(String totalToRetrieveAmt) {
        this.totalToRetrieveAmt = totalToRetrieveAmt;
    }

    public String getTotalRetrieveAmt() {
        return totalRetrieveAmt;
    }

    public void setTotalRetrieveAmt(String totalRetrieveAmt) {
        this.totalRetrieveAmt = totalRetrieveAmt;
    }

    public String getTotalExpenseAmt() {
        return totalExpenseAmt;
    }

    public void setTotalExpenseAmt(String totalExpenseAmt) {
        this.totalExpenseAmt = totalExpenseAmt;
    }

    public String getTotalTrailerNum() {
        return totalTrailerNum;
    }

    public void setTotalTrailerNum(String totalTrailerNum) {
        this.totalTrailerNum = totalTrailerNum;
    }

    public String getTotalOrderNum() {
        return totalOrderNum;
    }

    public void setTotalOrderNum(String totalOrderNum) {
        this.totalOrderNum = totalOrderNum;
    }

    public String getTotalScanNum() {
        return totalScanNum;
    }

    public void setTotalScanNum(String totalScanNum) {
        this.totalScanNum = totalScanNum;
    }
}
