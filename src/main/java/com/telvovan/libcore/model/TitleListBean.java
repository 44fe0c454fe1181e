/*
 * Holds a count and one page of Bean rows. Each Bean carries an id, main and sub titles, an icon
 * URL and type, a link URL, an order seek type, an update time and an item type. Bean implements
 * the list adapter library's MultiItemEntity, so a multi-type adapter reads getItemType to choose
 * each row's layout.
 */
package com.telvovan.libcore.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * A page of news or notices.
 */
public class TitleListBean {
    private int count;
    private List<Bean> rows;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Bean> getRows() {
        return rows;
    }

    public void setRows(List<Bean> rows) {
        this.rows = rows;
    }

    /**
     * Serializable, so a single row can be serialized on its own; the outer TitleListBean does not
     * implement Serializable and cannot be.
     */
    public static class Bean implements Serializable, MultiItemEntity {
        private String topLineId;
        private String mainTitle;
        private String subTitle;
        private String iconUrl;
        private String iconType;
        private String linkUrl;
        private int orderSeekType;
        private long updateTime;
        /**
         * Defaults to 0 and changes only through setItemType, so every row left untyped reports 0
         * from getItemType.
         */
        private int itemType;

        public String getTopLineId() {
            return topLineId;
        }

        public void setTopLineId(String topLineId) {
            this.topLineId = topLineId;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public int getOrderSeekType() {
            return orderSeekType;
        }

        public void setOrderSeekType(int orderSeekType) {
            this.orderSeekType = orderSeekType;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Required by MultiItemEntity. It returns the stored field, so a row's type is whatever
         * was set and is not derived from content such as iconType.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
