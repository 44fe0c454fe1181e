/*
 * Carries an orderSeekCatcherId and a submitGps flag for a collect submission and has no logic.
 */
package com.telvovan.libcore.model;

public class SubmitCollectParam {
    private String orderSeekCatcherId;
    /**
     * A primitive boolean, so an unset flag reads false, never null.
     */
    private boolean submitGps;

    public boolean isSubmitGps() {
        return submitGps;
    }

    public void setSubmitGps(boolean submitGps) {
        this.submitGps = submitGps;
    }

    public String getOrderSeekCatcherId() {
        return orderSeekCatcherId;
    }

    public void setOrderSeekCatcherId(String orderSeekCatcherId) {
        this.orderSeekCatcherId = orderSeekCatcherId;
    }
}
