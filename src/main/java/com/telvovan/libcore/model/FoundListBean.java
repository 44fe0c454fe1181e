package com.telvovan.libcore.model;

import java.util.List;

/**
 * A page of the discover list: headline entries that each open a web page.
 */
public class FoundListBean {
    private int count;
    private List<Bean> rows;

    public int getCount() {
        return count;
    }

    public List<Bean> getRows() {
        return rows;
    }

    public static class Bean extends TitleListBean.Bean {
        private String discoverLink;

        public String getDiscoverLink() {
            return discoverLink;
        }
    }
}
