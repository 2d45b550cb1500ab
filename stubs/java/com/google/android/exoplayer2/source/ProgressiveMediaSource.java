// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ProgressiveMediaSource and its
// Factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The data source factory is ignored; the player opens the Uri itself.
 */
public final class ProgressiveMediaSource extends MediaSource {
    private ProgressiveMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri);
        }
    }
}
