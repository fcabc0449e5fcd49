// Stand-in for ExoPlayer 2, old API (com.google.android.exoplayer2.extractor.DefaultExtractorsFactory).
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
