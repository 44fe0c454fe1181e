/*
 * Holds the update information read from a response; isUpdate is true only when update equals
 * "Yes" ignoring case, so a null or any other value means no update.
 */
package com.telvovan.updateapp.bean;

/**
 * 新版本信息：update "Yes"/"No"，constraint 为 true 时必须更新
 */
public class UpdateAppBean {
    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    private boolean constraint;

    public boolean isUpdate() {
        return "Yes".equalsIgnoreCase(update);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public boolean isConstraint() {
        return constraint;
    }
}
