/*
 * Holds a matched car's plate, model, colour and VIN with an IntelVOS wrapper whose rows give each
 * scan's position and upload time. There are only getters and no constructor sets anything, so all
 * values come from outside the class, and getIntelVOS or its rows may be null.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;
import java.util.List;

/**
 * A bad-asset car matched by plate or clue id, with the scans reported for it.
 */
public class MatchCarBean implements Serializable {
    private String plateNumber;
    private String carModel;
    private String carColor;
    private String vin;
    private IntelVOS intelVOS;

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getVin() {
        return vin;
    }

    public IntelVOS getIntelVOS() {
        return intelVOS;
    }

    public static class IntelVOS implements Serializable {
        private List<RowBean> rows;

        public List<RowBean> getRows() {
            return rows;
        }

        /**
         * The nested classes are Serializable too, as they must be for the outer object to
         * serialize with its intelVOS field.
         */
        public static class RowBean implements Serializable {
            private String scanPosition;
            private long uploadTimeMsec;

            public String getScanPosition() {
                return scanPosition;
            }

            public long getUploadTimeMsec() {
                return uploadTimeMsec;
            }
        }
    }
}
