// Stand-in for ExoPlayer 2, old API (com.google.android.exoplayer2.trackselection.TrackSelectionArray): a listener parameter type only.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
    private TrackSelectionArray() {
    }
}
