// Stand-in for ExoPlayer 2, old API (com.google.android.exoplayer2.source.TrackGroupArray): a listener parameter type only.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
    private TrackGroupArray() {
    }
}
