/*
 * A named option read from JSON, with a checked flag that code can also set after parsing.
 */
package com.raltavan.aboali2.model;

public class ItemPreferenceModel
{
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
