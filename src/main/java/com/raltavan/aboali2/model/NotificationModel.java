/*
 * One notification's text and creation time, both kept as the raw strings from JSON.
 */
package com.raltavan.aboali2.model;

public class NotificationModel
{
    private String content;
    private String created_at;

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
