// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.adsession.VerificationScriptResource.
package com.iab.omid.library.spotxtv.adsession;

import java.net.URL;

/**
 * Keeps none of its arguments.
 */
public final class VerificationScriptResource {
    private VerificationScriptResource() {
    }

    public static VerificationScriptResource createVerificationScriptResourceWithParameters(
        String vendorKey, URL resourceUrl, String verificationParameters) {
        return new VerificationScriptResource();
    }
}
