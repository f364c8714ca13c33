package com.tallaria.sdk.proguard_data;

import java.util.List;

/**
 * The envelope of a page: items holds its entries.
 */
public class CommonListResult<T> extends CommonResult<Object> {
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
