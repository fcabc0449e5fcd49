// Stand-in for ExoPlayer 2, old API (com.google.android.exoplayer2.source.MediaSource): something a player can prepare.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
