// Stand-in for the OM SDK's com.iab.omid.library.spotxtv.adsession.video.VideoEvents: events do nothing.
package com.iab.omid.library.spotxtv.adsession.video;

import com.iab.omid.library.spotxtv.adsession.AdSession;

/**
 * Every event method is empty, so no event reaches the session.
 */
public final class VideoEvents {
    private VideoEvents() {
    }

    public static VideoEvents createVideoEvents(AdSession adSession) {
        return new VideoEvents();
    }

    public void firstQuartile() {
    }

    public void midpoint() {
    }

    public void thirdQuartile() {
    }

    public void complete() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void volumeChange(float videoPlayerVolume) {
    }

    public void skipped() {
    }

    public void bufferStart() {
    }

    public void bufferFinish() {
    }

    public void playerStateChange(PlayerState playerState) {
    }
}
