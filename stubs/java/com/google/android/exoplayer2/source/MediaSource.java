// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource: the media's Uri,
// which the stand-in player reads.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class MediaSource {
    private final Uri uri;

    MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
