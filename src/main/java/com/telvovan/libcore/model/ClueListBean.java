/*
 * Only the nested Bean holds data. It has getters and no setters or constructor, so code here can
 * read its fields but never set them.
 */
package com.telvovan.libcore.model;

/**
 * A clue the member reported.
 */
public class ClueListBean {
    public static class Bean {
        private String carModel;
        private String plateNumber;
        /**
         * A long that reads 0 until filled.
         */
        private long uploadTime;
        private String intelligenceStatusName;

        public String getCarModel() {
            return carModel;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public long getUploadTime() {
            return uploadTime;
        }

        public String getIntelligenceStatusName() {
            return intelligenceStatusName;
        }
    }
}
