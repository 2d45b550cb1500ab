// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.adsession.Owner.
package com.iab.omid.library.spotxtv.adsession;

public enum Owner {
    NATIVE
}
