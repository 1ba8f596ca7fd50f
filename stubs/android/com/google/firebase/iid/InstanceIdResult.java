// Stand-in for Firebase instance id on this host (no Play services, no Firebase backend), written
// from the app's callers. Only the member the app calls.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    /** The device's token for push messages. */
    public String getToken() {
        return token;
    }
}
