/*
 * Plain parameter holder that pairs GPS platform login values with an orderSeekCatcherId; it has
 * no logic, every field starts null, and each setter stores its argument unchanged.
 */
package com.telvovan.libcore.model;

public class OrderSeekGpsParam {
    /**
     * Kept as a plain string; this class applies no masking or encoding.
     */
    private String gpsPassword;
    private String gpsAccount;
    private String gpsPlatform;
    private String orderSeekCatcherId;

    public String getGpsPassword() {
        return gpsPassword;
    }

    public void setGpsPassword(String gpsPassword) {
        this.gpsPassword = gpsPassword;
    }

    public String getGpsAccount() {
        return gpsAccount;
    }

    public void setGpsAccount(String gpsAccount) {
        this.gpsAccount = gpsAccount;
    }

    public String getGpsPlatform() {
        return gpsPlatform;
    }

    public void setGpsPlatform(String gpsPlatform) {
        this.gpsPlatform = gpsPlatform;
    }

    public String getOrderSeekCatcherId() {
        return orderSeekCatcherId;
    }

    public void setOrderSeekCatcherId(String orderSeekCatcherId) {
        this.orderSeekCatcherId = orderSeekCatcherId;
    }
}
