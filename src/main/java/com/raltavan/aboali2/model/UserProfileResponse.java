/*
 * Holds a user lookup reply, mapping the JSON key "error" onto the field err and "user" onto the
 * profile. There is no setter for the profile, so it is set by the constructor or by Gson's
 * reflection.
 */
package com.raltavan.aboali2.model;

import com.google.gson.annotations.SerializedName;

public class UserProfileResponse
{
    @SerializedName("error")
    private boolean err;
    @SerializedName("user")
    private UserProfile userProfile;

    public UserProfileResponse(boolean err, UserProfile userProfile) {
        this.err = err;
        this.userProfile = userProfile;
    }

    public boolean isErr() {
        return err;
    }

    public void setErr(boolean err) {
        this.err = err;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
