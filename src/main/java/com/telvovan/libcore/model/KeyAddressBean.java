/*
 * Holds a recipient's name, address and mobile number as three independent strings. Each getter
 * and setter stores and returns its value unchanged, with no format check on the mobile number.
 */
package com.telvovan.libcore.model;

/**
 * Where keys are returned to.
 */
public class KeyAddressBean {
    private String recipient;
    private String recipientAddress;
    private String recipientMobile;

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }
}
