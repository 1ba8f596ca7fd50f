/*
 * Reply holding the "error" flag and the "notifications" array as NotificationModel objects. The
 * list is null when that key is missing.
 */
package com.raltavan.aboali2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse
{
    @SerializedName("error")
    private boolean err;
    @SerializedName("notifications")
    private List<NotificationModel> notifications;

    public boolean isErr() {
        return err;
    }

    public List<NotificationModel> getNotifications() {
        return notifications;
    }
}
