/*
 * Gson fills this class with one reservation as the server sends it. Every field stays a string,
 * timestamps and the state included, so callers must parse any of them that they need as numbers
 * or dates.
 */
package com.raltavan.aboali2.model;

public class ReservationModel
{
    private String reservation_id, name, email, phone, time, reservation_state, created_at;

    public String getReservation_id() {
        return reservation_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }

    public String getReservation_state() {
        return reservation_state;
    }

    public String getCreated_at() {
        return created_at;
    }
}
