// Stand-in for ExoPlayer 2, old API (com.google.android.exoplayer2.ExoPlaybackException): why playback failed.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message) {
        super(message);
    }
}
