package com.tallaria.sdk.proguard_data;

import java.util.Map;

/**
 * An order of the billing service; pay_params are the fields of WeChat's pay request.
 */
public class OrderData {
    private String order_no;
    private boolean paid;
    private Map<String, String> pay_params;

    public String getOrder_no() {
        return order_no;
    }

    public boolean isPaid() {
        return paid;
    }

    public Map<String, String> getPay_params() {
        return pay_params;
    }
}
