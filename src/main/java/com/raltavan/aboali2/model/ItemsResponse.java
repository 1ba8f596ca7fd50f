/*
 * Reply holding the "error" flag and an "items" array parsed into ItemModel objects. The list is
 * null when that key is absent.
 */
package com.raltavan.aboali2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemsResponse
{
    @SerializedName("error")
    private boolean err;
    @SerializedName("items")
    private List<ItemModel> items;

    public boolean isErr() {
        return err;
    }

    public List<ItemModel> getItems() {
        return items;
    }
}
