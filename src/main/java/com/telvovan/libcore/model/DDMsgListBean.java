/*
 * One page of station letters. Only the nested Bean is Serializable, so a single letter can go
 * into an extra but the page cannot.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of station letters.
 */
public class DDMsgListBean {
    /**
     * Kept apart from rows, so it need not equal rows.size().
     */
    private int count;
    private List<Bean> rows;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Null until set.
     */
    public List<Bean> getRows() {
        return rows;
    }

    public void setRows(List<Bean> rows) {
        this.rows = rows;
    }

    /**
     * One letter. Strings are null and pushTime is 0 until filled.
     */
    public static class Bean implements Serializable {
        private String id;
        private String title;
        private String content;
        private long pushTime;
        /**
         * The status is a string, not an int code like the other models use, so compare it as
         * text.
         */
        private String status;
        /**
         * Null until set. Nothing here checks its form.
         */
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getPushTime() {
            return pushTime;
        }

        public void setPushTime(long pushTime) {
            this.pushTime = pushTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
