// Stand-in for Google Play services on this host, written from the app's callers: under Robolectric
// the real availability check answers 9 (not SUCCESS), so the map screen could never open.
// Only the result codes the app and GooglePlayServicesUtil use.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    private ConnectionResult() {
    }
}
