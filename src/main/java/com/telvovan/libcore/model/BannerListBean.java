/*
 * Plain holder for one banner entry, with six string fields and matching accessors. Every field,
 * status included, is a String, so checks against it use equals rather than numeric comparison.
 * Any field is null until set.
 */
package com.telvovan.libcore.model;

public class BannerListBean {

    /**
     * bannerId : d1b58fea2b2b45af8ab3e22ce7446c27
     * orderId : d1b58fea2b2b45af8ab3e22ce7446c27
     * linkUrl : d1b58fea2b2b45af8ab3e22ce7446c27
     * createrId : d1b58fea2b2b45af8ab3e22ce7446c27
     * iconUrl : d1b58fea2b2b45af8ab3e22ce7446c27
     * status : d1b58fea2b2b45af8ab3e22ce7446c27
     */

    private String bannerId;
    /**
     * orderId is a separate string beside bannerId; the class sets no relation between the two.
     */
    private String orderId;
    /**
     * Link address kept exactly as given; nothing here checks its form.
     */
    private String linkUrl;
    private String createrId;
    /**
     * Image address, likewise stored unchecked.
     */
    private String iconUrl;
    private String status;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
