/*
 * Gson maps a server reply holding an error flag and a list of orders into this class, which
 * exposes both only through getters.
 */
package com.raltavan.aboali2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderResponse
{
    @SerializedName("error")
    private boolean err;
    @SerializedName("orders")
    private List<OrderModel> orders;

    public boolean isErr() {
        return err;
    }

    public List<OrderModel> getOrders() {
        return orders;
    }
}
