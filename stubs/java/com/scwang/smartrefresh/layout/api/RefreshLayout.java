/* Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): the layout as its listeners and
 * headers see it. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Starts a refresh as a pull would; false when refresh is off or the layout is busy. */
    boolean autoRefresh();

    /** Starts a load-more as a pull at the end would; false when load-more is off or the layout is busy. */
    boolean autoLoadMore();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);

    boolean isRefreshing();

    boolean isLoading();
}
