/*
 * Groups the pictures to upload for one seek order, keyed by orderSeekId and orderSeekCatcherId;
 * each picture is a Bean that pairs a nodeType string with a url.
 */
package com.telvovan.libcore.model;

import java.util.List;

public class SeekUploadPicParam {
    private String orderSeekCatcherId;
    private String orderSeekId;
    /**
     * Null until it is set; getPlateNumberPics returns the stored list itself.
     */
    private List<Bean> plateNumberPics;

    public String getOrderSeekId() {
        return orderSeekId;
    }

    public void setOrderSeekId(String orderSeekId) {
        this.orderSeekId = orderSeekId;
    }

    public List<Bean> getPlateNumberPics() {
        return plateNumberPics;
    }

    public void setPlateNumberPics(List<Bean> plateNumberPics) {
        this.plateNumberPics = plateNumberPics;
    }

    public String getOrderSeekCatcherId() {
        return orderSeekCatcherId;
    }

    public void setOrderSeekCatcherId(String orderSeekCatcherId) {
        this.orderSeekCatcherId = orderSeekCatcherId;
    }

    public static class Bean {
        private String nodeType;
        private String url;

        /**
         * Declaring this constructor removes the implicit no-argument one, so every Bean must be
         * created with both values, though the setters can change them later.
         */
        public Bean(String nodeType, String url) {
            this.nodeType = nodeType;
            this.url = url;
        }

        public String getNodeType() {
            return nodeType;
        }

        public void setNodeType(String nodeType) {
            this.nodeType = nodeType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
