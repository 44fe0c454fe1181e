package com.telvovan.libcore.model;

/**
 * A lender organisation the platform lists as popular; cached as the server sends it.
 */
public class DDHotOrgBean {
    private String organizationId;
    private String organizationName;
}
