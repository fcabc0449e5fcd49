// Stand-in for ExoPlayer 2, old API (com.google.android.exoplayer2.ui.SimpleExoPlayerView): a plain view for a player. Like the library, it shows the
// app's controller layout "exo_playback_control_view" when the app has one.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int controller = getResources().getIdentifier("exo_playback_control_view", "layout", context.getPackageName());
        if (controller != 0) LayoutInflater.from(context).inflate(controller, this, true);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
