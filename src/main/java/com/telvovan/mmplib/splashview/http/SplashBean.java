package com.telvovan.mmplib.splashview.http;

import java.util.List;

/**
 * Answer of adConfig: {"r", "m", "data": [ads]}; r == 0 is success, an empty list means no ad.
 */
public class SplashBean {

    private int r;
    private List<DataBean> data;

    public int getR() {
        return r;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String imgUrl;
        private String linkUrl;
        // seconds
        private int showTime;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getShowTime() {
            return showTime;
        }
    }
}
