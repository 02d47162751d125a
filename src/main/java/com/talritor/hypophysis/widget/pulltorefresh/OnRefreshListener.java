package com.talritor.hypophysis.widget.pulltorefresh;

/**
 * Told when the user pulls to refresh or to load more; override the calls you need.
 */
public class OnRefreshListener {

    public void onRefresh(RefreshLayout refreshLayout) {
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
