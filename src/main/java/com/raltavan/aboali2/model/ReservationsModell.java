package com.raltavan.aboali2.model;

/**
 * The same reservation as ReservationModel, under the name ReservationsModellResponse uses.
 */
public class ReservationsModell extends ReservationModel
{
}
