/*
 * Gson fills this class with the user's profile. Coordinates, bonus, state, delivery cost and the
 * closed flag all arrive as strings. The tests show that the app copies these values into its
 * stored preferences on each profile refresh, and that the state and the closed flag choose which
 * notice opens.
 */
package com.raltavan.aboali2.model;

public class UserProfile
{
    private String email, phone, location, latitude, longitude, address, name, bonus, bonused, state, delivary_cost, is_closed;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLocation() {
        return location;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getBonus() {
        return bonus;
    }

    public String getBonused() {
        return bonused;
    }

    public String getState() {
        return state;
    }

    public String getDelivary_cost() {
        return delivary_cost;
    }

    public String getIs_closed() {
        return is_closed;
    }
}
