// Stand-in for ExoPlayer 2, old API (com.google.android.exoplayer2.ui.PlaybackControlView): the playback controls, a type only.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlaybackControlView extends FrameLayout {
    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
