// Stand-in for Google Play services on this host, written from the app's callers: under Robolectric
// the real availability check answers 9 (not SUCCESS), so the map screen could never open.
// Here Play services count as available when the package com.google.android.gms is installed on
// the device; a run or test installs it through Robolectric's package manager to model such a phone.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {

    static final String GMS_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    /** SUCCESS when com.google.android.gms is installed, SERVICE_MISSING otherwise. */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
