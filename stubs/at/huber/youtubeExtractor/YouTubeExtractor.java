// Stand-in for YouTubeExtractor (at.huber.youtubeExtractor.YouTubeExtractor): resolves a YouTube link to its stream files. Nothing outside this
// machine is reached, so extraction finds no files and completes with null, on the main thread.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {
    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> files, VideoMeta videoMeta);

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        final VideoMeta meta = new VideoMeta(youtubeLink.substring(youtubeLink.lastIndexOf('=') + 1));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onExtractionComplete(null, meta);
            }
        });
    }
}
