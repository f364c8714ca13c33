package com.tallaria.seven_lockseries.widget.vh;

/**
 * Load-more requests from a RefreshingVH row.
 */
public interface VHCallback {
    /**
     * The load-more row at pos was bound: load the next page.
     */
    void doRefresh(int pos);

    /**
     * The failed load-more row at pos was tapped.
     */
    void retryRefresh(int pos);
}
