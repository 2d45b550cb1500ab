// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.PlaybackParameters (a callback type).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
