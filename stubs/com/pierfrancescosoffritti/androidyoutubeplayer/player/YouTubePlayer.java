// Stand-in for android-youtube-player v8 (com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer): keeps the cued video and tells its listeners when ready.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YouTubePlayer {
    private final List<AbstractYouTubePlayerListener> listeners = new CopyOnWriteArrayList<>();
    private String videoId;
    private float startSeconds;

    YouTubePlayer() {
    }

    public void addListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Only stores the id and start here; the library cues the video in its web player.
     */
    public void cueVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        this.startSeconds = startSeconds;
    }

    void ready() {
        for (AbstractYouTubePlayerListener listener : listeners) listener.onReady();
    }
}
