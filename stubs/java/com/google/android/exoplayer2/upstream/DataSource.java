// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSource, used here only
// as the type of its Factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
