// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.TrackGroupArray (a callback type).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
