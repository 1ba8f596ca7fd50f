/*
 * Holds a reservations reply under the same "error" and "reservations" JSON keys as
 * ReservationResponse. It parses each list element into ReservationsModell instead, so the same
 * payload can be read into either class. The constructor keeps the list reference it receives.
 */
package com.raltavan.aboali2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReservationsModellResponse
{
    @SerializedName("error")
    private boolean error;
    @SerializedName("reservations")
    private List<ReservationsModell> reservations;

    public ReservationsModellResponse(boolean error, List<ReservationsModell> reservations) {
        this.error = error;
        this.reservations = reservations;
    }

    public List<ReservationsModell> getReservations() {
        return reservations;
    }

    public void setReservations(List<ReservationsModell> reservations) {
        this.reservations = reservations;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
