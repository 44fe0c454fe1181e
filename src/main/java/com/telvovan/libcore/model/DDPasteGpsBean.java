/*
 * Only the nested Bean holds data, through getters alone. createTime is a long that reads 0 until
 * filled, and the status comes as display text.
 */
package com.telvovan.libcore.model;

/**
 * A GPS paste order.
 */
public class DDPasteGpsBean {
    public static class Bean {
        private String carModel;
        private String plateNumber;
        private long createTime;
        private String gpsOrderStatusDesc;

        public String getCarModel() {
            return carModel;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getGpsOrderStatusDesc() {
            return gpsOrderStatusDesc;
        }
    }
}
