/*
 * Holds name, phone, label, type and remark strings for one phone entry; in the shown code only
 * remark has a getter, and the other fields can only be set.
 */
package com.telvovan.component.contacts.model;

public class PhoneBean {
    private String name;
    private String phone;
    private String label;
    private String type;
    private String remark;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }
}
