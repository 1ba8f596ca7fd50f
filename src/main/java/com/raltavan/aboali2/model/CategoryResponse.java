/*
 * Wraps a category reply: the "error" key becomes err and "categories" becomes the list, which
 * stays null when that key is absent.
 */
package com.raltavan.aboali2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResponse
{
    @SerializedName("error")
    private boolean err;
    @SerializedName("categories")
    private List<CategoryModel> category;

    public boolean isErr() {
        return err;
    }

    public List<CategoryModel> getCategory() {
        return category;
    }
}
