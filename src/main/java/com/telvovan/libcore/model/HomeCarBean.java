/*
 * Wraps a list of car rows, each holding an id, plate number, place seen, a success time and a
 * type code; the outer class only holds the list.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * The cars found or collected lately, shown on the home list (type 1-4).
 */
public class HomeCarBean {
    /**
     * Stays null until setRows is called, so readers of getRows must handle a null list as well as
     * an empty one.
     */
    private List<Bean> rows;

    public List<Bean> getRows() {
        return rows;
    }

    public void setRows(List<Bean> rows) {
        this.rows = rows;
    }

    public static class Bean {
        private String id;
        private String plateNumber;
        private String appearPlace;
        private long successTime;
        /**
         * Nothing checks the type against a range; setType stores any int, and an unset row
         * reports 0.
         */
        private int type;

        public String getId() {
            return id;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public String getAppearPlace() {
            return appearPlace;
        }

        public void setAppearPlace(String appearPlace) {
            this.appearPlace = appearPlace;
        }

        public long getSuccessTime() {
            return successTime;
        }

        public void setSuccessTime(long successTime) {
            this.successTime = successTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
