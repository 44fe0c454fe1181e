/*
 * Empty callbacks, so subclasses override only refresh or load more.
 */
package com.telvovan.wdrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(WDRefreshLayout refreshLayout) {
    }

    public void onLoadMore(WDRefreshLayout refreshLayout) {
    }
}
