// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer and its Builder. It
// decodes nothing but keeps a player's states and timing: prepare reads the duration from the
// MP4's movie header off the main thread, then READY after 100 ms of buffering; while ready and
// playWhenReady the position advances with the main looper's clock; ENDED at the duration.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners get only two callbacks: onPlayerStateChanged, when the (playWhenReady, state) pair
 * changes, and onPlayerError. ExoPlayer also reports loading, timeline and other changes.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final int MOOV = 0x6d6f6f76;
    private static final int MVHD = 0x6d766864;
    private static final long BUFFERING_MS = 100;

    public static final class Builder {
        /**
         * The context is ignored.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private boolean reportedPlayWhenReady;
    private int reportedState = STATE_IDLE;
    private long duration = TIME_UNSET;
    /** The position at the time `since` (SystemClock.uptimeMillis). */
    private long position;
    private long since;
    private float volume = 1f;
    private int preparations;
    private final Runnable end = () -> {
        freeze();
        position = duration;
        state = STATE_ENDED;
        changed();
    };

    private SimpleExoPlayer() {
    }

    private boolean running() {
        return state == STATE_READY && playWhenReady;
    }

    private void freeze() {
        position = getCurrentPosition();
        since = SystemClock.uptimeMillis();
    }

    /** Schedules the end while running and reports a new (playWhenReady, state) pair. */
    private void changed() {
        handler.removeCallbacks(end);
        if (running()) handler.postDelayed(end, duration - position);
        if (playWhenReady == reportedPlayWhenReady && state == reportedState) return;
        reportedPlayWhenReady = playWhenReady;
        reportedState = state;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        freeze();
        int preparation = ++preparations;
        Uri uri = mediaSource.getUri();
        duration = TIME_UNSET;
        if (resetPosition) position = 0;
        state = STATE_BUFFERING;
        changed();
        Thread reader = new Thread(() -> {
            Runnable result;
            try {
                long durationMs = Math.max(1, readDurationMs(uri));
                result = () -> {
                    freeze();
                    duration = durationMs;
                    position = Math.min(position, durationMs);
                    state = STATE_READY;
                    changed();
                };
            } catch (Exception e) {
                ExoPlaybackException error = new ExoPlaybackException("Can not read media " + uri + ": " + e, e);
                result = () -> {
                    freeze();
                    state = STATE_IDLE;
                    changed();
                    for (EventListener listener : listeners) listener.onPlayerError(error);
                };
            }
            Runnable apply = result;
            handler.postDelayed(() -> {
                if (preparation == preparations) apply.run();
            }, BUFFERING_MS);
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** The duration in the MP4's movie header (moov > mvhd), version 0 or 1. */
    private static long readDurationMs(Uri uri) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new URL(uri.toString()).openStream()))) {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type == MOOV) continue;
                if (type == MVHD) {
                    int version = in.readInt() >>> 24;
                    skip(in, version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return units * 1000 / timescale;
                }
                if (size == 0) throw new IOException("no movie header");
                skip(in, size - header);
            }
        }
    }

    private static void skip(DataInputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                in.readByte();
                skipped = 1;
            }
            count -= skipped;
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        freeze();
        this.playWhenReady = playWhenReady;
        changed();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        freeze();
        position = Math.max(0, duration == TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        if (state == STATE_ENDED && position < duration) state = STATE_READY;
        changed();
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // The window index is ignored, and a single window is assumed.
        seekTo(positionMs);
    }

    @Override
    public void release() {
        preparations++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        freeze();
        state = STATE_IDLE;
    }

    @Override
    public int getCurrentWindowIndex() {
        // Fixed at 0, since only one window exists.
        return 0;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return running() ? Math.min(duration, position + SystemClock.uptimeMillis() - since) : position;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // The volume is only stored; no audio plays, so it has no effect.
        this.volume = volume;
    }
}
