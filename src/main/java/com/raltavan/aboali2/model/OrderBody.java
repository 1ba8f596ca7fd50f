/*
 * Carries a whole order to be sent: customer details, location and coordinates, type, state, time,
 * the items and the total price, all strings except the item list. With no getters, its values are
 * reachable only by reflection, as Gson uses when it writes each field under its own name. Each
 * item's transient collapsed flag is left out of that output.
 */
package com.raltavan.aboali2.model;

import java.util.List;

public class OrderBody
{
    private String user_id, name, location, latitude, longitude, address, notes, phone, email, type, order_state, time;
    private List<ItemModel> items;
    private String total_price;

    public OrderBody(String user_id, String name, String location, String latitude, String longitude, String address, String notes, String phone, String email, String type, String order_state, String time, List<ItemModel> items, String total_price) {
        this.user_id = user_id;
        this.name = name;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.notes = notes;
        this.phone = phone;
        this.email = email;
        this.type = type;
        this.order_state = order_state;
        this.time = time;
        this.items = items;
        this.total_price = total_price;
    }
}
