// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Timeline (a callback type).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
