/*
 * Holds the reply to a request for an item's preferences. Gson fills error and the list from the
 * JSON keys "error" and "preferences". The @SerializedName names, not the capitalized field name,
 * decide which keys match. The constructor and setter keep the list reference they are given.
 */
package com.raltavan.aboali2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemPreferenceResponse
{
    @SerializedName("error")
    private boolean error;
    @SerializedName("preferences")
    private List<ItemPreferenceModel> Preferences;

    public ItemPreferenceResponse(boolean error, List<ItemPreferenceModel> preferences) {
        this.error = error;
        Preferences = preferences;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public List<ItemPreferenceModel> getPreferences() {
        return Preferences;
    }

    public void setPreferences(List<ItemPreferenceModel> preferences) {
        Preferences = preferences;
    }
}
