// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.adsession.video.PlayerState.
package com.iab.omid.library.spotxtv.adsession.video;

public enum PlayerState {
    NORMAL,
    COLLAPSED
}
