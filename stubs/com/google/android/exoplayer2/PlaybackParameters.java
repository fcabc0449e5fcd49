// Stand-in for ExoPlayer 2, old API (com.google.android.exoplayer2.PlaybackParameters): a listener parameter type only.
package com.google.android.exoplayer2;

public class PlaybackParameters {
    private PlaybackParameters() {
    }
}
