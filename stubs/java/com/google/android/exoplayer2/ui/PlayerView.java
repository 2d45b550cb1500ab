// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ui.PlayerView: a FrameLayout holding
// the video surface on a black shutter, the ad overlay frame (id exo_ad_overlay) and the overlay frame.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Unlike ExoPlayer's view, it reads none of its own XML attributes, draws no controls and shows no
 * video: setPlayer and setUseController only store their values.
 */
public class PlayerView extends FrameLayout {
    private final SurfaceView videoSurfaceView;
    private final FrameLayout overlayFrameLayout;
    private Player player;
    private boolean useController = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoSurfaceView = new SurfaceView(context);
        addView(videoSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FrameLayout adOverlay = new FrameLayout(context);
        int adOverlayId = getResources().getIdentifier("exo_ad_overlay", "id", context.getPackageName());
        if (adOverlayId != 0) adOverlay.setId(adOverlayId);
        addView(adOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayFrameLayout = new FrameLayout(context);
        addView(overlayFrameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public View getVideoSurfaceView() {
        return videoSurfaceView;
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }
}
