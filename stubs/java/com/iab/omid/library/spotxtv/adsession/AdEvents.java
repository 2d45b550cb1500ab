// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.adsession.AdEvents: events do nothing.
package com.iab.omid.library.spotxtv.adsession;

public final class AdEvents {
    private AdEvents() {
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        return new AdEvents();
    }

    public void impressionOccurred() {
    }
}
