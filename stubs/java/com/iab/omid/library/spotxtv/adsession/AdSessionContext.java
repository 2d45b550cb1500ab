// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.adsession.AdSessionContext.
package com.iab.omid.library.spotxtv.adsession;

import java.util.List;

/**
 * Its arguments, scripts included, are dropped.
 */
public final class AdSessionContext {
    private AdSessionContext() {
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
        List<VerificationScriptResource> verificationScriptResources, String customReferenceData) {
        return new AdSessionContext();
    }
}
