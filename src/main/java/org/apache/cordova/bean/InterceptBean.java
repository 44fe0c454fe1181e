/*
 * Holds one URL interception rule as plain public fields, with no logic of its own.
 */
package org.apache.cordova.bean;

/**
 * H5设置的url拦截规则：url包含interceptUrl时改为打开redirectUrl
 */
public class InterceptBean {
    public String interceptUrl;
    public String redirectUrl;
    /** 是否把原url的参数拼接到redirectUrl后 */
    public boolean paramIsOrNot;
}
