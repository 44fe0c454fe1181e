package com.telvovan.libcore.model;

import java.util.List;

/**
 * A page of the member's own orders (old API); each row is a seek order with its order and
 * assignment ids.
 */
public class OrderListBean {
    private int count;
    private List<Bean> rows;

    public int getCount() {
        return count;
    }

    public List<Bean> getRows() {
        return rows;
    }

    public static class Bean extends SeekOrderBean.Bean {
        private String orderId;
        private String assignId;

        public String getOrderId() {
            return orderId;
        }

        public String getAssignId() {
            return assignId;
        }
    }
}
