/*
 * One order as the server returns it, with every field a string read from the JSON key of the same
 * name. ShowOrdersActivity uses parent_id to cancel an order, and remaining_time with updated_at
 * to open tracking. Only collapsed can be written; it is transient, so Gson ignores it, and it
 * starts false in each fetched object.
 */
package com.raltavan.aboali2.model;

public class OrderModel
{
    private String parent_id, name, phone, order_date, address, items_names, total_price, created_at, order_state, type, remaining_time, updated_at;
    private transient boolean collapsed;

    public String getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getAddress() {
        return address;
    }

    public String getItems_names() {
        return items_names;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getType() {
        return type;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
