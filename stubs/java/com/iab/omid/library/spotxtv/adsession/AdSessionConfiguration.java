// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.adsession.AdSessionConfiguration.
package com.iab.omid.library.spotxtv.adsession;

/**
 * Keeps none of its arguments.
 */
public final class AdSessionConfiguration {
    private AdSessionConfiguration() {
    }

    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner,
        boolean isolateVerificationScripts) {
        return new AdSessionConfiguration();
    }
}
