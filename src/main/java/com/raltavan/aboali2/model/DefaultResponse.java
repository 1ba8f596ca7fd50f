/*
 * Shared reply shape for calls that return no list: the "error" flag, a "message" text and a
 * "user_id", each left null or false when missing.
 */
package com.raltavan.aboali2.model;

import com.google.gson.annotations.SerializedName;

public class DefaultResponse
{
    @SerializedName("error")
    private boolean err;
    @SerializedName("message")
    private String msg;
    @SerializedName("user_id")
    private String user_id;

    public boolean isErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public String getUser_id() {
        return user_id;
    }
}
