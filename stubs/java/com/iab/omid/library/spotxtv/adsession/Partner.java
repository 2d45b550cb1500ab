// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.adsession.Partner.
package com.iab.omid.library.spotxtv.adsession;

public final class Partner {
    private Partner() {
    }

    public static Partner createPartner(String name, String version) {
        return new Partner();
    }
}
