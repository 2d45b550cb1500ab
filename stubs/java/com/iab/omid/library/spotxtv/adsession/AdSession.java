// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.adsession.AdSession: a session that measures nothing.
package com.iab.omid.library.spotxtv.adsession;

import android.view.View;

/**
 * Every method is empty, so nothing is registered or measured.
 */
public final class AdSession {
    private AdSession() {
    }

    public static AdSession createAdSession(AdSessionConfiguration adSessionConfiguration,
        AdSessionContext adSessionContext) {
        return new AdSession();
    }

    public void registerAdView(View adView) {
    }

    public void addFriendlyObstruction(View friendlyObstruction) {
    }

    public void start() {
    }

    public void finish() {
    }
}
