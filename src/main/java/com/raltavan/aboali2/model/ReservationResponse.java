/*
 * Holds a reservations reply, with Gson mapping the JSON keys "error" and "reservations". Despite
 * their singular names, getReservation and setReservation read and replace the whole reservations
 * list. The constructor stores the given list reference as is.
 */
package com.raltavan.aboali2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReservationResponse
{
    @SerializedName("error")
    private boolean error;
    @SerializedName("reservations")
    private List<ReservationModel> reservations;

    public ReservationResponse(boolean error, List<ReservationModel> reservations) {
        this.error = error;
        this.reservations = reservations;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public List<ReservationModel> getReservation() {
        return reservations;
    }

    public void setReservation(List<ReservationModel> reservations) {
        this.reservations = reservations;
    }
}
