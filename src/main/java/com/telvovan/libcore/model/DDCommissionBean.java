/*
 * Only the nested Bean holds data, through getters alone. settledAmt is a string shown as sent,
 * and settledTimeStamp is a long that reads 0 until filled.
 */
package com.telvovan.libcore.model;

/**
 * A settled commission.
 */
public class DDCommissionBean {
    public static class Bean {
        private String carModel;
        private long settledTimeStamp;
        private String settledAmt;

        public String getCarModel() {
            return carModel;
        }

        public long getSettledTimeStamp() {
            return settledTimeStamp;
        }

        public String getSettledAmt() {
            return settledAmt;
        }
    }
}
