// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.Omid: activation only; it measures nothing.
package com.iab.omid.library.spotxtv;

import android.content.Context;

public final class Omid {
    private static boolean active;

    private Omid() {
    }

    public static String getVersion() {
        return "1.3.0";
    }

    public static boolean activateWithOmidApiVersion(String omidApiVersion, Context context) {
        active = true;
        return true;
    }

    public static boolean isActive() {
        return active;
    }
}
