/*
 * One item record, with every value kept as a string, including price and count. The constructor
 * builds items in code, and setCount lets the quantity change later. collapsed is transient, so
 * Gson neither reads it from nor writes it to JSON; it is a display flag that starts false. notes
 * is stored here but has no getter.
 */
package com.raltavan.aboali2.model;

public class ItemModel
{
    private String item_id;
    private String name;
    private String image;
    private String price;
    private String notes;
    private String preferences;
    private String count;
    private transient boolean collapsed;

    public ItemModel(String item_id, String name, String image, String price, String notes, String preferences, String count) {
        this.item_id = item_id;
        this.name = name;
        this.image = image;
        this.price = price;
        this.notes = notes;
        this.preferences = preferences;
        this.count = count;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getPreferences() {
        return preferences;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
