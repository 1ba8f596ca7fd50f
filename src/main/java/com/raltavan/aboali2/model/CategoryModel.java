/*
 * Holds one category as Gson reads it from JSON, each field filled from the key of the same name.
 */
package com.raltavan.aboali2.model;

public class CategoryModel
{
    private String category_id;
    private String name;
    private String image;

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
