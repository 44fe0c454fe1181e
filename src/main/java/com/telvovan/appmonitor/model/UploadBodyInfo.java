/*
 * Holds the "json" body of a log upload: a device bean and a product bean, each filled from
 * CommonInfo's static fields by its field initializers.
 */
package com.telvovan.appmonitor.model;

/**
 * The "json" part sent with every uploaded log zip. Both beans copy CommonInfo as it stands when
 * they are built.
 */
public class UploadBodyInfo {

    private DeviceBean device;
    private ProductBean product;

    public UploadBodyInfo(DeviceBean device, ProductBean product) {
        this.device = device;
        this.product = product;
    }

    public static class DeviceBean {
        /**
         * Copied when the bean is constructed, so CommonInfo must be filled before then; later
         * changes do not reach a bean already built.
         */
        private String deviceId = CommonInfo.deviceID;
        private String deviceType = CommonInfo.deviceType;
        private String systemVersion = CommonInfo.systemVersion;
        private String terminal = CommonInfo.terminal;
        private String cpu = CommonInfo.cpu;
        private String isRoot = CommonInfo.isRoot;
        private String usedDisk = CommonInfo.usedDisk;
        private String totalDisk = CommonInfo.totalDisk;
    }

    public static class ProductBean {
        private String projectId = CommonInfo.projectId;
        private String productName = CommonInfo.productName;
        private String version = CommonInfo.version;
        private String env = CommonInfo.appEnvironment;
        /**
         * progress and startTime come from CommonInfo's progress and startTimeFormat values as
         * they stand at construction.
         */
        private String progress = CommonInfo.progress;
        private String startTime = CommonInfo.startTimeFormat;
    }
}
