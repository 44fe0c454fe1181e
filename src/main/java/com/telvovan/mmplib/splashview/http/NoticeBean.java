package com.telvovan.mmplib.splashview.http;

import java.util.List;

public class NoticeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        // "once", "cycle" or "everyTime"
        private String checkType;
        // hours between showings of a "cycle" notice
        private long checkTime;
        private String noticeTitle;
        private String content;
        // epoch milliseconds of the last showing, kept on the device
        public String showTime;

        public String getId() {
            return id;
        }

        public String getCheckType() {
            return checkType;
        }

        public long getCheckTime() {
            return checkTime;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public String getContent() {
            return content;
        }
    }
}
